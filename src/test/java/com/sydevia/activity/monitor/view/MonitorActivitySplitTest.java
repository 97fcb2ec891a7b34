package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.widget.MultiWinLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import videoplay.VideoPlayFragment;

/** Live view of an account with several cameras: the split button shows them all in a grid of four windows. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivitySplitTest {

    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.pauseFrames();
    }

    /** Logs in an account with the cameras, taps the first on the main screen's list and splits its live view. */
    private static MonitorActivity splitLiveView(String account, String... cameras) {
        AppSetUp.logIn(account, "Secret123");
        for (String sn : cameras) {
            AppSetUp.addToAccount(sn, "Camera " + sn, 0);
            FunSDK.DevSetLocalPwd(sn, "admin", "Camera1234"); // a password (an empty one is asked to be set)
        }
        MonitorActivity screen = AppSetUp.openLiveView(AppSetUp.tapFirstDevice());
        screen.findViewById(R.id.bc_monitor_split_src).performClick();
        AppSetUp.idleSecond();
        return screen;
    }

    /** Taps the grid of windows (laid out 1000 x 600) at x, y, taps times in quick succession. */
    private static void tapWindowAt(MultiWinLayout windows, float x, float y, int taps) {
        windows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        windows.layout(0, 0, 1000, 600);
        long now = SystemClock.uptimeMillis();
        for (int tap = 0; tap < taps; tap++, now += 150) {
            windows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            windows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        AppSetUp.idleSecond();
    }

    @Test
    public void fourCamerasPlayInTheGridAndATapSelectsOne() {
        String[] cameras = {"0123456789abc4a0", "0123456789abc4a1", "0123456789abc4a2", "0123456789abc4a3"};
        MonitorActivity screen = splitLiveView("four", cameras);
        assertEquals(4, screen.multiWinLayout2.getViewCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(cameras[i], screen.devices[i].getDeviceSn());
            assertTrue(screen.devices[i].isPlaying());
            assertEquals(1, screen.devices[i].getMediaType()); // the grid plays the sub streams
        }
        tapWindowAt(screen.multiWinLayout2, 750, 450, 1); // the bottom right one
        assertEquals(3, screen.multiWinLayout2.getSelectedId());
        for (VideoPlayFragment window : screen.devices) {
            assertTrue(window.isPlaying());
        }
    }

    @Test
    public void twoCamerasLeaveTwoWindowsEmpty() {
        MonitorActivity screen = splitLiveView("two", "0123456789abc2a0", "0123456789abc2a1");
        assertArrayEquals(new String[]{"0123456789abc2a0", "0123456789abc2a1", null, null}, screen.deviceIds);
        assertTrue(screen.devices[0].isPlaying() && screen.devices[1].isPlaying());
        assertFalse(screen.devices[2].isPlaying() || screen.devices[3].isPlaying());
        tapWindowAt(screen.multiWinLayout2, 750, 100, 1); // the second camera's
        assertEquals(1, screen.multiWinLayout2.getSelectedId());
        assertTrue(screen.devices[0].isPlaying() && screen.devices[1].isPlaying());
    }

    @Test
    public void withAnEmptyWindowSelectedTheSplitButtonGoesBackToOneCamera() {
        MonitorActivity screen = splitLiveView("empty", "0123456789abc3a0", "0123456789abc3a1");
        tapWindowAt(screen.multiWinLayout2, 750, 450, 1); // the bottom right one, empty
        assertEquals(3, screen.multiWinLayout2.getSelectedId());
        screen.findViewById(R.id.bc_monitor_split_src).performClick();
        AppSetUp.idleSecond();
        assertEquals(1, screen.multiWinLayout2.getViewCount());
        assertEquals("0123456789abc3a0", screen.devices[0].getDeviceSn()); // none matches the empty window: the first
        assertTrue(screen.devices[0].isPlaying());
    }

    @Test
    public void aDoubleTapSwitchesBetweenOneWindowAndTheGrid() {
        MonitorActivity screen = splitLiveView("double", "0123456789abc5a0", "0123456789abc5a1", "0123456789abc5a2");
        MultiWinLayout windows = screen.multiWinLayout2;
        tapWindowAt(windows, 750, 450, 2); // the empty bottom right one doesn't fill it
        assertTrue(windows.isMultiMode());
        float[][] at = {{750, 100}, {250, 450}}; // the second camera's window, then the third's
        for (int w = 1; w <= 2; w++) {
            tapWindowAt(windows, at[w - 1][0], at[w - 1][1], 2); // it fills the layout
            assertTrue(windows.isSingleWnd());
            assertEquals(w, windows.getSelectedId());
            assertEquals(1, screen.displayMode);
            for (int i = 0; i < 4; i++) { // only it shows and plays
                assertEquals(i == w ? View.VISIBLE : View.GONE, windows.getChildWindow(i).getVisibility());
                assertEquals(i == w, screen.devices[i].isPlaying());
            }
            tapWindowAt(windows, at[w - 1][0], at[w - 1][1], 2); // the grid again
            assertTrue(windows.isMultiMode());
            assertEquals(4, screen.displayMode);
            for (int i = 0; i < 4; i++) { // all show, the cameras play
                assertEquals(View.VISIBLE, windows.getChildWindow(i).getVisibility());
                assertEquals(i < 3, screen.devices[i].isPlaying());
            }
        }
    }
}
