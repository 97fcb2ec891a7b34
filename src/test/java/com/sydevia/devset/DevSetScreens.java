package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import convert.ByteConverter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a device's settings as the device list does, and from there the screen an item opens. */
final class DevSetScreens {

    /** A camera added as SnAddDevActivity adds one and chosen as current device (see DevBasicSettingActivityTest). */
    static void addCamera(String sn) {
        MyApplication.getInstance().initPaths();
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.copyString(info.st_0_Devmac, sn);
        ByteConverter.copyString(info.st_1_Devname, "Porch");
        FunSDK.SysAddDevice(FunSDK.RegUser(null), ByteConverter.objToBytes(info), "", "", 0);
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);
    }

    /** Clicks the settings item itemId and starts the screen it opens, with the intent it sent. */
    static <T extends Activity> T openFromSettings(int itemId, Class<T> screen) {
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class)).setup().get();
        idle();
        settings.findViewById(itemId).performClick();
        idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
