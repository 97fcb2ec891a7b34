package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A doorbell's power settings: its work mode (either screen its abilities open) and interval wake-up, changed and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellPowerTest {

    @Test
    public void smartModeIsSavedToTheDoorbell() {
        String sn = "doorbell00000021";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportLPWorkModeSwitch");
        WorkModeActivity mode = AppSetUp.open(settings, R.id.work_mode, WorkModeActivity.class);

        mode.smartModeItem.performClick();
        AppSetUp.tapRightText(mode.titleBar);

        assertEquals(1, AppSetUp.config(sn, "LPDev.WorkMode", -1).getJSONObject("LPDev.WorkMode").getIntValue("ModeType"));
        assertEquals(true, mode.isFinishing());
    }

    @Test
    public void liveRecordingIsSavedFromTheBatteryWorkMode() {
        String sn = "doorbell00000027";
        AppSetUp.setConfig(sn, "LPDev.WorkMode", "{\"PowerThreshold\":20,\"ModeType\":0}");
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportLPWorkModeSwitchV2");
        BatteryWorkModeActivity mode = AppSetUp.open(settings, R.id.lis_battery_work_mode, BatteryWorkModeActivity.class);
        assertEquals("Below 20% the device saves power", mode.normalModeTip.getText().toString()); // the device's threshold

        mode.liveModeLayout.performClick();
        AppSetUp.idle();

        assertEquals(1, AppSetUp.config(sn, "LPDev.WorkMode", -1).getJSONObject("LPDev.WorkMode").getIntValue("ModeType"));
    }

    @Test
    public void aPickedIntervalIsSavedToTheDoorbell() {
        String sn = "doorbell00000022";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportIntervalWakeUp");
        IntervalManagerActivity wakeUp = AppSetUp.open(settings, R.id.interval_manager, IntervalManagerActivity.class);

        wakeUp.intervalItem.performClick();
        AppSetUp.idle();
        wakeUp.intervalTimeFragment.listView.performItemClick(null, 4, 0); // 2 hours
        AppSetUp.idle();

        assertEquals("2hour", wakeUp.intervalItem.getRightText());
        assertEquals(120, AppSetUp.config(sn, "Consumer.IntervalWakeUp", -1)
                .getJSONObject("Consumer.IntervalWakeUp").getIntValue("TimeInterval"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }
}
