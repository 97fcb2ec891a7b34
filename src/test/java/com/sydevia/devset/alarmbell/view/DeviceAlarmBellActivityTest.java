package com.sydevia.devset.alarmbell.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;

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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String config(String sn, String name) {
        final String[] stored = new String[1];
        IFunSDKResult reader = (msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(reader), sn, name, 1024, -1, 8000, 0);
        idle();
        return stored[0];
    }

    /** A camera with the intelligent alert and three ringtones, its alert settings open. */
    private static DevIntelligentAlertActivity openAlert(String sn) {
        MyApplication.getInstance().initPaths();
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.copyString(info.st_0_Devmac, sn);
        ByteConverter.copyString(info.st_1_Devname, "Gate");
        int user = FunSDK.RegUser(null);
        FunSDK.SysAddDevice(user, ByteConverter.objToBytes(info), "", "", 0);
        FunSDK.DevSetConfigByJson(user, sn, "SystemFunction", "{\"AlarmFunction\":{\"IntellAlertAlarm\":true}}", -1, 8000, 0);
        FunSDK.DevSetConfigByJson(user, sn, "Ability.VoiceTipType", "{\"VoiceTip\":[{\"VoiceEnum\":0,\"VoiceText\":\"Siren\"},"
                + "{\"VoiceEnum\":1,\"VoiceText\":\"Dog\"},{\"VoiceEnum\":550,\"VoiceText\":\"Custom\"}]}", -1, 8000, 0);
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);
        DevIntelligentAlertActivity alert = Robolectric.buildActivity(DevIntelligentAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevIntelligentAlertActivity.class)).setup().get();
        idle();
        return alert;
    }

    /** Opens the ringtone screen from the alert settings and taps the row at the position. */
    private static DeviceAlarmBellActivity choose(DevIntelligentAlertActivity alert, int position) {
        alert.findViewById(R.id.lsi_alarm_ringtone).performClick();
        Intent open = shadowOf(alert).getNextStartedActivityForResult().intent;
        DeviceAlarmBellActivity bell = Robolectric.buildActivity(DeviceAlarmBellActivity.class, open).setup().get();
        RecyclerView list = bell.findViewById(R.id.device_alarm_bell_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).findViewById(R.id.item).performClick();
        idle();
        shadowOf(alert).receiveResult(open, shadowOf(bell).getResultCode(), shadowOf(bell).getResultIntent());
        idle();
        return bell;
    }

    @Test
    public void theChosenRingtoneIsSavedToTheDevice() {
        String sn = "bell000000000001";
        DevIntelligentAlertActivity alert = openAlert(sn);
        ListSelectItem ringtone = alert.findViewById(R.id.lsi_alarm_ringtone);
        assertEquals("Siren", ringtone.getRightText());

        choose(alert, 1);

        assertEquals("Dog", ringtone.getRightText());
        assertEquals(1, JSON.parseObject(config(sn, "Alarm.IntellAlertAlarm"))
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
        assertEquals(550, JSON.parseObject(config(sn, "Alarm.IntellAlertAlarm"))
                .getJSONObject("Alarm.IntellAlertAlarm").getJSONObject("EventHandler").getIntValue("VoiceType"));
        Intent open = shadowOf(bell).getNextStartedActivityForResult().intent;
        assertEquals(sn, open.getStringExtra("devId"));
        BellCustomizeActivity customize = Robolectric.buildActivity(BellCustomizeActivity.class, open).setup().get();
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bell.pcm");
        Files.write(sound.toPath(), new byte[40000]);
        customize.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound))); // the system picker's answer
        customize.findViewById(R.id.btn_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle();

        assertEquals("Upload_S", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(customize).getResultCode());
    }
}
