package com.sydevia.devset.wbs.smartalertset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A base station's smart alert settings: switching smart alert on is saved on the station. */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertSetActivityTest {

    @Test
    public void switchingSmartAlertOnIsSavedOnTheStation() {
        // the station's settings show the alert row on a phone with a Chinese SIM
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        WbsDevSettingActivity station = WbsDevSettingActivityTest.openStationSettings("alertuser", "0123456789abcal1");
        WbsDevSettingActivityTest.grant("0123456789abcal1", "AlarmFunction", "IntellAlertAlarm");
        assertEquals(View.VISIBLE, station.lsiAlertSet.getVisibility());
        station.lsiAlertSet.performClick();
        Intent opened = shadowOf(station).getNextStartedActivity();
        assertEquals(WbsSmartAlertSetActivity.class.getName(), opened.getComponent().getClassName());
        WbsSmartAlertSetActivity screen = Robolectric.buildActivity(WbsSmartAlertSetActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.smartAlertSwitchItem.getSwitchState());

        screen.smartAlertSwitchItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(JSON.parseObject(WbsDevSettingActivityTest.storedConfig("0123456789abcal1", "Alarm.IntellAlertAlarm")).getBooleanValue("Enable"));
    }
}
