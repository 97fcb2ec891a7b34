package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jftech.jficsee.R;
import com.lib.FunSDK;

import feedback.FeedbackSender;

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
import org.robolectric.shadows.ShadowToast;

/** Sending feedback from the feedback screen to the support server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void startSupportServer() throws Exception {
        server.start();
        FeedbackSender.SERVER = "http://" + server.getHostName() + ":" + server.getPort();
    }

    @After
    public void stopSupportServer() throws Exception {
        server.shutdown();
    }

    /** Types the feedback, sends it and agrees; the page once it showed the result. */
    private FeedbackActivity send(String text) throws InterruptedException {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        page.informationEdit.setText(text);
        page.sendButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return page;
    }

    @Test
    public void whatTheUserTypedReachesTheServerAndSuccessIsShown() throws InterruptedException {
        server.enqueue(new MockResponse());
        send("The doorbell rings twice");

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/feedback", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("The doorbell rings twice"));
        assertEquals(FunSDK.TS("feedback_send_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorIsShownAsFailed() throws InterruptedException {
        server.enqueue(new MockResponse().setResponseCode(500));

        assertTrue(send("No picture at night").isFinishing());
        assertEquals(FunSDK.TS("feedback_send_failed"), ShadowToast.getTextOfLatestToast());
    }
}
