/*
 * Plays back recorded video from one device channel in a portrait screen that can switch to a
 * full-screen layout. Setup builds the views, reads the start date, time, device id and channel
 * from the Intent, creates the player with this activity as every listener, then asks
 * DeviceCacheHelper to wake the device; the search callback starts playback once wake-up reports
 * success. Starting playback resumes a paused player, seeks back to the last played second, or
 * searches the chosen day's records through two file-list fragments, whose results fill the
 * time-line fragment. While video plays, time updates keep the time line, both file lists and both
 * seek bars in step, and seeks, date picks and record-type changes all lead into playFromTime or a
 * fresh search. Shared fields such as calendar, currentPlayTime, isFullScreen and the notice path
 * carry state between these callbacks.
 */
package com.sydevia.activity.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.base.ErrorHandler;
import app.base.PermissionActivity;

import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;

import app.activity2.ActivityHolder;

import player.PlaybackView;
import player.WbsPlayerImpl;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import app.util.NoticeDialog;
import app.util.ImageLoader;
import app.util.ToastUtils;

import listener.ConfigListener;
import listener.PlayStateListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.ChannelInfoListener;
import listener.SeekListener;

import permission.PermissionResult;

import loading.LoadingDialog;

import common.PreferenceStore;
import common.DateFormatUtils;
import common.AppUtils;

import ability.AbilityChecker;

import cache.DeviceCacheHelper;

/**
 * 远程录像回放页面（竖屏）
 */
