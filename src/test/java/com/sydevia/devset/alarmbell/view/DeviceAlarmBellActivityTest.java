/*
 * Drives the intelligent alert screen through its ringtone picker under Robolectric and checks
 * what is left in the device config. openAlert seeds a device with the alert ability and a
 * three-entry voice list, then opens the alert screen. choose clicks the ringtone row and builds
 * the picker from the intent that click started. It then taps one row and hands the picker's
 * result code and intent back to the alert screen. Each test reads the saved
 * Alarm.IntellAlertAlarm config. The custom case goes on into the customize screen that the picker
 * starts and uploads a sound file there.
 */
package com.sydevia.devset.alarmbell.view;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A camera's alarm ringtone: the one chosen on the ringtone screen is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmBellActivityTest {

    /** A camera with the intelligent alert and three ringtones, its alert settings open. */
    private static DevIntelligentAlertActivity openAlert(String sn) {
        AppSetUp.addCurrentDevice(sn, "Gate", 0);
        // Both configs are set before startScreen, so the alert screen's first load already finds
        // the ability flag and the voice list.
        AppSetUp.setConfig(sn, "SystemFunction", "{\"AlarmFunction\":{\"IntellAlertAlarm\":true}}");
        // Entry order sets the picker's row positions: 0 is Siren, 1 is Dog, 2 is Custom. The
        // VoiceEnum of the tapped entry is what gets saved as VoiceType, so row 1 saves 1 and row
        // 2 saves 550.
        AppSetUp.setConfig(sn, "Ability.VoiceTipType", "{\"VoiceTip\":[{\"VoiceEnum\":0,\"VoiceText\":\"Siren\"},"
                + "{\"VoiceEnum\":1,\"VoiceText\":\"Dog\"},{\"VoiceEnum\":550,\"VoiceText\":\"Custom\"}]}");
        return AppSetUp.startScreen(DevIntelligentAlertActivity.class);
    }

    /** Opens the ringtone screen from the alert settings and taps the row at the position. */
    private static DeviceAlarmBellActivity choose(DevIntelligentAlertActivity alert, int position) {
        alert.findViewById(R.id.lsi_alarm_ringtone).performClick();
        // The captured intent is used twice: to build the picker with its extras, and as the
        // request key when the result is delivered back.
        Intent open = shadowOf(alert).getNextStartedActivityForResult().intent;
        DeviceAlarmBellActivity bell = Robolectric.buildActivity(DeviceAlarmBellActivity.class, open).setup().get();
        RecyclerView list = bell.findViewById(R.id.device_alarm_bell_list);
        // The list's rows only exist as children once it is measured and laid out. Without this,
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The position is a child index among the laid-out rows, so it must be a row that fits
        // within the 480x800 layout.
        list.getChildAt(position).findViewById(R.id.item).performClick();
        // Lets the picker finish handling the tap before its result code and result intent are
        // read.
        idle();
        // Delivers the picker's answer to the alert screen's onActivityResult, standing in for the
        // system's result routing. The idle after it lets the alert screen apply and save the
        // choice.
        shadowOf(alert).receiveResult(open, shadowOf(bell).getResultCode(), shadowOf(bell).getResultIntent());
        idle();
        return bell;
    }

    @Test
    public void theChosenRingtoneIsSavedToTheDevice() {
        String sn = "bell000000000001";
        DevIntelligentAlertActivity alert = openAlert(sn);
        ListSelectItem ringtone = alert.findViewById(R.id.lsi_alarm_ringtone);
        // Before any choice, the row shows the entry with VoiceEnum 0, which is Siren.
        assertEquals("Siren", ringtone.getRightText());

        choose(alert, 1);

        assertEquals("Dog", ringtone.getRightText());
        assertEquals(1, AppSetUp.config(sn, "Alarm.IntellAlertAlarm", -1)
                .getJSONObject("Alarm.IntellAlertAlarm").getJSONObject("EventHandler").getIntValue("VoiceType"));
    }

    /** The custom ringtone: chosen, then a sound file picked on the customize screen is sent to the camera. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aCustomSoundIsSentToTheDeviceAndChosen() throws Exception {
        String sn = "bell000000000002";
        DevIntelligentAlertActivity alert = openAlert(sn);
        DeviceAlarmBellActivity bell = choose(alert, 2);
        assertEquals("Custom", ((ListSelectItem) alert.findViewById(R.id.lsi_alarm_ringtone)).getRightText());
        assertEquals(550, AppSetUp.config(sn, "Alarm.IntellAlertAlarm", -1)
                .getJSONObject("Alarm.IntellAlertAlarm").getJSONObject("EventHandler").getIntValue("VoiceType"));
        // After Custom is chosen, the ringtone screen itself starts the customize screen for a
        // result. That intent must carry the serial as devId.
        Intent open = shadowOf(bell).getNextStartedActivityForResult().intent;
        assertEquals(sn, open.getStringExtra("devId"));
        BellCustomizeActivity customize = Robolectric.buildActivity(BellCustomizeActivity.class, open).setup().get();
        // Writes a 40000-byte file of zeros into the app's files directory. It is the sound handed
        // to the customize screen.
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bell.pcm");
        Files.write(sound.toPath(), new byte[40000]);
        customize.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound))); // the system picker's answer
        customize.findViewById(R.id.btn_upload).performClick();
        // Uploading needs the confirm dialog's positive button. Only after that, and an idle, do
        // the toast and result appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle();

        assertEquals("Upload_S", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the customize screen finishes with RESULT_OK for the ringtone screen
        // that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(customize).getResultCode());
    }
}
