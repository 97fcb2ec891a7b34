/*
 * Plays back cloud-stored recordings for one device channel and lets the user browse them by day,
 * by timeline and by file list. onSetup builds the views, reads the requested moment from the
 * intent into the shared calendar, and creates the CloudVideoPlayer. It may first log in to the
 * device silently, then asks the player for that day's records. The player answers through
 * onRecordSearchResult, which fills the time and file fragments; an empty first answer falls back
 * to a month search that picks the latest day with footage. Seeks from the seek bar, fragments and
 * restart all go through seekToTime, and orientation changes and the display-mode preference drive
 * updateVideoSize.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.lifecycle.Lifecycle;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import ability.AbilityChecker;

import api.ApiFactory;
import api.CapsApi;

import app.base.ErrorHandler;
import app.base.PermissionActivity;

import org.greenrobot.eventbus.EventBus;

import cache.DeviceCacheHelper;

import calendar.CalendarDialog;

import devicecontrol.DeviceLoginController;

import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;

import app.event.EventLogBuilder;
import app.event.EventType;

import app.util.DeviceFeatureUtils;
import app.util.FishEyeFrameCache;
import app.util.ImageLoader;
import app.util.NoticeDialog;
import app.util.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.PlayStateListener;
import listener.SeekListener;

import loading.LoadingDialog;

import network.ApiCall;
import network.ApiResponse;

import org.apache.commons.lang3.StringUtils;

import permission.PermissionResult;

import player.CloudVideoPlayer;
import player.PlaybackView;

import fisheye.FishEyeFrameHandler;

import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;

/**
 * Acts as the listener for nearly every widget and player callback, so most user input and player
 * events arrive as overrides here. Several callbacks look only at the view id, so a single method
 * serves the portrait control and its landscape twin.
 */
