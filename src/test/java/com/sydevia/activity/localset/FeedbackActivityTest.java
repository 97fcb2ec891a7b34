/*
 * Two tests of the feedback screens, each started directly with AppSetUp.startScreen. One checks
 * that the row around the checkbox toggles it. The other drives the help web screen's
 * WebViewClient by hand and checks which pages get the account's device data.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void aTapOnTheTickRowTogglesTheTick() {
        FeedbackActivity page = AppSetUp.startScreen(FeedbackActivity.class);
        CheckBox tick = page.findViewById(R.id.feedback_Checkbox);

        // The tap goes to the row, not to the box itself, and the second tap must clear the tick
        // the first one set.
        AppSetUp.tap(page.findViewById(R.id.feedback_Checkbox_rl));
        assertTrue(tick.isChecked());
        AppSetUp.tap(page.findViewById(R.id.feedback_Checkbox_rl));
        assertFalse(tick.isChecked());
    }

    @Test
    public void theHelpPagesBridgeGivesTheDevicesOnlyToTheHelpPage() {
        AppSetUp.logIn("feedback@example.com", "secret1");
        AppSetUp.addCurrentDevice("ab12cd34ef56ab78", "Hall", 0);
        FeedbackWebViewActivity page = AppSetUp.startScreen(FeedbackWebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // onPageStarted is called directly, with no page loaded. The help page's address must
        // yield data that holds the device's serial, and a later start on another host must yield
        // null.
        client.onPageStarted(web, "https://support.example/h5/index.html#/?lang=en&pathName=home", null);
        assertTrue(page.getAppDeviceData().contains("ab12cd34ef56ab78"));
        client.onPageStarted(web, "https://www.example.com/help.html", null);
        assertNull(page.getAppDeviceData());
    }
}
