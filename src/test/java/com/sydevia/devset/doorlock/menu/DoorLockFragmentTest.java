package com.sydevia.devset.doorlock.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.fragment.device.DeviceFragment;

import convert.ByteConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** A door lock's live view: its door lock page shows under the video and opens the lock's jobs. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockFragmentTest {

    private static final String SN = "0123456789abcdef";

    @Before
    public void freshStart() throws Exception {
        java.lang.reflect.Field instance = common.ClickGuard.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Logs in, adds a door lock that reports the door lock ability, taps it on the main screen and opens live view. */
    private MonitorActivity openLock() {
        MyApplication.getInstance().initPaths();
        int user = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(user, "alice", "Secret123", "", "", 0);
        FunSDK.SysGetDevList(user, "alice", "Secret123", 0);
        DataCenter.getInstance().setLastLoginType(1);
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, SN);
        ByteConverter.setString(info.st_1_Devname, "Front door");
        info.st_7_nType = 286326823; // a door lock
        FunSDK.SysAddDevice(user, ByteConverter.objToBytes(info), "", "", 0);
        FunSDK.DevSetConfigByJson(user, SN, "SystemFunction", "{\"OtherFunction\":{\"SupportDoorLock\":true}}", -1, 8000, 0);
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        idle();
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount();
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        for (int i = 0; i < 4; i++) idle(); // wake-up, stream, the device's abilities, then the lock's page
        return screen;
    }

    @Test
    public void anUnlockWithTheUsersPasswordOpensTheLock() {
        DoorLockFragment page = openLock().doorLockFragment;
        assertEquals(SN, page.devId); // the lock's page shows under the video
        page.unlockButton.performClick();
        idle();
        DoorlockUnlockDialog dialog = page.unlockDialog;
        assertTrue(dialog.isAdded());
        dialog.passwordView.setText("123");
        assertFalse(dialog.sureButton.isEnabled()); // fewer than six digits can't be sent
        dialog.passwordView.setText("123456"); // the sixth digit sends the unlock
        idle();
        assertEquals("Unlock_Succeed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void holdingTheLocksTalkButtonTalksToTheDoor() {
        DoorLockFragment page = openLock().doorLockFragment;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        press(page.talkButton, MotionEvent.ACTION_DOWN);
        assertTrue(FunSDK.DevIsTalking(SN));
        press(page.talkButton, MotionEvent.ACTION_UP);
        assertFalse(FunSDK.DevIsTalking(SN));
    }

    private static void press(android.view.View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        idle();
    }

    @Test
    public void theMasterAccountOpensTemporaryPasswords() {
        MonitorActivity screen = openLock();
        screen.doorLockFragment.tempPwdButton.performClick();
        idle();
        assertEquals(TempPwdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherAccountsLockRefusesTemporaryPasswords() {
        android.content.pm.ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData.putBoolean("SUPPORT_CONTACTS", true); // a build with device contacts: only the master may act
        int user = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysSetDevMasterAccount(user, SN, "bob", 0); // alice holds bob's lock
        try {
            MonitorActivity screen = openLock();
            screen.doorLockFragment.tempPwdButton.performClick();
            idle();
            assertEquals("Is_Not_Master_Account_Can_Not_Execute", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            FunSDK.SysSetDevMasterAccount(user, SN, "alice", 0);
        }
    }
}
