/*
 * Robolectric tests of files that reach the app, plus a check of the community page. A share from
 * another app starts the launcher WelcomePageActivity with the shared intent, and the launcher
 * moves on to ReceiveFileActivity. A tip dialog on that page reports the outcome; its OK sends a
 * logged-in user to MainActivity, and otherwise leads to login. Records picked in playback are
 * downloaded by VideoDownLoadService and shown in DownloadTaskActivity. The test feeds the service
 * each start request that playback made, and a broadcast receiver collects the states reported for
 * the first row. Before every test the tap guard is reset and the account server is started.
 */
package com.sydevia.activity;

import static com.sydevia.AppSetUp.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.service.VideoDownLoadService;

import convert.ByteConverter;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Files that reach the app: one another app shares with it, recordings downloaded from a camera; and the community page. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFilesAndDownloadsTest {

    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.startAccountServer();
    }

    /** Another app's share starts the launcher with its intent; the page the launcher goes on to. */
    private static ReceiveFileActivity share(Intent shared) {
        // The launcher is built with the other app's intent itself, so the share arrives the same
        // way it would from the system.
        WelcomePageActivity launcher = Robolectric.buildActivity(WelcomePageActivity.class, shared).setup().get();
        idle();
        return AppSetUp.startNext(launcher, ReceiveFileActivity.class);
    }

    /** The text of the tip the page shows, once its OK is tapped. */
    private static String confirmTip() {
        // The tip's text is read before its OK is tapped, and the tap is what starts the next page
        // checked by the tests.
        Dialog tip = ShadowDialog.getLatestDialog();
        String text = ((TextView) tip.findViewById(R.id.tv_dialog_tip)).getText().toString();
        tip.findViewById(R.id.rl_dialog_positive).performClick();
        return text;
    }

    @Test
    public void aPictureSharedByAnotherAppLandsInTheReceivedFiles() {
        AppSetUp.logIn("rita", "secret1");
        Uri picture = Uri.parse("content://gallery.example/photos/7");
        // The content resolver returns these three bytes for the shared URI, which is why the
        // received file's size is expected to be 3.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        ReceiveFileActivity page = share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, picture));

        assertEquals(1, page.listView.getAdapter().getCount());
        assertEquals(3, page.files.get(0).getFileSize());
        assertEquals("TR_Receive_File_Success_Tip", confirmTip());
        // With a user logged in, confirming the tip goes on to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileOpenedByItsPathIsRefusedAndTheStartGoesOnToLogin() {
        // The app's paths are set up first, because this test does not log in.
        MyApplication.getInstance().initPaths();
        DataCenter.getInstance().setLastLoginType(0); // no one logged in

        ReceiveFileActivity page = share(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/clip.mp4"), "video/mp4"));

        assertEquals("TR_Receive_File_No_Permission_Tip", confirmTip());
        assertEquals(LoginPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A record of 2026-12-18 on the card, from hour:minute to 20 minutes on, without a name (as a card lists records). */
    private static byte[] putRecord(String sn, int hour, int minute) {
        H264_DVR_FILE_DATA record = new H264_DVR_FILE_DATA();
        record.st_3_beginTime.st_0_year = record.st_4_endTime.st_0_year = 2026;
        record.st_3_beginTime.st_1_month = record.st_4_endTime.st_1_month = 12;
        record.st_3_beginTime.st_2_day = record.st_4_endTime.st_2_day = 18;
        record.st_3_beginTime.st_4_hour = hour;
        record.st_3_beginTime.st_5_minute = minute;
        // The end is 20 minutes after the start, carried into the hour: 8:00 gives 8:20, 21:10
        // gives 21:30, and 9:50 gives 10:10.
        record.st_4_endTime.st_4_hour = hour + (minute + 20) / 60;
        record.st_4_endTime.st_5_minute = (minute + 20) % 60;
        // The record is put on the card and its bytes are also returned. The download test expects
        // each downloaded file to hold exactly these bytes.
        FunSDK.DevPutRecordFile(sn, ByteConverter.objToBytes(record));
        return ByteConverter.objToBytes(record);
    }

    @Test
    public void recordsDownloadedFromPlaybackAreListedAndShownDoneEachWithItsOwnBytes() throws Exception {
        AppSetUp.logIn("dora", "secret1");
        String sn = "0a1b2c3d4e5f6b01";
        // The camera is marked online before playback opens.
        AppSetUp.addCurrentDevice(sn, "Hall", 0).isOnline = true;
        byte[] morning = putRecord(sn, 8, 0);
        byte[] evening = putRecord(sn, 21, 10);
        // Month 11 matches the records' month 12 because this extra counts months from 0, as
        // Calendar does.
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, new Intent().putExtra("year", 2026)
                .putExtra("month", 11).putExtra("day", 18).putExtra("devId", sn).putExtra("is_activity_destroy_sleep_dev", true)).setup().get();
        idle();
        // Download mode is entered first, so the two taps that follow select the card's first two
        // records for download.
        playback.downloadScrButton.performClick();
        playback.fileFragment.listView.performItemClick(null, 0, 0);
        playback.fileFragment.listView.performItemClick(null, 1, 1);

        // The download list is opened from playback, while the downloads are only queued and not
        // yet run.
        DownloadTaskActivity list = AppSetUp.open(playback, R.id.edit_download, DownloadTaskActivity.class);
        View row = list.recyclerView.getLayoutManager().findViewByPosition(0);
        // The first row shows the morning record's span, with nothing after the two trailing
        // spaces.
        assertEquals("08:00:00-08:20:00  ", ((TextView) row.findViewById(R.id.tv_time_size)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.pb_download_task).getVisibility());
        List<Integer> rowStates = new ArrayList<>(); // the states the service reports that the list finds the row by
        // The receiver is registered before the service runs, so no progress broadcast is missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DownloadTaskActivity.findPositionByFileName(intent.getStringExtra("download_fileName")) == 0) {
                    rowStates.add(intent.getIntExtra("download_status", 0));
                }
            }
        }, new IntentFilter(VideoDownLoadService.ACTION), Context.RECEIVER_NOT_EXPORTED);
        // The service is only created, not started. The loop hands it each intent playback queued
        // through startService, one by one, until the queue is empty.
        VideoDownLoadService service = Robolectric.buildService(VideoDownLoadService.class).create().get();
        for (Intent next; (next = shadowOf(playback).getNextStartedService()) != null; ) {
            service.onStartCommand(next, 0, 1);
        }
        // Idle lets the downloads finish and delivers their broadcasts to the receiver and the
        // list.
        idle();

        assertTrue(rowStates.contains(VideoDownLoadService.STATE_RUNNING)); // the progress reached the row
        for (int i = 0; i < 2; i++) { // done: each row plays its file, the card's bytes of its own record
            assertEquals(3, list.downloadInfos.get(i).getDownloadState());
            // Row 0 holds the morning record's bytes and row 1 the evening's, which shows each
            // download was written to its own file.
            assertArrayEquals(i == 0 ? morning : evening, Files.readAllBytes(Paths.get(list.downloadInfos.get(i).getFileName())));
        }
        // Once the download is done, the first row's progress bar is hidden.
        assertEquals(View.GONE, list.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.pb_download_task).getVisibility());
    }

    @Test
    public void theCommunityPageLoadsItsAddress() {
        MFCommunityActivity page = AppSetUp.startScreen(MFCommunityActivity.class);

        // The page's web view has loaded the community address.
        assertEquals("https://bbs.community.example", shadowOf(page.webView).getLastLoadedUrl());
    }
}
