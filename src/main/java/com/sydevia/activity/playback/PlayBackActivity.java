/*
 * Plays back a device's recorded video for one channel, tying a WbsPlayerImpl player to two
 * fragments: a time axis and a file list. On setup the page reads the target date, time, device
 * and channel from the intent, then builds the player and the fish-eye overlay and wires the
 * listeners. It then asks a DeviceCacheHelper to wake the device; the wake callback logs in
 * (except for NVRs) and calls refreshPlayback, which either seeks or starts a day search. Search
 * results arrive through onRecordSearchResult and onSearchFinished, and the loading dialog closes
 * only after both have fired. Player callbacks keep the buttons, progress bar, speed label, zoom
 * sliders and fish-eye panels in step, while configuration changes swap the portrait and landscape
 * layouts; shared fields such as calendar, channelId, fullScreen and the search flags are written
 * by many of these paths.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import ability.DeviceAbilityManager;

import app.activity2.ActivityHolder;

import app.event.EventLogBuilder;
import app.event.EventType;

import app.base.ErrorHandler;
import app.base.PermissionActivity;

import calendar.PlaybackCalendar;

import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;

import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;

import app.player2.ContextView;

import ability.AbilityChecker;

import events.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import fisheye.FishEyeFrameHandler;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.PlayStateListener;
import listener.SeekListener;

import loading.LoadingDialog;

import devicecontrol.DeviceLoginController;

import permission.PermissionResult;

import app.preview.FocusManager;

import app.util.DeviceFeatureUtils;
import app.util.FishEyeFrameCache;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.NoticeDialog;
import app.util.ToastUtils;

import player.PlaybackView;
import player.WbsPlayerImpl;

import cache.DeviceCacheHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many listener interfaces, so this one instance receives player, fragment, button,
 * seek bar and gesture callbacks. Several of those callbacks dispatch on the view id, so a new
 * control needs both a registration in bindListeners and a case in the matching switch.
 */
