package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import ability.AbilityChecker;
import app.base.PermissionActivity;
import channel.ChannelHandler;
import channel.DeviceStateManager;
import dialog.PromptDialog;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import devicecontrol.DeviceLoginController;
import base.MonitorCallback;
import base.MonitorStateListener;
import app.preview.PanoramaPresenter;
import panorama.PanoramaRenderer;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import player.PlayerView;
import scale.ScaleController;
import app.brivezo.AutoHideController;
import screen.DisplayHelper;
import screen.OrientationHelper;
import app.util.ToastUtils;
import videoplay.VideoPlayFragment;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.OnWindowListener, LiveStreamListener,
        AdapterView.OnItemSelectedListener, ChannelInfoListener,
        OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
        MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener,
        OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceFragment.OnDeviceListener,
        ContextView, AutoHideController.Listener, RecordSearchView {

    // Watches the system auto-rotate setting and updates the screen orientation accordingly.
    public class RotationObserver extends ContentObserver {
        public ContentResolver contentResolver = MonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void register() {
            contentResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
        }

        public void unregister() {
            contentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange may arrive on whatever thread the observer's handler uses, so the
            // orientation work is posted to mainHandler to run on the thread that created the
            // activity.
            MonitorActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A rotation state of 1 releases the orientation lock; any other value locks
                    // it, turns auto-rotate off and then reapplies the screen orientation, in that
                    // order, so the update sees the locked state.
                    if (OrientationHelper.getRotationState() == 1) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).unlockOrientation(MonitorActivity.this);
                    } else {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).lockOrientation(MonitorActivity.this, true);
                        MonitorActivity.setAutoRotate(MonitorActivity.this, false);
                        MonitorActivity.updateScreenOrientation(MonitorActivity.this);
                    }
                }
            });
        }
    }
    public static final String CLASS_NAME = MonitorActivity.class.getSimpleName();
    public ButtonCheck btnTalk;
    public ButtonCheck btnMainVoice;
    public CheckBox cbMonitorMode;
    public ButtonCheck btnPlayback;
    public NumberPickDialog numberPickDialog;
    public boolean isDoorBellMode;
    public CheckBox cbVoiceMode;
    public ButtonCheck btnSpeaker;
    public Spinner monitorSplit;
    public ButtonCheck btnWindowMode;
    public DoorLockFragment doorLockFragment;
    public ScaleController scaleController;
    public RingProgressView loadingRing;
    public ButtonCheck btnSnapshot;
    public ArrowView arrowView;
    public int streamType;
    public ButtonCheck btnRecord;
    public ButtonCheck btnFullScreen;
    public TipView tipView;
    public ButtonCheck btnPtz;
    public ButtonCheck btnQuality;
    public TipView secondTipView;
    public ButtonCheck btnAlarm;
    public RelativeLayout layoutDualLens;
    public ImageView imagePtzHint;
    public boolean isPtzShown;
    public ButtonCheck btnLight;
    public XTitleBar titleBar;
    public LinearLayout layoutLensSwitch;
    public boolean isLensSwitched;
    public ButtonCheck btnSiren;
    public XTitleBar secondTitleBar;
    public PanoramaView panoramaView;
    public int audioRetryCount;
    public ButtonCheck btnIntercom;
    public TextView noticeMessageText;
    public PanoramaPresenter panoramaPresenter;
    public ButtonCheck btnCloud;
    public AlertDialog alertDialog;
    public String lastDevId;
    public RingProgressView loadingViewSub;
    public ButtonCheck btnZoom;
    public ImageView imageCover;
    public ButtonCheck btnPreset;
    public String currentDevice;
    public TextView textScale;
    public ButtonCheck btnTour;
    public boolean isTouring;
    public int autoLoginCount;
    public ButtonCheck btnFocus;
    public String[] deviceIds;
    public ImageView imageFocus;
    public boolean isFocusing;
    public ButtonCheck btnAdaptation;
    public int[] devTypes;
    public LinearLayout layoutScale;
    public PtzView ptzView;
    public LinearLayout controlsLayoutScr;
    public FrameLayout layoutScaleBar;
    public boolean isVoiceRecording;
    public LinearLayout layoutPtz;
    public LinearLayout alarmControlsLayoutScr;
    public XMScaleSeekBar mainScaleBar;
    public boolean isScaleShown;
    public View ptzContainer;
    public LinearLayout bottomLayout;
    public XMScaleVerticalSeekBar seekBarVerticalScale;
    public boolean isFocusShown;
    public ImageView imagePlay;
    public LinearLayout extraLayout;
    public XMScaleSeekBar horizontalScaleBar;
    public boolean needRelogin;
    public ImageView fullImage;
    public AutoHideController autoHideController;
    public XMScaleVerticalSeekBar focusSeekBar;
    public ButtonCheck btnFishEye;
    public FishEyePlatformBean fishEyePlatformBean;
    public ExtraSpinner<Integer> extraSpinner;
    public ButtonCheck hxwPtzButton;
    public boolean fishEyeEnabled;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck hxwFreeButton;
    public SwitchFishEyeView switchFishEyeView;
    public OrientationHelper orientationHelper;
    public HandleConfigData<Object> configData;
    public DisplayHelper displayHelper;
    public CameraParamExBean cameraParamExBean;
    public DeviceFragment deviceFragment;
    public Button btnRetry;
    public PanoramaRenderer panoramaRenderer;
    public ButtonCheck btnMic;
    public RelativeLayout layoutSignal;
    public ButtonCheck btnMute;
    public ImageView imageSignal;
    public ButtonCheck btnVideoRatio;
    public ImageView imageBattery;
    public boolean isFirstPlay;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView imageWifi;
    public boolean isPaused;
    public H264_DVR_FINDINFO findInfo;
    public ButtonCheck btnPtzReset;
    public ImageView imageCharging;
    public ButtonCheck btnLensSwitch;
    public TextView textSpeed;
    public PlayerView playerView;
    public ButtonCheck btnNightVision;
    public TextView textTime;
    public View viewMask;
    public RingProgressView loadingRingScr;
    public ImageView imageGuide;
    public ButtonCheck alarmMsgVoice;
    public Map<String, Boolean> supportMap;
    public ArcProgressBar arcProgressBar;
    public ButtonCheck alarmMsgStop;
    public Map<String, Integer> channelCountMap;
    public VideoPlayFragment currentWindow;
    public ButtonCheck alarmMsgDownload;
    public RelativeLayout layoutPlayer;
    public ButtonCheck alarmMsgStopScr;
    public MultiWinLayout subMultiWinLayout;
    public ButtonCheck alarmMsgVoiceScr;
    public StateReceiver stateReceiver;
    public ImageView imageRecordDot;
    public ButtonCheck alarmMsgDownloadScr;
    public RotationObserver rotationObserver;
    public boolean isDualLens;
    public VideoPlayFragment[] windows;
    public RingProgressView loadingRingDual;
    public FrameLayout flPlayerContainer;
    public ButtonCheck alarmViewUp;
    public boolean isCloudActive;
    public MultiWinLayout multiWinLayout;
    public View ptzControlView;
    public boolean isSleeping;
    public RelativeLayout layoutMonitor;
    public RadioButton rbSplitOne;
    public ChannelHandler[] channelHandlers;
    public IntelliAlertAlarmBean intelliAlertAlarmBean;
    public XMVrImageView xmVrImageView;
    public RadioButton rbSplitFour;
    public ChannelHandler currentChannelHandler;
    public PromptDialog promptDialog;
    public BatteryView batteryView;
    public RadioButton rbSplitNine;
    public int[] windowChannels;
    public RelativeLayout.LayoutParams playerLayoutParams;
    public RadioButton rbSplitSixteen;
    public BatteryView batteryViewScr;
    public boolean isTalking;
    public RelativeLayout layoutTitle;
    public RadioButton rbSplitCustom;
    public ImageView imageSdCard;
    public WindowManager.LayoutParams wmParams;
    public ButtonCheck btnVoice;
    public TextView textLight;
    public ImageView imageWarning;
    public boolean isAlarmShown;
    /**
     * Starts as a single-window layout.
     */
    public int windowCount = 1;
    public boolean isHorizontal = false;
    public int currentWindowIndex = 0;
    /**
     * 16:9 expressed as width over height, 16 / 9 = 1.7777778.
     */
    public float videoRatio = 1.7777778F;
    public final Handler mainHandler = new Handler();
    public boolean isLandscape = false;
    public int selectedChannel = 0;
    public int playMode = 0;
    public String currentFilePath = null;
    public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
    public Map<String, DoorLockAdded> doorLocks = new HashMap<>();
    public Handler delayHandler = new Handler();
    public boolean isFirstLoad = true;
    /**
     * -1 means no item has been selected yet.
     */
    public int lastSelectedIndex = -1;
    // 4G signal level icons, from level 0 to 4
    public int[] signalIcons = {R.drawable.ic_monitor_4g_signal_0,
            R.drawable.ic_monitor_4g_signal_1, R.drawable.ic_monitor_4g_signal_2,
            R.drawable.ic_monitor_4g_signal_3, R.drawable.ic_monitor_4g_signal_4};
    /**
     * Indexed by stream quality: indexes 0 and 1 use the SD icon and 2 to 7 the HD icon; an index
     * of 8 or more is out of range.
     */
    public int[] qualityIcons = {R.drawable.sd, R.drawable.sd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd};
    public HashMap<String, String> extraParams = new HashMap<>();
    public boolean isFirstResume = true;
    /**
     * Bound to the looper of the thread that builds the activity, which for an activity is the
     * main thread.
     */
    public Handler looperHandler = new Handler(Looper.myLooper());
    public boolean isStopped = false;
    public int retryCount = 0;
    public boolean isPlaybackMode = false;
    /**
     * -1 means no click has been recorded yet.
     */
    public long lastClickTime = -1L;
    public Calendar calendar = Calendar.getInstance();
    public int searchStartTime = 0;
    public int searchEndTime = 0;
    public boolean isAutoPlay = true;
    public boolean isResumed = false;
    /**
     * -1 means no pinch scale has been captured yet.
     */
    public float touchScale = -1.0F;
    public int touchCount = 0;
    public CallBack wakeUpCallBack = new CallBack() {

        @Override
        public void onSuccess(Object o) {
            // Only doorbell devices, judged by the type of the first device, show the direction
            // image and the battery view once awake; the refresh runs for every device type.
            if (AbilityChecker.isDoorBell(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
                MonitorActivity.getDirectionImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                MonitorActivity.getBatteryViewAlt(MonitorActivity.this).setVisibility(View.VISIBLE);
            }

            MonitorActivity.refreshLc(MonitorActivity.this);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            // The channel 0 handler must exist before its wake-up is cancelled; when it is
            // missing, the whole error is ignored, including the closing of the screen.
            if (MonitorActivity.getChannelHandlers(MonitorActivity.this) != null
                    && MonitorActivity.getChannelHandlers(MonitorActivity.this).length > 0
                    && MonitorActivity.getChannelHandlers(MonitorActivity.this)[0] != null) {
                MonitorActivity.getChannelHandlers(MonitorActivity.this)[0].cancelWakeUp();
                // Two error codes map to message 2 and a third to message 1; any other error
                // closes the screen, but only for doorbell devices. Other device types stay open
                // with the wake-up cancelled.
                if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                    MonitorActivity.dispatchMessage(MonitorActivity.this, 2, msg);
                } else if (msg.arg1 == -11302) {
                    MonitorActivity.dispatchMessage(MonitorActivity.this, 1, msg);
                } else {
                    if (AbilityChecker.isDoorBell(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }

        @Override
        public void onFail(int i) {

        }

        @Override
        public void onStartWakeUp() {
            // Both wake-up callbacks show the same arrow on window 0 when waking starts, so
            // windows must hold at least one entry before a wake-up begins.
            MonitorActivity.getWindows(MonitorActivity.this)[0].showPtzArrow(18);
        }
    };
    /**
     * Every method is empty: storage results are requested only for their side effects on the
     * device and the result is dropped.
     */
    public CallBack<List<StorageInfo>> storageCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onSuccess(List<StorageInfo> list) {}

        @Override
        public void onError(Message message, MsgContent content) {}

        @Override
        public void onFail(int i) {}

        @Override
        public void onStartWakeUp() {}
    };
    // Receives SD card and battery state of the device
    public DeviceStateManager.StateListener alarmListener = new DeviceStateManager.StateListener() {
        @Override
        public void onStateChanged(int sdCardState, int batPower, int cloudRecordMode, int percent) {
            // States -2, -1 and 0 all show the no-SD-card image; 1 asks channel 0 for storage
            // info; any other value leaves the image unchanged.
            switch (sdCardState) {
                case -2:
                case -1:
                case 0:
                    MonitorActivity.getDirectionImage(MonitorActivity.this).setImageResource(R.drawable.no_sd_card);
                    break;
                case 1:
                    if (MonitorActivity.getChannelHandlers(MonitorActivity.this) != null
                            && MonitorActivity.getChannelHandlers(MonitorActivity.this).length > 0
                            && MonitorActivity.getChannelHandlers(MonitorActivity.this)[0] != null) {
                        MonitorActivity.getChannelHandlers(MonitorActivity.this)[0]
                                .requestStorageInfo(MonitorActivity.getStorageCallBack(MonitorActivity.this));
                    }
                    break;
            }

            boolean isCharging;
            // Only batPower values below 3 reach the battery view; 3 or more returns early,
            // leaving the battery view and the preview logo exactly as they were.
            if (batPower >= 3) {
                return;
            }
            if (MonitorActivity.getBatteryViewAlt(MonitorActivity.this).getVisibility() != View.VISIBLE) {
                MonitorActivity.getBatteryViewAlt(MonitorActivity.this).setVisibility(View.VISIBLE);
            }
            // Value 1 is the only charging state; every other value below 3, including negatives,
            // is shown as not charging.
            if (batPower == 1) {
                isCharging = true;
            } else {
                isCharging = false;
            }
            MonitorActivity.getBatteryViewAlt(MonitorActivity.this).setCharging(isCharging);
            MonitorActivity.getBatteryViewAlt(MonitorActivity.this).setPercent(percent);
            // The low-battery toast is shown at most once per setRecording flag: once the flag is
            // set, later updates between 0 and 20 percent are skipped. A negative percent never
            // triggers it.
            if (!isCharging && percent >= 0 && percent <= 20 && !MonitorActivity.isRecording(MonitorActivity.this)) {
                if (AbilityChecker.isLowPowerRemindEnabled(MonitorActivity.this, getDevId())) {
                    MonitorActivity.setRecording(MonitorActivity.this, true);
                    Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
                }
            }
            MonitorActivity.getIvPreviewLogo(MonitorActivity.this).setVisibility(isCharging ? View.VISIBLE : View.GONE);
        }
    };
    public float touchStartX = 0.0F;
    public float touchStartY = 0.0F;
    /**
     * Upper limit for sub windows.
     */
    public int maxSubCount = 8;
    /**
     * Zoom is limited to three times the normal size.
     */
    public float maxZoom = 3.0F;
    public CallBack sleepCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
            MonitorActivity.getWindows(MonitorActivity.this)[0].showPtzArrow(18);
        }

        @Override
        public void onSuccess(Boolean success) {
            // A false or null result does nothing. Only true refreshes the view; a null Boolean
            // would throw on unboxing.
            if (success) MonitorActivity.refreshLc(MonitorActivity.this);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            if (MonitorActivity.getChannelHandlers(MonitorActivity.this) != null
                    && MonitorActivity.getChannelHandlers(MonitorActivity.this).length > 0
                    && MonitorActivity.getChannelHandlers(MonitorActivity.this)[0] != null) {
                MonitorActivity.getChannelHandlers(MonitorActivity.this)[0].cancelWakeUp();
            }

            // Unlike the wake-up callback, the error codes here are routed even when no channel 0
            // handler exists; only cancelWakeUp depends on the handler.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                MonitorActivity.dispatchMessage(MonitorActivity.this, 2, msg);
            } else if (msg.arg1 == -11302) {
                MonitorActivity.dispatchMessage(MonitorActivity.this, 1, msg);
            } else {
                if (AbilityChecker.isDoorBell(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        @Override
        public void onFail(int i) {
            // Only failure code 3 is handled: it returns to MainActivity and closes this screen.
            // Other codes are ignored.
            if (i == 3) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                MonitorActivity.startActivityClass(MonitorActivity.this, MainActivity.class);
                finish();
            }
        }
    };
    public CallBack<Boolean> sleepCheckCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean success) {
            // The device is logged in only after a successful sleep check; a false result leaves
            // the screen unchanged.
            if (success) {
                new DeviceLoginController(new DeviceLoginController.LoginCallback() {

                    @Override
                    public void setLoading(boolean loading) {
                        if (loading) {
                            getHelper().show();
                        } else {
                            getHelper().dismiss();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return MonitorActivity.this;
                    }

                    @Override
                    public void onLoginResult(String devID, boolean loginOk, int errorId) {
                        // The loading dialog is dismissed here as well as through setLoading, so
                        // it is closed even if the login controller never reports loading as
                        // false.
                        getHelper().dismiss();
                        if (loginOk) {
                            MonitorActivity.setWindowFull(MonitorActivity.this, true);
                            // The bottom fragment gets either playback audio or alarm time
                            // refreshed, never both, and both are passed the inverse of
                            // isSnapshotting.
                            if (MonitorActivity.isMbActive(MonitorActivity.this)) {
                                MonitorActivity.getBottomFragment(MonitorActivity.this)
                                        .setPlaybackAudio(!MonitorActivity.isSnapshotting(MonitorActivity.this));
                            } else {
                                MonitorActivity.getBottomFragment(MonitorActivity.this)
                                        .refreshAlarmTime(!MonitorActivity.isSnapshotting(MonitorActivity.this));
                            }
                            // Splicing record mode is switched on only when the device reports
                            // this ability with a value above 0; otherwise the flag is left as it
                            // was.
                            if (FunSDK.GetDevAbility(devID, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
                                MonitorActivity.setRecording2(MonitorActivity.this, true);
                            }
                        }
                    }
                }).loginDeviceWithFlag(getDevId(), !MonitorActivity.isWindowFull(MonitorActivity.this));
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismiss();
            // Same routing of error codes as the other callbacks, but through handleMessage2 with
            // its flag set, and any unlisted error closes the screen whatever the device type.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                MonitorActivity.handleMessage2(MonitorActivity.this, 2, msg, true);
            } else if (msg.arg1 == -11302) {
                MonitorActivity.handleMessage2(MonitorActivity.this, 1, msg, true);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int i) {
            if (i == 3) {
                ToastUtils.show(FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"));
                MonitorActivity.startActivityClass2(MonitorActivity.this, MainActivity.class);
                finish();
            }
        }
    };
    public int autoPlayCount = 0;
}
