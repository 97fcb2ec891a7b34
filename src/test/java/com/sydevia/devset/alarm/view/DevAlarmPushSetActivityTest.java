package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.jftech.jficsee.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's alarm settings: the main alarm switch is saved to the device's motion detection config. */
@RunWith(RobolectricTestRunner.class)
public class DevAlarmPushSetActivityTest {

    @Test
    public void switchingTheAlarmOnIsSavedToTheDevice() {
        String sn = "alarmset00000001";
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.copyString(info.st_0_Devmac, sn);
        FunSDK.SysAddDevice(FunSDK.RegUser(null), ByteConverter.objToBytes(info), "admin", "", 0);
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);

        // as DevSettingActivity opens it from its alarm item
        DevAlarmPushSetActivity screen = Robolectric.buildActivity(DevAlarmPushSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevAlarmPushSetActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.alarmSwitchItem.getRightValue());

        screen.alarmSwitchItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.alarmSwitchItem.getRightValue());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        final String[] stored = new String[1];
        IFunSDKResult reader = (msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(reader), sn, "Detect.MotionDetect", 1024, 0, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JSON.parseObject(stored[0]).getJSONObject("Detect.MotionDetect.[0]").getBooleanValue("Enable"));
    }

    private static DevAlarmPushSetActivity openSettings() {
        DevAlarmPushSetActivity screen = Robolectric.buildActivity(DevAlarmPushSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevAlarmPushSetActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Push to this phone, switched on (confirmed) and off: the push service links and unlinks the device, the screen reads it back. */
    @Test
    public void pushToThisPhoneIsLinkedAndUnlinked() {
        String sn = "alarmset00000002";
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.copyString(info.st_0_Devmac, sn);
        FunSDK.SysAddDevice(FunSDK.RegUser(null), ByteConverter.objToBytes(info), "admin", "", 0);
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);
        DevAlarmPushSetActivity screen = openSettings();
        assertEquals(0, screen.pushSwitchItem.getRightValue());

        screen.pushSwitchItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MpsClient.GetLinkState(sn));
        screen = openSettings();
        assertEquals(1, screen.pushSwitchItem.getRightValue());

        screen.pushSwitchItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MpsClient.GetLinkState(sn));
        assertEquals(0, openSettings().pushSwitchItem.getRightValue());
    }
}
