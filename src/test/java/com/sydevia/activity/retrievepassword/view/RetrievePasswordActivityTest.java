package com.sydevia.activity.retrievepassword.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.AppSetUp;
import com.sydevia.dialog.CommonDialogs;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A device's forgotten password: the device-login dialog's Retrieve asks the account server for the device's code. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    private final MockWebServer server = new MockWebServer();

    /** The account server's stand-in knows one device, whose owner's phone gets its codes. */
    @Before
    public void startAccountServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "0123456789abcdef".equals(request.getRequestUrl().queryParameter("shareKey"))
                        ? new MockResponse().setBody("{\"sn\":\"0123456789abcdef\",\"notifyPhone\":\"138****0000\"}")
                        : new MockResponse().setBody("{\"sendStatus\":false}");
            }
        });
        AppSetUp.startAccountServer(server);
    }

    @After
    public void stopAccountServer() throws Exception {
        server.shutdown();
    }

    /** The device refused its password; the login dialog's Retrieve opens the screen, whose button asks for a code. */
    private RetrievePasswordActivity retrieve(String sn) throws InterruptedException {
        AppSetUp.logInRecorded("owner" + sn);
        SDBDeviceInfo device = AppSetUp.addCurrentDevice(sn, "Cam", 0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialogs.showDeviceLoginDialog(host, device, 0, null, 2, false, null, false);
        AppSetUp.idle();
        ArrayList<View> retrieveLink = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(retrieveLink, FunSDK.TS("TR_Retrieve_Password"), View.FIND_VIEWS_WITH_TEXT);
        retrieveLink.get(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(sn, next.getStringExtra("devId"));

        RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class, next).setup().get();
        page.findViewById(com.jftech.jficsee.R.id.btnGetCode).performClick();
        AppSetUp.waitFor(() -> page.resultText.length() > 0); // the server answers on a worker thread
        return page;
    }

    @Test
    public void theCodeGoesToTheOwnersPhone() throws Exception {
        assertEquals(FunSDK.TS("RegCode_Send_To") + " 138****0000", retrieve("0123456789abcdef").resultText.getText().toString());
    }

    @Test
    public void aDeviceTheServerSendsNoCodeForSaysSo() throws Exception {
        assertEquals(FunSDK.TS("TR_Get_Code_Failed"), retrieve("fedcba9876543210").resultText.getText().toString());
    }
}
