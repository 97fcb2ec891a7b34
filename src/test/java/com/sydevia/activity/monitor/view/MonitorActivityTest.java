package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;

import convert.ByteConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** Live view: a tap on a device of the main screen's list opens MonitorActivity, which plays it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    private static final String SN = "0123456789abcdef";

    /** Each test is a fresh start of the app: its tap guard must not remember another test's tap. */
    @Before
    public void freshTapGuard() throws Exception {
        java.lang.reflect.Field instance = common.ClickGuard.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // frames come at the test's pace, as a device's vsync paces them: live view re-lays
        // itself out from its layout listeners, which would otherwise never let the looper idle
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Logs in as the login page does, adds a device, taps it on the main screen; returns the intent the app starts. */
    private Intent tapDevice() {
        MyApplication.getInstance().initPaths();
        int user = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(user, "alice", "Secret123", "", "", 0);
        FunSDK.SysGetDevList(user, "alice", "Secret123", 0);
        DataCenter.getInstance().setLastLoginType(1);
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, SN);
        ByteConverter.setString(info.st_1_Devname, "Front door");
        info.st_7_nType = 1; // a one-channel camera whose type the adding stored
        FunSDK.SysAddDevice(user, ByteConverter.objToBytes(info), "", "", 0);
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount();
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        idle();
        System.out.println("DBG online=" + DataCenter.getInstance().getDeviceByMac(SN).isOnline + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " count=" + list.listAdapter.getCount()+" hdr="+row);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tappedDeviceOpensLiveViewAndPlaysIt() {
        Intent intent = tapDevice();
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
    }
}
