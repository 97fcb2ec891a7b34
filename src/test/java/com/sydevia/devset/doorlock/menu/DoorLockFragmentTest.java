package com.sydevia.devset.doorlock.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A door lock's live view: its door lock page shows under the video and opens the lock's jobs. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockFragmentTest {

    private static final String SN = "0123456789abcdef";

    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.pauseFrames();
    }

    private static void idle() {
        AppSetUp.idleSecond();
    }

    /** Logs in, adds a door lock that reports the door lock ability, taps it on the main screen and opens live view. */
    private MonitorActivity openLock() {
        AppSetUp.logIn("alice", "Secret123");
        AppSetUp.addToAccount(SN, "Front door", 286326823); // a door lock
        FunSDK.DevSetLocalPwd(SN, "admin", "Front1234"); // with a password (an empty one is asked to be set)
        AppSetUp.setConfig(SN, "SystemFunction", "{\"OtherFunction\":{\"SupportDoorLock\":true}}");
        MonitorActivity screen = AppSetUp.openLiveView(AppSetUp.tapFirstDevice()); // wake-up, stream
        idle(); // the device's abilities
        idle(); // then the lock's page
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
    public void theLocksTalkButtonOpensTwoWayTalkAndAgainHangsUp() {
        DoorLockFragment page = openLock().doorLockFragment;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        AppSetUp.press(page.talkButton, MotionEvent.ACTION_DOWN);
        AppSetUp.press(page.talkButton, MotionEvent.ACTION_UP);
        assertTrue(FunSDK.DevIsTalking(SN)); // a door lock talks both ways, as its button says
        AppSetUp.press(page.talkButton, MotionEvent.ACTION_DOWN);
        AppSetUp.press(page.talkButton, MotionEvent.ACTION_UP);
        assertFalse(FunSDK.DevIsTalking(SN));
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
