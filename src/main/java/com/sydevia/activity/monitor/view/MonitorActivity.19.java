package com.sydevia.activity.monitor.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import app.base.PermissionActivity;
import base.MonitorCallback;
import base.MonitorStateListener;
import device.AbilityChecker;
import dialog.LoadingDialog;
import event.DeviceEvent;
import fisheye.PlayerController;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import listener.ChannelInfoListener;
import listener.ChannelListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import app.util.LogUtils2;
import manager.DeviceManager;
import media.PlayerView;
import permission.PermissionResult;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import fisheye.BasePlayer;
import app.preview.FocusManager;
import app.preview.PanoramaPresenter;
import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;
import app.brivezo.NetworkStateChecker;
import touch.TouchSlideListener;
import util.AppUtils;
import util.PreferenceStore;
import videoplay.VideoPlayFragment;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.b, MultiWinLayout.OnLayoutListener, LiveStreamListener,
        AdapterView.OnItemSelectedListener, ChannelListener, ChannelInfoListener, OnPlaybackListener,
        CompoundButton.OnCheckedChangeListener, MonitorCallback, MonitorStateListener,
        OnAlarmListener, ConfigListener, OnFishEyeListener, VideoPlaybackView,
        View.OnLongClickListener, DeviceFragmentHelper.DeviceCallback, RecordSearchView,
        AutoHideController.Listener, ContextView {

    public FocusManager playerManager;

    public RadioButton radioLevelMinus2, radioLevelMinus1, radioLevel0, radioLevel1, radioLevel2;
    public NetworkReceiver connectionReceiver;
    public int[] reviewHandles;

    public int displayMode = 1;
    public String[] deviceIds; // 设备Id列表
    public int[] devTypes; // 设备类型列表

    public ButtonCheck btnFullScreen, btnAlarmMain, btnAdaptation, btnFlip, btnMode, btnAudio;
    public ButtonCheck btnMic, btnMute, btnTalk, btnPlayback;
    public boolean isFullScreen = false;
    public final Handler handler = new Handler();
    public ImageView extraLensView;
    public MultiWinLayout multiWinLayout2;
    public LinearLayout layoutDualLens, controlsLayoutScr;
    public ImageView chargingImage;
    public TextView statusText;
    public XTitleBar secondTitleBar, titleBar;
    public TipView secondTipView, tipView;
    public RelativeLayout topLayout;
    public FullscreenHelper orientationHelper;

    public SwitchFishEyeView fishEyeView;
    public Map<String, Boolean> streamStateMap;
    public DeviceFragmentHelper deviceFragment;
    public int baseWindowWidth = 0;
    public int baseWindowHeight = 0;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public MonitorBottomFragment bottomFragment;
    public NetworkStateChecker channelManager;
    public PlayerView cloudController;
    public boolean isInitialized;
    public Spinner monitorSplit;
    public CheckBox cbMonitorMode;
    public CheckBox cbSecondary;
    public VideoPlayFragment[] devices;
    public ArcProgressBar arcProgress;
    public XMScaleSeekBar horizontalScaleBar, mainScaleBar;
    public XMScaleVerticalSeekBar seekBarVerticalScale, focusSeekBar;
    public PanoramaPresenter panoramaPresenter;
    public XMVrImageView vrImageView;
    public boolean pipShown;
    public ImageView fullImage;
    public TextView noticeMessageText;
    public LinearLayout alarmControlsLayoutScr;
    public Calendar calendar = Calendar.getInstance();
    public RingProgressView loadingViewSub;
    public AutoHideController animator;
    public LinearLayout bottomLayout2;
    public DoorLockFragment doorLockFragment;
    public int bottomLayoutType;
    public boolean audioFlag;

    public String fromActivity = null;
    public HandleConfigData<Object> configParser;
    public int currentPageIndex = 0;

    /**
     * Switches the monitor into fullscreen. The window size is captured before isFullScreen is
     * set, so the size kept is the one from the non-fullscreen layout.
     */
    public final void enterFullscreen() {

        findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        if (currentPageIndex == 2) {
            showLoading();
        }

        // Only record the base size on the first entry. A repeated call while already fullscreen
        // would otherwise overwrite it with the fullscreen size.
        if (!isFullScreen) {
            baseWindowHeight = multiWinLayout2.getHeight();
            baseWindowWidth = multiWinLayout2.getWidth();
        }

        isFullScreen = true;
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(pa);
        // With audioFlag set, bottomLayoutType chooses which control bar auto-hides. Types 0 and 1
        // share the dual-lens bar. Type 2 uses the alarm bar. Any other value uses the normal bar.
        // The alarm and normal bars are only added while the VR view is GONE.
        if (audioFlag) {
            if (bottomLayoutType == 0 || bottomLayoutType == 1) {
                animator.addView(layoutDualLens, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
            } else if (bottomLayoutType == 2) {
                if (vrImageView.getVisibility() == View.GONE)
                    animator.addView(alarmControlsLayoutScr, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
            } else {
                animator.addView(controlsLayoutScr, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
            }
        } else {
            if (vrImageView.getVisibility() == View.GONE)
                animator.addView(controlsLayoutScr, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
        }
        animator.addView(secondTitleBar, com.jftech.jficsee.R.anim.top_in, com.jftech.jficsee.R.anim.top_out);
        animator.addView(findViewById(com.jftech.jficsee.R.id.rl_wnd_bottom_layout), com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
        // The normal title bar is taken out of the auto-hide set and hidden below, so that only
        // the second title bar slides in and out in fullscreen.
        animator.removeView(titleBar);
        findViewById(com.jftech.jficsee.R.id.ll_function).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        animator.addView(bottomLayout2, com.jftech.jficsee.R.anim.push_left_in, com.jftech.jficsee.R.anim.push_left_out);
        animator.show();
        // The fullscreen buttons copy their state from the portrait buttons, so both sets show the
        // same mute and audio state.
        btnFlip.setBtnValue(btnMute.getBtnValue());
        btnAlarmMain.setBtnValue(btnAudio.getBtnValue());
        fullImage.setVisibility(View.GONE);
        if (btnMic.b()) {
            setFullScreenLayout(false);
        }
        if (vrImageView.getVisibility() == View.VISIBLE)
            btnAdaptation.setVisibility(View.GONE);

        // Both dimensions become MATCH_PARENT here. The earlier size is kept in baseWindowWidth
        // and baseWindowHeight.
        windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LogUtils2.logInfo("tag1", "8 mWndLP.height = " + windowLayoutParams.height);
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 隐藏真实标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The same "gsensor_switch" value (default 0) sets the button and, further down, turns on
        // the G-sensor in every window when it is 1.
        btnPlayback.setBtnValue(PreferenceStore.getInstance(this).getInt("gsensor_switch", 0));

        if (audioFlag) {
            updateFishEyeLayout();
        } else {
            updateLiveLayout();
        }

        if (PreferenceStore.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (VideoPlayFragment window : devices)
                window.enableGSensor();
        }

        // The single-PIP flag is stored per device and channel, with the key built from
        // "is_single_pip" + serial + channel number. When it is set, the selected window draws in
        // mode 0 and the PIP controls are hidden.
        if (PreferenceStore.getInstance(this).getBoolean("is_single_pip" + devices[multiWinLayout2.getSelectedId()].getDeviceSn() + devices[multiWinLayout2.getSelectedId()].getChannelNo(), false)) {
            devices[multiWinLayout2.getSelectedId()].setDrawMode(0);
            btnFullScreen.setVisibility(View.GONE);
            pipShown = false;
            extraLensView.setImageResource(com.jftech.jficsee.R.drawable.ic_show_pip);
            arcProgress.setVisibility(View.GONE);
            if (bottomFragment != null)
                bottomFragment.setMonitorPreviewSize(16, false);
        }
        adjustLayoutMargins();
        bottomFragment.resetMonitorView();

        // The intercom is closed on entry when the selected window reports force refresh or the
        // intercom panel is showing.
        if ((devices[multiWinLayout2.getSelectedId()].isForceRefresh() || bottomFragment.isIntercomShown())) {
            closeIntercom();
        }
        bottomFragment.hideBottomPanel();

        // Fullscreen swaps each visible horizontal scale bar for its vertical counterpart. The
        // horizontal bars are always hidden afterwards.
        if (audioFlag) {
            if (mainScaleBar.getVisibility() == View.VISIBLE) {
                mainScaleBar.setVisibility(View.GONE);
                focusSeekBar.setVisibility(View.VISIBLE);
            }
            horizontalScaleBar.setVisibility(View.GONE);
            LogUtils2.logWarn("tag1", "9 sbVideoScale.setVisibility(GONE);");
            seekBarVerticalScale.setVisibility(View.GONE);
        } else {
            if (horizontalScaleBar.getVisibility() == View.VISIBLE) {
                horizontalScaleBar.setVisibility(View.GONE);
                LogUtils2.logWarn("tag1", "8 sbVideoScale.setVisibility(GONE);");
                seekBarVerticalScale.setVisibility(View.VISIBLE);
            }
            mainScaleBar.setVisibility(View.GONE);
            focusSeekBar.setVisibility(View.GONE);
        }
        if (null != bottomFragment)
            bottomFragment.refreshAlarmMsg();
        adjustSeekBarMargins();
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /**
     * Toggles the selected window between stream type 1 and stream type 0. Returns false when the
     * selected slot has no device id. It also returns false in multi-window layout while the
     * window is on type 1, showing a toast instead.
     */
    public final boolean switchStream() {
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout2.getSelectedId()]))
            return false;
        if (!multiWinLayout2.isSingleWindow() && devices[multiWinLayout2.getSelectedId()].getStreamType() == 1) {
            Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (devices[multiWinLayout2.getSelectedId()].getStreamType() == 1) {
            devices[multiWinLayout2.getSelectedId()].setAutoSwitchStream(false);
            devices[multiWinLayout2.getSelectedId()].setStreamType(0);
        } else {
            devices[multiWinLayout2.getSelectedId()].setAutoSwitchStream(false);
            devices[multiWinLayout2.getSelectedId()].setStreamType(1);
        }
        devices[multiWinLayout2.getSelectedId()].isForceRefresh();
        // The map is created lazily on the first switch and then reused.
        if (streamStateMap == null) {
            streamStateMap = new HashMap<>();
        }
        // 记录每个窗口是否为主码流
        for (BasePlayer player : devices) {
            streamStateMap.put(player.getDeviceSn(), player.getStreamType() == 0);
        }
        // In single-window mode, with no single-PIP flag for this device and channel, the PIP
        // controls are hidden after a stream switch.
        if ((extraLensView.getVisibility() == View.VISIBLE || btnFullScreen.getVisibility() == View.VISIBLE)
                && !PreferenceStore.getInstance(this).getBoolean("is_single_pip" + devices[multiWinLayout2.getSelectedId()].getDeviceSn() + devices[multiWinLayout2.getSelectedId()].getChannelNo(), false)
                && multiWinLayout2.isSingleWindow()) {
            extraLensView.setVisibility(View.GONE);
            btnFullScreen.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Reads the device list from the intent and builds the helpers. The order is fixed: views,
     * then listeners, then windows, so listeners attach to views that already exist.
     */
    public final void initData() {
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        isInitialized = true;
        deviceIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        // Without "devIds" the activity finishes right away, and no helper or view is created.
        // "devTypes" is not checked and may be null.
        if (deviceIds == null) {
            finish();
            return;
        }
        DataCenter.getInstance().setDevices(deviceIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configParser = new HandleConfigData<>();
        panoramaPresenter = new PanoramaPresenter(this, this);
        orientationHelper = FullscreenHelper.getInstance();
        deviceFragment = DeviceFragmentHelper.getInstance();
        deviceFragment.addCallback(this);
        channelManager = new NetworkStateChecker(this);
        playerManager = new FocusManager(this);
        initViews();
        initListeners();
        initWindows();
    }

    /**
     * Keeps the zoom progress bar in step with the window scale while scrolling. This only happens
     * when the single-PIP flag is set for this window's device and channel.
     */
    public final void setPipScaleListener(VideoPlayFragment window) {
        window.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (PreferenceStore.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + window.getDeviceSn() + window.getChannelNo(), false)) {
                    float scale = window.getScale();
                    if (!Float.isNaN(scale)) {
                        // The scale maps onto progress as scale * 100 + 100. For example, a scale
                        // of 0.5 gives 150 and a scale of 0 gives 100.
                        int progress = (int) (scale * 100.0F + 100.0F);
                        // setProgress is skipped when the value has not changed.
                        if (progress != MonitorActivity.getProgressBar(MonitorActivity.this).getProgress()) {
                            MonitorActivity.getProgressBar(MonitorActivity.this).setProgress(progress);
                        }
                        if (!MonitorActivity.isLoading(MonitorActivity.this) && !MonitorActivity.isSinglePip(MonitorActivity.this)) {
                            MonitorActivity.getProgressBar(MonitorActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A NaN scale resets the bar to 100 and hides it.
                        MonitorActivity.getProgressBar(MonitorActivity.this).setProgress(100);
                        MonitorActivity.getProgressBar(MonitorActivity.this).setVisibility(View.GONE);
                    }
                }
                // Every callback returns false, so the gesture is never consumed here.
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public boolean isPipShown() {
        return pipShown;
    }

    /**
     * Toggles sound on the selected window. Returns false for an empty device id, or when the play
     * state is not 0, in which case the user is told to start the video first.
     */
    public final boolean setSoundState() {
        if (StringUtils.isStringNULL(deviceIds[multiWinLayout2.getSelectedId()]))
            return false;
        if (devices[multiWinLayout2.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // Volume-only mode changes just the player volume. The other path also stops the player
        // when turning sound off.
        if (isVolumeOnlyMode()) {
            if (devices[multiWinLayout2.getSelectedId()].isSoundOn())
                devices[multiWinLayout2.getSelectedId()].setPlayerVolume(false); // 关闭声响
            else
                devices[multiWinLayout2.getSelectedId()].setPlayerVolume(true); // 打开声响
        } else {
            // Windows reporting force refresh reject the sound toggle with a centred toast.
            if (devices[multiWinLayout2.getSelectedId()].isForceRefresh()) {
                Toast mToast = Toast.makeText(this.getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                mToast.setMargin(0, 0.15f);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
                return false;
            }
            if (devices[multiWinLayout2.getSelectedId()].isSoundOn()) {
                devices[multiWinLayout2.getSelectedId()].muteSound();
                devices[multiWinLayout2.getSelectedId()].stopPlayer();
            } else
                devices[multiWinLayout2.getSelectedId()].unmuteSound();
        }
        return true;
    }

    /**
     * Creates the extra player in fl_extra_surface for the selected device, then sets up the
     * multi-window layout.
     */
    public final void initFishEye() {
        ViewGroup container = (ViewGroup) findViewById(com.jftech.jficsee.R.id.fl_extra_surface);
        cloudController = DeviceManager.getInstance().createPlayer(container);
        cloudController.setDevId(deviceIds[multiWinLayout2.getSelectedId()]);
        cloudController.setShowType(1);
        cloudController.setFrameCallback(new PlayerController.FrameCallback() {
            @Override
            public void onFrame(DeviceEvent deviceEvent, SDK_FishEyeFrame sdk_fishEyeFrame) {
                // Only type 1 events are cast to MultiLensParam, so that type must always carry
                // that frame class.
                if (deviceEvent.getType() == 1) {
                    MultiLensParam multiLensParam = (MultiLensParam) sdk_fishEyeFrame;
                    final byte sensorExtra = multiLensParam.st_2_sensorExtra;
                    // The sensor value is posted to the main looper because the spinner is a view
                    // and must be updated on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.getSpinnerExtra(MonitorActivity.this).setValue((int) sensorExtra);
                        }
                    });
                }
            }
        });
        cloudController.setTouchListener(new TouchSlideListener() {
            @Override
            public void onTouch(float v, float v1, View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN reveals the spinner, and only when fish-eye mode is off.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!MonitorActivity.isFishEyeMode(MonitorActivity.this)) {
                        MonitorActivity.getSpinnerExtra(MonitorActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onEdgeChanged(boolean b, boolean b1) {

            }

            @Override
            public void onSlide(float v, float v1) {

            }
        });

        setupMultiWindow();
    }

    /**
     * Checks the radio button that matches the window index in the range -2 to 2. Any other value
     * leaves the current selection unchanged.
     */
    public final void syncLayoutRadio() {
        int count = getWindowIndex();
        if (count == -2) {
            radioLevelMinus2.setChecked(true);
        } else if (count == -1) {
            radioLevelMinus1.setChecked(true);
        } else if (count == 0) {
            radioLevel0.setChecked(true);
        } else if (count == 1) {
            radioLevel1.setChecked(true);
        } else if (count == 2) {
            radioLevel2.setChecked(true);
        }
    }

    @Override
    public void onFrameData(int windowIndex, int streamType, byte[] data) {

    }

    @Override
    public void setRecordType(int recordMode) {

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

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onVisibilityChanged(boolean show) {

    }

    @Override
    public void onViewTouch(View v, MotionEvent event) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Watches the system auto-rotate setting. register and unregister must be called in pairs.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            resolver = MonitorActivity.this.getContentResolver();
        }

        // 横竖切换监听
        public void register() {
            // Passing false means only this exact setting URI is watched, not its descendants.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        // 销毁监听
        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The work is posted to the activity handler. NetworkReceiver clears all pending
            // messages on that same handler, so a queued rotation can be dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FullscreenHelper.getOrientationState() == 1) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).switchToPortrait(MonitorActivity.this);
                    } else {
                        // Landscape also clears the loading flag and refreshes the layout.
                        // Portrait only switches orientation.
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).switchToLandscape(MonitorActivity.this, true);
                        MonitorActivity.setLoading(MonitorActivity.this, false);
                        MonitorActivity.refreshOrientation(MonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Restarts playback when connectivity comes back. Events are ignored unless this activity is
     * on top.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        public boolean firstEvent = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppUtils.isActivityOnTop(context, MonitorActivity.class.getName()))
                return;
            // This clears every pending callback and message on the shared handler, not only
            // earlier network posts, so bursts of broadcasts collapse into the latest one.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null)
                        return;

                    NetworkInfo chan = connectivityManager.getActiveNetworkInfo();

                    if (chan != null) {
                        // The network type is stored before the first-event check, so it is
                        // recorded even for the skipped broadcast.
                        MonitorActivity.setLastSelectedIndex(MonitorActivity.this, chan.getType());
                        // 忽略注册后收到的第一次广播
                        if (firstEvent) {
                            firstEvent = false;
                            return;
                        }
                        if (chan.isConnected() && chan.isAvailable()) {
                            // Only the first device type and the first window are checked. A
                            // low-power device is logged out and woken through the first channel
                            // handler instead of being restarted.
                            if (AbilityChecker.isLowPowerDevice(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
                                MonitorActivity.getWindows(MonitorActivity.this)[0].stopPlay();
                                FunSDK.DevLogout(-1,
                                        MonitorActivity.getDevNames(MonitorActivity.this)[MonitorActivity.getWinLayout(MonitorActivity.this).getSelectedId()], 0);

                                // Each check guards the next: the array must exist and be
                                // non-empty, the entry must be non-null, and wake-up must be
                                // supported before it is attempted.
                                if (MonitorActivity.getChannelHandlers(MonitorActivity.this) != null
                                        && MonitorActivity.getChannelHandlers(MonitorActivity.this).length > 0
                                        && MonitorActivity.getChannelHandlers(MonitorActivity.this)[0] != null
                                        && MonitorActivity.getChannelHandlers(MonitorActivity.this)[0].isWakeSupported()
                                        && MonitorActivity.getChannelHandlers(MonitorActivity.this)[0].wakeUp(MonitorActivity.getCallBack(MonitorActivity.this))) {
                                    MonitorActivity.getOrientationHelper(MonitorActivity.this).switchToLandscape(MonitorActivity.this, true);
                                    MonitorActivity.getChannelHandlers(MonitorActivity.this)[0].addListener(MonitorActivity.this);
                                }
                                // Low-power devices always return here, whether or not the wake-up
                                // succeeded.
                                return;
                            }
                            // Otherwise every window is stopped and started again to reconnect.
                            for (VideoPlayFragment window : MonitorActivity.getWindows(MonitorActivity.this)) {
                                window.stopPlay();
                                window.startPlay();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
