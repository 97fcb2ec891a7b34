package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.AppSetUp;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.dialog.BaseBottomDialog;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.widget.SortPlaybackRecyclerView;

import app.binding.PlaybackFilterBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Live view's playback tab (a camera tapped on the main list): its days, filter, edit menu and card/cloud switch. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackFragmentTest {

    private static int cameras;
    /** Each test its own account and camera: the SDK stand-in keeps their cards for the whole run. */
    private final String sn = String.format("0123456789abce%02d", cameras++);

    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.pauseFrames();
    }

    /** The app runs on until what it asked last is answered (before the next test's account logs in). */
    @After
    public void leave() {
        AppSetUp.idleSecond();
        AppSetUp.idleSecond();
    }

    private void putRecord(int daysAgo, int type, int hour) {
        AppSetUp.putRecord(sn, daysAgo, type, hour);
    }

    /** Logs in, opens the camera's live view from the main list and its playback tab. */
    private PlayBackFragment openPlaybackTab() {
        AppSetUp.logIn("alice" + sn, "Secret123");
        AppSetUp.addToAccount(sn, "Front door", 0);
        MonitorActivity screen = AppSetUp.openLiveView(AppSetUp.tapFirstDevice());
        screen.bottomFragment.tvPlayback.performClick();
        AppSetUp.idleSecond();
        return screen.bottomFragment.playBackFragment;
    }

    /** The begin hours of the records the tab lists, once a worker thread posted the list expected. */
    private static String listed(PlayBackFragment tab, String expected) {
        SortPlaybackRecyclerView list = tab.binding.sortPlaybackRecyclerView;
        List<Integer> hours = new ArrayList<>();
        AppSetUp.idleClockUntil(() -> {
            hours.clear();
            list.fileList.forEach(file -> hours.add(file.st_3_beginTime.st_4_hour));
            return hours.toString().equals(expected);
        });
        return hours.toString();
    }

    private static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static String shownDay(PlayBackFragment tab) {
        return tab.binding.tvDateSelect.getText().toString();
    }

    @Test
    public void theArrowsAndTheCalendarReachOtherDays() {
        putRecord(0, 0, 8);
        putRecord(2, 0, 10);
        PlayBackFragment tab = openPlaybackTab();
        assertEquals("[8]", listed(tab, "[8]"));

        tab.binding.ivDateLeft.performClick();
        assertEquals("[]", listed(tab, "[]")); // yesterday: none
        assertEquals(day(1), shownDay(tab));
        assertFalse(tab.loading);
        tab.binding.ivDateLeft.performClick();
        assertEquals("[10]", listed(tab, "[10]"));
        assertEquals(day(2), shownDay(tab));
        tab.binding.ivDateRight.performClick();
        assertEquals("[]", listed(tab, "[]"));
        tab.binding.ivDateRight.performClick();
        assertEquals("[8]", listed(tab, "[8]"));

        tab.binding.tvDateSelect.performClick(); // the calendar: a day picked in it
        SimpleDialog calendar = (SimpleDialog) ShadowDialog.getLatestDialog();
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DAY_OF_MONTH, -2);
        calendar.listener.onDateSelected(calendar.type, picked.getTime(), calendar.devId, calendar.chnId);
        assertEquals("[10]", listed(tab, "[10]"));
        assertEquals(day(2), shownDay(tab));
    }

    @Test
    public void aMonthWithoutRecordsShowsTodayAndEndsTheLoading() {
        PlayBackFragment tab = openPlaybackTab();
        AppSetUp.idleClockUntil(() -> shownDay(tab).equals(day(0))); // the month searched
        assertEquals(day(0), shownDay(tab));
        assertFalse(tab.loading);
        assertEquals("[]", listed(tab, "[]"));
    }

    @Test
    public void theFilterListsOnlyTheAlarmsRecords() {
        putRecord(0, 0, 8);
        putRecord(0, 7, 10); // an alarm's record
        PlayBackFragment tab = openPlaybackTab();
        assertEquals("[10, 8]", listed(tab, "[10, 8]"));

        tab.binding.ivFilter.performClick();
        AppSetUp.idleSecond();
        PlaybackFilterBinding filter = (PlaybackFilterBinding) ((BaseBottomDialog<?>) tab.getChildFragmentManager().findFragmentByTag("filter")).getBinding();
        filter.clPlayBackAlarmVideo.performClick();
        filter.tvFilterConfirm.performClick();
        assertEquals("[10]", listed(tab, "[10]"));
    }

    /** The screen made again from its saved state with the filter open (as after a restore): it comes back, the filter that lost its tab closed. */
    @Test
    public void theScreenMadeAgainWithTheFilterOpenComesBackWithoutIt() {
        AppSetUp.logIn("alice" + sn, "Secret123");
        AppSetUp.addToAccount(sn, "Front door", 0);
        Intent live = shadowOf(AppSetUp.tapFirstDevice()).getNextStartedActivity();
        ActivityController<MonitorActivity> screen = Robolectric.buildActivity(MonitorActivity.class, live).setup();
        AppSetUp.idleSecond();
        screen.get().bottomFragment.tvPlayback.performClick();
        AppSetUp.idleSecond();
        PlayBackFragment tab = screen.get().bottomFragment.playBackFragment;
        tab.binding.ivFilter.performClick();
        AppSetUp.idleSecond();
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("filter") instanceof BaseBottomDialog);
        Bundle state = new Bundle();
        screen.saveInstanceState(state).pause().stop().destroy();

        MonitorActivity again = Robolectric.buildActivity(MonitorActivity.class, live).setup(state).get();
        AppSetUp.idleSecond();
        for (Fragment bottom : again.getSupportFragmentManager().getFragments()) {
            for (Fragment tabAgain : bottom.getChildFragmentManager().getFragments()) {
                assertNull(tabAgain.getChildFragmentManager().findFragmentByTag("filter"));
            }
        }
    }

    @Test
    public void theEditMenuDownloadsThePickedRecord() {
        putRecord(0, 0, 8);
        putRecord(0, 0, 10);
        PlayBackFragment tab = openPlaybackTab();
        SortPlaybackRecyclerView list = tab.binding.sortPlaybackRecyclerView;
        assertEquals("[10, 8]", listed(tab, "[10, 8]"));

        tab.binding.ivEditMenu.performClick();
        list.measure(1000, 2000); // frames are paused: lay the rows out as a frame would
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // 10:00, its record, 08:00, its record
        tab.binding.tvDownload.performClick();
        List<Integer> downloads = new ArrayList<>();
        for (Intent started; (started = shadowOf(tab.getActivity()).getNextStartedService()) != null; ) {
            if (VideoDownLoadService.class.getName().equals(started.getComponent().getClassName())) {
                DownloadInfo<?> info = (DownloadInfo<?>) started.getSerializableExtra("download_info");
                downloads.add(((H264_DVR_FILE_DATA) info.obj).st_3_beginTime.st_4_hour);
            }
        }
        assertEquals("[8]", downloads.toString()); // the picked record only
        assertEquals(DownloadTaskActivity.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A record picked on one day stays picked on the next; there "All" picks that day's record too, though both days hold one. */
    @Test
    public void allPicksTheShownDaysRecordsAfterAPickOnAnotherDay() {
        putRecord(0, 0, 8);
        putRecord(1, 0, 10);
        PlayBackFragment tab = openPlaybackTab();
        SortPlaybackRecyclerView list = tab.binding.sortPlaybackRecyclerView;
        assertEquals("[8]", listed(tab, "[8]"));

        tab.binding.ivEditMenu.performClick();
        list.measure(1000, 2000); // frames are paused: lay the rows out as a frame would
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // 08:00, its record
        tab.binding.ivDateLeft.performClick();
        assertEquals("[10]", listed(tab, "[10]"));
        tab.binding.tvAllSelect.performClick();
        tab.binding.tvDownload.performClick();

        List<Integer> downloads = new ArrayList<>();
        for (Intent started; (started = shadowOf(tab.getActivity()).getNextStartedService()) != null; ) {
            if (VideoDownLoadService.class.getName().equals(started.getComponent().getClassName())) {
                DownloadInfo<?> info = (DownloadInfo<?>) started.getSerializableExtra("download_info");
                downloads.add(((H264_DVR_FILE_DATA) info.obj).st_3_beginTime.st_4_hour);
            }
        }
        assertTrue(downloads.toString(), downloads.contains(10));
    }

    @Test
    public void theCloudSwitchListsTheCloudsRecordsOfTheDay() {
        putRecord(0, 0, 8);
        PlayBackFragment tab = openPlaybackTab();
        assertEquals("[8]", listed(tab, "[8]"));

        tab.binding.ivPlaySDCloud.performClick(); // cloud storage not bought: none
        assertEquals("[]", listed(tab, "[]"));
        assertEquals(1, tab.viewModel.getSourceType());
        assertFalse(tab.loading);
        tab.binding.ivPlaySDCloud.performClick(); // the card again
        assertEquals("[8]", listed(tab, "[8]"));
    }
}
