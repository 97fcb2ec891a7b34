/*
 * Robolectric tests that follow the device-login dialog's retrieve-password link to its screen and
 * check what the screen reports after asking the account server for a code. Before each test the
 * account server is started; retrieve then logs the owner in, binds a phone if one is given, adds
 * the device and shows the login dialog on a bare host activity. It clicks the link found by its
 * translated text, builds the screen from the intent that link started, and taps the get-code
 * button. The two tests compare the result text with and without a bound phone.
 */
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

    @Before
    public void startAccountServer() throws Exception {
        // Runs before each test so that logging in, phone binding and the code request all have a
        // server to answer them.
        AppSetUp.startAccountServer();
    }

    /** The device of an owner (phone bound, or none) refused its password; the login dialog's Retrieve opens the screen, whose button asks for a code. */
    private RetrievePasswordActivity retrieve(String sn, String phone) throws InterruptedException {
        AppSetUp.logInRecorded("owner" + sn);
        // Binding takes two calls: a code is sent to the phone first, and SentCode reads that code
        // back so it can be passed to SysBindingPhone.
        if (phone != null) {
            FunSDK.SysSendBindingPhoneCode(FunSDK.RegUser(null), phone, "", "", 0);
            FunSDK.SysBindingPhone(FunSDK.RegUser(null), "", "", phone, FunSDK.SentCode(phone), 0);
        }
        SDBDeviceInfo device = AppSetUp.addCurrentDevice(sn, "Cam", 0);
        // A bare Activity is enough to host the dialog, so no app screen has to be opened.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialogs.showDeviceLoginDialog(host, device, 0, null, 2, false, null, false);
        AppSetUp.idle();
        ArrayList<View> retrieveLink = new ArrayList<>();
        // The link is found by the text FunSDK.TS returns, so it has to match the translated label
        // the dialog shows.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(retrieveLink, FunSDK.TS("TR_Retrieve_Password"), View.FIND_VIEWS_WITH_TEXT);
        retrieveLink.get(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(sn, next.getStringExtra("devId"));

        // Built from the very intent the link started, so the screen gets the devId checked just
        // above.
        RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class, next).setup().get();
        page.findViewById(com.jftech.jficsee.R.id.btnGetCode).performClick();
        AppSetUp.waitFor(() -> page.resultText.length() > 0); // the server answers on a worker thread
        return page;
    }

    @Test
    public void theCodeGoesToTheOwnersPhone() throws Exception {
        // Expected text: the sent-to message, a space, then the phone bound in retrieve.
        assertEquals(FunSDK.TS("RegCode_Send_To") + " 13800000000", retrieve("0123456789abcdef", "13800000000").resultText.getText().toString());
    }

    @Test
    public void aDeviceTheServerSendsNoCodeForSaysSo() throws Exception {
        // With no phone bound, the failure message is expected instead.
        assertEquals(FunSDK.TS("TR_Get_Code_Failed"), retrieve("fedcba9876543210", null).resultText.getText().toString());
    }
}