public class PlayBackPortraitActivity extends PermissionActivity implements
        PlaybackView.PlaybackViewListener,
        PlayStateListener,
        FrameListener,
        ButtonCheck.OnButtonCheckListener,
        CompoundButton.OnCheckedChangeListener,
        LiveStreamListener,
        VideoWndCtrl.OnVideoWndGestureListener,
        SimpleDialog.OnDateSelectListener,
        ChannelInfoListener,
        SquareProgressBar.OnProgressListener,
        SeekListener,
        ConfigListener,
        AutoHideController.Listener,
        PlayBackByFileFragment.OnTimeJumpListener,
        PlayBackByFileFragment.OnEditListener {

    /**
     * File list shown in the portrait layout. Progress, seek-bar and alarm-jump calculations read
     * the selected file from this fragment only, even in full screen.
     */
    public PlayBackByFileFragment getFileFragment;
    /**
     * Second file list, placed inside the container that enterFullScreen shows. Most search,
     * refresh, edit and scroll calls go to both fragments so the two lists stay in step.
     */
    public PlayBackByFileFragment getFileFragmentAlt;
    public PlayBackByTimeFragment timeFragment;
    /**
     * Ring that runs while a clip is being recorded; montageRingScr is its full-screen copy, and
     * the two are always started and stopped together.
     */
    public RingProgressView montageRing;
    public RingProgressView montageRingScr;
    public LinearLayout noticeLayout;
    public FrameLayout wndContainer;
    public RelativeLayout wndViews;
    public LinearLayout controlsLayout;
    public LinearLayout controlsLayoutScr;
    /**
     * These two boxes choose which record types a search asks for. onTouch blocks unchecking
     * whichever box is the only one checked, so a search always has at least one type.
     */
    public CheckBox regularRecordCheck;
    public CheckBox alarmRecordCheck;
    public ButtonCheck takePhotoBtn;
    public ButtonCheck stopBtn;
    public ButtonCheck voiceBtn;
    /**
     * Label for the current fast or slow speed; hidden at normal speed.
     */
    public TextView playSpeedText;
    /**
     * Progress runs 0 to 100 across the selected file, set from onPlayTimeUpdate and read back
     * when the user lets go of the thumb.
     */
    public SeekBar progressSeekBar;  //进度条
    public SwitchFishEyeView fishEyeView;

    /**
     * Full-screen copies of the photo, stop, full-screen and voice buttons. After a voice toggle
     * the value is copied onto the paired button so both show the same sound state.
     */
    public ButtonCheck takePhotoScrBtn;
    public ButtonCheck stopScrBtn;
    public ButtonCheck fullScreenBtn;
    public ButtonCheck voiceScrBtn;

    public TextView noticeText;
    public ImageView noticeImage;
    public ImageView recordTypeImage;
    public ImageView intervalImage;
    public CheckBox smartPlaySwitch;

    /**
     * Controls of the bottom bar that enterFullScreen adds to the auto-hide controller; they reuse
     * the handlers of the main play, voice and full-screen buttons.
     */
    public ButtonCheck alarmPlayBtn;
    public ButtonCheck alarmVoiceBtn;
    public ButtonCheck alarmDownloadBtn;
    public TextView alarmProgressTime;
    public TextView alarmTotalTime;
    public BubbleSeekBar alarmSeekBar;
    public ButtonCheck alarmFullWndBtn;
    public RelativeLayout getFileFragmentContainer;
    public RelativeLayout alarmControlBar;

    /**
     * Decides which file fragment a download reads its selection from and whether the back arrow
     * leaves full screen or closes the page.
     */
    public boolean isFullScreen = false;
    /**
     * Time in milliseconds of the last completion that was acted on, or -1 when none is pending;
     * onPlayCompleted uses it to skip repeated completions within 60 seconds.
     */
    public long lastCompleteTime = -1;
    /**
     * When true the time line uses an interval of 10 instead of 60; exitFullScreen reapplies it so
     * the choice survives a layout switch.
     */
    public boolean intervalFast;
    /**
     * Last progress value, 0 to 100, reported by any seek bar; onStopTrackingTouch turns it into a
     * play position.
     */
    public int seekProgress;

    /**
     * Path of the last snapshot or clip shown in the notice; noticeType is 1 after a snapshot, 2
     * after a clip and 0 before either, and a tap on the notice opens the image or the video to
     * match.
     */
    public String noticePath;
    public int noticeType = 0;
    public XTitleBar titleBar;
    /**
     * Created with the activity, so its callbacks run on the main thread; it carries the delayed
     * restart and the notice hide, both cleared in onDestroy.
     */
    public Handler handler = new Handler();
    public WbsPlayerImpl player;
    /**
     * Window attributes captured at the end of setup and edited in place to raise or restore
     * screen brightness.
     */
    public WindowManager.LayoutParams windowParams;
    /**
     * Layout params of the video container, changed in place when switching between the 4:3
     * portrait size and full screen.
     */
    public ViewGroup.LayoutParams wndLayoutParams;
    public Calendar calendar;
    public FragmentManager fragmentManager;
    /**
     * When this names AlarmPicViewActivity, the first onActivityResultSeek jumps to the file
     * holding the Intent's start time; it is then cleared so later seeks use the time they are
     * given.
     */
    public String fromActivity = "";
    /**
     * When true, onDestroy puts the device back to sleep and clears its cached abilities.
     */
    public boolean destroySleepDev = false;
    /**
     * Second of the day last reported by onPlayTimeUpdate. A positive value makes startPlayback
     * seek straight there instead of searching again; onDestroy resets it to 0.
     */
    public int currentPlayTime = 0;
    /**
     * Video window shape: height is screen width divided by this, so a 1080 px wide screen gives
     * an 810 px high window.
     */
    public float aspectRatio = 4 / 3.0f;

    public FullscreenHelper deviceHelper;
    public DeviceCacheHelper wakeHelper;
    public AutoHideController transitionHelper;
    public boolean isDateSelected = false;//是否已选择录像日期
    /**
     * True when the player was in the playing state as the date picker opened; the dismiss
     * listener only resumes playback in that case.
     */
    public boolean isPaused;

    /**
     * Calendar fields copied at the start of each search.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public String devId;
    public int channelId;
    /**
     * Start time from the Intent as year, month, day, hour, minute and second. The month is used
     * as Calendar's zero-based month, matching its default of calendar.get(Calendar.MONTH).
     */
    public int[] startTimeFields;

    /**
     * Handed to the wake helper on setup, on restart and on retry. A successful wake with true
     * starts playback; false does nothing.
     */
    public CallBack<Boolean> searchCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean o) {
            if (o) {
                startPlayback();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            int errorCode = msg.arg1;
            // Two error codes ask for login with option 2 and one with option 1; showLoginDialog
            // picks the tip text from that option and the retry wakes the device again.
            if (errorCode == -11301
                    || errorCode == -11318) {
                showLoginDialog(2, msg);
            } else if (errorCode == -11302) {
                showLoginDialog(1, msg);
            } else {
                // Any other error ends the page after a toast, since there is nothing to play.
                Toast.makeText(getApplicationContext(),
                        "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int code) {
            // Only code 3 is handled: the user is told the device cannot be woken and is sent to
            // MainActivity; other codes are ignored.
            if (code == 3) {
                Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"),
                        Toast.LENGTH_LONG).show();
                navigateTo(PlayBackPortraitActivity.this, MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * 选择右上角日历
     */
    public XTitleBar.OnRightClickListener titleRightClick = new XTitleBar
            .OnRightClickListener() {
        @Override
        public void onRightClick() {
            showDatePicker();
        }
    };

    /**
     * Setup order matters: calendar must exist before initIntentData reads its defaults, the views
     * and fragments before initIntentData calls them, devId before initPlayer builds the player,
     * and the player before the fish-eye view that wraps it.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_playback_portrait);
        //初始化时间
        calendar = Calendar.getInstance();
        //初始化View
        initViews();
        initIntentData();
        initPlayer();
        //添加鱼眼
        initFishEyeView();
        //注册监听器
        bindListeners();
        //唤醒设备，成功后开始查询录像
        wakeHelper = new DeviceCacheHelper(this,
                getIntent().getIntExtra("devType", 0),
                devId);
        // Nothing is searched until the wake-up succeeds; the callback then calls startPlayback.
        wakeHelper.wakeUp(searchCallback);

        windowParams = this.getWindow().getAttributes();
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        // Looks up every control by id, including both file-list fragments, and sizes the video
        // window from the screen width.
        transitionHelper = new AutoHideController();

        fragmentManager = this.getSupportFragmentManager();
        getFileFragment = (PlayBackByFileFragment) fragmentManager
                .findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager
                .findFragmentById(R.id.record_by_time_fragment);
        controlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout);
        voiceBtn = (ButtonCheck) findViewById(R.id.playback_voice);
        noticeText = (TextView) findViewById(R.id.tv_show_notice_message);
        // Black at alpha 76 of 255, about 30 percent opaque, behind the notice text.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        regularRecordCheck = (CheckBox) findViewById(R.id.record_regular);
        alarmRecordCheck = (CheckBox) findViewById(R.id.record_alarm);
        takePhotoBtn = (ButtonCheck) findViewById(R.id.playback_takephoto);
        stopBtn = (ButtonCheck) findViewById(R.id.playback_stop);
        montageRing = (RingProgressView) findViewById(R.id.playback_montage);

        voiceScrBtn = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        takePhotoScrBtn = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        stopScrBtn = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        montageRingScr = (RingProgressView) findViewById(R.id.playback_montage_scr);
        fullScreenBtn = (ButtonCheck) findViewById(R.id.playback_scr_scr);
        controlsLayoutScr = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        titleBar = (XTitleBar) findViewById(R.id.playback_title);

        montageRing.setShowCountText(false);
        montageRingScr.setShowCountText(false);

        intervalImage = (ImageView) findViewById(R.id.remoteplay_interval_iv);
        wndContainer = (FrameLayout) findViewById(R.id.layout_wnd);
        wndLayoutParams = wndContainer.getLayoutParams();
        // Portrait height from screenWidth and aspectRatio; exitFullScreen applies the same
        // formula to restore it.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndViews = (RelativeLayout) findViewById(R.id.mywndviews);
        smartPlaySwitch = (CheckBox) findViewById(R.id.smart_play_switch);
        // Share button is hidden; onButtonCheck still answers it with a not-supported toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);

        progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb);//进度条
        playSpeedText = (TextView) findViewById(R.id.change_play_speed_tv);

        recordTypeImage = (ImageView) findViewById(R.id.iv_record_type);
        // The record source icon is fixed to the SD card image.
        recordTypeImage.setImageResource(R.drawable.sd_card);

        alarmControlBar = (RelativeLayout) findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmPlayBtn = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceBtn = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadBtn = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTime = (TextView) findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTime = (TextView) findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = (BubbleSeekBar) findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndBtn = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_full_wnd);

        // The full-screen file list lives in its own container, which stays hidden until
        // enterFullScreen.
        getFileFragmentAlt = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);

        getFileFragmentContainer = (RelativeLayout) findViewById(R.id.rl_record_by_file_fragment_include);
    }

    /**
     * Reads what to play from the Intent. Each missing time extra falls back to the matching field
     * of the calendar created in onSetup, that is, the current moment.
     */
    public final void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        startTimeFields = new int[6];
        startTimeFields[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        startTimeFields[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
        startTimeFields[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        startTimeFields[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        startTimeFields[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
        startTimeFields[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
        devId = intent.getStringExtra("devId");
        // Channel defaults to 0 when the Intent has none.
        channelId = intent.getIntExtra("chnId", 0);

        // Both file lists get the same device so either can search and show records.
        getFileFragment.setDevice(devId, 0, false);
        getFileFragmentAlt.setDevice(devId, 0, false);
        // Title text is only set when DataCenter knows the device; otherwise the layout's title
        // stays.
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (sdbDeviceInfo != null) {
            titleBar.setTitleText(sdbDeviceInfo.getDevName());
        }
        fromActivity = intent.getStringExtra("fromActivity");
        destroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
        // Registered here and unregistered in onDestroy.
        deviceHelper = FullscreenHelper.getInstance();
        deviceHelper.register(this, true);
    }

    //初始化鱼眼
    public final void initFishEyeView() {
        // Overlays the fish-eye controls at the bottom start corner of the video container. It
        // needs the player built in initPlayer; enterFullScreen moves it to vertical center and
        // exitFullScreen moves it back.
        FrameLayout.LayoutParams maskViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), player);
        fishEyeView.setLayoutParams(maskViewLayoutParams);
        wndContainer.addView(fishEyeView);
    }

    /**
     * Routes control events to this activity: clicks on the notice, montage and interval views are
     * handled in onChannelChanged, button checks in onButtonCheck, and seek bars in the tracking
     * callbacks.
     */
    public final void bindListeners() {
        smartPlaySwitch.setOnClickListener(this);
        intervalImage.setOnClickListener(this);
        alarmSeekBar.setOnSeekBarChangeListener(this);//SEEK拖动监听
        // Touch listeners see the press before the box toggles, so onTouch can consume it and keep
        // the last checked box checked.
        alarmRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnTouchListener(this);
        // A real change of either box starts a new search in onCheckedChanged.
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);
        getFileFragment.setOnTimeJumpListener(this);
        getFileFragment.setOnEditListener(this);
        getFileFragmentAlt.setOnTimeJumpListener(this);
        getFileFragmentAlt.setOnEditListener(this);
        timeFragment.setOnTimeChangeListener(this);
        titleBar.setLeftClick(new XTitleBar
                .OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // In full screen the back arrow only leaves full screen; in portrait it closes the
                // page.
                if (getFullScreenFlag(PlayBackPortraitActivity.this)) {
                    toggleFullScreenOf(PlayBackPortraitActivity.this);
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(titleRightClick);
        voiceBtn.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        takePhotoBtn.setOnButtonClick(this);
        stopBtn.setOnButtonClick(this);

        montageRing.setOnClickListener(this);
        voiceScrBtn.setOnButtonClick(this);
        takePhotoScrBtn.setOnButtonClick(this);
        stopScrBtn.setOnButtonClick(this);
        montageRingScr.setOnClickListener(this);
        fullScreenBtn.setOnButtonClick(this);
        progressSeekBar.setOnSeekBarChangeListener(this);//SEEK拖动监听
        // Picks on the time line scroll both file lists to the same row.
        timeFragment.setOnTimeSelectListener(new PlayBackByTimeFragment.TimeSelectionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(int i) {
                getFileFragment.scrollToPosition(i);
                getFileFragmentAlt.scrollToPosition(i);
            }

            @Override
            public void onRefresh() {
                getFileFragment.refresh();//拖动结束，重新重置index
                getFileFragmentAlt.refresh();
            }
        });

        // The controller calls onHide and onShow, which restyle the seek bars.
        transitionHelper.setListener(this);

        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        // The alarm bar's play, voice and full-screen buttons reuse the same actions as the main
        // buttons.
        alarmPlayBtn.setOnButtonClick((button, checked) -> onStopButtonChecked(button, checked));
        alarmVoiceBtn.setOnButtonClick((button, checked) -> toggleVoice(button, checked));
        alarmFullWndBtn.setOnButtonClick((button, checked) -> onFullScreenToggle(button, checked));
        // Download in the alarm bar opens the edit menu and puts the full-screen list into edit
        // mode; toggleEditMenu also pauses playback.
        alarmDownloadBtn.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck btn, boolean state) {
                toggleEditMenu();
                getFileFragmentAlt.toggleEditMode();
                return true;
            }
        });
        // Each ring update passes its cut times to the player.
        montageRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                player.setCutTimes(montageRing.getCutTimes());
            }
        });
    }

    /**
     * Builds the player for today's date as known at setup; the search date is replaced later by
     * searchAllRecords or searchRecordByType. devId must already be read from the Intent.
     */
    public final void initPlayer() {
        H264_DVR_FINDINFO findData = new H264_DVR_FINDINFO();
        findData.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, the SDK structure wants 1 to 12.
        findData.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        findData.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Channel field is filled from DataCenter's channel count.
        findData.st_0_nChannelN0 = DataCenter.getInstance().getChannelCount();
        findData.st_6_StreamType = 0;
        int streamIndex = 1;
        // Stream index 1 and the video host view wndViews are fixed here.
        player = new WbsPlayerImpl(
                this,
                streamIndex,
                wndViews,
                findData,
                devId);
        // This activity receives every player callback, so all UI updates below happen in its
        // methods.
        player.setPlaybackViewListener(this);
        player.setPlayStateListener(this);
        player.setFrameListener(this);
        player.setLiveStreamListener(this);
        player.setChannelInfoListener(this);
        player.setSeekListener(this);
        player.setConfigListener(this);
    }

    @Override
    public void onChannelChanged(int id) {
        // Handles clicks by view id: the notice opens its file, either montage ring starts or
        // stops a clip, and the interval icon switches the time line between 10 and 60.
        switch (id) {
            case R.id.ll_show_notice_message:
                // noticeType 0 means no notice yet, so a tap does nothing.
                if (noticeType == 1) {
                    NoticeDialog.getInstance(this).showImage(noticePath);
                }
                if (noticeType == 2) {
                    NoticeDialog.getInstance(this).showVideo(noticePath);
                }
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                toggleMontage();
                break;
            case R.id.remoteplay_interval_iv:
                if (!intervalFast) {
                    intervalFast = true;
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    intervalFast = false;
                }
                break;
        }
    }

    /**
     * 按钮选中
     *
     * @param view ButtonView
     */
    @Override
    public boolean onButtonCheck(ButtonCheck view, boolean state) {
        switch (view.getId()) {
            case R.id.playback_voice:
                // togglePlayPause switches sound, not play state, and only while playing; on
                // success the full-screen voice button is set to the new sound state.
                if (togglePlayPause()) {
                    voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                    return true;
                }
                break;
            case R.id.playback_voice_scr:
                if (togglePlayPause()) {
                    voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                    return true;
                }
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // Snapshot goes into the device's media folder. The loading dialog stays up until
                // onRecordStop dismisses it.
                String takePhotoPath = MyApplication.createMediaDir(player.getDeviceSn());
                String takePhotoFilename = player.captureSnapshot(takePhotoPath);
                if (takePhotoFilename != null) {
                    LoadingDialog.getInstance(this).show();
                }
                break;
            // Both stop buttons toggle pause rather than closing the video.
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                //停止播放
                player.switchPlayPause();
                break;
            case R.id.playback_scr_scr:
                toggleFullScreen();
                break;
            case R.id.edit_download:
                // Downloads the selection from whichever list is on screen, then opens the
                // download task page.
                if (isFullScreen) {
                    getFileFragmentAlt.downloadSelected();
                } else {
                    getFileFragment.downloadSelected();
                }
                startActivity(new Intent(this, DownloadTaskActivity.class));
                return false;
            // Cancel leaves edit mode on both lists, clears their selections and resets the
            // select-all button to 0.
            case R.id.edit_cancle:
                toggleEditMenu();
                getFileFragment.toggleEditMode();
                getFileFragment.selectAll(false);
                getFileFragmentAlt.toggleEditMode();
                getFileFragmentAlt.selectAll(false);
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                break;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_select:
                // Selects everything when the select button reads 0 at this moment, otherwise
                // clears every selection; both lists get the same choice.
                getFileFragment.selectAll(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                getFileFragmentAlt.selectAll(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
        }
        return false;
    }

    /**
     * Play button in the alarm bar; returns the player's result to ButtonCheck.
     */
    private boolean onStopButtonChecked(ButtonCheck button, boolean checked) {
        return player.switchPlayPause();
    }

    /**
     * Voice button in the alarm bar; same rule as the main voice buttons, then this button shows
     * the new sound state.
     */
    private boolean toggleVoice(ButtonCheck button, boolean checked) {
        if (togglePlayPause()) {
            alarmVoiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
            return true;
        }
        return false;
    }

    public void togglePlayback() {
        player.switchPlayPause();
    }


    /**
     * Entry point after a successful wake-up. A paused player (state 1) is just toggled back on, a
     * known last position is replayed by seeking, and otherwise the Intent's start time is set on
     * calendar and that day's records are searched by the checked types.
     */
    public final void startPlayback() {
        player.setDevice(devId, channelId);
        fishEyeView.setFishShow(devId, channelId);
        transitionHelper.showAll();
        if (player.getPlayState() == 1) {
            togglePlayback();
        } else {
            // currentPlayTime is positive after any time update, so a wake-up after onRestart
            // seeks to the same second.
            if (currentPlayTime > 0) {
                playFromTime(currentPlayTime);
            } else {
                calendar.set(startTimeFields[0], startTimeFields[1], startTimeFields[2], startTimeFields[3], startTimeFields[4], startTimeFields[5]);
                // Both boxes here call searchAllRecords; onDateSelected and onCheckedChanged use
                // searchRecordByType with a single type list for the same case.
                if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
                    searchAllRecords(0);
                } else if (alarmRecordCheck.isChecked()) {
                    searchRecordByType(0, 0, 12, 8, 18);
                } else if (regularRecordCheck.isChecked()) {
                    searchRecordByType(0, 17, 7);
                }
            }
        }
    }

    /**
     * 打开或关闭声音，仅在播放中可操作
     *
     * @return 操作成功
     */
    public final boolean togglePlayPause() {
        if (player.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (player.isSoundOn()) {
            player.closeSound();
        } else {
            player.openSound();
        }
        return true;
    }

    @Override
    public void onPlayTimeUpdate(String[] dateParts, String[] timeParts) {
        if (timeFragment.canUpdateTime()) {
            if (timeParts.length >= 3) {
                timeFragment.updateTime(timeParts);
                getFileFragment.highlightByTime(timeParts);
                getFileFragmentAlt.highlightByTime(timeParts);
                H264_DVR_FILE_DATA getFileData = getFileFragment.getSelectedFile();
                if (getFileData == null) {
                    return;
                }
                // Stored so startPlayback can seek back here later; it is not updated when no file
                // is selected.
                currentPlayTime = (int) DateFormatUtils.toSeconds(timeParts[0], timeParts[1], timeParts[2].substring(0, 2));
                long startTime = getFileData.getLongStartTime();
                long endTime = getFileData.getLongEndTime24Hours();
                alarmTotalTime.setText(DateFormatUtils.formatDuration((int) (endTime - startTime)));
                alarmProgressTime.setText(DateFormatUtils.formatDuration((int) (currentPlayTime - startTime)));
                if (endTime > startTime) {
                    // Progress is the percent of the file played. With start 3600, end 5400 and
                    // current 4050: 100 * 450 / 1800 = 25. The endTime > startTime guard avoids
                    // dividing by zero.
                    int progress = (int) (100
                            * (currentPlayTime - startTime)
                            / (endTime - startTime));
                    progressSeekBar.setProgress(progress);
                    alarmSeekBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(String devSn, int channelId, int state, int action) {
        if (player.getPlayState() == 0) {
            stopBtn.setBtnValue(1);
            if (player.isFishEyeMode()) {
                fishEyeView.showFish360Panel();
            } else if (player.isPanoramaMode()) {
                fishEyeView.showFish180Panel();
            }
            if (action != 9 && action != 10) {
                voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                alarmVoiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
            }
        } else {
            stopBtn.setBtnValue(0);
            montageRing.stopProgress(R.id.playback_montage);
            montageRingScr.stopProgress(R.id.playback_montage_scr);
            player.setRecordingState(false);
            // Speed is reset to normal for every non-playing state except 1.
            if (player.getPlayState() != 1) {
                player.setPlaySpeed(0);
                playSpeedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SDK results are not handled here.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * 开始拖动进度条
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the two playback bars show the bubble; auto-hide is turned off so the controls stay
        // visible while dragging.
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            ((BubbleSeekBar) seekBar).showBubble(0);
            transitionHelper.setEnabled(false);
        }
    }

    /**
     * 拖动中 进度条变化
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every bar's progress is kept in seekProgress; the bubble text is only updated for drags
        // made by the user.
        super.onProgressChanged(seekBar, progress, fromUser);
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA getFileData = getFileFragment.getSelectedFile();
            if (getFileData == null) {
                return;
            }
            // Offset into the file for the dragged percent. With start 3600, end 5400 and progress
            // 50: 50 * 1800 / 100 = 900, so the bubble shows the time for second 4500.
            int offsetTime = (int) (progress * (getFileData.getLongEndTime24Hours() - getFileData.getLongStartTime())) / 100;
            ((BubbleSeekBar) seekBar).setBubbleText(DateFormatUtils.formatTime((int) getFileData.getLongStartTime() + offsetTime));
        }
    }

    /**
     * 拖动停止 从拖动到的位置开始播放
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, seeks to duration * seekProgress / 100 + start; with 1800, 50 and 3600 that
        // is 4500. Without a selected file nothing is seeked and auto-hide stays off.
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            H264_DVR_FILE_DATA getFileData = getFileFragment.getSelectedFile();
            if (getFileData == null) {
                return;
            }
            playFromTime((int) ((getFileData.getLongEndTime24Hours() - getFileData.getLongStartTime()) * seekProgress / 100L
                    + getFileData.getLongStartTime()));
            transitionHelper.setEnabled(true);
            transitionHelper.showAll();
            ((BubbleSeekBar) seekBar).hideBubble();
        }
    }

    /**
     * 从指定TIME 开始播放
     *
     * @param i 播放位置的时间
     */
    public final void playFromTime(int i) {
        // The time line is marked as seeking before the player moves, then its scroll state is set
        // to 0 after the request is sent.
        timeFragment.setSeeking(true);
        int startTime = FunSDK.ToTimeType(
                new int[]{
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        0, 0, 0
                }) + i;
        player.seekToTime(i, startTime, null);
        timeFragment.setScrollState(0);
    }

    @Override
    public void onDataReceived(MsgContent msg) {
        Log.i("playback---------", "videoBufferEnd");
        stopBtn.setBtnValue(1);
        stopScrBtn.setBtnValue(1);
        alarmPlayBtn.setBtnValue(1);
        if (player.isFishEyeMode()) {
            fishEyeView.showFish360Panel();
        } else if (player.isPanoramaMode()) {
            fishEyeView.showFish180Panel();
        }
    }

    @Override
    public boolean isPlaybackMode() {
        return true;
    }

    @Override
    public void onRecordStop(int bmpLen, String path, int extraInfoLen) {
        LoadingDialog.getInstance(this).dismiss();
        noticePath = path;
        if (StringUtils.isNotEmpty(noticePath) && bmpLen >= 0) {
            showNotice(false, noticePath, "snapshot_notice");
            noticeType = 1;
        }
    }

    @Override
    public boolean onDown(View v, MotionEvent event) {
        // Any touch on the video closes the fish-eye install menu.
        fishEyeView.collapseInstallMenu();
        return false;
    }

    @Override
    public boolean onSingleTapUp(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent event) {
        return false;
    }

    /**
     * 单击 显示或隐藏控制栏
     */
    @Override
    public boolean onSingleTapConfirmed(View v, MotionEvent event) {
        // Single tap shows or hides the auto-hidden controls.
        if (transitionHelper.isShowing()) {
            transitionHelper.hideAll();
        } else {
            transitionHelper.showAll();
        }
        fishEyeView.collapseInstallMenu();
        return false;
    }

    @Override
    public void onLongPress(View v, MotionEvent event) {

    }

    @Override
    public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onTimeModeChanged(boolean isTime) {
    }

    public void onOrientationChanged(boolean isPortrait) {
    }

    public boolean isGestureEnabled() {
        return true;
    }

    @Override
    public void onPlayCompleted() {
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastCompleteTime < 60000) {
            return;
        } else {
            lastCompleteTime = -1;
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideFish180Panel();
        fishEyeView.hideFishControls();
        // Closes the video and resets sound and play buttons, then after 1000 ms plays from second
        // 0 of the calendar's day.
        player.closeVideo();
        voiceBtn.setBtnValue(0);
        voiceScrBtn.setBtnValue(0);
        alarmVoiceBtn.setBtnValue(0);
        alarmPlayBtn.setBtnValue(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlaybackAt(PlayBackPortraitActivity.this, 0);
            }
        }, 1000);
    }

    /**
     * 点击某个日期后回调操作
     *
     * @param index      index
     * @param date       选中的日期
     * @param type       type
     * @param streamType streamType
     * @return true
     */
    @Override
    public boolean onDateSelected(int index, Date date, String type, int streamType) {
        player.stopPlay();
        player.setStreamType(streamType);
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
            searchRecordByType(0, 67108863);
        } else if (alarmRecordCheck.isChecked()) {
            searchRecordByType(0, 0, 12, 8, 18);
        } else if (regularRecordCheck.isChecked()) {
            searchRecordByType(0, 17, 7);
        }
        timeFragment.setDate(calendar);
        isDateSelected = true;
        return true;
    }

    @Override
    public void onSpeedChange(int status) {
        int playSpeed = player.getPlaySpeed();
        if (status == 0) {
            playSpeedText.setVisibility(View.GONE);
            playSpeed = 0;
        } else if (status == 2) {
            // Slow play steps from -1 to -2, and any other value, including -2 or a fast speed,
            // falls back to -1. The label shows -speed*2, so -1 reads "2x".
            if (playSpeed < 0 && playSpeed > -2) {
                playSpeed -= 1;
            } else {
                playSpeed = -1;
            }
            playSpeedText.setVisibility(View.VISIBLE);
            playSpeedText.setText(FunSDK.TS("speed_slow_play") + (-playSpeed * 2) + "x");
        } else if (status == 1) {
            // Fast play steps from 1 to 2 and any other value falls back to 1. The label shows
            // speed*2, so 1 reads 2x and 2 reads 4x.
            if (playSpeed > 0 && playSpeed < 2) {
                playSpeed += 1;
            } else {
                playSpeed = 1;
            }
            playSpeedText.setVisibility(View.VISIBLE);
            playSpeedText.setText(FunSDK.TS("speed_fast_play") + playSpeed * 2 + "x");
        }
        player.setPlaySpeed(playSpeed);
    }

    @Override
    public boolean isSpeedAdjusted() {
        return player.getPlaySpeed() != 0;
    }

    @Override
    public void onHide() {
        //隐藏控制栏时的进度条样式
        try {
            Drawable bd = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(bd);
            progressSeekBar.setPadding(0, 0, 0, 0);
            Drawable bdTumb = ContextCompat.getDrawable(this, R.drawable.point);
            alarmSeekBar.setThumb(bdTumb);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShow() {
        try {
            Drawable bd = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(bd);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
            Drawable bdTumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(bdTumb);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 全屏切换回来
     */
    public final void exitFullScreen() {
        // Hides everything first, then drops the three full-screen views from the controller so
        // the following showAll does not bring them back.
        transitionHelper.hideAll();
        transitionHelper.removeView(alarmControlBar);
        transitionHelper.removeView(controlsLayoutScr);
        transitionHelper.removeView(getFileFragmentContainer);
        transitionHelper.showAll();
        // Restores the 4:3 window size and removes the full-screen window flags.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(layoutParams);
        getFileFragmentContainer.setVisibility(View.GONE);
        titleBar.setRightVisible(View.VISIBLE);
        getFileFragmentAlt.setListVisible(false);
        // Reapplies the chosen interval and scrolls the time line to its current time after the
        // layout change.
        timeFragment.setTimeInterval(intervalFast ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentTime());
    }

    /**
     * 全屏显示录像
     */
    public final void enterFullScreen() {
        // Registers the alarm bar, the side controls and the full-screen file list with their in
        // and out animations, then shows them with auto-hide turned off.
        transitionHelper.addViewWithAnimations(alarmControlBar, R.anim.bottom_in, R.anim.bottom_out);
        transitionHelper.addViewWithAnimations(controlsLayoutScr, R.anim.right_in, R.anim.right_out);
        transitionHelper.addViewWithAnimations(getFileFragmentContainer, R.anim.show, R.anim.hide);
        transitionHelper.setEnabled(false);
        transitionHelper.showAll();
        // Video container fills the screen by editing the shared params in place.
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        isFullScreen = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(layoutParams);
        getFileFragmentContainer.setVisibility(View.VISIBLE);
        getFileFragmentAlt.setListVisible(true);
        titleBar.setRightVisible(View.GONE);
    }

    /**
     * Opens the date picker on the current calendar date and pauses playback. isPaused records
     * whether the player was playing so the dismiss listener can resume it.
     */
    public void showDatePicker() {
        isDateSelected = false;
        SimpleDialog dialog = new SimpleDialog(this, calendar, getDevId(), "h264", 0, 0, false);
        dialog.setOnDateSelectListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing without choosing a date resumes playback that was playing. onDateSelected
                // sets the flag first, so a chosen date starts a new search instead.
                if (!isDateSelected && isPaused) {
                    resumePlayback();
                }
            }
        });
        dialog.show();
        isPaused = player.getPlayState() == 0;
        player.pausePlay();
    }

    @Override
    public void onDestroy() {
        currentPlayTime = 0;
        wakeHelper.release();
        if (destroySleepDev) {
            DeviceCacheHelper.sleepDevice(this, devId);
            AbilityChecker.clearDevice(getDevId());
        }
        if (player != null) {
            player.closeVideo();
            player.release();
        }
        if (deviceHelper != null) {
            deviceHelper.unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses playback.
        player.pausePlay();
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Cancels the sleep started in onStop and checks the device is awake; success calls
        // startPlayback again through searchCallback.
        wakeHelper.cancelSleep();
        wakeHelper.checkWakeUp(searchCallback);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeHelper.cancelSleep();

        if (PreferenceStore.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // System brightness 0 to 255 is scaled to 0 to 1 and raised by 0.1, capped at 1: 204
            // gives 0.9, 250 gives 1.0. Only done when the auto-brightest preference is on.
            float brightness = AppUtils.getScreenBrightness(this) / 255.0f + 0.1f;
            windowParams.screenBrightness = Math.min(brightness, 1.0f);
            this.getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onStop() {
        // -1 gives brightness control back to the system setting.
        windowParams.screenBrightness = -1.0f;
        getWindow().setAttributes(windowParams);
        // Starts the device sleep timer and stops playback; onRestart cancels the sleep.
        wakeHelper.startSleep();
        player.stopPlay();
        super.onStop();
    }

    /**
     * Flips the bottom edit menu between shown and hidden and pauses playback either way.
     */
    public void toggleEditMenu() {
        findViewById(R.id.playback_bottom_menu).setVisibility(findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE
                ? View.GONE : View.VISIBLE);
        player.pausePlay();
    }

    /**
     * @param show 是否显示下载编辑菜单
     */
    public void setEditMenuVisible(boolean show) {
        setViewVisibility2(R.id.playback_bottom_menu, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a snapshot or clip notice: the file is loaded into the notice image, passed to
     * UploadManager with a member check, and the text reports whether cloud sync is on. The layout
     * hides itself after 5000 ms.
     */
    public final void showNotice(boolean playButton, String filePath, String tag) {
        if (filePath != null) {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility2(R.id.iv_show_play_btn, playButton ? View.VISIBLE : View.GONE);
            ImageLoader.load(PlayBackPortraitActivity.this, noticeImage, filePath);
            // playButton is true for clips, so the same flag marks the upload as a video.
            UploadManager.INSTANCE.uploadFileWithMemberCheck(this, playButton, new File(filePath));
        } else {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeText.setText(FunSDK.TS(CloudMemberData.isSyncEnabled() ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        getNoticeLayout(PlayBackPortraitActivity.this).setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNoticeLayout(PlayBackPortraitActivity.this).setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Switches between the portrait and full-screen layouts based on isFullScreen.
     */
    public final void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreen();//当前是横屏，单击按钮切换为竖屏
        } else {
            enterFullScreen();//当前是竖屏，单击按钮切换为横屏
        }
    }

    /**
     * Starts or stops a clip. Stopping only works once the player reports the clip is long enough,
     * otherwise a toast asks for more time. A stopped clip is shown as a notice only when its name
     * ends in .mp4, but rings stop and noticeType becomes 2 for any non-null name.
     */
    public final void toggleMontage() {
        if (player.isRecording()) {
            if (player.isRecordingLong()) {
                String montageFileName = player.stopRecording();
                noticePath = montageFileName;
                if (montageFileName != null) {
                    if (montageFileName.endsWith(".mp4")) {
                        showNotice(true, noticePath, "montage_notice");
                    }
                    montageRing.stopProgress(R.id.playback_montage);
                    montageRingScr.stopProgress(R.id.playback_montage_scr);
                    noticeType = 2;
                    player.setRecordingState(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Rings start and recording is marked on only when the player accepts the new clip
            // folder.
            if (player.startRecording(MyApplication.createRecordDir(player.getDeviceSn()))) {
                montageRing.startProgress(R.id.playback_montage);
                montageRingScr.startProgress(R.id.playback_montage_scr);
                player.setRecordingState(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.record_regular) {
            if (isChecked && alarmRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordByType(0, 67108863);
            } else if (!isChecked && alarmRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordByType(0, 0, 12, 8, 18);
            }
        } else if (compoundButton.getId() == R.id.record_alarm) {
            if (isChecked && regularRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordByType(0, 67108863);
            } else if (!isChecked && regularRecordCheck.isChecked()) {
                player.stopPlay();
                searchRecordByType(0, 17, 7);
            }
        }
    }

    /**
     * Shows the searching dialog, hands the day to the player with a 1-based month, and asks both
     * file lists to search that day from index i.
     */
    public final void searchAllRecords(int i) {
        getHelper().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] result = {year, month + 1, day};
        player.setSearchDate(result);
        getFileFragment.searchFiles(devId, channelId, calendar.getTime(), i);
        getFileFragmentAlt.searchFiles(devId, channelId, calendar.getTime(), i);
    }

    /**
     * Same as searchAllRecords but passes the record type list to the player and both file lists.
     */
    public final void searchRecordByType(int i, int... types) {
        getHelper().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] result = {year, month + 1, day};
        player.setSearchDateAndTypes(result, types);
        getFileFragment.searchFilesByTypes(devId, channelId, calendar.getTime(), i, types);
        getFileFragmentAlt.searchFilesByTypes(devId, channelId, calendar.getTime(), i, types);
    }

    @Override
    public void onRecordSearchResult(Object responseObj, boolean isSeek) {
        timeFragment.reset();
        getFileFragment.refresh();
        getFileFragmentAlt.refresh();
        if (responseObj == null) {
            fishEyeView.hideFishControls();
            fishEyeView.hideFish180Panel();
            player.closeVideo();
            timeFragment.setSearchDone(true);
            timeFragment.setRecordData(calendar, timeFragment.getRecordData().data);
            timeFragment.refresh();
            getFileFragment.refresh();
            getFileFragmentAlt.refresh();
            getFileFragment.setListVisible(true);
            ToastUtils.showTranslatedToast(this, FunSDK.TS("Video_Not_Found"), true);
        } else {
            timeFragment.setRecordData(calendar, (char[][]) responseObj);
            timeFragment.setSearchDone(true);
            getFileFragment.setListVisible(true);
            fishEyeView.setFishShow(devId, channelId);
        }
    }

    public void resumePlayback() {
        player.resumePlay();
    }

    public boolean isDateSelectEnabled() {
        return true;
    }

    @Override
    public void onActivityResultSeek(Class<?> cls, int startTime) {
        if (isFinishing()) {
            return;
        }
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            int i = getFileFragment.getFileList().seekToTime(startTimeFields[3] * 3600 + startTimeFields[4] * 60 + startTimeFields[5]);
            if (getFileFragment.getFileList().fileList.size() > i) {
                startTime = (int) getFileFragment.getFileList().fileList.get(i).getLongStartTime();
            }
            fromActivity = null;
        }
        playFromTime(startTime);
        // A seek from the file list resets both bars to 0 and scrolls the time line; any other
        // caller selects the file that holds the new time.
        if (cls == getFileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            alarmSeekBar.setProgress(0);
            timeFragment.scrollToTime(startTime);
        } else {
            getFileFragment.selectByTime(startTime);
        }
    }

    private boolean onFullScreenToggle(ButtonCheck button, boolean checked) {
        toggleFullScreen();
        return true;
    }

    private void retrySearch(int opType) {
        // Searching dialog is shown only when the wake request was accepted.
        if (wakeHelper.wakeUp(searchCallback)) {
            getHelper().show(FunSDK.TS("Searching"));
        }
    }

    public static void showPlaybackDialog(PlayBackPortraitActivity activity, int opType, Message msg) {
        activity.showLoginDialog(opType, msg);
    }

    /**
     * Tip text is chosen by opType: 2 uses the device password key, 1 the user exit title key, any
     * other value leaves it empty. The dialog opens on the current top activity and its retry
     * wakes the device again.
     */
    public final void showLoginDialog(int opType, Message msg) {
        String tips = "";
        if (opType == 2) {
            tips = FunSDK.TS("input_device_psd");
        } else if (opType == 1) {
            tips = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
                DataCenter.getInstance().getDeviceByMac(devId), msg.what, tips, opType, true, retryType -> retrySearch(retryType), true);
    }

    public static void navigateTo(PlayBackPortraitActivity activity, Class target) {
        activity.startPage(target);
    }

    public static void refreshPlaybackOf(PlayBackPortraitActivity activity) {
        activity.startPlayback();
    }

    @Override
    public void onPlayError(Message msg, MsgContent msgContent) {
        // One error code is reported as no SD card and closes the page; the toast uses the
        // application context because this activity is finishing. All other errors go to
        // ErrorHandler.
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press, refuses to uncheck a record box when it is the only one checked: the toast is
        // shown and the touch is consumed so the box keeps its state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:
                    if (!((regularRecordCheck.isChecked()) & (alarmRecordCheck.isChecked()))) {
                        if (regularRecordCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
                case R.id.record_alarm:
                    if (!((regularRecordCheck.isChecked()) & (alarmRecordCheck.isChecked()))) {
                        if (alarmRecordCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {
    }

    public static PlayBackByFileFragment fileFragmentOf(PlayBackPortraitActivity activity) {
        return activity.getFileFragment;
    }

    public static PlayBackByFileFragment fileFragmentAltOf(PlayBackPortraitActivity activity) {
        return activity.getFileFragmentAlt;
    }

    public static RingProgressView getMontageRing(PlayBackPortraitActivity activity) {
        return activity.montageRing;
    }

    public static LinearLayout getNoticeLayout(PlayBackPortraitActivity activity) {
        return activity.noticeLayout;
    }

    public static boolean isDateSelectedOf(PlayBackPortraitActivity activity) {
        return activity.isDateSelected;
    }

    public static boolean getFullScreenFlag(PlayBackPortraitActivity activity) {
        return activity.isFullScreen;
    }

    public static void toggleFullScreenOf(PlayBackPortraitActivity activity) {
        activity.toggleFullScreen();
    }

    /**
     * timeInSeconds is a second of the calendar's current day, as in playFromTime.
     */
    public static void startPlaybackAt(PlayBackPortraitActivity activity, int timeInSeconds) {
        activity.playFromTime(timeInSeconds);
    }
}
