package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.AppSetUp;
import com.sydevia.MainActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.activity.wbs.view.UpgradeActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SortPlaybackRecyclerView;

import app.util.MediaNotifier;
import convert.ByteConverter;
import light.LightController;
import ui.adapter.ButtonGridAdapter;
import videoplay.VideoPlayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live view: a tap on a device of the main screen's list opens MonitorActivity, which plays it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    private static final String SN = "0123456789abcdef";

    /** Each test is a fresh start of the app: its tap guard must not remember another test's tap, nor its media notifier another test's album. */
    @Before
    public void freshStart() throws Exception {
        AppSetUp.resetTapGuard();
        AppSetUp.pauseFrames();
        AppSetUp.forgetInstance(MediaNotifier.class);
    }

    private static void idle() {
        AppSetUp.idleSecond();
    }

    /** Logs in as the login page does, adds a device, taps it on the main screen; returns the main screen. */
    private MainActivity tapDevice() {
        AppSetUp.logIn("alice", "Secret123");
        AppSetUp.addToAccount(SN, "Front door", 0); // a camera: its channels are known once the app logged in to it
        FunSDK.DevSetLocalPwd(SN, "admin", "Front1234"); // its password, which the app keeps (an empty one is asked to be set)
        return AppSetUp.tapFirstDevice();
    }

    /** The pictures in the device's folder of the album (other tests of the run may have put some there). */
    private static int snapshots() {
        return new File(MyApplication.createMediaDir(SN)).list((dir, name) -> name.endsWith(".jpg")).length;
    }

    private static void tap(MonitorActivity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** A finger's tap on the control, then a second for the frame the live view's pending layout holds the click behind. */
    private static void fingerTap(MonitorActivity screen, int id) {
        AppSetUp.tap(screen.findViewById(id));
        idle();
    }

    /** The view's window drawn, as a frame draws it, which slides the pager to the tapped tab's page. */
    private static void drawWindow(View view) {
        View window = view.getRootView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** A finger on the list's row at the position, scrolled to as a user scrolls; the window is drawn first. */
    private static void tapRow(RecyclerView list, int position) {
        drawWindow(list);
        list.scrollToPosition(position);
        idle();
        AppSetUp.tap(list.findViewHolderForAdapterPosition(position).itemView);
        for (int i = 0; i < 3; i++) idle(); // the row's click follows its pressed look, then the record's play lays its controls out
    }

    /** Taps the button of the given type on the live view's function grid. */
    private static void tapFunction(MonitorActivity screen, int type) {
        RecyclerView grid = screen.bottomFragment.monitorFragment.functionRecycler;
        grid.measure(1000, 1000); // frames are paused: lay the buttons out as a frame would
        grid.layout(0, 0, 1000, 1000);
        int at = 0;
        while (((ButtonGridAdapter) grid.getAdapter()).items.get(at).type != type) at++;
        ((ButtonGridAdapter.ButtonHolder) grid.findViewHolderForAdapterPosition(at)).getButton().performClick();
        idle();
    }

    @Test
    public void tappedCameraOpensLiveViewThatPlaysSnapsTalksAndRecords() throws Exception {
        MainActivity main = tapDevice();
        MonitorActivity screen = AppSetUp.openLiveView(main);
        assertEquals(SN, screen.getIntent().getStringArrayExtra("devIds")[0]);
        VideoPlayFragment window = screen.devices[0];
        assertEquals(SN, window.getDeviceSn());
        assertTrue(window.isPlaying()); // the SDK was asked for the stream and reported its frames

        tap(screen, R.id.monitor_voice);
        assertTrue(window.isSoundOn());

        int shots = snapshots();
        tap(screen, R.id.monitor_capture); // the snapshot lands in the device's folder of the album
        assertEquals(shots + 1, snapshots());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        tap(screen, R.id.monitor_intercom); // hold to talk
        AppSetUp.press(screen.bottomFragment.btnTalk, MotionEvent.ACTION_DOWN);
        assertTrue(FunSDK.DevIsTalking(SN));
        AppSetUp.press(screen.bottomFragment.btnTalk, MotionEvent.ACTION_UP);
        assertFalse(FunSDK.DevIsTalking(SN));

        tap(screen, R.id.monitor_montage);
        assertTrue(window.isRecording());
        AppSetUp.waitFor(window::isRecordingLong); // a recording is kept once it is 4 s long
        tap(screen, R.id.monitor_montage); // it lands in the device's folder of the album's videos
        String recording = window.getRecordFileName();
        assertTrue(recording.startsWith(MyApplication.createRecordDir(SN)) && new File(recording).length() > 0);
        main.mediaButton.performClick(); // the album lists it, once its scan (a worker thread) is done
        MediaFragment album = (MediaFragment) main.mediaFragment;
        BooleanSupplier listed = () -> album.videoAdapter != null && album.videoAdapter.getItems().stream().anyMatch(item -> item.getPath().equals(recording));
        AppSetUp.idleClockUntil(listed);
        assertTrue(listed.getAsBoolean());

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        tap(screen, R.id.monitor_scr);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void aPresetAddedFromThePtzPanelIsKeptOnTheCamera() {
        MainActivity main = tapDevice(); // a PTZ camera that names its presets
        AppSetUp.setConfig(SN, "SystemFunction", "{\"OtherFunction\":{\"SupportPTZDirectionControl\":true,\"SupportSetPTZPresetAttribute\":true}}");
        MonitorActivity screen = AppSetUp.openLiveView(main);
        tapFunction(screen, 6); // the preset panel opens
        PresetFragment panel = screen.bottomFragment.monitorFragment.presetFragment;
        panel.addPresetButton.performClick();
        idle();
        EditTextDialog dialog = (EditTextDialog) screen.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        dialog.editText.setText("Gate");
        idle(); // the dialog's buttons are set once it shows
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[{\"Id\":1,\"PresetName\":\"Gate\"}]", stored("Uart.PTZPreset").getString("Uart.PTZPreset"));
    }

    /** The config as the camera keeps it (its document). */
    private static JSONObject stored(String name) {
        final String[] stored = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        }), SN, name, 1024, -1, 8000, 0);
        idle();
        return JSON.parseObject(stored[0]);
    }

    @Test
    public void aCamerasLightIsSetFromItsPanel() {
        MainActivity main = tapDevice(); // a camera with a light
        AppSetUp.setConfig(SN, "SystemFunction", "{\"OtherFunction\":{\"SupportCameraWhiteLight\":true}}");
        AppSetUp.setConfig(SN, "Dev.LP4GLedParameter", "{\"Type\":1,\"Brightness\":3}");
        MonitorActivity screen = AppSetUp.openLiveView(main);
        tapFunction(screen, 1); // the light panel opens with the light's controls
        LightController light = (LightController) screen.devices[0].getExtraController();
        assertEquals(light.contentView, screen.bottomFragment.lightLayout.getChildAt(0));
        assertEquals("Infrared light", light.modeItem.getRightText()); // as the camera keeps it

        light.modeItem.performClick();
        idle();
        AppSetUp.pickNumber(screen, 1);
        assertEquals(2, stored("Dev.LP4GLedParameter").getJSONObject("Dev.LP4GLedParameter").getIntValue("Type")); // white light
    }

    /** A light mode the camera refuses (its password changed elsewhere): the panel keeps the mode the camera has. */
    @Test
    public void aRefusedLightModeIsNotShownAsTheCameras() {
        String sn = "060e000000000001";
        AppSetUp.logIn("h60e", "Secret123");
        AppSetUp.addToAccount(sn, "Porch", 0);
        FunSDK.DevSetLocalPwd(sn, "admin", "Porch1234");
        MainActivity main = AppSetUp.tapFirstDevice();
        AppSetUp.setConfig(sn, "SystemFunction", "{\"OtherFunction\":{\"SupportCameraWhiteLight\":true}}");
        AppSetUp.setConfig(sn, "Dev.LP4GLedParameter", "{\"Type\":1,\"Brightness\":3}");
        MonitorActivity screen = AppSetUp.openLiveView(main);
        tapFunction(screen, 1);
        LightController light = (LightController) screen.devices[0].getExtraController();
        assertEquals("Infrared light", light.modeItem.getRightText());
        AppSetUp.setConfig(sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("Moved5678") + "\"}"); // another phone changed it

        light.modeItem.performClick();
        idle();
        AppSetUp.pickNumber(screen, 1); // white light, refused
        idle(); // the picker goes, and with it the frame that held the looper
        assertEquals("Infrared light", light.modeItem.getRightText());
    }

    @Test
    public void theQualityButtonSwitchesTheWindowToTheOtherStream() {
        MonitorActivity screen = AppSetUp.openLiveView(tapDevice());
        VideoPlayFragment window = screen.devices[0];
        int before = window.getMediaType();
        tap(screen, R.id.monitor_type);
        assertEquals(1 - before, window.getMediaType()); // 0 main (HD), 1 sub (SD)
        assertTrue(window.isPlaying());
        assertEquals(1 - before, (int) FunSDK.MediaGetPlayStream(window.getPlayHandle())); // the camera sends the other stream
    }

    /** Ten minutes of a camera's live video (the watch time the app allows at a go): the app asks whether to keep watching. */
    @Test
    public void tenMinutesOfLiveVideoAskWhetherToKeepWatching() throws Exception {
        AppSetUp.forgetInstance(app.brivezo.BriveZoManager.class); // this run's watch timers, not an earlier test's
        MonitorActivity screen = liveViewOfOwnDevice("wanda", "0123456789abcd31", "Hall", 0, "Hall1234");
        assertTrue(screen.devices[0].isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("TR_Watch_for_a_long_time_tips", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip)).getText().toString());
    }

    @Test
    public void thePtzPagesDirectionPadTurnsTheCamera() {
        MainActivity main = tapDevice();
        AppSetUp.setConfig(SN, "SystemFunction", "{\"OtherFunction\":{\"SupportPTZDirectionControl\":true}}");
        MonitorActivity screen = AppSetUp.openLiveView(main);
        tapFunction(screen, 2); // the PTZ page opens
        android.view.View up = screen.bottomFragment.monitorFragment.ptzView.getChildAt(0);
        AppSetUp.press(up, MotionEvent.ACTION_DOWN);
        assertArrayEquals(new int[]{0, 0, 0}, FunSDK.DevLastPTZControl(SN)); // up, turning
        AppSetUp.press(up, MotionEvent.ACTION_UP);
        assertEquals(1, FunSDK.DevLastPTZControl(SN)[1]); // stopped

        tap(screen, R.id.monitor_scr); // full screen has its own pad
        tap(screen, R.id.monitor_ptz);
        AppSetUp.press(screen.ptzView.getChildAt(2), MotionEvent.ACTION_DOWN);
        assertArrayEquals(new int[]{1, 0, 0}, FunSDK.DevLastPTZControl(SN)); // down, turning
    }

    @Test
    public void holdingZoomOrFocusZoomsOrFocusesTheCameraUntilLetGo() {
        MainActivity main = tapDevice();
        AppSetUp.setConfig(SN, "SystemFunction", "{\"OtherFunction\":{\"SupportPTZDirectionControl\":true,\"SupportBallTelescopic\":true}}");
        MonitorActivity screen = AppSetUp.openLiveView(main);
        tapFunction(screen, 2); // the PTZ page, with its lens's buttons
        View zoomIn = screen.bottomFragment.monitorFragment.zoomInButton;
        AppSetUp.press(zoomIn, MotionEvent.ACTION_DOWN);
        assertArrayEquals(new int[]{9, 0, 0}, FunSDK.DevLastPTZControl(SN)); // zooming in on channel 0
        AppSetUp.press(zoomIn, MotionEvent.ACTION_UP);
        assertArrayEquals(new int[]{9, 1, 0}, FunSDK.DevLastPTZControl(SN)); // stopped
        AppSetUp.press(screen.findViewById(R.id.btn_focus_near), MotionEvent.ACTION_DOWN); // live view's own
        assertArrayEquals(new int[]{11, 0, 0}, FunSDK.DevLastPTZControl(SN));
    }

    @Test
    public void thePlaybackTabShowsTheCamerasRecordsPage() {
        MonitorActivity screen = AppSetUp.openLiveView(tapDevice());
        MonitorBottomFragment bottom = screen.bottomFragment;
        bottom.tvPlayback.performClick();
        idle();
        assertEquals(bottom.playbackPageIndex, bottom.viewPager.getCurrentItem());
        assertTrue(bottom.playBackFragment.shown);
        assertEquals(SN, bottom.playBackFragment.devId);
    }

    /** The live view of the account's own camera, tapped on the main list, its Alarm tab tapped by a finger and its alarms listed. */
    private static org.robolectric.android.controller.ActivityController<MonitorActivity> alarmTabOfOwnDevice(String account, String sn, String name, String password) {
        ownDevice(account, sn, name, 0, password);
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = tappedLiveView();
        fingerTap(live.get(), R.id.tv_alarm_msg);
        idle();
        idle(); // the list's search, then its rows
        return live;
    }

    /** An alarm message with a clip, picked by a finger on the Alarm tab, asks the cloud for its clip; the cloud's "not bought" answer stays: nothing plays and the live video goes on, so turned sideways the live bar, not the alarm bar, lies over the video's bottom. */
    @Test
    public void anAlarmMessagePickedWithoutCloudKeepsTheLiveBarSideways() {
        String sn = "0123456789abcd71";
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        com.lib.Mps.MpsClient.AddAlarm(sn, "{\"ID\":\"71\",\"AlarmInfo\":{\"Channel\":0,\"Event\":\"VideoMotion\",\"VideoInfo\":true,\"StartTime\":\"" + now + "\"}}");
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = alarmTabOfOwnDevice("alma", sn, "Gate", "Gate1234");
        MonitorActivity screen = live.get();
        MonitorBottomAlarmMsgFragment alarms = screen.bottomFragment.alarmMsgFragment;
        tapRow(alarms.alarmMsgList, 0); // its row, whose layoutRoot takes the finger
        assertEquals("71", alarms.selectedAlarmInfo.getAlarmInfo().getId());
        assertTrue(!screen.isPlayback && screen.currentPlayer == null && screen.devices[0].isPlaying());
        turn(live, "+land");
        assertTrue(acrossTheVideosBottom(screen.findViewById(R.id.monitor_controls_layout_scr)));
        assertFalse(screen.findViewById(R.id.alarm_msg_controls_layout_scr).isShown());
    }

    /** The same pick, the cloud answering "not bought": the loading dialog the pick opened closes and the clip is said not found, while the live video goes on. */
    @Test
    public void anAlarmMessagePickedWithoutCloudClosesItsLoadingDialog() {
        String sn = "0123456789abcd72";
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        com.lib.Mps.MpsClient.AddAlarm(sn, "{\"ID\":\"72\",\"AlarmInfo\":{\"Channel\":0,\"Event\":\"VideoMotion\",\"VideoInfo\":true,\"StartTime\":\"" + now + "\"}}");
        MonitorActivity screen = alarmTabOfOwnDevice("alba", sn, "Porch", "Porch1234").get();
        tapRow(screen.bottomFragment.alarmMsgFragment.alarmMsgList, 0);
        idle();
        assertFalse(loading.LoadingDialog.isShowing(screen));
        assertEquals("TR_Can_Not_Search_Video", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.devices[0].isPlaying());
    }

    /** Closing the live view ends its Alarm tab's cloud clip search's SDK registration, so no late answer reaches the closed tab. */
    @Test
    public void closedLiveViewLetsGoOfItsAlarmTabsCloudSearch() {
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = alarmTabOfOwnDevice("ilse", "0123456789abcd73", "Shed", "Shed1234");
        com.sydevia.activity.alarm.presenter.CloudVideoPresenter cloud = live.get().bottomFragment.alarmMsgFragment.cloudMediaPresenter;
        live.pause().stop().destroy();
        idle(); // the closed screen's last answers
        assertTrue(cloud.userId != FunSDK.GetId(cloud.userId, cloud)); // registered anew: it was not kept
    }

    /** The view's place on the screen, if it shows. */
    private static android.graphics.Rect shownAt(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.isShown() ? new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()) : null;
    }

    /** A picture-only alarm of the camera's: the cloud keeps its picture, width x height px. */
    private static void pictureAlarm(String sn, String id, int width, int height) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        com.lib.Mps.MpsClient.AddAlarm(sn, "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Channel\":0,\"Event\":\"PIRAlarm\",\"Pic\":true,\"StartTime\":\"" + now + "\"}}", png.toByteArray());
    }

    /** Each of two picture alarms (no clip), picked by a finger on the Alarm tab, shows its own picture where the live video was, on the screen; turned sideways, over the whole screen with no live bar or alarm bar over it; turned back upright the page shows as before the turn. */
    @Test
    public void eachPictureAlarmPickedShowsItsPictureWhereTheVideoWas() {
        String sn = "0123456789abcd55";
        pictureAlarm(sn, "1", 64, 36); // two pictures, 64 and 128 px wide
        pictureAlarm(sn, "2", 128, 72);
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = alarmTabOfOwnDevice("rosa", sn, "Yard", "Yard1234");
        MonitorActivity screen = live.get();
        android.graphics.Rect video = shownAt(screen.findViewById(R.id.mywndviews));
        assertTrue(video.height() > 0 && video.bottom <= 1280);
        MonitorBottomAlarmMsgFragment alarms = screen.bottomFragment.alarmMsgFragment;
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        for (int row = 0; row < 2; row++) {
            tapRow(alarms.alarmMsgList, row);
            assertEquals(video, shownAt(screen.vrImageView));
            int width = ((android.graphics.drawable.BitmapDrawable) screen.vrImageView.getDrawable()).getBitmap().getWidth();
            assertEquals(64 * Integer.parseInt(alarms.selectedAlarmInfo.getAlarmInfo().getId()), width);
            shown.add(width);
        }
        assertEquals(2, shown.size());
        int[] page = {R.id.monitor_controls_layout_scr, R.id.ll_function, R.id.layout_wnd, R.id.iv_alarm_pic_surface, R.id.tv_alarm_msg};
        boolean[] upright = new boolean[page.length];
        for (int i = 0; i < page.length; i++) upright[i] = screen.findViewById(page[i]).isShown();
        turn(live, "+land");
        assertEquals(new android.graphics.Rect(0, 0, 1280, 720), shownAt(screen.vrImageView));
        assertFalse(screen.findViewById(R.id.monitor_controls_layout_scr).isShown() || screen.findViewById(R.id.alarm_msg_controls_layout_scr).isShown());
        turn(live, "+port");
        for (int i = 0; i < page.length; i++) assertEquals(upright[i], screen.findViewById(page[i]).isShown());
        assertTrue(screen.titleBar.isShown());
        assertEquals(video, shownAt(screen.vrImageView));
    }

    /** A finger on an alarm message with a picture 9:8 high and no clip shows that picture, its scale button with it; turned sideways it still does (the sideways layout once read the picture view by a field never looked up). */
    @Test
    public void anAlarmsNineByEightPictureStaysWithItsScaleButtonSideways() {
        String sn = "0123456789abd55d";
        pictureAlarm(sn, "551", 640, 720);
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = alarmTabOfOwnDevice("delia", sn, "Porch", "Porch1234");
        MonitorActivity screen = live.get();
        tapRow(screen.bottomFragment.alarmMsgFragment.alarmMsgList, 0);
        assertTrue(screen.alarmPicPath.endsWith(sn + "_551_2.jpg") && screen.vrImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.alarmViewUp.getVisibility());
        turn(live, "+land");
        assertTrue(screen.isFullScreen && screen.vrImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.alarmViewUp.getVisibility());
    }

    /** A finger on the notice opens the file written last (not empty) as a picture or video. */
    private static void noticeOpens(MonitorActivity screen, String file, String type) {
        assertTrue(new File(file).length() > 0 && screen.findViewById(R.id.ll_show_notice_message).isShown());
        fingerTap(screen, R.id.fl_show_notice_img);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(type, shown.getType());
        assertTrue(shown.getData().getPath().endsWith(new File(file).getName()));
    }

    /** On the playback tab each of the day's two card records, played, is snapped and clipped with a finger, each notice opening its file, and its sound toggled and shown by the voice button (a record's play reports its first frames). */
    @Test
    public void thePlaybackTabSnapsClipsAndHearsEachPlayingRecord() throws Exception {
        AppSetUp.forgetInstance(app.video.storage.FileStorage.class); // the folders of this run's app, not an earlier test's
        String sn = "0123456789abcd46"; // its own camera: the card's records stay for the run
        AppSetUp.putRecord(sn, 0, 0, 8);
        AppSetUp.putRecord(sn, 0, 0, 10);
        MonitorActivity screen = liveViewOfOwnDevice("nora", sn, "Yard", 0, "Yard1234");
        SortPlaybackRecyclerView list = playbackTabsList(screen, 2);
        for (int row = 0; row < 2; row++) {
            tapRow(list, row * 2 + 1); // each under its hour's heading
            assertEquals(list.fileList.get(row), list.getCurrentPlay());
            fingerTap(screen, R.id.playback_takephoto);
            idle(); // the picture's answer
            noticeOpens(screen, screen.lastSnapshotPath, "image/*");
            fingerTap(screen, R.id.playback_montage);
            AppSetUp.waitFor(screen.currentPlayer::isRecordingLong);
            fingerTap(screen, R.id.playback_montage);
            noticeOpens(screen, screen.currentFilePath, "video/*");
            boolean heard = screen.currentPlayer.isSoundOn();
            fingerTap(screen, R.id.playback_voice);
            assertEquals(!heard, screen.currentPlayer.isSoundOn());
            assertEquals(heard ? 0 : 1, screen.btnPlaybackVoice.getBtnValue());
        }
    }

    /** A card record played and clipped with a finger, its stop pressed while the clip still records: the clip is saved and the record pauses. */
    @Test
    public void theStopButtonSavesAPlayingRecordsRunningClipAndPauses() throws Exception {
        AppSetUp.forgetInstance(app.video.storage.FileStorage.class); // the folders of this run's app, not an earlier test's
        String sn = "0123456789abcd48"; // its own camera: the card's records stay for the run
        AppSetUp.putRecord(sn, 0, 0, 8);
        MonitorActivity screen = liveViewOfOwnDevice("tess", sn, "Barn", 0, "Barn1234");
        tapRow(playbackTabsList(screen, 1), 1); // under its hour's heading
        fingerTap(screen, R.id.playback_montage);
        AppSetUp.waitFor(screen.currentPlayer::isRecordingLong);
        fingerTap(screen, R.id.playback_stop);
        assertFalse(screen.currentPlayer.isRecording());
        assertEquals(1, screen.currentPlayer.playerInfo.pauseState);
        assertTrue(screen.currentFilePath.endsWith(".mp4") && new File(screen.currentFilePath).length() > 0);
    }

    /** A record of the Playback tab played and its slow speed picked: the speed reads 2x, with no minus sign. */
    @Test
    public void aSlowSpeedPickedForAPlayingRecordReadsWithoutAMinus() {
        String sn = "0123456789abcd47"; // its own camera: the card's records stay for the run
        AppSetUp.putRecord(sn, 0, 0, 8);
        MonitorActivity screen = liveViewOfOwnDevice("olga", sn, "Shed", 0, "Shed1234");
        tapRow(playbackTabsList(screen, 1), 1); // under its hour's heading
        fingerTap(screen, R.id.playback_speed);
        AppSetUp.idleSecond(); // a frame lays out the speed list the tap showed
        fingerTap(screen, R.id.tv_speed_negative_2x);
        assertEquals(FunSDK.TS("speed_slow_play") + "2x", screen.playbackSpeedText.getText().toString());
    }

    @Test
    public void cloudPlaybackOfADayOpensLiveViewOnItsPlaybackPage() {
        tapDevice();
        android.app.Activity from = Robolectric.buildActivity(MainActivity.class).get();
        java.util.Calendar day = new java.util.GregorianCalendar(2026, 11, 18, 10, 0, 0);
        MonitorActivity.startPlayBack(from, day, SN, 0, false, 0, true); // as the cloud channel list does
        Intent intent = shadowOf(from).getNextStartedActivity();
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        idle();
        MonitorBottomFragment bottom = screen.bottomFragment;
        assertEquals(bottom.playbackPageIndex, bottom.viewPager.getCurrentItem());
        assertEquals("2026-12-18 10:00:00", bottom.playBackFragment.dateTimeStr);
        assertTrue(bottom.playBackFragment.isCloud);
    }

    /** Touches on the video at (x, y): the finger's down and, at upAt ms, up. */
    private static void touch(View video, long downAt, long upAt, float x, float y) {
        video.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt, MotionEvent.ACTION_DOWN, x, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(downAt, upAt, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapHidesTheControlsAndAPinchZoomsTheVideo() {
        MonitorActivity screen = AppSetUp.openLiveView(tapDevice());
        MultiWinLayout video = screen.multiWinLayout2;
        video.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        video.layout(0, 0, 1000, 600);
        assertTrue(screen.animator.isShowing());
        long now = SystemClock.uptimeMillis();
        touch(video, now, now + 50, 100, 100);
        idle();
        assertFalse(screen.animator.isShowing());
        now = SystemClock.uptimeMillis();
        touch(video, now, now + 50, 100, 100); // another tap shows them again
        idle();
        assertTrue(screen.animator.isShowing());

        now = SystemClock.uptimeMillis();
        touch(video, now, now + 50, 100, 100); // a double tap: the window is selected again
        touch(video, now + 150, now + 200, 100, 100);
        idle();
        assertEquals(SN, DataCenter.getInstance().getCurrentDevId());

        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[1].id = 1;
        at[0].x = 400;
        at[1].x = 600;
        now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 5; step++) { // the fingers spread
            at[0].x -= 40;
            at[1].x += 40;
            video.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 + 20 * step, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle();
        assertTrue(video.scale > 1.5f);
    }

    /** Plays the view's running animation to its end, as the frames drawing it would. */
    private static void endAnimation(View view) {
        android.view.animation.Animation running = view.getAnimation();
        if (running != null) {
            long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
            running.getTransformation(now, new android.view.animation.Transformation());
            running.getTransformation(now + 10_000, new android.view.animation.Transformation());
            idle();
        }
    }

    @Test
    public void touchingTheVideoLeavesTheTalkPanelOpen() {
        MonitorActivity screen = liveViewOfOwnDevice("vera", "0123456789abcd42", "Porch", 0, "Porch1234"); // its own camera: no other test's fisheye
        View panel = screen.bottomFragment.functionLayout;
        tapTalk(screen);
        endAnimation(panel);
        MultiWinLayout video = screen.multiWinLayout2;
        int[] at = new int[2];
        video.getLocationInWindow(at);
        boolean controlsShown = screen.animator.isShowing(); // (they also hide themselves after 5 s)
        long now = SystemClock.uptimeMillis();
        touch(screen.getWindow().getDecorView(), now, now + 50, 360, at[1] + video.getHeight() / 2f); // a finger on the video
        idle();
        endAnimation(panel);
        assertTrue(controlsShown != screen.animator.isShowing()); // the video took the tap: its controls hid or showed
        assertTrue(screen.bottomFragment.isIntercomShown() && panel.getVisibility() == View.VISIBLE);
    }

    /** A finger's tap on the talk button, then a second for the frame the live view's pending layout holds the click behind. */
    private static void tapTalk(MonitorActivity screen) {
        AppSetUp.tap(screen.btnIntercom);
        idle();
    }

    /** Live view opens with the talk panel closed; each finger tap on the talk button opens or closes it; a finger dragging the panel 200 px down (past the touch slop: no scrolling column takes the drag) turns the button off, and its next tap opens it (issues 37 item 2, 42): button and panel on the phone's screen, the talk panel inside the sliding one. */
    @Test
    public void theTalkButtonOpensAndClosesTheTalkPanelEachTap() {
        MonitorActivity screen = AppSetUp.openLiveView(tapDevice());
        MonitorBottomFragment bottom = screen.bottomFragment;
        for (int round = 0; round < 3; round++) {
            assertFalse(bottom.isIntercomShown());
            tapTalk(screen);
            assertTrue(bottom.isIntercomShown());
            tapTalk(screen);
            endAnimation(bottom.functionLayout); // the panel slides away
        }
        tapTalk(screen);
        idle(); // the panel laid out
        View wave = bottom.intercomLayout.findViewById(R.id.monitor_talk_wave);
        int[] at = new int[2];
        wave.getLocationInWindow(at);
        int[] button = new int[2];
        screen.btnIntercom.getLocationInWindow(button);
        assertTrue(button[1] >= 0 && at[1] > button[1] && at[1] + wave.getHeight() <= 1280); // both on the phone's screen
        assertEquals(bottom.functionLayout, bottom.intercomLayout.getParent());
        float x = 400, y = at[1] + 40; // on the panel, beside the wave
        View window = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) { // dragged 200 px down
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x, y + 40 * step, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y + 200, 0));
        endAnimation(bottom.functionLayout);
        assertFalse(bottom.isIntercomShown() || screen.btnIntercom.isChecked());
        tapTalk(screen);
        assertTrue(bottom.isIntercomShown());
    }

    /** A camera opened again from the list (awake now, so its first frames come before live view's first layout) sets up as the first time. */
    @Test
    public void aCameraOpenedAgainSetsUpAsTheFirstTime() {
        AppSetUp.logIn("otto", "Secret123");
        AppSetUp.addToAccount("0123456789abcd33", "Garden", 0); // its own camera: no other test's abilities
        FunSDK.DevSetLocalPwd("0123456789abcd33", "admin", "Garden1234");
        MainActivity main = AppSetUp.tapFirstDevice();
        org.robolectric.android.controller.ActivityController<MonitorActivity> first =
                Robolectric.buildActivity(MonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        idle(); // woken, its stream opened
        assertEquals(View.GONE, first.get().btnSplit.getVisibility()); // set once the window's device is known
        first.get().titleBar.getLeftBtn().performClick(); // back to the list
        first.pause().stop().destroy();
        idle();
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount();
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        idle();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list's last frames drawn: nothing holds the looper
        MonitorActivity second = AppSetUp.startNext(main, MonitorActivity.class); // its first frames came, before its first layout
        assertEquals(View.GONE, second.btnSplit.getVisibility());
    }

    /** Back on the Playback tab after the Alarm and Live tabs, its list shows once the new search answers, and a finger's first tap on the other record plays it. */
    @Test
    public void backOnThePlaybackTabAfterAlarmAndLiveTheFirstFingerPlaysARecord() {
        String sn = "0123456789abcd81"; // its own camera: the card's records stay for the run
        AppSetUp.putRecord(sn, 0, 0, 8);
        AppSetUp.putRecord(sn, 0, 0, 10);
        MonitorActivity screen = liveViewOfOwnDevice("odile", sn, "Porch", 0, "Porch1234");
        SortPlaybackRecyclerView list = playbackTabsList(screen, 2);
        tapRow(list, 1); // its 10:00 record, newest first
        fingerTap(screen, R.id.tv_alarm_msg);
        fingerTap(screen, R.id.tv_monitor);
        fingerTap(screen, R.id.tv_playback);
        AppSetUp.idleClockUntil(list::isShown); // until the page's new search answers
        tapRow(list, 3); // its 08:00 record
        assertEquals(8, playingHour(screen));
    }

    /** On the Playback tab a finger on the date arrow to a day without records shows the page's empty view, its word whole on the screen, and no rows; back on the day with records its list shows, not the empty view. */
    @Test
    public void aDayWithoutRecordsShowsThePlaybackTabsEmptyView() {
        String sn = "0123456789abcd93"; // its own camera: the card's records stay for the run
        AppSetUp.putRecord(sn, 0, 0, 8);
        MonitorActivity screen = liveViewOfOwnDevice("wilma", sn, "Barn", 0, "Barn1234");
        SortPlaybackRecyclerView list = playbackTabsList(screen, 1);
        app.binding.PlayBackBinding page = screen.bottomFragment.playBackFragment.binding;
        assertTrue(list.isShown() && !page.myEmptyView.isShown());
        drawWindow(list); // the pager slid to the page
        AppSetUp.tap(page.ivDateLeft); // yesterday: none
        AppSetUp.idleClockUntil(list.fileList::isEmpty);
        idle(); // a frame lays the page out
        TextView word = page.myEmptyView.findViewById(R.id.tvEmptyText);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(list.fileList.isEmpty() && word.isShown() && word.getGlobalVisibleRect(seen) && seen.height() == word.getHeight() && word.getHeight() >= word.getLayout().getHeight());
        AppSetUp.tap(page.ivDateRight);
        AppSetUp.idleClockUntil(() -> list.fileList.size() == 1);
        assertTrue(list.isShown() && !page.myEmptyView.isShown());
    }

    @Test
    public void thePipButtonOpensThePictureInPictureWindow() {
        MonitorActivity screen = AppSetUp.openLiveView(tapDevice());
        tap(screen, R.id.monitor_pip_scr);
        assertEquals(SN, screen.pipWindow.getDeviceSn());
        assertEquals(1, screen.multiWinLayout.cells[0].getChildCount()); // it draws in the second video layout
    }

    @Test
    public void aFisheyeCameraSwitchesItsViewModes() {
        MainActivity main = tapDevice(); // a fisheye camera names its view modes
        AppSetUp.setConfig(SN, "FishEyePlatform", "{\"LedAbility\":0,\"ParseMask\":[0,1,2]}");
        MonitorActivity screen = AppSetUp.openLiveView(main);
        VideoPlayFragment window = screen.devices[0];
        assertTrue(window.is360Fish()); // the lens its frames tell of
        idle(); // a frame lays out the side panel the video's first data showed
        assertTrue(screen.bottomBarLayout.isShown()); // the video bar over the video's bottom, under the menu's modes
        fingerTap(screen, R.id.fish_install); // the side panel over the video opens its menu
        fingerTap(screen, R.id.fish_mode_4r);
        assertEquals(7, window.getZoomState()); // four views
        fingerTap(screen, R.id.fish_mode_2r);
        assertEquals(6, window.getZoomState()); // two views of the circle
        assertTrue(screen.bottomBarLayout.isShown() && screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the bar took neither finger
    }

    /** A plain camera's video shows none of the fisheye side panel's buttons. */
    @Test
    public void aPlainCamerasVideoShowsNoFisheyeButtons() {
        MonitorActivity screen = liveViewOfOwnDevice("paul", "0123456789abcd44", "Shed", 0, "Shed1234"); // its own camera: no other test's fisheye
        assertTrue(screen.devices[0].isPlaying() && screen.fishEyeView.getParent() == screen.containerLayout);
        assertFalse(screen.findViewById(R.id.fish_controls_left).isShown() || screen.findViewById(R.id.fish_controls180).isShown());
    }

    @Test
    public void theSettingsGearsOpenTheCamerasSettings() {
        MonitorActivity screen = AppSetUp.openLiveView(tapDevice());
        AppSetUp.tap(screen.titleBar.getRightBtn());
        idle(); // the click waits for the frame live view's pending layout holds it behind
        assertEquals(DevSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap(screen, R.id.iv_monitor_title_bar_set); // the landscape one
        assertEquals(DevSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDoorLocksGearOpensItsLockSettings() {
        AppSetUp.logIn("alice", "Secret123");
        AppSetUp.addToAccount("0123456789abcde7", "Peephole", 26); // a door-lock camera
        AppSetUp.openMainScreen();
        AppSetUp.idleSecond(); // the list, then its devices' states
        AppSetUp.idleSecond();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class) // as its alarm page opens live view
                .putExtra("devIds", new String[]{"0123456789abcde7", null, null, null}).putExtra("devTypes", new int[]{26, 0, 0, 0});
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        AppSetUp.tap(screen.titleBar.getRightBtn());
        idle(); // the click waits for the frame live view's pending layout holds it behind
        assertEquals(DoorLockMainSetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDoorLockTappedOnTheListHasTheSettingsWithItsLockRowsBehindTheGear() {
        MonitorActivity screen = liveViewOfOwnDevice("lou", "0123456789abcde8", "Front lock", 286326823, "Lock1234"); // a door lock
        AppSetUp.tap(screen.titleBar.getRightBtn());
        idle(); // the click waits for the frame live view's pending layout holds it behind
        assertEquals(DevSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shown views of the screen that a tap does something on. */
    private static List<View> controls(View view, List<View> found) {
        if (view.isShown() && view.hasOnClickListeners()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Taps once each control that shows on the playback tab with the day's card record playing (its controls show only then), then, back on the live tab, in portrait (and each button of the function grid), then, turned to landscape, each of full screen; the number tapped in portrait and in full screen. */
    private static int[] tapEveryControl(MonitorActivity screen) {
        int[] tapped = new int[2];
        MonitorBottomFragment bottom = screen.bottomFragment;
        for (int panel = 0; panel < 3; panel++) {
            if (panel == 0) {
                bottom.tvPlayback.performClick();
                idle();
                SortPlaybackRecyclerView list = bottom.playBackFragment.binding.sortPlaybackRecyclerView;
                AppSetUp.idleClockUntil(() -> list.fileList.size() == 1); // a worker thread posts the list
                list.measure(1000, 2000);
                list.layout(0, 0, 1000, 2000);
                list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the record plays
                idle();
            }
            if (panel == 1) {
                bottom.tvMonitor.performClick();
                idle();
                RecyclerView grid = bottom.monitorFragment.functionRecycler;
                for (int at = 0; at < grid.getAdapter().getItemCount(); at++, tapped[0]++) {
                    grid.measure(1000, 3000); // frames are paused: lay the buttons out as a frame would
                    grid.layout(0, 0, 1000, 3000);
                    ((ButtonGridAdapter.ButtonHolder) grid.findViewHolderForAdapterPosition(at)).getButton().performClick();
                    idle();
                }
            }
            if (panel == 2) {
                tap(screen, R.id.monitor_scr);
                RuntimeEnvironment.setQualifiers("+land"); // the phone turns; live view handles it itself
                screen.onConfigurationChanged(screen.getResources().getConfiguration());
                idle();
            }
            for (View control : controls(screen.getWindow().getDecorView(), new ArrayList<>())) {
                control.performClick();
                idle();
                tapped[panel / 2]++;
            }
        }
        return tapped;
    }

    @Test
    public void everyControlOfLiveViewTapsForACameraAndADoorbell() {
        AppSetUp.putRecord(SN, 0, 0, 8); // a card record of today on each
        AppSetUp.putRecord("0123456789abcde9", 0, 0, 8);
        MainActivity main = tapDevice(); // a PTZ camera with presets, tours, tracking, a mask and a light
        AppSetUp.setConfig(SN, "SystemFunction", "{\"OtherFunction\":{\"SupportPTZDirectionControl\":true,\"SupportSetPTZPresetAttribute\":true,"
                + "\"SupportPTZTour\":true,\"SupportDetectTrack\":true,\"SupportSetDetectTrackWatchPoint\":true,\"SupportOneKeyMaskVideo\":true,"
                + "\"SupportCameraWhiteLight\":true}}");
        MonitorActivity camera = AppSetUp.openLiveView(main);
        int[] tapped = tapEveryControl(camera);
        assertTrue(tapped[0] > 60 && tapped[1] > 45); // (the fisheye side panel's 21 buttons show no more over a plain camera's video)
        assertTrue(camera.isFullScreen);

        RuntimeEnvironment.setQualifiers("port");
        AppSetUp.logIn("dora", "Secret123");
        AppSetUp.addToAccount("0123456789abcde9", "Door", 21); // a doorbell
        MonitorActivity doorbell = AppSetUp.openLiveView(AppSetUp.tapFirstDevice());
        tapped = tapEveryControl(doorbell);
        assertTrue(tapped[0] > 60 && tapped[1] > 45);
    }

    /** The phone turned to the qualifiers' orientation: live view, which declares configChanges, handles it itself. */
    private static void turn(org.robolectric.android.controller.ActivityController<MonitorActivity> live, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        live.configurationChange();
        idle();
    }

    /** Live view turned sideways and back upright, twice by its full-screen buttons and twice by the phone, shows its title bar, video window and function row again, and is left as before. */
    @Test
    public void liveViewTurnedSidewaysComesBackUprightByTheButtonAndByThePhone() {
        ownDevice("tara", "0123456789abcd43", "Hall", 0, "Hall1234"); // its own camera: no other test's fisheye
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = tappedLiveView();
        MonitorActivity screen = live.get();
        for (int turn = 0; turn < 4; turn++) {
            if (turn < 2) {
                AppSetUp.tap(screen.findViewById(R.id.iv_monitor_full));
                idle(); // the click waits for the frame live view's pending layout holds it behind
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
            }
            turn(live, "+land");
            assertTrue(screen.isFullScreen && !screen.titleBar.isShown());
            if (turn < 2) {
                AppSetUp.tap(screen.findViewById(R.id.bc_monitor_full_src));
                idle();
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
            }
            turn(live, "+port");
            View video = screen.findViewById(R.id.layout_wnd);
            assertTrue(!screen.isFullScreen && screen.titleBar.isShown() && screen.findViewById(R.id.ll_function).isShown());
            assertTrue(video.isShown() && video.getHeight() > 0);
        }
        AppSetUp.tap(screen.titleBar.getLeftBtn());
        idle();
        assertTrue(screen.isFinishing());
        live.pause().stop().destroy();
    }

    /** Logs the account in with one device of its own (its password set). */
    private static void ownDevice(String account, String sn, String name, int type, String password) {
        AppSetUp.logIn(account, "Secret123");
        AppSetUp.addToAccount(sn, name, type);
        FunSDK.DevSetLocalPwd(sn, "admin", password);
    }

    /** Logs the account in with one device of its own (its password set) and opens its live view from the main list. */
    private static MonitorActivity liveViewOfOwnDevice(String account, String sn, String name, int type, String password) {
        ownDevice(account, sn, name, type, password);
        return AppSetUp.openLiveView(AppSetUp.tapFirstDevice());
    }

    /** The first device of the main list tapped: its live view, whose controller turns the phone. */
    private static org.robolectric.android.controller.ActivityController<MonitorActivity> tappedLiveView() {
        org.robolectric.android.controller.ActivityController<MonitorActivity> live =
                Robolectric.buildActivity(MonitorActivity.class, shadowOf(AppSetUp.tapFirstDevice()).getNextStartedActivity()).setup();
        idle();
        idle();
        return live;
    }

    /** Three cameras of its own on the account, the first tapped on the main list: its live view, whose controller turns the phone. */
    private static org.robolectric.android.controller.ActivityController<MonitorActivity> liveViewOfThreeCameras(String account) {
        AppSetUp.logIn(account, "Secret123");
        for (int i = 1; i <= 3; i++) {
            AppSetUp.addToAccount("0123456789abcd5" + i, "Camera " + i, 0);
            FunSDK.DevSetLocalPwd("0123456789abcd5" + i, "admin", "Camera123" + i);
        }
        return tappedLiveView();
    }

    /** The bar shows across the video's bottom (the sideways window's, 720 px), its buttons in one row (under a quarter of its height). */
    private static boolean acrossTheVideosBottom(View bar) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        return bar.isShown() && at[1] + bar.getHeight() == 720 && bar.getHeight() < 720 / 4;
    }

    /** A finger on the Playback tab; its list once a worker thread posted the day's records. */
    private static SortPlaybackRecyclerView playbackTabsList(MonitorActivity screen, int records) {
        fingerTap(screen, R.id.tv_playback);
        SortPlaybackRecyclerView list = screen.bottomFragment.playBackFragment.binding.sortPlaybackRecyclerView;
        AppSetUp.idleClockUntil(() -> list.fileList.size() == records);
        return list;
    }

    /** The start hour of the card record the screen's player plays. */
    private static int playingHour(MonitorActivity screen) {
        com.lib.sdk.struct.H264_DVR_FINDINFO asked = new com.lib.sdk.struct.H264_DVR_FINDINFO();
        ByteConverter.bytesToObjs(asked, FunSDK.MediaGetRecordPlayInfo(((player.WbsPlayerImpl) screen.currentPlayer).playerInfo.playHandle));
        return asked.st_2_startTime.st_3_dwHour;
    }

    /** A fresh upright live view of three cameras shows its video bar, whose split button a finger taps: four windows. */
    @Test
    public void aFreshUprightLiveViewOfThreeCamerasSplitsByItsButton() {
        MonitorActivity screen = liveViewOfThreeCameras("sina").get();
        assertEquals(1, screen.displayMode);
        fingerTap(screen, R.id.bc_monitor_split_src);
        assertEquals(4, screen.displayMode);
    }

    /** Sideways the video bar lies across the video's bottom, its buttons in one row; turned back upright, a finger on the Playback tab opens its page and its card record plays; sideways again the record's progress bar keeps 40 dp from the edges, as full screen sets it. */
    @Test
    public void turnedSidewaysAndBackThePlaybackTabPlaysTheCardsRecord() {
        AppSetUp.putRecord("0123456789abcd51", 0, 0, 8);
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = liveViewOfThreeCameras("ines"); // its own account: "rita" holds the snapshot test's camera
        MonitorActivity screen = live.get();
        fingerTap(screen, R.id.iv_monitor_full);
        turn(live, "+land");
        assertTrue(acrossTheVideosBottom(screen.findViewById(R.id.monitor_controls_layout_scr)) && screen.findViewById(R.id.bc_monitor_full_src).getTop() == 0);
        fingerTap(screen, R.id.bc_monitor_full_src);
        turn(live, "+port");
        SortPlaybackRecyclerView list = playbackTabsList(screen, 1);
        MonitorBottomFragment bottom = screen.bottomFragment;
        assertEquals(bottom.playbackPageIndex, bottom.viewPager.getCurrentItem());
        tapRow(list, 1); // its 08:00 record
        assertEquals(8, playingHour(screen));
        turn(live, "+land");
        assertEquals(common.AppUtils.dp2px(screen, 40), ((ViewGroup.MarginLayoutParams) screen.bubbleSeekBar.getLayoutParams()).leftMargin);
    }

    /** Sideways a playing card record's bar lies in one row over the video's bottom; a finger on its capture, clip, voice and stop snaps, clips, toggles the sound and pauses then plays; turned back upright the page shows as before the turn, without that bar. */
    @Test
    public void turnedSidewaysAPlayingRecordsBarSnapsClipsHearsAndPauses() throws Exception {
        AppSetUp.forgetInstance(app.video.storage.FileStorage.class); // the folders of this run's app, not an earlier test's
        String sn = "0123456789abcd61"; // its own camera: the card's records stay for the run
        AppSetUp.putRecord(sn, 0, 0, 8);
        AppSetUp.putRecord(sn, 0, 0, 10);
        ownDevice("pia", sn, "Gate", 0, "Gate1234");
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = tappedLiveView();
        MonitorActivity screen = live.get();
        SortPlaybackRecyclerView list = playbackTabsList(screen, 2);
        tapRow(list, 1);
        assertEquals(list.fileList.get(0), list.getCurrentPlay());
        turn(live, "+land");
        View bar = screen.findViewById(R.id.playback_controls_layout_scr);
        assertTrue(acrossTheVideosBottom(bar));
        fingerTap(screen, R.id.playback_takephoto_scr);
        idle(); // the picture's answer
        assertTrue(screen.lastSnapshotPath.endsWith(".jpg") && new File(screen.lastSnapshotPath).length() > 0 && screen.findViewById(R.id.ll_show_notice_message).isShown());
        fingerTap(screen, R.id.playback_montage_scr);
        AppSetUp.waitFor(screen.currentPlayer::isRecordingLong);
        if (!bar.isShown()) fingerTap(screen, R.id.layout_wnd); // the bar may have hidden itself (5 s after it showed): a finger on the video shows it again
        fingerTap(screen, R.id.playback_montage_scr);
        assertTrue(screen.currentFilePath.endsWith(".mp4") && new File(screen.currentFilePath).length() > 0);
        boolean heard = screen.currentPlayer.isSoundOn();
        fingerTap(screen, R.id.playback_voice_scr);
        assertEquals(!heard, screen.currentPlayer.isSoundOn());
        fingerTap(screen, R.id.playback_stop_scr);
        assertEquals(1, screen.currentPlayer.playerInfo.pauseState);
        fingerTap(screen, R.id.playback_stop_scr);
        assertEquals(0, screen.currentPlayer.playerInfo.pauseState);
        turn(live, "+port");
        assertTrue(screen.titleBar.isShown() && screen.findViewById(R.id.layout_wnd).isShown() && screen.findViewById(R.id.playback_controls_layout).isShown());
        assertFalse(bar.isShown() || screen.findViewById(R.id.ll_function).isShown()); // the record's upright controls, not the live row, as before the turn
    }

    @Test
    public void leavingLiveViewLetsTheNextDeviceOpen() {
        AppSetUp.logIn("leah", "Secret123");
        for (String sn : new String[]{"0123456789abcde1", "0123456789abcde2"}) {
            AppSetUp.addToAccount(sn, "Camera " + sn, 0);
            FunSDK.DevSetLocalPwd(sn, "admin", "Front1234");
        }
        MainActivity main = AppSetUp.tapFirstDevice();
        org.robolectric.android.controller.ActivityController<MonitorActivity> first =
                Robolectric.buildActivity(MonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        String firstSn = first.get().devices[0].getDeviceSn();
        first.get().titleBar.getLeftBtn().performClick(); // back to the list
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        idle();
        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount() + 1; // the other device
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        idle();
        MonitorActivity second = AppSetUp.openLiveView(main);
        assertFalse(firstSn.equals(second.devices[0].getDeviceSn()));
        assertTrue(second.devices[0].isPlaying());
    }

    /** Live view left by its back button: the network receiver it registered goes with it. */
    @Test
    public void leftLiveViewLeavesNoNetworkReceiverRegistered() {
        tapDevice();
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = tappedLiveView();
        android.content.BroadcastReceiver receiver = live.get().connectionReceiver;
        live.get().titleBar.getLeftBtn().performClick(); // back to the list
        live.pause().stop().destroy();
        idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(registered -> registered.getBroadcastReceiver() == receiver));
    }

    /** The wake states posted to the main list, as they come. */
    public static class PostedWakeStates {
        final List<String> posted = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onWakeState(com.xm.device.idr.entity.IDRStateResult result) {
            posted.add(result.getSN() + ":" + result.getState());
        }
    }

    /** A doorbell's live view left by its back button while the doorbell is awake: the main list is told the doorbell goes to sleep. */
    @Test
    public void aDoorbellsLiveViewLeftTellsTheListItSleeps() {
        String sn = "0123456789abcd49";
        ownDevice("tina", sn, "Porch bell", 21, "Bell1234"); // a doorbell
        org.robolectric.android.controller.ActivityController<MonitorActivity> live = tappedLiveView();
        PostedWakeStates states = new PostedWakeStates();
        org.greenrobot.eventbus.EventBus.getDefault().register(states);
        try {
            live.get().titleBar.getLeftBtn().performClick(); // back to the list
            live.pause().stop().destroy();
            idle();
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(states);
        }
        assertTrue(states.posted.contains(sn + ":10003"));
    }

    @Test
    public void withoutDevicesLiveViewCloses() {
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, new Intent()).create().get();
        assertTrue(screen.isFinishing());
    }

    /** The device-login dialog shown last (its rows: title, tip, user, password, Retrieve, buttons), or null. */
    private static ViewGroup loginDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            ViewGroup root = (ViewGroup) ((ViewGroup) shown.get(i).findViewById(android.R.id.content)).getChildAt(0);
            if (shown.get(i).isShowing() && root.getChildCount() == 6 && root.getChildAt(3) instanceof EditText) {
                return root;
            }
        }
        return null;
    }

    /** A camera whose password another phone changed: the list's login asks for it (Retrieve opens its retrieval), the password typed plays it; changed again, live view's next play asks. */
    @Test
    public void aCameraWhosePasswordChangedElsewhereAsksForIt() {
        String sn = "0123456789abcd27";
        AppSetUp.logIn("petra", "Secret123");
        AppSetUp.addToAccount(sn, "Front door", 0);
        FunSDK.DevSetLocalPwd(sn, "admin", "Front1234"); // what the app keeps
        AppSetUp.setConfig(sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("Moved5678") + "\"}"); // another phone changed it
        MainActivity main = AppSetUp.tapFirstDevice();
        loginDialog().getChildAt(4).performClick(); // Retrieve
        assertEquals(RetrievePasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        DeviceFragment list = (DeviceFragment) main.deviceFragment;
        int row = list.listView.getHeaderViewsCount();
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, row);
        idle();
        ViewGroup login = loginDialog();
        ((EditText) login.getChildAt(3)).setText("Moved5678");
        ((ViewGroup) login.getChildAt(5)).getChildAt(1).performClick(); // Login
        idle();
        MonitorActivity screen = AppSetUp.openLiveView(main);
        assertTrue(screen.devices[0].isPlaying());
        assertEquals(null, loginDialog());

        AppSetUp.setConfig(sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("Moved5678")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("Third9999") + "\"}"); // and again
        tap(screen, R.id.monitor_type); // the other stream: a new play
        assertFalse(screen.devices[0].isPlaying());
        assertEquals("admin", ((EditText) loginDialog().getChildAt(2)).getText().toString());
    }

    /** A mains-powered camera (its SDK answers no battery) plays without the low-battery warning, its battery bar and charging icon hidden. */
    @Test
    public void aMainsPoweredCameraWarnsOfNoBattery() {
        MonitorActivity screen = AppSetUp.openLiveView(tapDevice());
        assertTrue(screen.devices[0].isPlaying());
        assertFalse("Door_Bell_Low_Electric".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.batteryView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_charging).getVisibility());
    }

    /** Live view of a camera the cloud offers newer firmware for (the connection made is one the check runs over): the reminder's upgrade opens the upgrade. */
    @Test
    public void liveViewOffersTheCamerasNewerFirmware() {
        String sn = "0123456789abcd28";
        AppSetUp.logIn("fiona", "Secret123");
        AppSetUp.addToAccount(sn, "Porch", 0);
        FunSDK.DevSetLocalPwd(sn, "admin", "Porch1234");
        AppSetUp.setConfig(sn, "SystemInfo", "{\"SerialNo\":\"" + sn + "\",\"HardWare\":\"HI3518E\",\"SoftWareVersion\":\"V5.00.R02\",\"VideoInChannel\":1}");
        FunSDK.PutFirmware(sn, "V5.00.R03", 1, "Sharper night vision");
        MonitorActivity screen = AppSetUp.openLiveView(AppSetUp.tapFirstDevice());
        idle(); // the firmware check the play started

        View upgradeButton = null; // the reminder's "upgrade"
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            upgradeButton = shown.isShowing() && shown.findViewById(R.id.tv_retry) != null ? shown.findViewById(R.id.tv_retry) : upgradeButton;
        }
        upgradeButton.performClick();
        idle();
        UpgradeActivity upgrade = AppSetUp.startNext(screen, UpgradeActivity.class);
        assertEquals("V5.00.R02 -> V5.00.R03", ((TextView) upgrade.findViewById(R.id.tv_upgrade_version)).getText().toString());
    }
}
