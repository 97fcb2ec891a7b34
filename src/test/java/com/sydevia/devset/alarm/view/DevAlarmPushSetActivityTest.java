package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lib.Mps.MpsClient;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's alarm settings: the main alarm switch is saved to the device's motion detection config. */
@RunWith(RobolectricTestRunner.class)
public class DevAlarmPushSetActivityTest {

    @Test
    public void switchingTheAlarmOnIsSavedToTheDevice() {
        String sn = "alarmset00000001";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        DevAlarmPushSetActivity screen = openSettings();
        assertEquals(0, screen.alarmSwitchItem.getRightValue());

        screen.alarmSwitchItem.performClick();
        AppSetUp.idle();

        assertEquals(1, screen.alarmSwitchItem.getRightValue());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSetUp.config(sn, "Detect.MotionDetect", 0).getJSONObject("Detect.MotionDetect.[0]").getBooleanValue("Enable"));
    }

    /** As DevSettingActivity opens it from its alarm item. */
    private static DevAlarmPushSetActivity openSettings() {
        return AppSetUp.startScreen(DevAlarmPushSetActivity.class);
    }

    /** Push to this phone, switched on (confirmed) and off: the push service links and unlinks the device, the screen reads it back. */
    @Test
    public void pushToThisPhoneIsLinkedAndUnlinked() {
        String sn = "alarmset00000002";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        DevAlarmPushSetActivity screen = openSettings();
        assertEquals(0, screen.pushSwitchItem.getRightValue());

        screen.pushSwitchItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
        assertEquals(1, MpsClient.GetLinkState(sn));
        screen = openSettings();
        assertEquals(1, screen.pushSwitchItem.getRightValue());

        screen.pushSwitchItem.performClick();
        AppSetUp.idle();
        assertEquals(0, MpsClient.GetLinkState(sn));
        assertEquals(0, openSettings().pushSwitchItem.getRightValue());
    }
}
