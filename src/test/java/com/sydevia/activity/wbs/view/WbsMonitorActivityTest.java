package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.DataCenter;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SortPlaybackRecyclerView;

import convert.ByteConverter;
import light.LightController;
import ui.adapter.ButtonGridAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A base station's cameras on the main screen's list; a tap on one opens its live view. */
@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {

    private static int stations;
    /** Each test its own account and station: the SDK stand-in keeps them for the whole run. */
    private final String sn = String.format("0123456789abcd%02d", stations++);

    private MainActivity main;
    private DeviceFragment list;
    private ActivityController<WbsMonitorActivity> live;

    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.pauseFrames();
    }

    /** The user leaves the live view, and the app runs on until what it asked last is answered (before the next test's account logs in). */
    @After
    public void leave() {
        if (live != null) {
            live.pause().stop().destroy();
        }
        idle();
    }

    private static void idle() {
        AppSetUp.idleSecond();
    }

    /** The live view, started with the intent the list sent. */
    private WbsMonitorActivity open(Intent intent) {
        live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup();
        return live.get();
    }

    /** The list row's channel window i: shown as a channel (state badge) and online (no cover). */
    private static String shown(MultiWinLayout page, int i) {
        View cell = page.getChildWindow(i);
        return (cell.findViewById(R.id.btn_chn_state).getVisibility() == View.VISIBLE ? "channel" : "empty")
                + (cell.findViewById(R.id.view_cover).getVisibility() == View.VISIBLE ? "" : " online");
    }

    /** The channel windows of the list row of the station. */
    private MultiWinLayout page() {
        View row = list.listView.getChildAt(list.listView.getHeaderViewsCount());
        return (MultiWinLayout) ((ViewGroup) row.findViewById(R.id.vp_more_chn)).getChildAt(0);
    }

    /** Logs in with a station of two cameras, opens the main screen and taps the second camera on the list; the live view's intent. */
    private Intent tapSecondCamera() {
        showStation();
        return tapCamera(1);
    }

    /** Logs in with a station of two cameras and opens the main screen, its list. */
    private void showStation() {
        AppSetUp.logIn("alice" + sn, "Secret123");
        AppSetUp.addToAccount(sn, "Hub", 305201153); // a base station with two cameras paired
        AppSetUp.setConfig(sn, "SystemInfo", "{\"VideoInChannel\":2,\"SerialNo\":\"" + sn + "\"}");
        AppSetUp.pairCamera(sn);
        AppSetUp.pairCamera(sn);
        idle();
        main = AppSetUp.openMainScreen();
        idle();
        idle(); // the list, then its devices' states
        list = (DeviceFragment) main.deviceFragment;
    }

    /** Taps the camera's window on the station's list row; the live view's intent. */
    private Intent tapCamera(int i) {
        View cell = page().getChildWindow(i);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(); // the station is asked for its channels, then live view opens
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void stationWithTwoCamerasShowsBothAndTappedChannelPlays() {
        Intent intent = tapSecondCamera();
        assertEquals(WbsMonitorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("chnId", -1));

        assertEquals("channel online", shown(page(), 0));
        assertEquals("channel online", shown(page(), 1));
        assertEquals("empty", shown(page(), 2));

        WbsMonitorActivity screen = open(intent);
        idle();
        assertTrue(screen.window.isPlaying()); // the stand-in reported the stream's frames
        assertEquals(Integer.valueOf(1), FunSDK.MediaGetPlayChannel(screen.window.getDeviceInfo().playHandle));
    }

    @Test
    public void everyTapOnAChannelOpensIt() {
        showStation();
        assertEquals(0, tapCamera(0).getIntExtra("chnId", -1)); // the first, selected from the start
        assertEquals(0, tapCamera(0).getIntExtra("chnId", -1)); // the one opened last
    }

    /** Places a record of today at hour:00 on the station's card for the channel. */
    private void putRecord(int channel, int hour) {
        Calendar today = Calendar.getInstance();
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        file.st_0_ch = channel;
        for (SDK_SYSTEM_TIME time : new SDK_SYSTEM_TIME[]{file.st_3_beginTime, file.st_4_endTime}) {
            time.st_0_year = today.get(Calendar.YEAR);
            time.st_1_month = today.get(Calendar.MONTH) + 1;
            time.st_2_day = today.get(Calendar.DAY_OF_MONTH);
            time.st_4_hour = hour;
        }
        file.st_4_endTime.st_5_minute = 30;
        FunSDK.DevPutRecordFile(sn, ByteConverter.objToBytes(file));
    }

    @Test
    public void aSecondChannelsPlaybackTabListsAndPlaysItsOwnRecords() {
        putRecord(0, 7);
        putRecord(1, 9);
        WbsMonitorActivity screen = open(tapSecondCamera());
        idle();
        assertEquals(1, DataCenter.getInstance().getCurrentChannel());
        screen.findViewById(R.id.tv_playback).performClick();
        idle();
        SortPlaybackRecyclerView records = screen.findViewById(R.id.sortPlaybackRecyclerView);
        AppSetUp.idleClockUntil(() -> records.fileList.size() == 1); // a worker thread posts the list
        assertEquals(1, records.fileList.get(0).st_0_ch);
        records.measure(1000, 2000); // frames are paused: lay the rows out as a frame would
        records.layout(0, 0, 1000, 2000);
        records.findViewHolderForAdapterPosition(1).itemView.performClick(); // 09:00, its record
        idle();
        H264_DVR_FINDINFO asked = new H264_DVR_FINDINFO();
        ByteConverter.bytesToObjs(asked, FunSDK.MediaGetRecordPlayInfo(screen.recordPlayer.playerInfo.playHandle));
        assertEquals(9, asked.st_2_startTime.st_3_dwHour);
        assertEquals(1, asked.st_0_nChannelN0);

        screen.findViewById(R.id.ivSelectChannel).performClick(); // the page's channel picker: the first camera
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        channels.measure(1000, 1000);
        channels.layout(0, 0, 1000, 1000);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppSetUp.idleClockUntil(() -> records.fileList.get(0).st_0_ch == 0);
        assertEquals(7, records.fileList.get(0).st_3_beginTime.st_4_hour);
        PlayBackFragment tab = (PlayBackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wbs_monitor_bottom).getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof PlayBackFragment).findFirst().get();
        assertNull(tab.viewModel.getSelectedFile()); // the other channel's record played is forgotten

        screen.findViewById(R.id.tv_monitor).performClick(); // live again: the panel selects the channel's window
        idle();
        assertTrue(screen.window.isPlaying());
        assertEquals(Integer.valueOf(1), FunSDK.MediaGetPlayChannel(screen.window.getDeviceInfo().playHandle));
    }

    @Test
    public void aChannelsZoomAndLightShowOnceItsAbilitiesComeAndActOnTheChannel() {
        Intent intent = tapSecondCamera();
        AppSetUp.setConfig(sn, "SystemFunction", "{\"OtherFunction\":{\"SupportPTZDirectionControl\":true,\"SupportCameraWhiteLight\":true}}");
        AppSetUp.setConfig(sn, "bypass@SystemFunction.[1]", "{\"OtherFunction\":{\"SupportBallTelescopic\":true,\"SupportCameraWhiteLight\":true}}"); // the second camera: a zoom lens and a light
        AppSetUp.setConfig(sn, "Dev.LP4GLedParameter", "{\"Type\":1,\"Brightness\":3}");
        WbsMonitorActivity screen = open(intent);
        idle();
        WbsMonitorFragment panel = (WbsMonitorFragment) screen.bottomFragment.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof WbsMonitorFragment).findFirst().get();
        AppSetUp.idleClockUntil(() -> panel.functionAdapter.findItem(1) != null); // the channel's abilities came after the panel was built
        RecyclerView grid = panel.functionList;
        grid.measure(1000, 1000); // frames are paused: lay the buttons out as a frame would
        grid.layout(0, 0, 1000, 1000);
        List<ButtonGridAdapter.ItemData2> items = panel.functionAdapter.items;
        ((ButtonGridAdapter.ButtonHolder) grid.findViewHolderForAdapterPosition(items.indexOf(panel.functionAdapter.findItem(2)))).getButton().performClick(); // PTZ
        idle();
        assertTrue(panel.zoomInButton.isShown());
        assertTrue(panel.focusInButton.isShown());
        AppSetUp.press(panel.zoomInButton, MotionEvent.ACTION_DOWN);
        assertArrayEquals(new int[]{9, 0, 1}, FunSDK.DevLastPTZControl(sn)); // the second camera zooms in while held
        AppSetUp.press(panel.zoomInButton, MotionEvent.ACTION_UP);
        assertArrayEquals(new int[]{9, 1, 1}, FunSDK.DevLastPTZControl(sn)); // and stops when let go

        ((ButtonGridAdapter.ButtonHolder) grid.findViewHolderForAdapterPosition(items.indexOf(panel.functionAdapter.findItem(1)))).getButton().performClick(); // the light
        idle();
        LightController light = (LightController) screen.window.getExtraController();
        assertEquals(light.contentView, ((ViewGroup) screen.findViewById(R.id.fragment_monitor_light)).getChildAt(0));
        assertEquals("Infrared light", light.modeItem.getRightText()); // as the station keeps it

        light.modeItem.performClick();
        idle();
        AppSetUp.pickNumber(screen, 1);
        idle(); // the picker goes, and with it the frame that held the looper
        assertEquals(2, AppSetUp.configValue(sn, "Dev.LP4GLedParameter", -1).getIntValue("Type")); // white light
    }

    @Test
    public void theFilesButtonOpensTheMediaOfTheChannelShown() {
        WbsMonitorActivity screen = open(tapSecondCamera());
        idle();
        WbsMonitorFragment panel = (WbsMonitorFragment) screen.bottomFragment.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof WbsMonitorFragment).findFirst().get();
        RecyclerView grid = panel.functionList;
        grid.measure(1000, 1000); // frames are paused: lay the buttons out as a frame would
        grid.layout(0, 0, 1000, 1000);
        ((ButtonGridAdapter.ButtonHolder) grid.findViewHolderForAdapterPosition(panel.functionAdapter.items.indexOf(panel.functionAdapter.findItem(18)))).getButton().performClick(); // files
        idle();

        Intent media = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceMediaActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(1, media.getIntExtra("chnId", -1)); // the second camera's channel, not the station's channel count
    }

    @Test
    public void turnedSidewaysTheChannelOrItsClipFillsTheScreenAndUprightComesBack() {
        putRecord(1, 9);
        WbsMonitorActivity screen = open(tapSecondCamera());
        idle();
        turn(screen, R.id.wbs_monitor_video);
        screen.findViewById(R.id.tv_playback).performClick();
        idle();
        SortPlaybackRecyclerView records = screen.findViewById(R.id.sortPlaybackRecyclerView);
        AppSetUp.idleClockUntil(() -> records.fileList.size() == 1);
        records.measure(1000, 2000); // frames are paused: lay the rows out as a frame would
        records.layout(0, 0, 1000, 2000);
        records.findViewHolderForAdapterPosition(1).itemView.performClick(); // the clip plays
        idle();
        turn(screen, R.id.wbs_playback_video);
    }

    /** Turns the phone sideways, where the video that shows fills the screen and the panels go, and upright again. */
    private void turn(WbsMonitorActivity screen, int shown) {
        View panels = screen.findViewById(R.id.wbs_monitor_bottom), video = screen.findViewById(shown);
        RuntimeEnvironment.setQualifiers("+land");
        live.configurationChange();
        assertTrue(video.isShown());
        assertEquals(View.GONE, panels.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+port");
        live.configurationChange();
        assertEquals(View.VISIBLE, panels.getVisibility());
        assertTrue(video.isShown() && video.getLayoutParams().height > 0);
    }

    /** The views under root that show and listen to taps or touches. */
    private static void controls(View root, List<View> found) {
        if (!root.isShown()) {
            return;
        }
        if (root.hasOnClickListeners() || shadowOf(root).getOnTouchListener() != null) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            controls(((ViewGroup) root).getChildAt(i), found);
        }
    }

    @Test
    public void everyControlOfAChannelsPanelsTakesItsTap() {
        Intent intent = tapSecondCamera(); // a channel with PTZ, light and tracking, so their controls show too
        AppSetUp.setConfig(sn, "SystemFunction", "{\"OtherFunction\":{\"SupportPTZDirectionControl\":true,\"SupportCameraWhiteLight\":true,"
                + "\"SupportDetectTrack\":true,\"SupportSetDetectTrackWatchPoint\":true,\"SupportBallTelescopic\":true}}");
        WbsMonitorActivity screen = open(intent);
        idle();
        Set<View> tapped = new HashSet<>();
        for (int tab : new int[]{R.id.tv_monitor, R.id.tv_playback, R.id.tv_alarm_msg}) {
            screen.findViewById(tab).performClick();
            idle();
            List<View> untapped = new ArrayList<>();
            do { // a tap may show further controls: tap each once, until none is left
                for (View control : untapped) {
                    tapped.add(control);
                    if (control.hasOnClickListeners()) {
                        control.performClick();
                    } else {
                        AppSetUp.press(control, MotionEvent.ACTION_DOWN);
                        AppSetUp.press(control, MotionEvent.ACTION_UP);
                    }
                    idle();
                }
                View panels = screen.findViewById(R.id.wbs_monitor_bottom);
                panels.measure(1000, 2000); // frames are paused: lay the panels out as a frame would
                panels.layout(0, 0, 1000, 2000);
                untapped.clear();
                controls(panels, untapped);
                untapped.removeAll(tapped);
            } while (!untapped.isEmpty());
        }
        assertTrue(tapped.size() > 28); // the tabs, the function grid, PTZ flip and mirror, speeds, talk, the lists' days
    }
}
