/*
 * Both tests go from the doorbell settings to the intelligent alert screen and then to the
 * detection schedule. The first edits PIR section one on an AlarmPeriodActivity built from the
 * intent the schedule started. It sets that screen's fields directly, passes its result back with
 * receiveResult, and reads Alarm.PIR.[0] from the device. The second removes the PIR config before
 * the schedule opens and checks that no loading dialog is left over the schedule screen.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import loading.LoadingDialog;

/** A doorbell's detection schedule: a PIR period edited from its intelligent alert settings is saved to the device; one it cannot answer leaves the screen free. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellDetectionTest {

    @Test
    public void anEditedPirPeriodIsSavedToTheDoorbell() {
        String sn = "doorbell00000023";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportPirAlarm");
        DevIntelligentAlertActivity alert = AppSetUp.open(settings, R.id.intelligent_alert, DevIntelligentAlertActivity.class);
        DetectionDurationSetActivity schedule = AppSetUp.open(alert, R.id.detection_schedule, DetectionDurationSetActivity.class);

        schedule.pirSectionOne.performClick();
        Intent asked = shadowOf(schedule).getNextStartedActivity();
        AlarmPeriodActivity period = Robolectric.buildActivity(AlarmPeriodActivity.class, asked).setup().get();
        // The fields are set directly instead of through the time pickers. The period 22:00 to
        // 06:30 crosses midnight and is saved zero-padded as "22:00" and "06:30".
        period.enable = true;
        period.startTime = new int[]{22, 0};
        period.endTime = new int[]{6, 30};
        // Backing out is what sets the period screen's result code and intent, which are read on
        // the next line.
        period.onBackPressed();
        shadowOf(schedule).receiveResult(asked, shadowOf(period).getResultCode(), shadowOf(period).getResultIntent());
        AppSetUp.idle();

        JSONObject one = AppSetUp.config(sn, "Alarm.PIR.[0]", -1).getJSONObject("Alarm.PIR.[0]")
                .getJSONObject("PirTimeSection").getJSONObject("PirTimeSectionOne");
        assertEquals("22:00", one.getString("StartTime"));
        assertEquals("06:30", one.getString("EndTime"));
        assertEquals(true, one.getBooleanValue("Enable"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScheduleTheDoorbellCannotAnswerLeavesTheScreenFree() {
        String sn = "h60a000000000023";
        IDRMainSetActivity settings = AppSetUp.openDoorbellSettings(sn, "SupportPirAlarm");
        DevIntelligentAlertActivity alert = AppSetUp.open(settings, R.id.intelligent_alert, DevIntelligentAlertActivity.class);
        // Set after the alert screen has opened but before the schedule opens, so only the
        // schedule's own load meets the missing config.
        AppSetUp.setConfig(sn, "Alarm.PIR", "null"); // the doorbell no longer has its PIR config to answer with

        DetectionDurationSetActivity schedule = AppSetUp.open(alert, R.id.detection_schedule, DetectionDurationSetActivity.class);

        assertFalse(LoadingDialog.isShowing(schedule));
    }
}
