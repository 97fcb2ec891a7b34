/*
 * Plays back cloud-stored recordings for one device channel on a portrait screen, with a
 * fullscreen mode and controls that hide on a tap. onSetup wires things in a fixed order: the
 * views and fragments are found first, then the intent is read, which needs those fragments. The
 * CloudVideoPlayer is built next from devId and chnId, then the fish-eye overlay, which needs the
 * player, and finally the listeners. A search for the selected day then starts. Player callbacks
 * feed the timeline fragment and two file-list fragments, and user actions on buttons, seek bars,
 * checkboxes and the date dialog call back into the player. The shared calendar holds the selected
 * day, and resumePos holds the last position reported by the player.
 */
package com.sydevia.activity.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.base.ErrorHandler;
import app.base.PermissionActivity;

import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;

import player.CloudVideoPlayer;
import player.PlaybackView;

import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;

import permission.PermissionResult;

import loading.LoadingDialog;

import app.util.DeviceFeatureUtils;
import app.util.ImageLoader;
import app.util.NoticeDialog;
import app.util.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.PlayStateListener;
import listener.SeekListener;

/**
 * 视频回放页面
 */

public class CloudPlayBackPortraitActivity extends PermissionActivity implements PlaybackView.PlaybackViewListener, PlayStateListener,
        FrameListener, ButtonCheck.OnButtonCheckListener, CompoundButton.OnCheckedChangeListener,
        LiveStreamListener, VideoWndCtrl.OnWndEventListener, SimpleDialog.OnDateSelectListener,
        ChannelInfoListener, SquareProgressBar.OnCutListener, SeekListener, ConfigListener, AutoHideController.Listener,
        PlayBackByFileFragment.OnTimeJumpListener, PlayBackByFileFragment.OnEditListener, PlayBackByFileFragment.OnFileLoadListener {
    /**
     * Holds the selected day. Its date fields build every search date and the midnight base used
     * by seekToTime. Its time-of-day fields give the jump target when the intent carries a time.
     */
    public Calendar calendar;
    public XTitleBar titleBar;
    public RelativeLayout wndContainer;//带视频窗口的Layout
    public FrameLayout wndFrame;
    public SeekBar progressSeekBar;
    public ImageView recordTypeIcon;//录像类型icon
    public CheckBox regularCheck;//常规录像
    public CheckBox alarmCheck;//报警录像
    public TextView speedText;//速度显示
    public RingProgressView montageRing;// 边播边录 圆圈
    public ButtonCheck voiceButton;
    public ButtonCheck takePhotoButton;//拍照按钮
    public ButtonCheck stopButton;
    public ImageView intervalIcon;
    public TextView noticeText, alarmProgressTime, alarmTotalTime;
    public LinearLayout noticeLayout, controlsLayout, controlsLayoutScr;
    public ImageView noticeImage;
    public RingProgressView montageRingScr;// 全屏操作中边播边录 圆圈
    public ButtonCheck voiceScrButton;
    public ButtonCheck takePhotoScrButton;//全屏操作中拍照按钮
    public ButtonCheck stopScrButton;
    public ButtonCheck fullScreenButton;
    public BubbleSeekBar alarmSeekBar;
    public CheckBox smartPlaySwitch;
    /**
     * This is the LayoutParams object of wndFrame, which is changed in place. It is MATCH_PARENT
     * in fullscreen and screenWidth wide by screenWidth / aspectRatio high in portrait.
     */
    public ViewGroup.LayoutParams wndLayoutParams;//视频窗口布局参数
    public WindowManager.LayoutParams windowParams; // 用来记录原先的屏幕亮度的参数

    public boolean isFullScreen = false;//当前视频模式
    /**
     * Seconds since midnight of the last position reported in onPlayTimeUpdate. onResume seeks
     * back to it when it is greater than 0, and onDestroy clears it.
     */
    public int resumePos = 0;
    /**
     * Example: with screenWidth 1080, the portrait window height is 1080 / 1.333 = 810 px.
     */
    public float aspectRatio = 4 / 3.0f;//视频窗口高宽比，窗口高=窗口宽/视频宽高比
    public String devId;
    public int chnId;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /**
     * Last progress value (0–100) seen in onProgressChanged. onStopTrackingTouch converts it into
     * a seek target.
     */
    public int seekProgress;
    public boolean enableUserId;
    public FragmentManager fragmentManager;
    public PlayBackByTimeFragment timeFragment;
    public PlayBackByFileFragment fileFragment;
    public CloudVideoPlayer playController;
    /**
     * Set when the intent carries "sec". After the first successful search, onRecordSearchResult
     * then seeks to the calendar's time of day. onDateSelected clears it.
     */
    public boolean isJumpToTime = false;
    /**
     * Cleared when the date dialog opens and set by onDateSelected. The dismiss listener resumes
     * playback only while it is still false, so picking a new date does not resume the old stream.
     */
    public boolean hideBottomMenu = false;

    public RelativeLayout includedFileLayout;
    /**
     * Second file list, shown only in fullscreen inside includedFileLayout. It gets
     * setDeviceInfo(..., 0, ...), while fileFragment gets 1, and it mirrors fileFragment's
     * selection, highlighting and refreshes.
     */
    public PlayBackByFileFragment includedFileFragment;
    /**
     * Main-thread handler for the delayed notice hide and the restart after completion. onDestroy
     * drops every pending callback on it.
     */
    public Handler handler = new Handler();
    /**
     * Controls that show and hide as a group on a single tap. enterFullScreen adds the fullscreen
     * bars to it and exitFullScreen removes them.
     */
    public AutoHideController wndHelper;
    /**
     * Singleton helper that is initialised in initDataFromIntent and released in onDestroy.
     */
    public FullscreenHelper cloudManager;

    public RelativeLayout alarmLayout;
    public ButtonCheck alarmPlayButton;
    public ButtonCheck alarmVoiceButton;
    public ButtonCheck alarmFullWndButton;
    public ButtonCheck alarmDownloadButton;
    public SwitchFishEyeView fishEyeView;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_playback_portrait);
        calendar = Calendar.getInstance();
        initViews();
        initDataFromIntent();
        initPlayController();
        initFishEyeView();
        initListeners();
        // Starts the search for the selected day. The result comes back asynchronously through
        // onRecordSearchResult, which also dismisses the loading dialog shown here.
        searchRecordsByDate(0);
        // 用来记录原先的屏幕亮度的参数
        windowParams = getWindow().getAttributes();
    }

    /**
     * Puts the fish-eye control overlay at the bottom-start corner of the video frame. It must run
     * after initPlayController because the view is built around the player.
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams fishEyeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView = new SwitchFishEyeView(getApplication(), playController);
        fishEyeView.setLayoutParams(fishEyeParams);
        wndFrame.addView(fishEyeView);
    }

    @Override
    public void onPlayStateChanged(String arg, int msgType, int arg2, int arg3) {
        if (playController.getPlayState() == 0) {
            stopButton.setBtnValue(1);
            stopScrButton.setBtnValue(1);
            if (playController.is360Fish()) {
                fishEyeView.showFish360Panel();
            } else if (playController.is180Fish()) {
                fishEyeView.showFish180Panel();
            }
            // When arg3 is 9 or 10, the voice buttons keep their current values instead of being
            // synced to the player's sound state.
            if (arg3 != 9 && arg3 != 10) {
                voiceScrButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
                voiceButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
            }
        } else {
            stopButton.setBtnValue(0);
            stopScrButton.setBtnValue(0);
            montageRing.resetProgress();
            montageRingScr.resetProgress();
            playController.setRecordingState(false);
            if (playController.getPlayState() != 1) {
                playController.setPlaySpeed(0);
                speedText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDataReceived(MsgContent ex) {
        stopButton.setBtnValue(1);
        stopScrButton.setBtnValue(1);
        alarmPlayButton.setBtnValue(1);
        if (playController.is360Fish()) {
            fishEyeView.showFish360Panel();
        } else if (playController.is180Fish()) {
            fishEyeView.showFish180Panel();
        }
    }

    @Override
    public void onChannelChanged(int id) {
        switch (id) {
            case R.id.remoteplay_interval_iv:
                // fastInterval switches the timeline between a scale of 10 and a scale of 60.
                // exitFullScreen reapplies the same choice.
                if (!fastInterval) {
                    fastInterval = true;
                    intervalIcon.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalIcon.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    fastInterval = false;
                }
                break;
            case R.id.playback_montage_scr:
            case R.id.playback_montage:
                makeMontage();
                break;
            case R.id.ll_show_notice_message:
                // noticeType is 1 after a snapshot (onRecordStop) and 2 after a recording
                // (makeMontage). For 0, tapping the notice does nothing.
                if (noticeType == 1) {
                    NoticeDialog.get(this).showSnapshot(snapshotPath);
                } else if(noticeType == 2){
                    NoticeDialog.get(this).showMontage(snapshotPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Path of the last snapshot or recording, which the notice bar opens. onRecordStop overwrites
     * it even when it then shows no notice.
     */
    public String snapshotPath;
    public boolean fastInterval;
    public int noticeType = 0;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPlayError(Message message, MsgContent content) {
        getHelper().dismissLoading();
        ErrorHandler.getInstance().handleError(message.what, message.arg1, content.str, false);
    }

    @Override
    public boolean onButtonCheck(ButtonCheck v, boolean value) {
        boolean handler = false;
        switch (v.getId()) {
            case R.id.playback_takephoto_scr:
            case R.id.playback_takephoto:
                // The loading dialog opens only if captureSnapshot returns non-null. onRecordStop
                // dismisses it when the result arrives.
                if (playController.captureSnapshot(MyApplication.createMediaDir(playController.getDeviceSn())) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                break;
            case R.id.playback_scr_scr:
                toggleWndMode();
                break;
            case R.id.playback_stop_scr:
            case R.id.playback_stop:
                playController.togglePause();
                break;
            case R.id.playback_voice_scr:
                // Only the other voice button is set here, so the portrait and fullscreen buttons
                // stay in step. If sound cannot be toggled, neither is changed.
                if (togglePlayPause()) {
                    voiceButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
                    handler = true;
                }
                break;
            case R.id.playback_voice:
                if (togglePlayPause()) {
                    voiceScrButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
                    handler = true;
                }
                break;
            // Leaving edit mode resets both lists and the select-all button together. Otherwise
            // the hidden list would keep stale selections.
            case R.id.edit_cancle://取消
                toggleBottomMenu();
                fileFragment.toggleEditMode();
                fileFragment.selectAll(false);
                includedFileFragment.toggleEditMode();
                includedFileFragment.selectAll(false);
                ButtonCheck buttonCheck = findViewById(R.id.edit_select);
                buttonCheck.setBtnValue(0);
                break;
            case R.id.edit_delete://删除
                includedFileFragment.deleteSelected();
                fileFragment.deleteSelected();
                break;
            case R.id.edit_select://全选
                // Selects all when the select-all button's value is 0 and deselects otherwise.
                // Both lists get the same choice.
                fileFragment.selectAll(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                includedFileFragment.selectAll(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                handler = true;
                break;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_download:
                // Only the list visible in the current mode queues its selection. The download
                // task screen then opens in both cases.
                if (isFullScreen) {
                    includedFileFragment.downloadSelected();
                } else {
                    fileFragment.downloadSelected();
                }
                startActivity(new Intent(CloudPlayBackPortraitActivity.this, DownloadTaskActivity.class));
            default:
                break;
        }
        return handler;
    }

    /**
     * Returns the result of togglePause directly as the button's result.
     */
    private boolean alarmPlayClicked(ButtonCheck button, boolean value) {
        return playController.togglePause();
    }

    /**
     * Mirrors the new sound state onto the alarm bar's voice button only when the toggle
     * succeeded.
     */
    private boolean alarmVoiceClicked(ButtonCheck button, boolean value) {
        if (togglePlayPause()) {
            alarmVoiceButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
            return true;
        }
        return false;
    }

    private boolean alarmFullWndClicked(ButtonCheck button, boolean value) {
        toggleWndMode();
        return true;
    }

    /**
     * Toggles sound, not playback. In any state other than 0 it shows a toast and returns false.
     * Otherwise it flips sound and returns true, and callers use that result before syncing their
     * buttons.
     */
    public final boolean togglePlayPause() {
        if (playController.getPlayState() != 0) {
            Toast.makeText(CloudPlayBackPortraitActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playController.isSoundOn()) {
            playController.turnSoundOff();
        } else {
            playController.turnSoundOn();
        }
        return true;
    }

    public final void toggleWndMode() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    @Override
    public void onRecordSearchResult(Object data, boolean succeed) {
        // Clearing the timeline and both selections first means neither branch shows marks left
        // over from the previous day.
        timeFragment.reset();

        fileFragment.selectAll(false);
        includedFileFragment.selectAll(false);
        if (data == null) {
            // 没有录像
            fishEyeView.hideFish180Panel();
            fishEyeView.hideFishControls();
            playController.closeVideo();
            timeFragment.setSearchDone(true);
            // The timeline gets its own existing data back paired with the new calendar, so the
            // selected day is shown without fresh recording marks.
            timeFragment.setRecordData(calendar, timeFragment.getRecordData().data);
            timeFragment.refresh();
            fileFragment.selectAll(false);
            fileFragment.setListVisible(true);
            fileFragment.clearList();
            includedFileFragment.selectAll(false);
            includedFileFragment.clearList();
            ToastUtils.showTranslatedToast(this, FunSDK.TS("Video_Not_Found"), true);
            getHelper().dismissLoading();
        } else {
            timeFragment.setRecordData(calendar, (char[][]) data);
            timeFragment.setSearchDone(true);
            final CloudMediaFilesBean fle = playController.getFilesBean();
            // The bean is converted once for each list, and the succeed flag is passed through to
            // both.
            fileFragment.setFileData(fle.cloudMediaInfoToH264FileData(), succeed);
            fileFragment.setListVisible(true);
            includedFileFragment.setFileData(fle.cloudMediaInfoToH264FileData(), succeed);
            fishEyeView.setFishShow(devId, chnId);
            getHelper().dismissLoading();
            // Example: a calendar time of 14:30:05 gives 14*3600 + 30*60 + 5 = 52205 seconds,
            // passed to seekToTime.
            if (isJumpToTime) {
                seekToTime((int) DateFormatUtils.toSeconds(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
            }
        }
    }

    /**
     * While true, shouldIgnoreBack returns true once and then clears it. initDataFromIntent starts
     * it at false when the intent carries a jump time.
     */
    public boolean firstLoad = true;

    @Override
    public boolean shouldIgnoreBack() {
        if (firstLoad) {
            firstLoad = false;
            return true;
        }
        return false;
    }

    public boolean needRefresh = false;

    @Override
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    @Override
    public void onNeedRefresh(boolean b) {
        if (b) {
            needRefresh = true;
            searchRecordsByDate(0);
        }
    }

    @Override
    public boolean isSpeedAdjusted() {
        return playController.getPlaySpeed() != 0;
    }

    @Override
    public void onSpeedChange(int i) {
        int currentSpeed = playController.getPlaySpeed();
        if (i == 0) {// 正常
            speedText.setVisibility(View.GONE);
            currentSpeed = 0;
        } else if (i == 2) {// 慢播
            // Slow presses go -1, then -2, then back to -1. Coming from normal or fast, the speed
            // restarts at -1. The label reads 2x at -1 and 4x at -2.
            if (currentSpeed < 0 && currentSpeed > -2) {
                currentSpeed -= 1;
            } else {
                currentSpeed = -1;
            }
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_slow_play") + (-currentSpeed * 2) + "x");
        } else if (i == 1) {// 快播
            // Fast presses go 1, then 2, then back to 1, with labels 2x and 4x. Coming from slow
            // or normal, the speed restarts at 1.
            if (currentSpeed > 0 && currentSpeed < 2) {
                currentSpeed += 1;
            } else {
                currentSpeed = 1;
            }
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_fast_play") + (currentSpeed * 2) + "x");
        }
        playController.setPlaySpeed(currentSpeed);
    }

    /**
     * Each missing extra falls back to the current time. "month" is taken as a 0-based Calendar
     * month, so 0 is January.
     */
    public final void initDataFromIntent() {
        int year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        int month = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        int day = getIntent().getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        int hour = getIntent().getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        int min = getIntent().getIntExtra("min", calendar.get(Calendar.MINUTE));
        int sec = getIntent().getIntExtra("sec", calendar.get(Calendar.SECOND));
        enableUserId = getIntent().getIntExtra("isEnableUserId", 0) == 1;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        // Only the presence of "sec" turns on the jump. A caller that sends a full time without
        // "sec" still opens at the start of the list.
        if (getIntent().hasExtra("sec")) {
            isJumpToTime = true;
            firstLoad = false;
            needRefresh = false;
        } else {
            isJumpToTime = false;
            firstLoad = true;
        }
        devId = getIntent().getStringExtra("devId");
        chnId = getIntent().getIntExtra("chnId", 0);
        // Both lists get the same device and channel and differ only in the middle argument (1 or
        // 0).
        fileFragment.setDeviceInfo(devId, 1, enableUserId);
        fileFragment.setChannelId(chnId);
        includedFileFragment.setDeviceInfo(devId, 0, enableUserId);
        includedFileFragment.setChannelId(chnId);
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (sdbDeviceInfo != null) {
            titleBar.setTitleText(sdbDeviceInfo.getDevName());
            // Channel numbers are shown from 1: for example, chnId 0 appears as TR_CHANNEL
            // followed by 1.
            if (DeviceFeatureUtils.isSupportedCode(sdbDeviceInfo.st_7_nType)) {
                String channelInanm = FunSDK.TS("TR_CHANNEL") + (chnId + 1);
                titleBar.setTip(channelInanm);
            }
        }

        cloudManager = FullscreenHelper.getInstance();
        cloudManager.init(this, true);

        // The delete button is made visible only with this permission. Otherwise it keeps the
        // visibility set in the layout.
        if (DataCenter.getInstance().hasDeleteCloudVideoPermission(devId)) {
            setViewVisibility2(R.id.edit_delete, View.VISIBLE);
        }
    }

    /**
     * The player draws into wndContainer and starts from a files bean built on the calendar. This
     * activity takes every listener role. Touch-down and single-tap gestures go to onViewTouch and
     * onSingleTap.
     */
    public final void initPlayController() {
        playController = new CloudVideoPlayer(this, 1, wndContainer, new CloudMediaFilesBean(calendar), devId, false);

        playController.setPlayListener(this);
        playController.setPlayStateListener(this);
        playController.setStatusListener(this);
        playController.setSimpleGestureListener(new VideoWndCtrl.GestureListener() {
            @Override
            public boolean onTouchDown(View v, MotionEvent e) {
                return onViewTouch(v, e);
            }

            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                return onSingleTap(v, e);
            }
        });
        playController.setDataCallback(this);
        playController.setFrameListener(this);
        playController.setEventListener(this);
        playController.setChannelNo(chnId);

    }

    @Override
    public void onPlayTimeUpdate(String[] filePaths, String[] daysToSearch) {
        if (timeFragment.canUpdateTime() && daysToSearch.length >= 3) {
            timeFragment.updateTime(daysToSearch);
            fileFragment.highlightByTime(daysToSearch);
            includedFileFragment.highlightByTime(daysToSearch);

            H264_DVR_FILE_DATA fileData = fileFragment.getSelectedFile();
            if (fileData != null) {
                resumePos = (int) DateFormatUtils.parseSeconds(daysToSearch[0], daysToSearch[1],
                        daysToSearch[2].substring(0, 2));
                long startSecond = fileData.getLongStartTime();
                long endSecond = fileData.getLongEndTime24Hours();
                // The time labels update even when the end is not after the start. The progress
                // update is guarded so it never divides by zero.
                alarmTotalTime.setText(DateFormatUtils.formatDuration((int) (endSecond - startSecond)));
                alarmProgressTime.setText(DateFormatUtils.formatDuration((int) (resumePos - startSecond)));
                if (endSecond > startSecond) {
                    // The 100L multiplier keeps the product in long arithmetic before dividing.
                    int progress = (int) ((resumePos - startSecond) * 100L / (endSecond - startSecond));
                    progressSeekBar.setProgress(progress);
                    alarmSeekBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Throttles onPlayCompleted. -1 means no completion has been seen yet in the current window.
     */
    public long lastCompleteTime = -1L;

    @Override
    public void onPlayCompleted() {
        // Trace: a call at 0 s records the time and restarts, a call at 30 s returns early, and a
        // call at 90 s resets the value to -1 and restarts. The next call then starts a new
        // 60-second window.
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastCompleteTime < 60000) {
            return;
        } else {
            lastCompleteTime = -1;
        }
        CharSequence text = FunSDK.TS("Play_completed_restart");
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        fishEyeView.hideFishControls();
        fishEyeView.hideFish180Panel();
        playController.closeVideo();
        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);
        alarmVoiceButton.setBtnValue(0);
        alarmPlayButton.setBtnValue(0);
        // One second later, playback restarts at second 0, which is midnight of the selected day.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    /**
     * Must run after initViews and initPlayController, since it dereferences their views,
     * fragments and wndHelper.
     */
    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // In fullscreen, back on the title bar leaves fullscreen instead of closing the
                // screen.
                if (isFullScreen) {
                    toggleWndMode();
                } else {
                    CloudPlayBackPortraitActivity.this.finish();
                }
            }
        });
        titleBar.setRightIvClick(rightIvClickListener);


        // A timeline refresh refreshes both file lists. Selecting and cancelling on the timeline
        // have no effect here.
        timeFragment.setOnTimeSelectListener(new PlayBackByTimeFragment.TimeSelectionListener() {
            @Override
            public void onRefresh() {
                fileFragment.refresh();
                includedFileFragment.refresh();
            }

            @Override
            public void onSelected(int second) {

            }

            @Override
            public void onCancel() {

            }
        });
        progressSeekBar.setOnSeekBarChangeListener(this);
        fullScreenButton.setOnButtonClick(this);
        montageRingScr.setOnClickListener(this);
        stopScrButton.setOnButtonClick(this);
        takePhotoScrButton.setOnButtonClick(this);
        voiceScrButton.setOnButtonClick(this);
        montageRing.setOnClickListener(this);
        stopButton.setOnButtonClick(this);
        takePhotoButton.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        voiceButton.setOnButtonClick(this);
        fileFragment.setOnTimeJumpListener(this);
        fileFragment.setOnEditListener(this);
        fileFragment.setFileLoadListener(this);
        includedFileFragment.setOnTimeJumpListener(this);
        includedFileFragment.setOnEditListener(this);
        includedFileFragment.setFileLoadListener(this);
        timeFragment.setOnTimeChangeListener(this);
        // Each record-type box gets a touch listener as well as a change listener. onTouch can
        // consume the touch before the box changes.
        alarmCheck.setOnTouchListener(this);
        alarmCheck.setOnCheckedChangeListener(this);
        regularCheck.setOnTouchListener(this);
        regularCheck.setOnCheckedChangeListener(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalIcon.setOnClickListener(this);
        wndHelper.setListener(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);

        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_delete)).setOnButtonClick(this);
        alarmPlayButton.setOnButtonClick(this::alarmPlayClicked);
        alarmVoiceButton.setOnButtonClick(this::alarmVoiceClicked);
        alarmFullWndButton.setOnButtonClick(this::alarmFullWndClicked);
        // The alarm bar's download button toggles the bottom menu and edit mode on the fullscreen
        // list only.
        alarmDownloadButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck view, boolean iss) {
                toggleBottomMenu();
                includedFileFragment.toggleEditMode();
                return true;
            }
        });
        // Each update of the portrait ring pushes its cut count to the player as the recording
        // length.
        montageRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                playController.setRecordingSeconds(montageRing.getCutTimes());
            }
        });
    }

    public boolean restartOnDismiss;//用户操作弹窗之前是否播放状态
    /**
     * Posted by showNotice with a 5-second delay to hide the notice bar.
     */
    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Any touch-down on the video collapses the fish-eye install menu. Returning false leaves the
     * touch unconsumed.
     */
    public boolean onViewTouch(View view, MotionEvent motionEvent) {
        fishEyeView.collapseInstallMenu();
        return false;
    }

    /**
     * screenWidth comes from the base class. It sizes the portrait window before the fullscreen
     * toggle first uses wndLayoutParams.
     */
    public final void initViews() {
        wndHelper = new AutoHideController();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        controlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout);
        voiceButton = (ButtonCheck) findViewById(R.id.playback_voice);
        noticeText = findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255 is black at about 30% opacity behind the notice text.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        regularCheck = (CheckBox) findViewById(R.id.record_regular);
        alarmCheck = (CheckBox) findViewById(R.id.record_alarm);
        takePhotoButton = (ButtonCheck) findViewById(R.id.playback_takephoto);
        stopButton = (ButtonCheck) findViewById(R.id.playback_stop);
        montageRing = (RingProgressView) findViewById(R.id.playback_montage);
        voiceScrButton = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        takePhotoScrButton = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        stopScrButton = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        montageRingScr = (RingProgressView) findViewById(R.id.playback_montage_scr);
        fullScreenButton = (ButtonCheck) findViewById(R.id.playback_scr_scr);
        controlsLayoutScr = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        montageRing.setShowCountText(false);
        montageRingScr.setShowCountText(false);
        if (findViewById(R.id.playback_speed) != null) { //隐藏播放速度调节图标
            findViewById(R.id.playback_speed).setVisibility(View.GONE);
        }
        titleBar = (XTitleBar) findViewById(R.id.playback_title);
        intervalIcon = (ImageView) findViewById(R.id.remoteplay_interval_iv);
        wndFrame = (FrameLayout) findViewById(R.id.layout_wnd);

        wndLayoutParams = wndFrame.getLayoutParams();
        // Example: screenWidth 720 gives a height of 720 / 1.333 = 540 px.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndContainer = (RelativeLayout) findViewById(R.id.mywndviews);

        int defaultOrientation = this.getRequestedOrientation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Starts with the controls hidden when landscape was requested or the window already fills
        // the display height.
        if (defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || wndLayoutParams.height == dm.heightPixels) {
            wndHelper.hideAll();
        }

        smartPlaySwitch = findViewById(R.id.smart_play_switch);

        // Share is hidden here, and its button handler also just shows a not-supported toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);
        timeFragment.setShowDateTitle(false);
        recordTypeIcon = (ImageView) findViewById(R.id.iv_record_type);
        recordTypeIcon.setImageResource(R.drawable.ic_record_by_cloud);
        alarmLayout = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmPlayButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTime = (TextView) findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTime = (TextView) findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = (BubbleSeekBar) findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_full_wnd);
        includedFileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        includedFileLayout = findViewById(R.id.rl_record_by_file_fragment_include);

    }

    /**
     * Shows the loading dialog and copies the calendar into the date fields. Only year, month + 1
     * and day go to the player. The streamType and mask arguments do not change the request.
     */
    public final void searchRecordsByMask(int streamType, int... mask) {
        getHelper().showLoading(FunSDK.TS("Searching"));
        // 获取需要查询的参数
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.HOUR is the 12-hour field, so hour holds 0–11. It does not go into the search
        // date.
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // Calendar months are 0-based, so March (2) is sent as 3.
        int[] date = new int[]{year, month + 1, day};
        playController.searchRecords(date);
    }

    /**
     * Builds the same year, month + 1, day request as searchRecordsByMask. The result arrives in
     * onRecordSearchResult.
     */
    public final void searchRecordsByDate(int streamType) {
        getHelper().showLoading(FunSDK.TS("Searching"));
        // 获取需要查询的参数
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] date = new int[]{year, month + 1, day};
        playController.searchRecords(date);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && alarmCheck.isChecked()) {
                playController.stopPlay();
                searchRecordsByMask(0, 67108863);
            } else if (!isChecked && alarmCheck.isChecked()) {
                playController.stopPlay();
                searchRecordsByMask(0, 0, 12, 8, 18);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && regularCheck.isChecked()) {
                playController.stopPlay();
                searchRecordsByMask(0, 67108863);
            } else if (!isChecked && regularCheck.isChecked()) {
                playController.stopPlay();
                searchRecordsByMask(0, 17, 7);
            }
        }
    }

    /**
     * hideBottomMenu is cleared before showing the dialog. The playing state is sampled after show
     * but before pausePlay, so restartOnDismiss reflects whether playback was running when the
     * dialog opened.
     */
    public void showSearchDialog() {
        hideBottomMenu = false;
        SimpleDialog dialog = new SimpleDialog(this, calendar, getDevId(), "h264",
                1, 0, true);
        dialog.setChannelId(chnId);
        dialog.setSelectListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resumes only when the dialog closed without a new selection and it was playing.
                if (!hideBottomMenu && restartOnDismiss) {
                    resumePlayback();
                }
            }
        });
        dialog.show();
        if (playController.getPlayState() == 0) {
            restartOnDismiss = true;
        } else {
            restartOnDismiss = false;
        }
        playController.pausePlay();

    }

    /**
     * Flips the bottom menu between VISIBLE and GONE and pauses playback both when opening and
     * when closing it.
     */
    public void toggleBottomMenu() {
        findViewById(R.id.playback_bottom_menu).setVisibility(
                findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        playController.pausePlay();
    }

    public void setBottomMenuVisible(boolean bottomMenuVisible) {
        setViewVisibility2(R.id.playback_bottom_menu, bottomMenuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onDateSelected(int type, Date date, String id, int ch) {
        chnId = ch;
        fileFragment.setChannelId(ch);
        includedFileFragment.setChannelId(ch);
        playController.stopPlay();
        playController.setChannelNo(chnId);
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        // If neither box is checked, no search runs. onTouch stops the user from unchecking the
        // last checked box.
        if (alarmCheck.isChecked() && regularCheck.isChecked()) {
            searchRecordsByMask(0, 67108863);
        } else if (alarmCheck.isChecked()) {
            searchRecordsByMask(0, 0, 12, 8, 18);
        } else if (regularCheck.isChecked()) {
            searchRecordsByMask(0, 17, 7);
        }
        needRefresh = true;
        isJumpToTime = false;
        // Setting this makes the dialog's dismiss listener skip resuming the previous stream.
        hideBottomMenu = true;
        DataCenter dc = DataCenter.getInstance();
        SDBDeviceInfo sdbDeviceInfo = dc.getDeviceByMac(id);
        if (sdbDeviceInfo != null) {
            if (DeviceFeatureUtils.isSupportedCode(sdbDeviceInfo.st_7_nType)) {
                String channelInanm = FunSDK.TS("TR_CHANNEL") + (chnId + 1);
                titleBar.setTip(channelInanm);
            }
        }
        return true;
    }

    /**
     * Registers the three fullscreen bars with the auto-hide controller, each with its own in/out
     * animation. Auto-hide is turned off and everything is shown. The window then fills the parent
     * and the date-search icon is hidden.
     */
    public final void enterFullScreen() {
        // 底部view动画出现
        wndHelper.addViewWithAnimations(alarmLayout, R.anim.bottom_in,
                R.anim.bottom_out);
        wndHelper.addViewWithAnimations(controlsLayoutScr, R.anim.right_in,
                R.anim.right_out);
        wndHelper.addViewWithAnimations(includedFileLayout, R.anim.show,
                R.anim.hide);
        wndHelper.setEnabled(false);
        wndHelper.showAll();

        wndLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        isFullScreen = true;

        FrameLayout.LayoutParams fishEyeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(fishEyeParams);

        includedFileLayout.setVisibility(View.VISIBLE);
        includedFileFragment.setListVisible(true);
        titleBar.setRightVisible(View.GONE);
    }

    /**
     * hideAll runs while the fullscreen bars are still registered, so they are hidden before
     * removal. showAll afterwards only affects the views that remain. The portrait size is then
     * restored from screenWidth and aspectRatio.
     */
    public final void exitFullScreen() {
        wndHelper.hideAll();
        wndHelper.removeView(alarmLayout);
        wndHelper.removeView(controlsLayoutScr);
        wndHelper.removeView(includedFileLayout);
        wndHelper.showAll();
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit by masking, then clears FLAG_LAYOUT_NO_LIMITS, so
        // the window stops drawing under the system bars.
        attrs.flags &=~ (WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;

        FrameLayout.LayoutParams fishEyeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(fishEyeParams);

        includedFileLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(View.VISIBLE);
        includedFileFragment.setListVisible(false);

        // Reapplies the interval from fastInterval and scrolls the timeline to the current time.
        timeFragment.setTimeInterval(fastInterval ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentTime());
    }

    /**
     * With a path, it shows the thumbnail (with a play icon for video) and uploads the file.
     * Without one, only the image frame is shown. The sync text depends on
     * CloudMemberData.canUploadFile.
     */
    public final void showNotice(boolean isVideo, String path, String tag) {
        if (path != null) {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility2(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoader.display(this, noticeImage, path);
            UploadManager.INSTANCE.uploadFileWithMemberCheck(this, isVideo, new File(path));
        } else {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
        }

        if (CloudMemberData.canUploadFile(path)) {
            noticeText.setText(FunSDK.TS("TR_CLOUD_Is_Synchronized_Cloud"));
        } else {
            noticeText.setText(FunSDK.TS("TR_CLOUD_Not_Synchronized_Cloud"));
        }
        noticeLayout.setVisibility(View.VISIBLE);
        // Removing the pending hide first means each new notice gets a full 5 seconds.
        handler.removeCallbacks(hideNoticeRunnable);
        handler.postDelayed(hideNoticeRunnable, 5000);
    }

    @Override
    public void onRecordStop(int bSuccess, String filePath, int userId) {
        LoadingDialog.getInstance(this).dismiss();
        snapshotPath = filePath;
        if (StringUtils.isNotEmpty(snapshotPath) && bSuccess >= 0) {
            showNotice(false, snapshotPath, "snapshot_notice");
            noticeType = 1;
        }
    }

    /**
     * A recording is stopped only once either ring has at least 4 cuts. For example, counts of 5
     * and 0 stop it, while counts of 3 and 3 show the minimum-time toast.
     */
    public final void makeMontage() {
        if (playController.isRecording()) {
            if (montageRing.getCutTimes() < 4 && montageRingScr.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                snapshotPath = playController.stopRecording();
                if (snapshotPath != null) {
                    // 显示通知
                    if (snapshotPath.endsWith(".mp4")) {
                        showNotice(true, snapshotPath, "montage_notice");
                    }
                    montageRing.resetProgress();
                    montageRingScr.resetProgress();
                    noticeType = 2;
                    playController.setRecordingState(false);
                }
            }
        } else {
            // The rings and the recording flag start only if the player reports that recording
            // started.
            if (playController.startRecording(MyApplication.createRecordDir(playController.getDeviceSn()))) {
                montageRing.startProgress(); // 生成圆环
                montageRingScr.startProgress();
                playController.setRecordingState(true);
            }
        }
    }

    @Override
    public void onShow() {
        try {
            Drawable thumb = ContextCompat.getDrawable(CloudPlayBackPortraitActivity.this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(thumb);
            int normalPadding = (int) getResources().getDimension(R.dimen.normal_padding);
            progressSeekBar.setPadding(normalPadding, 0, normalPadding, 0);

            Drawable thumb1 = ContextCompat.getDrawable(CloudPlayBackPortraitActivity.this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(thumb1);
            alarmSeekBar.setPadding(normalPadding, 0, normalPadding, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHide() {
        try {
            Drawable thumb = ContextCompat.getDrawable(CloudPlayBackPortraitActivity.this, R.drawable.point);
            progressSeekBar.setThumb(thumb);
            progressSeekBar.setPadding(0, 0, 0, 0);

            Drawable thumb1 = ContextCompat.getDrawable(CloudPlayBackPortraitActivity.this, R.drawable.point);
            alarmSeekBar.setThumb(thumb1);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                    (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        playController.pausePlay();
        super.onPause();
    }

    @Override
    public void onStop() {
        windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowParams);
        playController.stopPlay();
        super.onStop();
    }

    public void resumePlayback() {
        playController.resumePlay();
    }

    @Override
    public void onResume() {
        playController.setDeviceChannel(devId, chnId);
        fishEyeView.setFishShow(devId, chnId);
        wndHelper.showAll();
        if (playController.getPlayState() == 1) {
            resumePlayback();
        } else if (resumePos > 0) {
            seekToTime(resumePos);
        }

        super.onResume();
        boolean isAuto = PreferenceStore.getInstance(this).getBoolean("is_auto_brightest", false);
        if (isAuto) {
            float curBrightnessValue = AppUtils.getBrightness(this); // 0 ~ 255
            int brightness = (int) (curBrightnessValue);
            // The 0–255 system value is scaled to 0–1 and raised by 0.1, capped at 1. For example,
            // 200 gives 0.884, and 240 gives 1.041, capped to 1.0.
            windowParams.screenBrightness = Math.min((0.1f + brightness / 255f), 1f);
            getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing resumePos and every handler callback stops a pending notice hide or
        // post-completion seek from running after destruction.
        resumePos = 0;
        playController.closeVideo();
        handler.removeCallbacksAndMessages(null);
        if (cloudManager != null) {
            cloudManager.release(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onDown(View e, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onSingleTap(View e, MotionEvent event) {
        if (wndHelper.isShowing()) {
            wndHelper.hideAll();
        } else {
            wndHelper.showAll();
        }
        fishEyeView.collapseInstallMenu();
        return false;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent motionEvent) {
        return false;
    }

    // Seekbar滑动
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: for a file from 3600 to 5400 at progress 50, dragSecond is 1800*50/100 = 900,
        // and the bubble shows the clock time for 4500. The cast requires the dragged bar to be a
        // BubbleSeekBar.
        super.onProgressChanged(seekBar, progress, fromUser);
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA fileData = fileFragment.getSelectedFile();
            if (fileData != null) {
                int dragSecond = (int) (seekProgress * (fileData.getLongEndTime24Hours() - fileData.getLongStartTime())) / 100;
                ((BubbleSeekBar) seekBar).setBubbleText(DateFormatUtils.formatClock((int) fileData.getLongStartTime() + dragSecond));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showBubble(0);
            wndHelper.setEnabled(false);
            wndHelper.showAll();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA fileData = fileFragment.getSelectedFile();
            if (fileData != null) {
                seekToTime((int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime())
                        * seekProgress / 100 + fileData.getLongStartTime()));
                wndHelper.setEnabled(true);
                wndHelper.showAll();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    /**
     * second counts from midnight of the calendar day. The stamp is that midnight as a FunSDK time
     * value plus second. For example, second 52205 adds 52205 to the midnight stamp. The timeline
     * is marked as seeking before the request.
     */
    public final void seekToTime(int second) {
        timeFragment.setSeeking(true);
        int stamp = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), 1 + calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
        stamp += second;
        playController.seekPlayback(second, stamp, null);
        timeFragment.setChannel(0);
    }

    @Override
    public void onActivityResultSeek(Class<?> clazz, int seconds) {
        seekToTime(seconds);
        if (clazz == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            timeFragment.scrollToTime(seconds);
        } else {
            fileFragment.selectByTime(seconds);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_alarm:
                    if (!(regularCheck.isChecked() & alarmCheck.isChecked()) && alarmCheck.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_regular:
                    if (!(regularCheck.isChecked() & alarmCheck.isChecked()) && regularCheck.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Field initializers run during construction, so this listener already exists when
     * initListeners attaches it.
     */
    public XTitleBar.OnRightIvClickListener rightIvClickListener = new XTitleBar.OnRightIvClickListener() {
        @Override
        public void onRightIvClick() {
            showSearchDialog();
        }
    };

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {
    }

    /**
     * Returns true unconditionally.
     */
    public boolean enableAutoRotate() {
        return true;
    }

    public void onFullScreenChanged(boolean fullScreen) {
    }

}
