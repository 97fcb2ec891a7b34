/*
 * Robolectric tests that open a sensor's alarm list with the extras its callers send, then inspect
 * the screen's fields once queued work has run. The device comes from DataCenter's current id,
 * except when the intent is marked as a push: then sn_val becomes the current device and that
 * sensor's stored unread count is set to zero. Alarms are put into MpsClient per device as JSON.
 * The screen keeps only alarms whose LinkCenterExt.SubSn equals the subSn extra and whose
 * StartTime falls on today. An empty result is reported by a toast as well as by the empty list.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lib.Mps.MpsClient;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;

import common.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A sensor's alarm list: the screen lists the day's alarms of the tapped sensor and tells when there are none. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetectionMsgTest {

    @Test
    public void searchFindingNoAlarmsShowsEmptyListAndNotice() {
        // The device must be in the account and current, because the screen takes its devId from
        // DataCenter rather than from the intent.
        AppSetUp.addToAccount("a1b2c3d4e5f60001", "", 0);
        DataCenter.getInstance().setCurrentDevId("a1b2c3d4e5f60001");

        // as SmartDeviceAlarmActivity opens it for a tapped sensor
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmDetectionMsg.class);
        intent.putExtra("subSn", "sensor01");
        AlarmDetectionMsg screen = Robolectric.buildActivity(AlarmDetectionMsg.class, intent).setup().get();
        AppSetUp.idle();

        assertEquals("a1b2c3d4e5f60001", screen.devId);
        assertEquals(0, screen.alarmInfos.size());
        assertEquals(0, screen.alarmAdapter.getCount());
        // An empty search gives an empty adapter and also this toast.
        assertEquals("EE_NOT_FOUND_ALARM_INFO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheTappedSensorsAlarmsOfTheDayAreListed() {
        AppSetUp.addToAccount("a1b2c3d4e5f60003", "", 0);
        DataCenter.getInstance().setCurrentDevId("a1b2c3d4e5f60003");
        // Today's time in the same pattern as the alarms' StartTime, so the first two alarms fall
        // within today's search.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String alarm = "{\"ID\":\"%s\",\"AlarmInfo\":{\"StartTime\":\"%s\",\"LinkCenterExt\":{\"SubSn\":\"%s\"}}}";
        // Three alarms that differ in one field each: alarm 1 matches on sensor and day, alarm 2
        // has another sensor, and alarm 3 has the right sensor on a past day. Only "1" is expected
        // to be left.
        MpsClient.AddAlarm("a1b2c3d4e5f60003", String.format(alarm, "1", now, "sensor03"));
        MpsClient.AddAlarm("a1b2c3d4e5f60003", String.format(alarm, "2", now, "other"));
        MpsClient.AddAlarm("a1b2c3d4e5f60003", String.format(alarm, "3", "2020-01-01 10:00:00", "sensor03"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmDetectionMsg.class);
        intent.putExtra("subSn", "sensor03");
        AlarmDetectionMsg screen = Robolectric.buildActivity(AlarmDetectionMsg.class, intent).setup().get();
        AppSetUp.idle();

        assertEquals(1, screen.alarmInfos.size());
        assertEquals("1", screen.alarmInfos.get(0).getId());
    }

    @Test
    public void openedFromPushMakesPushedDeviceCurrentAndClearsSensorUnreadCount() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // The unread count is kept under "sensor_push" + device sn + sub sn, for example
        // "sensor_pusha1b2c3d4e5f60002sensor02", and starts at 3 here.
        prefs.putInt("sensor_push" + "a1b2c3d4e5f60002" + "sensor02", 3);
        // A different current device is set first, so the assert below shows that the push
        // switched it.
        DataCenter.getInstance().setCurrentDevId("other");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmDetectionMsg.class);
        intent.putExtra("push_notice", true);
        intent.putExtra("sn_val", "a1b2c3d4e5f60002");
        intent.putExtra("subSn", "sensor02");
        Robolectric.buildActivity(AlarmDetectionMsg.class, intent).setup();
        AppSetUp.idle();

        assertEquals("a1b2c3d4e5f60002", DataCenter.getInstance().getCurrentDevId());
        // The default of -1 tells a missing key apart from a count that was really reset to 0.
        assertEquals(0, prefs.getInt("sensor_push" + "a1b2c3d4e5f60002" + "sensor02", -1));
    }
}
