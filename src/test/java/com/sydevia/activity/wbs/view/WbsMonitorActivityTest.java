package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A base station's cameras on the main screen's list; a tap on one opens its live view. */
@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {

    private static final String SN = "0123456789abcdef";

    private static void idle() {
        AppSetUp.idleSecond();
    }

    /** The list row's channel window i: shown as a channel (state badge) and online (no cover). */
    private static String shown(MultiWinLayout page, int i) {
        View cell = page.getChildWindow(i);
        return (cell.findViewById(R.id.btn_chn_state).getVisibility() == View.VISIBLE ? "channel" : "empty")
                + (cell.findViewById(R.id.view_cover).getVisibility() == View.VISIBLE ? "" : " online");
    }

    @Test
    public void stationWithTwoCamerasShowsBothAndTappedChannelPlays() {
        AppSetUp.pauseFrames();
        AppSetUp.logIn("alice", "Secret123");
        AppSetUp.addToAccount(SN, "Hub", 305201153); // a base station with two cameras paired
        AppSetUp.setConfig(SN, "SystemInfo", "{\"VideoInChannel\":2,\"SerialNo\":\"" + SN + "\"}");
        idle();
        MainActivity main = AppSetUp.openMainScreen();
        idle();
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        View row = list.listView.getChildAt(list.listView.getHeaderViewsCount());
        MultiWinLayout page = (MultiWinLayout) ((android.view.ViewGroup) row.findViewById(R.id.vp_more_chn)).getChildAt(0);

        View cell = page.getChildWindow(1); // tap the second camera
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(); // the station is asked for its channels, then live view opens
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WbsMonitorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("chnId", -1));

        page = (MultiWinLayout) ((android.view.ViewGroup) list.listView.getChildAt(list.listView.getHeaderViewsCount())
                .findViewById(R.id.vp_more_chn)).getChildAt(0);
        assertEquals("channel online", shown(page, 0));
        assertEquals("channel online", shown(page, 1));
        assertEquals("empty", shown(page, 2));

        WbsMonitorActivity screen = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();
        assertTrue(screen.window.isPlaying()); // the stand-in reported the stream's frames
        assertEquals(Integer.valueOf(1), FunSDK.MediaGetPlayChannel(screen.window.getDeviceInfo().playHandle));
    }
}
