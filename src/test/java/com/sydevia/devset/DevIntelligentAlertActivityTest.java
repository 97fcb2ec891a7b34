package com.sydevia.devset;

import static com.sydevia.devset.DevSetScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Intelligent alerts, opened from a doorbell's settings: turning PIR detection on is saved to the Alarm.PIR config. */
@RunWith(RobolectricTestRunner.class)
public class DevIntelligentAlertActivityTest {

    /** A doorbell with the given SystemFunction, its settings opened as the device list does, and from there its intelligent alerts. */
    private static DevIntelligentAlertActivity open(String sn, String systemFunction) {
        MyApplication.getInstance().initPaths();
        DataCenter.getInstance().setLastLoginType(1);
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.copyString(info.st_0_Devmac, sn);
        ByteConverter.copyString(info.st_1_Devname, "Door");
        info.st_7_nType = 21; // a doorbell
        FunSDK.SysAddDevice(FunSDK.RegUser(null), ByteConverter.objToBytes(info), "", "", 0);
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, "SystemFunction", systemFunction, -1, 8000, 0);
        // as the device list opens a doorbell's settings
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class);
        intent.putExtra("storage", Integer.MIN_VALUE);
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity settings = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();
        settings.findViewById(R.id.intelligent_alert).performClick();
        idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevIntelligentAlertActivity.class.getName(), next.getComponent().getClassName());
        DevIntelligentAlertActivity screen = Robolectric.buildActivity(DevIntelligentAlertActivity.class, next).setup().get();
        idle();
        return screen;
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
        final String[] stored = new String[1];
        IFunSDKResult reader = (msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(reader), sn, "Alarm.PIR", 1024, 0, 8000, 0);
        idle();
        assertTrue(JSON.parseObject(stored[0]).getJSONObject("Alarm.PIR.[0]").getBooleanValue("Enable"));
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
