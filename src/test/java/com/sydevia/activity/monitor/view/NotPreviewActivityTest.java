/*
 * A single test seeds a camera that supports one-key masking and has it enabled, opens the main
 * screen, triggers the row's action, and presses open on the no-preview page that starts. It then
 * checks that the stored mask setting now has Enable false, and that the next activity is
 * MonitorActivity with this serial as its first device ID and the page's own name as its source.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A masked camera opened from the device list shows the no-preview page, which turns the mask off and opens its live view. */
@RunWith(RobolectricTestRunner.class)
public class NotPreviewActivityTest {

    @Test
    public void maskedCameraIsUnmaskedAndItsLiveViewOpened() {
        String sn = "notpreview000001";
        AppSetUp.logInRecorded("nora");
        AppSetUp.addToAccount(sn, "Yard", 0);
        // Both the ability and the enabled setting are seeded before the main screen opens.
        AppSetUp.grant(sn, "OtherFunction", "SupportOneKeyMaskVideo");
        AppSetUp.setConfig(sn, "General.OneKeyMaskVideo", "{\"Enable\":true}");
        MainActivity main = AppSetUp.openMainScreen();

        ((DeviceFragment) main.deviceFragment).onItemAction(5, 0, 0); // the row's PTZ button
        AppSetUp.idle();
        NotPreviewActivity page = AppSetUp.startNext(main, NotPreviewActivity.class);
        page.findViewById(R.id.btn_not_preview_open).performClick();
        AppSetUp.idle();

        // Reads channel 0's config back; the entry under the ".[0]" key holds its Enable flag.
        assertFalse(AppSetUp.config(sn, "General.OneKeyMaskVideo", 0).getJSONObject("General.OneKeyMaskVideo.[0]").getBooleanValue("Enable"));
        Intent liveView = shadowOf(page).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), liveView.getComponent().getClassName());
        assertEquals(sn, liveView.getStringArrayExtra("devIds")[0]);
        assertEquals("NotPreviewActivity", liveView.getStringExtra("fromActivity"));
    }
}