public class CloudPlayBackActivity extends PermissionActivity implements PlaybackView.PlaybackViewListener, PlayStateListener, FrameListener, ButtonCheck.OnButtonCheckListener, CompoundButton.OnCheckedChangeListener,
        LiveStreamListener, VideoWndCtrl.OnWndGestureListener,
        SimpleDialog.OnDateSelectListener, ChannelInfoListener,
        SquareProgressBar.OnProgressListener, SeekListener, ConfigListener,
        AutoHideController.Listener, PlayBackByFileFragment.OnTimeJumpListener, PlayBackByFileFragment.OnEditListener,
        PlayBackByFileFragment.OnFileLoadListener {
    /**
     * Created in initPlayer and used by almost every method, so nothing that touches it may run
     * before onSetup has called initPlayer.
     */
    public CloudVideoPlayer player;              // 播放器接口
    public FrameLayout wndLayout;   // 显示视频的容器
    public RelativeLayout wndViews;
    public LinearLayout controlsLayout;
    public ButtonCheck voiceBtn;
    public ButtonCheck takePhotoBtn;
    public ButtonCheck stopBtn, playbackScaleBtn;
    public RingProgressView montageView, montageScrView;
    public ButtonCheck voiceScrBtn, takePhotoScrBtn;
    public ButtonCheck stopScrBtn, scaleBtn, scaleScrBtn;
    public ButtonCheck fullBtn, fullScrBtn, downloadScrBtn;

    public FragmentManager fragmentManager;
    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;
    public ViewGroup.LayoutParams wndLayoutParams;
    /**
     * Only onConfigurationChanged changes this flag, through switchToLandscape and
     * switchToPortrait; toggleFullScreen reads it to pick a direction but does not set it.
     */
    public boolean isLandscape = false;// 播放时判断是横屏还是竖屏，true为横屏
    public LinearLayout controlsLayoutScr;
    public RelativeLayout bottomLayout;
    public XTitleBar titleBar, titleBarScr;
    /**
     * Toggled by the interval icon: true means the timeline shows a 10-minute step, false means a
     * 60-minute step.
     */
    public boolean isMinuteInterval;
    public int noticeType = 0;// 1为截图通知，2为剪辑通知
    public ImageView intervalIv, dateIv;
    public TextView noticeMessageTv, scaleTv;
    public LinearLayout noticeLayout;
    public ImageView recordTypeIv, noticeImageIv;// 录像类型图标、通知栏控件（图片）
    public CheckBox regularCb, alarmCb;
    public String noticeFilePath;
    public Calendar calendar;
    /**
     * Snapshots of the calendar taken each time a day search starts; the search itself uses only
     * year, month and day.
     */
    public int searchYear, searchMonth, searchDay, searchHour, searchMinute, searchSecond;
    public String devId;
    public int chnId;// 播放通道
    public int seekProgress;// seekbar拖动的进度
    public boolean isNvr;
    public AutoHideController autoHideController;// 自动隐藏类
    /**
     * Records, when the calendar dialog opens, whether the player was in state 0, so that closing
     * the dialog can resume only a playback that was running before.
     */
    public boolean wasPlaying;
    /**
     * Created during field initialisation on the thread that builds the activity; it runs the
     * notice auto-hide and the delayed restart after completion, and onDestroy clears it.
     */
    public Handler handler = new Handler();// 定义延时对象
    public boolean isJumpToTime = false;// 跳转到指定时间播放
    public SwitchFishEyeView switchFishEyeView;
    public CheckBox smartPlaySwitch;
    public SeekBar progressSb;
    public TextView playSpeedTv;
    public long lastCompletedTime = -1L;// 上次提示播放完成的时间
    /**
     * Consumed by shouldIgnoreBack, which returns true once and then clears it; searchMonthRecords
     * and a "sec" intent extra clear it as well.
     */
    public boolean isFirstSearch = true;
    /**
     * Returned by isNeedRefresh. The month fallback, a calendar date pick and onWndReady set it to
     * true, and initData resets it when the intent carries "sec".
     */
    public boolean isRecordRequested = false;
    public int currentPlayTime = 0;// 当前播放到的时间
    /**
     * Width-to-height ratio of the video window; the default 1.3333334 is 4:3, so a 1080-pixel
     * wide screen gets a window about 810 pixels tall. updateVideoSize replaces it with the
     * stream's own ratio for fish-eye streams.
     */
    public float videoRatio = 1.3333334F;

    /**
     * Reset when the calendar dialog opens and set when a date is picked, so onCalendarDismiss can
     * tell a date change from a plain dismissal.
     */
    public boolean isDateChanged = false;
    public FullscreenHelper fullscreenHelper;//全面屏工具类
    public WindowManager.LayoutParams windowParams;
    public boolean isCoinTask;
    public boolean useUserId;//当前使用的是否是userid
    public boolean isDeviceLoggedIn;
    /**
     * Allows only one month-search fallback. It is cleared after the first search result of any
     * kind and after a play error, so a later empty result shows the empty state and does not
     * search the month again.
     */
    public boolean isFirstList = true;
    /**
     * Mirrors the last value passed to switchBottomLayout; updateVideoSize reads it so it does not
     * hide the time fragment while the list panel is in its expanded layout.
     */
    public boolean isLandscapeLayout;
    public boolean isFishEyeStream;//当前是否为鱼眼码流
    /**
     * Hides the snapshot or clip notice; showNotice schedules it 5 seconds after each notice and
     * cancels any earlier one first.
     */
    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };
    public XTitleBar.OnRightClickListener calendarClickListener = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {
            //录像日历
            showCalendarDialog();
        }
    };
    /**
     * Makes onPlayCompleted send the playback-success event only on its first call for this
     * activity.
     */
    public boolean isFirstPlayEvent = true;
    public boolean isSeekBarTracking = false;//是否正在拖拽seekbar

    /**
     * Order matters: initViews must run before initData because initData writes to the fragments
     * and title bars, and initPlayer needs the devId and calendar that initData sets.
     * initFishEyeView needs the player, and initListeners needs every view and fragment.
     */
    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_remoteplayback);
        calendar = Calendar.getInstance();
        initViews();
        initData();
        initPlayer();
        initFishEyeView();
        initListeners();
        new EventLogBuilder(EventType.INTO_PAGE_CLOUD_PLAY_BACK).send();
        // When the device's details are not cached and the user-id mode is off, a silent login
        // runs first and the day search starts only after the login succeeds; a failed login
        // leaves the page without a search.
        if (!useUserId && DataCenter.getInstance().isDeviceInfoMissing(this, devId)) {
            new DeviceLoginController(new DeviceLoginController.LoginCallback() {
                @Override
                public void setLoading(boolean loading) {
                    if (loading) {
                        LoadingDialog.getInstance(getContext()).show();
                    } else {
                        LoadingDialog.getInstance(getContext()).dismiss();
                    }
                }

                @Override
                public Context getContext() {
                    return CloudPlayBackActivity.this;
                }

                @Override
                public void onLoginResult(String loginDevId, boolean success, int code) {
                    if (success) {
                        isDeviceLoggedIn = true;
                        searchRecords(0);
                    }
                }
            }).withSilentMode(true).loginDeviceWithFlag(devId, true);
        } else {
            searchRecords(0);
        }
        // Kept so onResume can change screen brightness and onStop can reset it on the same
        // attributes object.
        windowParams = getWindow().getAttributes();

    }


    /**
     * Builds the starting moment from intent extras, falling back to the current time for each
     * missing field, and copies device and channel settings into the file fragment and title bars.
     */
    public final void initData() {
        int year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        // The month extra is set directly into Calendar.MONTH, so callers must pass it zero-based,
        // the same way the default taken from calendar is.
        int month = getIntent().getIntExtra("month",
                calendar.get(Calendar.MONTH));
        int day = getIntent().getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        int hour = getIntent().getIntExtra("hour",
                calendar.get(Calendar.HOUR_OF_DAY));
        int minute = getIntent().getIntExtra("min",
                calendar.get(Calendar.MINUTE));
        int second = getIntent().getIntExtra("sec",
                calendar.get(Calendar.SECOND));
        isCoinTask = getIntent().getBooleanExtra("isCoinTask", false);
        useUserId = getIntent().getIntExtra("isEnableUserId", 0) == 1;
        // Fields are set one by one, so a day value the month cannot hold is left to Calendar's
        // lenient handling.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // The "sec" extra marks an entry that opens at a given moment. That disables the
        // first-search handling that shouldIgnoreBack relies on.
        if (getIntent().hasExtra("sec")) {
            isJumpToTime = true;
            isFirstSearch = false;
            isRecordRequested = false;
        } else {
            isJumpToTime = false;
            isFirstSearch = true;
        }

        // A missing devId extra leaves devId null, and that null is passed on to the fragment, the
        // player and every later lookup.
        devId = getIntent().getStringExtra("devId");
        chnId = getIntent().getIntExtra("chnId", 0);
        isNvr = getIntent().getBooleanExtra("isNvr", false);
        // The second argument, 1, is the same value the calendar dialog receives; its meaning lies
        // inside the fragment.
        fileFragment.setDeviceInfo(devId, 1, useUserId);
        fileFragment.setChannelId(chnId);
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            titleBar.setTitleText(device.getDevName());
            titleBarScr.setTitleText(device.getDevName());
            // The channel number is shown one-based, so chnId 0 is shown as channel 1.
            if (DeviceFeatureUtils.isBaseCode(device.st_7_nType) || DeviceFeatureUtils.hasMultipleChannels(this, device.getSN())) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
            }
        } else {
            titleBar.setTitleText(AppUtils.getDevDisplayName(devId));
            titleBarScr.setTitleText(AppUtils.getDevDisplayName(devId));
        }
        // Starting in portrait: any full-screen state left by a previous screen is cleared before
        // the first layout.
        fullscreenHelper = FullscreenHelper.getInstance();
        fullscreenHelper.exitFullScreen(this, true);
        // The delete button in the edit menu appears only when the data center reports the delete
        // permission for this device.
        if (DataCenter.getInstance().hasDeleteCloudVideoPermission(devId)) {
            setViewVisibility2(R.id.edit_delete, View.VISIBLE);
        }

        // Preference value 0 is adaptation display and 1 is full-screen display; the title text
        // and all three scale buttons are set to match the stored mode.
        if (PreferenceStore.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
            /** Adaptation display */
            scaleTv.setText(FunSDK.TS("TR_Adaptation_Display"));
            playbackScaleBtn.setBtnValue(0);
            scaleBtn.setBtnValue(0);
            scaleScrBtn.setBtnValue(0);
        } else {
            /** Full screen display */
            scaleTv.setText(FunSDK.TS("TR_Full_Screen_Display"));
            playbackScaleBtn.setBtnValue(1);
            scaleBtn.setBtnValue(1);
            scaleScrBtn.setBtnValue(1);
        }

        // Channels with a fish-eye setting do not show the scale buttons; the fish-eye frame
        // listener in initPlayer can show them again.
        if(DataCenter.getInstance().hasFishEyeSetting(this, devId, chnId)) {
            scaleBtn.setVisibility(View.GONE);
            scaleScrBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Adds the fish-eye control overlay to the bottom-left of the video container, lifted 40 dp so
     * it stays clear of the bottom controls; switchToLandscape and switchToPortrait reposition it.
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        switchFishEyeView = new SwitchFishEyeView(getApplication(), player);
        frameParams.setMargins(0, 0, 0, AppUtils.dp2px(this, 40.0F));
        switchFishEyeView.setLayoutParams(frameParams);
        wndLayout.addView(switchFishEyeView);
    }

    /**
     * In both title bars, back leaves landscape first and closes the activity only from portrait.
     */
    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                if (isLandscape) {
                    toggleFullScreen();
                } else {
                    CloudPlayBackActivity.this.finish();
                }
            }
        });
        titleBarScr.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                if (isLandscape) {
                    toggleFullScreen();
                } else {
                    CloudPlayBackActivity.this.finish();
                }
            }
        });
        // The title-bar scale text uses the same toggle as the scale buttons, so the preference
        // and all three buttons stay in step whichever control is used.
        scaleTv.setOnClickListener(this::toggleDisplayMode);
        dateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLandscape) {
                    toggleFullScreen();
                }
                showCalendarDialog();
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_CALENDER).addParam("rect_point", "横屏").send();
            }
        });
        titleBar.setRightIvClick(calendarClickListener);
        // Only onRefresh does work: it reloads the file list when the timeline asks for a refresh.
        timeFragment.setOnTimeSelectListener(new PlayBackByTimeFragment.TimeSelectionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(int value) {
            }

            @Override
            public void onRefresh() {
                fileFragment.refresh();
            }
        });
        progressSb.setOnSeekBarChangeListener(this);
        montageScrView.setOnClickListener(this);
        stopScrBtn.setOnButtonClick(this);
        takePhotoScrBtn.setOnButtonClick(this);
        voiceScrBtn.setOnButtonClick(this);
        montageView.setOnClickListener(this);
        stopBtn.setOnButtonClick(this);
        takePhotoBtn.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        voiceBtn.setOnButtonClick(this);    //声音控制
        fileFragment.setOnTimeJumpListener(CloudPlayBackActivity.this);
        fileFragment.setOnEditListener(CloudPlayBackActivity.this);
        fileFragment.setOnPlayListener(CloudPlayBackActivity.this);
        timeFragment.setOnTimeChangeListener(CloudPlayBackActivity.this);
        // The touch listener runs before the check change, so onTouch can consume the touch and
        // stop the last checked record type from being cleared.
        alarmCb.setOnTouchListener(this);
        alarmCb.setOnCheckedChangeListener(this);
        regularCb.setOnTouchListener(this);
        regularCb.setOnCheckedChangeListener(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalIv.setOnClickListener(this); //切换时间颗粒度
        autoHideController.setListener(this);//添加自动隐藏事件监听器
        playbackScaleBtn.setOnButtonClick(this);
        scaleBtn.setOnButtonClick(this);
        scaleScrBtn.setOnButtonClick(this);
        fullBtn.setOnButtonClick(this);
        fullScrBtn.setOnButtonClick(this);
        downloadScrBtn.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);    //下载
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_delete)).setOnButtonClick(this);
        // Each progress update of the portrait montage ring is passed to the player as the current
        // clip length.
        montageView.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                player.setCutTimes(montageView.getCutTimes());
            }
        });
    }

    /**
     * Creates the player for playback of the calendar's day and makes this activity the target of
     * all its callbacks.
     */
    public final void initPlayer() {
        player = new CloudVideoPlayer(this, 1, wndViews, new CloudMediaFilesBean(calendar), devId, useUserId);
        player.setOnDirectFrameListener(this);
        player.setOnPlaybackViewListener(this);
        player.setOnPlayStateListener(this);
        player.setOnPlayInfoListener(this);
        player.setOnCloudEventListener(this);
        player.setOnSeekListener(this);
        player.setOnConfigListener(this);
        player.setChnId(chnId);
        // Fish-eye frame details arrive off the UI thread, so they are posted to the main looper
        // before any view is touched.
        player.setOnFishEyeFrameListener(new AlarmStateListener() {
            private void handleFishEyeFrame(SDK_FishEyeFrame frame) {
                if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 9) {
                    scaleBtn.setVisibility(View.VISIBLE);
                    scaleScrBtn.setVisibility(View.VISIBLE);
                    CloudPlayBackActivity.this.player.setFishEyeEnabled(false);
                    updateVideoSize();
                }
            }
            @Override
            public void onFrameInfo(FishEyeFrameHandler frameHandler, SDK_FishEyeFrame frame) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    // Only software-type frames are handled. With lens type 9 the scale buttons
                    // are shown, the player's fish-eye handling is turned off, and the video is
                    // resized.
                    new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(frame));
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // Must run first: it finds both fragments and every control used later, and it sizes the
        // video window from screenWidth, which comes from the base activity.
        autoHideController = new AutoHideController();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager
                .findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager
                .findFragmentById(R.id.record_by_time_fragment);

        controlsLayout = findViewById(R.id.playback_controls_layout);
        voiceBtn = (ButtonCheck) findViewById(R.id.playback_voice);
        noticeMessageTv = (TextView) findViewById(R.id.tv_show_notice_message);
        noticeMessageTv.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImageIv = (ImageView) findViewById(R.id.iv_show_notice_message);
        regularCb = (CheckBox) findViewById(R.id.record_regular);
        alarmCb = (CheckBox) findViewById(R.id.record_alarm);
        takePhotoBtn = (ButtonCheck) findViewById(R.id.playback_takephoto);
        stopBtn = (ButtonCheck) findViewById(R.id.playback_stop);
        montageView = (RingProgressView) findViewById(R.id.playback_montage);
        voiceScrBtn = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        takePhotoScrBtn = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        stopScrBtn = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        montageScrView = (RingProgressView) findViewById(R.id.playback_montage_scr);
        if(findViewById(R.id.playback_speed) != null)
            findViewById(R.id.playback_speed).setVisibility(View.GONE);
        if(findViewById(R.id.playback_speed_scr) != null)
            findViewById(R.id.playback_speed_scr).setVisibility(View.GONE);
        montageView.setShowCountText(false);
        montageScrView.setShowCountText(false);
        montageScrView.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        controlsLayoutScr = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        playbackScaleBtn = (ButtonCheck) findViewById(R.id.playback_scale);
        scaleBtn = (ButtonCheck) findViewById(R.id.bc_playback_scale);
        scaleScrBtn = (ButtonCheck) findViewById(R.id.bc_playback_scale_scr);
        fullBtn = (ButtonCheck) findViewById(R.id.bc_playback_full);
        fullScrBtn = (ButtonCheck) findViewById(R.id.bc_playback_full_scr);
        downloadScrBtn = (ButtonCheck) findViewById(R.id.playback_download_scr);
        titleBar = (XTitleBar) findViewById(R.id.playback_title);//半屏标题栏
        titleBarScr = (XTitleBar) findViewById(R.id.playback_title_scr);//横屏标题栏
        scaleTv = (TextView) findViewById(R.id.tv_playback_title_bar_scale);//横屏标题栏屏幕尺寸按钮
        dateIv = (ImageView) findViewById(R.id.iv_playback_title_bar_date);//横屏标题栏时间表按钮
        intervalIv = (ImageView) findViewById(R.id.remoteplay_interval_iv);//横屏标题栏时间按钮
        wndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        wndLayoutParams = wndLayout.getLayoutParams();
        // Portrait height is width divided by ratio, for example 1080 / 1.3333334 gives 810.
        wndLayoutParams.height = (int) (screenWidth / videoRatio);
        wndViews = (RelativeLayout) findViewById(R.id.mywndviews);

        int mOrientation = getRequestedOrientation();
        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        // If the screen is already landscape, or the window exactly fills the display height, the
        // auto-hidden controls start hidden.
        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || wndLayoutParams.height == d.heightPixels) {
            autoHideController.hideAll();
        }

        smartPlaySwitch = (CheckBox) findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);

        progressSb = (SeekBar) findViewById(R.id.playback_progress_sb);
        playSpeedTv = (TextView) findViewById(R.id.change_play_speed_tv);

        // The activity's own title bars show the date, so the time fragment's date title is turned
        // off.
        timeFragment.setShowDateTitle(false);

        recordTypeIv = (ImageView) findViewById(R.id.iv_record_type);
        recordTypeIv.setImageResource(R.drawable.ic_record_by_cloud);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
    }

    /**
     * Re-binds the player to the device and channel. A player in state 1 is resumed, and otherwise
     * the last known position is replayed, because onPause and onStop stop or pause playback.
     */
    @Override
    public void onResume() {
        player.bindDevice(devId, chnId);
        switchFishEyeView.setFishShow(devId, chnId);
        autoHideController.showAll();
        if (player.getPlayState() == 1) {
            resumePlay();
        } else if (currentPlayTime > 0) {
            seekToTime(currentPlayTime);
        }
        super.onResume();
        if (PreferenceStore.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // The brightness is read on a 0–255 scale and mapped to the window's 0–1 scale plus
            // 0.1: 128 gives about 0.60, 240 gives about 1.04, which the check caps at 1.0.
            float brightness = AppUtils.getScreenBrightness(this);
            //防止超过最大亮度
            float brightnessValue = (brightness / 255.0f) + 0.1f;
            if (brightnessValue > 1.0f) {
                brightnessValue = 1.0f;
            }

            windowParams.screenBrightness = brightnessValue;
            getWindow().setAttributes(windowParams);
        }
    }

    /**
     * Switches the file-list panel between two layouts: true anchors it to the bottom of the
     * screen at half the screen height and shows the timeline; false fills the space below the
     * R.id.li view and hides the timeline.
     */
    private void switchBottomLayout(boolean isInit) {
        isLandscapeLayout = isInit;
        if (isInit) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            lp.removeRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.height = AppUtils.getScreenHeight(this) / 2;
            bottomLayout.setLayoutParams(lp);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.VISIBLE);
        } else {
            // New MATCH_PARENT parameters replace the old ones here, so the half-height setting
            // from the other branch does not carry over.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.li);
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
        }
    }

    /**
     * Pausing here lets onResume resume from the same point when the player is in state 1.
     */
    @Override
    public void onPause() {
        player.pause();
        super.onPause();
    }

    /**
     * currentPlayTime is cleared so no later resume seeks to an old position.
     */
    @Override
    public void onDestroy() {
        currentPlayTime = 0;
        player.stop();//停止播放
        handler.removeCallbacksAndMessages(null);    //handler在destroy之后不应发挥作用
        if (fullscreenHelper != null) {
            fullscreenHelper.release(this);
        }
        // After a coin-task visit with a logged-in device, IDR devices get their cached state
        // cleared and refreshed, and an IDRStateResult is posted so other screens update.
        if (isCoinTask && isDeviceLoggedIn) {
            if (AbilityChecker.isIdrDevice(DataCenter.getInstance().getDeviceTypeOrZero(devId))) {
                AbilityChecker.clearState(getDevId());
                DeviceCacheHelper.refresh(this, getDevId());
                EventBus.getDefault().post(new IDRStateResult(getDevId(), 10001));
            }
        }
        super.onDestroy();
    }

    /**
     * Shared by onResume and the calendar dismiss path.
     */
    public void resumePlay() {
        //播放该媒体文件
        player.resume();
    }

    /**
     * 查询当天的录像文件
     */
    public final void searchRecords(int byTimeFlag) {
        // Registers the right-hand function bar and record-type icon for auto-hide with a 5-second
        // timeout, then shows them before starting the day search.
        autoHideController.addViewWithAnimations(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        autoHideController.addViewWithAnimations(recordTypeIv, R.anim.top_in, R.anim.top_out);
        autoHideController.setEnabled(true);
        autoHideController.setTimeout(5);
        autoHideController.showAll();
        getHelper().showLoading(FunSDK.TS("Searching"));// 搜索tip
        searchYear = calendar.get(Calendar.YEAR);
        searchMonth = calendar.get(Calendar.MONTH);
        searchDay = calendar.get(Calendar.DAY_OF_MONTH);
        searchHour = calendar.get(Calendar.HOUR);
        searchMinute = calendar.get(Calendar.MINUTE);
        searchSecond = calendar.get(Calendar.SECOND);
        // Only year, one-based month and day go to the player: a Calendar month of 0 is sent as 1.
        int beginTime[] = { searchYear, searchMonth + 1, searchDay };
        player.searchRecords(beginTime);
    }

    /**
     * 切换录像类型后重新查询
     */
    public final void searchRecordsByType(int flag, int... data) {
        // Restarts the day search for the calendar's current date; callers stop and clear the
        // player before calling it.
        getHelper().showLoading(FunSDK.TS("Searching"));// 搜索tip
        searchYear = calendar.get(Calendar.YEAR);
        searchMonth = calendar.get(Calendar.MONTH);
        searchDay = calendar.get(Calendar.DAY_OF_MONTH);
        searchHour = calendar.get(Calendar.HOUR);
        searchMinute = calendar.get(Calendar.MINUTE);
        searchSecond = calendar.get(Calendar.SECOND);
        int beginTime[] = { searchYear, searchMonth + 1, searchDay };
        player.searchRecords(beginTime);
    }

    /**
     * 查询本月的录像情况
     * 根据这个月的录像情况，自动跳转查询录像
     */
    public final void searchMonthRecords() {
        // Asks for the month's recording calendar for this device and channel and, if any day has
        // footage, jumps to the last such day of the month.
        PlaybackCalendarPicker searcher = new PlaybackCalendarPicker(
                devId, chnId
        );
        searcher.setOnMonthLoaded(new PlaybackCalendarPicker.MonthCallback() {
            @Override
            public void onMonthResult(boolean success, OPSCalendarMonth month, int day) {
                // Recording-map keys are the year followed by a two-digit month and two-digit day;
                // for month 3 and day 7 the key is the year followed by "0307".
                if (success && month != null && month.getRecordMap().size() > 0) {
                    // Stays 1 if no key matches while scanning down from day 31, so the search
                    // then falls on the first of the month.
                    int lastDay = 1;
                    //从月末向前找到最近一天有录像的日期
                    for (int i = 31; i > 0; i--) {
                        String key = "";
                        if (i > 9) {
                            key = String.valueOf(month.getYear())+(month.getMonth()>9?month.getMonth():("0"+month.getMonth()))+i;
                        } else {
                            key = String.valueOf(month.getYear())+(month.getMonth()>9?month.getMonth():("0"+month.getMonth()))+"0"+i;
                        }
                        if(month.getRecordMap().containsKey(key)) {
                            lastDay = i;
                            break;
                        }
                    }

                    // The month from the result is one-based, as its keys show, while Calendar
                    // wants zero-based, hence the minus one.
                    calendar.set(month.getYear(), month.getMonth() - 1, lastDay);
                    isRecordRequested = true;
                    // This second search does not loop back here: onRecordSearchResult already
                    // cleared isFirstList, so an empty answer goes straight to the empty state.
                    searchRecords(0);
                    return;
                }
                {
                    /** 无录像 */
                    switchFishEyeView.hideFishControls();
                    // No footage in the month: the player is stopped, both fragments show an empty
                    // day, and the progress bar is hidden.
                    switchFishEyeView.hideFish180Panel();
                    player.stop();
                    timeFragment.setSearchDone(true);
                    timeFragment.setRecordData(calendar, timeFragment.getRecordData().createEmpty());
                    timeFragment.refresh();
                    fileFragment.refresh();
                    fileFragment.setSearchDone(true);
                    fileFragment.clearList();
                    ToastUtils.showTranslatedToast(CloudPlayBackActivity.this, FunSDK.TS("Video_Not_Found"), true);
                    getHelper().dismissLoading();
                    progressSb.setVisibility(View.GONE);
                }
            }
        });
        getHelper().showLoading(FunSDK.TS("Searching"));
        searcher.show(calendar, 1, 0);
        isFirstSearch = false;
    }


    /**
     * 跳转到指定时间
     *
     * @param offsetInt 距离00:00:00的秒数
     */
    public final void seekToTime(int offsetInt) {
        // Converts seconds since local midnight into the absolute time mark the player needs, by
        // adding the SDK's time value for midnight of the calendar day.
        timeFragment.setSeeking(true);//滚动
        int beginTime[] = { calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0 };
        long timeSec = FunSDK.ToTimeType(beginTime); // 时间格式转换得到的秒数

        // Example: offset 3600 (01:00:00) gives the midnight value plus 3600; both the offset and
        // the absolute mark are passed on.
        int seekTimeMark = offsetInt + (int) timeSec;// 跳转时间戳
        player.seekToTime(offsetInt, seekTimeMark, null);
        timeFragment.setScrollState(0);
    }

    /**
     * Makes the video fill the screen, moves the auto-hide set from the portrait function bar to
     * the landscape controls and title bar, and hides the list panel.
     */
    public final void switchToLandscape() {
        autoHideController.addViewWithAnimations(controlsLayoutScr, R.anim.bottom_in,
                R.anim.bottom_out);
        autoHideController.removeView(findViewById(R.id.ll_right_fun));
        autoHideController.showAll();
        // Both width and height become MATCH_PARENT; switchToPortrait puts back the explicit width
        // and the ratio-based height.
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isLandscape = true;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER);
        switchFishEyeView.setLayoutParams(frameParams);

        titleBar.setVisibility(View.GONE);
        titleBarScr.setVisibility(View.VISIBLE);
        autoHideController.addViewWithAnimations(titleBarScr, R.anim.top_in,
                R.anim.top_out);
        updateVideoSize();
        // Calling the cancel handler directly leaves any open edit or download mode before the
        // edit menu is hidden.
        onButtonCheck((ButtonCheck) findViewById(R.id.edit_cancle), false);
        setViewVisibility2(R.id.ll_right_fun, View.GONE);
        findViewById(R.id.bottom_rl).setVisibility(View.GONE);
    }

    /**
     * Undoes switchToLandscape: the window gets its ratio-based height back, the full-screen flags
     * are cleared, and the fish-eye overlay returns to its bottom-left position with the 40 dp
     * margin.
     */
    public final void switchToPortrait() {
        autoHideController.hideAll();
        autoHideController.removeView(controlsLayoutScr);
        autoHideController.addViewWithAnimations(findViewById(R.id.ll_right_fun),
                R.anim.top_in, R.anim.top_out);
        autoHideController.showAll();
        wndLayoutParams.height = (int) (screenWidth / videoRatio);
        wndLayoutParams.width = screenWidth;

        // The full-screen bit is cleared on the attributes and FLAG_LAYOUT_NO_LIMITS is cleared
        // too, so the window goes back to the status bar area.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        isLandscape = false;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        frameParams.setMargins(0, 0, 0, AppUtils.dp2px(this, 40.0F));
        switchFishEyeView.setLayoutParams(frameParams);

        titleBar.setVisibility(View.VISIBLE);
        titleBarScr.setVisibility(View.GONE);
        autoHideController.removeView(titleBarScr);
        updateVideoSize();
        setViewVisibility2(R.id.ll_right_fun, View.VISIBLE);
        findViewById(R.id.bottom_rl).setVisibility(View.VISIBLE);
    }

    /**
     * Raw SDK messages are not used here; results arrive through the player's listener callbacks.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * The first back press while isFirstSearch is still true is swallowed and clears the flag;
     * every later press goes through.
     */
    @Override
    public boolean shouldIgnoreBack() {
        if (isFirstSearch) {
            isFirstSearch = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles all ButtonCheck taps by view id. Portrait and landscape twins share a case, and some
     * branches return true while most fall through to false.
     */
    @Override
    public boolean onButtonCheck(ButtonCheck checkView, boolean isEnabled) {
        switch (checkView.getId()) {
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_PLAY)
                        .addParam("screen_orientation", checkView.getId() == R.id.playback_stop_scr).send();
                // An active clip recording is stopped and its notice shown before play state
                // changes, so the clip is closed before playback pauses.
                if (player.isRecording()) {
                    noticeFilePath = player.stopRecord();
                    if (noticeFilePath != null) {
                        if (noticeFilePath.endsWith(".mp4")) {
                            showNotice(true, noticeFilePath, "montage_notice");
                        }
                        montageView.stopProgress();
                        montageScrView.stopProgress();
                        noticeType = 2;
                        player.setRecordState(false);
                    }
                }
                player.togglePlay();
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_CAPTURE)
                        .addParam("screen_orientation", checkView.getId() == R.id.playback_takephoto_scr).send();
                // The loading dialog waits for the snapshot; onRecordStop dismisses it when the
                // player reports the saved file.
                if (player.capture(MyApplication.createMediaDir(player.getDevId())) != null) {
                    LoadingDialog.getInstance(this).show();
                }

                break;
            case R.id.playback_voice:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_VOICE)
                        .addParam("checkState", player.isSoundOn())
                        .addParam("screen_orientation", Boolean.FALSE).send();
                // Each voice button changes the sound and then copies the new state to its twin in
                // the other orientation; the change is refused unless the player is in state 0.
                if (togglePlayPause()) {
                    voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                    return true;
                }
                break;
            case R.id.playback_voice_scr:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_VOICE)
                        .addParam("checkState", player.isSoundOn())
                        .addParam("screen_orientation", Boolean.TRUE).send();
                if (togglePlayPause()) {
                    voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                    return true;
                }
                break;
            case R.id.bc_playback_full:
            case R.id.bc_playback_full_scr:    //全屏
            case R.id.playback_scr_scr:
                new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION)
                        .addParam("isFullScreen", !isLandscape).send();
                toggleFullScreen();
                break;
            case R.id.bc_playback_scale:    // 缩放
            case R.id.bc_playback_scale_scr:
            case R.id.playback_scale:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_AUTO)
                        .addParam("isFullScreen", isLandscape).send();
                // Same toggle as toggleDisplayMode: the stored mode flips between 0 and 1, every
                // scale control is updated, and the video is resized.
                if (PreferenceStore.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
                    /** Adaptation display to Full screen display */
                    scaleTv.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    playbackScaleBtn.setBtnValue(1);
                    scaleBtn.setBtnValue(1);
                    scaleScrBtn.setBtnValue(1);
                    PreferenceStore.getInstance(this).putInt("full_screen_display_mode", 1);
                } else {
                    /** Full screen display to Adaptation display */
                    scaleTv.setText(FunSDK.TS("TR_Adaptation_Display"));
                    playbackScaleBtn.setBtnValue(0);
                    scaleBtn.setBtnValue(0);
                    scaleScrBtn.setBtnValue(0);
                    PreferenceStore.getInstance(this).putInt("full_screen_display_mode", 0);
                }
                updateVideoSize();
                break;
            case R.id.edit_delete:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_EDIT)
                        .addParam("editState", "delete").send();
                List<Integer> select = fileFragment.getSelectedPositions();
                // With files selected, delete asks for confirmation first; with none selected, the
                // button closes an open edit menu instead.
                if (select != null && select.size() > 0)
                    CommonDialogs.showConfirmDismissDialog(this,
                            FunSDK.TS("Be_Sure_To_Delete"),
                            (view) -> fileFragment.deleteSelected(), null);
                else
                if (getVisibilityById(R.id.playback_bottom_menu) == View.VISIBLE) {
                    showBottomMenu(false);
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                }
                break;
            case R.id.edit_download:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_EDIT)
                        .addParam("editState", "download").send();
                // The selected files are queued in the fragment first, then the download task
                // screen opens to show them.
                fileFragment.downloadSelected();
                Intent intent = new Intent(this, DownloadTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_select:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_EDIT)
                        .addParam("editState", "select").send();
                // Select toggles: a button value of 0 selects everything, and any other value
                // clears the selection.
                fileFragment.selectAll(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_cancle:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_EDIT)
                        .addParam("editState", "cancel").send();
                if (getVisibilityById(R.id.playback_bottom_menu) == View.VISIBLE) {
                    showBottomMenu(false);
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                }
                break;
            case R.id.edit_share:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_EDIT)
                        .addParam("editState", "share").send();
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.playback_download_scr:
                new EventLogBuilder(EventType.CLICK_CLOUD_PLAY_BACK_DOWNLOAD).send();
                // Toggles download mode: if the bottom menu is hidden it opens in edit mode 1 with
                // nothing selected, otherwise it closes back to mode 0.
                boolean isDownload = getVisibilityById(R.id.playback_bottom_menu) != View.VISIBLE;
                showBottomMenu(isDownload);
                if (isDownload) {
                    fileFragment.setEditMode(1);
                    fileFragment.selectAll(false);
                    fileFragment.refreshEditList();
                } else {
                    fileFragment.setEditMode(0);
                    fileFragment.selectAll(false);
                }
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 切换自适应显示和全屏显示
     *
     * @param slave
     */
    private void toggleDisplayMode(View slave) {
        // The stored mode is read, flipped between 0 and 1, written back, and the video resized so
        // the new mode takes effect at once.
        PreferenceStore config = PreferenceStore.getInstance(this);
        int displayMode = config.getInt("full_screen_display_mode", 0);

        if (displayMode == 0) {
            /** Adaptation display to Full screen display */
            scaleTv.setText(FunSDK.TS("TR_Full_Screen_Display"));
            playbackScaleBtn.setBtnValue(1);
            scaleBtn.setBtnValue(1);
            scaleScrBtn.setBtnValue(1);
            displayMode = 1;
        } else {
            /** Full screen display to Adaptation display */
            scaleTv.setText(FunSDK.TS("TR_Adaptation_Display"));
            playbackScaleBtn.setBtnValue(0);
            scaleBtn.setBtnValue(0);
            scaleScrBtn.setBtnValue(0);
            displayMode = 0;
        }
        PreferenceStore.getInstance(this).putInt("full_screen_display_mode", displayMode);
        updateVideoSize();
    }


    /**
     * Tells the player callbacks that this screen plays recordings rather than live video.
     */
    @Override
    public boolean isPlaybackMode() {
        return true;
    }

    /**
     * Receives the player's day search. A null result is no footage, and any other result is the
     * per-minute record table for the timeline, while the file list is built from the player's
     * cloud media bean.
     */
    @Override
    public void onRecordSearchResult(Object result, boolean isRefresh) {
        timeFragment.reset();
        fileFragment.refresh();
        if (result == null) {
            // Only the first empty answer tries the month fallback; a date picked by hand or a
            // refresh that finds nothing shows the empty state.
            if (isFirstList) {
                isFirstList = false;
                searchMonthRecords();
                return;
            }
            switchFishEyeView.hideFishControls();
            switchFishEyeView.hideFish180Panel();
            player.stop();
            player.clearPlayView();
            timeFragment.setSearchDone(true);
            timeFragment.setRecordData(calendar, timeFragment.getRecordData().createEmpty());
            timeFragment.refresh();
            fileFragment.refresh();
            fileFragment.setSearchDone(true);
            fileFragment.clearList();
            ToastUtils.showTranslatedToast(this, FunSDK.TS("Video_Not_Found"), true);
            getHelper().dismissLoading();
            progressSb.setVisibility(View.GONE);
            downloadScrBtn.setVisibility(View.GONE);
        } else {
            isFirstList = false;
            // The result is cast to char[][] without a check, so the player must deliver that type
            // for a non-empty day.
            timeFragment.setRecordData(calendar, (char[][]) result);
            timeFragment.setSearchDone(true);
            CloudMediaFilesBean bean = player.getCloudMediaFilesBean();
            fileFragment.setFileData(bean.cloudMediaInfoToH264FileData(), isRefresh);
            fileFragment.setSearchDone(true);
            progressSb.setVisibility(View.VISIBLE);
            downloadScrBtn.setVisibility(View.VISIBLE);
            switchFishEyeView.setFishShow(devId, chnId);
            getHelper().dismissLoading();
            // When the intent gave a moment, playback jumps to that time of day, for example
            // 14:30:05 gives offset 52205.
            if (isJumpToTime) {
                seekToTime((int) DateFormatUtils.timeToSeconds(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
            }
        }
    }

    /**
     * Restarts from the start of the day one second after a completion, showing the notice at most
     * once per minute: a second completion within 60 s returns with no toast and no restart, and
     * one after that clears the timer so the next completion restarts again.
     */
    @Override
    public void onPlayCompleted() {
        if (isFirstPlayEvent) {
            isFirstPlayEvent = false;
            new EventLogBuilder(EventType.PAGE_CLOUD_PLAY_BACK_SUCCESS).send();
        }
        // 一分钟内只提示并重新播放一次
        if (lastCompletedTime == -1L) {
            // First completion in a cycle: the time is stored and the toast and restart follow.
            lastCompletedTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastCompletedTime < 60000L) {
                return;
            }
            lastCompletedTime = -1L;
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        switchFishEyeView.hideFish180Panel();
        switchFishEyeView.hideFishControls();
        player.stop();
        // The 1 s delay lets player.stop finish before the seek; onDestroy removes the pending
        // restart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000L);
    }

    /**
     * Moves the timeline and file-list highlight with playback and, for the highlighted file, sets
     * the seek bar to the percentage elapsed; nothing updates while the timeline is being scrolled
     * or the bar is being dragged.
     */
    @Override
    public void onPlayTimeUpdate(String[] date, String[] time) {
        if (timeFragment.canUpdateTime() && time.length >= 3) {
            timeFragment.updateTime(time);
            fileFragment.highlightByTime(time);
            H264_DVR_FILE_DATA data = fileFragment.getSelectedFile();
            if (data != null) {
                // Only the first two characters of the seconds field are used, dropping anything
                // after them.
                currentPlayTime = (int) DateFormatUtils.parseSeconds(time[0], time[1], time[2].substring(0, 2));
                long longStartTime = data.getLongStartTime();
                long longEndTime24Hours = data.getLongEndTime24Hours();
                if (longEndTime24Hours > longStartTime) {
                    // Example: a file from 3600 to 7200 played at 5400 gives (5400 − 3600) × 100 /
                    // 3600 = 50. Files whose end is not after their start are skipped to avoid
                    // division by zero.
                    int progress = (int) ((currentPlayTime - longStartTime) * 100L / (longEndTime24Hours - longStartTime));
                    if (!isSeekBarTracking) {
                        progressSb.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Stores every progress value for onStopTrackingTouch, and while the user drags it shows the
     * matching time in the bubble.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA tmp = fileFragment.getSelectedFile();
            if (tmp != null) {
                // Example: progress 25 on a 3600-second file gives 900, so the bubble shows start
                // + 900 seconds.
                int time = (int) (progress * (tmp.getLongEndTime24Hours() - tmp.getLongStartTime())) / 100;
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                bubbleSeekBar.setBubbleText(DateFormatUtils.formatTime((int) tmp.getLongStartTime() + time));
            }
        }
    }

    /**
     * Auto-hide is turned off while dragging so the controls do not vanish under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekBarTracking = true;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
            bubbleSeekBar.showBubble(0);
            autoHideController.setEnabled(false);
            autoHideController.showAll();
        }
    }

    /**
     * Converts the last percentage back to a time of day and seeks there; with no file selected
     * the bubble and auto-hide are left as they were.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekBarTracking = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            //根据seekbar的获取值跳转播放
            H264_DVR_FILE_DATA tmp = fileFragment.getSelectedFile();
            if (tmp != null) {
                // Example: a file from 3600 to 7200 released at 50 % seeks to 3600 × 50 / 100 +
                // 3600 = 5400.
                seekToTime(
                        (int) ((tmp.getLongEndTime24Hours() - tmp.getLongStartTime()) * seekProgress / 100L + tmp.getLongStartTime())
                );
                autoHideController.setEnabled(true);
                autoHideController.showAll();
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                bubbleSeekBar.hideBubble();
            }
        }
    }

    /**
     * Toggles sound and reports success; when the player is not in state 0 it shows a toast and
     * changes nothing, so callers leave their buttons as they were.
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
    public void onPlayError(Message msg, MsgContent msgContent) {
        // Clearing isFirstList means a later empty result will not start the month fallback.
        isFirstList = false;
        getHelper().dismissLoading();
        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        new EventLogBuilder(EventType.PAGE_PLAY_BACK_ERROR)
                .addParam("request_id_str", "" + msg.what)
                .addParam("error_code_str", msg.arg1 + "")
                .addParam("error_message", msgContent.str)
                .send();
    }

    /**
     * Despite the name, this receives view-click ids: the montage buttons, the interval icon and
     * the notice bar.
     */
    @Override
    public void onChannelChanged(int type) {
        switch (type) {
            case R.id.playback_montage:
            case R.id.playback_montage_scr: // 剪辑
                toggleMontage();
                break;
            case R.id.remoteplay_interval_iv://切换时间颗粒度
                // The timeline toggles between 10- and 60-minute steps, and the icon shows which
                // one is active.
                if (!isMinuteInterval) {
                    isMinuteInterval = true;
                    //1.切换默认图标
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_min);
                    //2.切换显示界面
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    isMinuteInterval = false;
                }
                break;
            case R.id.ll_show_notice_message:
                // noticeType records what the last notice was about: 1 opens the snapshot image
                // and 2 plays the clip.
                if (noticeType == 1) {
                    NoticeDialog.with(this)
                            .showImage(noticeFilePath);
                }
                if (noticeType == 2) {
                    NoticeDialog.with(this)
                            .showVideo(noticeFilePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts clip recording, or stops it once long enough, and keeps both montage rings in step
     * with the player's record state.
     */
    public final void toggleMontage() {
        if (player.isRecording()) {
            // Stopping is refused only while both rings count fewer than 4; the stop goes ahead
            // once either ring reaches 4.
            if (montageView.getCutTimes() < 4 && montageScrView.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(),
                        FunSDK.TS("Minimum_recording_time"),
                        Toast.LENGTH_SHORT).show();
            } else {
                noticeFilePath = player.stopRecord();
                if (noticeFilePath != null) {
                    if (noticeFilePath.endsWith(".mp4")) {
                        showNotice(true, noticeFilePath, "montage_notice");
                    }
                    montageView.stopProgress();
                    montageScrView.stopProgress();
                    noticeType = 2;
                    player.setRecordState(false);
                }
            }
        } else {
            // The rings start only if the player reports the recording started, so a failed start
            // leaves the UI idle.
            if (player.startRecord(MyApplication.createRecordDir(player.getDevId()))) {
                montageView.startProgress();
                montageScrView.startProgress();
                player.setRecordState(true);
            }
        }
    }

    /**
     * Shows the thumbnail of a new snapshot or clip, passes the file to the upload manager, and
     * says whether it will sync to the cloud; the play icon appears only for clips.
     */
    public final void showNotice(boolean isMontage, String filePath, String logPrex) {
        if (filePath != null) {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility2(R.id.iv_show_play_btn, isMontage ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, noticeImageIv, filePath);
            UploadManager.INSTANCE.uploadFileWithMemberCheck(this, isMontage, new File(filePath));
        } else {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The sync text is chosen by CloudMemberData.canUploadFile on the file path, even when
        // filePath is null.
        noticeMessageTv.setText(FunSDK.TS(CloudMemberData.canUploadFile(filePath) ?
                "TR_CLOUD_Is_Synchronized_Cloud" :
                "TR_CLOUD_Not_Synchronized_Cloud")
        );
        noticeLayout.setVisibility(View.VISIBLE);
        // Removing the pending hide first means each new notice gets a full 5 seconds.
        handler.removeCallbacks(hideNoticeRunnable);
        handler.postDelayed(hideNoticeRunnable, 5 * 1000);
    }


    /**
     * Speed steps are ±1 and ±2; a step n is shown as |n| × 2 times. Slowing from 0 gives −1 (2x)
     * and then −2 (4x), and slowing again from −2 goes back to −1; speeding up runs 1, 2, 1 the
     * same way, and 0 restores normal speed.
     */
    @Override
    public void onSpeedChange(int speed) { // 1 表示加速 0表示恢复默认速度 2表示减速
        int currplayspeed = player.getPlaySpeed();
        if (speed == 0) {
            playSpeedTv.setVisibility(View.GONE);
            currplayspeed = 0;
        } else if (speed == 2) {
            // Only −1 moves on to −2; every other value, including a current fast speed, starts
            // the slow series at −1.
            if (currplayspeed < 0 && currplayspeed > -2) {
                currplayspeed--;
            } else {
                currplayspeed = -1;
            }
            playSpeedTv.setVisibility(View.VISIBLE);
            playSpeedTv.setText(FunSDK.TS("speed_slow_play") + (-currplayspeed * 2) + "x");
        } else if (speed == 1) {
            if (currplayspeed > 0 && currplayspeed < 2) {
                currplayspeed++;
            } else {
                currplayspeed = 1;
            }
            playSpeedTv.setVisibility(View.VISIBLE);
            playSpeedTv.setText(FunSDK.TS("speed_fast_play") + currplayspeed * 2 + "x");
        }
        // The new step is always written to the player, including 0 for normal speed.
        player.setPlaySpeed(currplayspeed);
    }

    /**
     * Returns isRecordRequested, which the month fallback, calendar picks and onWndReady set to
     * true.
     */
    @Override
    public boolean isNeedRefresh() {
        // This returns the record-requested flag.
        return isRecordRequested;
    }

    /**
     * Any non-zero step counts as adjusted, slow or fast.
     */
    @Override
    public boolean isSpeedAdjusted() {
        return player.getPlaySpeed() != 0;
    }

    /**
     * Double-tap changes the fish-eye split only for fish-eye streams in landscape: any split
     * returns to 0, and from 0 a tap on the left half picks 1 and on the right half picks 2.
     */
    @Override
    public boolean onDoubleTap(View wnd, MotionEvent motionEvent) {
        switchFishEyeView.collapseInstallMenu();
        if (isFishEyeStream && isLandscape) {
            if (player.getFishEyeMode() != 0) {
                player.setFishEyeSplitMode(0);
            } else if (motionEvent.getX() <= wnd.getWidth() / 2) {
                player.setFishEyeSplitMode(1);
            } else {
                player.setFishEyeSplitMode(2);
            }
        }
        return false;
    }

    @Override
    public void onLongPress(View wnd, MotionEvent motionEvent) {

    }

    /**
     * Called when stream data arrives: it marks the play buttons as playing, shows the fish-eye
     * panel that matches the stream, and sizes the video.
     */
    @Override
    public void onDataReceived(MsgContent arg1) {
        // The coin task is reported only when the coin web page registered the cloud-playback
        // task.
        if (CoinWebFragment.taskCounts.containsKey(TaskEnum.playBackCloudVideo)) {
            finishCoinTask();
        }
        stopBtn.setBtnValue(1);
        stopScrBtn.setBtnValue(1);
        if (player.isSoftFishEye()) {
            switchFishEyeView.showFish360Panel();
        } else if (player.isHardFishEye()) {
            switchFishEyeView.showFish180Panel();
        }
        updateVideoSize();

        // When the player asks for render padding, the record-type icon is aligned with the render
        // area's top and the render area is pushed down by the icon's height so the two do not
        // overlap.
        if (player != null && player.needsRenderPadding()) {
            ViewGroup renderLayout = player.getRenderLayout();
            if (renderLayout != null) {
                renderLayout.requestLayout();
                recordTypeIv.setPadding(0, renderLayout.getTop(), 0, 0);
                renderLayout.setPadding(0, recordTypeIv.getHeight(), 0, 0);
            }
        }
    }

    /**
     * Snapshot result: the loading dialog from the capture tap is closed, and the notice appears
     * only for a non-empty path with a result of zero or more.
     */
    @Override
    public void onRecordStop(int bRet, String strFilePath, int nChannelID) {
        LoadingDialog.getInstance(this).dismiss();
        noticeFilePath = strFilePath;
        if (StringUtils.isNotEmpty(noticeFilePath) && bRet >= 0) {
            showNotice(false, noticeFilePath, "snapshot_notice");
            noticeType = 1;
        }
    }

    //处理全屏的方法
    public final void toggleFullScreen() {
        //如果当前是全屏状态则退出
        if (isLandscape) {
            fullscreenHelper.exitFullScreen(CloudPlayBackActivity.this, true);
        } else {
            // Only starts the full-screen change; the layout switch happens when the system
            // reports the new orientation to onConfigurationChanged.
            fullscreenHelper.enterFullScreen(CloudPlayBackActivity.this, true);
        }
    }

    /**
     * Seeks to a time picked in a fragment, then syncs the other view: a pick from the file list
     * resets the bar and scrolls the timeline, and a pick from the timeline selects the matching
     * file.
     */
    @Override
    public void onActivityResultSeek(Class<?> clazz, int seekTime) {
        seekToTime(seekTime);
        if (clazz == fileFragment.getClass()) {
            progressSb.setProgress(0);
            timeFragment.scrollToTime(seekTime);
        } else {
            fileFragment.selectByTime(seekTime);
        }
    }


    /**
     * Each tap on the video toggles the auto-hidden controls and closes the fish-eye install menu.
     */
    @Override
    public boolean onTouchUp(View wnd, MotionEvent motionEvent) {
        if (autoHideController.isShowing()) {
            autoHideController.hideAll();
        } else {
            autoHideController.showAll();
        }
        switchFishEyeView.collapseInstallMenu();
        return false;
    }

    @Override
    public boolean onScroll(View wnd, MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(View wnd, MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onZoomEnd(View wnd, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onZoom(View wnd, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(View wnd, MotionEvent motionEvent) {
        return false;
    }

    /**
     * When the controls show, the seek bar gets its full thumb and side padding; when they hide,
     * onHide swaps in a small point thumb with no padding.
     */
    @Override
    public void onShow() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSb.setThumb(thumb);
            progressSb.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHide() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.point);
            progressSb.setThumb(thumb);
            progressSb.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at least one record type selected: a tap on a box that is the only one checked is
     * consumed with a toast, so it cannot be cleared. For example, with only the regular box
     * checked, tapping it returns true.
     */
    private boolean onTouch(View view, MotionEvent motionEvent, boolean isRegular) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 至少保留一种录像类型被选中
            if (isRegular) {
                // The non-short-circuit & still gives plain "both checked", so the block applies
                // only when this box is the sole checked one.
                if (!(regularCb.isChecked() & alarmCb.isChecked()) && regularCb.isChecked()) {
                    Toast.makeText(this, FunSDK.TS("Cancel_Tip"),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else {
                if (!(regularCb.isChecked() & alarmCb.isChecked()) && alarmCb.isChecked()) {
                    Toast.makeText(this, FunSDK.TS("Cancel_Tip"),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends touches from the two record-type boxes to the guard above; touches on other views pass
     * through.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.record_alarm:
                return onTouch(view, motionEvent, false);
            case R.id.record_regular:
                return onTouch(view, motionEvent, true);
            default:
                break;
        }
        return false;
    }

    /**
     * A change that leaves both boxes checked searches with the all-types argument, and a change
     * that leaves only the other box checked searches with that box's type codes; each path stops
     * and clears the player first.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.record_regular:
                if (isChecked && alarmCb.isChecked()) {
                    player.stopAndClear();
                    searchRecordsByType(0, 0x03ffffff);
                } else if (!isChecked && alarmCb.isChecked()) {
                    player.stopAndClear();
                    searchRecordsByType(0, 0, 12, 8, 18);
                }
                break;
            case R.id.record_alarm:
                if (isChecked && regularCb.isChecked()) {
                    player.stopAndClear();
                    searchRecordsByType(0, 0x03ffffff);
                } else if (!isChecked && regularCb.isChecked()) {
                    player.stopAndClear();
                    searchRecordsByType(0, 17, 7);
                }
                break;
        }

    }

    /**
     * Applies a date and channel picked in the calendar dialog: the player is cleared and switched
     * to the channel, the calendar is set to the date, and the day is searched again with the
     * record-type filter.
     */
    @Override
    public boolean onDateSelected(int arg0, Date date, String devSn, int channel) {
        chnId = channel;
        fileFragment.setChannelId(channel);
        player.stopAndClear();
        player.setChnId(channel);
        // java.util.Date counts years from 1900 and months from 0, so the year needs + 1900 and
        // the month passes straight to Calendar.
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        // The codes here are the reverse of onCheckedChanged: only alarm checked uses the codes
        // that the regular-box handler sends when regular is cleared, and the same holds for only
        // regular checked.
        if (alarmCb.isChecked() && regularCb.isChecked()) {
            searchRecordsByType(0, 0x03ffffff);
        } else if (alarmCb.isChecked()) {
            searchRecordsByType(0, 0, 12, 8, 18);
        } else if (regularCb.isChecked()) {
            searchRecordsByType(0, 17, 7);
        }
        // Marks a requested refresh and cancels any pending jump to the intent's time, so the new
        // day starts from its own position.
        isRecordRequested = true;
        isJumpToTime = false;
        isDateChanged = true;

        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devSn);
        if (device != null) {
            if (DeviceFeatureUtils.isBaseCode(device.st_7_nType)
                    || (DeviceFeatureUtils.hasMultipleChannels(this, device.getSN()))) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
            }
        }
        // An open edit menu stays open, but its selection is cleared because the file list is
        // being replaced.
        if (getVisibilityById(R.id.playback_bottom_menu) == View.VISIBLE) {
            fileFragment.selectAll(false);
            ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
        }
        return true;
    }

    public void showBottomMenu(boolean isDownLoad) {
        if (isDownLoad) {
            setViewVisibility2(R.id.playback_bottom_menu, View.VISIBLE);
        } else {
            setViewVisibility2(R.id.playback_bottom_menu, View.GONE);
        }
    }

    /**
     * The player is paused while the dialog is open, and wasPlaying remembers whether it was in
     * state 0 so onCalendarDismiss can resume it.
     */
    public void showCalendarDialog() {
        isDateChanged = false;
        CalendarDialog calendarDialog = new CalendarDialog(CloudPlayBackActivity.this,
                calendar, getDevId(), "h264", 1, 0, true);
        calendarDialog.setChannel(chnId);
        calendarDialog.setUseUserId(useUserId);
        calendarDialog.setOnDateSelectListener(this);
        calendarDialog.setOnDismissListener(() -> onCalendarDismiss());
        calendarDialog.show();
        wasPlaying = player.getPlayState() == 0;
        player.pause();
    }

    // 日历关闭时若未切换日期则继续播放
    private void onCalendarDismiss() {
        // A picked date has already started a new search, so only a plain dismissal resumes the
        // old playback.
        if (!isDateChanged && wasPlaying) {
            resumePlay();
        }
    }

    /**
     * The system orientation decides the layout; other orientation values leave it unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int mOrientation = newConfig.orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNeedRefresh(boolean b) {

    }

    /**
     * A brightness of −1 gives control of brightness back to the system, undoing the boost set in
     * onResume.
     */
    @Override
    public void onStop() {
        windowParams.screenBrightness = -1.0f;
        getWindow().setAttributes(windowParams);
        player.stopAndClear();
        super.onStop();
    }

    /**
     * Reports the watch-cloud-playback coin task with the device's time-zone id and shows the
     * reward dialog on success.
     */
    public void finishCoinTask() {
        //完成观看云回放的金币任务，成功后显示任务弹窗
        CapsApi api = ApiFactory.create(CapsApi.class);
        HashMap map = new HashMap();
        map.put("taskCode", "WATCH_CLOUD_PLAYBACK");
        map.put("tz", TimeZone.getDefault().getID());
        ApiCall<BaseResponse<CoinTaskFinishBean>> apiCall = api.finishTask(map);
        LoadingDialog.getInstance(this).show();
        // The callback is tied to this activity's lifecycle, and the loading dialog is dismissed
        // on success and failure alike.
        apiCall.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onSuccess(ApiResponse<BaseResponse<CoinTaskFinishBean>> response) {
                if (response.body().getData() != null) {
                    // The dialog is shown only while the activity is resumed, so a late reply does
                    // not open it on a stopped screen; the check event is posted either way.
                    if (Lifecycle.State.RESUMED == CloudPlayBackActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(response.body().getData()).show(CloudPlayBackActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventBus.getDefault().post(new CoinTaskCheckEvent());
                }
                LoadingDialog.getInstance(CloudPlayBackActivity.this).dismiss();
            }

            @Override
            public void onFailure(String errMsg) {
                LoadingDialog.getInstance(CloudPlayBackActivity.this).dismiss();
            }
        });
    }

    /**
     * Sizes the video from the stored display mode and the current stream: mode 0 fits the stream
     * to the area with setVideoSize and mode 1 scales it with setVideoScale. Fish-eye streams
     * always use the fitted path.
     */
    public final void updateVideoSize() {
        PreferenceStore config = PreferenceStore.getInstance(this);
        int displayMode = config.getInt("full_screen_display_mode", 0);

        //获取宽高比和码流格式，判断是否为鱼眼码流
        float whRatio = player.getVideoRatio();
        int format = player.getStreamFormat();
        SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance()
                .getFrame(player.getDevId() + player.getChnId());
        boolean isDirect = (frame instanceof SDK_FishEyeFrameSW) && (((SDK_FishEyeFrameSW)frame).st_1_lensType == 9);
        // A fish-eye stream needs a cached software frame with lens type 9, a width-to-height
        // ratio below 1, and stream format 24; any other stream keeps the normal path.
        isFishEyeStream = isDirect && whRatio < 1 && format == 24;
        if(isFishEyeStream) {
            scaleBtn.setVisibility(View.GONE);
            scaleScrBtn.setVisibility(View.GONE);
            videoRatio = whRatio;
        }
        // In landscape the area is the full screen; in portrait it is the screen width by width
        // divided by videoRatio.
        if (isLandscape) {
            if(displayMode == 0 || isFishEyeStream) {
                player.setVideoSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            } else {
                player.setVideoScale(player.getVideoRatio(), 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            }
        } else {
            // A fish-eye stream taller than it is wide resizes the window itself, for example
            // width 1080 at ratio 0.5 gives height 2160, and it also updates the inherited
            // screenHeight.
            if (isFishEyeStream) {
                wndLayoutParams.height = (int) (screenWidth / whRatio);
                wndLayoutParams.width = screenWidth;
                screenHeight = wndLayoutParams.height;
                player.setVideoSize(wndLayoutParams.width, wndLayoutParams.height);
            } else {
                if (displayMode == 0) {
                    player.setVideoSize(screenWidth, (int)(screenWidth / videoRatio));
                } else {
                    player.setVideoScale(player.getVideoRatio(), 1, screenWidth, (int) (screenWidth / videoRatio));
                }
            }
        }
        // For fish-eye streams, format 24 is set on the player and any fish-eye mode other than 1
        // or 2 is forced to 1. The file list's visibility then drives switchBottomLayout.
        if(isFishEyeStream) {
            player.setStreamFormat(24);
            int lensType = player.getFishEyeMode();
            if(lensType != 1 && lensType != 2)
                player.setFishEyeMode(1);
            if(!isLandscapeLayout)
                findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
            fileFragment.setFishEyeMode(true);
            fileFragment.setOnListVisibleListener((isInit) -> switchBottomLayout(isInit));
        }
    }

    /**
     * A ready playback window starts a fresh day search and marks a requested refresh.
     */
    @Override
    public void onWndReady(boolean isPlayback) {
        if (isPlayback) {
            isRecordRequested = true;
            searchRecords(0);
        }
    }

    /**
     * State 0 is treated as playing: the buttons show playing and the fish-eye panel appears. Any
     * other state stops the clip rings and record flag, and the speed resets unless the state is
     * 1, the state onResume resumes from.
     */
    @Override
    public void onPlayStateChanged(String strDevId, int playState, int functionId, int lensType) {
        if (player.getPlayState() == 0) {
            stopBtn.setBtnValue(1);
            stopScrBtn.setBtnValue(1);
            if (player.isSoftFishEye()) {
                switchFishEyeView.showFish360Panel();
            } else if (player.isHardFishEye()) {
                switchFishEyeView.showFish180Panel();
            }

            // The voice buttons are synced from the player except for lens types 9 and 10.
            if(lensType != 9  && lensType != 10) {
                voiceScrBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
                voiceBtn.setBtnValue(player.isSoundOn() ? 1 : 0);
            }
        } else {
            stopBtn.setBtnValue(0);
            stopScrBtn.setBtnValue(0);
            montageView.stopProgress();
            montageScrView.stopProgress();
            player.setRecordState(false);
            if(player.getPlayState() != 1) {
                player.setPlaySpeed(0);
                playSpeedTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult permissionResult) {

    }

}