public class PlayBackActivity extends PermissionActivity implements PlaybackView.PlaybackViewListener, PlayStateListener,
        FrameListener, ButtonCheck.OnButtonCheckListener, CompoundButton.OnCheckedChangeListener, LiveStreamListener, VideoWndCtrl.WndCtrlCallback, SimpleDialog.OnDateSelectListener, ChannelInfoListener, SquareProgressBar.ShowListener, SeekListener, ConfigListener, AutoHideController.Listener, ContextView, PlayBackByFileFragment.FileFragmentCallback {
    public RelativeLayout bottomLayout;
    public LinearLayout controlsLayout;
    public FrameLayout videoContainer;
    public LinearLayout controlsScrLayout, noticeLayout;
    public XTitleBar titleBar, titleBarScr;
    public ButtonCheck voiceButton, voiceScrButton, scaleTitleButton, scaleButton, scaleScrButton, fullButton, fullScrButton, downloadScrButton;
    public ButtonCheck takePhotoButton, takePhotoScrButton, stopButton, stopScrButton;
    public RingProgressView montageRing, montageScrRing;
    public TextView noticeText, scaleText, speedText;
    public ImageView noticeImage, dateImage, intervalImage;
    public ImageView recordTypeImage;
    public CheckBox alarmRecordCheck, regularRecordCheck, smartPlaySwitch;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public SeekBar progressBar;
    public FullscreenHelper orientationHelper;// 全屏切换辅助实体类(处理横竖屏切换)
    /**
     * Set only by onLandscapeLayout and onPortraitLayout, so it follows the actual configuration
     * rather than button presses; the back handlers, toggleFullScreenOrientation and
     * updateVideoLayout read it.
     */
    public boolean fullScreen = false;
    /**
     * Recomputed on every updateVideoLayout call from the cached fish-eye frame, the video ratio
     * and the display mode; when true in landscape, touches pick split windows.
     */
    public boolean fishEyeFullScreen;
    /**
     * Set during the wake-up login when the device reports the multi-lens splicing ability; it
     * gates the zoom sliders, sensor info handling and zoom ratio updates.
     */
    public boolean multiLensSupported;
    public FocusManager mediaHelper;
    public long lastCompleteTime = -1L;//上次播放完成时间
    /**
     * searchStarted is set by onRecordSearchResult or onPlayError, and searchFinished by
     * onSearchFinished. Both are cleared when a search begins, and whichever callback arrives
     * second dismisses the loading dialog.
     */
    public boolean searchStarted;
    public boolean searchFinished;
    /**
     * Mirrors the last value passed to setRecordFragmentVisible; in fish-eye full mode
     * updateVideoLayout hides the time fragment unless this is true.
     */
    public boolean recordFragmentVisible;
    /**
     * 0 before any capture, 1 after an image notice, 2 after a clip notice; tapping the notice
     * layout opens lastFilePath as an image for 1 or as a video for 2.
     */
    public int noticeType = 0;
    public FragmentManager fragmentManager;
    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;
    public WbsPlayerImpl player;
    public AutoHideController panelHelper;
    /**
     * Carries the notice hide, delayed replay and delayed finish runnables; onDestroy removes
     * every pending one.
     */
    public Handler handler = new Handler();
    /**
     * Captured at the end of onSetup from the window attributes and reused by onResume and
     * resetBrightnessAndPause to change screen brightness.
     */
    public WindowManager.LayoutParams windowParams;
    public String lastFilePath;
    public String devId;

    /**
     * Compared with the simple name of AlarmPicViewActivity in onActivityResultSeek and cleared
     * after its first use there.
     */
    public String fromActivity = "";
    public boolean destroySleepDevice = false;  /* 退出时是否使设备休眠 */

    /**
     * Zero-based channel; the title tips show channelId + 1, so channel 0 reads as 1.
     */
    public int channelId;

    public boolean isNvr;
    /**
     * True only when the cloud state is 2 or 3, the abilities report cloud support and the user
     * may view the cloud page; it stays false when no ability bean is found.
     */
    public boolean cloudEnabled;
    /**
     * Records whether the player was in state 0 when the calendar opened; pausePlayer resumes only
     * when this is true.
     */
    public boolean wasPlaying;

    /**
     * Holds year, zero-based month, day, hour, minute and second in that order; refreshPlayback
     * copies them into calendar.
     */
    public int[] searchTime;//搜索的时间
    /**
     * Seconds since midnight, filled from the last time update; while it is positive,
     * refreshPlayback seeks to it instead of searching again. onDestroy resets it.
     */
    public int seekTime = 0;//seek时间
    /**
     * These copies of the calendar fields are taken at each search start. searchMonth keeps the
     * zero-based Calendar month and is raised by one only in the array sent to the player.
     */
    public int searchYear;
    public int searchMonth;
    public int searchDay;
    public int searchHour;
    public int searchMinute;
    public int searchSecond;

    public ViewGroup.LayoutParams videoLayoutParams;
    /**
     * Width over height for the portrait video area. 1.3333334 is 4:3, so a 1080-pixel-wide screen
     * gets a height of 1080 / 1.3333334 = 810. Fish-eye full mode replaces it with the video's own
     * ratio.
     */
    public float aspectRatio = 1.3333334f;
    public DeviceCacheHelper playPresenter;
    /**
     * Cleared when the calendar opens and set by onDateSelected, so onCalendarClosed can tell a
     * chosen date from a plain dismissal.
     */
    public boolean dateSelecting = false;
    /**
     * The first element says a back press was recorded and the second holds its time in
     * milliseconds; exitPage ignores a repeat within 1000 ms.
     */
    public Pair<Boolean, Long> lastBackPress = new Pair<>(false, 0L);
    /**
     * True while the user drags the progress bar; it stops onPlayTimeUpdate from moving the thumb
     * under their finger.
     */
    public boolean progressDragging = false;
    /**
     * Last progress from onProgressChanged, from 0 to 100 as a percent of the selected file's
     * length; it is read again when dragging stops.
     */
    public int progressValue;
    /**
     * Number of major zoom steps; both sliders get scaleMaxTimes - 1 sub counts. It is replaced by
     * the stored sensor value or by sensor info.
     */
    public int scaleMaxTimes = 8;
    public Calendar calendar;
    public SwitchFishEyeView fishEyeView;
    public RelativeLayout wndContainer;
    public boolean longIntervalMode;
    /**
     * True when the selected date is today; shouldIgnoreBack consumes it once.
     */
    public boolean isToday = true;
    /**
     * scaleValue is the zoom factor last sent to the player and scaleProgressValue is the slider
     * position it came from. While either is 0, updateScaleControls falls back to the stored
     * per-device value.
     */
    public float scaleValue = 0.f;
    public float scaleProgressValue = 0.f;
    /**
     * Only the first empty search result may trigger searchRecentMonth; any non-empty result or
     * any play error clears it.
     */
    public boolean firstLoad = true;
    /**
     * Passed as the third factor to every setLensZoom call; onZoomRatios and the login path reload
     * it from preferences.
     */
    public float maxScaleTimes = 3.f;
    public boolean firstPlayReported = true;//首次播放成功上报

    /**
     * Set once the login result arrives; after that, loading updates from the login controller are
     * ignored.
     */
    public boolean wakeUpInProgress;

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Receives the outcome of waking the device through playPresenter. On success an NVR goes
     * straight to refreshPlayback, while other devices first log in through DeviceLoginController
     * and playback is refreshed from the login result. A false result does nothing.
     */
    public CallBack<Boolean> devWakeCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            if (result) {
                if (isNvr) {
                    refreshPlayback();
                } else {
                    DeviceLoginController controller = new DeviceLoginController(new DeviceLoginController.LoginCallback() {
                        @Override
                        public void setLoading(boolean isLoading) {
                            // Once the login result has been seen, later loading updates from the
                            // controller are dropped, so they cannot toggle the dialog that the
                            // following search shows.
                            if (wakeUpInProgress) {
                                return;
                            }

                            if (isLoading) {
                                getHelper().showLoading();
                            } else {
                                getHelper().dismissLoading();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return PlayBackActivity.this;
                        }

                        @Override
                        public void onLoginResult(String loginDevId, boolean success, int errId) {
                            // Set before success is checked, so even a failed login stops further
                            // loading updates; a failed login leaves the page without a search.
                            wakeUpInProgress = true;
                            if (success) {
                                // A positive ability value switches the player to the spliced
                                // multi-lens stream and hides the ordinary scale button.
                                if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
                                    multiLensSupported = true;
                                    scaleButton.setVisibility(View.GONE);
                                    player.setSplicingStream(true);

                                    // Both values come from preferences keyed per device. When
                                    // both are positive, the sliders are configured here and
                                    // playback starts at once; otherwise sensor info is requested
                                    // and onSensorInfo configures the sliders.
                                    int sensorMaxTime = PreferenceStore.getInstance(PlayBackActivity.this).getInt("sensor_max_time" + devId, 0);
                                    float maxTime = PreferenceStore.getInstance(PlayBackActivity.this).getFloat("change_second_lens_times" + devId, 0.0f);

                                    if (sensorMaxTime > 0 && maxTime > 0) {
                                        scaleMaxTimes = sensorMaxTime;
                                        maxScaleTimes = maxTime;
                                        //设置滑块的份数 -1，例如遍历8，设置7
                                        scaleSeekBar.setSubCount(scaleMaxTimes - 1);
                                        verticalScaleSeekBar.setSubCount(scaleMaxTimes - 1);
                                        // With 8 lens steps the bar gets 7 sub counts, which is
                                        // not below 7, so each is split into 5 small steps. With 5
                                        // lens steps the 4 sub counts get 10 small steps each.
                                        if (scaleSeekBar.getSubCount() < 7) {
                                            scaleSeekBar.setSmallSubCount(10);//设置大份中小份的份数
                                            verticalScaleSeekBar.setSmallSubCount(10);
                                        } else {
                                            scaleSeekBar.setSmallSubCount(5);
                                            verticalScaleSeekBar.setSmallSubCount(5);
                                        }
                                        refreshPlayback();
                                    } else {
                                        // 动态获取传感器信息
                                        mediaHelper.requestSensorInfo(devId, 0, -1);
                                    }
                                } else {
                                    refreshPlayback();
                                }
                            }
                        }
                    });
                    controller.loginDeviceWithFlag(devId, true);
                }
            }
        }

        @Override
        public void onFail(int errCode) {
            // Only error code 3 is handled: the user is told the device cannot be woken, sent to
            // MainActivity, and this page closes. Other codes are ignored here.
            if (errCode == 3) {
                Toast.makeText(PlayBackActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                PlayBackActivity.this.startPage(MainActivity.class);
                PlayBackActivity.this.finish();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            PlayBackActivity.this.getHelper().dismissLoading();
            // Codes -11301 and -11318 reopen the device login dialog as type 2, and -11302 as type
            // 1; its confirm action retries the wake through retrySearch. Any other code shows a
            // failure toast and closes the page.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showSearchErrorDialog(2, msg);
                    break;
                case -11302:
                    showSearchErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                    PlayBackActivity.this.finish();
                    break;
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Attached to the title bar's right icon; it logs the click with the top position tag and
     * opens the calendar.
     */
    public XTitleBar.OnRightIvClickListener calendarClickListener = new XTitleBar.OnRightIvClickListener() {
        @Override
        public void onRightIvClick() {
            new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_CALENDER).addParam("rect_point", "顶部").send();
            showCalendar();
        }
    };

    /**
     * Restarts the wake and search through playPresenter; the loading dialog appears only when
     * start reports that it began.
     */
    private void retrySearch(int actionId) {
        if (playPresenter.start(devWakeCallback)) {
            this.getHelper().showLoading(FunSDK.TS("Searching"));
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // The order matters here. findViews must run first, because readIntentExtras hands values
        // to the fragments and title bars. initPlayer needs the channel and device id from the
        // intent, addFishEyeView needs the player, and bindListeners needs every view.
        setContentView(R.layout.activity_remoteplayback);
        calendar = Calendar.getInstance();//获取当前日期
        findViews();

        readIntentExtras();

        initPlayer();

        addFishEyeView();

        bindListeners();
        new EventLogBuilder(EventType.INTO_PAGE_CARD_PLAY_BACK).send();

        // The presenter is built last and started with devWakeCallback, which drives the login and
        // the first search.
        playPresenter = new DeviceCacheHelper(this, this.getIntent().getIntExtra("devType", 0), this.devId);
        playPresenter.start(devWakeCallback);
        windowParams = getWindow().getAttributes();
    }

    /**
     * Creates a new fish-eye control bound to the current player and pins it to the bottom-left of
     * the video container; refreshFishEyeView calls this again when the player instance has
     * changed.
     */
    public final void addFishEyeView() {
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), player);
        fishEyeView.setLayoutParams(mLayoutParams);
        videoContainer.addView(fishEyeView);
    }

    //初始化播放器
    public final void initPlayer() {
        // The initial find info uses today's date from calendar with a one-based month, the intent
        // channel and stream type 0; the intent's requested date is applied later through
        // refreshPlayback.
        H264_DVR_FINDINFO record = new H264_DVR_FINDINFO();
        record.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        record.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        record.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        record.st_0_nChannelN0 = channelId;
        record.st_6_StreamType = 0;
        player = new WbsPlayerImpl(this, 1, wndContainer, record, devId);
        player.setOnStreamListener(this);
        player.setOnPlayStateListener(this);
        player.setOnFrameListener(this);
        player.setOnLiveStreamListener(this);
        player.setOnSearchListener(this);
        player.setOnChannelInfoListener(this);
        player.setOnConfigListener(this);
        player.setChannel(channelId);//设置播放通道
        // Fish-eye frames are handed over by the player, and the UI work is posted to the main
        // looper so views are only touched on the main thread.
        player.setOnFishEyeFrameListener(new AlarmStateListener() {
            @Override
            public void onFrameInfo(FishEyeFrameHandler handler, SDK_FishEyeFrame frame) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Lens type 8 switches to the spliced stream and shows a zoom slider
                        // through updateScaleControls. Any other software fish-eye frame hides the
                        // sliders, restores the scale buttons and turns splicing off.
                        if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 8) {
                            scaleButton.setVisibility(View.GONE);
                            scaleScrButton.setVisibility(View.GONE);
                            player.setSplicingStream(true);
                            updateScaleControls();
                        } else {
                            scaleSeekBar.setVisibility(View.GONE);
                            verticalScaleSeekBar.setVisibility(View.GONE);
                            scaleButton.setVisibility(View.VISIBLE);
                            scaleScrButton.setVisibility(View.VISIBLE);
                            player.setSplicingStream(false);

                            updateVideoLayout();
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up the fragments and views and also applies initial styling; the video container
     * height is set to the screen width divided by aspectRatio before any video arrives.
     */
    public final void findViews() {
        panelHelper = new AutoHideController();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        controlsLayout = findViewById(R.id.playback_controls_layout);
        voiceButton = findViewById(R.id.playback_voice);
        noticeText = findViewById(R.id.tv_show_notice_message);
        // 255 * 30 / 100 is 76 in integer arithmetic, giving black at about 30 percent opacity
        // behind the notice text.
        noticeText.setBackgroundColor(Color.argb(255 * 30 / 100, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);
        regularRecordCheck = findViewById(R.id.record_regular);
        alarmRecordCheck = findViewById(R.id.record_alarm);
        takePhotoButton = findViewById(R.id.playback_takephoto);
        stopButton = findViewById(R.id.playback_stop);
        montageRing = findViewById(R.id.playback_montage);
        voiceScrButton = findViewById(R.id.playback_voice_scr);
        takePhotoScrButton = findViewById(R.id.playback_takephoto_scr);
        stopScrButton = findViewById(R.id.playback_stop_scr);
        montageScrRing = findViewById(R.id.playback_montage_scr);
        // The speed buttons may be absent from the layout, so each one is null-checked before it
        // is hidden.
        if (findViewById(R.id.playback_speed) != null)
            findViewById(R.id.playback_speed).setVisibility(View.GONE);
        if (findViewById(R.id.playback_speed_scr) != null)
            findViewById(R.id.playback_speed_scr).setVisibility(View.GONE);

        montageRing.setShowCountText(false);

        montageScrRing.setShowCountText(false);
        montageScrRing.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});

        controlsScrLayout = findViewById(R.id.playback_controls_layout_scr);
        titleBar = findViewById(R.id.playback_title);
        scaleTitleButton = findViewById(R.id.playback_scale);
        scaleButton = findViewById(R.id.bc_playback_scale);
        scaleScrButton = findViewById(R.id.bc_playback_scale_scr);
        fullButton = findViewById(R.id.bc_playback_full);
        fullScrButton = findViewById(R.id.bc_playback_full_scr);
        downloadScrButton = findViewById(R.id.playback_download_scr);
        titleBarScr = findViewById(R.id.playback_title_scr);
        scaleText = findViewById(R.id.tv_playback_title_bar_scale);
        dateImage = findViewById(R.id.iv_playback_title_bar_date);
        intervalImage = findViewById(R.id.remoteplay_interval_iv);
        videoContainer = findViewById(R.id.layout_wnd);
        videoLayoutParams = videoContainer.getLayoutParams();
        videoLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndContainer = findViewById(R.id.mywndviews);
        smartPlaySwitch = findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);

        progressBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);
        recordTypeImage = findViewById(R.id.iv_record_type);
        recordTypeImage.setImageResource(R.drawable.sd_card);
        scaleSeekBar = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
        verticalScaleSeekBar = (XMScaleVerticalSeekBar) findViewById(R.id.sb_video_scale_vertical);
        bottomLayout = findViewById(R.id.bottom_rl);
    }

    /**
     * Reads the requested time, device, channel and flags from the intent, falling back to the
     * current date and time for any missing time part. It then configures the fragments, title
     * bars, orientation and display mode, creates the FocusManager and registers for events.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        searchTime = new int[6];
        searchTime[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        searchTime[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));//getMonth默认月份是从0开始的
        searchTime[2] = intent.getIntExtra("day", calendar.get(Calendar.DATE));
        searchTime[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        searchTime[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
        searchTime[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
        devId = intent.getStringExtra("devId");
        channelId = intent.getIntExtra("chnId", 0);
        isNvr = intent.getBooleanExtra("isNvr", false);//是否是NVR
        // Only the cloud state values 2 and 3 can enable cloud, and only when an ability bean
        // exists for the device.
        int cloudState = intent.getIntExtra("cloudState", 0);
        SysDevAbilityInfoBean sysDevAbilityInfoBean = DeviceAbilityManager.getInstance().getAbility(this, devId);
        if (sysDevAbilityInfoBean != null) {
            cloudEnabled = (cloudState == 3 || cloudState == 2) &&
                    DeviceAbilityManager.getInstance().isCloudSupported(sysDevAbilityInfoBean.getConfigSupports()) &&
                    DataCenter.getInstance().hasViewCloudWebPermission(devId);
        }
        fileFragment.setDevice(devId, 0, false);
        timeFragment.setChannel(channelId);
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (devInfo != null) {
            titleBar.setTitleText(devInfo.getDevName());
            titleBarScr.setTitleText(devInfo.getDevName());
            // The channel tip is added only for device types that pass isBaseCode or for devices
            // with several channels.
            if (DeviceFeatureUtils.isBaseCode(devInfo.st_7_nType) || DeviceFeatureUtils.hasMultipleChannels(this, devInfo.getSN())) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }
        fromActivity = intent.getStringExtra("fromActivity");
        destroySleepDevice = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);

        orientationHelper = FullscreenHelper.getInstance();
        orientationHelper.lockScreen(this, true);
        // Display mode 0 is adaptive display and any other value is full screen display; the label
        // and all three scale buttons follow the stored preference.
        if (PreferenceStore.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));//适配显示
            scaleTitleButton.setBtnValue(0);
            scaleButton.setBtnValue(0);
            scaleScrButton.setBtnValue(0);
        } else {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));//全屏显示
            scaleTitleButton.setBtnValue(1);
            scaleButton.setBtnValue(1);
            scaleScrButton.setBtnValue(1);
        }

        // Channels with a fish-eye setting never show the scale buttons.
        if (DataCenter.getInstance().hasFishEyeSetting(this, devId, channelId)) {
            scaleButton.setVisibility(View.GONE);
            scaleScrButton.setVisibility(View.GONE);
        }

        mediaHelper = new FocusManager(this);

        // This registration is matched by unregister in onDestroy, and onCloudStateEvent depends
        // on it.
        EventDispatcher.getDefault().register(this);
    }

    public final void bindListeners() {
        // Back in landscape leaves full screen instead of leaving the page; only a portrait back
        // press goes through exitPage.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                /** 横屏点击返回键 执行竖屏的逻辑 */
                if (fullScreen) {
                    toggleFullScreenOrientation();
                } else {
                    exitPage();
                }
            }
        });

        titleBarScr.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                /** 横屏点击返回键 执行竖屏的逻辑 */
                if (fullScreen) {
                    toggleFullScreenOrientation();
                } else {
                    exitPage();
                }
            }
        });
        scaleText.setOnClickListener(this::onScaleModeClick);

        // The calendar is shown in portrait, so in landscape the orientation change is requested
        // before it opens.
        dateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 日历针对竖屏展示
                if (fullScreen) {
                    toggleFullScreenOrientation();
                }
                showCalendar();
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_CALENDER).addParam("rect_point", "横屏").send();
            }
        });
        titleBar.setRightIvClick(calendarClickListener);
        titleBar.setSecondRightIvVisible(View.VISIBLE);
        // Opens the media page with the selected day's time in milliseconds and the current
        // channel.
        titleBar.setSecondRightTvClick(new XTitleBar.OnSecondRightTextClickListener() {
            @Override
            public void onSecondRightTextClick() {
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_PHOTO).send();
                if (calendar != null) { // 带参数的活动跳转
                    startActivityWithExtras(DeviceMediaActivity.class,
                            new Object[][]{
                                    {"searchTime", calendar.getTimeInMillis()},
                                    {"chnId", channelId},
                            });
                }
            }
        });
        // A time chosen on the axis scrolls the file list to the same position, and an axis
        // refresh also refreshes the file list.
        timeFragment.setOnTimeSelectListener(new PlayBackByTimeFragment.TimeSelectionListener() {
            @Override
            public void onSelected(int position) {
                fileFragment.scrollToPosition(position);
            }

            @Override
            public void onRefresh() {
                fileFragment.refresh();
            }

            @Override
            public void onCancel() {
            }
        });
        progressBar.setOnSeekBarChangeListener(this);
        // The touch listeners run before the checked change, which lets onTouch veto unchecking
        // the last remaining record type.
        alarmRecordCheck.setOnTouchListener(this);
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);
        fileFragment.setOnSeekListener(this);
        fileFragment.setCallback(this);
        fileFragment.setOnPlayListener(this);
        timeFragment.setOnTimeChangeListener(this);

        voiceButton.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        takePhotoButton.setOnButtonClick(this);
        stopButton.setOnButtonClick(this);
        montageRing.setOnClickListener(this);

        voiceScrButton.setOnButtonClick(this);
        takePhotoScrButton.setOnButtonClick(this);
        stopScrButton.setOnButtonClick(this);
        montageScrRing.setOnClickListener(this);

        smartPlaySwitch.setOnClickListener(this);
        intervalImage.setOnClickListener(this);

        panelHelper.setListener(this);
        scaleTitleButton.setOnButtonClick(this);
        scaleButton.setOnButtonClick(this);
        scaleScrButton.setOnButtonClick(this);
        fullButton.setOnButtonClick(this);
        fullScrButton.setOnButtonClick(this);
        downloadScrButton.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        // Each ring update pushes the ring's cut times to the player.
        montageRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                player.setCutTimes(montageRing.getCutTimes());
            }
        });

        // Slider progress becomes a zoom factor of progress / smallSubCount + 1; for example,
        // progress 15 with 10 small steps gives 2.5. The vertical slider is then moved to match,
        // and only user changes are handled.
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    scaleProgressValue = progress;
                    scaleValue = progress * (1.f / scaleSeekBar.getSmallSubCount()) + 1;
                    player.setLensZoom(1.0, scaleMaxTimes, maxScaleTimes, scaleValue);
                    verticalScaleSeekBar.setProgress(scaleSeekBar.getProgress());
                }
            }
        });

        // Mirrors the horizontal slider's handler for the vertical slider used in landscape.
        verticalScaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    scaleProgressValue = progress;
                    scaleValue = progress * (1.f / verticalScaleSeekBar.getSmallSubCount()) + 1;
                    player.setLensZoom(1.0, scaleMaxTimes, maxScaleTimes, scaleValue);
                    scaleSeekBar.setProgress(verticalScaleSeekBar.getProgress());
                }
            }
        });
    }

    /**
     * 按月查询录像，跳转到有录像的日期
     */
    public final void searchRecentMonth() {
        // Asks the calendar picker for the month's recording mask and jumps to its latest recorded
        // day; without a usable mask, the page shows its empty state.
        PlaybackCalendarPicker picker = new PlaybackCalendarPicker(devId, channelId);
        picker.setOnMonthLoaded(new PlaybackCalendarPicker.MonthCallback() {
            @Override
            public void onMonthResult(boolean success, OPSCalendarMonth head, int date) {
                if (success && head != null && head.getMask() > 0) {
                    // 取掩码最高位对应的日期
                    int mask = head.getMask();
                    int temp = 0;
                    // The loop counts the mask's bit length, which is the day number of its
                    // highest set bit: mask 20 (binary 10100) shifts five times, so temp becomes 5
                    // and day 5 is searched.
                    while (mask > 0) {
                        temp++;
                        mask >>= 1;
                    }
                    // The month in the result is one-based, so one is subtracted for Calendar.
                    calendar.set(head.getYear(), head.getMonth() - 1, temp);
                    searchByDayAt(0);
                    return;
                }
                fishEyeView.hideFishControls();
                fishEyeView.hideFish180Panel();
                player.stop();
                timeFragment.setSearchDone(true);
                timeFragment.setRecordData(calendar, timeFragment.getRecordData().createEmpty());
                timeFragment.refresh();
                fileFragment.clearList();
                fileFragment.setSearchDone(true);
                //没有录像文件
                ToastUtils.showTranslatedLongToast(PlayBackActivity.this, FunSDK.TS("Video_Not_Found"), true);
                getHelper().dismissLoading();
                progressBar.setVisibility(View.GONE);
            }
        });
        getHelper().showLoading(FunSDK.TS("Searching"));
        picker.show(calendar, 0, 0);
        isToday = false;
    }

    /**
     * Play state 0 marks playback as running: the stop buttons show their playing value and the
     * fish-eye panel for the mount appears. Unless param2 is 9 or 10, the voice buttons also
     * follow the player's sound state. Any other state clears the recording flag and ring
     * progress; state 1 keeps the speed, while every other state resets it and hides the speed
     * label.
     */
    @Override
    public void onPlayStateChanged(String id, int msg, int param1, int param2) {
        if (player.getPlayState() == 0) {
            stopButton.setBtnValue(1);
            stopScrButton.setBtnValue(1);
            if (player.isCeilingMount()) {
                fishEyeView.showFish360Panel();
            } else if (player.isWallMount()) {
                fishEyeView.showFish180Panel();
            }
            if (param2 != 9 && param2 != 10) {
                voiceScrButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                voiceButton.setBtnValue(player.isSoundOn() ? 1 : 0);
            }
        } else {
            stopButton.setBtnValue(0);
            stopScrButton.setBtnValue(0);
            montageRing.stopProgress();
            montageScrRing.stopProgress();
            player.setRecording(false);
            if (player.getPlayState() != 1) {
                player.setPlaySpeed(0);
                speedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on the id of a clicked view: the montage rings toggle clip recording, the notice
     * opens the last file, and the interval icon switches the time axis scale.
     */
    @Override
    public void onChannelChanged(int id) {
        switch (id) {
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                toggleMontage();
                break;
            case R.id.ll_show_notice_message:
                if (noticeType == 1) { //图片点击进入
                    NoticeDialog.getInstance(PlayBackActivity.this).showImage(lastFilePath);
                }
                if (noticeType == 2) { //视频点击进入
                    NoticeDialog.getInstance(PlayBackActivity.this).showVideo(lastFilePath);
                }
                break;
            case R.id.remoteplay_interval_iv: // 切换时间轴间隔 10min / 60min
                // longIntervalMode true means a 10-minute interval with the min icon; false
                // returns to 60 minutes with the hrs icon.
                if (!longIntervalMode) {
                    longIntervalMode = true;
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    longIntervalMode = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the day's time-axis search result. A non-null params is a char matrix of recorded
     * periods handed to the time fragment; null means nothing was found for the day.
     */
    @Override
    public void onRecordSearchResult(Object params, boolean result) {
        searchStarted = true;
        timeFragment.reset();
        timeFragment.setChannel(channelId);

        fileFragment.clearList();

        // On the first empty result for a single-channel device, the month is searched for its
        // latest recorded day instead of showing an empty day. Multi-channel devices and later
        // searches fall through to the empty state.
        if (params == null) {
            if (firstLoad) {
                firstLoad = false;
                if (!DeviceFeatureUtils.hasMultipleChannels(this, devId)) {
                    searchRecentMonth();
                    return;
                }
            }
            fishEyeView.hideFishControls();
            fishEyeView.hideFish180Panel();
            player.stop();
            timeFragment.setSearchDone(true);
            timeFragment.setRecordData(calendar, timeFragment.getRecordData().createEmpty());

            timeFragment.refresh();
            fileFragment.clearList();
            fileFragment.setSearchDone(true);
            //没有录像文件
            ToastUtils.showTranslatedLongToast(this, FunSDK.TS("Video_Not_Found"), true);
            progressBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            downloadScrButton.setVisibility(View.GONE);
        } else {
            firstLoad = false;
            // 标识天是否有录像
            timeFragment.setRecordData(calendar, (char[][]) params);
            timeFragment.setSearchDone(true);
            fileFragment.setSearchDone(true);
            progressBar.setVisibility(View.VISIBLE);
            fishEyeView.setFishShow(devId, channelId);
            downloadScrButton.setVisibility(View.VISIBLE);
        }

        // The file search reports separately through onSearchFinished; the dialog closes here only
        // if that has already happened.
        if (searchFinished) {
            getHelper().dismissLoading();
        }
    }

    /**
     * Delivered on the main thread by the event bus. It picks the overlay shown over the video:
     * the cloud entrance when cloud is enabled but the card has no file, the normal view when a
     * file exists, and the no-file view otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStateEvent(SdCardCloudEvent event) {
        timeFragment.setCloudVisible(cloudEnabled && event.hasVideoFile);
        PlayVideoWnd.PlaybackCallback cbkType = cloudEnabled && !event.hasVideoFile ? PlayVideoWnd.PlaybackCallback.SHOW_CLOUD_ENTRANCE :
                event.hasVideoFile ? PlayVideoWnd.PlaybackCallback.SHOW_NORAML : PlayVideoWnd.PlaybackCallback.SHOW_NO_FILE;
        fishEyeView.setPlaybackListener(cbkType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler reads the current device from DataCenter rather than this
                // page's devId field; without an ability bean the click does nothing.
                String devId = DataCenter.getInstance().getCurrentDevId();
                SysDevAbilityInfoBean abilityInfo = DeviceAbilityManager.getInstance().getAbility(PlayBackActivity.this, devId);
                if (abilityInfo != null) {
                    // When the abilities contain that channels key, the cloud page opens in NVR
                    // mode with the channel, clamped so it is never below 0.
                    boolean isV7 = abilityInfo.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
                    final Intent intent = AppUtils.isNewCloudVersion() ? new Intent(PlayBackActivity.this, CloudWebActivity.class)
                            : new Intent(PlayBackActivity.this, OldCloudWebActivity.class);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", DataCenter.getInstance().getCurrentDevId());
                    intent.putExtra("devType", DataCenter.getInstance().getCurrentDevType());
                    if (isV7) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", Math.max(channelId, 0));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置横竖屏布局
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            onLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortraitLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 横屏时的布局
     */
    public final void onLandscapeLayout() {
        // Moves auto-hide from the portrait right panel to the landscape control bar and title
        // bar, and fills the window with the video. On multi-lens devices the horizontal zoom
        // slider is swapped for the vertical one.
        panelHelper.addViewWithAnimations(controlsScrLayout, R.anim.bottom_in, R.anim.bottom_out);
        panelHelper.removeView(findViewById(R.id.ll_right_fun));
        if (multiLensSupported) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.VISIBLE);
        }
        panelHelper.showAll();
        videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        int lp = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(lp, lp);
        // fullScreen must be true before updateVideoLayout and updateControlMargins run, since
        // both branch on it.
        fullScreen = true;
        FrameLayout.LayoutParams mLayoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(mLayoutParams1);
        titleBar.setVisibility(View.GONE);
        titleBarScr.setVisibility(View.VISIBLE);

        panelHelper.addViewWithAnimations(titleBarScr, R.anim.top_in, R.anim.top_out);
        updateVideoLayout();
        // Routing through onButtonCheckChanged with the cancel button closes download edit mode
        // when entering landscape, and it also sends the cancel log event.
        onButtonCheckChanged((ButtonCheck) findViewById(R.id.edit_cancle), false);
        setViewVisibility2(R.id.ll_right_fun, View.GONE);
        updateControlMargins();
        findViewById(R.id.bottom_rl).setVisibility(View.GONE);
    }

    /**
     * 竖屏时的布局
     */
    public final void onPortraitLayout() {
        // Undoes the landscape layout: the landscape bar leaves auto-hide and the right panel
        // rejoins it. The video goes back to screen width by width / aspectRatio, and the
        // fullscreen window flags are cleared.
        panelHelper.hideAll();
        panelHelper.removeView(controlsScrLayout);
        panelHelper.addViewWithAnimations(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        panelHelper.showAll();
        if (multiLensSupported) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            verticalScaleSeekBar.setVisibility(View.GONE);
        }
        videoLayoutParams.height = (int) (screenWidth / aspectRatio);
        videoLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Cleared before updateVideoLayout and updateControlMargins so that both take their
        // portrait branches.
        fullScreen = false;
        FrameLayout.LayoutParams mLayoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(mLayoutParams1);
        titleBar.setVisibility(View.VISIBLE);
        titleBarScr.setVisibility(View.GONE);
        panelHelper.removeView(titleBarScr);
        updateVideoLayout();
        setViewVisibility2(R.id.ll_right_fun, View.VISIBLE);
        updateControlMargins();
        findViewById(R.id.bottom_rl).setVisibility(View.VISIBLE);
    }

    /**
     * In landscape the progress bar gets 40 dp side margins; in portrait the margins are removed.
     */
    public final void updateControlMargins() {
        if (progressBar != null) {
            LinearLayout.LayoutParams progressBarLayoutParam = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            if (fullScreen) {
                progressBarLayoutParam.setMargins(AppUtils.dp2px(this, 40.0f), 0, AppUtils.dp2px(this, 40.0f), 0);//左 上 右 下
            } else {
                progressBarLayoutParam.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Sizes the video from the orientation, the stored display mode, the visible zoom slider and
     * the fish-eye state. It is called after layout, display mode, lens frame, scale and data
     * changes, so any edit here affects all of them.
     */
    public final void updateVideoLayout() {
        // 显示模式(0:适配显示，1:全屏显示)
        int displayType = PreferenceStore.getInstance(this).getInt("full_screen_display_mode", 0);

        float ratio = player.getVideoRatio();
        int lensMode = player.getDisplayMode();
        SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(player.getDevId() + player.getChannel());
        // Fish-eye full mode needs a software fish-eye frame of lens type 9, a video taller than
        // it is wide (ratio below 1) and display mode 24; in that mode aspectRatio takes the
        // video's ratio.
        fishEyeFullScreen = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9 && ratio < 1.f && lensMode == 24;
        // 按画面宽高比拉伸
        if (fishEyeFullScreen) {
            scaleButton.setVisibility(View.GONE);
            scaleScrButton.setVisibility(View.GONE);
            aspectRatio = ratio;
        }

        if (fullScreen) { // 全屏的逻辑
            // In landscape a visible vertical zoom slider forces 16:9 (1.7777778). Otherwise full
            // screen display mode keeps the video ratio, and adaptive mode or fish-eye mode
            // stretches the video to the screen.
            if (verticalScaleSeekBar.getVisibility() == View.VISIBLE) {
                player.setVideoSizeWithRatio(1.7777778f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            } else if (displayType != 0 && !fishEyeFullScreen) {
                player.setVideoSizeWithRatio(player.getVideoRatio(), 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            } else {
                player.setVideoSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            }
        } else {
            if (fishEyeFullScreen) {
                // A portrait fish-eye video with ratio 0.75 on a 1080-pixel-wide screen gets an
                // area of 1080 by 1440, and screenHeight is updated to match.
                videoLayoutParams.height = (int) (screenWidth / ratio);
                videoLayoutParams.width = screenWidth;
                screenHeight = videoLayoutParams.height;
                player.setVideoSize(screenWidth, videoLayoutParams.height);
            } else {
                // A visible horizontal zoom slider uses a 16:9 area, for example 1080 by 607.
                // Adaptive mode fills width by width / aspectRatio, and full screen mode keeps the
                // video ratio inside that box.
                if (scaleSeekBar.getVisibility() == View.VISIBLE) {
                    player.setVideoSize(screenWidth, (int) (screenWidth / 1.7777778f));
                } else if (displayType == 0) {
                    player.setVideoSize(screenWidth, (int) (screenWidth / aspectRatio));
                } else {
                    player.setVideoSizeWithRatio(player.getVideoRatio(), 1, screenWidth, (int) (screenWidth / aspectRatio));
                }
            }
        }
        // Fish-eye full mode forces display mode 24 and a split mode of 1 unless the current mode
        // is already 1 or 2. It also lets the file list decide whether the time fragment is
        // visible.
        if (fishEyeFullScreen) {
            player.setDisplayMode(24);
            int mode = player.getSplitMode();
            if (!(mode == 1 || mode == 2)) {
                player.setSplitMode(1);
            }
            if (!recordFragmentVisible) {
                findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
            }
            fileFragment.setFishEyeMode(true);
            fileFragment.setOnListVisibleListener(this::setRecordFragmentVisible);
        } else {
            // Leaving fish-eye mode in portrait restores the 4:3 ratio, the normal file list mode
            // and the plain background; the aspectRatio check makes this run once per switch.
            if (!fullScreen && aspectRatio != 1.3333334f) {
                aspectRatio = 1.3333334f;
                videoLayoutParams.height = (int) (screenWidth / aspectRatio);
                screenHeight = videoLayoutParams.height;
                videoLayoutParams.width = screenWidth;
                fileFragment.setFishEyeMode(false);
                bottomLayout.setBackground(null);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.dlg_calendar_date_bg));
            }
        }
    }

    /**
     * Called by the file fragment's list-visible listener in fish-eye mode. True turns the bottom
     * layout into a half-screen sheet at the bottom and shows the time fragment; false places it
     * at full size below the view with id li and hides the time fragment.
     */
    private void setRecordFragmentVisible(boolean landscape) {
        this.recordFragmentVisible = landscape;
        if (landscape) {
            RelativeLayout.LayoutParams recordListParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            recordListParams.removeRule(RelativeLayout.BELOW);
            recordListParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Half the screen height, for example 1200 on a screen 2400 pixels tall.
            recordListParams.height = AppUtils.getScreenHeight(this) / 2;
            bottomLayout.setLayoutParams(recordListParams);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));

            findViewById(R.id.record_by_time_fragment).setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            middleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            middleLayoutParams.addRule(RelativeLayout.BELOW, R.id.li);
            bottomLayout.setLayoutParams(middleLayoutParams);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
        }
    }

    /**
     * 显示模式
     */
    private void onScaleModeClick(View v) {
        int res;
        int type = PreferenceStore.getInstance(this).getInt("full_screen_display_mode", 0);
        if (type == 0) {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));//全屏显示
            res = 1;
            scaleTitleButton.setBtnValue(1);
            scaleButton.setBtnValue(1);
            scaleScrButton.setBtnValue(1);
        } else {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));//适配显示
            res = 0;
            scaleTitleButton.setBtnValue(0);
            scaleButton.setBtnValue(0);
            scaleScrButton.setBtnValue(0);
        }
        PreferenceStore.getInstance(this).putInt("full_screen_display_mode", res);
        /** 更新界面 */
        updateVideoLayout();
    }

    /**
     * Used as the confirm action of the No_SDcard dialog in onPlayError.
     */
    private void onCloseClick(View v) {
        finish();
    }

    private void onCalendarClosed() {
        // When the calendar closes without a date choice, playback that was running continues. A
        // chosen date starts its own search.
        if (!dateSelecting) {
            pausePlayer();
        }
    }

    /**
     * Ignored unless the device uses the multi-lens stream and the page is still alive. A
     * non-positive maximum keeps the previous scaleMaxTimes, and the slider divisions are then
     * rebuilt with the same rule as the login path.
     */
    @Override
    public void onSensorInfo(String id, int channel, SensorInfoBean bean) {
        if (multiLensSupported && !isFinishing()) {
            if (bean.getMaxTimes() > 0) {
                scaleMaxTimes = bean.getMaxTimes();
            }
            scaleSeekBar.setSubCount(scaleMaxTimes - 1);
            verticalScaleSeekBar.setSubCount(scaleMaxTimes - 1);
            if (scaleSeekBar.getSubCount() < 7) {
                scaleSeekBar.setSmallSubCount(10);
                verticalScaleSeekBar.setSmallSubCount(10);
            } else {
                scaleSeekBar.setSmallSubCount(5);
                verticalScaleSeekBar.setSmallSubCount(5);
            }
        }
    }

    /**
     * Reruns the search when one record type box changes while the other stays checked. Both boxes
     * checked searches every type, and one box checked searches only that box's type list, the
     * same lists used by refreshPlayback and onDateSelected. The player is stopped before each new
     * search.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) { // 复选框 手动录像
            if (isChecked && alarmRecordCheck.isChecked()) {
                player.stopAll();
                searchByRecordTypes(0, 0x3FFFFFF);
            } else if (!isChecked && alarmRecordCheck.isChecked()) {
                player.stopAll();
                searchByRecordTypes(0, 0, 12, 8, 18);
            }
        } else if (buttonView.getId() == R.id.record_alarm) { // 复选框 报警录像
            if (isChecked && regularRecordCheck.isChecked()) {
                player.stopAll();
                searchByRecordTypes(0, 0x3FFFFFF);
            } else if (!isChecked && regularRecordCheck.isChecked()) {
                player.stopAll();
                searchByRecordTypes(0, 17, 7);
            }
        }
    }

    /**
     * Keeps at least one record type selected. Pressing a checked box while the other is unchecked
     * shows a tip and consumes the event, so the box cannot be cleared. Pressing an unchecked box,
     * or either box when both are checked, passes through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_alarm:
                    if ((regularRecordCheck.isChecked() & alarmRecordCheck.isChecked())
                            || !alarmRecordCheck.isChecked())
                        break;
                    Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.record_regular:
                    if ((regularRecordCheck.isChecked() & alarmRecordCheck.isChecked()) || !regularRecordCheck.isChecked())
                        break;
                    Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Closes the loading dialog shown by the photo buttons. For a non-empty path with a
     * non-negative result, it shows the image notice and sets noticeType 1, so a tap on the notice
     * opens the image.
     */
    @Override
    public void onRecordStop(int result, String path, int taskTag) {
        if (player != null) {
            // For stream type 0 on devices matched by isSpecificOemDevice, the file is reloaded
            // scaled to 2880 by 1616 and saved back to the same path.
            if (player.getStreamType() == 0 && DataCenter.getInstance().isSpecificOemDevice(this, player.getDevId())) {
                Bitmap backBm = AppUtils.loadScaledBitmap(path, 2880, 1616);
                if (backBm != null) {
                    // 保存到相册
                    ImageLoader.saveBitmap(backBm, path);
                }
            }

            LoadingDialog.getInstance(PlayBackActivity.this).dismiss();
            lastFilePath = path;
            if (StringUtils.isNotEmpty(path) && result >= 0) {
                showNoticeImage(false, lastFilePath, "snapshot_notice");
                noticeType = 1;
            }
        } else {
            LoadingDialog.getInstance(PlayBackActivity.this).dismiss();
        }
    }

    /**
     * Returns true once while isToday is set and clears it, so the next call returns false.
     */
    @Override
    public boolean shouldIgnoreBack() {
        if (isToday) {
            isToday = false;
            return true;
        }

        return false;
    }

    /**
     * 接收activity 返回值
     *
     * @param targetCls  如果是回放文件界面 则需要更新时间轴
     * @param hour24Time 秒
     */
    @Override
    public void onActivityResultSeek(Class<?> targetCls, int hour24Time) {
        if (isFinishing()) {
            return;
        }
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            // For example, 10:30:15 becomes 10 * 3600 + 30 * 60 + 15 = 37815 seconds.
            int seconds = searchTime[3] * 3600 + searchTime[4] * 60 + searchTime[5];
            int fileIndex = fileFragment.getFileList().seekToTime(seconds);
            // The index from seekToTime may lie past the end of the list, so the size is checked
            // before the start time is read.
            if (fileFragment.getFileList().fileList.size() > fileIndex) {
                hour24Time = (int) fileFragment.getFileList().fileList.get(fileIndex).getLongStartTime();
            }
            fromActivity = null;
        }
        seekToTime(hour24Time);
        // When the seek came from the file list, the time axis scrolls to it and the progress bar
        // restarts at 0; otherwise the file list selects the matching file.
        if (targetCls == fileFragment.getClass()) {
            progressBar.setProgress(0);
            timeFragment.scrollToTime(hour24Time);
        } else {
            //更新列表
            fileFragment.selectByTime(hour24Time);
        }
    }

    /**
     * Applies a date and channel chosen in the calendar. It recomputes isToday, the channel and
     * the cloud permission for that channel, and moves the player to the channel. It then searches
     * with the checked record types and sets dateSelecting, so closing the calendar does not
     * resume the old playback.
     */
    @Override
    public boolean onDateSelected(int yyyy, Date date, String devId, int chnId) {
        // Date.getYear counts from 1900, which is why calendar.set adds 1900 below; comparing
        // year, month and day decides isToday.
        Date newDate = new Date();
        if ((newDate.getYear() == date.getYear())
                && (newDate.getMonth() == date.getMonth())
                && (newDate.getDate() == date.getDate())) {
            isToday = true;
        } else {
            isToday = false;
        }

        channelId = chnId;
        SysDevAbilityInfoBean sysDevAbilityInfoBean = DeviceAbilityManager.getInstance().getAbility(this, devId);
        if (sysDevAbilityInfoBean != null) {
            int cloudType = DeviceAbilityManager.getInstance().getCloudType(sysDevAbilityInfoBean.getConfigSupports(), chnId);
            cloudEnabled = (cloudType == 3 || cloudType == 2) &&
                    DeviceAbilityManager.getInstance().isCloudSupported(sysDevAbilityInfoBean.getConfigSupports()) &&
                    DataCenter.getInstance().hasViewCloudWebPermission(devId);
        }
        player.stopAll();
        player.prepareChannel(chnId);
        player.setChannel(chnId);

        calendar.set(1900 + date.getYear(), date.getMonth(), date.getDate());
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
            searchByRecordTypes(0, 0x3FFFFFF);
        } else if (alarmRecordCheck.isChecked()) {
            searchByRecordTypes(0, 0, 12, 8, 18);
        } else if (regularRecordCheck.isChecked()) {
            searchByRecordTypes(0, 17, 7);
        }
        dateSelecting = true;
        timeFragment.setDate(calendar);
        timeFragment.setChannel(channelId);
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (devInfo != null) {
            //修改标题
            if (DeviceFeatureUtils.isBaseCode(devInfo.st_7_nType) || DeviceFeatureUtils.hasMultipleChannels(this, devInfo.getSN())) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }
        // If download edit mode is open, the selection is cleared because the file list is about
        // to change.
        if (getVisibilityById(R.id.playback_bottom_menu) == View.VISIBLE) { // 刷新按钮
            fileFragment.selectAll(false);
            ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
        }
        return true;
    }

    /**
     * 显示日历
     */
    public void showCalendar() {
        dateSelecting = false;
        PlaybackCalendar mCalendar = new PlaybackCalendar(this, calendar, getDevId(), "h264", 0, 0, false);
        mCalendar.setChannelId(channelId);
        mCalendar.setListener(PlayBackActivity.this);
        mCalendar.setOnDismissListener(PlayBackActivity.this::onCalendarClosed);
        mCalendar.show();
        wasPlaying = player.getPlayState() == 0;
        player.pause();
    }

    /**
     * Called on every video touch. It re-adds the fish-eye control on top of the video container,
     * and creates a new control when the existing one belongs to a different player. The
     * mount-specific panels are shown only while playing.
     */
    public final void refreshFishEyeView() {
        videoContainer.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(player)) {
            addFishEyeView();
        } else {
            videoContainer.addView(fishEyeView);
        }
        if (player.getPlayState() == 0) {
            if (player.isWallMount()) {
                fishEyeView.showFish180Panel();
            } else if (player.isCeilingMount()) {
                fishEyeView.showFish360Panel();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams mLayoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(mLayoutParams1);
        }
    }

    /**
     * Type 2 asks for the device password and type 1 uses the user exit title; the dialog's retry
     * action is retrySearch, and msg.what is passed through.
     */
    public final void showSearchErrorDialog(int type, Message msg) {
        String tip = "";
        if (type == 2) {
            tip = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            tip = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, tip, type, true, this::retrySearch, true);
    }

    /**
     * Toggles play rather than forcing a stop; refreshPlayback calls it only when the play state
     * is 1.
     */
    public void stopPlayback() {
        player.togglePlay();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent info) {
        return 0;
    }

    /**
     * Asks the helper to change orientation; fullScreen itself changes only when
     * onConfigurationChanged runs the layout methods.
     */
    public final void toggleFullScreenOrientation() {
        if (fullScreen) {
            orientationHelper.lockScreen(this, true);
        } else {
            orientationHelper.unlockScreen(this, true);
        }
    }

    /**
     * Single handler for all ButtonCheck controls, dispatched by id, and every named case sends a
     * log event first. The return value goes back to the button, and only the select case and a
     * successful voice toggle return true.
     */
    @Override
    public boolean onButtonCheckChanged(ButtonCheck v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.playback_download_scr: // 回放下载
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_DOWNLOAD).send();
                // The download button toggles the bottom edit menu. Opening it enters edit mode 1
                // with nothing selected and refreshes the list; closing it returns to mode 0.
                boolean show = getVisibilityById(R.id.playback_bottom_menu) != View.VISIBLE;
                setBottomMenuVisible(show);
                if (show) {
                    fileFragment.setEditMode(1);
                    fileFragment.selectAll(false);
                    fileFragment.refreshEditList();
                } else {
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                }
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                return false;
            case R.id.edit_cancle: // 取消
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "cancel").send();
                if (getVisibilityById(R.id.playback_bottom_menu) == View.VISIBLE) {
                    setBottomMenuVisible(false);
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                }
                return false;
            case R.id.edit_select:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "select").send();
                // A select button value of 0 means nothing is selected yet, so the press selects
                // every file; any other value clears the selection.
                boolean isSelectAll = ((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0;
                fileFragment.selectAll(isSelectAll);
                return true;
            case R.id.edit_download:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "download").send();
                // Starts downloads for the selected files and opens the download task page.
                fileFragment.downloadSelected();
                startActivity(new Intent(this, DownloadTaskActivity.class));
                return false;
            case R.id.edit_share:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "share").send();
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                return false;
            case R.id.bc_playback_scale: // 显示比例
            case R.id.playback_scale:
            case R.id.bc_playback_scale_scr:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_AUTO).addParam("isFullScreen", fullScreen).send();
                int res;
                if (PreferenceStore.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
                    scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    res = 1;
                    scaleTitleButton.setBtnValue(1);
                    scaleButton.setBtnValue(1);
                    scaleScrButton.setBtnValue(1);
                } else {
                    scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
                    res = 0;
                    scaleTitleButton.setBtnValue(0);
                    scaleButton.setBtnValue(0);
                    scaleScrButton.setBtnValue(0);
                }
                PreferenceStore.getInstance(this).putInt("full_screen_display_mode", res);
                /** 更新界面 */
                updateVideoLayout();
                return false;
            case R.id.playback_voice:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_VOICE).addParam("checkState", player.isSoundOn()).addParam("screen_orientation", Boolean.FALSE).send();
                // On success the landscape voice button is synced; a failed toggle returns false
                // and leaves both buttons as they were.
                if (toggleAudio()) {
                    voiceScrButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.bc_playback_full: // 旋转
            case R.id.bc_playback_full_scr:
            case R.id.playback_scr_scr:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION).addParam("isFullScreen", !fullScreen).send();
                toggleFullScreenOrientation();
                return false;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_PLAY).addParam("screen_orientation", v.getId() == R.id.playback_stop_scr).send();
                // 正在录制时先结束录制
                if (player.isRecording()) {
                    String filePath = player.stopRecord();
                    lastFilePath = filePath;
                    if (filePath != null) {
                        if ((filePath).endsWith(".mp4")) {
                            showNoticeImage(true, lastFilePath, "montage_notice");
                        }
                        montageRing.stopProgress();
                        montageScrRing.stopProgress();
                        noticeType = 2;
                        player.setRecording(false);
                    }
                }
                // Any clip in progress is stopped and its notice shown before the play state is
                // toggled.
                player.togglePlay();
                return false;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_CAPTURE).addParam("screen_orientation", v.getId() == R.id.playback_takephoto_scr).send();
                // The loading dialog appears only when capture returns non-null; onRecordStop
                // closes it.
                if (player.capture(MyApplication.createMediaDir(player.getDevId())) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                return false;
            case R.id.playback_voice_scr:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_VOICE).addParam("checkState", player.isSoundOn()).addParam("screen_orientation", Boolean.TRUE).send();
                if (toggleAudio()) {
                    voiceButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Sound can be toggled only during playback (state 0). Otherwise a tip is shown, and false
     * tells the caller not to sync the other voice button.
     */
    public final boolean toggleAudio() {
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

    /**
     * A second press within 1000 ms is ignored. Otherwise brightness is reset, playback stops and
     * a loading dialog appears, and releaseAndFinish closes the page one second later.
     */
    public void exitPage() {
        if (lastBackPress.first && (System.currentTimeMillis() - lastBackPress.second) < 1000) {
            return;
        }
        lastBackPress = new Pair<>(true, System.currentTimeMillis());
        resetBrightnessAndPause();
        LoadingDialog.getInstance(this).show();
        handler.postDelayed(PlayBackActivity.this::releaseAndFinish, 1000);
    }

    @Override
    public void onPlayCompleted() { // 播放一次，再次重播
        if (firstPlayReported) {
            firstPlayReported = false;
            new EventLogBuilder(EventType.PAGE_CARD_PLAY_BACK_SUCCESS).send();
        }
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - lastCompleteTime) < 60 * 1000) {
            return;
        } else {
            lastCompleteTime = -1;
        }

        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideFish180Panel();
        fishEyeView.hideFishControls();
        player.stop();
        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);

        // seekToTime(0) runs after one second on the handler and targets the start of the selected
        // day.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    /**
     * Called when video data arrives. It marks playback as running and shows the fish-eye panel
     * for the mount, and when the window view is adjustable it aligns the record type icon with
     * the top of the video.
     */
    @Override
    public void onDataReceived(MsgContent info) {
        LogUtils.logError("dev---------", "videoBufferEnd");
        stopButton.setBtnValue(1);
        stopScrButton.setBtnValue(1);

        if (player.isCeilingMount()) {
            fishEyeView.showFish360Panel();
        } else if (player.isWallMount()) {
            fishEyeView.showFish180Panel();
        }

        if (player != null) {
            if (player.isWndAdjustable()) {
                View mywndview = player.getWndView();
                if (mywndview != null) {
                    mywndview.requestLayout();
                    recordTypeImage.setPadding(0, mywndview.getTop(), 0, 0);
                    mywndview.setPadding(0, recordTypeImage.getHeight(), 0, 0);
                }
            }
        }
        updateVideoLayout();
    }

    /**
     * Resumes only if playback was running when the calendar opened; otherwise the player stays
     * paused.
     */
    public void pausePlayer() {
        if (wasPlaying) player.resume();
    }

    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * In landscape fish-eye full mode, a touch in split view selects window 0. In single view it
     * picks window 1 for the left half and window 2 for the right; on a view 1920 wide, a touch at
     * x 800 selects 1. Returns false so other gesture handling continues.
     */
    @Override
    public boolean onVideoTouch(View view, MotionEvent motionEvent) {
        refreshFishEyeView();

        if (fishEyeFullScreen && fullScreen) {
            if (player.getSplitMode() != 0) {
                player.selectSplitWindow(0);
            } else if (motionEvent.getX() <= view.getWidth() / 2) {
                player.selectSplitWindow(1);
            } else {
                player.selectSplitWindow(2);
            }
        }
        return false;
    }

    @Override
    public boolean onVideoCancel(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onVideoDown(View view, MotionEvent motionEvent) {
    }

    @Override
    public boolean onVideoSingleTap(View view, MotionEvent motionEvent) {
        if (panelHelper.isShowing()) {
            panelHelper.hideAll();
        } else {
            panelHelper.showAll();
        }
        fishEyeView.collapseInstallMenu();
        return false;
    }

    public void setBottomMenuVisible(boolean visible) {
        setViewVisibility2(R.id.playback_bottom_menu, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onVideoScroll(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onVideoDoubleTap(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onVideoScale(View view, MotionEvent event, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    // 画面缩放后同步变焦滑块
    @Override
    public boolean onVideoZoom(View view, MotionEvent event, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // Converts the player's lens zoom back into slider steps, the inverse of the slider
        // handler: zoom 2.5 with 10 small steps gives (2.5 - 1) / 0.1 = 15. Both sliders and the
        // saved zoom values are updated.
        if (multiLensSupported && (scaleSeekBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE)) {
            scaleSeekBar.setProgress((int) ((player.getLensZoom(1.0, scaleMaxTimes) - 1.0f) / (1.0f / scaleSeekBar.getSmallSubCount())));
            verticalScaleSeekBar.setProgress((int) ((player.getLensZoom(1.0, scaleMaxTimes) - 1.0f) / (1.0f / verticalScaleSeekBar.getSmallSubCount())));
            scaleProgressValue = scaleSeekBar.getProgress();
            scaleValue = scaleSeekBar.getProgress() * (1.0f / scaleSeekBar.getSmallSubCount()) + 1.0f;
        }
        return false;
    }

    @Override
    public void onDeviceStateChanged(String id, boolean has) {
    }

    @Override
    public void onStreamStateChanged(boolean is) {
    }

    @Override
    public void onViewStateChanged(boolean is) {
    }

    /**
     * 显示图片 读取文件路径
     */
    public final void showNoticeImage(boolean isVideo, String url, String status) {
        if (url != null) {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility2(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoader.display(this, noticeImage, url);
            UploadManager.INSTANCE.uploadFileWithMemberCheck(this, isVideo, new File(url));
        } else {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
        }
        boolean isCloudFile = CloudMemberData.canUploadFile(url);
        noticeText.setText(FunSDK.TS(isCloudFile ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        if (noticeLayout.getVisibility() != View.VISIBLE) {
            noticeLayout.setVisibility(View.VISIBLE);
        }
        // Removing the pending hide first makes each call restart the 5000 ms countdown.
        handler.removeCallbacks(hideNoticeRunnable);
        /** 延时隐藏图片提示 */
        handler.postDelayed(hideNoticeRunnable, 5000);
    }

    //开始截取，停止截取
    public final void toggleMontage() {
        if (player.isRecording()) {
            if (player.canStopRecord()) {
                String filePath = player.stopRecord();
                lastFilePath = filePath;
                if (filePath != null) {
                    if ((filePath).endsWith(".mp4")) {
                        showNoticeImage(true, lastFilePath, "montage_notice");
                    }
                    montageRing.stopProgress();
                    montageScrRing.stopProgress();
                    noticeType = 2;
                    player.setRecording(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (player.startRecord(MyApplication.createRecordDir(player.getDevId()))) {
                montageRing.startProgress();
                montageScrRing.startProgress();
                player.setRecording(true);
            }
        }
    }

    /**
     * Progress is a percent of the selected file, and while dragging the bubble shows the matching
     * time. For a file from 3600 s to 7200 s, progress 25 gives 25 * 3600 / 100 = 900, so 3600 +
     * 900 = 4500 s is shown.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        progressValue = progress;
        //  标识当前选择某一处的时间
        if (fromUser) {

            H264_DVR_FILE_DATA data = fileFragment.getSelectedFile();
            if (data != null) {

                progress = (int) (progress * (data.getLongEndTime24Hours() - data.getLongStartTime())) / 100;
                ((BubbleSeekBar) seekBar).showBubbleText(DateFormatUtils.formatTime((int) data.getLongStartTime() + progress));
            }
        }
    }

    /**
     * Dragging the playback bar shows the bubble and disables auto-hide so the controls stay up.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressDragging = true;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showBubble(0);
            panelHelper.setEnabled(false);
        }
    }

    /**
     * Seeks to the same point the bubble showed: duration * progressValue / 100 + start. With no
     * selected file there is no seek, but auto-hide is still restored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressDragging = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA file = fileFragment.getSelectedFile();
            if (file != null) {
                int offset = (int) ((file.getLongEndTime24Hours() - file.getLongStartTime()) * progressValue / 100)
                        + (int) file.getLongStartTime();
                seekToTime(offset);
            }
            panelHelper.setEnabled(true);
            panelHelper.showAll();
            ((BubbleSeekBar) seekBar).hideBubble();
        }
    }

    /**
     * Adds and then subtracts the same ToTimeType value for the selected day at midnight. The
     * player therefore receives the original seconds as its first argument and the seconds plus
     * that day value as its second. The time fragment is marked as seeking and its scroll state is
     * reset.
     */
    public final void seekToTime(int seconds) {
        timeFragment.setSeeking(true);
        seconds += FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
        player.seekToTime(seconds - FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}),
                seconds, null);
        timeFragment.setScrollState(0);
    }

    /**
     * When the controls hide, the thumb becomes a small point with no padding; exceptions from
     * loading the drawable are only printed.
     */
    @Override
    public void onHide() {
        try {
            Drawable thumb_nor = ContextCompat.getDrawable(this, R.drawable.point);
            progressBar.setThumb(thumb_nor);
            progressBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**********
     * 搜索录像列表和时间
     *
     * @param level 搜索级别
     **********/
    public final void searchByDayAt(int level) {
        getHelper().showLoading(FunSDK.TS("Searching"));
        searchFinished = false;
        searchStarted = false;
        searchYear = calendar.get(Calendar.YEAR);
        searchMonth = calendar.get(Calendar.MONTH);
        searchDay = calendar.get(Calendar.DAY_OF_MONTH);
        searchHour = calendar.get(Calendar.HOUR_OF_DAY);
        searchMinute = calendar.get(Calendar.MINUTE);
        searchSecond = calendar.get(Calendar.SECOND);
        int[] mDay = {searchYear, searchMonth + 1, searchDay};
        player.searchByDay(mDay);
        fileFragment.searchFiles(devId, channelId, calendar.getTime(), level);
    }


    /**********
     * 按录像类型搜索录像列表和时间
     *
     * @param level 搜索级别
     **********/
    public final void searchByRecordTypes(int level, int... records) {
        getHelper().showLoading(FunSDK.TS("Searching"));
        searchFinished = false;
        searchStarted = false;
        searchYear = calendar.get(Calendar.YEAR);
        searchMonth = calendar.get(Calendar.MONTH);
        searchDay = calendar.get(Calendar.DAY_OF_MONTH);
        searchHour = calendar.get(Calendar.HOUR);
        searchMinute = calendar.get(Calendar.MINUTE);
        searchSecond = calendar.get(Calendar.SECOND);
        int[] mDay = {searchYear, searchMonth + 1, searchDay};
        player.searchByTypes(mDay, records);
        fileFragment.searchFilesByTypes(devId, channelId, calendar.getTime(), level, records);
    }

    /**
     * rangeTime needs at least hour, minute and second, and the first two characters of the third
     * element are the seconds. The method updates the time axis and the file highlight, then moves
     * the progress bar unless the user is dragging.
     */
    @Override
    public void onPlayTimeUpdate(String[] times, String[] rangeTime) {
        if (!timeFragment.canUpdateTime())
            return;
        if (rangeTime.length < 3)
            return;

        timeFragment.updateTime(rangeTime);

        /** 更新录像文件选中 高亮录像 */
        fileFragment.highlightByTime(rangeTime);

        H264_DVR_FILE_DATA fileData = fileFragment.getSelectedFile();
        if (fileData != null) {
            seekTime = (int) DateFormatUtils.parseTime(rangeTime[0], rangeTime[1], rangeTime[2].substring(0, 2));
            /** 显示 seekbar 上的位置 */
            long start = fileData.getLongStartTime();
            long end = fileData.getLongEndTime24Hours();
            if (end > start) {
                // For example, seekTime 4500 in a file from 3600 to 7200 gives 900 * 100 / 3600 =
                // 25. Files whose end is not after their start are skipped, which avoids a
                // division by zero.
                int progress = (int) ((seekTime - start) * 100 / (end - start));
                if (!progressDragging) {
                    progressBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    public boolean isSpeedAdjusted() {
        return player.getPlaySpeed() != 0;
    }

    /**
     * 0----默认                  1----快进           2----慢进
     */
    @Override
    public void onSpeedChange(int which) {
        int playSpeed = player.getPlaySpeed();
        if (0 == which) {
            playSpeed = 0;
            speedText.setVisibility(View.GONE);
        } else if (2 == which) {
            // Slow speed steps from -1 to -2, then wraps back to -1. The label shows -speed × 2, so
            // -1 reads "2x" and -2 reads "4x".
            if (playSpeed < 0 && playSpeed > -2) {
                --playSpeed;
            } else {
                playSpeed = -1;
            }
            speedText.setVisibility(View.VISIBLE);
            String speedTextString = FunSDK.TS("speed_slow_play") + (-playSpeed * 2) + "x";
            speedText.setText(speedTextString);
        } else if (1 == which) {
            // Fast speed steps from 1 to 2 and then wraps back to 1. The label shows speed × 2, so
            // it reads 2x and then 4x.
            if (playSpeed > 0 && playSpeed < 2) {
                ++playSpeed;
            } else {
                playSpeed = 1;
            }
            speedText.setVisibility(View.VISIBLE);
            String speedTextString = FunSDK.TS("speed_fast_play") + playSpeed * 2 + "x";
            speedText.setText(speedTextString);
        }
        player.setPlaySpeed(playSpeed);
    }

    /**
     * Marks the file search as done; the dialog closes here only if the time-axis result has
     * already arrived.
     */
    @Override
    public void onSearchFinished(boolean success) {
        searchFinished = true;
        if (searchStarted) {
            getHelper().dismissLoading();
        }
    }

    /**
     * Any play error ends the first-load phase and counts as a started search. -70153 puts the
     * page into its empty state and shows a No_SDcard dialog whose confirm closes the page. Other
     * codes go to the shared error handler and are logged.
     */
    @Override
    public void onPlayError(Message msg, MsgContent ex) {
        firstLoad = false;
        searchStarted = true;
        if (msg.arg1 == -70153) {
            fishEyeView.hideFishControls();
            fishEyeView.hideFish180Panel();
            player.stop();
            timeFragment.setSearchDone(true);
            timeFragment.setRecordData(calendar, timeFragment.getRecordData().createEmpty());
            timeFragment.refresh();
            fileFragment.clearList();
            fileFragment.setSearchDone(true);
            progressBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            downloadScrButton.setVisibility(View.GONE);
            CommonDialogs.showConfirmDismissDialog(PlayBackActivity.this, FunSDK.TS("No_SDcard"), this::onCloseClick, null);
        } else {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            new EventLogBuilder(EventType.PAGE_PLAY_BACK_ERROR).addParam("request_id_str", msg.what + "").addParam("error_code_str", msg.arg1 + "").addParam("error_message", ex.str).send();
        }
    }

    /**
     * 控制面板显示时切换进度条滑块
     */
    @Override
    public void onShow() {
        try {
            Drawable thumb_nor = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressBar.setThumb(thumb_nor);
            progressBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On return from the stopped state, the presenter resumes and restarts the wake with
     * devWakeCallback, which leads again to login and refreshPlayback; onStop had stopped the
     * presenter and the player streams.
     */
    @Override
    public void onRestart() {
        playPresenter.resume();
        playPresenter.restart(devWakeCallback);
        super.onRestart();
    }

    /**
     * With auto brightness enabled, the window brightness becomes the AppUtils brightness level
     * divided by 255 plus 0.1, capped at 1. A level of 200 gives 200 / 255 + 0.1 ≈ 0.88.
     */
    @Override
    public void onResume() {
        super.onResume();
        playPresenter.resume();
        if (PreferenceStore.getInstance(this).getBoolean("is_auto_brightest", false)) { // 设置亮度
            float brightness = AppUtils.getBrightness(this) / 255f;
            windowParams.screenBrightness = Math.min(brightness + 0.1f, 1f);
            getWindow().setAttributes(windowParams);
        }

    }

    @Override
    public void onPause() {
        player.pause();
        super.onPause();
    }

    /**
     * Releases the presenter, clears the device cache and abilities when the intent asked for it,
     * then stops and destroys the player. After that it releases the orientation helper, drops
     * pending handler tasks, unregisters from the event bus and releases the FocusManager.
     */
    @Override
    public void onDestroy() {
        seekTime = 0;
        playPresenter.release();
        if (destroySleepDevice) {
            DeviceCacheHelper.clearCache(this, devId);
            AbilityChecker.clear(getDevId());
        }
        if (player != null) {
            player.stop();
            player.destroy();
        }
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }
        handler.removeCallbacksAndMessages(null);
        EventDispatcher.getDefault().unregister(this);
        mediaHelper.release();
        super.onDestroy();
    }

    /**
     * A brightness of -1 hands control back to the system default. The presenter and all player
     * streams are stopped; onStop and exitPage both call this.
     */
    public final void resetBrightnessAndPause() {
        windowParams.screenBrightness = -1f;
        getWindow().setAttributes(windowParams);
        playPresenter.stop();
        player.stopAll();
    }

    @Override
    public void onStop() {
        resetBrightnessAndPause();
        super.onStop();
    }

    private void releaseAndFinish() {
        LoadingDialog.getInstance(this).dismiss();
        finish();
    }

    /**
     * The time fragment relayouts on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (timeFragment != null) {
            timeFragment.updateLayout();
        }
    }

    /**
     * On multi-lens devices with neither slider showing, shows the slider for the current
     * orientation and reapplies the zoom. It uses the session's values when set, otherwise a
     * stored per-device value: lastTimes 1.5 with 10 small steps gives progress 15 and zoom 2.5.
     * It always ends with updateVideoLayout.
     */
    public final void updateScaleControls() {
        if (multiLensSupported && scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
            if (fullScreen) {
                verticalScaleSeekBar.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }
            if (scaleProgressValue != 0.0f && scaleValue != 0.0f && player != null) {
                scaleSeekBar.setProgress((int) scaleProgressValue);
                verticalScaleSeekBar.setProgress((int) scaleProgressValue);
                player.setLensZoom(1.0, scaleMaxTimes, maxScaleTimes, scaleValue);
            } else {
                // 恢复上次保存的变焦倍数
                float lastTimes = PreferenceStore.getInstance(this).getFloat("last_change_scale_times" + devId, 0.0f);
                scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * lastTimes));
                verticalScaleSeekBar.setProgress((int) (lastTimes * verticalScaleSeekBar.getSmallSubCount()));
                if (player != null) {
                    player.setLensZoom(1.0, scaleMaxTimes, maxScaleTimes, scaleSeekBar.getProgress() * (1.0f / scaleSeekBar.getSmallSubCount()) + 1.0f);
                }
            }
        }
        updateVideoLayout();
    }

    /**
     * The hardware back key goes through exitPage in both orientations, unlike the title bar back,
     * which leaves landscape first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //更新变焦参数
    @Override
    public void onZoomRatios(String lensDevId, ArrayList<Float> datas) {
        // maxScaleTimes is reloaded from preferences and playback is refreshed with it.
        if (this.multiLensSupported && !isFinishing()) {
            maxScaleTimes = PreferenceStore.getInstance(this).getFloat("change_second_lens_times" + devId, 0.0f);
            refreshPlayback();
        }
    }

    @Override
    public void onZoomChanged(String s, float v, boolean b) {

    }

    /**
     * Entry point after the wake or login. It binds the player to the device and channel, then
     * registers the right panel and the record type icon with auto-hide at a timeout of 5 and
     * shows them. After that it toggles play in state 1, seeks when a seekTime is saved, or sets
     * calendar from the intent time and searches with the checked record types.
     */
    public final void refreshPlayback() {

        player.setDevice(devId, channelId);
        fishEyeView.setFishShow(devId, channelId);
        panelHelper.addViewWithAnimations(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        panelHelper.addViewWithAnimations(recordTypeImage, R.anim.top_in, R.anim.top_out);

        panelHelper.setEnabled(true);
        panelHelper.setTimeout(5);
        panelHelper.showAll();

        if (player.getPlayState() == 1) {
            stopPlayback();
        } else {
            if (seekTime > 0) {
                seekToTime(seekTime);
            } else {
                // searchTime holds a zero-based month, matching what Calendar.set expects.
                calendar.set(searchTime[0], searchTime[1], searchTime[2], searchTime[3], searchTime[4], searchTime[5]);
                if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
                    searchByDayAt(0);
                } else if (alarmRecordCheck.isChecked()) {
                    searchByRecordTypes(0, 0, 12, 8, 18);
                } else if (regularRecordCheck.isChecked()) {
                    searchByRecordTypes(0, 17, 7);
                }
            }
        }
    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
