package com.sydevia.activity.playback;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.service.VideoDownLoadService;

import app.util.FileNameUtils;
import app.video.storage.FileStorage;

import convert.ByteConverter;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The SD-card playback screen searches the device's recordings of a day and plays the one picked. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    private static int cameras;
    /** Each test its own camera: the SDK stand-in keeps its cards for the whole run. */
    private final String sn = String.format("0a1b2c3d4e5f6a%02d", cameras++);

    /** Logs in and adds the camera through the SDK, and lists it as the main screen does. */
    private void addCamera() {
        AppSetUp.logIn("viewer", "Secret123");
        AppSetUp.addCurrentDevice(sn, "Hall", 0).isOnline = true; // as the device list marks a camera that answers
        idle();
    }

    /** Opens the screen with the extras the alarm-message page passes (month zero-based). */
    private <T extends android.app.Activity> T open(Class<T> screenClass, int year, int month, int day) {
        return opened(screenClass, new Intent().putExtra("year", year).putExtra("month", month).putExtra("day", day)
                .putExtra("hour", 10).putExtra("min", 0).putExtra("sec", 0)
                .putExtra("devId", sn).putExtra("devType", 21).putExtra("is_activity_destroy_sleep_dev", true)).get();
    }

    private static <T extends android.app.Activity> ActivityController<T> opened(Class<T> screenClass, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(screenClass, intent).setup();
        idle();
        return screen;
    }

    /** The phone turned sideways and upright again (the screen declares configChanges): its video fills the 1280x720 screen, then is as wide as the screen above the rest. */
    private static void turnsToFullScreenAndBack(ActivityController<?> screen, int video) {
        View shown = screen.get().findViewById(video);
        for (String turned : new String[]{"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turned);
            screen.configurationChange();
            AppSetUp.idleSecond(); // laid out
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(shown.isShown() && at[0] == 0 && at[1] == 0);
            assertEquals(turned.equals("+land") ? 1280 : 720, shown.getWidth());
            assertEquals(turned.equals("+land") ? 720 : 540, shown.getHeight()); // upright: 4:3
        }
    }

    /** Places a record file of that day of Dec 2026 on the camera's card, from..to in hours:minutes. */
    private void putRecord(int day, int fromH, int fromM, int toH, int toM) {
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        SDK_SYSTEM_TIME[] times = {file.st_3_beginTime, file.st_4_endTime};
        int[][] hm = {{fromH, fromM}, {toH, toM}};
        for (int i = 0; i < 2; i++) {
            times[i].st_0_year = 2026;
            times[i].st_1_month = 12;
            times[i].st_2_day = day;
            times[i].st_4_hour = hm[i][0];
            times[i].st_5_minute = hm[i][1];
        }
        FunSDK.DevPutRecordFile(sn, ByteConverter.objToBytes(file));
    }

    /** Where the SDK stand-in was asked to start playing the record. */
    private static H264_DVR_FINDINFO.H264_DVR_TIME playStart(int playHandle) {
        H264_DVR_FINDINFO asked = new H264_DVR_FINDINFO();
        ByteConverter.bytesToObjs(asked, FunSDK.MediaGetRecordPlayInfo(playHandle));
        return asked.st_2_startTime;
    }

    @Test
    public void foundRecordsAreListedAndAPickedOneIsPlayed() {
        addCamera();
        putRecord(18, 8, 0, 8, 30);
        putRecord(18, 10, 0, 10, 20);

        PlayBackActivity screen = open(PlayBackActivity.class, 2026, 11, 18);

        assertEquals(2, screen.fileFragment.adapter.getCount());
        assertEquals("10:00:00 - 10:20:00", screen.fileFragment.adapter.getItem(1));
        assertEquals(5, screen.timeFragment.getRecordData().countRecordCells());
        screen.fileFragment.listView.performItemClick(null, 1, 1);
        idle();
        H264_DVR_FINDINFO.H264_DVR_TIME start = playStart(screen.player.playerInfo.playHandle);
        assertEquals(10, start.st_3_dwHour);
        assertEquals(18, start.st_2_dwDay);
    }

    @Test
    public void aDayWithoutRecordsJumpsToTheMonthsLatestRecordedDay() {
        addCamera();
        putRecord(3, 9, 0, 9, 10);
        putRecord(5, 7, 0, 7, 10);

        PlayBackActivity screen = open(PlayBackActivity.class, 2026, 11, 18);

        assertEquals(5, screen.calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, screen.fileFragment.adapter.getCount());
        assertEquals("07:00:00 - 07:10:00", screen.fileFragment.adapter.getItem(0));
    }

    @Test
    public void aMonthWithoutRecordsShowsTheEmptyNotice() {
        addCamera();

        PlayBackActivity screen = open(PlayBackActivity.class, 2026, 11, 18);

        assertTrue(ShadowToast.showedToast("Video_Not_Found"));
        assertEquals(0, screen.fileFragment.adapter.getCount());
        assertEquals(0, screen.timeFragment.getRecordData().countRecordCells());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    /** For a camera with upright video (is_portrait_video) the app opens the portrait screen: it lists and plays alike. */
    @Test
    public void portraitScreenListsTheDayAndPlaysThePickedRecord() {
        addCamera();
        putRecord(18, 8, 0, 8, 30);
        putRecord(18, 10, 0, 10, 20);

        PlayBackPortraitActivity screen = open(PlayBackPortraitActivity.class, 2026, 11, 18);

        assertEquals("10:00:00 - 10:20:00", screen.getFileFragment.adapter.getItem(1));
        assertEquals(5, screen.timeFragment.getRecordData().countRecordCells());
        screen.getFileFragment.listView.performItemClick(null, 1, 1);
        idle();
        assertEquals(10, playStart(screen.player.playerInfo.playHandle).st_3_dwHour);
    }

    /** On the portrait screen, unchecking the regular box of the two checked leaves the day's records of the alarm box's types. */
    @Test
    public void portraitScreenUncheckingTheRegularBoxListsTheAlarmTypesOnly() {
        addCamera();
        AppSetUp.putRecord(sn, 0, 17, 7); // a type the regular box searches
        AppSetUp.putRecord(sn, 0, 12, 9); // a type the alarm box searches
        Calendar today = Calendar.getInstance();
        PlayBackPortraitActivity screen = open(PlayBackPortraitActivity.class, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, screen.getFileFragment.adapter.getCount());

        AppSetUp.tap(screen.regularRecordCheck);

        assertFalse(screen.regularRecordCheck.isChecked());
        assertEquals(1, screen.getFileFragment.adapter.getCount());
        assertEquals("09:00:00 - 09:20:00", screen.getFileFragment.adapter.getItem(0));
    }

    /** The cloud playback screen, opened as the device list opens it, finds nothing without cloud storage bought. */
    @Test
    public void cloudPlaybackWithoutCloudStorageShowsTheEmptyNotice() {
        addCamera();

        CloudPlayBackActivity screen = Robolectric.buildActivity(CloudPlayBackActivity.class,
                new Intent().putExtra("devId", sn).putExtra("chnId", 0)).setup().get();
        idle();

        assertTrue(ShadowToast.showedToast("Video_Not_Found"));
        assertEquals(0, screen.fileFragment.adapter.getCount());
        assertEquals(View.GONE, screen.progressSb.getVisibility());
    }

    /** Turned sideways, the card's playback (opened as the alarm-message page opens it) shows its video full screen, and upright again above the list. */
    @Test
    public void playbackTurnedSidewaysShowsItsVideoFullScreen() {
        addCamera();
        turnsToFullScreenAndBack(opened(PlayBackActivity.class, new Intent().putExtra("year", 2026).putExtra("month", 11).putExtra("day", 18)
                .putExtra("devId", sn).putExtra("devType", 21).putExtra("is_activity_destroy_sleep_dev", true)), R.id.layout_wnd);
    }

    /** Turned sideways by its full-screen button, the card's playback shows its title and control bars over the video; play/pause answers a finger, and so does exit, which turns it upright. */
    @Test
    public void sidewaysItsBarsAnswerAFinger() {
        addCamera();
        putRecord(18, 8, 0, 8, 30);
        ActivityController<PlayBackActivity> playback = opened(PlayBackActivity.class, new Intent().putExtra("year", 2026).putExtra("month", 11)
                .putExtra("day", 18).putExtra("devId", sn).putExtra("devType", 21).putExtra("is_activity_destroy_sleep_dev", true));
        PlayBackActivity screen = playback.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        AppSetUp.tap(screen.fileFragment.listView.getChildAt(0)); // the record plays
        AppSetUp.idleSecond();

        AppSetUp.tap(screen.fullButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        playback.configurationChange();
        AppSetUp.idleSecond();
        assertTrue(screen.titleBarScr.isShown());
        int state = screen.player.getPlayState();
        AppSetUp.tap(screen.stopScrButton);
        assertNotEquals(state, screen.player.getPlayState());
        AppSetUp.tap(screen.fullScrButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    /** A record paused with a finger stays paused when the calendar, opened from the title bar, closes without a day picked. */
    @Test
    public void aPausedRecordStaysPausedWhenTheCalendarClosesWithoutADay() {
        addCamera();
        putRecord(18, 8, 0, 8, 30);
        PlayBackActivity screen = open(PlayBackActivity.class, 2026, 11, 18);
        AppSetUp.tap(screen.fileFragment.listView.getChildAt(0));
        AppSetUp.idleSecond(); // the list's click comes after the finger's press shows
        assertEquals(0, screen.player.getPlayState());
        AppSetUp.tap(screen.stopButton);
        assertNotEquals(0, screen.player.getPlayState());
        screen.titleBar.getRightBtn().performClick();
        android.app.Dialog calendar = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(calendar.isShowing());
        calendar.cancel(); // the back key
        idle();
        assertNotEquals(0, screen.player.getPlayState());
    }

    /** Of the day's two records, the second is picked with a finger and plays. */
    @Test
    public void theSecondRecordIsPickedWithAFinger() {
        addCamera();
        AppSetUp.putRecord(sn, 0, 0, 7);
        AppSetUp.putRecord(sn, 0, 0, 9);
        Calendar today = Calendar.getInstance();
        PlayBackActivity screen = open(PlayBackActivity.class, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        AppSetUp.tap(screen.fileFragment.listView.getChildAt(1));
        AppSetUp.idleSecond(); // a list's click waits for its pressed look
        assertEquals(9, playStart(screen.player.playerInfo.playHandle).st_3_dwHour);
    }

    /** Turned sideways, the cloud's playback (opened as the device list opens it) shows its video full screen, and upright again above the list. */
    @Test
    public void cloudPlaybackTurnedSidewaysShowsItsVideoFullScreen() {
        addCamera();
        turnsToFullScreenAndBack(opened(CloudPlayBackActivity.class, new Intent().putExtra("devId", sn).putExtra("chnId", 0)), R.id.layout_wnd);
    }

    /** A record picked for download from the card: the download service asks the device for it and it lands in the app's record folder. */
    @Test
    public void downloadedRecordLandsInTheRecordFolder() {
        addCamera();
        putRecord(18, 8, 0, 8, 30);
        PlayBackActivity screen = open(PlayBackActivity.class, 2026, 11, 18);

        screen.downloadScrButton.performClick();
        screen.fileFragment.listView.performItemClick(null, 0, 0);
        H264_DVR_FILE_DATA file = screen.fileFragment.fileAt(0);
        screen.findViewById(R.id.edit_download).performClick();
        assertEquals(DownloadTaskActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildService(VideoDownLoadService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        idle();

        File saved = new File(MyApplication.createRecordDir(sn), FileNameUtils.buildRecordFileNameDefault(sn, file, 0, false));
        assertTrue(saved.length() > 0);
    }

    /** The notice, tapped with a finger, opens the file the player last wrote (not empty) as a picture or video. */
    private static void noticeOpens(PlayBackActivity screen, String type) {
        assertTrue(new File(screen.lastFilePath).length() > 0);
        idle(); // laid out, so the finger scrolls the column to it (it sits below the record list)
        AppSetUp.tap(screen.noticeLayout);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals(type, shown.getType());
        assertTrue(shown.getData().getPath().endsWith(new File(screen.lastFilePath).getName()));
    }

    /** Each of the day's two records, played, is captured and clipped with a finger, each notice opening its file, and its sound toggled by the voice button (a record's play reports its first frames). */
    @Test
    public void eachPlayingRecordIsCapturedClippedAndHeard() throws Exception {
        AppSetUp.forgetInstance(FileStorage.class); // the folders of this run's app, not an earlier test's
        addCamera();
        putRecord(18, 8, 0, 8, 30);
        putRecord(18, 10, 0, 10, 20);
        PlayBackActivity screen = open(PlayBackActivity.class, 2026, 11, 18);
        for (int row = 0; row < 2; row++) {
            AppSetUp.tap(screen.fileFragment.listView.getChildAt(row));
            AppSetUp.idleSecond(); // the list's click comes after the finger's press shows
            assertEquals(row == 0 ? 8 : 10, playStart(screen.player.getPlayHandle()).st_3_dwHour);
            AppSetUp.tap(screen.takePhotoButton);
            assertTrue(screen.lastFilePath.endsWith(".jpg") && screen.noticeLayout.isShown());
            noticeOpens(screen, "image/*");
            AppSetUp.tap(screen.montageRing); // start cutting
            AppSetUp.waitFor(screen.player::isRecordingLong);
            AppSetUp.tap(screen.montageRing); // stop
            assertTrue(screen.lastFilePath.endsWith(".mp4"));
            noticeOpens(screen, "video/*");
            boolean heard = screen.player.isSoundOn();
            AppSetUp.tap(screen.voiceButton);
            assertEquals(!heard, screen.player.isSoundOn());
            assertEquals(heard ? 0 : 1, screen.voiceButton.getBtnValue());
        }
    }
}
