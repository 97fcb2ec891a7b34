package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.dialog.NumberPickDialog;

import app.brivezo.FullscreenHelper;
import app.player2.RecordSearchView;
import base.MonitorCallback;
import contract.PanoramaView2;
import devicecontrol.AbilityManager;

import player.WbsPlayerImpl;
import videoplay.VideoPlayFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Live view and playback of a base station and its cameras. The bottom panel
 * (WbsMonitorBottomFragment) gets this page's extras as its arguments and calls back here when the
 * page, the playback range, the alarm picture or the channel changes; its playback page lists a
 * channel's card records and plays the picked one here.
 */
public class WbsMonitorActivity extends BaseActivity implements PanoramaView2, RecordSearchView, AbilityManager.AbilityListener,
        MonitorCallback, NumberPickDialog.OnNumberPickListener {
    public String devId;
    public int chnId;
    public int page;
    public boolean searching;
    public boolean playbackMode;
    public boolean bottomPanelShown;
    public boolean playing;
    public int playMode;
    public int startTime;
    public int endTime;
    public boolean cloudVideo;
    public ImageView alarmPicture;
    public VideoPlayFragment window;
    public int[] chnIds;
    public int renderMode;
    public int playSpeed;
    /** Plays the card records of the day the playback page listed; null until it listed some. */
    public WbsPlayerImpl recordPlayer;
    public Calendar date;
    public WbsMonitorBottomFragment bottomFragment;
    /** The light panel's picker (its mode), as live view has one. */
    public NumberPickDialog numberPickDialog = new NumberPickDialog();

    public static void startPlayback(Activity activity, Calendar calendar, String devId, int chnId,
                                     boolean destroySleepDev, int devType, boolean isCloud) {
        Intent intent = new Intent(activity, WbsMonitorActivity.class);
        if (calendar != null) {
            intent.putExtra("dateTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()));
        }
        intent.putExtra("devIds", new String[]{devId});
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("chnId", chnId);
        intent.putExtra("fromActivity", activity.getClass().getSimpleName());
        intent.putExtra("is_activity_destroy_sleep_dev", destroySleepDev);
        intent.putExtra("isToPlayBack", true);
        intent.putExtra("isCloud", isCloud);
        activity.startActivity(intent);
    }

    public static void startPlayBack(Activity activity, Calendar calendar, String devId, int chnId,
                                     boolean destroySleepDev, int devType, boolean isCloud) {
        startPlayback(activity, calendar, devId, chnId, destroySleepDev, devType, isCloud);
    }

    /**
     * Opens the live view of devId's channels chnIds (states chnStates); with isToAlarmMsg the
     * alarm messages open at alarmTime.
     */
    public static void startWithCloudState(Activity activity, String alarmTime, String devId, int devType, int cloudState,
                                           int[] chnStates, int[] chnIds, boolean isToAlarmMsg) {
        Intent intent = new Intent(activity, WbsMonitorActivity.class);
        intent.putExtra("devIds", new String[]{devId});
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("cloudState", cloudState);
        intent.putExtra("devChnStates", chnStates);
        intent.putExtra("devChnIds", chnIds);
        intent.putExtra("alarmTime", alarmTime);
        intent.putExtra("isToAlarmMsg", isToAlarmMsg);
        activity.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_monitor);
        Intent intent = getIntent();
        String[] devIds = intent.getStringArrayExtra("devIds");
        devId = devIds != null && devIds.length > 0 ? devIds[0] : null;
        chnId = intent.getIntExtra("chnId", 0);
        chnIds = intent.getIntArrayExtra("devChnIds");
        playbackMode = intent.getBooleanExtra("isToPlayBack", false);
        alarmPicture = findViewById(R.id.wbs_alarm_picture);
        // the chosen channel plays in the video window (it reports its first frames back here)
        int[] devTypes = intent.getIntArrayExtra("devTypes");
        window = new VideoPlayFragment(this, 1, devId, devTypes != null ? devTypes[0] : 0, 0);
        window.attachToGroup(findViewById(R.id.wbs_monitor_video));
        window.setDataCallback(content -> MonitorActivity.setLightBulb(this, window)); // its light panel, as live view makes a camera's
        selectWindow(chnId); // the panels read the channel from DataCenter
        if (savedInstanceState == null) {
            bottomFragment = new WbsMonitorBottomFragment(this, AbilityManager.getInstance());
            bottomFragment.setArguments(intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle());
            bottomFragment.setDeviceAndChannel(devId, chnId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wbs_monitor_bottom, bottomFragment)
                    .commitAllowingStateLoss();
        } else {
            bottomFragment = (WbsMonitorBottomFragment) getSupportFragmentManager().findFragmentById(R.id.wbs_monitor_bottom);
        }
        AbilityManager.getInstance().addListener(this);
    }

    /** The channel's abilities came: its panel shows the controls they allow. */
    @Override
    public boolean onAbilityChanged(String deviceId, int channel, Object curInfo, boolean ischangeed) {
        if (TextUtils.equals(deviceId, devId)) {
            bottomFragment.onChannelChanged(channel, ischangeed);
        }
        return false;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /** Plays the card's record from startTime (seconds into the day) when the playback page listed the day. */
    public void showDateRange(int startTime, int endTime, boolean isCloudVideo) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.cloudVideo = isCloudVideo;
        if (recordPlayer != null && playMode == 0) {
            recordPlayer.playByTime(startTime, endTime, null);
        }
    }

    /** The playback page listed a day of card records (type 0) of the channel: the live window gives way to their player. */
    @Override
    public void showRecordList(H264_DVR_FINDINFO findInfo, int type, int channel) {
        playMode = type;
        clearRecords();
        ViewGroup records = findViewById(R.id.wbs_playback_video);
        records.removeAllViews();
        if (type == 0) {
            window.stopPlay();
            findViewById(R.id.wbs_monitor_video).setVisibility(View.GONE);
            records.setVisibility(View.VISIBLE);
            recordPlayer = new WbsPlayerImpl(this, 1, records, findInfo, devId);
        }
    }

    @Override
    public void clearRecords() {
        if (recordPlayer != null) {
            recordPlayer.stopPlay();
        }
    }

    @Override
    public void setDate(Calendar date) {
        this.date = date;
    }

    @Override
    public void onRecordSelected(H264_DVR_FINDINFO findInfo, int playType) {
        playMode = playType;
    }

    @Override
    public void setRecordType(int recordType) {
    }

    /**
     * Shows the picture of the alarm (picturePath, a local file) over the video; an empty path
     * hides it.
     */
    public void showAlarmPicture(String event, String picturePath, String extInfo) {
        if (alarmPicture == null) {
            return;
        }
        if (TextUtils.isEmpty(picturePath)) {
            alarmPicture.setVisibility(View.GONE);
        } else {
            alarmPicture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
            alarmPicture.setVisibility(View.VISIBLE);
        }
    }

    public void refreshPlayer(String devId, int playMode) {
        if (devId != null) {
            this.devId = devId;
        }
        this.playMode = playMode;
    }

    public void updatePlayState(String devId, int playMode, int chnId) {
        refreshPlayer(devId, playMode);
        this.chnId = chnId;
    }

    public void updateChannelTitle(int chnId) {
        this.chnId = chnId;
        setTitle(devId + " CH" + (chnId + 1));
    }

    public void reportPlaySuccess() {
        playing = true;
    }

    /** The channel's window or its record's (whichever shows) fills the screen (the system bars and the panels give way), as a camera's does turned sideways; or comes back. */
    public void applyFullScreen(boolean fullScreen) {
        FullscreenHelper.getInstance().setFullScreen(this, fullScreen);
        findViewById(R.id.wbs_monitor_bottom).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        for (int video : new int[]{R.id.wbs_monitor_video, R.id.wbs_playback_video}) {
            findViewById(video).getLayoutParams().height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (int) (200 * getResources().getDisplayMetrics().density);
            findViewById(video).requestLayout();
        }
    }

    /** The phone turned: sideways the channel goes full screen, upright it comes back, as live view's onConfigurationChanged does. */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        applyFullScreen(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(configuration);
    }

    public void onBottomPanelChanged(boolean shown) {
        bottomPanelShown = shown;
    }

    public void setPlaybackMode(boolean playbackMode) {
        this.playbackMode = playbackMode;
    }

    // ---- the panels' view of this screen: one channel's window, no panorama of its own; lens, VR and light act on the channel's window

    @Override
    public void notifyPanoramaLoaded() {
    }

    @Override
    public void notifyPanoramaReady() {
    }

    @Override
    public void showPanoramaImage(String filePath) {
    }

    @Override
    public void updatePanorama(boolean success, Bitmap bitmap, int horSteps, int horNow) {
    }

    /** The channel's picture is shown as VR (its player turns VR on for a VR lens), as a camera's DetectTrackView.isVrMode tells. */
    @Override
    public boolean isBusy() {
        return window.isVrSupported();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isSingleChannel() {
        return chnIds == null || chnIds.length <= 1;
    }

    @Override
    public void controlLens(int command, boolean stop) {
        MonitorActivity.setStreamType(window, command, stop);
    }

    @Override
    public void moveVr(int direction, boolean start) {
        window.setWindowMode(direction, start);
    }

    @Override
    public void zoomIn() {
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Override
    public void setPtzEnabled(boolean enabled) {
    }

    @Override
    public void toggleLight(boolean on) {
        bottomFragment.setLightVisible(on);
    }

    @Override
    public void setLightLayout(ViewGroup lightLayout, boolean show) {
        MonitorActivity.attachPreview(window, lightLayout, show, null, null);
    }

    /** The light panel's mode row opens the picker; the pick goes to the channel's light, as live view's applyNumberPick does. */
    @Override
    public void showNumberPickDialog(int selectPosition, int valueArrayId, boolean setIcon) {
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.setOnNumberPickListener(this);
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setData(selectPosition, valueArrayId, setIcon);
        }
    }

    @Override
    public void applyNumberPick(int whichButton, int value, boolean isManual) {
        window.getLightBulb().setData(whichButton, value, isManual);
        numberPickDialog.dismiss();
    }

    @Override
    public void onWifiSignalChanged(String devSn, boolean hasLevel, int level) {
    }

    @Override
    public void onConnectionStatus(String devSn, boolean status) {
    }

    @Override
    public void onExitZoom() {
    }

    @Override
    public boolean isLayoutNormal() {
        return true;
    }

    @Override
    public boolean isMultiWindowMode() {
        return false;
    }

    @Override
    public int getPlaySpeed() {
        return playSpeed;
    }

    @Override
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    /** The channel's live video plays in the window (any record stops), and it is the current channel. */
    @Override
    public void selectWindow(int channel) {
        clearRecords();
        findViewById(R.id.wbs_playback_video).setVisibility(View.GONE);
        findViewById(R.id.wbs_monitor_video).setVisibility(View.VISIBLE);
        DataCenter.getInstance().setCurrentChannel(channel);
        window.stopPlay();
        window.setChannel(channel);
        window.resetExitPrompt();
        updateChannelTitle(channel);
    }

    @Override
    public void refreshLayout() {
    }

    @Override
    public void updateToolbar() {
    }

    @Override
    public void onPanelHidden() {
        onBottomPanelChanged(false);
    }

    @Override
    public void onDestroy() {
        AbilityManager.getInstance().removeListener(this);
        clearRecords();
        window.stopPlay();
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
