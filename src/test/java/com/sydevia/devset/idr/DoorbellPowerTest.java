/*
 * Checks the doorbell's power screens. Each test seeds or opens a device with one ability, reaches
 * the matching screen from IDRMainSetActivity, acts on its views, then reads back the stored
 * LPDev.WorkMode or Consumer.IntervalWakeUp object. The no-sleep test also walks a chain of
 * screens, handing each one's result back to the work-mode screen with AppSetUp.returnResult
 * before saving from the title bar.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;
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
        // Saving goes through the title bar's right text, and the later isFinishing check shows
        // the screen closes once it has saved.
        AppSetUp.tapRightText(mode.titleBar);

        assertEquals(1, AppSetUp.config(sn, "LPDev.WorkMode", -1).getJSONObject("LPDev.WorkMode").getIntValue("ModeType"));
        assertEquals(true, mode.isFinishing());
    }

    @Test
    public void liveRecordingIsSavedFromTheBatteryWorkMode() {
        String sn = "doorbell00000027";
        // Seeds a PowerThreshold of 20 and ModeType 0, and the tip checked below is expected to
        // carry that 20.
        AppSetUp.setConfig(sn, "LPDev.WorkMode", "{\"PowerThreshold\":20,\"ModeType\":0}");
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportLPWorkModeSwitchV2");
        BatteryWorkModeActivity mode = AppSetUp.open(settings, R.id.lis_battery_work_mode, BatteryWorkModeActivity.class);
        assertEquals("Below 20% the device saves power", mode.normalModeTip.getText().toString()); // the device's threshold

        // Tapping the live mode row alone saves: no title-bar step follows before ModeType is read
        // as 1.
        AppSetUp.tap(mode.liveModeLayout);

        assertEquals(1, AppSetUp.config(sn, "LPDev.WorkMode", -1).getJSONObject("LPDev.WorkMode").getIntValue("ModeType"));
    }

    @Test
    public void aPickedIntervalIsSavedToTheDoorbell() {
        String sn = "doorbell00000022";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportIntervalWakeUp");
        IntervalManagerActivity wakeUp = AppSetUp.open(settings, R.id.interval_manager, IntervalManagerActivity.class);

        wakeUp.intervalItem.performClick();
        AppSetUp.idle();
        // Position 4 in the interval list is the two-hour entry, shown as 2hour and stored as 120
        // in TimeInterval, that is 2 × 60 minutes.
        wakeUp.intervalTimeFragment.listView.performItemClick(null, 4, 0); // 2 hours
        AppSetUp.idle();

        assertEquals("2hour", wakeUp.intervalItem.getRightText());
        assertEquals(120, AppSetUp.config(sn, "Consumer.IntervalWakeUp", -1)
                .getJSONObject("Consumer.IntervalWakeUp").getIntValue("TimeInterval"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    /** The work mode's no-sleep period: a start and end picked on the time screen and the days toggled on the week screen go back, and are saved on the doorbell. */
    @Test
    public void aPickedNoSleepPeriodIsSavedToTheDoorbell() {
        String sn = "doorbell00000028";
        // Seeds one enabled period, 08:00 to 18:00 on all seven days (WeekMask 127, bits 0 to 6
        // set), so the picks below replace known values.
        AppSetUp.setConfig(sn, "LPDev.WorkMode", "{\"ModeType\":0,\"NoSleepTimeSection\":[{\"Enable\":true,\"WeekMask\":127,\"StartTime\":\"08:00\",\"EndTime\":\"18:00\"}]}");
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportLPWorkModeSwitch");
        WorkModeActivity mode = AppSetUp.open(settings, R.id.work_mode, WorkModeActivity.class);

        mode.timeItem.performClick();
        StartEndTimeSetActivity time = AppSetUp.startNext(mode, StartEndTimeSetActivity.class);
        time.startPicker.setHour(22);
        time.startPicker.setMinute(30);
        time.endPicker.setHour(6);
        time.endPicker.setMinute(15);
        // Backing out of each picker and calling returnResult hands its picked values to the
        // work-mode screen, as the shown text and the saved period then confirm.
        time.onBackPressed();
        AppSetUp.returnResult(mode, time);
        mode.repeatItem.performClick();
        WeekSelectActivity week = AppSetUp.startNext(mode, WeekSelectActivity.class);
        ViewGroup days = week.findViewById(R.id.ll_week_days);
        days.getChildAt(0).performClick(); // Sunday off
        days.getChildAt(6).performClick(); // Saturday off
        week.onBackPressed();
        AppSetUp.returnResult(mode, week);
        // The period runs overnight, 22:30 to 06:15, and is shown and stored exactly as picked.
        assertEquals("22:30-06:15", mode.timeItem.getRightText());
        AppSetUp.tapRightText(mode.titleBar);

        JSONObject period = AppSetUp.config(sn, "LPDev.WorkMode", -1).getJSONObject("LPDev.WorkMode").getJSONArray("NoSleepTimeSection").getJSONObject(0);
        assertEquals("22:30", period.getString("StartTime"));
        assertEquals("06:15", period.getString("EndTime"));
        // Clearing bit 0 (Sunday) and bit 6 (Saturday) from 127 gives 127 − 1 − 64 = 62, that is
        // 0x3E, Monday to Friday.
        assertEquals(0x3E, period.getIntValue("WeekMask"));
    }
}
