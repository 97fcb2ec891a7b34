package com.sydevia.activity.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;

import common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A peephole door lock (type 26) tapped on the main screen's list opens its own live view: the video over the door lock page, whose talk button talks to the door. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMonitorActivityTest {

    private static int locks;
    /** Each test its own account and lock: the SDK stand-in keeps them for the whole run. */
    private final String sn = String.format("0123456789abce%02d", locks++);

    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.pauseFrames();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
    }

    /** Logs in with the peephole, taps it on the main screen's list and opens the screen it starts. */
    private <T extends DoorLockMonitorActivity> T tapLock(Class<T> screen) {
        AppSetUp.logIn("alice" + sn, "Secret123");
        AppSetUp.addToAccount(sn, "Front door", 26);
        T lock = AppSetUp.startNext(AppSetUp.tapFirstDevice(), screen);
        AppSetUp.idleSecond(); // the stream opens
        return lock;
    }

    /** Holds the talk button: the door hears the phone while it is held. */
    private void holdToTalk(View talk) {
        AppSetUp.press(talk, MotionEvent.ACTION_DOWN);
        assertTrue(FunSDK.DevIsTalking(sn));
        AppSetUp.press(talk, MotionEvent.ACTION_UP);
        assertFalse(FunSDK.DevIsTalking(sn));
    }

    @Test
    public void thePeepholePlaysOverItsLockPageWhoseTalkButtonTalksToTheDoor() {
        DoorLockMonitorActivity screen = tapLock(DoorLockMonitorActivity.class);
        assertTrue(screen.window.isPlaying());
        DoorLockFragment page = (DoorLockFragment) screen.lockPage;
        assertEquals(sn, page.devId);
        holdToTalk(page.talkButton);
    }

    @Test
    public void aPeepholeWithUprightVideoOpensThePortraitScreen() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_portrait_video" + sn, true);
        DoorLockMonitorPortraitActivity screen = tapLock(DoorLockMonitorPortraitActivity.class);
        assertTrue(screen.window.isPlaying());
        DoorLockPortraitFragment page = (DoorLockPortraitFragment) screen.lockPage;
        assertEquals(sn, page.devId);
        holdToTalk(page.talkButton);
    }
}
