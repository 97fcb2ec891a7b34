/*
 * Opens a base station's smart alert screen from its settings on a phone whose SIM reports China,
 * and checks what the screen shows and what it saves to the station's alert configs. Every case
 * grants the IntellAlertAlarm alarm ability, seeds any config it needs with AppSetUp.setConfig,
 * taps the station's alert row and follows the started activity. The cases cover switching the
 * alert on, a config without an event handler, a voice tip list that cannot be read, the voice tip
 * switch, and a channel's own alert saved from the screen's channel list.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;

import com.sydevia.AppSetUp;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A base station's smart alert settings: switching smart alert on is saved on the station. */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertSetActivityTest {

    @Test
    public void switchingSmartAlertOnIsSavedOnTheStation() {
        // the station's settings show the alert row on a phone with a Chinese SIM
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("alertuser", "0123456789abcal1");
        AppSetUp.grant("0123456789abcal1", "AlarmFunction", "IntellAlertAlarm");
        assertEquals(View.VISIBLE, station.lsiAlertSet.getVisibility());
        station.lsiAlertSet.performClick();
        WbsSmartAlertSetActivity screen = AppSetUp.startNext(station, WbsSmartAlertSetActivity.class);
        // Off before the tap, so a single click must turn it on.
        assertEquals(0, screen.smartAlertSwitchItem.getSwitchState());

        screen.smartAlertSwitchItem.performClick();
        AppSetUp.idle();

        // The station-wide config, read back as an object under its own name, must now hold Enable
        // true.
        assertTrue(AppSetUp.config("0123456789abcal1", "Alarm.IntellAlertAlarm", -1).getJSONObject("Alarm.IntellAlertAlarm").getBooleanValue("Enable"));
    }

    /** A station whose smart alert config has no event handler, and which lists a ring, still shows its smart alert. */
    @Test
    public void smartAlertWithoutAnEventHandlerIsShown() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        String sn = "h60d0123456789a1";
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("h60duser", sn);
        AppSetUp.grant(sn, "AlarmFunction", "IntellAlertAlarm");
        // Enable true and no event handler field: the screen must still show the alert and read
        // the switch as on (1).
        AppSetUp.setConfig(sn, "Alarm.IntellAlertAlarm", "{\"Enable\":true,\"Duration\":0}");
        // One voice tip entry, so the tip list the screen loads is not empty.
        AppSetUp.setConfig(sn, "Ability.LocalVoiceTipType", "{\"VoiceTip\":[{\"VoiceEnum\":1,\"VoiceText\":\"Bell\"}]}");
        station.lsiAlertSet.performClick();
        WbsSmartAlertSetActivity screen = AppSetUp.startNext(station, WbsSmartAlertSetActivity.class);

        assertEquals(View.VISIBLE, screen.smartAlertLayout.getVisibility());
        assertEquals(1, screen.smartAlertSwitchItem.getSwitchState());
    }

    /** A station that knows no voice tip list (its read fails) still shows the smart alert it loaded. */
    @Test
    public void smartAlertIsShownWhenTheVoiceTipsCannotBeRead() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        String sn = "h60d0123456789a2";
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("h60duser2", sn);
        AppSetUp.grant(sn, "AlarmFunction", "IntellAlertAlarm");
        // A JSON null stands where the tip list object would be.
        AppSetUp.setConfig(sn, "Ability.LocalVoiceTipType", "null");
        station.lsiAlertSet.performClick();
        WbsSmartAlertSetActivity screen = AppSetUp.startNext(station, WbsSmartAlertSetActivity.class);

        assertEquals(View.VISIBLE, screen.smartAlertLayout.getVisibility());
    }

    @Test
    public void anEnabledVoiceTipShowsOnAndATapSwitchesItOff() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        String sn = "h60b0123456789a3";
        // Voice on and light off; the two switches must mirror these before anything is tapped.
        AppSetUp.setConfig(sn, "Alarm.LocalTipSwitch", "{\"VoiceTip\":true,\"LedTip\":false}");
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("h60balert", sn);
        AppSetUp.grant(sn, "AlarmFunction", "IntellAlertAlarm");
        AppSetUp.grant(sn, "OtherFunction", "SupportLocalTipSwitch");
        station.lsiAlertSet.performClick();
        WbsSmartAlertSetActivity screen = AppSetUp.startNext(station, WbsSmartAlertSetActivity.class);
        assertEquals(1, screen.voiceSwitchItem.getSwitchState()); // as the station keeps it
        assertEquals(0, screen.lightSwitchItem.getSwitchState());

        screen.voiceSwitchItem.performClick();
        AppSetUp.idle();

        // The switch on screen and the stored VoiceTip both turn off after one tap.
        assertEquals(0, screen.voiceSwitchItem.getSwitchState());
        assertFalse(AppSetUp.configValue(sn, "Alarm.LocalTipSwitch", -1).getBooleanValue("VoiceTip"));
    }

    @Test
    public void aChannelsOwnSmartAlertIsSavedOnItsChannel() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        String sn = "0123456789abcal2";
        // One paired camera gives the screen's channel list one row.
        AppSetUp.pairCamera(sn);
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("chnalert", sn);
        AppSetUp.grant(sn, "AlarmFunction", "IntellAlertAlarm");
        station.lsiAlertSet.performClick();
        WbsSmartAlertSetActivity screen = AppSetUp.startNext(station, WbsSmartAlertSetActivity.class);
        // Laid out so the row exists before it is clicked.
        screen.chnListView.measure(0, 0);
        screen.chnListView.layout(0, 0, 600, 400);
        screen.chnListView.getChildAt(0).performClick(); // the station's first camera

        WbsSmartAlertChnSetActivity channel = AppSetUp.startNext(screen, WbsSmartAlertChnSetActivity.class);
        // The switch change stays on this screen until the title bar's right button saves it.
        channel.switchItem.performClick();
        AppSetUp.tap(channel.titleBar.getRightBtn()); // save
        AppSetUp.idle();

        // Read for channel 0, the channel of the tapped first row, not through the -1 read the
        // station-wide cases use.
        assertTrue(AppSetUp.configValue(sn, "Alarm.IntellAlertAlarm", 0).getBooleanValue("Enable"));
    }
}
