package com.sydevia.devset;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jftech.jficsee.R;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Intelligent alerts, opened from a doorbell's settings: turning PIR detection on is saved to the Alarm.PIR config. */
@RunWith(RobolectricTestRunner.class)
public class DevIntelligentAlertActivityTest {

    /** Both tests tap the doorbell settings' alert row: the app's tap guard must not take the second for a repeat. */
    @Before
    public void freshTapGuard() throws Exception {
        AppSetUp.resetTapGuard();
    }

    /** A doorbell with the given SystemFunction, its settings opened as the device list does, and from there its intelligent alerts. */
    private static DevIntelligentAlertActivity open(String sn, String systemFunction) {
        DataCenter.getInstance().setLastLoginType(1);
        AppSetUp.addDoorbell(sn, 21); // a doorbell
        AppSetUp.setConfig(sn, "SystemFunction", systemFunction);
        IDRMainSetActivity settings = AppSetUp.openWoken(IDRMainSetActivity.class);
        return AppSetUp.open(settings, R.id.intelligent_alert, DevIntelligentAlertActivity.class);
    }

    @Test
    public void turningDetectionOnIsSavedToThePirConfig() {
        String sn = "devset0000000041";
        DevIntelligentAlertActivity screen = open(sn, "{\"AlarmFunction\":{},\"OtherFunction\":{\"SupportPirAlarm\":true}}");
        ListSelectItem detection = screen.findViewById(R.id.detection_alarm);
        assertEquals(0, detection.getSwitchState());

        detection.performClick();
        idle();

        assertEquals(1, detection.getSwitchState());
        assertTrue(AppSetUp.config(sn, "Alarm.PIR", 0).getJSONObject("Alarm.PIR.[0]").getBooleanValue("Enable"));
    }

    @Test
    public void theGardenAlarmSwitchShowsOnlyWhileDetectionIsOn() {
        ListSelectItem detection = open("devset0000000042", "{\"AlarmFunction\":{\"IntellAlertAlarm\":true},"
                + "\"OtherFunction\":{\"SupportPirAlarm\":true}}").findViewById(R.id.detection_alarm);
        View garden = detection.getRootView().findViewById(R.id.lsi_garden_alarm_switch);
        assertEquals(View.GONE, garden.getVisibility());

        detection.performClick();
        idle();

        assertEquals(View.VISIBLE, garden.getVisibility());
    }
}
