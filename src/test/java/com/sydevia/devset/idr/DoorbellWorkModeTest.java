package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A doorbell's work mode (either screen its abilities open), switched and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellWorkModeTest {

    @Test
    public void smartModeIsSavedToTheDoorbell() {
        String sn = "doorbell00000021";
        IDRMainSetActivity settings = DoorbellScreens.openSettings(sn, "SupportLPWorkModeSwitch");
        WorkModeActivity mode = DoorbellScreens.open(settings, R.id.work_mode, WorkModeActivity.class);

        mode.smartModeItem.performClick();
        DoorbellScreens.tapRightText(mode.titleBar);

        assertEquals(1, DoorbellScreens.config(sn, "LPDev.WorkMode").getJSONObject("LPDev.WorkMode").getIntValue("ModeType"));
        assertEquals(true, mode.isFinishing());
    }

    @Test
    public void liveRecordingIsSavedFromTheBatteryWorkMode() {
        String sn = "doorbell00000027";
        DoorbellScreens.setConfig(sn, "LPDev.WorkMode", "{\"PowerThreshold\":20,\"ModeType\":0}");
        IDRMainSetActivity settings = DoorbellScreens.openSettings(sn, "SupportLPWorkModeSwitchV2");
        BatteryWorkModeActivity mode = DoorbellScreens.open(settings, R.id.lis_battery_work_mode, BatteryWorkModeActivity.class);
        assertEquals("Below 20% the device saves power", mode.normalModeTip.getText().toString()); // the device's threshold

        mode.liveModeLayout.performClick();
        DoorbellScreens.idle();

        assertEquals(1, DoorbellScreens.config(sn, "LPDev.WorkMode").getJSONObject("LPDev.WorkMode").getIntValue("ModeType"));
    }
}
