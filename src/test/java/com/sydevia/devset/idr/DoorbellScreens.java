package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import convert.ByteConverter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a doorbell's settings as the device list does once the doorbell woke, and from there an item's screen. */
final class DoorbellScreens {

    /** A doorbell (type 21) on the account, chosen as current device, whose SystemFunction turns on the given OtherFunction abilities. */
    static IDRMainSetActivity openSettings(String sn, String... abilities) {
        addDevice(sn, 21, abilities);
        return openWoken(IDRMainSetActivity.class);
    }

    static void addDevice(String sn, int type, String... abilities) {
        MyApplication.getInstance().initPaths();
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.copyString(info.st_0_Devmac, sn);
        ByteConverter.copyString(info.st_1_Devname, "Door");
        info.st_7_nType = type;
        FunSDK.SysAddDevice(FunSDK.RegUser(null), ByteConverter.objToBytes(info), "", "", 0);
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);
        StringBuilder other = new StringBuilder();
        for (String a : abilities) {
            other.append(other.length() == 0 ? "" : ",").append('"').append(a).append("\":true");
        }
        setConfig(sn, "SystemFunction", "{\"OtherFunction\":{" + other + "}}");
    }

    /** The settings screen as the device list opens it once the device woke (startActivityFor / startPeepholeSet with Integer.MIN_VALUE, true). */
    static <T extends Activity> T openWoken(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        T settings = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return settings;
    }

    /** Clicks the settings item itemId and starts the screen it opens, with the intent it sent. */
    static <T extends Activity> T open(Activity from, int itemId, Class<T> screen) {
        from.findViewById(itemId).performClick();
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    static void setConfig(String sn, String name, String json) {
        FunSDK.DevSetConfigByJson(FunSDK.RegUser(null), sn, name, json, -1, 8000, 0);
        idle();
    }

    /** The stored config name of device sn, as the device answers it. */
    static com.alibaba.fastjson.JSONObject config(String sn, String name) {
        final String[] stored = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        }), sn, name, 4096, -1, 8000, 0);
        idle();
        return com.alibaba.fastjson.JSON.parseObject(stored[0]);
    }

    /** The title bar's right-hand text (its save), as a user taps it. */
    static void tapRightText(XTitleBar bar) {
        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick();
        idle();
    }

    /** The switch at a row's right, as a user taps it. */
    static void tapSwitch(ListSelectItem item) {
        ViewGroup row = (ViewGroup) item.getChildAt(1);
        row.getChildAt(row.getChildCount() - 1).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
