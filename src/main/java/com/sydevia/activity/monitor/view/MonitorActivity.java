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
import player.ScaleController;
import app.brivezo.AutoHideController;
import screen.DisplayHelper;
import app.util.ToastUtils;
import app.ringtone.RingtonePlayer;
import videoplay.VideoPlayFragment;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import dialog.DialogManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.main.DataCenter;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import app.brivezo.FullscreenHelper;
import app.brivezo.NetworkStateChecker;
import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.util.ImageLoader;
import app.util.DeviceFeatureUtils;
import app.util.LogUtils2;
import zoom.ZoomController;
import java.util.HashSet;
import java.util.Set;
import android.view.Gravity;
import app.brivezo.BriveZoManager;
import java.util.ArrayList;
import cache.DeviceCacheHelper;
import fisheye.BasePlayer;
import app.preview.FocusManager;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.h5.TaskEnum;
import fisheye.FishEyeFrameHandler;
import listener.FrameListener;
import listener.SeekListener;
import player.CloudVideoPlayer;
import player.PlayerRecordConfig;
import player.WbsPlayerImpl;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewTreeObserver;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import ability.DeviceAbilityManager;
import helper.MonitorHelper;
import android.content.pm.ActivityInfo;
import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import brivezo.BriveZoHelper;
import brivezo.TalkHelper;
import common.ClickCounter;
import common.ScreenUtils;
import java.io.IOException;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.brivezo.ViewHelper;
import app.util.ApiConfig;
import app.util.FileUtils2;
import app.util.NoticeDialog;
import devicecontacts.DeviceUserManager;
import app.ui.spinner.ExtraSpinnerAdapter;
import android.graphics.Color;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.upload.UploadManager;
import app.util.FeatureFlags;
import java.io.File;
import android.view.ViewGroup;
import app.activity2.ActivityHolder;
import app.dialog.IntelliAlarmDialog;
import org.json.JSONException;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.dialog.CommonDialogs;
import events.EventDispatcher;
import app.dialog.GuideDialog;
import app.brivezo.UpgradeChecker;
import lightctrl.BoxCameraBulbCallback;
import lightctrl.BoxCameraLightCallback;
import lightctrl.DoubleLightCallback;
import lightctrl.MusicLightCallback;
import lightctrl.WhiteLightCallback;
import callback.DevicePasswordCallback;
import app.util.NameValidator;
import app.util.StatusBarHelper;
import com.mobile.main.MyApplication;
import loading.LoadingDialog;
import lens.LensAbility;
import playback.PlaybackPlayer;
import app.util.LogUtils;
import android.view.animation.Animation;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.sydevia.data.MessageEvent;
import app.base.ErrorHandler;
import bus.MessageBus;
import app.brivezo.AlarmPushController;
import fisheye.FishEyeType;
import render.FishEyeParams;
import convert.ByteConverter;
import app.util.DeviceAbilityUtils;
import util.DeviceUpdateHelper;
import util.FirmwareVersionRegistry;
import app.util.FishEyeFrameCache;
import util.UpdateNotifier;
import zoom.LensZoomController;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import autohide.HideHelper;
import extra.ExtraController;
import base.BaseComponent;
import monitor.DetectComponent;
import monitor.DevicePushManager;
import monitor.PlainComponent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import ability.ConfigCallback;
import controller.MonitorController;
import androidx.lifecycle.Lifecycle;
import com.lib.sdk.struct.MultiLensParam;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import api.ApiFactory;
import api.CoinTaskApi;
import media.MediaController;
import util.LogUtil;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Response;
import android.app.KeyguardManager;
import android.view.animation.AlphaAnimation;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.xm.device.idr.entity.IDRStateResult;
import device.DeviceManager;
import com.sydevia.service.push.AlarmPushService;
import dialog.DialogHelper;
import helper.IdrManager;
import helper.OrientationController;
import light.BoxCameraBulbController;
import light.DoubleLightBoxCameraController;
import light.DoubleLightController;
import light.MusicLightController;
import light.WhiteLightController;
import manager.MonitorManager;
import struct.StructUtils;
import util.SettingsUtils;
import helper.MonitorAssistant;
import com.lib.sdk.bean.XMUserInfoBean;
import app.account.AccountManager;
import control.PanelController;
import player.RetryPassEvent;
import preview.PreviewBinder;
import videoplay.NamedChannelInfo;
import org.greenrobot.eventbus.ThreadMode;
import log.AppLog;
import app.dialog.AiAssistant;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import monitor.MonitorWindowListener;
import util.FileSizeUtils;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.GestureDetector;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import event.DeviceEvent;
import fisheye.PlayerController;
import permission.PermissionResult;
import touch.TouchSlideListener;

/**
 * 实时监控、双向录播放、电子放大控制
 * <p>
 * Live monitor screen for one or more devices. It owns the split-window layout (multiWinLayout2),
 * the picture-in-picture layout (multiWinLayout) and one VideoPlayFragment per window, and it acts
 * as the listener for most of their callbacks. It hosts live view, playback and alarm-message
 * modes; the per-window VideoPlayFragment array is kept index-aligned with deviceIds and devTypes,
 * since each is read with the same window id.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.OnMultiWndListener, LiveStreamListener, NumberPickDialog.OnNumberPickListener,
        AdapterView.OnItemSelectedListener, ChannelInfoListener,
        OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
        MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener,
        OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceFragmentHelper.DeviceCallback,
        ContextView, AutoHideController.Listener, RecordSearchView {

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
                        MonitorActivity.getFullscreenHelper(MonitorActivity.this).switchToPortrait(MonitorActivity.this);
                    } else {
                        // Landscape also clears the loading flag and refreshes the layout.
                        // Portrait only switches orientation.
                        MonitorActivity.getFullscreenHelper(MonitorActivity.this).switchToLandscape(MonitorActivity.this, true);
                        MonitorActivity.setSwitching(MonitorActivity.this, false);
                        MonitorActivity.callUpdateViews(MonitorActivity.this);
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
                        MonitorActivity.setSelectedIndex(MonitorActivity.this, chan.getType());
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
                                MonitorActivity.getDevices(MonitorActivity.this)[0].stopPlay();
                                FunSDK.DevLogout(-1,
                                        MonitorActivity.getDevIds(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()], 0);

                                // Each check guards the next: the array must exist and be
                                // non-empty, the entry must be non-null, and wake-up must be
                                // supported before it is attempted.
                                if (MonitorActivity.getAudioPlayers(MonitorActivity.this) != null
                                        && MonitorActivity.getAudioPlayers(MonitorActivity.this).length > 0
                                        && MonitorActivity.getAudioPlayers(MonitorActivity.this)[0] != null
                                        && MonitorActivity.getAudioPlayers(MonitorActivity.this)[0].isWakeSupported()
                                        && MonitorActivity.getAudioPlayers(MonitorActivity.this)[0].wakeUp(MonitorActivity.getStateCallBack(MonitorActivity.this))) {
                                    MonitorActivity.getFullscreenHelper(MonitorActivity.this).switchToLandscape(MonitorActivity.this, true);
                                    MonitorActivity.getAudioPlayers(MonitorActivity.this)[0].addListener(MonitorActivity.this);
                                }
                                // Low-power devices always return here, whether or not the wake-up
                                // succeeded.
                                return;
                            }
                            // Otherwise every window is stopped and started again to reconnect.
                            for (VideoPlayFragment window : MonitorActivity.getDevices(MonitorActivity.this)) {
                                window.stopPlay();
                                window.resetExitPrompt();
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

    /**
     * The info callback of window index: the activity and the window it was handed to.
     */
    public static class ConnectionManager implements BasePlayer.InfoCallback {
        public final MonitorActivity activity;
        public final int index;

        public ConnectionManager(MonitorActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }
    }

    public static final String CLASS_NAME = MonitorActivity.class.getSimpleName();
    public ButtonCheck btnMic, btnMute, btnTalk, btnPlayback;
    public ButtonCheck btnMainVoice;
    public CheckBox cbMonitorMode;
    public NumberPickDialog numberPickDialog;
    public boolean isDoorBellMode;
    public CheckBox cbVoiceMode;
    public ButtonCheck btnSpeaker;
    public Spinner monitorSplit;
    public ButtonCheck btnWindowMode;
    public DoorLockFragment doorLockFragment; // 开门面板
    public ScaleController scaleController;
    public RingProgressView loadingRing; //进度圈
    public ButtonCheck btnSnapshot;
    public ArrowView arrowView;
    public int streamType;
    public ButtonCheck btnRecord;
    public ButtonCheck btnFullScreen, btnAlarmMain, btnAdaptation, btnFlip, btnMode, btnAudio;
    public TipView secondTipView, tipView;
    public ButtonCheck alarmMsgVoiceScr, btnPtz, btnAudio2, btnExtra;
    public ButtonCheck btnQuality;
    public ButtonCheck btnAlarm;
    public LinearLayout layoutDualLens, controlsLayoutScr;
    public ImageView imagePtzHint;
    public boolean isPtzShown;
    public ButtonCheck btnLight;
    public XTitleBar secondTitleBar, titleBar;
    public LinearLayout layoutLensSwitch;
    public boolean isLensSwitched;
    public ButtonCheck btnSiren;

    // 全景控件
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
    public String[] deviceIds; //通道下的设备ID
    public ImageView imageFocus;
    public boolean isFocusing;
    public int[] devTypes; // 设备类型的数组
    public LinearLayout layoutScale;
    public PtzView ptzView;
    public FrameLayout layoutScaleBar;
    public boolean isVoiceRecording;
    public LinearLayout layoutPtz;
    public LinearLayout alarmControlsLayoutScr;
    public XMScaleSeekBar horizontalScaleBar, mainScaleBar;
    public boolean isScaleShown;
    public View ptzContainer;
    public LinearLayout bottomLayout;
    public XMScaleVerticalSeekBar seekBarVerticalScale, focusSeekBar;
    public boolean isFocusShown;
    public ImageView imagePlay;
    public LinearLayout extraLayout;
    public boolean needRelogin;
    public ImageView fullImage;
    public AutoHideController autoHideController;
    public ButtonCheck btnFishEye;
    public FishEyePlatformBean fishEyePlatformBean;
    public ExtraSpinner<Integer> extraSpinner;
    public ButtonCheck hxwPtzButton;
    public boolean fishEyeEnabled;
    public MonitorBottomFragment bottomFragment;		// 底部功能组件
    public ButtonCheck hxwFreeButton;
    public SwitchFishEyeView switchFishEyeView;     // 鱼眼组件
    public FullscreenHelper orientationHelper;
    public HandleConfigData<Object> configData;
    public DisplayHelper displayHelper;
    public CameraParamExBean cameraParamExBean;
    public DeviceFragmentHelper deviceFragment;              // 通道Fragment
    public Button btnRetry;
    public PanoramaRenderer panoramaRenderer;
    public RelativeLayout layoutSignal;
    public ImageView imageSignal;
    public ButtonCheck btnVideoRatio;
    public ImageView imageBattery;
    public boolean isFirstPlay = true;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView imageWifi;
    public boolean isPaused;
    public H264_DVR_FINDINFO findInfo; // 录像文件信息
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
    public VideoPlayFragment currentWindow; //当前监控窗口
    public ButtonCheck alarmMsgDownload;
    public RelativeLayout layoutPlayer;
    public ButtonCheck alarmMsgStopScr;
    public MultiWinLayout subMultiWinLayout;
    public NetworkReceiver stateReceiver;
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

    /**
     * Bound to the looper of the constructing thread, which is the main thread for an activity.
     */
    public Handler mainHandler = new Handler(Looper.myLooper());
    public boolean isLandscape = false;
    public int selectedChannel = 0;
    public int playMode = 0;
    public String currentFilePath;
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
    public Calendar calendar = Calendar.getInstance();     // 默认播放视频日期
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
                MonitorActivity.getBatteryIcon(MonitorActivity.this).setVisibility(View.VISIBLE);
                MonitorActivity.getBatteryView2(MonitorActivity.this).setVisibility(View.VISIBLE);
            }

            MonitorActivity.callSetupLightControls(MonitorActivity.this);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            // The channel 0 handler must exist before its wake-up is cancelled; when it is
            // missing, the whole error is ignored, including the closing of the screen.
            if (MonitorActivity.getAudioPlayers(MonitorActivity.this) != null
                    && MonitorActivity.getAudioPlayers(MonitorActivity.this).length > 0
                    && MonitorActivity.getAudioPlayers(MonitorActivity.this)[0] != null) {
                MonitorActivity.getAudioPlayers(MonitorActivity.this)[0].cancelWakeUp();
                // Two error codes map to message 2 and a third to message 1; any other error
                // closes the screen, but only for doorbell devices. Other device types stay open
                // with the wake-up cancelled.
                if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                    MonitorActivity.callDispatchResult(MonitorActivity.this, 2, msg);
                } else if (msg.arg1 == -11302) {
                    MonitorActivity.callDispatchResult(MonitorActivity.this, 1, msg);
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
            MonitorActivity.getDevices(MonitorActivity.this)[0].updateState(18);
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
                    MonitorActivity.getBatteryIcon(MonitorActivity.this).setImageResource(R.drawable.no_sd_card);
                    break;
                case 1:
                    if (MonitorActivity.getAudioPlayers(MonitorActivity.this) != null
                            && MonitorActivity.getAudioPlayers(MonitorActivity.this).length > 0
                            && MonitorActivity.getAudioPlayers(MonitorActivity.this)[0] != null) {
                        MonitorActivity.getAudioPlayers(MonitorActivity.this)[0]
                                .requestStorageInfo(MonitorActivity.getStorageCallback(MonitorActivity.this));
                    }
                    break;
            }

            boolean isCharging;
            // Only batPower values below 3 reach the battery view; 3 or more returns early,
            // leaving the battery view and the preview logo exactly as they were.
            if (batPower >= 3) {
                return;
            }
            if (MonitorActivity.getBatteryView2(MonitorActivity.this).getVisibility() != View.VISIBLE) {
                MonitorActivity.getBatteryView2(MonitorActivity.this).setVisibility(View.VISIBLE);
            }
            // Value 1 is the only charging state; every other value below 3, including negatives,
            // is shown as not charging.
            if (batPower == 1) {
                isCharging = true;
            } else {
                isCharging = false;
            }
            MonitorActivity.getBatteryView2(MonitorActivity.this).setCharging(isCharging);
            MonitorActivity.getBatteryView2(MonitorActivity.this).setPercent(percent);
            // The low-battery toast is shown at most once per setRecording flag: once the flag is
            // set, later updates between 0 and 20 percent are skipped. A negative percent never
            // triggers it.
            if (!isCharging && percent >= 0 && percent <= 20 && !MonitorActivity.isRecording(MonitorActivity.this)) {
                if (AbilityChecker.isLowPowerRemindEnabled(MonitorActivity.this, getDevId())) {
                    MonitorActivity.setRecording(MonitorActivity.this, true);
                    Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
                }
            }
            MonitorActivity.getChargingImage(MonitorActivity.this).setVisibility(isCharging ? View.VISIBLE : View.GONE);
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
            MonitorActivity.getDevices(MonitorActivity.this)[0].updateState(18);
        }

        @Override
        public void onSuccess(Boolean success) {
            // A false or null result does nothing. Only true refreshes the view; a null Boolean
            // would throw on unboxing.
            if (success) MonitorActivity.callSetupLightControls(MonitorActivity.this);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            if (MonitorActivity.getAudioPlayers(MonitorActivity.this) != null
                    && MonitorActivity.getAudioPlayers(MonitorActivity.this).length > 0
                    && MonitorActivity.getAudioPlayers(MonitorActivity.this)[0] != null) {
                MonitorActivity.getAudioPlayers(MonitorActivity.this)[0].cancelWakeUp();
            }

            // Unlike the wake-up callback, the error codes here are routed even when no channel 0
            // handler exists; only cancelWakeUp depends on the handler.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                MonitorActivity.callDispatchResult(MonitorActivity.this, 2, msg);
            } else if (msg.arg1 == -11302) {
                MonitorActivity.callDispatchResult(MonitorActivity.this, 1, msg);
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
                MonitorActivity.openActivity(MonitorActivity.this, MainActivity.class);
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
                            MonitorActivity.setStopped(MonitorActivity.this, true);
                            // The bottom fragment gets either playback audio or alarm time
                            // refreshed, never both, and both are passed the inverse of
                            // isSnapshotting.
                            if (MonitorActivity.callIsSingleWindow(MonitorActivity.this)) {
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
                                MonitorActivity.setRecording(MonitorActivity.this, true);
                            }
                        }
                    }
                }).loginDeviceWithFlag(getDevId(), !MonitorActivity.isStopped(MonitorActivity.this));
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismiss();
            // Same routing of error codes as the other callbacks, but through handleMessage2 with
            // its flag set, and any unlisted error closes the screen whatever the device type.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                MonitorActivity.callHandleResult(MonitorActivity.this, 2, msg, true);
            } else if (msg.arg1 == -11302) {
                MonitorActivity.callHandleResult(MonitorActivity.this, 1, msg, true);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int i) {
            if (i == 3) {
                ToastUtils.showShortToast(FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"));
                MonitorActivity.startPage(MonitorActivity.this, MainActivity.class);
                finish();
            }
        }
    };
    public int autoPlayCount = 0;
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public boolean fromAlarm;
    public CheckBox moreCheckBox;
    public RingProgressView recordProgress;
    public RelativeLayout topLayout;
    public boolean cloudPlay;
    public TextView scaleTextView;
    public ButtonCheck btnSplit;
    public String[] devIds;
    public boolean switching;
    public XMScaleVerticalSeekBar zoomSeekBar;
    public ButtonCheck btnStream;
    public SwitchFishEyeView fishEyeView;
    public FullscreenHelper fullscreenHelper;
    public NetworkStateChecker networkStateChecker;
    public ZoomController zoomController;
    public ButtonCheck btnMore;
    public ImageView ivSnapshot;
    public ImageView ivPtz;
    public TextView tvStatus;
    public PlayerView cloudController;
    public ButtonCheck btnLongPress;
    public RingProgressView talkProgress;
    public ButtonCheck btnPlayBack;
    public Map<String, Integer> channelIndexMap; // 设备号-通道索引map
    public RelativeLayout playLayout;
    public MultiWinLayout lensWinLayout;
    public VideoPlayFragment[] devices; //通道内容界面
    public View fishEyePanel;
    public DialogManager dialogManager;
    public boolean pipShown;
    public ImageView batteryIcon;

    /**
     * Number of windows shown at once. setupWindows sizes the devices and audioPlayers arrays from
     * this value, so it must be at least 1.
     */
    public int displayMode = 1;
    public boolean isFullScreen = false;
    public String fromActivity = null;

    /**
     * -1 means no index has been selected.
     */
    public int selectedIndex = -1;
    public boolean autoRotate = true;
    public boolean stopped = false;
    public boolean firstFrame = false;

    /**
     * -1 means no action has been recorded yet.
     */
    public long lastActionTime = -1L;
    public boolean firstShow = true;
    public int windowIndex = 0;

    /**
     * Every storage result, error, failure and wake-up notice is ignored.
     */
    public CallBack<List<StorageInfo>> storageCallback = new CallBack<List<StorageInfo>>() {
        @Override
        public void onSuccess(List<StorageInfo> list) {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {

        }

        @Override
        public void onFail(int code) {

        }

        @Override
        public void onStartWakeUp() {

        }

    };

    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Talk is refused unless the selected window's play state is 0. In that case the
            // bottom fragment's talk is stopped, and returning false lets the rest of the gesture
            // go unhandled.
            if (getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getPlayState() != 0) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                getBottomFragment(MonitorActivity.this).stopTalk();
                return false;
            }
            // The RECORD_AUDIO permission is checked on every touch event, not only on press. If
            // it is missing, talk is stopped and the event is not consumed.
            if (!checkPermissionsWithTip(MonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                getBottomFragment(MonitorActivity.this).stopTalk();
                return false;
            }

            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getAutoHideController(MonitorActivity.this).setEnabled(false);
                    // Two-way talk counts as supported if the device type allows it or the device
                    // reports the SupportTwoWayVoiceTalk ability above 0. This same test is
                    // repeated on release, so both branches must agree.
                    if (AbilityChecker.isTwoWayTalkEnabled(MonitorActivity.this, MonitorActivity.this.getDevId(),
                            AbilityChecker.supportTwoWayTalk(getDevTypes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])
                            || FunSDK.GetDevAbility(MonitorActivity.this.getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                        // In two-way mode each press toggles talk. The window's force-refresh flag
                        // records whether talk is on, so it must be flipped in step with the talk
                        // button and the bottom fragment.
                        if (!getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isForceRefresh()) {
                            LogUtils2.logInfo(getClassName(), "双向对讲开启");
                            getBtnMute(MonitorActivity.this).setBtnValue(1);
                            getLandSoundButton(MonitorActivity.this).setBtnValue(1);
                            // The player is muted while talking so the device's audio is not
                            // played back into the microphone.
                            getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setPlayerMute(true);
                            getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(true);
                            getBtnTalk(MonitorActivity.this).setBtnValue(1);
                            getBottomFragment(MonitorActivity.this).updateTalkState(true);
                        } else {
                            // Restore the sound state that was active before talking
                            if (getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isSoundOn()) {
                                getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setPlayerPaused(false);
                            } else {
                                getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].pausePlayer();
                            }
                            // All pending messages on the UI handler are dropped when two-way talk
                            // ends.
                            getUiHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            LogUtils2.logInfo(getClassName(), "双向对讲关闭");
                            getBottomFragment(MonitorActivity.this).stopTalk();
                            getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                            getBtnTalk(MonitorActivity.this).setBtnValue(0);
                            getBottomFragment(MonitorActivity.this).updateTalkState(false);
                        }
                    } else {
                        // One-way talk is hold-to-talk. Live audio pauses on press and is restored
                        // only on release or cancel.
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].pauseLive();
                        LogUtils2.logInfo(getClassName(), "单向对讲开启");
                        getBtnMute(MonitorActivity.this).setBtnValue(0);
                        getLandSoundButton(MonitorActivity.this).setBtnValue(0);
                        getBtnTalk(MonitorActivity.this).setBtnValue(1);
                        getBottomFragment(MonitorActivity.this).updateTalkState(true);
                    }
                    // Orientation is pinned to the current mode for the whole press. It is
                    // released on up or cancel.
                    if (!callIsLandscape(MonitorActivity.this)) {
                        getFullscreenHelper(MonitorActivity.this).switchToPortrait(MonitorActivity.this, true);
                    } else if (MonitorActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        getFullscreenHelper(MonitorActivity.this).switchToLandscape(MonitorActivity.this, true);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!AbilityChecker.isTwoWayTalkEnabled(MonitorActivity.this, MonitorActivity.this.getDevId(),
                            AbilityChecker.supportTwoWayTalk(getDevTypes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])
                            || FunSDK.GetDevAbility(MonitorActivity.this.getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                        LogUtils2.logInfo(getClassName(), "单向对讲关闭");
                        getAutoHideController(MonitorActivity.this).setEnabled(true);
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].stopPlayer();
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].unmuteSound();
                        getBtnMute(MonitorActivity.this).setBtnValue(1);
                        getLandSoundButton(MonitorActivity.this).setBtnValue(1);
                        getBtnTalk(MonitorActivity.this).setBtnValue(0);
                        getBottomFragment(MonitorActivity.this).updateTalkState(false);
                    }
                    getFullscreenHelper(MonitorActivity.this).releaseOrientation(MonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true keeps this view receiving the rest of the gesture, which the
            // UP/CANCEL branch depends on.
            return true;
        }

    };
    public String zoomScaleText = "";
    public boolean locating = false;

    /**
     * Posted through handler to hide the bottom bar; anything pending must be removed from handler
     * if the bar should stay visible.
     */
    public Runnable hideBarTask = new Runnable() {
        @Override
        public void run() {
            getBottomLayout(MonitorActivity.this).setVisibility(View.GONE);
        }
    };

    public View.OnTouchListener zoomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // In landscape, a two-lens mode of 2 forwards every touch to scaling. Mode 0 forwards
            // only touches on the right half of the screen, and other modes forward nothing.
            if (callIsLandscape(MonitorActivity.this)) {
                int mode = getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getTwoLensesScreen();
                if (mode == 2) {
                    getMultiWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                } else if (mode == 0 && event.getX() >= AppUtils.getScreenWidth(MonitorActivity.this) / 2) {
                    getMultiWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                }
            } else {
                // In portrait, only touches in the lower half of the window layout are scaled.
                if (event.getY() >= getWinLayoutHeight(MonitorActivity.this) / 2) {
                    getMultiWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                }
                // UP is always forwarded in portrait, so a scale gesture ends even when it was
                // released in the upper half. An UP in the lower half is therefore dispatched
                // twice.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getMultiWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                }
            }
            // Returning false leaves the event to the view's other handlers.
            return false;
        }
    };
    public boolean autoPlay = true;
    public Set<Integer> playedChannels = new HashSet<>();
    public ButtonCheck btnLock;
    public CheckBox audioCheckBox; //看家看护开关
    public ScaleController currentPlayer;
    public RelativeLayout toolbarLayout;
    public LinearLayout controlBar;
    public boolean cloudTipsShown;
    public int playState;
    public boolean isPipMode;
    public ButtonCheck btnPtzToggle;
    public boolean liveInitialized;
    public FocusManager focusManager;
    public boolean cloudTipsDisabled;
    public View viewOverlay;
    public ImageView pipOverlayImage;
    public ArcProgressBar arcProgress;
    public VideoPlayFragment selectedPlayFragment;
    public ButtonCheck btnIntelli;
    public RelativeLayout extraPanel;
    public FrameLayout containerLayout;
    public boolean extraLayoutHidden;
    public MultiWinLayout multiWinLayout2; // 监控的布局

    // 是否显示扩展区域
    public boolean extraLayoutShown;
    public RelativeLayout layoutPlayback;
    public DeviceCacheHelper[] audioPlayers;
    public IntelliAlertAlarmBean alarmBean; //看家看护配置
    public XMVrImageView vrImageView;
    public DeviceCacheHelper deviceCacheHelper;
    public int[] reviewHandles;
    public BatteryView batteryView2;
    public ImageView chargingImage;
    public ButtonCheck btnFunction;
    public TextView playbackSpeedText;
    public int reconnectCount = 0;

    /**
     * This is created on the thread that builds the activity, which is the main thread, so posted
     * work runs there.
     */
    public Handler uiHandler = new Handler(); // 回调主线程Handler对象
    public int currentPageIndex = 0; //底部操作索引
    public boolean isSeeking = false;
    public boolean isRecording = false;
    public float lastScale = 0.0f;
    public float lastFocusValue = 0.0f;
    public float fishEyeRatio = 3.0f;
    public int selectedMode = 0;
    public ImageView ptzRightArrow;
    public ImageView cloudIcon; // 云台图标
    public RadioButton radioButton;
    public AutoHideController animator;
    public NetworkStateChecker channelManager;
    public Map<String, Boolean> stateMap;
    public FocusManager playerManager;	                       // 视频播放管理

    /**
     * Width divided by height, used for window height when the image ratio does not match.
     */
    public float aspectRatio = 16f / 9; // 默认值
    public final Handler handler = new Handler();
    public boolean audioEnabled;
    public int retryTimes = 0;
    public int playbackErrorCount;

    // 1 and 2 are fish-eye playback sources, 2 also shows the alarm message controls
    public int playbackType;
    public int selectedPlaybackType = 0;
    public ButtonCheck btnAlarmPicScale;
    public RingProgressView recordProgressView;
    public ImageView previewImage;
    public XTitleBar landscapeTitleBar;
    public String alarmPicPath;//报警图片的地址
    public ImageView ivTitleBarSet;
    public FrameLayout flToolBar;
    public LinearLayout llPosition;
    public LinearLayout horizontalButtonLayout;
    public ImageView ivOrientation;
    public ButtonCheck btnLock2;
    public ButtonCheck btnFullScreen2;
    public ButtonCheck btnPtz2;
    public Button btnLowLux; // 低照度
    public MonitorHelper monitorHelper;
    public ButtonCheck btnAudio3;
    public RingProgressView recordProgressView2;
    public ButtonCheck btnCapture;
    public ButtonCheck btnCapture2;
    public ButtonCheck btnRecord2;
    public ButtonCheck btnSpeaker2;
    public RingProgressView loadingRing2;
    public RadioButton modeRadioButton;
    public RadioButton qualityRadioButton;
    public RadioButton speedRadioButton;
    public RelativeLayout.LayoutParams windowLayoutParams; //播放窗口的布局
    public RadioButton colorRadioButton;
    public RadioButton lensRadioButton;
    public TextView statusText;

    /**
     * -1 means no alarm image ratio has been recorded. It is set only for the 1.125 case.
     */
    public float ratioValue = -1.0f;//实际值
    public Spinner spinner;
    public ImageView ivShowPanorama;
    public ButtonCheck btnLightnessLevel;
    public String noticeContent;
    public LinearLayout bottomFragmentContainer;
    public BriveZoHelper briveZoHelper;
    public CameraParamExBean cameraParam;
    public ImageView statusIcon;
    public ImageView overlayIcon;
    public boolean isSwitching;
    public ImageView tipIcon;
    public ViewHelper viewHelper;
    public VideoPlayFragment pipWindow;
    public NetworkReceiver connectionReceiver;
    public boolean isMultiView;
    public boolean winSelectShow = false;
    public int noticeType = 0;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>(); //设备的系统能力
    public int scaleMode = 0;
    public boolean isCountDownDelay = false;
    public ButtonCheck btnBroadcast;
    public CheckBox audioCheck;
    public ButtonCheck btnCloudDevice;
    public ButtonCheck btnTrack;
    public XMScaleSeekBar seekBarZoom;
    public XMScaleSeekBar seekBarFocus;
    public ImageView toggle1;
    public TextView tipTextView;
    public ImageView ivCloseExtraView;
    public ImageView extraLensView;
    public BatteryView battaryView;
    private static final String LAST_CHANGE_SCALE_TIMES = "last_change_scale_times";// 最后改变的倍数value
    public RelativeLayout topView;
    public PanoramaPresenter panoramaListener;
    public ButtonCheck btnGSensor;
    public ImageView noticeImage;
    public ButtonCheck btnPtzMain;
    public boolean hideControlsOnInit;
    public boolean keepControlsHidden;
    public ImageView signalImage;
    public LinearLayout bottomLayout2;
    public ButtonCheck btnFullScr;
    public ButtonCheck btnLightScr;
    public RelativeLayout ptzLayout;
    public ButtonCheck btnManualScr;
    public ImageView ptzUpArrow;
    public ButtonCheck btnPipScr;
    public ImageView ptzDownArrow;
    public ImageView ptzLeftArrow;
    public TextView sdText;
    public ButtonCheck btnPlaybackDownloadScr;
    public ButtonCheck btnPlaybackPhotoScr;
    public RingProgressView playbackMontageScr;
    public RadioButton rbSpeedSelect1;
    public RadioButton rbSpeedSelect2;
    public RelativeLayout bottomFunctionLayout;
    public RadioButton rbSpeedSelect5;
    public boolean showNetworkSpeed = false;
    public ButtonCheck btnLand;
    public int count;
    public boolean isNormalMode;
    public ImageView iconImage;
    public ImageView coverIcon;
    public boolean pendingProgress;
    public IntelliAlarmDialog intelliAlarmDialog;
    public boolean showStatusText = false;
    public int baseWindowWidth = 0; //当前窗口宽度
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>(); //门锁添加状态
    public int baseWindowHeight = 0;
    public ImageView lensIcon;
    public Map<String, Boolean> streamHdMap;
    public RotationObserver settingsObserver;
    public boolean refreshPending;
    public int switchCount = 0;
    public int splitMode = -1;
    public boolean sourceSelected;
    public boolean restoringState;
    public boolean switchingLayout;
    public boolean playStarted;
    public ButtonCheck btnAlarmMsgVoiceScr;
    public ButtonCheck btnAlarmMsgVoice;
    public LensAbility lensAbility = new LensAbility();
    public ButtonCheck btnOption;
    public ImageView lensIconView;
    public ButtonCheck btnPlaybackVoiceScr;
    public TextView infoTextView;
    public RingProgressView playbackRecordRing;
    public ImageView overlayImageView;
    public ButtonCheck btnPlaybackVoice;
    public ImageView scaleIconView;
    public boolean lensSwitching;
    public View speedLayoutScr;
    public int recordState = 0;
    public String lastDeviceId = null;
    public HashMap<String, String> extraValueMap = new HashMap<>();
    public ImageView wifiSignalView;
    public CheckBox cbSoundEnabled;
    public View controlView;
    public XMScaleVerticalSeekBar mainVerticalScaleBar;
    public XMScaleSeekBar extraScaleBar;
    public XMScaleVerticalSeekBar extraVerticalScaleBar;
    public LensZoomController lensZoomController;
    public boolean scaleStreamSyncPending = true;
    public HandleConfigData<Object> configParser;
    public boolean useExtraScaleBars;
    public boolean extraScaleBarsReady = false;
    public boolean muted = false;
    public String currentDevSn = "";
    public int recordPlayType;
    public boolean upgradeInfoHandled;
    public int pageIndex;
    public ButtonCheck btnScaleMode;
    public ImageView settingImage;
    public boolean featureEnabled;
    public HideHelper hideHelper;
    public ImageView imgBack;
    public ImageView imgExtra;
    public TextView txvTitle;
    public ExtraController extraController;

    // 监控窗口显示模式
    public int mode = 1;
    public boolean supportScale = false;
    public int playSpeed = 0;
    public int extraCount = 0;
    public boolean isTwoLensFishEye;
    public CheckBox checkBox;
    public ButtonCheck btnSound;
    public ButtonCheck btnSnapshotFull;
    public ButtonCheck btnRecordFull;
    public LinearLayout controlsLayout;
    public ButtonCheck btnSoundFull;
    public MonitorController monitorController;
    public ImageView sdcardIcon;
    public boolean isDeviceOffline;
    public ImageView ive;
    public boolean needSwitchStream;
    public XMVrImageView vr_img;
    public ImageView signalIcon;

    // 视频窗口的高度
    public int windowHeight = 0;
    public boolean isFirstShow = true;
    public ButtonCheck btnMenu;
    public boolean twoLensScreenEnabled;
    public PlaybackPlayer playbackPlayer;
    public XTitleBar mainTitleBar;
    public ButtonCheck btnAudioLand;
    public boolean pipMode;
    public ButtonCheck btnAlarmMsg;
    public XMScaleVerticalSeekBar seekBarVerticalScaleLand;
    public ImageView ivThumbnail;
    public ImageView ivPlay;
    public boolean requestSucceeded;
    public ImageView ivCover;
    public TextView tvTitle;
    public MediaController mediaController;
    public TextView tvSubTitle;
    public VideoPlayFragment mCurrentFrag;
    public RadioButton rbMode;
    public ImageView ivBack;
    public float videoAspectRatio = 1.7777778F;
    public int maxWindowWidth = 0;
    public ButtonCheck btnRecordPortrait;
    public CheckBox cbLandscapeMenu;
    public boolean isTwoLensMode;
    public Spinner spinnerSplit;
    public ButtonCheck btnVrMode;
    public ScaleController panoramaPlayer;
    public int panoramaType;
    public RelativeLayout portraitTopLayout;
    public boolean isPanoramaMode;
    public ButtonCheck btnTalkLandscape;
    public MonitorManager monitorManager;
    public ButtonCheck btnRecordLandscape;
    public AlertDialog alarmDialog;
    public boolean isPipShown;
    public int[] deviceTypes;
    public LinearLayout bottomBarLayout;
    public LinearLayout landscapeMenuLayout;
    public LinearLayout panoramaBarLayout;
    public XMScaleSeekBar sbVideoScale;
    public View speedLayout;
    public LinearLayout panoramaBottomLayout;
    public XMScaleVerticalSeekBar sbVideoScaleVertical;
    public LinearLayout sideBarLayout;
    public XMScaleSeekBar sbPanoramaScale;
    public ImageView ivSwitchScreen;
    public XMScaleVerticalSeekBar sbPanoramaScaleVertical;
    public boolean needResetSplit;
    public OrientationController orientationController;
    public DeviceManager deviceManager;
    public ButtonCheck btnLandscapeMenu;
    public ImageView ivLeftIcon;
    public ImageView ivRightIcon;
    public boolean isLoaded;
    public TextView tvInfo;
    public ButtonCheck btnRotate;
    public RelativeLayout dualWndLayout;
    public NetworkReceiver receiver;
    public ImageView ivPip;
    public View presetLayout;
    public DeviceCacheHelper[] deviceCaches;
    public DeviceCacheHelper deviceCache;
    public DialogHelper alarmCountDown;
    public RelativeLayout.LayoutParams wndLayoutParams;
    public ButtonCheck btnTalkPortrait;
    public int wndWidth = 0;
    public int wndHeight = 0;
    public boolean isFirstSelection = true;
    public Handler mHandler = new Handler(Looper.myLooper());
    public boolean forceWideScreen = false;
    public float vrScale = -1.0F;
    public float scaleFactor = 0.0F;
    public int pendingCount = 0;

    // Hides the bottom layout when run
    public Runnable hideBottomLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            MonitorActivity.getBottomLayout(MonitorActivity.this).setVisibility(View.GONE);
        }
    };
    public ImageView ivPanoramicPtz;
    public boolean isTrackingTouch;
    public int seekProgress;
    public PreviewBinder previewBinder;
    public int playOffsetTime;
    public boolean resumeWithoutReset;
    public boolean showPlaybackOnResume;
    public SwitchFishEyeView mySwitchFishEyeView;
    public PanelController panelController;
    public boolean needResetPlayers;
    public RelativeLayout multiLensLayout;
    public ButtonCheck btnSwitch;
    public ImageView ptzButton;
    public boolean isStartLive;
    public View extraView;
    public DeviceCacheHelper currentDeviceHelper;
    public MonitorAssistant monitorAssistant;
    public ImageView extraIcon;
    public int lensCount = 0;
    public boolean splitPressed = true;
    public boolean pendingRefresh = false;
    public boolean firstLoad = true;
    public Spinner spPreviewSplit;          // 视频分屏列表
    public boolean isPlayback;
    public PanoramaView panoramaScreen;
    public String lastSnapshotPath;
    public boolean isToPlayBack;
    public boolean isToAlarmMsg;
    public RelativeLayout layoutD1;
    public boolean isAiListShown;
    public BubbleSeekBar bubbleSeekBarV;
    public TextView netSpeedText;
    public Map<String, Boolean> channelStateMap;
    public RadioButton rbFirst;
    public AiAssistant aiAssistant;
    public RadioButton rbSecond;
    public int lensDisplayType = 1;            // 视频显示类型：双镜头、单镜头
    public int snapshotState = 0;
    public boolean showNetSpeed = false;
    public int screenHeight = 0;
    public boolean isEventTimeValid = false;
    public float scaleRatio = 0.0F;
    public float scaleProgress = 0.0F;
    public boolean isFullScreenLayout = false;
    public Set<Integer> reportedErrorCodes = new HashSet<>();
    public RadioButton radioLevelMinus2, radioLevelMinus1, radioLevel0, radioLevel1, radioLevel2;
    public Map<String, Boolean> streamStateMap;
    public boolean isInitialized;
    public CheckBox cbSecondary;
    public int bottomLayoutType;
    public boolean audioFlag;

    public static XMScaleVerticalSeekBar getZoomSeekBar(MonitorActivity activity) {
        return activity.zoomSeekBar;
    }

    public static BubbleSeekBar getBubbleSeekBar(MonitorActivity activity) {
        return activity.bubbleSeekBar;
    }

    public static XMScaleVerticalSeekBar getFocusSeekBar(MonitorActivity activity) {
        return activity.focusSeekBar;
    }

    public static void callRefreshPlayState(MonitorActivity activity) {
        activity.updateControlStates();
    }

    public static ButtonCheck getBtnSnapshot(MonitorActivity activity) {
        return activity.btnSnapshot;
    }

    public static boolean isFromAlarm(MonitorActivity activity) {
        return activity.fromAlarm;
    }

    public static TipView getTipView(MonitorActivity activity) {
        return activity.tipView;
    }

    public static View getFishEyePanel(MonitorActivity activity) {
        return activity.fishEyePanel;
    }

    public static ButtonCheck getBtnFishEye(MonitorActivity activity) {
        return activity.btnFishEye;
    }

    public static ButtonCheck getBtnPreset(MonitorActivity activity) {
        return activity.btnPreset;
    }

    public static TipView getSecondTipView(MonitorActivity activity) {
        return activity.secondTipView;
    }

    public static SwitchFishEyeView getFishEyeView(MonitorActivity activity) {
        return activity.fishEyeView;
    }

    public static String getFromActivity(MonitorActivity activity) {
        return activity.fromActivity;
    }

    public static int getSelectedChannel(MonitorActivity activity) {
        return activity.selectedChannel;
    }

    public static String[] getDevIds(MonitorActivity activity) {
        return activity.deviceIds;
    }

    public static CallBack getStorageCallback(MonitorActivity activity) {
        return activity.storageCallback;
    }

    public static FullscreenHelper getFullscreenHelper(MonitorActivity activity) {
        return activity.fullscreenHelper;
    }

    public static long getLastActionTime(MonitorActivity activity) {
        return activity.lastActionTime;
    }

    public static void callStopAllPlay(MonitorActivity activity) {
        activity.resetPlayState();
    }

    /**
     * The static setters return the value they stored, so they can be used inside expressions.
     */
    public static long setLastActionTime(MonitorActivity activity, long time) {
        activity.lastActionTime = time;
        return time;
    }

    public static int[] getDevTypes(MonitorActivity activity) {
        return activity.devTypes;
    }

    public static void callSwitchChannel(MonitorActivity activity, int channel) {
        activity.setChannel(channel);
    }

    public static boolean isCloudPlay(MonitorActivity activity) {
        return activity.cloudPlay;
    }

    public static int getWindowIndex(MonitorActivity activity) {
        return activity.windowIndex;
    }

    public static TextView getScaleTextView(MonitorActivity activity) {
        return activity.scaleTextView;
    }

    public static void callUpdateScaleView(MonitorActivity activity) {
        activity.updateScaleBars();
    }

    public static ButtonCheck getBtnStream(MonitorActivity activity) {
        return activity.btnStream;
    }

    public static boolean isFirstShow(MonitorActivity activity) {
        return activity.firstShow;
    }

    public static void callStopRecord(MonitorActivity activity) {
        activity.toggleRecord2();
    }

    public static boolean setFirstShow(MonitorActivity activity, boolean firstShow) {
        activity.firstShow = firstShow;
        return firstShow;
    }

    public static void callHideLoading(MonitorActivity activity) {
        activity.dismissLoading();
    }

    public static void callUpdateViews(MonitorActivity activity) {
        activity.updateLiveLayout();
    }

    public static void startFromAlarm(Context context, String alarmTime, String devId, int chnId, int devType,
            int cloudState, boolean newTask) {
        // An empty or null device id makes this return silently without starting anything.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        Intent intent = new Intent(context, MonitorActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
        // callers outside an activity must pass true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The device id and type are wrapped as single-element arrays, matching the array extras
        // this activity reads.
        intent.putExtra("devIds", new String[]{devId});
        intent.putExtra("chnId", chnId);
        intent.putExtra("alarmTime", alarmTime);
        // The simple class name of the caller is recorded as the origin screen.
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("isToPlayBack", false);
        intent.putExtra("isToAlarmMsg", true);
        intent.putExtra("cloudState", cloudState);
        context.startActivity(intent);
    }

    public static RingProgressView getRecordProgress(MonitorActivity activity) {
        return activity.recordProgress;
    }

    public static boolean checkPermissionsWithTip(MonitorActivity activity, String tips, String[] permissions) {
        return activity.checkPermissionsSimple(tips, permissions);
    }

    private void onCloseMoreClick(View view) {
        moreCheckBox.setChecked(false);
        btnMore.setBtnValue(0);
        bottomFragment.showFunctionLayout(false);
        dialogManager.dismiss();
        // Clears every pending callback on mainHandler, including ones posted by other features.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void startPlayBack(Activity activity, Calendar calendar, String devId, int chnId,
            boolean destroySleepDev, Integer devType, boolean isCloud) {
        launchPlayBack(activity, calendar, devId, chnId, destroySleepDev, devType, isCloud, false);
    }

    public static RingProgressView getTalkProgress(MonitorActivity activity) {
        return activity.talkProgress;
    }

    public static ButtonCheck getBtnTalk(MonitorActivity activity) {
        return activity.btnTalk;
    }

    private void onBackClick(String devId, View view) {
        // Back is ignored while more than one window is displayed.
        if (displayMode > 1) {
            return;
        }
        // Users with config-modify permission get a message instead of leaving directly.
        if (DataCenter.getInstance().hasModifyConfigPermission(devId)) {
            showMessage(devId, false);
        } else {
            finish();
        }
    }

    public static void launchPlayBack(Activity activity, Calendar calendar, String devId, int chnId,
            boolean destroySleepDev, Integer devType, boolean isCloud, boolean playAsSoon) {
        // An empty or null device id makes this return silently.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        // Wbs devices are detected by type or by id and sent to WbsMonitorActivity instead. Only
        // that path receives the caller's channel.
        if (!DeviceFeatureUtils.isBaseCode(devType) && !DeviceFeatureUtils.hasMultipleChannels(activity, devId)) {
            // The shared play mode is reset to 0 before this activity is opened for playback.
            DataCenter.getInstance().setPlayMode(0);
            Intent intent = new Intent(activity, MonitorActivity.class);
            if (calendar != null) {
                // A null calendar leaves out the start time. Otherwise it is formatted as, for
                // example, "2020-01-02 03:04:05".
                intent.putExtra("dateTimeStr", DateFormatUtils.format(calendar, "yyyy-MM-dd HH:mm:ss"));
            }
            intent.putExtra("devIds", new String[]{devId});
            // The channel extra is always 0 on this path, whatever chnId was passed.
            intent.putExtra("chnId", 0);
            intent.putExtra("fromActivity", activity.getClass().getSimpleName());
            intent.putExtra("is_activity_destroy_sleep_dev", destroySleepDev);
            // devType is unboxed here, so a null value throws NullPointerException on this path.
            intent.putExtra("devTypes", new int[]{devType.intValue()});
            intent.putExtra("isToPlayBack", true);
            intent.putExtra("isCloud", isCloud);
            intent.putExtra("isPlayAsSoon", playAsSoon);
            activity.startActivity(intent);
            return;
        }
        WbsMonitorActivity.startPlayBack(activity, calendar, devId, chnId, destroySleepDev, devType, isCloud);
    }

    public static AutoHideController getAutoHideController(MonitorActivity activity) {
        return activity.autoHideController;
    }

    public static String setZoomScaleText(MonitorActivity activity, String zoomScaleText) {
        activity.zoomScaleText = zoomScaleText;
        return zoomScaleText;
    }

    private void hideTwoLensGuide() {
        findViewById(com.jftech.jficsee.R.id.rl_two_lens_guide).setVisibility(View.GONE);
    }

    public static void openActivity(MonitorActivity activity, Class cls) {
        activity.startPage(cls);
    }

    public static LinearLayout getBottomLayout(MonitorActivity activity) {
        return activity.bottomLayout;
    }

    private void onOrientationClick(View view) {
        // The event is logged with the state from before the switch.
        new EventLogBuilder(EventType.CLICK_MONITOR_SCREEN_ORIENTATION).addParam("mIsFullScreen", isFullScreen).send();
        if (isFullScreen) {
            fullscreenHelper.switchToPortrait(this, true);
        } else {
            fullscreenHelper.switchToLandscape(this, true);
        }
    }

    public static void callHandleResult(MonitorActivity activity, int what, Message message, boolean success) {
        activity.showConfirmDialog(what, message, success);
    }

    public static boolean isStopped(MonitorActivity activity) {
        return activity.stopped;
    }

    private void openSharePermission() {
        ShareDevSetPermissionActivity.launch(getContext(), getDevId(), "DP_PTZ,DP_Intercom,DP_LocalStorage", 2, true);
    }

    public static ImageView getBatteryIcon(MonitorActivity activity) {
        return activity.batteryIcon;
    }

    public static boolean isPipShown(MonitorActivity activity) {
        return activity.pipShown;
    }

    /**
     * Does nothing until the bottom fragment exists.
     */
    private void updateBottomButton(int index, boolean checked) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.setMonitorPreviewSize(index, checked);
        }
    }

    /** Hands a PTZ pad step (direction, stop) to the bottom fragment's PTZ handler. */
    private void updateBottomFragment(int direction, boolean stop) {
        if (bottomFragment != null) {
            bottomFragment.onPtzCommand(direction, stop);
        }
    }

    public static void startPage(MonitorActivity activity, Class cls) {
        activity.startPage(cls);
    }

    public static boolean setPipShown(MonitorActivity activity, boolean pipShown) {
        activity.pipShown = pipShown;
        return pipShown;
    }

    private void ptzLocate(float x, float y) {
        VideoPlayFragment current = this.currentWindow;
        // Only acts while the current window's play state is 0. Any other state, or no current
        // window, makes the tap do nothing.
        if (current != null && current.getPlayState() == 0) {
            VideoPlayFragment selected = devices[multiWinLayout.getSelectedId()];
            boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + selected.getDeviceSn(), false);
            boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + selected.getDeviceSn(), false);
            // Locating only runs for devices flagged as scalable two-lens or three-lens in
            // preferences, keyed by the device serial. It also needs a zoom controller and a
            // device that is online.
            if ((twoLens || threeLens) && zoomController != null && DataCenter.getInstance().isDeviceOnline(this.currentWindow.getDeviceSn())) {
                // Map the touch point onto the device's locate range of -4096..4096
                int xOffset = (int) (x * 8192.0F / this.lensWinLayout.getWidth() - 4096.0F);
                // The Y axis is negated, so the top edge maps to +4096 and the bottom edge to
                // -4096. For example, y = 0 on any height gives -(0 - 4096) = 4096.
                int yOffset = -(int) (y * 8192.0F / this.lensWinLayout.getHeight() - 4096.0F);
                Log.e("dbg",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight() + " xOffset:" + xOffset
                        + " yOffset:" + yOffset + " zoomScale:" + (zoomController.getZoomScale() + 1.0F));
                // A touch outside the lens layout's bounds falls outside -4096..4096 and is
                // dropped without sending anything.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject object = new JSONObject();
                    object.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    // The locate command is sent to the device serial of the selected window in
                    // the multi-window layout, while the online check above uses the current
                    // window. The JSON body is sent as the platform's default-charset bytes, and
                    // zoomScale is always 0 here.
                    array.add(locate);
                    object.put("OPPtzLocate", array);
                    LogUtils2.logDebug("dbg", "json:" + object.toString());
                    FunSDK.DevCmdGeneral(registerFunSdk(), selected.getDeviceSn(), 3032, "OPPtzLocate", 0, 8000,
                            object.toString().getBytes(), -1, 0);
                }
            }
        }
    }

    public static boolean isSwitching(MonitorActivity activity) {
        return activity.switching;
    }

    public static boolean setStopped(MonitorActivity activity, boolean stopped) {
        activity.stopped = stopped;
        return stopped;
    }

    private void hidePipGuide() {
        findViewById(com.jftech.jficsee.R.id.rl_pip_guide).setVisibility(View.GONE);
    }

    public static boolean setSwitching(MonitorActivity activity, boolean switching) {
        activity.switching = switching;
        return switching;
    }

    public static Map getChannelIndexMap(MonitorActivity activity) {
        return activity.channelIndexMap;
    }

    private void showPipGuide(MsgContent content) {
        // The guide shows at most once. The preference is cleared as soon as it is shown, and it
        // is shown only for an online device.
        if (PreferenceStore.getInstance(this).getBoolean("show_pip_guide_view", true)
                && DataCenter.getInstance().isDeviceOnline(currentWindow.getDeviceSn())) {
            findViewById(com.jftech.jficsee.R.id.rl_pip_guide).setVisibility(View.VISIBLE);
            ImageView view = (ImageView) findViewById(com.jftech.jficsee.R.id.iv_pip_guide);
            ImageLoader.with(getContext()).load(com.jftech.jficsee.R.drawable.ic_pip_guide).into(view);
            PreferenceStore.getInstance(this).putBoolean("show_pip_guide_view", false);
            // The guide hides itself after 4 seconds. The post goes to the main looper and is not
            // cancelled if the activity finishes first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePipGuide(), 4000L);
        }
    }

    public static void callShowLoading(MonitorActivity activity) {
        activity.showLoading();
    }

    public static void callSetCurrentWindow(MonitorActivity activity, VideoPlayFragment window) {
        activity.setCurrentWindow(window);
    }

    private void handleSinglePipClick(View view) {
        bindAllChannelCallbacks();
        // The preference key joins the fixed prefix, the serial and the channel number with no
        // separator, so for example serial "AB1" with channel 2 gives "is_single_pipAB12".
        boolean single = PreferenceStore.getInstance(this).getBoolean("is_single_pip" + devices[multiWinLayout2.getSelectedId()].getDeviceSn() + devices[multiWinLayout2.getSelectedId()].getChannelNo(), false);
        // In single-PIP mode the click either leaves PIP, when it is already active, or shows the
        // guide, and then stops; the overlay handling below never runs.
        if (single) {
            if (isPipMode) {
                resetPipState();
                return;
            }
            showPipGuide(null);
            return;
        }
        // While the PIP guide is on screen the click is ignored so the guide is not covered or
        // dismissed underneath it.
        if (findViewById(com.jftech.jficsee.R.id.rl_pip_guide).getVisibility() == View.VISIBLE) {
            return;
        }
        int visible = getVisibilityById(com.jftech.jficsee.R.id.fl_extra_layout);
        // A visible extra layout means PIP is open, so the click closes it and resets the overlay
        // instead of hiding the controls.
        if (visible == View.VISIBLE) {
            stopPipMode();
            if (bottomFragment.isPipShown()) {
                bottomFragment.showFunctionLayout(false);
            }
            currentPageIndex = 0;
            // The overlay views are hidden and the two flags are flipped together only when the
            // extra layout was marked shown, which keeps extraLayoutHidden and extraLayoutShown
            // opposite.
            if (extraLayoutShown) {
                viewOverlay.setVisibility(View.GONE);
                pipOverlayImage.setVisibility(View.GONE);
                extraLayoutHidden = true;
                extraLayoutShown = false;
            }
            return;
        }
        hideControls();
    }

    /**
     * Same teardown as the open-extra-layout branch of handleSinglePipClick, but it runs
     * unconditionally and always sets the two flags opposite.
     */
    private void resetOverlayState(View view) {
        stopPipMode();
        currentPageIndex = 0;
        viewOverlay.setVisibility(View.GONE);
        pipOverlayImage.setVisibility(View.GONE);
        extraLayoutHidden = true;
        extraLayoutShown = false;
    }

    //根据是否可切换镜头显示功能按钮
    // Also hands the playback device to the bottom fragment while its monitor page is selected.
    public final void refreshBottomFragment() {
        if (bottomFragment.isMonitorPageSelected()) {
            bottomFragment.updatePlaybackDevice();
        }
        if (canSwitchLens()) {
            bottomFragment.setMonitorAudio(true);
            btnFunction.setVisibility(View.VISIBLE);
        } else {
            bottomFragment.setMonitorAudio(false);
            btnFunction.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is removed only when requestState returns true for the matching callback:
     * sleepCheckCallBack on the single helper, wakeUpCallBack on the first audio player. A null
     * helper or an empty array leaves listeners untouched.
     */
    private void releaseChannelHandler(boolean single, int index) {
        if (single) {
            if (deviceCacheHelper != null && deviceCacheHelper.requestState(sleepCheckCallBack))
                deviceCacheHelper.removeListener(this);
            return;
        }
        // Only audioPlayers[0] is consulted; other entries are never released here.
        if (audioPlayers != null && audioPlayers.length > 0 && audioPlayers[0] != null && audioPlayers[0].requestState(wakeUpCallBack)) {
            audioPlayers[0].removeListener(this);
            return;
        }
    }

    // ========== Static accessors ==========

    public static String getCurrentDevice(MonitorActivity activity) {
        return activity.currentDevice;
    }

    public static void callOnDeviceMessage(MonitorActivity activity, String devId, String message) {
        activity.onDeviceMessage(devId, message);
    }

    public static XMVrImageView getVrImageView(MonitorActivity activity) {
        return activity.vrImageView;
    }

    public static void callShowLoading(MonitorActivity activity, boolean show) {
        activity.showLoading(show);
    }

    public static Handler getUiHandler(MonitorActivity activity) {
        return activity.uiHandler;
    }

    public static PromptDialog getPromptDialog(MonitorActivity activity) {
        return activity.promptDialog;
    }

    public static String getClassName() {
        return CLASS_NAME;
    }

    public static CheckBox getAudioCheckBox(MonitorActivity activity) {
        return activity.audioCheckBox;
    }

    public static MonitorBottomFragment getBottomFragment(MonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static ButtonCheck getAlarmMsgVoice(MonitorActivity activity) {
        return activity.alarmMsgVoice;
    }

    public static ButtonCheck getBtnFunction(MonitorActivity activity) {
        return activity.btnFunction;
    }

    public static LinearLayout getExtraLayout(MonitorActivity activity) {
        return activity.extraLayout;
    }

    public static ButtonCheck getBtnFlip(MonitorActivity activity) {
        return activity.btnFlip;
    }

    public static boolean callIsLandscape(MonitorActivity activity) {
        return activity.isLandscape;
    }

    public static VideoPlayFragment[] getDevices(MonitorActivity activity) {
        return activity.devices;
    }

    public static BatteryView getBatteryView2(MonitorActivity activity) {
        return activity.batteryView2;
    }

    public static ImageView getChargingImage(MonitorActivity activity) {
        return activity.chargingImage;
    }

    public static DeviceCacheHelper[] getAudioPlayers(MonitorActivity activity) {
        return activity.audioPlayers;
    }

    public static RelativeLayout getExtraPanel(MonitorActivity activity) {
        return activity.extraPanel;
    }

    public static int getCurrentPageIndex(MonitorActivity activity) {
        return activity.currentPageIndex;
    }

    public static MultiWinLayout getMultiWinLayout(MonitorActivity activity) {
        return activity.multiWinLayout2;
    }

    public static boolean isFullScreen(MonitorActivity activity) {
        return activity.isFullScreen;
    }

    /**
     * This setter and the others below return the value that was assigned.
     */
    public static int setCurrentPageIndex(MonitorActivity activity, int index) {
        activity.currentPageIndex = index;
        return index;
    }

    public static boolean isPipMode(MonitorActivity activity) {
        return activity.isPipMode;
    }

    public static boolean setFullScreen(MonitorActivity activity, boolean fullScreen) {
        activity.isFullScreen = fullScreen;
        return fullScreen;
    }

    public static boolean setExtraLayoutHidden(MonitorActivity activity, boolean hidden) {
        activity.extraLayoutHidden = hidden;
        return hidden;
    }

    public static int setSelectedIndex(MonitorActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    public static ExtraSpinner getExtraSpinner(MonitorActivity activity) {
        return activity.extraSpinner;
    }

    public static void callUpdateRecordState(MonitorActivity activity) {
        activity.updateControlStates();
    }

    public static CallBack getStateCallBack(MonitorActivity activity) {
        return activity.wakeUpCallBack;
    }

    public static boolean isExtraLayoutShown(MonitorActivity activity) {
        return activity.extraLayoutShown;
    }

    public static void callSetZoomScale(MonitorActivity activity, float scale) {
        activity.resizeExtraLayout(scale);
    }

    public static void callRefreshView(MonitorActivity activity) {
        activity.refreshFrame();
    }

    public static boolean setExtraLayoutShown(MonitorActivity activity, boolean shown) {
        activity.extraLayoutShown = shown;
        return shown;
    }

    public static View getViewOverlay(MonitorActivity activity) {
        return activity.viewOverlay;
    }

    public static int getReconnectCount(MonitorActivity activity) {
        return activity.reconnectCount;
    }

    public static VideoPlayFragment getSelectedPlayFragment(MonitorActivity activity) {
        return activity.selectedPlayFragment;
    }

    public static ImageView getPipOverlayImage(MonitorActivity activity) {
        return activity.pipOverlayImage;
    }

    public static XMScaleSeekBar getMainScaleBar(MonitorActivity activity) {
        return activity.mainScaleBar;
    }

    public static void callTurnToActivity(MonitorActivity activity, Class target) {
        activity.startPage(target);
    }

    public static ArcProgressBar getArcProgress(MonitorActivity activity) {
        return activity.arcProgress;
    }

    public static boolean callIsLiveMode(MonitorActivity activity) {
        return !activity.isPlayback;
    }

    public static boolean callIsSingleWindow(MonitorActivity activity) {
        return activity.isSingleWindowMode();
    }

    public static boolean callIsSupported(MonitorActivity activity, String deviceId, int channelId) {
        return activity.hasAnyLensMode(deviceId, channelId);
    }

    public static FocusManager getFocusManager(MonitorActivity activity) {
        return activity.focusManager;
    }

    public static boolean isRecording(MonitorActivity activity) {
        return activity.isRecording;
    }

    public static boolean callIsPortrait(MonitorActivity activity) {
        return !activity.isLandscape;
    }

    public static float setLastFocusValue(MonitorActivity activity, float value) {
        activity.lastFocusValue = value;
        return value;
    }

    public static boolean isSeeking(MonitorActivity activity) {
        return activity.isSeeking;
    }

    public static ButtonCheck getBtnMute(MonitorActivity activity) {
        return activity.btnMute;
    }

    public static float getLastScale(MonitorActivity activity) {
        return activity.lastScale;
    }

    public static boolean setSeeking(MonitorActivity activity, boolean seeking) {
        activity.isSeeking = seeking;
        return seeking;
    }

    public static float setLastScale(MonitorActivity activity, float scale) {
        activity.lastScale = scale;
        return scale;
    }

    public static boolean callIsFishEye(MonitorActivity activity) {
        return activity.fishEyeEnabled;
    }

    public static XMScaleSeekBar getHorizontalScaleBar(MonitorActivity activity) {
        return activity.horizontalScaleBar;
    }

    public static void callSetupLightControls(MonitorActivity activity) {
        activity.resetMonitorState();
    }

    public static BasePlayer getCurrentPlayer(MonitorActivity activity) {
        return activity.currentPlayer;
    }

    public static int getSelectedMode(MonitorActivity activity) {
        return activity.selectedMode;
    }

    public static int getMaxSubCount(MonitorActivity activity) {
        return activity.maxSubCount;
    }

    public static int getPlayState(MonitorActivity activity) {
        return activity.playState;
    }

    public static float getFishEyeRatio(MonitorActivity activity) {
        return activity.fishEyeRatio;
    }

    public static int setPlayState(MonitorActivity activity, int state) {
        activity.playState = state;
        return state;
    }

    public static void callDispatchResult(MonitorActivity activity, int what, Message message) {
        activity.showDefaultConfirmDialog(what, message);
    }

    public static boolean isPaused(MonitorActivity activity) {
        return activity.isPaused;
    }

    @Override
    public void updateControlStates() {
        if (bottomFragment.isIntercomShown()) {
            btnIntercom.setBtnValue(1);
        } else {
            btnIntercom.setBtnValue(0);
            closeTwoWayTalk();
        }

        // The mode checkbox is only ever set to checked here; it is never cleared when the light
        // layout is hidden.
        if (bottomFragment.isLightLayoutShown()) {
            cbMonitorMode.setChecked(true);
        }

        if (bottomFragment.isSpeedLayoutShown()) {
            btnIntelli.setBtnValue(1);
        } else {
            btnIntelli.setBtnValue(0);
        }
    }

    // ========== UI state control ==========

    @Override
    public void showTitle(String sn) {
        multiWinLayout2.setVisibility(View.VISIBLE);
        layoutPlayback.setVisibility(View.GONE);
        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        fishEyePanel.setVisibility(View.GONE);
        playbackSpeedText.setVisibility(View.GONE);

        // The previous player's video and overlay are cleared before the live windows are shown,
        // so no playback frame stays on top.
        if (currentPlayer != null) {
            currentPlayer.closeVideo();
            currentPlayer.clearOverlay();
        }

        // Fish-eye controls are rebuilt only for a window whose mode is not 0.
        if (devices[multiWinLayout2.getSelectedId()].getWindowMode() != 0) {
            createFishEyeView();
            // The first entry into live view chooses how the light controls get set up. Once
            // liveInitialized is true, later calls set them up directly.
            if (liveInitialized) {
                resetMonitorState();
            } else {
                liveInitialized = true;
                // A non-zero first review handle sets the controls up at once. Without one, the
                // first audio player is asked for its wake state and the result arrives through
                // wakeUpCallBack. If there is no player either, the controls are set up directly.
                if (reviewHandles != null && reviewHandles[0] != 0) {
                    resetMonitorState();
                } else if (audioPlayers != null && audioPlayers.length > 0 && audioPlayers[0] != null) {
                    audioPlayers[0].requestState(wakeUpCallBack);
                } else {
                    resetMonitorState();
                }
                // The review handles are cleared after this first use so a later entry into live
                // view cannot reuse them.
                reviewHandles = null;
            }
        }

        findViewById(com.jftech.jficsee.R.id.monitor_controls_layout).setVisibility(View.VISIBLE);
        findViewById(com.jftech.jficsee.R.id.playback_controls_layout).setVisibility(View.GONE);
        LogUtils2.logInfo("tag1", "2 mPlaybackType gone");
        findViewById(com.jftech.jficsee.R.id.alarm_msg_controls_layout).setVisibility(View.GONE);
        controlBar.setVisibility(View.VISIBLE);
        findViewById(com.jftech.jficsee.R.id.ll_function).setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);

        // Null check on bottomFragment here, yet other methods call it with no check, so this one
        // tolerates being called before the fragment exists.
        if (bottomFragment != null) {
            bottomFragment.hideAlarmMsg();
        }
    }

    @Override
    public boolean isRecording() {
        return extraPanel != null && extraPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onZoomRatios(String deviceId, ArrayList<Float> scaleList) {
        applyScaleForDevice(deviceId);
    }

    /**
     * Each cloud tip is shown at most once per activity, for the first device only, and never when
     * tips are disabled. deviceIds must be non-empty when tips are enabled.
     */
    public final void registerListeners() {
        if (cloudTipsDisabled) {
            return;
        }
        if (!cloudTipsShown) {
            BriveZoManager.getInstance().showCloudNotOpenTips(deviceIds[0], this);
            BriveZoManager.getInstance().showCloudServiceExpiryTips(deviceIds[0], this);
            cloudTipsShown = true;
        }
    }

    /**
     * The old fish-eye view is removed before the new one is added so the container never holds
     * two. The view is anchored bottom-start with a 20dp bottom margin.
     */
    public final void createFishEyeView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        layoutParams.bottomMargin = AppUtils.dp2px(this, 20f);

        if (fishEyeView != null) {
            containerLayout.removeView(fishEyeView);
        }

        // The view binds to the fish-eye player when fishEyeEnabled is set, and otherwise to the
        // selected window's fragment.
        switchFishEyeView = mySwitchFishEyeView = fishEyeView = new SwitchFishEyeView(getApplication(),
                fishEyeEnabled ? currentPlayer : devices[multiWinLayout2.getSelectedId()]);
        fishEyeView.setLayoutParams(layoutParams);
        containerLayout.addView(fishEyeView);
        LogUtils2.logWarn("tag1", fishEyeView + "");
    }

    /**
     * The mute and play buttons and their layouts are enabled or disabled together, and their
     * backgrounds change to match, so the look follows whether they can be clicked.
     */
    public final void setMuteAndPlayEnabled(boolean enable) {
        btnAudio.setClickable(enable);
        alarmMsgStop.setClickable(enable);
        alarmMsgStop.setClickable(enable);
        btnAudio.setClickable(enable);
        btnAudio.setNormalBg(enable ? com.jftech.jficsee.R.drawable.aud_silent : com.jftech.jficsee.R.drawable.live_btn_mute_no);
        alarmMsgStop.setNormalBg(enable ? com.jftech.jficsee.R.drawable.playback_play : com.jftech.jficsee.R.drawable.live_btn_play_no);
    }

    // ========== MultiWindow Callbacks ==========

    @Override
    public boolean onDoubleTap(int windowId, boolean isCurrentWindow) {
        // A window change counts only when the caller marks it as the current window and
        // isWindowBusy reports it free; otherwise nothing is reset and false is returned.
        boolean changed = isCurrentWindow && !isChannelEmpty(windowId);
        if (changed) {
            // The alarm bean belongs to the previously selected window, so it is dropped only when
            // a different window is picked; reselecting the same window keeps it.
            if (windowId != multiWinLayout2.getSelectedId()) {
                alarmBean = null;
            }
            // deviceIds and devTypes are indexed by windowId here, so both arrays must have at
            // least as many entries as the layout has windows.
            DataCenter.getInstance().setCurrentDevId(deviceIds[windowId]);
            DataCenter.getInstance().setCurrentDevType(devTypes[windowId]);
            btnFunction.setBtnValue(0);
            btnFlip.setBtnValue(0);
            if (ptzView.getVisibility() == View.VISIBLE) {
                btnPtzToggle.setBtnValue(0);
                ptzView.setVisibility(View.GONE);
            }
            if (ptzContainer.getVisibility() == View.VISIBLE) {
                ptzContainer.setVisibility(View.GONE);
            }
            // This reads getSelectedId() rather than windowId, so it acts on whatever the layout
            // reports as selected at this moment.
            stopPreviewIfNoStream(multiWinLayout2.getSelectedId());
            showLensState(windowId);
            // Every fragment is muted on a switch, including the new one; each element of devices
            // must be non-null or this loop throws.
            for (VideoPlayFragment device : devices) {
                device.muteSound();
            }
        }
        return changed;
    }

    /**
     * Replaces the current player with a fresh one for the requested source. canShowCloud selects
     * the player: 0 plays device records starting at initialStartTime, any other value plays cloud
     * media, and 2 also selects the short record length.
     */
    @Override
    public void showRecordList(H264_DVR_FINDINFO initialStartTime, int canShowCloud, int loopIndex) {
        // The error count and both type fields are reset before the new player exists, so earlier
        // failures are not counted against this session.
        playbackErrorCount = 0;
        playbackType = canShowCloud;
        selectedPlaybackType = canShowCloud;
        animator.setListener(this);
        // The old player is stopped, closed and its views removed before the new one attaches to
        // the same layoutPlayback container; otherwise two video surfaces would share it.
        if (currentPlayer != null) {
            currentPlayer.stopPlay();
            currentPlayer.closeVideo();
            layoutPlayback.removeAllViews();
        }
        if (playbackType == 0) {
            // A device playback needs a start time. On null the method returns after the old
            // player is closed, leaving currentPlayer pointing at that closed player with no new
            // listeners attached.
            if (initialStartTime == null) {
                return;
            }
            currentPlayer = new WbsPlayerImpl(MonitorActivity.this, 1, layoutPlayback
                    , initialStartTime, DataCenter.getInstance().getCurrentDevId());

        } else {
            CloudVideoPlayer cloudPlayer = new CloudVideoPlayer(MonitorActivity.this, 1, layoutPlayback,
                    new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getCurrentDevId(), false);
            currentPlayer = cloudPlayer;
            // Type 2 uses the short record length, every other cloud type the normal length; the
            // data callback below branches on this value.
            cloudPlayer.setRecordLength(playbackType == 2
                    ? PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT
                    : PlayerRecordConfig.RecordLen.RECORD_LEN_NORMAL);
        }
        // Audio is only switched on here, never off, so a new player keeps its own default when
        // audioEnabled is false.
        if (audioEnabled) {
            currentPlayer.setAudioEnabled(true);
        }
        currentPlayer.setFrameListener(new FrameListener() {
            @Override
            public void onPlayTimeUpdate(String[] dateParts, String[] timeParts) {
                if (getBottomFragment(MonitorActivity.this) != null) {
                    if (isCloudPlay(MonitorActivity.this)) {
                        getBottomFragment(MonitorActivity.this).setPlaybackFilter(dateParts, timeParts, getPendingStreamType(MonitorActivity.this));
                    }
                    H264_DVR_FILE_DATA selectedFileData = getBottomFragment(MonitorActivity.this).getSelectedFileData(getMediaPresenter(MonitorActivity.this));
                    if (selectedFileData != null) {
                        // The stored value is the millisecond conversion of hour, minute and the
                        // first two characters of the seconds field, narrowed to int; timeParts
                        // must hold at least three entries and the seconds entry at least two
                        // characters.
                        setPendingWindowCount(MonitorActivity.this, (int) DateFormatUtils.toMillis(timeParts[0], timeParts[1], timeParts[2].substring(0, 2)));
                        long startTime = selectedFileData.getLongStartTime();
                        long endTime = selectedFileData.getLongEndTime24Hours();
                        // The progress percentage is computed only when the file has a positive
                        // span, which also rules out division by zero.
                        if ((endTime) > startTime) {
                            // Position within the file as 0 to 100. For a start of 1000, an end of
                            // 2000 and a current value of 1500, progress is (500 * 100) / 1000 =
                            // 50.
                            int progress = (int) (((getPendingWindowCount(MonitorActivity.this)) - startTime) * 100 / (endTime - startTime));
                            if (!isPlaybackMode(MonitorActivity.this)) {
                                // When the current value is exactly one unit before the end, the
                                // bar is forced to 100 so integer truncation does not leave it at
                                // 99.
                                if (endTime - getPendingWindowCount(MonitorActivity.this) == 1) {
                                    getBubbleSeekBar(MonitorActivity.this).setProgress(100);
                                } else {
                                    getBubbleSeekBar(MonitorActivity.this).setProgress(progress);
                                }
                            }
                        }
                    }
                }
            }
        });
        currentPlayer.setStatusListener(MonitorActivity.this);
        currentPlayer.setSimpleGestureListener(new VideoWndCtrl.GestureListener() {
            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                if (getAutoHideController(MonitorActivity.this).isShowing()) {
                    getAutoHideController(MonitorActivity.this).hideAll();
                } else {
                    getAutoHideController(MonitorActivity.this).showAll();
                    if (getLockView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getLockView(MonitorActivity.this).setVisibility(View.GONE);
                        getBtnVoice(MonitorActivity.this).setBtnValue(0);
                    }
                }
                getFishEyeView(MonitorActivity.this).collapseInstallMenu();
                return false;
            }

            @Override
            public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onTouchDown(View v, MotionEvent e) {
                callRefreshView(MonitorActivity.this);
                // On a two-lens device each touch toggles: a split view goes back to screen 0,
                // otherwise the touched half picks the lens, with the left half or exact centre
                // giving 1 and the right half giving 2.
                if (isFullScreen(MonitorActivity.this) && isTwoLensDevice(MonitorActivity.this)) {
                    if (getMediaPresenter(MonitorActivity.this).getTwoLensesScreen() != 0) {
                        getMediaPresenter(MonitorActivity.this).setTwoLensesScreen(0);
                    } else {
                        if (e.getX() <= v.getWidth() / 2) {
                            getMediaPresenter(MonitorActivity.this).setTwoLensesScreen(1);
                        } else {
                            getMediaPresenter(MonitorActivity.this).setTwoLensesScreen(2);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchUp(View v, MotionEvent e) {
            }

            @Override
            public boolean onLongPress(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isAudioEnabled(MonitorActivity.this) && isZoomSupported(MonitorActivity.this)
                        && ((getSeekBarFocus(MonitorActivity.this).getVisibility() == View.VISIBLE)
                        || (getFocusSeekBar(MonitorActivity.this).getVisibility() == View.VISIBLE))) {
                    // Both focus bars are given the same step count: the zoom above 1.0 divided by
                    // the size of one small step. For example, a zoom of 1.5 with 10 small steps
                    // gives progress 5.
                    getSeekBarFocus(MonitorActivity.this).setProgress((int) ((getMediaPresenter(MonitorActivity.this).getZoomAt(1.0, getMaxSubCount(MonitorActivity.this)) - 1.0f) / (1.0f / getSeekBarFocus(MonitorActivity.this).getSmallSubCount())));
                    getFocusSeekBar(MonitorActivity.this).setProgress((int) ((getMediaPresenter(MonitorActivity.this).getZoomAt(1.0, getMaxSubCount(MonitorActivity.this)) - 1.0f) / (1.0f / getFocusSeekBar(MonitorActivity.this).getSmallSubCount())));
                    setLastFocusValue(MonitorActivity.this, getSeekBarFocus(MonitorActivity.this).getProgress());
                    // This turns the progress back into a zoom, step * (1 / steps) + 1, so
                    // progress 5 with 10 steps stores 1.5.
                    setLastScale(MonitorActivity.this, getSeekBarFocus(MonitorActivity.this).getProgress() * (1.0f / getSeekBarFocus(MonitorActivity.this).getSmallSubCount()) + 1);
                }
                return false;
            }

            @Override
            public boolean onShowPress(View v, MotionEvent e) {
                return false;
            }
        });
        currentPlayer.setDataCallback(new ChannelInfoListener() {
            @Override
            public void onDataReceived(MsgContent content) {
                callUpdateScaleView(MonitorActivity.this);
                getAutoHideController(MonitorActivity.this).setEnabled(true);
                // The task report only fires for normal-length playback. Short-length playback
                // instead clears the alarm message list, and only when the page index is 2.
                if (getMediaPresenter(MonitorActivity.this).getRecordLength() == PlayerRecordConfig.RecordLen.RECORD_LEN_NORMAL) {
                    if (CoinWebFragment.taskCounts.containsKey(TaskEnum.playBackCloudVideo)) {
                        finishCloudPlaybackTask();
                    }
                } else {
                    if (getPageIndex(MonitorActivity.this) == 2) {
                        getBottomFragment(MonitorActivity.this).clearAlarmMsgItems();
                    }
                }
            }
        });
        currentPlayer.setSeekListener(new SeekListener() {
            @Override
            public void onPlayCompleted() {
                getBubbleSeekBar(MonitorActivity.this).setProgress(100);

                // The first completion records a timestamp and goes on. Further completions within
                // 60 seconds of it return early, and the next one after that clears the timestamp,
                // so the restart path below runs at most once per minute.
                if (getLastActionTime(MonitorActivity.this) == -1) {
                    setLastActionTime(MonitorActivity.this, System.currentTimeMillis());
                } else if ((System.currentTimeMillis() - getLastActionTime(MonitorActivity.this) < 60 * 1000)) {
                    return;
                } else {
                    setLastActionTime(MonitorActivity.this, -1);
                }
                if (isCloudPlay(MonitorActivity.this)) {
                    ToastUtils.showMessage(FunSDK.TS("Play_completed_restart"));
                    getMediaPresenter(MonitorActivity.this).closeVideo();
                    getBtnSplit(MonitorActivity.this).setBtnValue(0);
                    getBtnSnapshot(MonitorActivity.this).setBtnValue(0);
                    // The restart is delayed one second after closeVideo so the close can finish
                    // before the window index is reset and playback is started again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setWindowIndex(MonitorActivity.this, 0);
                            getMediaPresenter(MonitorActivity.this).setPlayWindowIndex(
                                    getReconnectCount(MonitorActivity.this));
                        }
                    }, 1000L);
                } else {
                    callRefreshPlayState(MonitorActivity.this);
                }
            }
        });
        currentPlayer.setEventListener(MonitorActivity.this);
        currentPlayer.setChannelNo(loopIndex);
        // The play window index is not applied for type 2 playback.
        if (playbackType != 2) {
            currentPlayer.setPlayWindowIndex(windowIndex);
        }
        autoPlay = true;
        currentPlayer.setFrameDispatcher(new AlarmStateListener() {
            @Override
            public void onFrameInfo(FishEyeFrameHandler fishEyeFrameHandler, SDK_FishEyeFrame fishEyeFrame) {
                if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    // The frame is handed to the main looper because handleFishEyeFrame changes
                    // view visibility. Only software fisheye frames are handled; any other frame
                    // type is ignored.
                    new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(fishEyeFrame));
                }
            }

            private void handleFishEyeFrame(SDK_FishEyeFrame fishEyeFrame) {
                SDK_FishEyeFrameSW sdk_fishEyeFrameSW = (SDK_FishEyeFrameSW) fishEyeFrame;
                // Lens type 8 takes the 180 path, which refreshes the device list once, the first
                // time it is shown. Every other lens type hides both focus bars and shows the
                // controls.
                boolean is180 = sdk_fishEyeFrameSW.st_1_lensType == 8;
                if (is180) {
                    if (isFirstShow(MonitorActivity.this)) {
                        setFirstShow(MonitorActivity.this, false);
                        callRefreshFishEyeView(MonitorActivity.this);
                    }
                } else {
                    getSeekBarFocus(MonitorActivity.this).setVisibility(View.GONE);
                    getFocusSeekBar(MonitorActivity.this).setVisibility(View.GONE);
                    callUpdateScaleView(MonitorActivity.this);
                }
            }
        });
        bubbleSeekBar.setOnSeekBarChangeListener(MonitorActivity.this);
    }

    /**
     * Marks the channel for status as not selected in deviceFragment and sets the signal icon from
     * its channel index. It returns true only when that index lies strictly between 0 and
     * signalIcons.length, and returns false when deviceFragment is null.
     */
    public final boolean selectWindowSource(String status, VideoPlayFragment fragment) {
        boolean needHighlight = false;
        if (deviceFragment != null) {
            deviceFragment.setChannelSelected(status, false);
            int nVoiceState = deviceFragment.getChannelIndex(status);
            setSignalIcon(nVoiceState, fragment);
            needHighlight = nVoiceState > 0 && nVoiceState < signalIcons.length;
        }
        return needHighlight;
    }

    /**
     * Wires every control to this activity and sets up the title bar, tip arrows, scaling,
     * recording and gesture handlers. All the views must already be assigned, because none are
     * null-checked except the talk button's layout.
     */
    public final void initListeners() {


        flToolBar.setOnClickListener(this);
        btnAdaptation.setOnButtonClick(this);
        // Layout listeners are added and never removed. Calling this method twice would register
        // them twice.
        btnPtz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The tip arrow is moved only while the PTZ button is visible. It points at the
                // horizontal centre of the button's top edge in window coordinates.
                if (getBtnPtz(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    getBtnPtz(MonitorActivity.this).getLocationInWindow(location);
                    int triangleCenterX = location[0] + getBtnPtz(MonitorActivity.this).getWidth() / 2;
                    getSecondTipView(MonitorActivity.this).setTriangleTopPositionInWindow(triangleCenterX, location[1]);
                }
            }
        });

        // Talk touch handling is attached only if the button has already built its inner layout.
        if (btnTalk.getLayout() != null) {
            btnTalk.setOnTouchListener(talkTouchListener);
        }
        btnAlarm.setOnButtonClick(this);
        btnPlayback.setOnButtonClick(this);
        btnMute.setOnButtonClick(this);
        monitorSplit.setOnItemSelectedListener(this);
        monitorSplit.setOnTouchListener(this);
        recordProgressView.setOnClickListener(this);
        btnExtra.setOnButtonClick(this);

        btnFlip.setOnButtonClick(this);
        btnPtz.setOnButtonClick(this);
        loadingRing.setOnClickListener(this);
        btnSplit.setOnButtonClick(this);
        btnFunction.setOnButtonClick(this);
        btnLock.setOnButtonClick(this);
        btnIntercom.setOnButtonClick(this);
        btnLock2.setOnButtonClick(this);
        btnFullScreen2.setOnButtonClick(this);
        btnPtz2.setOnButtonClick(this);
        btnMic.setOnButtonClick(this);
        btnFullScreen.setOnButtonClick(this);
        btnAlarmMain.setOnButtonClick(this);
        btnRecord.setOnButtonClick(this);
        btnSpeaker.setOnButtonClick(this);
        btnIntelli.setOnButtonClick(this);
        btnAudio2.setOnButtonClick(this);
        btnAudio3.setOnButtonClick(this);
        recordProgressView2.setOnClickListener(this);
        btnCapture.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.monitor_capture)).setOnButtonClick(this); // the portrait capture, which no field wired
        btnStream.setOnButtonClick(this);
        btnQuality.setOnButtonClick(this);
        btnCapture2.setOnButtonClick(this);
        btnRecord2.setOnButtonClick(this);
        btnSpeaker2.setOnButtonClick(this);
        loadingRing2.setOnClickListener(this);
        btnMore.setOnButtonClick(this);
        modeRadioButton.setOnCheckedChangeListener(this);
        qualityRadioButton.setOnCheckedChangeListener(this);
        speedRadioButton.setOnCheckedChangeListener(this);
        colorRadioButton.setOnCheckedChangeListener(this);
        lensRadioButton.setOnCheckedChangeListener(this);


        alarmMsgDownload.setOnButtonClick(this);
        alarmMsgVoice.setOnButtonClick(this);
        alarmMsgStop.setOnButtonClick(this);

        btnAlarmPicScale.setOnButtonClick(this);
        alarmMsgDownloadScr.setOnButtonClick(this);
        alarmMsgVoiceScr.setOnButtonClick(this);
        alarmMsgStopScr.setOnButtonClick(this);
        previewImage.setOnClickListener(this);
        previewImage.setOnLongClickListener(this);

        containerLayout.setOnClickListener(this);

        btnLowLux.setOnClickListener(this);


        tipView.setOnClickListener(this);

        secondTipView.setOnClickListener(this);
        audioCheckBox.setOnCheckedChangeListener(this);
        cbMonitorMode.setOnCheckedChangeListener(this);
        ivOrientation.setOnClickListener(view -> onOrientationClick(view));
        findViewById(R.id.btn_zoom_in).setOnTouchListener(this);
        findViewById(R.id.btn_zoom_out).setOnTouchListener(this);
        findViewById(R.id.btn_focus_far).setOnTouchListener(this);
        findViewById(R.id.btn_focus_near).setOnTouchListener(this);
        numberPickDialog.setOnNumberPickListener(this);
        // This listener runs on every global layout pass, so the tip arrow keeps pointing at the
        // mute button as the layout changes.
        btnMute.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                getBtnMute(MonitorActivity.this).getLocationInWindow(location);
                int triangleCenterX = location[0] + getBtnMute(MonitorActivity.this).getWidth() / 2;
                getTipView(MonitorActivity.this).setTriangleTopPositionInWindow(triangleCenterX, location[1]);
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {

                // Going back opens MainActivity with last login type 1 only when the current
                // device id is contained in the simple name of SearchDevApActivity or
                // NotPreviewActivity. Every path then finishes this screen.
                if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), getCurrentDevice(MonitorActivity.this)) || org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class.getSimpleName(), getCurrentDevice(MonitorActivity.this))) {
                    DataCenter.getInstance().setLastLoginType(1);
                    Intent intent = new Intent(MonitorActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        // 设置按钮监听器
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {

                new EventLogBuilder(EventType.CLICK_MONITOR_SETTING)
                        .addParam("screen_orientation", Boolean.FALSE).send();

                // The device name array is indexed by the selected window id, so it must have at
                // least as many entries as the multi-window layout has windows.
                String devId = getDevIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()];
                // The current device id is stored before the empty check, so it is set even when
                // the method then returns early.
                DataCenter.getInstance().setCurrentDevId(devId);
                if (com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) {
                    return;
                }

                SDBDeviceInfo sdbLocalDevInfo = DataCenter.getInstance().getDeviceByMac(
                        getDevIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                // A device that is not in the local list counts as online, so settings still open
                // for it. Only a known device that is marked offline gets the "no device" toast.
                boolean isOnline = sdbLocalDevInfo != null ? sdbLocalDevInfo.isOnline : true;
                if (isOnline) {
                    if (AbilityChecker.isIdrDevice(getDevTypes(MonitorActivity.this)[
                            getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                        //门锁
                        if (AbilityChecker.isDoorLock(getDevTypes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                            // The lock and IDR settings screens take their id from the first
                            // channel handler. With no handlers, an empty array or a null first
                            // entry, nothing opens.
                            if (getAudioPlayers(MonitorActivity.this) == null || getAudioPlayers(MonitorActivity.this).length <= 0 || getAudioPlayers(MonitorActivity.this)[0] == null) {
                                return;
                            }
                            DoorLockMainSetActivity.start(MonitorActivity.this, getAudioPlayers(MonitorActivity.this)[0].getSdCardState(),false);
                        } else {
                            if (getAudioPlayers(MonitorActivity.this) == null || getAudioPlayers(MonitorActivity.this).length <= 0 || getAudioPlayers(MonitorActivity.this)[0] == null) {
                                return;
                            }
                            IDRMainSetActivity.startActivityFor(MonitorActivity.this, getAudioPlayers(MonitorActivity.this)[0].getSdCardState(),false);
                        }
                    } else {
                        if (DeviceAbilityManager.getInstance().isWbsDevice(MonitorActivity.this, getDevIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                            Intent intent = new Intent(MonitorActivity.this, WbsDevSettingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MonitorActivity.this, DevSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    //提示用户未检测到到摄像头
                    ToastUtils.showShortToast(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                }
            }
        });

        titleBar.setSecondRightTvClick(() -> openSharePermission());

        landscapeTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {

                // The landscape back button only turns the screen back to portrait. It does
                // nothing in portrait.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    getFullscreenHelper(MonitorActivity.this)
                            .toggleScreenOrientation(MonitorActivity.this, true);
                }

            }
        });

        settingImage = ivTitleBarSet = findViewById(R.id.iv_monitor_title_bar_set);
        ivTitleBarSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventLogBuilder(EventType.CLICK_MONITOR_SETTING)
                        .addParam("screen_orientation", Boolean.TRUE).send();

                // Windows are refreshed first so the selected id read next matches the current
                // layout.
                refreshWindows(MonitorActivity.this);
                String devId = getDevIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()];
                DataCenter.getInstance().setCurrentDevId(devId);

                SDBDeviceInfo sdbLocalDevInfo = DataCenter.getInstance().getDeviceByMac(
                        getDevIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                boolean isOnline = sdbLocalDevInfo != null ? sdbLocalDevInfo.isOnline : true;
                if (isOnline) {
                    if (AbilityChecker.isIdrDevice(getDevTypes(MonitorActivity.this)[
                            getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                        // The landscape settings button skips the door-lock branch that the
                        // portrait title bar has. Every IDR device here opens IDRMainSetActivity.
                        if (getAudioPlayers(MonitorActivity.this) == null || getAudioPlayers(MonitorActivity.this).length <= 0 || getAudioPlayers(MonitorActivity.this)[0] == null) {
                            return;
                        }
                        IDRMainSetActivity.startActivityFor(MonitorActivity.this, getAudioPlayers(MonitorActivity.this)[0].getSdCardState(),false);
                    } else {
                        if (DeviceAbilityManager.getInstance().isWbsDevice(MonitorActivity.this, getDevIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                            Intent intent = new Intent(MonitorActivity.this, WbsDevSettingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MonitorActivity.this, DevSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    //提示用户未检测到到摄像头
                    ToastUtils.showShortToast(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                }
            }
        });

        scaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在所选窗口中切换自适应和全屏显示设置
                if (!isAudioEnabled(MonitorActivity.this)) {
                    refreshWindows(MonitorActivity.this);
                    // The label and button value follow the stored "video_scale" flag for the
                    // selected window's device. The flag is then always written back as false.
                    if (PreferenceStore.getInstance(MonitorActivity.this).getBoolean("video_scale" + getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(), false)) {
                        getScaleTextView(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(0);
                    } else {
                        getScaleTextView(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(1);
                    }
                    PreferenceStore.getInstance(MonitorActivity.this).putBoolean("video_scale" + getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(), false);

                    boolean bMultiLensTwoSensor = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(),
                            false) || PreferenceStore.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(),
                            false);

                    // While a zoom bar is visible, a device stored as multi-lens two-sensor keeps
                    // its current video scale. Otherwise the scale is reset to 0.
                    if (getSeekBarZoom(MonitorActivity.this).getVisibility() == View.VISIBLE || getZoomSeekBar(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        if (!bMultiLensTwoSensor)
                            getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setScaleLevel(0);
                    } else {
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setScaleLevel(0);
                    }
                    callUpdateViews(MonitorActivity.this);
                } else if (getMediaPresenter(MonitorActivity.this) != null) {
                    if (PreferenceStore.getInstance(MonitorActivity.this).getBoolean("video_scale" + getMediaPresenter(MonitorActivity.this).getDevId(), false)) {
                        getScaleTextView(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(0);
                    } else {
                        getScaleTextView(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(1);
                    }
                    PreferenceStore.getInstance(MonitorActivity.this).putBoolean("video_scale" + getMediaPresenter(MonitorActivity.this).getDevId(), false);
                    callUpdateScaleView(MonitorActivity.this);
                }
            }
        });
        recordProgressView.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                // The recording time is passed on only when there is a current window. Each ring
                // reports its own cut time.
                BasePlayer win = getActivePlayer();
                if (win!=null){
                    win.setRecordingSeconds(getProgressRing(MonitorActivity.this).getCutTimes());
                }
            }
        });
        recordProgressView2.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                BasePlayer win = getActivePlayer();
                if (win!=null){
                    win.setRecordingSeconds(getLoadingRing(MonitorActivity.this).getCutTimes());
                }
            }
        });

        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
            @Override
            public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {

            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // A single tap toggles the player controls. false is returned so the image view
                // still handles the event.
                if(getAutoHideController(MonitorActivity.this).isShowing()){
                    getAutoHideController(MonitorActivity.this).hideAll();
                }else{
                    getAutoHideController(MonitorActivity.this).showAll();
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }
        });

        // Each PTZ step is forwarded with its direction and stop flag to the bottom fragment.
        ptzView.setOnPtzViewListener((interval, value) -> updateBottomFragment(interval, value));


    }

    /**
     * Replaces the live view with an alarm image for the given event. event chooses the branch,
     * picturePath is the image file, and path is used only for low-battery alarms.
     */
    public void showAlarmPicture(String event, String picturePath, String path) {
        // Live lenses are stopped before the alarm picture replaces them, but only while the
        // multi-window layout is visible.
        if (multiWinLayout2.getVisibility() == View.VISIBLE) {
            stopAllLenses();
        }
        vrImageView.setVisibility(View.VISIBLE);
        bubbleSeekBar.setVisibility(View.GONE);
        createFishEyeView();
        hideMainControls();
        batteryView.setVisibility(View.GONE);
        // Playback of the current player is stopped so video does not keep running behind the
        // still image.
        BasePlayer player = currentPlayer;
        if(player!=null){
            player.stopPlay();
        }
        // Low-battery alarms take their own path and use the third argument, not the picture path.
        if ("LowBatteryAlarm".equals(event)) {
            showLowPowerBattery(path);
        } else if (!AppUtils.isVideoEvent(event)) {
            // The "no picture" drawable is set first, so it stays visible when the path is empty
            // or cannot be decoded.
            vrImageView.setResource(R.drawable.ic_alarm_no_pic);
            if (!TextUtils.isEmpty(picturePath)) {
                alarmPicPath = picturePath;
                vrImageView.setImagePath(picturePath);
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath); // 将位图文件转换为 Bitmap
                // decodeFile gives null for a missing or unreadable file. The layout then keeps
                // its size and only the path set above is used.
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float ratio = (float) height / width;
                    // This is an exact float comparison, so only images whose height divided by
                    // width is exactly 1.125 match, for example 640 by 720. Their window height
                    // follows the image, so a 1080 wide window becomes 1215 tall, and the
                    // picture-scale button is shown.
                    if (ratio == 1.125) {
                        ratioValue = ratio;
                        windowLayoutParams.height = (int) (windowLayoutParams.width * ratio);
                        btnAlarmPicScale.setVisibility(View.VISIBLE);
                    } else {
                        // Any other ratio falls back to the window aspect ratio. With 16:9 a 1920
                        // wide window gets 1080 in height, the scale button is hidden and the
                        // layout leaves full screen.
                        windowLayoutParams.height = (int) (windowLayoutParams.width / aspectRatio);
                        btnAlarmPicScale.setVisibility(View.GONE);
                        setFullScreenLayout(false);
                    }
                }
            }
        } else {
            // Video events show a black background instead of a picture.
            vrImageView.setResource(R.drawable.bg_black_toast);
        }
        LogUtils2.logWarn("tag1", "1 sbVideoScale.setVisibility(GONE);");
        // All scale and focus bars and the status text are hidden after every branch, because they
        // do not apply to a still image.
        horizontalScaleBar.setVisibility(View.GONE);
        seekBarVerticalScale.setVisibility(View.GONE);
        mainScaleBar.setVisibility(View.GONE);
        focusSeekBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void onFishEyeChanged() {
        onFrameInfo(null, null);
    }

    // 关闭双向对讲
    public final void closeTwoWayTalk() {
        // Two-way talk is closed only when the device supports it and the selected window is
        // talking. IDR devices, and devices with the SupportTwoWayVoiceTalk ability above 0, pass
        // the extra check.
        if (AbilityChecker.canTwoWayTalk(MonitorActivity.this, getDevId(),
                AbilityChecker.isIdrDevice(devTypes[multiWinLayout2.getSelectedId()]) ||
                        FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0
        ) && devices[multiWinLayout2.getSelectedId()].isTalking()) {
            // Duplex and simplex talk use different stop calls.
            if (devices[multiWinLayout2.getSelectedId()].isDuplexTalk()) {
                devices[multiWinLayout2.getSelectedId()].stopDuplexTalk(false);
            } else {
                devices[multiWinLayout2.getSelectedId()].stopTalk();
            }
            // This drops every pending callback and message on uiHandler, not only those for talk.
            uiHandler.removeCallbacksAndMessages(null);
            LogUtils2.logInfo(CLASS_NAME, "双向对讲关闭");
            bottomFragment.stopTalk();
            btnTalk.setBtnValue(0);
            // The talk state is cleared last, after the SDK, the bottom fragment and the button
            // have been updated.
            devices[multiWinLayout2.getSelectedId()].setTalkState(false);
        }
    }

    /**
     * Builds a single picture-in-picture player for the device selected in the main layout.
     * deviceIds and devTypes must both have an entry at that selected index.
     */
    public final void initPipWindow() {
        (pipWindow = new VideoPlayFragment(this, 1, deviceIds[multiWinLayout2.getSelectedId()],
                devTypes[multiWinLayout2.getSelectedId()], 0)).setMediaType(0, 1);
        pipWindow.setPtzListener(this);
        pipWindow.setDataCallback(content -> showPipGuide(content));
        multiWinLayout.setViewCount(1);
        multiWinLayout.setWindows(pipWindow);
        multiWinLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public void onSelectedWnd(int index, boolean isSelected) {
                // The selection callback refreshes the current window. A single tap toggles the
                // player controls and does not consume the event, because it returns false.
                getCurrentWindow(MonitorActivity.this).refreshWindow();
            }

            @Override
            public boolean onSingleTapUp(int index, View view) {
                if (getAutoHideController(MonitorActivity.this).isShowing()) {
                    getAutoHideController(MonitorActivity.this).hideAll();
                } else {
                    getAutoHideController(MonitorActivity.this).showAll();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(int index, boolean isFullScreen) {
                return false;
            }

            @Override
            public boolean onScale(int index, float scale) {
                return false;
            }

            @Override
            public void onPageChanged(int page) {}

            @Override
            public void onWndTouch(View view, MotionEvent event) {}

            @Override
            public boolean onInterceptTouch(View view, MotionEvent event, boolean handled) {
                return false;
            }
        });
        // A tap inside the picture-in-picture window is forwarded as a PTZ locate at the tapped
        // point.
        multiWinLayout.setOnClickPosListener((x, y) -> ptzLocate(x, y));
    }

    /**
     * Shows or hides the extra control panel. An open PTZ panel is closed first, so the two never
     * share the space.
     */
    public final void toggleExtraLayout() {
        if (ptzView.getVisibility() == View.VISIBLE) {
            btnPtz.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }
        // The controller is attached to extraLayout and listens through this activity. That
        // happens even when the panel is about to be hidden.
        if (devices[multiWinLayout2.getSelectedId()].getExtraController() != null) {
            devices[multiWinLayout2.getSelectedId()].getExtraController().setStateListener(this);
            devices[multiWinLayout2.getSelectedId()].getExtraController().setResultListener(this);
            devices[multiWinLayout2.getSelectedId()].getExtraController().attach(extraLayout, null);
            devices[multiWinLayout2.getSelectedId()].getExtraController().setShowing(true);
        }
        // Keeps the container at most 70% of the screen height.
        extraLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                int height = getExtraLayout(MonitorActivity.this).getHeight();
                float maxHeight = ScreenUtils.getScreenHeight(MonitorActivity.this) * 0.7F;
                if (height >= maxHeight) {
                    getExtraLayout(MonitorActivity.this).getLayoutParams().height = (int) maxHeight;
                }
            }
        });
        // Hiding also removes the attached child views and clears the monitor-mode checkbox.
        // Showing hides the auto-hide overlay so the panel is not covered.
        if (extraLayout.getVisibility() == View.VISIBLE) {
            extraLayout.setVisibility(View.GONE);
            if (extraLayout.getChildCount() > 0) {
                extraLayout.removeAllViews();
            }
            cbMonitorMode.setChecked(false);
            btnExtra.setBtnValue(0);
        } else {
            extraLayout.setVisibility(View.VISIBLE);
            btnExtra.setBtnValue(1);
            autoHideController.hideAll();
        }
    }

    @Override
    public void setDeviceName(String path) {
        if (FileUtils2.isFileExists(path)) {
            panoramaView.setImagePath(path);
        }
    }

    @Override
    public void setFullScreen(boolean isSupport) {
        btnPtz.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        if (!isSupport && ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (isSupport) {
            initPtzDirection();
        }
    }

    @Override
    public void onExitZoom() {
        if (focusManager.getZoomState() > 0) {
            // The zoom command uses the current seek bar progress. It is sent before the window is
            // released.
            focusManager.sendZoom(deviceIds[multiWinLayout2.getSelectedId()], 0, horizontalScaleBar.getProgress(), -1, 1);
            releaseCurrentWindow();
            multiWinLayout2.setSupportPTZ(true);
            multiWinLayout2.setSupportDoubleClick(true);
            extraPanel.setVisibility(View.GONE);
            updateLiveLayout();
            btnFunction.setVisibility(View.VISIBLE);
            btnLightnessLevel.setVisibility(View.VISIBLE);
            fullImage.setVisibility(View.VISIBLE);
            // In landscape, fullscreen is requested again because the zoom UI may have left it.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                orientationHelper.setFullScreen(this, true);
            }
        }
        // These resets always run, even when no zoom was active.
        scaleMode = 0;
        autoHideController.setEnabled(true);
        autoHideController.showAll();
        bottomFragment.setMonitorPreviewSize(15, false);
    }

    @Override
    public void onChannelChanged(int viewId) {
        // Channel callbacks are rebound before every click is handled, whichever view was clicked.
        bindAllChannelCallbacks();
        switch (viewId) {
            case R.id.fl_show_notice_img:
                // noticeType 1 opens the notice's file as a video, and 2 as an image (showNotice
                // sets both). Any other value does nothing.
                if (noticeType == 1) {
                    NoticeDialog.with(this).showVideo(noticeContent);
                }
                if (noticeType == 2) {
                    NoticeDialog.with(this).showNoticeImage(noticeContent);
                }
                break;
            case R.id.low_lux:
                {
                    CameraParamExBean paramEx = cameraParam;
                    // Flips LowLuxMode between 0 and 1 and updates the icon. The whole
                    // Camera.ParamEx bean is then sent for the current channel with an 8000 ms
                    // timeout. cameraParam must already be loaded, or this throws a
                    // NullPointerException.
                    if (paramEx.LowLuxMode == 1) {
                        paramEx.LowLuxMode = 0;
                        btnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                    } else {
                        paramEx.LowLuxMode = 1;
                        btnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                    }
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Camera.ParamEx",
                            HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParam),
                            DataCenter.getInstance().getCurrentChannel(), 8000, 1010);
                    break;
                }
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr:
                new EventLogBuilder(EventType.CLICK_MONITOR_MONTAGE)
                        .addParam("screen_orientation", viewId == R.id.monitor_montage_scr)
                        .send();
                toggleRecord2();
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                toggleRecordForSingleWindow();
                break;
            case R.id.show_panorama:
                // With a panorama image loaded, a click only toggles its visibility. Without one,
                // repeated clicks (count above 1) are dropped, so the PTZ activity is not opened
                // twice.
                if (panoramaView.hasImage()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                }
                if (ClickCounter.getInstance().getClickCount(this, ivShowPanorama.hashCode()) > 1) {
                    return;
                }
                startActivity(new Intent(this, PanoramicPTZActivity.class));
                break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                {
                    BriveZoManager.getInstance().showTip(devices[multiWinLayout2.getSelectedId()].getDeviceSn());
                    break;
                }
            default:
                break;
        }
    }

    public final void queryDeviceOemId(String sn) {
        // Asks the backend for the device's OEM ids. The response arrives on an OkHttp background
        // thread, so each value is written back through a main-looper Handler. A failed request is
        // ignored.
        new OkHttpClient().newCall(new Request.Builder().url(ApiConfig.INSTANCE.getCapsUrl() + "/api/queryDevice?sn=" + sn).build())
                .enqueue(new Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response != null) {
                    // body().string() can only be read once. It is also read outside the try, so
                    // an IOException there goes up to OkHttp rather than to the catch below.
                    String body = response.body().string();
                    try {
                        JSONObject object = JSON.parseObject(body);
                        if (object != null && object.containsKey("device")) {
                            JSONObject device = object.getJSONObject("device");
                            if (device != null && device.containsKey("chipOemId")) {
                                String chipOemId = device.getString("chipOemId");
                                if (!StringUtils.isStringNULL(chipOemId)) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // parseInt runs on the main thread, outside the
                                            // try/catch. A non-numeric chipOemId would throw
                                            // there.
                                            int oemId = Integer.parseInt(chipOemId);
                                            DataCenter.getInstance().putDeviceIntValue(sn, oemId);
                                        }
                                    });
                                }
                            }
                            if (device != null && device.containsKey("mfrsOemId")) {
                                String mfrsOemId = device.getString("mfrsOemId");
                                if (!StringUtils.isStringNULL(mfrsOemId)) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DataCenter.getInstance().putDeviceStringValue(sn, mfrsOemId);
                                            // The manufacturer id is also saved per serial number,
                                            // so it is still available after this session.
                                            PreferenceStore.getInstance(MonitorActivity.this).putString("DEV_MFRS_OEM_ID" + sn, mfrsOemId);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {}
        });
    }

    // Creates one player per window for the current display mode and binds its listeners.
    public final void setupWindows(int index) {
        // Without device ids there is nothing to play, so the screen closes.
        if (deviceIds == null) {
            finish();
            return;
        }

        // An out-of-range index falls back to the first device. With a single window, every player
        // uses deviceIds[index]. With several windows, window i shows deviceIds[i].
        if (index < 0 || index > deviceIds.length - 1) {
            index = 0;
        }

        devices = new VideoPlayFragment[displayMode];

        // The online check uses the device selected in the layout, not index. An unknown device is
        // treated as online.
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(deviceIds[multiWinLayout2.getSelectedId()]);
        boolean isOnline = device != null ? device.isOnline : true;

        audioPlayers = new DeviceCacheHelper[displayMode];
        String[] newDeviceIds = new String[displayMode];
        for (int i = 0; i < displayMode; ++i) {
            // When fewer devices exist than windows, the remaining array slots stay null. For
            // example, displayMode 4 with 2 ids leaves devices[2] and devices[3] null.
            if (i >= deviceIds.length) {
                break;
            }

            boolean isSingle = displayMode == 1;
            // When reviewHandles is set, it must be at least as long as the ids it is indexed
            // with.
            if (reviewHandles != null) {
                devices[i] = new VideoPlayFragment(this,
                        1, isSingle ? deviceIds[index] : deviceIds[i],
                        isSingle ? devTypes[index] : devTypes[i], i,
                        isSingle ? reviewHandles[index] : reviewHandles[i]);
            } else {
                devices[i] = new VideoPlayFragment(this,
                        1, isSingle ? deviceIds[index] : deviceIds[i],
                        isSingle ? devTypes[index] : devTypes[i], i);
            }

            devices[i].setStatusListener(this);
            devices[i].setDataCallback(this);
            devices[i].setPtzListener(this);
            devices[i].setVideoListener(this);
            devices[i].setFrameDispatcher(this);
            devices[i].setEventListener(this);
            devices[i].setRenderListener(this);
            devices[i].setInfoCallback(new ConnectionManager(this, i));

            devices[i].createPlayer(new TalkHelper.TalkListener() {
                @Override
                public void onStop(int result) {
                }

                @Override
                public void onTalkResult(int result) {
                    // Talk result 17 means success and 18 means failure, as the log and toast text
                    // show. For low-power devices on success, a reminder about power use is posted
                    // after 60000 ms. The reminder only shows if the window still has forceRefresh
                    // set.
                    if (result == 17) {
                        if (AbilityChecker.isLowPowerDevice(getDevTypes(MonitorActivity.this)[0])) {
                            // removeCallbacksAndMessages(null) clears every pending message on the
                            // UI handler, not only the reminder.
                            getUiHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            getUiHandler(MonitorActivity.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isForceRefresh()) {
                                        Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000L);
                        }
                        LogUtils2.logInfo(getClassName(), "对讲创建连接成功");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    } else if (result == 18) {
                        LogUtils2.logInfo(getClassName(), "对讲创建连接失败");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                        // On failure the player is paused and talk is stopped. Low-power devices
                        // also reset the split and snapshot buttons and turn sound off.
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].pausePlayer();
                        getBottomFragment(MonitorActivity.this).stopTalk();
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                        if (AbilityChecker.isLowPowerDevice(getDevTypes(MonitorActivity.this)[0])) {
                            getUiHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            getBtnSplit(MonitorActivity.this).setBtnValue(0);
                            getBtnSnapshot(MonitorActivity.this).setBtnValue(0);
                            getBottomFragment(MonitorActivity.this).stopTalk();
                            getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                            getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setSoundEnabled(false);
                        }
                    }

                }

                @Override
                public void onStateChanged(int ch, int stateCode) {
                    // Sound is turned back on only for channel 1 reaching state 17.
                    if (ch == 1 && stateCode == 17) {
                        getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setSoundEnabled(true);
                    }

                }
            });

            // The cache helper for window i uses devTypes[i] and deviceIds[i] even in
            // single-window mode, where the player itself uses index. Offline devices get no
            // helper, so that slot stays null.
            if (isOnline) {
                audioPlayers[i] = new DeviceCacheHelper(this, devTypes[i], deviceIds[i]);
                audioPlayers[i].load();
            }

            newDeviceIds[i] = deviceIds[i];
        }

        mediaController = new MediaController(devices);
        // Only the ids actually given a window are recorded here. Unfilled slots stay null.
        AbilityChecker.setDeviceSns(newDeviceIds);
        multiWinLayout2.setWindows(devices);
        multiWinLayout2.setSelected(index);
        multiWinLayout2.setOnMultiWndListener(this);
        multiWinLayout2.setOnClickPosListener(new MultiWinLayout.OnClickPosListener() {
            // Maps the tapped point to the device's -4096..4096 PTZ coordinates and sends a locate command.
            @Override
            public void onClickPos(float x, float y) {
                if (getMultiWinLayout(MonitorActivity.this).isSingleWnd() && getDevices(MonitorActivity.this) != null) {
                    BasePlayer player = getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()];
                    if (DataCenter.getInstance().hasPTZPermission(player.getDeviceSn())
                            && getVrImageView(MonitorActivity.this).getVisibility() != View.VISIBLE
                            && player.getPlayState() == 0) {
                        boolean twoLens = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + player.getDeviceSn(), false);
                        boolean threeLens = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + player.getDeviceSn(), false);
                        // The first branch covers two cases: a device that is not multi-lens, or a
                        // missing device manager. It also covers any device with the gun-ball
                        // two-sensor ability. Within it, only the two-sensor ability actually
                        // sends a command.
                        if (!twoLens && !threeLens || getFocusManager(MonitorActivity.this) == null
                                || FunSDK.GetDevAbility(player.getDeviceSn(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                            if (FunSDK.GetDevAbility(player.getDeviceSn(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                                int xOffset;
                                int yOffset;
                                // When isLoading is true, only lens screen 0 is handled. That lens
                                // is taken as a 16:9 strip half the width's height, centred
                                // vertically. For example, width 1080 gives lensHeight 1080*9/16/2
                                // = 303. x doubles across the width, so x = 270 gives
                                // 270*16384/1080-4096 = 0.
                                if (isSwitching(MonitorActivity.this)) {
                                    if (player.getTwoLensesScreen() != 0) {
                                        return;
                                    }
                                    int lensHeight = getMultiWinLayout(MonitorActivity.this).getWidth() * 9 / 16 / 2;
                                    float top = y - (getMultiWinLayout(MonitorActivity.this).getHeight() - lensHeight) / 2;
                                    if (!(top >= 0.0F)) {
                                        return;
                                    }
                                    xOffset = (int) (x * 8192.0F * 2.0F
                                            / getMultiWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                    yOffset = (int) (top * 8192.0F / lensHeight - 4096.0F);
                                } else {
                                    // Otherwise y is scaled against half the layout height. That
                                    // means only the top half maps into range.
                                    xOffset = (int) (x * 8192.0F / getMultiWinLayout(MonitorActivity.this).getWidth()
                                            - 4096.0F);
                                    yOffset = (int) (y * 8192.0F
                                            / (getMultiWinLayout(MonitorActivity.this).getHeight() / 2) - 4096.0F);
                                }
                                // The sign of y is flipped, so that up on screen is positive for
                                // the device. Out-of-range points are dropped rather than clamped.
                                int invertedY = -yOffset;
                                if (xOffset >= -4096 && xOffset <= 4096 && invertedY >= -4096 && invertedY <= 4096) {
                                    JSONObject json = new JSONObject();
                                    json.put("Name", "OPPtzLocate");
                                    JSONObject content = new JSONObject();
                                    content.put("xoffset", xOffset);
                                    content.put("yoffset", invertedY);
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(content);
                                    json.put("OPPtzLocate", jsonArray);
                                    LogUtils2.logWarn("ptz", "json:" + json.toString());
                                    FunSDK.DevCmdGeneral(MonitorActivity.this.registerFunSdk(), player.getDeviceSn(), 3032, "OPPtzLocate", 0,
                                            8000, json.toString().getBytes(), -1, 0);
                                }
                            }
                        } else {
                            int xOffset;
                            int yOffset;
                            // In scaled-video mode the whole layout maps directly to -4096..4096.
                            // For example, x = width/2 gives 0.
                            if (PreferenceStore.getInstance(MonitorActivity.this).getBoolean("video_scale" + player.getDeviceSn(), false)) {
                                xOffset = (int) (x * 8192.0F / getMultiWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                yOffset = -(int) (y * 8192.0F / getMultiWinLayout(MonitorActivity.this).getHeight() - 4096.0F);
                            } else if (!isSwitching(MonitorActivity.this)
                                    || !(getMultiWinLayout(MonitorActivity.this).getHeight()
                                    < getMultiWinLayout(MonitorActivity.this).getWidth() / player.getAspectRatio())) {
                                int zoomHeight = (int) (getMultiWinLayout(MonitorActivity.this).getWidth() / player.getAspectRatio());
                                float top = y - (getMultiWinLayout(MonitorActivity.this).getHeight() - zoomHeight) / 2;
                                if (!(top >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (x * 8192.0F / getMultiWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                yOffset = -(int) (top * 8192.0F / zoomHeight - 4096.0F);
                            } else {
                                // In the pillarboxed case the side bars are skipped in the same
                                // way, using zoomWidth = height * aspect.
                                int zoomWidth = (int) (getMultiWinLayout(MonitorActivity.this).getHeight() * player.getAspectRatio());
                                float left = x - (getMultiWinLayout(MonitorActivity.this).getWidth() - zoomWidth) / 2;
                                if (!(left >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (left * 8192.0F / zoomWidth - 4096.0F);
                                yOffset = -(int) (y * 8192.0F / getMultiWinLayout(MonitorActivity.this).getHeight() - 4096.0F);
                            }
                            if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                                JSONObject json = new JSONObject();
                                json.put("Name", "OPPtzLocate");
                                JSONObject content = new JSONObject();
                                content.put("xoffset", xOffset);
                                content.put("yoffset", yOffset);
                                // zoomScale comes from the device manager. That manager is
                                // non-null on this branch, because the earlier condition checked
                                // for it.
                                content.put("zoomScale", getFocusManager(MonitorActivity.this).getZoomScale());
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.add(content);
                                json.put("OPPtzLocate", jsonArray);
                                LogUtils2.logWarn("ptz", "json:" + json.toString());
                                FunSDK.DevCmdGeneral(MonitorActivity.this.registerFunSdk(), player.getDeviceSn(), 3032, "OPPtzLocate", 0, 8000,
                                        json.toString().getBytes(), -1, 0);
                            }
                        }
                    }
                }
            }
        });
        // The adaptation button and label show the per-device video_scale setting of the selected
        // window.
        if (!PreferenceStore.getInstance(this).getBoolean("video_scale" + devices[multiWinLayout2.getSelectedId()].getDeviceSn(), false)) {
            scaleTextView.setText(FunSDK.TS("TR_Full_Screen_Display"));
            btnAdaptation.setBtnValue(0);
        } else {
            scaleTextView.setText(FunSDK.TS("TR_Adaptation_Display"));
            btnAdaptation.setBtnValue(1);
        }

        // Fisheye setup runs last, after the windows exist in the layout.
        initFishEye();
    }

    /**
     * 查询设备的 AppBindFlag 配置
     *
     * @param devId
     */
    public final void requestAppBindFlag(String devId, SystemFunctionBean benef) {
        // Query only when the function bean is present and reports SupportAppBindFlag, and only
        // for the master account of the device; otherwise nothing is sent.
        if (benef != null && benef.OtherFunction.SupportAppBindFlag) {
            if (DeviceUserManager.isMasterAccount(this, devId)) {
                // Reads the General.AppBindFlag config as JSON with an 8000 ms timeout; the result
                // arrives through the callback registered with FunSDK.
                FunSDK.DevGetConfigByJson(MonitorActivity.this.registerFunSdk(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
            }
        }
    }

    /**
     * 显示低电量画面和电池电量
     */
    public final void showLowPowerBattery(String strjson) {
        // Clear any image path first so the low-power drawable is what gets shown.
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.low_power_bg);
        // A negative level means no usable battery level, so the battery view is hidden instead of
        // showing a percentage.
        int battaryLevel = parseElectricity(strjson);
        if (battaryLevel >= 0) {
            battaryView.setShowPercent(true);
            battaryView.setPercent(battaryLevel);
            battaryView.setVisibility(View.VISIBLE);
        } else {
            battaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlaying(boolean isOnPlaying) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.showLightLayout(isOnPlaying);
        }
    }

    @Override
    public void onSelectedWnd(int wndId, boolean isPlaying) {
        // Callbacks are rebound for every channel before the selection is acted on.
        bindAllChannelCallbacks();
        if (!isPlaying) {
            // A window with nothing playing switches to display mode 4 and refreshes the other
            // device buttons; a playing window instead pauses the other channels.
            displayMode = 4;
            animator.showAll();
            updateOtherDeviceButtons(wndId);
        } else {
            animator.showAll();
            stopOtherPlayers(wndId);
        }
    }

    @Override
    public void setWindowMode(int mode, boolean refresh) {
        // Applies to the currently selected window; the selected id must be a valid index into
        // devices.
        devices[multiWinLayout2.getSelectedId()].setWindowMode(mode, refresh);
    }

    public final void updateMonitorTrackState() {
        String deviceId = deviceIds[multiWinLayout2.getSelectedId()];
        boolean canShow = DataCenter.getInstance().hasModifyConfigPermission(deviceId);
        // Without config-modify permission, tracking is turned off in the bottom panel and the
        // mode checkbox is left as it is. With permission, the checkbox is shown unchecked and
        // tracking is enabled.
        if (!canShow)
            bottomFragment.setMonitorTrack(false);
        else {
            if (cbMonitorMode.getVisibility() != View.VISIBLE)
                cbMonitorMode.setVisibility(View.VISIBLE);
            cbMonitorMode.setChecked(false);
            bottomFragment.setMonitorTrack(true);
            if (btnSplit.getVisibility() != View.VISIBLE)
                btnSplit.setVisibility(View.VISIBLE);
        }
    }

    public final void initScaleViews() {
        horizontalScaleBar = sbVideoScale = seekBarZoom = findViewById(R.id.sb_video_scale);
        sbPanoramaScale = mainScaleBar = seekBarFocus = findViewById(R.id.sb_video_scale_playBack);
        sbVideoScaleVertical = seekBarVerticalScale = zoomSeekBar = findViewById(R.id.sb_video_scale_vertical);
        sbPanoramaScaleVertical = focusSeekBar = findViewById(R.id.sb_video_scale_vertical_play_back);
        seekBarZoom.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    // The saved scale is keyed per device id and stored as progress divided by the
                    // bar's sub-step count. For example, progress 6 with 3 sub-steps stores 2.0.
                    PreferenceStore.getInstance(MonitorActivity.this).putFloat(LAST_CHANGE_SCALE_TIMES + getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(),
                            progress * (1.0F / getSeekBarZoom(MonitorActivity.this).getSmallSubCount()));
                    // The last argument selects mode 2 while isLbActive is true and mode 1
                    // otherwise.
                    getFocusManager(MonitorActivity.this).changeScale(getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()], progress, -1, isDualLensFocus(MonitorActivity.this) ? 2 : 1);
                }
            }
        });
        seekBarFocus.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    float progressValue = progress;
                    setLastFocusValue(MonitorActivity.this, progressValue);
                    // The zoom value is offset by 1.0, so progress 0 means 1x. With 4 sub-steps,
                    // progress 4 gives 2.0.
                    setLastScale(MonitorActivity.this, progressValue * (1.0F / getSeekBarFocus(MonitorActivity.this).getSmallSubCount()) + 1.0F);
                    if (getMediaPresenter(MonitorActivity.this) != null) {
                        getMediaPresenter(MonitorActivity.this).updateScale(1.0, getMaxSubCount(MonitorActivity.this), getFishEyeRatio(MonitorActivity.this), getLastScale(MonitorActivity.this));
                    }
                    // Copy the progress to the vertical twin so both bars show the same value; the
                    // copy is not from the user, so the twin's listener skips it.
                    getFocusSeekBar(MonitorActivity.this).setProgress(getSeekBarFocus(MonitorActivity.this).getProgress());
                }
            }
        });

        zoomSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    // Same persistence and scale change as the horizontal zoom bar, using this
                    // bar's own sub-step count.
                    PreferenceStore.getInstance(MonitorActivity.this).putFloat(LAST_CHANGE_SCALE_TIMES + getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(),
                            progress * (1.0F / getZoomSeekBar(MonitorActivity.this).getSmallSubCount()));
                    getFocusManager(MonitorActivity.this).changeScale(getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()], progress, -1, isDualLensFocus(MonitorActivity.this) ? 2 : 1);
                }
            }
        });

        focusSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    float progressValue = progress;
                    setLastFocusValue(MonitorActivity.this, progressValue);
                    setLastScale(MonitorActivity.this, progressValue * (1.0F / getFocusSeekBar(MonitorActivity.this).getSmallSubCount()) + 1.0F);
                    if (getMediaPresenter(MonitorActivity.this) != null) {
                        getMediaPresenter(MonitorActivity.this).updateScale(1.0, getMaxSubCount(MonitorActivity.this), getFishEyeRatio(MonitorActivity.this), getLastScale(MonitorActivity.this));
                    }
                    // Mirror of the horizontal focus bar: keeps the two bars in step without
                    // feedback, because the copied change is not from the user.
                    getSeekBarFocus(MonitorActivity.this).setProgress(getFocusSeekBar(MonitorActivity.this).getProgress());
                }
            }
        });
        ivPip = extraLensView = findViewById(R.id.iv_show_pip);
        lensIconView = findViewById(R.id.iv_monitor_lens);
        scaleIconView = findViewById(R.id.iv_monitor_scale);
        extraLensView.setOnClickListener(view -> handleSinglePipClick(view));
        extraSpinner = findViewById(R.id.sp_select_extra_sensor);
        extraSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer data) {
                MonitorActivity.this.setVolume(data);
            }
        });
        viewOverlay = findViewById(R.id.view_select_area);
        coverIcon = pipOverlayImage = overlayImageView = ivCloseExtraView = findViewById(R.id.iv_close_extra_view);
        ivCloseExtraView.setOnClickListener(view -> resetOverlayState(view));

        arcProgressBar = arcProgress = findViewById(R.id.arc_progress_bar);
        View coverView = findViewById(R.id.view_cover);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift triggers a locate request, so one tap sends at most one
                // command.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    boolean hasPermission = DataCenter.getInstance().hasPTZPermission(getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn());
                    if (!hasPermission) {
                        return false;
                    }
                    // 将点击位置换算到设备坐标 [-4096, 4096]
                    int singleWidth = coverView.getWidth();
                    // Map the tap onto an 8192-unit span centred on zero, so the view's left edge
                    // is -4096 and its right edge +4096. On a 1000 px wide view, a tap at x = 750
                    // gives 750 * 8192 / 1000 - 4096 = 2048.
                    int multiWidth = 8192;
                    int xOffset = (int) ((motionEvent.getX() * multiWidth / singleWidth) - (multiWidth / 2));

                    int yMultiSWidth = 8192;
                    // Y is negated so the top of the view is +4096 and the bottom -4096, the
                    // reverse of screen coordinates. A zero width or height makes the float
                    // division give Infinity or NaN, and the int cast then falls outside the range
                    // check below or lands on 0.
                    int yOffset = -(int) ((motionEvent.getY() * yMultiSWidth / coverView.getHeight()) - (yMultiSWidth / 2));
                    Log.e("kvh", "View width:" + coverView.getWidth() + " height:" + coverView.getHeight() + " x:" + motionEvent.getX() + " y:" + motionEvent.getY() + " xOffset:" + xOffset + " yOffset:" + yOffset);
                    // A touch that ends outside the view can still fire ACTION_UP with coordinates
                    // beyond its bounds; those taps are dropped here instead of being sent to the
                    // device.
                    if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Name", "OPPtzLocate");
                        JSONObject item = new JSONObject();
                        item.put("xoffset", xOffset);
                        item.put("yoffset", yOffset);
                        item.put("zoomScale", 0);
                        JSONArray array = new JSONArray();
                        array.add(item);
                        jsonObject.put("OPPtzLocate", array);
                        LogUtils2.logDebug("kvh", "json:" + jsonObject.toString());
                        // The body is a single OPPtzLocate item with zoomScale 0, sent as command
                        // 3032 with an 8000 ms timeout to the device in the selected window.
                        FunSDK.DevCmdGeneral(MonitorActivity.this.registerFunSdk(), getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(), 3032, "OPPtzLocate", 0, 8000, jsonObject.toString().getBytes(), -1, 0);
                    }
                }
                // The listener always returns false so the touch is never consumed and views below
                // the cover still get it, including when PTZ permission is missing.
                return false;
            }
        });
    }

    public final void initPtzDirection() {
        // Horizontal-only takes precedence: the vertical ability is checked only when
        // horizontal-only is not reported. If neither is reported, the PTZ view is left unchanged.
        boolean onlyHorizontal = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1;
        if (onlyHorizontal) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            // In horizontal-only mode the up and down states reuse the left and right drawables.
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            // In vertical-only mode the left and right states reuse the up and down drawables.
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        }
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        landscapeTitleBar = secondTitleBar = (XTitleBar) findViewById(R.id.monitor_title_scr);
        batteryView2 = (BatteryView) findViewById(R.id.batteryView);
        batteryView2.setShowPercent(true);
        chargingImage = (ImageView) findViewById(R.id.iv_charging);
        batteryIcon = (ImageView) findViewById(R.id.iv_sd_card);

        autoHideController = animator = new AutoHideController();
        // The auto hide controller is created before the top view is found, because the title bar
        // and right function panel are registered with it further down.
        animator.setTimeout(5);
        
        portraitTopLayout = toolbarLayout = topLayout = topView = (RelativeLayout) findViewById(R.id.top_view);
        scaleTextView = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);

        multiWinLayout2 = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The main window layout starts with a single view; getSelectedId on it is later used as
        // the index into devices.
        multiWinLayout2.setViewCount(1);

        layoutPlayback = (RelativeLayout) findViewById(R.id.playback_wndviews);
        vr_img = vrImageView = (XMVrImageView) findViewById(R.id.iv_alarm_pic_surface);
        batteryView = (BatteryView) findViewById(R.id.iv_video_batteryView);
        vrImageView.setHasGestureOperate(true);
        multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews2);
        dualWndLayout = multiLensLayout = extraPanel = (RelativeLayout) findViewById(R.id.rl_mywndviews2);
        bottomFunctionLayout = (RelativeLayout) findViewById(R.id.rl_bottom_function_view);

        btnMute = (ButtonCheck) findViewById(R.id.monitor_voice);
        btnStream = btnAudio = (ButtonCheck) findViewById(R.id.monitor_type);
        spPreviewSplit = monitorSplit = (Spinner) findViewById(R.id.monitor_split);
        loadingRing = (RingProgressView) findViewById(R.id.monitor_montage);

        btnFullScreen = (ButtonCheck) findViewById(R.id.monitor_scr);
        btnAudio2 = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        btnFlip = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        btnAlarmMain = btnScaleMode = btnFlip;
        btnFlip.setIsChangeImgWhite(true);
        recordProgressView = loadingViewSub = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        // Both record rings switch to the word icon together so the normal and full screen bars
        // stay consistent.
        if (FeatureFlags.useWordRecordIcon(this)) {
            loadingRing.setImageResource(R.drawable.record_selector_word);
            loadingViewSub.setImageResource(R.drawable.record_selector_word);
        }
        loadingRing.setShowCountText(false);
        loadingViewSub.setShowCountText(false);
        // The full screen ring gets its own normal and selected images, unlike the normal screen
        // ring.
        loadingViewSub.setImgResource(new int[] { R.drawable.montage_nor_full, R.drawable.montage_sel });

        btnRecord = (ButtonCheck) findViewById(R.id.monitor_view);
        btnRecordPortrait = (ButtonCheck) findViewById(R.id.monitor_record);
        btnRecordLandscape = (ButtonCheck) findViewById(R.id.monitor_record_scr);
        btnSnapshot = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        btnTalkLandscape = btnPtz = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
        btnPlayback = btnGSensor = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        flToolBar = flPlayerContainer = (FrameLayout) findViewById(R.id.fl_show_notice_img);
        noticeMessageText = (TextView) findViewById(R.id.tv_show_notice_message);
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        containerLayout = (FrameLayout) findViewById(R.id.layout_wnd);

        bottomBarLayout = controlsLayoutScr = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        layoutDualLens = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        alarmControlsLayoutScr = (LinearLayout) findViewById(R.id.alarm_msg_controls_layout_scr);
        sideBarLayout = bottomLayout2 = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
        btnLowLux = (Button) findViewById(R.id.low_lux);

        ptzLayout = (RelativeLayout) findViewById(R.id.ptz_layout_view);
        ptzUpArrow = (ImageView) findViewById(R.id.ptz_up_arrow);
        ptzDownArrow = (ImageView) findViewById(R.id.ptz_down_arrow);
        ptzRightArrow = (ImageView) findViewById(R.id.ptz_right_arrow);
        ptzLeftArrow = (ImageView) findViewById(R.id.ptz_left_arrow);

        showNetworkSpeed = FeatureFlags.isShowNetworkSpeed(this);
        statusText = (TextView) findViewById(R.id.show_network_speed);
        // The speed text is shown only when the flag is on; otherwise it takes no space in the
        // layout.
        statusText.setVisibility(showNetworkSpeed ? View.VISIBLE : View.GONE);
        sdText = (TextView) findViewById(R.id.txtSD);
        numberPickDialog = new NumberPickDialog();

        arrowView = (ArrowView) findViewById(R.id.arrow_view);
        tipView = (TipView) findViewById(R.id.tip_view);
        secondTipView = (TipView) findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        secondTipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setIsTriangleUp(true);
        ivShowPanorama = ivPanoramicPtz = previewImage = cloudIcon = (ImageView) findViewById(R.id.show_panorama);

        controlBar = (LinearLayout) findViewById(R.id.ll_panorama);

        panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        // panoramaListener is passed as it stands when this runs; if it is assigned later, the
        // panorama view keeps the earlier value.
        panoramaView.setOnPanormaViewListener(panoramaListener);

        cbLandscapeMenu = cbMonitorMode = (CheckBox) findViewById(R.id.light_switch);
        audioCheckBox = (CheckBox) findViewById(R.id.manual_switch);
        btnTalkPortrait = btnIntercom = (ButtonCheck) findViewById(R.id.monitor_intercom);
        btnTalk = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
        btnCapture = btnMainVoice = (ButtonCheck) findViewById(R.id.monitor_capture_scr);

        wifiSignalView = signalImage = (ImageView) findViewById(R.id.iv_monitor_signal);
        ivSwitchScreen = ivOrientation = fullImage = (ImageView) findViewById(R.id.iv_monitor_full);
        btnAdaptation = (ButtonCheck) findViewById(R.id.bc_monitor_view_auto_src);
        btnQuality = btnFullScr = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);
        btnZoom = btnFunction = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);
        btnSplit = btnLightScr = (ButtonCheck) findViewById(R.id.monitor_light_scr);
        btnLock = btnManualScr = (ButtonCheck) findViewById(R.id.monitor_manual_scr);
        btnSpeaker2 = btnPipScr = (ButtonCheck) findViewById(R.id.monitor_pip_scr);
        btnMic = (ButtonCheck) findViewById(R.id.monitor_view_up);
        btnPtzToggle = btnMore = btnPtzMain = btnLight = (ButtonCheck) findViewById(R.id.monitor_ptz);
        ptzView = (PtzView) findViewById(R.id.ptz_view);

        extraView = landscapeMenuLayout = extraLayout = (LinearLayout) findViewById(R.id.ll_light);
        presetLayout = findViewById(R.id.ll_preset);
        btnPreset = (ButtonCheck) findViewById(R.id.monitor_preset_scr);
        ptzContainer =  findViewById(R.id.ll_zoom_focus_full);

        btnAudio3 = btnPlaybackVoice = (ButtonCheck) findViewById(R.id.playback_voice);
        btnFullScreen2 = (ButtonCheck) findViewById(R.id.playback_stop);
        btnSpeaker = (ButtonCheck) findViewById(R.id.playback_takephoto);
        loadingRing2 = (RingProgressView) findViewById(R.id.playback_montage);
        btnRecord2 = btnPlaybackDownloadScr = (ButtonCheck) findViewById(R.id.playback_download_scr);
        btnLock2 = (ButtonCheck) findViewById(R.id.playback_view_up);
        btnIntelli = (ButtonCheck) findViewById(R.id.playback_speed);
        btnAlarm = btnPlaybackVoiceScr = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        btnPtz2 = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        btnCapture2 = btnPlaybackPhotoScr = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        recordProgressView2 = playbackMontageScr = (RingProgressView) findViewById(R.id.playback_montage_scr);
        btnLandscapeMenu = btnExtra = (ButtonCheck) findViewById(R.id.playback_speed_scr);
        speedLayout = speedLayoutScr = fishEyePanel = findViewById(R.id.ll_playback_speed);
        radioLevelMinus2 = qualityRadioButton = rbSpeedSelect1 = (RadioButton) findViewById(R.id.rbSpeedSelect1);
        radioLevelMinus1 = speedRadioButton = rbSpeedSelect2 = (RadioButton) findViewById(R.id.rbSpeedSelect2);
        radioLevel0 = modeRadioButton = (RadioButton) findViewById(R.id.rbSpeedSelect3);
        radioLevel1 = colorRadioButton = radioButton = (RadioButton) findViewById(R.id.rbSpeedSelect4);
        radioLevel2 = lensRadioButton = rbSpeedSelect5 = (RadioButton) findViewById(R.id.rbSpeedSelect5);
        playbackSpeedText = (TextView) findViewById(R.id.tv_playback_speed);
        alarmMsgVoice = btnAlarmMsgVoice = (ButtonCheck) findViewById(R.id.alarm_msg_voice);
        alarmMsgStop = (ButtonCheck) findViewById(R.id.alarm_msg_stop);
        alarmMsgDownload = (ButtonCheck) findViewById(R.id.alarm_msg_download);
        btnAlarmPicScale = alarmViewUp = (ButtonCheck) findViewById(R.id.alarm_view_up);
        alarmMsgVoiceScr = btnAlarmMsgVoiceScr = (ButtonCheck) findViewById(R.id.alarm_msg_voice_scr);
        alarmMsgStopScr = (ButtonCheck) findViewById(R.id.alarm_msg_stop_scr);
        alarmMsgDownloadScr = (ButtonCheck) findViewById(R.id.alarm_msg_download_scr);
        loadingRing2.setShowCountText(false);
        playbackMontageScr.setShowCountText(false);
        playbackMontageScr.setImgResource(new int[] { R.drawable.montage_nor_full, R.drawable.montage_sel});

        bubbleSeekBarV = bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.playback_progress_sb);
        // The layout params object is taken from the view and changed in place, so the new size
        // only shows once the view is laid out again.
        wndLayoutParams = windowLayoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        // The video container is sized from the screen width at the ratio held in aspectRatio,
        // 16:9 by default, so a 1080 px wide screen gives a height of 1080 / 1.777 = 607 px after
        // the cast truncates.
        windowLayoutParams.height = (int) (screenWidth / aspectRatio);
        LogUtils2.logInfo("tag1", "5 mWndLP.height = " + windowLayoutParams.height);
        windowLayoutParams.width = screenWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extraPanel.getLayoutParams();
        // This panel is always fixed at 16:9 and does not follow aspectRatio, so changing
        // aspectRatio resizes only the main container.
        layoutParams.height = (int) (screenWidth / (16f / 9));
        layoutParams.width = screenWidth;

        // deviceIds must be set before this runs; without it the activity closes here, before any
        // deviceIds[0] lookup below can throw and before the hide animations, bottom fragment and
        // event wiring are set up.
        if (deviceIds == null) {
            finish();
            return;
        }

        // Only the first device's ability decides whether the adaptation button is shown, even
        // when more devices are given.
        if (isFishEyeEnabled(deviceIds[0], 0)) {
            btnAdaptation.setVisibility(View.GONE);
        }

        animator.addViewWithAnimations(titleBar, R.anim.top_in, R.anim.top_out);
        animator.addViewWithAnimations(findViewById(R.id.ll_monitor_right_function), R.anim.right_in, R.anim.right_out);
        animator.addView(bottomBarLayout); // the video bar, shown upright from the start, hides with them as onPortrait has it

        updateAbilityBackground(deviceIds[0], 0);

        initBottomFragment();
        initScaleViews();
        
        // Either flag alone is enough to hide the main controls; this runs last so the views it
        // touches are already found and their events wired.
        if (hideControlsOnInit || keepControlsHidden) {
            hideMainControls();
        }
    }

    /**
     * 显示通知
     * 
     * @param isVideoFile
     *            是否是视频文件
     * @param filePath
     *            文件地址
     */
    public final void showNotice(boolean isVideoFile, String filePath, String fileSize) {
        noticeContent = filePath;
        noticeType = isVideoFile ? 1 : 2;

        if (filePath != null) {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility2(R.id.iv_show_play_btn, isVideoFile ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(this, noticeImage, filePath);
            UploadManager.INSTANCE.uploadFileWithMemberCheck(this, isVideoFile, new File(filePath));
        } else {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
        }

        // The sync check gets the path even when it is null, so the text always shows one of the
        // two cloud states.
        noticeMessageText.setText(FunSDK.TS(CloudMemberData.canUploadFile(filePath) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        // The bar is made visible only if it is not already visible, so an open notice is left as
        // it is and just gets a new timer.
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // Any pending hide is cancelled first so that repeated notices restart the 5 second timer
        // instead of hiding early under an older one.
        handler.removeCallbacks(hideBarTask);
        handler.postDelayed(hideBarTask, 5000);
    }

    @Override
    public void showMessage(String deviceId, boolean isPreview) {
        if (isPreview) {
            // The index comes from the main window layout's selection, so devices must hold an
            // entry at that position.
            devices[multiWinLayout2.getSelectedId()].stopPlay();
            devices[multiWinLayout2.getSelectedId()].resetExitPrompt();
        } else {
            Intent intent = new Intent(this, NotPreviewActivity.class);
            intent.putExtra("devIds", deviceIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devId", deviceId);
            DataCenter.getInstance().setCurrentDevId(deviceId);
            startActivity(intent);
            finish();
        }
    }

    //根据镜头能力更新缩放条及画中画相关控件
    public final void updateScaleControls() {
        // 未在播放时隐藏相关控件
        if (!isPlaying()) {
            horizontalScaleBar.setVisibility(View.GONE);
            LogUtils2.logWarn("tag1", "4 sbVideoScale.setVisibility(GONE);");
            seekBarVerticalScale.setVisibility(View.GONE);
            extraLensView.setVisibility(View.GONE);
            btnFullScreen.setVisibility(View.GONE);
            bottomFragment.setMonitorRecord(false);
            bottomFragment.setMonitorSnapshotEnabled(false);
            return ;
        }
        //获取当前设备
        String devId = devices[multiWinLayout2.getSelectedId()].getDeviceSn();
        boolean multiLensTwoSensor = PreferenceStore.getInstance(this).getBoolean("MultiLensTwoSensor"
                + devId, false);
        boolean multiLensThreeSensor = PreferenceStore.getInstance(this).getBoolean("MultiLensThreeSensor"
                + devId, false);
        boolean supportScaleTwo = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens"
                + devId, false);
        boolean supportScaleThree = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens"
                + devId, false);

        // With no scale flag the zoom bars stay hidden. The lens button and full-screen button
        // stay visible only when this channel is flagged as single picture-in-picture.
        if (!supportScaleTwo && !supportScaleThree) {
            horizontalScaleBar.setVisibility(View.GONE);
            LogUtils2.logWarn("tag1", "2 sbVideoScale.setVisibility(GONE);");
            seekBarVerticalScale.setVisibility(View.GONE);
            if (!PreferenceStore.getInstance(this).getBoolean(
                            "is_single_pip" + devices[multiWinLayout2.getSelectedId()].getDeviceSn() +
                                    devices[multiWinLayout2.getSelectedId()].getChannel(), false)) {
                extraLensView.setVisibility(View.GONE);
                btnFullScreen.setVisibility(View.GONE);
            }
        } else {
            //设置镜头数量
            if (!multiLensTwoSensor && !supportScaleTwo){ // 3个镜头
                playerManager.setLensCount(3);
            } else { // 两个镜头
                playerManager.setLensCount(2);
            }
            // cloudController可能为null
            if (cloudController != null) {
                cloudController.setDevId(devId);
            }

            String[] extraItem = new String[]{
                    FunSDK.TS("TR_Near_Focus"),//近焦
                    FunSDK.TS("TR_Far_Focus"),//远焦
                    FunSDK.TS("TR_Close_PIP")//关闭
            };

            // These values run parallel to extraItem, one value per label. -1 is the entry that
            // closes picture-in-picture.
            Integer[] extraValue = new Integer[]{
                    0, 1, -1//近焦 0, 远焦 1, 关闭 -1
            };

            // A cached max of N gives N-1 segments, for example 8 gives 7. A value of 0 means
            // nothing is cached, so the defaults are used.
            int max = PreferenceStore.getInstance(this).getInt("sensor_max_time" + devId, 0);

            //缩放条都未显示时设置分段数
            if (horizontalScaleBar.getVisibility() != View.VISIBLE && seekBarVerticalScale.getVisibility() != View.VISIBLE) {
                //有缓存的配置就用，没有就用默认值
                if (max > 0) {
                    horizontalScaleBar.setSubCount(max - 1);
                    seekBarVerticalScale.setSubCount(max - 1);
                } else {
                    horizontalScaleBar.setSubCount(7);//设置分割段数（滑动条）
                    seekBarVerticalScale.setSubCount(7);
                }
            }

            playerManager.setZoomMax(18);

            // 三个镜头
            if (playerManager.getLensCount() == 3) {
                extraItem = new String[]{
                        FunSDK.TS("TR_Near_Focus"),//近焦
                        FunSDK.TS("TR_Middle_Focus"),//中焦
                        FunSDK.TS("TR_Far_Focus"),//远焦
                        FunSDK.TS("TR_Close_PIP")//关闭
                };

                extraValue = new Integer[]{
                        0, 1, 2, -1
                };

                if (horizontalScaleBar.getVisibility() != View.VISIBLE
                        && seekBarVerticalScale.getVisibility() != View.VISIBLE) {

                    if (max > 0) {
                        horizontalScaleBar.setSubCount(max -1);
                        seekBarVerticalScale.setSubCount(max -1);
                    } else {
                        // The three-lens default is 19 segments, where two lenses get 7. A cached
                        // max still overrides it.
                        horizontalScaleBar.setSubCount(19);//设置分割段数（滑动条）
                        seekBarVerticalScale.setSubCount(19);
                    }
                }
            }

            //设置镜头选择列表，使用暗色模式
            extraSpinner.setIsDarkMode(true);
            extraSpinner.initData(extraItem, extraValue, R.layout.adapter_extra_sensor_item);
            // Landscape uses the vertical bar. In portrait the horizontal bar stays hidden while
            // the VR image view is showing.
            if (isLandscape){
                seekBarVerticalScale.setVisibility(View.VISIBLE);
            } else {
                if (vrImageView.getVisibility() != View.VISIBLE) {
                    horizontalScaleBar.setVisibility(View.VISIBLE);
                }
            }
            int model = devices[multiWinLayout2.getSelectedId()].getLensMode();
            // Lens controls, recording and split snapshots are offered only in lens mode 0 on a
            // non-fish-eye lens.
            if (model == 0 && !isFishEyeLensType()) {
                extraLensView.setVisibility(View.VISIBLE);
                btnFullScreen.setVisibility(View.VISIBLE);

                // 设置是否可以录像
                bottomFragment.setMonitorRecord(true);

                // 设置是否可以分屏抓图
                if (FunSDK.GetDevAbility(devices[multiWinLayout2.getSelectedId()].getDeviceSn(), "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                    bottomFragment.setMonitorSnapshotEnabled(true);
                } else {
                    bottomFragment.setMonitorSnapshotEnabled(false);
                }
            } else {
                extraLensView.setVisibility(View.GONE);//图像设置
                btnFullScreen.setVisibility(View.GONE);
                bottomFragment.setMonitorRecord(false);
                bottomFragment.setMonitorSnapshotEnabled(false);
            }
            // Bind runs after the lens count and zoom max are set, so the manager starts with this
            // device's settings.
            playerManager.bind(devId, model, -1);
        }
    }

    //显示镜头切换面板
    public final void showExtraLayout() {
        if (playerManager.getLensCount() > 0 && !isFishEyeLensType()) {
            if (extraPanel.getVisibility() == View.VISIBLE){
                showLoading();
            }
            // Resets zoom to the current horizontal bar progress before the panel opens.
            playerManager.setZoom(deviceIds[multiWinLayout2.getSelectedId()], 0, horizontalScaleBar.getProgress(), -1, 2);

            extraLensView.setVisibility(View.VISIBLE);
            extraLensView.setImageResource(R.drawable.icon_normal_mode);
            setViewVisibility2(R.id.fl_extra_layout, View.VISIBLE);
            adjustLayoutMargins();
            // 切换底部
            btnAudio.setVisibility(View.GONE);
            btnAlarmMain.setVisibility(View.GONE);
            // -1 means no lens is selected yet, so the spinner falls back to the first entry, near
            // focus.
            if (playerManager.getSelectedLens() != -1){
                extraSpinner.setValue(playerManager.getSelectedLens());
            } else {
                extraSpinner.setValue(0);
            }
            cloudController.reset();
            cloudController.setScaleEnabled(true);
            cloudController.setMoveEnabled(true);
            btnFullScreen.setBtnValue(1);
            // Page index 1 marks the lens panel. updateTime sets 2 for the split view, and
            // toggleLayoutMode resets it to 0.
            currentPageIndex = 1;
            // set indicate dot
            if (getVisibilityById(R.id.view_cover) != View.VISIBLE) {
                bottomFragment.setIndicatorVisible(true);
            }
            bottomFragment.setMonitorPreviewSize(3, true);
            bottomFragment.setSensorSelection(extraSpinner.getSelectedValue());
        }
    }

    @Override
    public void showNumberPickDialog(int selectPosition, int valueArrayId, boolean setIcon) {
        // The isAdded check stops the same fragment being shown twice. Data is set only after
        // show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setData(selectPosition, valueArrayId, setIcon);
        }
    }

    @Override
    public void clearRecords() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    public final void handleDoorLockConfig(String deviceId, int deviceType, SystemFunctionBean systemFunctionBean) {
        // Without the door-lock ability the page opens in the not-added state.
        if (systemFunctionBean != null && systemFunctionBean.OtherFunction != null &&
                systemFunctionBean.OtherFunction.SupportDoorLock) {
            // A device that is itself a door lock is recorded as added with its own ID, and no
            // query is made.
            if (AbilityChecker.isDoorLockType(devTypes[multiWinLayout2.getSelectedId()])) {
                DoorLockAdded doorLockAdded = new DoorLockAdded();
                doorLockAdded.ADD = true;
                doorLockAdded.DoorLockID = new ArrayList<>();
                doorLockAdded.DoorLockID.add(deviceId);
                doorLockMap.put(deviceId, doorLockAdded);
                showDoorLockPage(deviceId, deviceType, true);
            } else {
                DoorLockAdded doorLockAdded = doorLockMap.get(deviceId);
                if (doorLockAdded != null) {
                    if (doorLockAdded.ADD) {
                        showDoorLockPage(deviceId, deviceType, true);
                    } else {
                        showDoorLockPage(deviceId, deviceType, false);
                    }
                } else {
                    getHelper().show();
                    FunSDK.DevGetConfigByJson(registerFunSdk(), deviceId, "Consumer.IsDoorLockAdded", 1024 * 8, -1, 8000, 0);
                }
            }
        } else {
            showDoorLockPage(deviceId, deviceType, false);
        }
    }

    public final boolean isChannelEmpty(int currentSelectedIndex) {
        // An empty ID means the channel has no device. A toast is shown, and in portrait the
        // windows are set up again for the current selection.
        boolean isEmpty = TextUtils.isEmpty(deviceIds[currentSelectedIndex]);
        if (isEmpty) {
            ActivityHolder.showToast(FunSDK.TS("Current_channel_not_available"));
            if (!isLandscape) {
                setupWindows(multiWinLayout2.getSelectedId());
            }
        }
        return isEmpty;
    }

    public void switchToNormalMode() {
        isNormalMode = true;
        extraLensView.setImageResource(R.drawable.icon_normal_mode);
        // Lens mode 3 is the normal mode, unlike mode 0, where updateScaleControls offers lens
        // controls.
        devices[multiWinLayout2.getSelectedId()].setLensMode(3);
        arcProgress.setVisibility(View.GONE);

        if (bottomFragment != null) {
            bottomFragment.setMonitorPreviewSize(0x10, true);
        }
    }

    public final void refreshDeviceConfig(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        try {
            // The first call for a device only requests SystemFunction, tagged with
            // deviceId.hashCode() so the reply can be matched. Later calls use the cached bean.
            if (!systemFunctionMap.containsKey(deviceId)) {
                FunSDK.DevGetConfigByJson(registerFunSdk(), deviceId, "SystemFunction", 1024, -1, 8000, deviceId.hashCode());
            } else {
                SystemFunctionBean systemFunctionBean = systemFunctionMap.get(deviceId);
                if (systemFunctionBean != null) {
                    // These run in order, and updateScaleControls comes after
                    // saveVoiceReplySupport.
                    handleDoorLockConfig(deviceId, devTypes[multiWinLayout2.getSelectedId()], systemFunctionBean);
                    requestLowLuxConfig(deviceId, systemFunctionBean);
                    requestAppBindFlag(deviceId, systemFunctionBean);
                    registerListeners();
                    saveVoiceReplySupport(systemFunctionBean);
                    updateScaleControls();
                    updateIntelliAlarm(deviceId, systemFunctionBean);
                }
            }
            // Runs on both paths. Any exception is only printed, so a failure in one step skips
            // the steps after it.
            onWindowSelected(multiWinLayout2.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean canStartTalk() {
        // Returns false when the device has neither a talk type nor the two-way talk ability.
        // Otherwise talk is allowed if the bottom talk control is enabled or the PTZ button value
        // is 1.
        return !AbilityChecker.canTalk(MonitorActivity.this, getDevId(), AbilityChecker.supportTalkType(devTypes[multiWinLayout2.getSelectedId()])
                    || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0) ? false : bottomFragment.isTalkActive() || btnPtz.getBtnValue() == 1;
    }

    public final void toggleLayoutMode() {
        // With only one channel there is no grid to switch to.
        if (deviceIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Finds the selected device's index among the channels so it stays in view after the
        // switch. Falls back to 0 if no index matches.
        int position = 0;
        for (int i = 0; i < deviceIds.length; i++) {
            if (deviceIds[i] != null && deviceIds[i].equals(devices[multiWinLayout2.getSelectedId()].getDeviceSn())) {
                position = i;
                break;
            }
        }

        // The fish-eye view, the audio players and the playback state are torn down before the
        // window count changes.
        containerLayout.removeView(fishEyeView);
        releaseAudioPlayers();
        resetPlayState();

        // Toggles between 1 and 4 windows. The tip toast is shown only the first time the grid is
        // entered.
        if (displayMode == 1){
            if (PreferenceStore.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                PreferenceStore.getInstance(this).putBoolean("trans_tip", false);
            }
            displayMode = 4;
            animator.showAll();
            bottomFragment.hideBottomPanel();
            bottomFragment.setMonitorRecord(false);
            bottomFragment.setMonitorSnapshotEnabled(false);
            if (this.showStatusText) {
                this.statusText.setVisibility(View.GONE);
            }
            if (cloudIcon.getVisibility() == View.VISIBLE) {
                cloudIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }

            // Entering the grid closes picture-in-picture and resets the page index.
            if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                stopPipMode();
                currentPageIndex = 0;
            }
        } else {
            if (this.showStatusText) {
                this.statusText.setVisibility(View.VISIBLE);
            }
            displayMode = 1;
            animator.showAll();
            // The panoramic PTZ icon and view come back only if the device supports panoramic PTZ
            // and is online.
            if (PreferenceStore.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)
                    && DataCenter.getInstance().isDeviceOnline(getDevId())) {
                cloudIcon.setVisibility(View.VISIBLE);
            } else {
                cloudIcon.setVisibility(View.GONE);
            }

            if (PreferenceStore.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)
                    && DataCenter.getInstance().isDeviceOnline(getDevId())) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }
        // The view count is set before initWindows, so the windows are built for the new grid
        // size.
        multiWinLayout2.setViewCount(displayMode);
        setupWindows(position);
        if (!isLandscape) {
            setupWindows(multiWinLayout2.getSelectedId());
        }
        for (VideoPlayFragment device : devices) {
            if (displayMode == 4) {
                device.setSingleWindow(false);
            } else {
                device.setSingleWindow(true);
            }
        }
        createFishEyeView();
        updateOtherDeviceButtons(-1);

        if (isLandscape) {
            enterFullscreen();
        }

        bottomFragment.setDeviceId(devices[multiWinLayout2.getSelectedId()].getDeviceSn());
        updateLiveLayout();
        updateTitleBarPermissions(multiWinLayout2.getSelectedId());
        onWindowSelected(multiWinLayout2.getSelectedId());

    }

    @Override
    public void attachPreview(ViewGroup group, boolean show) {
        cbMonitorMode.setChecked(show);
        attachPreview(devices[multiWinLayout2.getSelectedId()], group, show, this, this);
    }

    /** The window's extra panel (its light's) into group, or out of it (a base station's channel too). */
    public static void attachPreview(VideoPlayFragment device, ViewGroup group, boolean show, MonitorStateListener stateListener, ConfigListener resultListener) {
        // A null group or an unchecked mode detaches the preview helper.
        if (group == null || !show) {
            if (device.getExtraController() != null) {
                device.getExtraController().detach();
            }
            return;
        }
        if (device.getExtraController() != null) {
            device.getExtraController().setStateListener(stateListener);
            device.getExtraController().setResultListener(resultListener);
            device.getExtraController().attach(group, null);
            device.getExtraController().setEnable(false);
        } else {
            LogUtils2.logInfo(CLASS_NAME, "当前设备没有拓展功能");
        }
    }

    @Override
    public void onZoomChanged(String deviceId, float scaleValue, boolean converted) {
        // Acts once per pending request. The flag is cleared, so later progress events do nothing.
        if (pendingProgress) {
            getHelper().dismiss();
            if (converted) {
                switchStream();
            }
            pendingProgress = false;
        }
    }

    //请求低照度模式配置
    public final void requestLowLuxConfig(String deviceId, SystemFunctionBean systemFunctionBean) {
        // OtherFunction is read without a null check here, unlike in handleDoorLockConfig.
        if (systemFunctionBean != null &&
                systemFunctionBean.OtherFunction.SupportLowLuxMode) {
            FunSDK.DevGetConfigByJson(registerFunSdk(), deviceId, "Camera.ParamEx", 1024, -1, 8000, 0);
        }
    }

    public final boolean hasAnyLensMode(String deviceId, int channelId) {
        return PreferenceStore.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + channelId, false)
                || PreferenceStore.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + channelId, false)
                || PreferenceStore.getInstance(this).getBoolean("is_single_pip" + deviceId + channelId, false)
                || PreferenceStore.getInstance(this).getBoolean("is_two_lens_view" + deviceId + channelId, false);
    }

    /**
     * The selected window's player is stopped rather than released, while the others are released.
     * Every non-null slot is then cleared.
     */
    public final void releaseAudioPlayers() {
        if (audioPlayers == null) {
            return;
        }
        for (int i = 0; i < audioPlayers.length; i++) {
            if (audioPlayers[i] != null) {
                if (i != multiWinLayout2.getSelectedId()) {
                    audioPlayers[i].release();
                } else {
                    audioPlayers[i].stop();
                }
                audioPlayers[i] = null;
            }
        }
    }

    @Override
    public boolean isFullScreen() {
        // Checks the bounds first, so a selection past the end of devices returns false.
        return devices != null && multiWinLayout2.getSelectedId() < devices.length
                && devices[multiWinLayout2.getSelectedId()].getPlayState() == 0;
    }

    //隐藏遮罩并显示镜头切换面板
    @Override
    public void hideControls() {
        viewOverlay.setVisibility(View.GONE);
        coverIcon.setVisibility(View.GONE);
        setViewVisibility2(R.id.view_cover, View.GONE);
        // Switches to the currently selected lens before the panel opens.
        playerManager.switchLens(deviceIds[multiWinLayout2.getSelectedId()],
                playerManager.getSelectedLens(), 1, -1);
        showExtraLayout();
    }

    //设置看家看护相关控件
    public final void updateIntelliAlarm(String deviceId, SystemFunctionBean systemFunctionBean) {
        // Only the device in the selected window updates these controls. Replies for other devices
        // are ignored.
        if (deviceId.equals(deviceIds[multiWinLayout2.getSelectedId()]) ) {
            if (DataCenter.getInstance().isDeviceOnline(deviceId)
                    && systemFunctionBean.AlarmFunction.ManuIntellAlertAlarm) {
                // The alarm config is fetched only once. The cached bean supplies the alarm
                // duration.
                if (alarmBean == null) {
                    // 获取看家看护的配置
                    FunSDK.DevGetConfigByJson(registerFunSdk(), deviceId, "Alarm.IntellAlertAlarm",
                            1024, -1, 8000, 0);
                }
                audioCheckBox.setVisibility(View.VISIBLE);
                audioCheckBox.setChecked(false);
                btnLock.setVisibility(View.VISIBLE);
                // The dialog is created once and kept hidden until an alarm session starts.
                if (intelliAlarmDialog == null) {
                    intelliAlarmDialog = new IntelliAlarmDialog(this);
                    intelliAlarmDialog.setCancelable(false).setOnCloseClickListener(view -> resetTalkUi(view));
                    intelliAlarmDialog.hide();
                }
            } else {
                audioCheckBox.setVisibility(View.GONE);
                btnLock.setVisibility(View.GONE);
            }
        }
    }

    public final boolean isFishEyeEnabled(String deviceId, int channelId) {
        return PreferenceStore.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + channelId, false)
                || PreferenceStore.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + channelId, false);
    }

    public final void startAlarmSession() {
        sendIntelliAlarmCmd(true);
        // The default is 10 s. With a config, Duration is in seconds, so 30 gives 30000 ms.
        int duration = 10000;
        if (alarmBean != null) {
            duration = alarmBean.Duration * 1000;
        }
        intelliAlarmDialog.show();
        // After the duration the alarm is switched off and the dialog and controls are reset on
        // the main looper.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forwardAlarmCmd(MonitorActivity.this, false);
                getPlayerInfo(MonitorActivity.this).hide();
                getAudioCheckBox(MonitorActivity.this).setChecked(false);
                getBtnTalk(MonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        btnLock.setBtnValue(1);
    }

    //保存是否支持快捷回复
    public final void saveVoiceReplySupport(SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null) {
            PreferenceStore.getInstance(this).putBoolean("SUPPORT_VOICE_REPLY" + deviceIds[multiWinLayout2.getSelectedId()],
                    systemFunctionBean.OtherFunction.SupportQuickReply);
        }
    }

    public final boolean isExtraPanelAvailable() {
        return getVisibilityById(R.id.fl_extra_layout) == View.VISIBLE || extraPanel.getVisibility() == View.VISIBLE;
    }

    //发送看家看护开关命令
    public final void sendIntelliAlarmCmd(boolean status) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // The msg field carries 0x00000001 to switch the manual alarm on and 0x00000000 to
            // switch it off.
            jsonObject.put("SessionId", "0x000001");
            org.json.JSONObject opRemoteCtrl = new org.json.JSONObject();
            opRemoteCtrl.put("Type", "ManuIntelAlarm");
            if (status) {
                opRemoteCtrl.put("msg", "0x00000001");
            } else {
                opRemoteCtrl.put("msg", "0x00000000");
            }
            opRemoteCtrl.put("P1", "0x0");
            opRemoteCtrl.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", opRemoteCtrl);
            jsonObject.put("Name", "OPRemoteCtrl");
            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1000 * 4, "OPRemoteCtrl", -1,
                    1024 * 4, jsonObject.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 切换到分屏布局
    @Override
    public void updateTime() {
        // Switches to the split layout only when lenses exist. The page index and tab are set in
        // either case.
        if (playerManager.getLensCount() > 0) {
            if (getVisibilityById(R.id.fl_extra_layout) == View.VISIBLE){
                stopPipMode();
            }
            // Zoom is reset and lens 0 is selected before the split view is shown.
            playerManager.setZoom(deviceIds[multiWinLayout2.getSelectedId()], 0, horizontalScaleBar.getProgress(), -1, 2);
            playerManager.switchLens(deviceIds[multiWinLayout2.getSelectedId()],
                    0, 1, -1);
            // Rotation, PTZ and double-click are turned off while the split view is shown.
            orientationHelper.setEnabled(this,false);
            multiWinLayout2.setSupportPTZ(false);
            multiWinLayout2.setSupportDoubleClick(false);
            extraPanel.setVisibility(View.VISIBLE);
            updateLiveLayout();
            currentWindow.refreshWindow();
            int screenWidth = AppUtils.getScreenWidth(this);
            int screenHeight = AppUtils.getScreenHeight(this);
            devices[multiWinLayout2.getSelectedId()].applyZoomRect(16f / 9f, 1, screenWidth, screenHeight);

            // 按 16:9 计算窗口高度
            int windowHeight = (int) (baseWindowWidth / (16f / 9f));

            // 设置窗口高度
            windowLayoutParams.height = windowHeight * 2;

            // 更新布局
            updateLiveLayout();

            // 更新UI状态
            btnAudio.setVisibility(View.GONE);
            btnAlarmMain.setVisibility(View.GONE);
            fullImage.setVisibility(View.GONE);
        }
        currentPageIndex = 2;
        bottomFragment.setMonitorPreviewSize(15, true);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);

        setContentView(R.layout.activity_monitor);
        // Keeps the live view usable from the lock screen and stops the screen from sleeping while
        // video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // initData must run before the null check below, because it is what fills deviceIds (and
        // looks up the views, once: a second lookup would add the bottom fragment twice);
        // calcWindowScale runs first too, so it must tolerate a null deviceIds.
        initData();
        calcWindowScale();
        // Returning here happens before the receiver and rotation observer are created, so an
        // early finish leaves nothing registered that would later need to be unregistered.
        if (deviceIds == null) { // 参数错误,finish
            finish();
            return;
        }
        setupWindows(0);
        createFishEyeView();
        new EventLogBuilder(EventType.INTO_PAGE_MONITOR).send();
        EventDispatcher.getInstance().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectionReceiver = new NetworkReceiver();

        // From API 33 a runtime receiver must declare whether it is exported. The connectivity
        // broadcast comes from the system, so the exported flag is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.connectionReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.connectionReceiver, intentFilter);
        }
        settingsObserver = new RotationObserver(handler);

        wmParams = getWindow().getAttributes();

        // Setup runs with both flags false on a fresh start. A layout switch or state restore
        // skips starting playback and only shows the VR image view.
        if (!switchingLayout && !restoringState) {
            playStarted = true;
            // A non-zero first review handle goes straight to the light controls. Otherwise the
            // first audio player is asked to wake the device, and only if that player exists.
            if (reviewHandles != null && reviewHandles[0] != 0) {
                resetMonitorState();
            } else if (audioPlayers != null && audioPlayers.length > 0 && audioPlayers[0] != null) {
                audioPlayers[0].requestWakeUp(wakeUpCallBack);
            }
            // Cleared so the handles decide the start path only once per setup.
            reviewHandles = null;
        } else {
            vrImageView.setVisibility(View.VISIBLE);
        }
        setStatusBarEnabled(false);
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.video_color));
        applyStatusBarWhite();
        StatusBarHelper.addStatusBarPadding(getContext(),findViewById(android.R.id.content));
        // Both flags are reset only after every step above has read them, so the next setup is
        // treated as a fresh start.
        if (restoringState || switchingLayout) {
            restoringState = false;
            switchingLayout = false;
        }
    }

    /**
     * Releases every player and resets abilities for the matching device ids. deviceIds must be at
     * least as long as audioPlayers. Any exception ends the remaining steps, so the door-lock map
     * and panorama device may be left unchanged.
     */
    public final void resetPlayers() {
        try {
            if (displayMode == 1) {
                String[] ids = new String[audioPlayers.length];
                for (int i = 0; i < audioPlayers.length; i++) {
                    audioPlayers[i].release();
                    ids[i] = deviceIds[i];
                }
                AbilityChecker.resetAbilities(ids);
                // The sleep request goes to the player of the selected window. Orientation is
                // locked and the first player attached only when that request returns true.
                if (audioPlayers[multiWinLayout.getSelectedId()].requestSleep(sleepCallBack)) {
                    orientationHelper.setOrientationLocked(this, true);
                    audioPlayers[0].attach(this);
                }
            } else {
                String[] ids = new String[audioPlayers.length];
                for (int i = 0; i < audioPlayers.length; i++) {
                    audioPlayers[i].release();
                    ids[i] = deviceIds[i];
                }
                AbilityChecker.resetAbilities(ids);
                resetMonitorState();
            }
            // Door-lock abilities are tied to the players just released, so the cached entries are
            // dropped with them.
            doorLockMap.clear();//清除门锁能力
            if(cloudIcon.getVisibility() == View.VISIBLE){
                panoramaPresenter.setDeviceId(deviceIds[multiWinLayout.getSelectedId()]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only play modes 0 and 1 count as single-window. Every other value, including negative ones,
     * returns false.
     */
    public final boolean isSingleWindowMode() {
        int mode = playMode;
        if (mode == 0 || mode == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the stream type for one view and keeps the two quality buttons in step with it.
     * Button value 1 always goes with stream type 0, and value 0 with stream type 1. The buttons
     * change only when the view belongs to the selected device. Stream type 0 is chosen only in
     * single-window layout.
     */
    public final void updateDeviceButtons(VideoPlayFragment liveView) {
        if (liveView == null) {
            return;
        }
        String deviceId = liveView.getDeviceSn();
        int channelNum = liveView.getChannelNo();

        boolean isSelected = com.lib.sdk.bean.StringUtils.contrast(deviceIds[multiWinLayout.getSelectedId()],deviceId);

        // Without a per-device map the type comes from resolveStreamType. With a map, a device
        // that has no entry counts as false and gets stream type 1.
        if (streamHdMap == null) {
            if (getStreamType(deviceId, channelNum,liveView.getChannel()) == 0&& multiWinLayout.isSingleWindow()) {
                if (isSelected) {
                    btnAudio.setBtnValue(1);
                    btnAlarmMain.setBtnValue(1);
                }
                liveView.setStreamType(0);
            } else {
                if (isSelected) {
                    btnAudio.setBtnValue(0);
                    btnAlarmMain.setBtnValue(0);
                }
                liveView.setStreamType(1);
            }
        } else {
            Boolean streamType = streamHdMap.get(deviceId);

            if ((streamType == null ? false : streamType) && multiWinLayout.isSingleWindow()) {
                if (isSelected) {
                    btnAudio.setBtnValue(1);
                    btnAlarmMain.setBtnValue(1);
                }
                liveView.setStreamType(0);
            } else {
                if (isSelected) {
                    btnAudio.setBtnValue(0);
                    btnAlarmMain.setBtnValue(0);
                }
                liveView.setStreamType(1);
            }
        }
    }

    /** The window's light panel, made from its device's light abilities (a base station's channel too). */
    public static void setLightBulb(Context context, VideoPlayFragment lv) {
        // Light abilities are checked in a fixed order and the first match wins:
        // double light bulb, double-light box camera, music light, box camera bulb,
        // then plain white light. Only the first four store a preference flag. The
        // basic white-light flag is written for all of them.
        if (FunSDK.GetDevAbility(lv.getDeviceSn(), "OtherFunction/SupportCameraWhiteLight") > 0) {
            LogUtils2.logInfo(CLASS_NAME, "支持基础白光灯");
            PreferenceStore.getInstance(context.getApplicationContext()).putInt(lv.getDeviceSn() + "_WhiteLight", 1);
            if (FunSDK.GetDevAbility(lv.getDeviceSn(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                LogUtils2.logInfo(CLASS_NAME, "支持双光      " + lv.getDeviceSn());
                PreferenceStore.getInstance(context.getApplicationContext()).putInt(lv.getDeviceSn() + "_support_double_light", 1);
                lv.setLightBulb(new DoubleLightCallback(context, lv.getDeviceSn()));
            } else if (FunSDK.GetDevAbility(lv.getDeviceSn(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                LogUtils2.logInfo(CLASS_NAME, "支持双光枪机   " + lv.getDeviceSn());
                PreferenceStore.getInstance(context.getApplicationContext()).putInt(lv.getDeviceSn() + "SupportDoubleLightBoxCamera", 1);
                lv.setLightBulb(new BoxCameraLightCallback(context, lv.getDeviceSn()));
            } else if (FunSDK.GetDevAbility(lv.getDeviceSn(), "OtherFunction/SupportMusicLightBulb") > 0) {
                LogUtils2.logInfo(CLASS_NAME, "支持音乐灯     " + lv.getDeviceSn());
                PreferenceStore.getInstance(context.getApplicationContext()).putInt(lv.getDeviceSn() + "support_music_light", 1);
                lv.setLightBulb(new MusicLightCallback(context, lv.getDeviceSn()));
            } else if (FunSDK.GetDevAbility(lv.getDeviceSn(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                LogUtils2.logInfo(CLASS_NAME, "支持庭院双光灯     " + lv.getDeviceSn());
                PreferenceStore.getInstance(context.getApplicationContext()).putInt(lv.getDeviceSn() + "SupportBoxCameraBulb", 1);
                lv.setLightBulb(new BoxCameraBulbCallback(context, lv.getDeviceSn()));
            } else {
                LogUtils2.logInfo(CLASS_NAME, "支持白光灯     " + lv.getDeviceSn());
                lv.setLightBulb(new WhiteLightCallback(context, lv.getDeviceSn()));
            }
        } else if (FunSDK.GetDevAbility(lv.getDeviceSn(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0
                || FunSDK.GetDevAbility(lv.getDeviceSn(), "AlarmFunction/IntellAlertAlarm") > 0
                || FunSDK.GetDevAbility(lv.getDeviceSn(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
            // 支持低功耗设备灯光能力的
            // 支持单品智能警戒
            // 支持庭院灯照明开关
            LogUtils2.logInfo(CLASS_NAME, "支持低功耗设备灯光能力 / " + "支持单品智能警戒 / " + "庭院灯照明开关" + "   " + lv.getDeviceSn());
            lv.setLightBulb(new WhiteLightCallback(context, lv.getDeviceSn(), false));
        }
    }

    @Override
    public void onDataReceived(MsgContent msgContent) {
        // The fish-eye branch only refreshes the fish-eye UI. Every per-device check below runs
        // only when audioEnabled is false.
        animator.showAll();
        if (audioEnabled) {
            if (currentPlayer.isFishEyeMode()) {//已开启鱼眼
                fishEyeView.showFish360Panel();
            } else if(currentPlayer.isFlatMode()){
                fishEyeView.hideFishControls();
            }
            refreshPlaybackFishEyeView();
        } else {
            for (VideoPlayFragment lv : devices) {
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(lv.getDeviceSn());
                // 若确认弱类型密码,支持重置提示
                if (msgContent.sender == lv.getPlayHandle()
                        && !NameValidator.checkPassword(this, FunSDK.DevGetLocalPwd(lv.getDeviceSn()), false)
                        && NameValidator.needsPasswordPrompt(this, lv.getDeviceSn())
                        && info != null && !info.isSharedDev() && lv.isPlaying()
                        && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(lv.getDeviceSn()))) {
                    lv.stopPlay();
                    CommonDialogs.showSetPasswordDialog(this, info, new DevicePasswordCallback() {
                        @Override
                        public void onPasswordSet(String odPsw, String nwPsw) {
                            forwardPasswordChange(MonitorActivity.this,odPsw,nwPsw);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lv.resetExitPrompt();
                        }
                    });
                }

                // Touch is set for every view on every message, not only the sender. Display mode
                // 4 disables it.
                if (displayMode == 4) {
                    lv.setTouchEnabled(false);
                } else {
                    lv.setTouchEnabled(true);
                }

                // Everything below touches only the view whose player handle sent the message.
                if (msgContent.sender == lv.getPlayHandle()) {

                    queryDeviceOemId(lv.getDeviceSn());

                    setLightBulb(this, lv);
                    if (displayMode == 1) {
                        fishEyeView.setFishShow(lv.getDeviceSn(),lv.getChannel()); //传送当前鱼眼的通道
                        // The cloud tip appears only in split mode 0 and only when play is not
                        // allowed for the device. The tip view that matches the screen mode shows
                        // for 10 × 1000 = 10000 ms, and the other is hidden.
                        if (splitMode == 0) {
                            if (!BriveZoManager.getInstance().isPlayAllowed(lv.getDeviceSn())) {
                                if (isFullScreen) {
                                    if (btnAlarmMain.getBtnValue() == 1) {
                                        secondTipView.showFor(10 * 1000L);
                                        tipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        secondTipView.setVisibility(View.GONE);
                                    }
                                } else {// 非全屏
                                    if (btnAudio.getBtnValue() == 1) {
                                        tipView.showFor(10 * 1000L);
                                        secondTipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        secondTipView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            tipView.setVisibility(View.GONE);
                            secondTipView.setVisibility(View.GONE);
                        }
                    }
                    // 查询鱼眼能力
                    int hasPlat = PreferenceStore.getInstance(getApplication()).getInt(lv.getDeviceSn() + "_LedAbility", 0);
                    // 0 means the fish-eye ability has not been queried yet, so the query is sent.
                    // 1 means it is supported. Any other stored value does nothing here.
                    if (hasPlat == 0) {// 还未查询过鱼眼模式
                        FunSDK.DevCmdGeneral(registerFunSdk(), lv.getDeviceSn(),
                                1360, "FishEyePlatform",
                                1024, 8000, HandleConfigData.getSendData("FishEyePlatform",
                                        "0x01", null).getBytes(), 0, lv.getPlayHandle());
                    } else if (hasPlat == 1) {// 有鱼眼模式
                        LogUtils2.logInfo(CLASS_NAME, "支持鱼眼灯泡");
                        initPlayer(lv);
                    }

                    updateOtherDeviceButtons(-1);
                    updateLiveLayout();
                    FunSDK.DevGetConfigByJson(registerFunSdk(), lv.getDeviceSn(), "SystemInfo", 1024,
                            -1, 8000, lv.getPlayHandle());
                    // Sound follows the mute button of the current screen mode: btnExtra when full
                    // screen, btnMute otherwise. It is left alone while the intercom is on.
                    if (devices[multiWinLayout.getSelectedId()].equals(lv)) {// 选中的窗口
                        if (!canStartTalk()) {
                            if ((isFullScreen ? btnExtra.getBtnValue() : btnMute.getBtnValue()) == 0) {
                                lv.turnSoundOff();
                            } else {
                                lv.turnSoundOn();
                            }

                        }
                        if (lv.getMediaType() == 0) {
                            if (lv.isHighResolution()) {
                                btnAudio.setSelectedBg(R.drawable.uhd);
                                btnAlarmMain.setSelectedBg(R.drawable.uhd);
                            } else {
                                btnAudio.setSelectedBg(R.drawable.hd);
                                btnAlarmMain.setSelectedBg(R.drawable.hd);
                            }
                            // The button values are written only when they differ, so an unchanged
                            // state does not trigger another update.
                            if (btnAudio.getBtnValue() != 1 || btnAlarmMain.getBtnValue() != 1) {
                                btnAudio.setBtnValue(1);
                                btnAlarmMain.setBtnValue(1);
                            }
                        } else if (lv.getMediaType() == 1) {
                            if (btnAudio.getBtnValue() != 0 || btnAlarmMain.getBtnValue() != 0) {
                                btnAudio.setBtnValue(0);
                                btnAlarmMain.setBtnValue(0);
                            }
                        }

                    }
                    if (AbilityChecker.isKitDevice(DataCenter.getInstance().getDeviceType(lv.getDeviceSn()))) {
                        lv.setFrameRateEnabled(true);
                        lv.setTalkMode(1);
                    }

                    if (audioPlayers != null && audioPlayers.length > 0 && audioPlayers[0] != null) {
                        audioPlayers[0].setStateListener(alarmListener);
                        audioPlayers[0].startCheck();
                    }
                    // 选择数据源
                    sourceSelected = selectWindowSource(lv.getDeviceSn(),lv);
                    // The linkage prompt shows only for a device flagged as newly added by Wi-Fi
                    // that has a positive dual-sensor PTZ locate ability. Both dialog buttons
                    // clear the flag, so the prompt appears at most once per flag.
                    if (PreferenceStore.getInstance(this).getBoolean("is_wifi_added" + lv.getDeviceSn(), false)
                            && !(FunSDK.GetDevAbility(lv.getDeviceSn(),"OtherFunction/SupportGunBallTwoSensorPtzLocate") <= 0)) {// 支持双目定位
                        CommonDialogs.showCustomButtonsDialog(this, FunSDK.TS("TR_Camera_linkage_tips"), FunSDK.TS("later_on"),
                                FunSDK.TS("ok"), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PreferenceStore.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + lv.getDeviceSn(), false);
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PreferenceStore.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + lv.getDeviceSn(), false);
                                        DataCenter.getInstance().setCurrentDevId(lv.getDeviceSn());
                                        startActivity(new Intent(MonitorActivity.this, CameraLinkInitActivity.class));
                                    }
                                });
                    }
                }
            }
            // Runs once after the loop, for the selected window, whichever device sent the
            // message.
            refreshDeviceConfig(deviceIds[multiWinLayout.getSelectedId()]);
            if (displayMode == 1) {
                // The cloud icon is only ever made visible here, for own devices with the
                // panoramic PTZ flag. It is never hidden in this method.
                if (PreferenceStore.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(),false) && !DataCenter.getInstance().isSharedDevice( getDevId())){
                    cloudIcon.setVisibility(View.VISIBLE);
                }
                panoramaPresenter.setDeviceId(deviceIds[multiWinLayout.getSelectedId()]);
                restoreMultiLensView();
            }

            UpgradeChecker.getInstance().checkUpgrade(this);
        }
        // The stored flag defaults to true, so the guide shows on first use and is then turned off
        // for good.
        if ( PreferenceStore.getInstance(this).getBoolean("need_show_guide_use_monitor",true)){
            GuideDialog guideDialog = new GuideDialog();
            guideDialog.show(this);
            PreferenceStore.getInstance(this).putBoolean("need_show_guide_use_monitor", false);
        }
    }

    /**
     * Sets the window size from the width and aspectRatio. A square first device forces a ratio of
     * 1. If the video would leave less than 40% of the screen below it, the ratio is recomputed so
     * the video takes 60% of the height minus the title. For example, height 1000, title 100 and
     * width 1080 at 16:9 give a video height of 607 and a gap of 900 − 607 = 293. That is under
     * 400, so the ratio becomes 1080 / (600 − 100) = 2.16 and the window height 500.
     */
    public final void calcWindowScale() {
        if (deviceIds != null && deviceIds.length > 0 && isFishEyeEnabled(deviceIds[0],0)) {
            aspectRatio = 1;
            LogUtils2.logInfo("tag1", "1 mWndScale = " + aspectRatio);
        }
        int height = AppUtils.getScreenHeight(this);
        // A screen height of 0 or less skips the adjustment and keeps the current ratio.
        if (height > 0) {
            float titleHeight = getResources().getDimension(R.dimen.title_height);
            float ignoreHeight = height * 0.4f;
            float availableHeight = height - titleHeight;
            float currentIgnoreHeight = availableHeight - screenWidth / aspectRatio;
            if (((int) currentIgnoreHeight) < ignoreHeight) {
                aspectRatio = screenWidth * 1.0f / (height * 0.6f - titleHeight);
                LogUtils2.logInfo("tag1", "2 mWndScale = " + aspectRatio);
            }
        }
        wndWidth = baseWindowWidth = screenWidth;
        baseWindowHeight = (int) (baseWindowWidth / aspectRatio);
    }

    /**
     * True for any WbsPlayerImpl or for a player whose record length is the normal one. A null
     * player counts as false.
     */
    public final boolean isRecordingPlayer() {
        if (currentPlayer == null)
            return false;
        return currentPlayer instanceof  WbsPlayerImpl
                || currentPlayer.getRecordLength() ==
                PlayerRecordConfig.RecordLength.RECORD_LEN_NORMAL;
    }

    /**
     * In single-window layout with the window maximised, only the selected view is refreshed.
     * Otherwise every view except index is refreshed.
     */
    public final void updateOtherDeviceButtons(int index) {
        if (this.multiWinLayout.isSingleWindow() && this.multiWinLayout.isWindowMaximized()) {
            updateDeviceButtons(this.devices[this.multiWinLayout.getSelectedId()]);
            return;
        }
        for (int i = 0; i < this.devices.length; i++) {
            if (index != i) {
                updateDeviceButtons(this.devices[i]);
            }
        }
    }

    @Override
    public boolean onButtonCheckChanged(ButtonCheck view, boolean checkState) {
        // Runs before the switch, so every button press rebinds the channel callbacks, including
        // presses that return early below.
        bindAllChannelCallbacks();
        switch (view.getId()) {
        case R.id.monitor_ptz:
            btnLight.setBtnValue(checkState ? 0 : 1);
            ptzView.setVisibility(checkState ? View.GONE : View.VISIBLE);
            ptzContainer.setVisibility(checkState || !bottomFragment.isPtzShown() ? View.GONE : View.VISIBLE);
            break;
        case R.id.playback_speed:
            // Fast repeated taps are ignored without changing the intelli button or the speed
            // layout.
            if (AppUtils.isFastClick())
                return false;

            btnIntelli.setBtnChecked(!checkState);
            bottomFragment.showSpeedLayout(!checkState);
            break;
        case R.id.playback_speed_scr:
            // Opening the fullscreen speed layout unchecks the extra button and restarts the
            // auto-hide timer, so the controls stay visible while a speed is chosen.
            btnExtra.setBtnChecked(!checkState);
            syncLayoutRadio();
            speedLayoutScr.setVisibility(checkState?View.GONE:View.VISIBLE);
            if(!checkState){
                animator.showAll();
            }
            break;
        case R.id.monitor_type:
        case R.id.monitor_type_scr:
            new EventLogBuilder(EventType.CLICK_MONITOR_VIDEO_TYPE)
                    .addParam("screen_orientation", view.getId()== R.id.monitor_type_scr)
                    .addParam("checkState", !checkState)
                    .send();
            if (!multiWinLayout.isSingleWindow()) {
                // In split view a window with media type 1 cannot switch stream; the press is
                // rejected and returns false.
                if (devices[multiWinLayout.getSelectedId()].getMediaType() == 1) {
                    Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // Recording stops before the stream or lens changes. A non-null path means a file was
            // written, so the progress rings start and recordState becomes 2.
            String path = devices[multiWinLayout.getSelectedId()].stopRecording();
            this.currentFilePath = path ;
            if (currentFilePath != null) {
                // Only .mp4 results raise the montage notice; other non-null paths still start the
                // rings.
                if (path.endsWith(".mp4")) {
                    showNotice(true, currentFilePath, "montage_notice");
                }
                this.loadingRing.start();
                this.loadingViewSub.start();
                devices[multiWinLayout.getSelectedId()].setRecordingState(false);
                this.recordState = 2;
            }
            // Multi-lens devices switch through the lens manager instead of switchStream(). The
            // wait dialog stays up and lensSwitching marks the pending switch, so the result comes
            // back asynchronously and true is returned at once.
            if (playerManager.getLensCount() > 0) {
                BasePlayer player = devices[multiWinLayout.getSelectedId()];

                // The scale-lens flags are stored per device under the key prefix followed by the
                // serial, and default to false when never written.
                boolean supportScaleTwoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + player.getDeviceSn(), false);
                boolean supportScaleThreeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + player.getDeviceSn(), false);

                // Media type 0 asks for target 1, and any other type asks for 0. Devices with a
                // two- or three-lens scale flag keep the current scale bar progress in the
                // request.
                if (player.getMediaType() == 0) {
                    if (supportScaleTwoLens || supportScaleThreeLens) {
                        playerManager.switchScaleLens(player.getDeviceSn(), 1, horizontalScaleBar.getProgress(), -1, 1);
                    } else {
                        playerManager.switchLensView(deviceIds[multiWinLayout.getSelectedId()], -1, 1, -1);
                    }
                    // Recording and snapshot are disabled only when leaving media type 0.
                    if (bottomFragment != null) {
                        bottomFragment.setMonitorRecord(false);
                        bottomFragment.setMonitorSnapshotEnabled(false);
                    }
                } else {
                    if (supportScaleTwoLens || supportScaleThreeLens) {
                        playerManager.switchScaleLens(player.getDeviceSn(), 0, horizontalScaleBar.getProgress(), -1, 1);
                    } else {
                        playerManager.switchLensView(deviceIds[multiWinLayout.getSelectedId()], -1, 0, -1);
                    }
                }
                this.lensSwitching = true;
                getHelper().show();
                return true;
            }

            return switchStream();
        case R.id.monitor_capture:
        case R.id.monitor_capture_scr:
            new EventLogBuilder(EventType.CLICK_MONITOR_CAPTURE)
                    .addParam("screen_orientation", view.getId() == R.id.monitor_capture_scr)
                    .addParam("checkState", !checkState)
                    .send();
            takeSnapshot();
            break;
        case R.id.monitor_voice:
        case R.id.monitor_voice_scr:
            new EventLogBuilder(EventType.CLICK_MONITOR_VOICE)
                    .addParam("screen_orientation", view.getId() == R.id.monitor_voice_scr)
                    .addParam("checkState", !checkState)
                    .send();
            return setSoundState();
        case R.id.monitor_manual_scr:
            new EventLogBuilder(EventType.CLICK_MONITOR_STOP_ALARM)
                    .addParam("check_state", !checkState)
                    .addParam("screen_orientation", Boolean.TRUE)
                    .send();
            startAlarmSession();
            break;
        case R.id.monitor_gsensor_scr:
                // Nothing is toggled for an empty device id in the selected window.
                if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (devices[multiWinLayout.getSelectedId()].hasSensor()) {
                    devices[multiWinLayout.getSelectedId()].unregisterSensor();// 关闭
                } else {
                    devices[multiWinLayout.getSelectedId()].registerSensor();// 打开
                }
            return true;
        case R.id.playback_takephoto:
        case R.id.playback_takephoto_scr:
            if (currentPlayer == null) {
                ToastUtils.showMessage("TR_Need_Video_Play_Can_Operation");
                return false;
            }
            new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_CAPTURE)
                    .addParam("screen_orientation", view.getId() == R.id.playback_takephoto_scr)
                    .send();
            // The loading dialog is shown only when capture returns a non-null result.
            if(currentPlayer.captureSnapshot(MyApplication.createMediaDir(currentPlayer.getDeviceSn()))!=null){
                LoadingDialog.getInstance(this).show();
            }
            break;
        case R.id.playback_voice:
        case R.id.alarm_msg_voice:
            if (currentPlayer == null) {
                ToastUtils.showMessage("TR_Need_Video_Play_Can_Operation");
                return false;
            }
            new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_VOICE)
                    .addParam("checkState", currentPlayer.isSoundOn())
                    .addParam("screen_orientation", Boolean.FALSE)
                    .send();
            // Both portrait voice buttons are refreshed from the player's real sound state only if
            // the toggle succeeded. Otherwise the case breaks and returns false.
            if (togglePlayPause()) {
                this.btnPlaybackVoice.setBtnValue(currentPlayer.isSoundOn() ? 1 : 0);
                this.btnAlarmMsgVoice.setBtnValue(currentPlayer.isSoundOn() ? 1 : 0);
                return true;
            }
            break;
        case R.id.playback_voice_scr:
        case R.id.alarm_msg_voice_scr:
            if (currentPlayer == null) {
                ToastUtils.showMessage("TR_Need_Video_Play_Can_Operation");
                return false;
            }
            new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_VOICE)
                    .addParam("checkState", currentPlayer.isSoundOn())
                    .addParam("screen_orientation", Boolean.TRUE)
                    .send();
            // Same as the portrait case, but for the fullscreen buttons.
            if (togglePlayPause()) {
                this.btnPlaybackVoiceScr.setBtnValue(currentPlayer.isSoundOn() ? 1 : 0);
                this.btnAlarmMsgVoiceScr.setBtnValue(currentPlayer.isSoundOn() ? 1 : 0);
                return true;
            }
            break;
        case R.id.playback_download_scr:
            if (currentPlayer == null) {
                ToastUtils.showMessage("TR_Need_Video_Play_Can_Operation");
                return false;
            }
            bottomFragment.refreshPlayback();
            break;
        case R.id.playback_stop:
        case R.id.playback_stop_scr:
        case R.id.alarm_msg_stop:
        case R.id.alarm_msg_stop_scr:
            if (currentPlayer == null) {
                ToastUtils.showMessage("TR_Need_Video_Play_Can_Operation");
                return false;
            }
            new EventLogBuilder(EventType.CLICK_CARD_PLAY_BACK_PLAY)
                    .addParam("screen_orientation", view.getId() == R.id.playback_stop_scr)
                    .send();
            // An active recording is finalized before pausing, so pause never happens with a
            // recording still open.
            if (currentPlayer.isRecording()) {
                String path1 = currentPlayer.stopRecording();
                this.currentFilePath = path1;
                if (path1 != null) {
                    if (path1.endsWith(".mp4")) {
                        showNotice(true, currentFilePath, "montage_notice");
                    }
                    this.loadingRing2.start();
                    this.playbackMontageScr.start();
                    this.recordState = 2;
                    currentPlayer.setRecordingState(false);
                }
            }
            // togglePause runs whether or not a recording was stopped.
            currentPlayer.togglePause();
            break;
        case R.id.playback_view_up:
        case R.id.monitor_view_up:
        case R.id.alarm_view_up:
            // The mic button's checked state decides which full-screen layout is used.
            setFullScreenLayout(!btnMic.isBtnChecked());
            break;
        case R.id.monitor_light_scr:
            new EventLogBuilder(EventType.CLICK_MONITOR_LIGHT)
                    .addParam("check_state", !checkState)
                    .addParam("screen_orientation", Boolean.TRUE)
                    .send();
                // Opening the bottom panel resets the light button and hides the PTZ controls.
                toggleExtraLayout();
                this.btnLight.setBtnValue(0);
            this.ptzView.setVisibility(View.GONE);
            ptzContainer.setVisibility(View.GONE);
            break;
        case R.id.alarm_msg_download:
        case R.id.alarm_msg_download_scr:
            clearAlarmMessages();
            break;
        case R.id.bc_monitor_full_src:
        case R.id.monitor_scr:
            new EventLogBuilder(EventType.CLICK_MONITOR_SCREEN_ORIENTATION)
                    .addParam("mIsFullScreen", isFullScreen).send();
            // isFullScreen picks the direction; the helper is told to exit when it is set and to
            // enter otherwise.
            if (isFullScreen){
                orientationHelper.exitFullScreen(this,true);
            }else {
                orientationHelper.enterFullScreen(this,true);
            }
            break;
        case R.id.monitor_intercom:
            new EventLogBuilder(EventType.CLICK_MONITOR_INTERCOM)
                    .addParam("checkState", !checkState)
                    .send();
            btnIntercom.setBtnChecked(!checkState);
            bottomFragment.showIntercomLayout(!checkState);
            break;
        case R.id.monitor_pip_scr:
            new EventLogBuilder(EventType.CLICK_MONITOR_PIP)
                    .addParam("check_state", !checkState)
                    .addParam("screen_orientation", Boolean.TRUE)
                    .send();
            // The visibility of the extra layout decides the PiP direction. Stopping PiP resets
            // the page index to 0 and clears the overlay only if it was shown.
            if (getVisibilityById(R.id.fl_extra_layout) == View.VISIBLE) {
                stopPipMode();
                this.currentPageIndex = 0;

                if (extraLayoutShown) {
                    this.viewOverlay.setVisibility(View.GONE);
                    this.overlayImageView.setVisibility(View.GONE);
                    extraLayoutHidden = true;
                    extraLayoutShown = false;
                }
            } else {
                this.viewOverlay.setVisibility(View.GONE);
                this.overlayImageView.setVisibility(View.GONE);
                setViewVisibility2(R.id.view_cover, View.GONE);
                // Before PiP starts, the selected device keeps its current view type and is asked
                // for target 1.
                playerManager.switchLensView(deviceIds[multiWinLayout.getSelectedId()], playerManager.getViewType(), 1, -1);
                initPipWindow();
            }
            break;
        case R.id.bc_monitor_view_auto_src:
            new EventLogBuilder(EventType.CLICK_MONITOR_AUTO)
                    .addParam("check_state", !checkState)
                    .addParam("screen_orientation", view.getId() == R.id.bc_monitor_view_auto_src)
                    .send();
            // The scale preference is keyed by the playback player's serial when audioEnabled is
            // set, and by the selected window's device id otherwise. It stores the new state,
            // !checkState.
            if (audioEnabled) {
                if (currentPlayer != null) {
                    PreferenceStore.getInstance(this).putBoolean("video_scale" + currentPlayer.getDeviceSn(), !checkState);
                }
            } else {
                PreferenceStore.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], !checkState);
            }
            if (!checkState) {
                this.scaleTextView.setText(FunSDK.TS("TR_Adaptation_Display"));
                this.btnAdaptation.setBtnValue(1);
            } else {
                this.scaleTextView.setText(FunSDK.TS("TR_Full_Screen_Display"));
                this.btnAdaptation.setBtnValue(0);
            }
            // Both operands read the same key, so the result depends only on "MultiLensTwoSensor"
            // plus the serial.
            boolean isSupportScale = PreferenceStore.getInstance(this).getBoolean("MultiLensTwoSensor" + devices[multiWinLayout.getSelectedId()].getDeviceSn(), false)
                    || PreferenceStore.getInstance(this).getBoolean("MultiLensTwoSensor" + devices[multiWinLayout.getSelectedId()].getDeviceSn(), false);
            // Reset the zoom unless a scale bar is shown for a two-sensor device
            if (!((this.horizontalScaleBar.getVisibility() == View.VISIBLE || seekBarVerticalScale.getVisibility() == View.VISIBLE) && isSupportScale)) {
                devices[multiWinLayout.getSelectedId()].setScaleOffset(0.0F);
            }
            // audioEnabled also selects which layout is refreshed after the scale change.
            if (audioEnabled) {
                refreshPlaybackFishEyeView();
            } else {
                updateLiveLayout();
            }
            break;

        case R.id.bc_monitor_split_src:
            // After the split toggle, the auto-hide timer restarts and the function button mirrors
            // the new state.
            toggleLayoutMode();
            animator.showAll();
            this.btnFunction.setBtnValue(!checkState ? 1 : 0);
            // When nothing is playing, the zoom bars, scale icon and fullscreen button are hidden
            // so they cannot act on an idle window.
            if(!isPlaying()){
                this.horizontalScaleBar.setVisibility(View.GONE);
                LogUtils.d("tag1", "10 sbVideoScale.setVisibility(GONE);");
                this.seekBarVerticalScale.setVisibility(View.GONE);
                this.scaleIconView.setVisibility(View.GONE);
                this.btnFullScreen.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }

        // Cases that break fall through to false; only the stream, sound, gsensor and lens paths
        // report true.
        return false;
    }

    /**
     * Refreshes every control for the window at index: ability backgrounds, alarm buttons, lens
     * icon, scale, permissions, window state and the talk state. index must be a valid position in
     * devices.
     */
    public final void showLensState(int index) {
        String deviceId = devices[index].getDeviceSn();
        bottomFragment.setDeviceId(deviceId);
        updateAbilityBackground(deviceId, 0);

        // Media type 1 turns both alarm buttons to value 0, and every other type turns them to 1.
        if (devices[index].getMediaType() == 1) {
            btnAlarm.setBtnValue(0);
            btnAlarmMain.setBtnValue(0);
        } else {
            btnAlarm.setBtnValue(1);
            btnAlarmMain.setBtnValue(1);
        }

        // A connect state of 0 starts a login for that device.
        if (devices[index].getConnectState() == 0) {
            loginDevice(deviceId);
        }

        // A lens icon resource of 0 means none, so the icon view is hidden.
        if (devices[index].getLensIconRes() != 0) {
            this.lensIconView.setImageResource(devices[index].getLensIconRes());
            lensIconView.setVisibility(View.VISIBLE);
        } else {
            lensIconView.setVisibility(View.GONE);
        }

        updateScaleButton(index);
        updateTitleBarPermissions(index);
        updateOtherDeviceButtons(index);
        bottomFragment.releaseMonitor();
        bottomFragment.updateTalkButton();
    }

    /**
     * Lens switching needs a second, non-empty device id. It is refused for full-lens fisheye
     * devices, for thermal devices (checked on devTypes[0]), and when deviceIds[0] has a lens
     * restriction.
     */
    public final boolean canSwitchLens() {
        if (deviceIds.length > 1 && !com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[1])) {
            if (lensAbility.isFsSupportFullLens(deviceIds[multiWinLayout.getSelectedId()])) {
                return false;
            }
            if (AbilityChecker.isThermalDevice(devTypes[0])) {
                return false;
            }
            return !hasAnyLensMode(deviceIds[0], 0);
        } else {
            return false;
        }
    }

    /**
     * Handles at most the first four windows and stops early if fewer exist. PiP zoom and, for
     * multi-lens setups, the current page index are saved per serial before each device stops.
     */
    public final void stopAllLenses() {
        for (int i = 0; i < 4; i++) {
            if (i >= devices.length) break;
            savePipZoom(devices[i]);
            if (playerManager.getLensCount() > 0) {
                PreferenceStore.getInstance(this).putInt("last_multi_lens_view_type" + devices[i].getDeviceSn(), currentPageIndex);
            }
            // Talk and recording close before playback stops, so both end while the stream is
            // still open.
            devices[i].stopTalk();
            devices[i].stopRecording();
            devices[i].stopPlay();
            this.autoRotate = true;
            BriveZoManager.getInstance().stopVideoFlowTip(devices[i].getDeviceSn(), this);
        }
        // Cloud resources are released only after every window has stopped.
        cloudController.release();
        // The field is read once into a local, and that reference is null-checked and released.
        VideoPlayFragment currentWindow = this.currentWindow;
        if (currentWindow != null) {
            currentWindow.closeVideo();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Negative arg1 means the request failed; every failure path returns here, so the success
        // handling below never sees an error code.
        if (msg.arg1 < 0) {
            getHelper().hideProgress();
            if (msg.what == 5128) {
                switch (msg.arg1) {
                // Codes -11301 and -11318 on a config fetch are left without any error report or
                // event log.
                case -11301:
                    break;
                case -11318:
                    break;
                default:
                    // Only a failed "SystemInfo" fetch is reported and logged; other failed config
                    // fetches return silently.
                    if (msgContent.str.equals("SystemInfo")) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str,
                                displayMode == 1);
                        new EventLogBuilder(EventType.PAGE_MONITOR_ERROR)
                                .addParam("request_id_str", "" + msg.what)
                                .addParam("error_code_str", "" + msg.arg1)
                                .addParam("error_message", msgContent.str)
                                .send();
                        return 0;
                    }
                    break;
                }
            } else if (msg.what == 5129) {
                // Even when the password change fails, the windows showing that device are
                // refreshed.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    for (VideoPlayFragment device : devices) {
                        if (device.getDeviceSn() != null && device.getDeviceSn().equals(info.getSN())) {
                            device.refreshWindow();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
            return 0;
        }

        // The selected window's serial and type are read before the switch, so each case starts
        // from them unless it resolves a more specific device from msgContent.seq.
        String devSn = deviceIds[multiWinLayout.getSelectedId()];

        int channel = devTypes[multiWinLayout.getSelectedId()];

        switch (msg.what) {
        case 5131:
            if ("FishEyePlatform".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    HandleConfigData config = new HandleConfigData();
                    if (config.getDataObj(ByteConverter.toText(msgContent.pData), FishEyePlatformBean.class)) {
                        fishEyePlatformBean = (FishEyePlatformBean) config.getObj();
                        if (fishEyePlatformBean != null) {
                            for (VideoPlayFragment device : devices) {
                                // msgContent.seq carries the play handle of the window that made
                                // the request, which is how the reply finds its window.
                                if (msgContent.seq == device.getPlayHandle()) {
                                    if (fishEyePlatformBean.LedAbility == 1) {
                                        // The LED ability is stored per device serial: 0x1 when
                                        // supported, and 0xFFFFFFFF otherwise. Only the supported
                                        // case re-initialises the player.
                                        PreferenceStore.getInstance(getApplication()).putInt(device.getDeviceSn() + "_LedAbility", 0x1);
                                        initPlayer(device);
                                    } else {
                                        PreferenceStore.getInstance(getApplication()).putInt(device.getDeviceSn() + "_LedAbility", 0xFFFFFFFF);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if ("WifiRouteInfo".equals(msgContent.str)) {
                if (null == msgContent.pData) {
                    return 0;
                }
                try {
                    HandleConfigData config = new HandleConfigData();
                    if (config.getDataObj(ByteConverter.toText(msgContent.pData), WifiRouteInfo.class)) {
                        WifiRouteInfo wifi = (WifiRouteInfo) config.getObj();
                        // The signal icon is updated only when the device is on Wi-Fi and not on
                        // wired Ethernet.
                        if (wifi.isWlanStatus() && !wifi.isEth0Status()) {
                            int wifiRes = R.drawable.device_wifi_none;
                            // Signal level bands: 80 and up is strong, 60-79 general, 40-59 weak,
                            // 5-39 weak_more, and below 5 the "none" icon is kept.
                            if (wifi.getSignalLevel() >= 80) {
                                wifiRes = R.drawable.device_wifi_strong;
                            } else if (wifi.getSignalLevel() >= 60) {
                                wifiRes = R.drawable.device_wifi_general;
                            } else if (wifi.getSignalLevel() >= 40) {
                                wifiRes = R.drawable.device_wifi_weak;
                            } else if (wifi.getSignalLevel() >= 5){
                                wifiRes = R.drawable.device_wifi_weak_more;
                            }
                            for (VideoPlayFragment device : devices) {
                                if (msgContent.seq == device.getPlayHandle()) {
                                    device.setWifiSignalIcon(wifiRes);
                                }
                            }
                            // The top-bar icon copies the selected window's icon. A stored
                            // resource of 0 means no icon was set, so the view is left as it is.
                            if (devices[multiWinLayout.getSelectedId()].getWifiSignalRes() != 0) {
                                wifiSignalView.setImageResource(devices[multiWinLayout.getSelectedId()].getWifiSignalRes());
                                wifiSignalView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

        case 5125:
            // The upgrade reply is parsed only once per activity instance; later replies are
            // ignored.
            if (!upgradeInfoHandled) {
                upgradeInfoHandled = true;
                UpgradeChecker.getInstance().parseUpgradeMessage(this, msg, msgContent);
            }
            break;
        case 5128:
            UpgradeChecker.getInstance().parseSystemInfo(configParser, msgContent);
            if ("Camera.ParamEx".equals(msgContent.str)) {
                byte[] data = msgContent.pData;
                if (data != null) {
                    // 获取配置
                    if (configParser.getDataObj(ByteConverter.toText(data), CameraParamExBean.class)) {
                        cameraParam = (CameraParamExBean) configParser.getObj();
                        if (cameraParam != null) {
                            btnLowLux.setVisibility(View.VISIBLE);
                            if (cameraParam.LowLuxMode == 1) {
                                btnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                btnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                }
            } else if ("SystemInfo".equals(msgContent.str)) {
                byte[] data = msgContent.pData;
                if (data != null) {
                    if (configParser.getDataObj(ByteConverter.toText(data), SystemInfoBean.class)) {
                        SystemInfoBean info = (SystemInfoBean) configParser.getObj();
                        for (VideoPlayFragment device : devices) {
                            if (msgContent.seq == device.getPlayHandle()) {
                                DataCenter.getInstance().putSystemInfo(device.getDeviceSn(), info);
                                // bottomFragment.releaseMonitor() runs for every window whose play
                                // handle matches, before that device's versions and push state are
                                // saved.
                                bottomFragment.releaseMonitor();
                                PreferenceStore.getInstance(MonitorActivity.this).putString("device_software" + device.getDeviceSn(), info.getSoftWareVersion());
                                PreferenceStore.getInstance(MonitorActivity.this).putString("device_hardware" + device.getDeviceSn(), info.getHardWare());
                                int status = PreferenceStore.getInstance(MonitorActivity.this).getInt("device_subscribe_status_" + info.getSerialNo(), 0);
                                boolean flag = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("device_push_" + info.getSerialNo(), false);
                                // Alarm push is linked automatically only once per serial. It
                                // needs a valid login, a stored subscribe status of 0, no
                                // "device_push_" flag, and push permission. The status is then set
                                // to 2 and the flag to true, so it does not run again.
                                if (DataCenter.getInstance().hasValidLoginType(MonitorActivity.this) && status == 0 && !flag) {
                                    if (DataCenter.getInstance().hasAlarmPushPermission(info.getSerialNo())) {
                                        PreferenceStore.getInstance(MonitorActivity.this).putInt("device_subscribe_status_" + info.getSerialNo(), 2);
                                        AlarmPushController push = new AlarmPushController(MonitorActivity.this);
                                        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(info.getSerialNo());
                                        // The device name is used as the push label when the
                                        // device is known by MAC; otherwise the serial itself is
                                        // used.
                                        push.linkDeviceEx(info.getSerialNo(), dev != null ? dev.getDevName() : info.getSerialNo(), 0);
                                        PreferenceStore.getInstance(MonitorActivity.this).putBoolean("device_push_" + info.getSerialNo(), true);
                                    }
                                }
                            }
                        }
                        // The firmware data is recorded first, so isRegistered can see it on the
                        // next line.
                        FirmwareVersionRegistry.getInstance().record(info.getHardWare(), info.getBuildTime(), info.getSerialNo());
                        if (FirmwareVersionRegistry.getInstance().isRegistered(info.getSerialNo())) {
                            // Only the visible windows (0 to displayMode-1) are searched. The
                            // first window showing this serial is rebound to a general video
                            // stream.
                            for (int i = 0; i < displayMode; i++) {
                                if (info.getSerialNo().equals(devices[i].getDeviceSn())) {
                                    FishEyeParams request = new FishEyeParams(FishEyeType.GENERAL_VIDEO);
                                    devices[i].bindDevice(request);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if ("SystemFunction".equals(msgContent.str)) {
                // A SystemFunction reply carries the hashCode of the device serial in seq. This
                // maps the reply to its device instead of the selected window, and falls back to
                // the selected window when nothing matches.
                if (deviceIds != null) {
                    for (String sn : deviceIds) {
                        if (sn != null) {
                            if (sn.hashCode() == msgContent.seq) {
                                devSn = sn;
                            }
                        }
                    }
                }
                byte[] data = msgContent.pData;
                if (data != null) {
                    // 获取配置
                    if (configParser.getDataObj(ByteConverter.toText(data), SystemFunctionBean.class)) {
                        SystemFunctionBean bean = (SystemFunctionBean) configParser.getObj();
                        // The multi-lens and scale flags are saved per serial so that onSensorInfo
                        // and other screens can read them without a new request.
                        PreferenceStore.getInstance(this).putBoolean("MultiLensTwoSensor" + devSn, bean.OtherFunction.MultiLensTwoSensor);
                        PreferenceStore.getInstance(this).putBoolean("MultiLensThreeSensor" + devSn, bean.OtherFunction.MultiLensThreeSensor);
                        PreferenceStore.getInstance(this).putBoolean("SupportScaleTwoLens" + devSn, bean.OtherFunction.SupportScaleTwoLens);
                        PreferenceStore.getInstance(this).putBoolean("SupportScaleThreeLens" + devSn, bean.OtherFunction.SupportScaleThreeLens);
                        systemFunctionMap.put(devSn, bean);
                        refreshDeviceConfig(devSn);
                    }
                }
                // 同步时间
                if (channelManager.isConnected()) {
                    setDeviceTime(registerFunSdk(), devSn);
                }
            } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                getHelper().hideProgress();
                byte[] data = msgContent.pData;
                if (data != null) {
                    if (configParser.getDataObj(ByteConverter.toText(data), DoorLockAdded.class)) {
                        DoorLockAdded doorLockAdded = (DoorLockAdded) configParser.getObj();
                        doorLockMap.put(devSn, doorLockAdded);
                        showDoorLockPage(devSn, channel, doorLockAdded.ADD);
                    }
                }
            } else if ("General.AppBindFlag".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    try {
                        HandleConfigData config = new HandleConfigData();
                        if (config.getDataObj(ByteConverter.toText(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bean = (DevAppBindFlagBean) config.getObj();
                            // An unbound device is marked as bound by writing the flag back. If
                            // parsing or sending throws, the flag is requested again.
                            if (bean != null && !bean.isBeBinded()) {
                                bean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(registerFunSdk(), devSn, "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean), -1, 8000, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FunSDK.DevGetConfigByJson(registerFunSdk(), devSn, "General.AppBindFlag", 1024, -1, 8000, 0);
                    }
                }
            } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                HandleConfigData handleData = new HandleConfigData();
                if (handleData.getDataObj(ByteConverter.toText(msgContent.pData), IntelliAlertAlarmBean.class)) {
                    alarmBean = (IntelliAlertAlarmBean) handleData.getObj();
                }
            }else if(com.lib.sdk.bean.StringUtils.contrast(msgContent.str,"System.ExUserMap")&&msg.arg1>0) {
                JSONObject jsonObject = JSON.parseObject(ByteConverter.toText(msgContent.pData));
                updateLocalUserConfig(jsonObject);
            }
            break;
        case 5129:
            getHelper().hideProgress();
            if ("ModifyPassword".equals(msgContent.str)) {
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                if (info != null) {
                    String user = FunSDK.DevGetLocalUserName(info.getSN());
                    // An empty local user name falls back to "admin". The password stored is the
                    // one in extraParams for that serial.
                    AppUtils.saveLocalUser(info.getSN(), TextUtils.isEmpty(user)?"admin":user, extraParams.get(info.getSN()));
                    MessageBus.getInstance().post(new MessageEvent(2, info.getSN()));
                    for (VideoPlayFragment device : devices) {
                        if (device.getDeviceSn() != null && device.getDeviceSn().equals(info.getSN())) {
                            device.refreshWindow();
                        }
                    }
                    DeviceUpdateHelper.startUpdate(getDevId(), "update", MonitorActivity.this, currentDevSn, new DeviceUpdateHelper.UpdateListener() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onChecked() {
                            UpdateNotifier.notifyChecked(this);
                        }

                        @Override
                        public void onDownloading() {
                            UpdateNotifier.notifyDownloading(this);
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onInstalled() {
                            UpdateNotifier.notifyInstalled(this);
                        }

                        @Override
                        public void onFailed() {
                            UpdateNotifier.notifyFailed(this);
                        }
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    // The extended user map is fetched again after a successful password change,
                    // so the local user config stays current.
                    getExUserMap(getDevId());
                }
            }
            break;
        }
        return 0;
    }

    @Override
    public void onRecordSelected(H264_DVR_FINDINFO childFindInfo, int playType) {
        findInfo = childFindInfo;
        recordPlayType = playType;
        // Any earlier cache or sleep helper is released before a new record is played, so only one
        // helper runs at a time.
        if (deviceCacheHelper != null) {
            deviceCacheHelper.release();
            deviceCacheHelper = null;
        }
        
        boolean flag = false;
        // For playType 0, or when device info is missing, a DeviceCacheHelper is started. A
        // missing-info device that is asleep instead shows a wake-up dialog that closes the
        // activity.
        if (playType != 0) {
            if (DataCenter.getInstance().isDeviceInfoMissing(MonitorActivity.this, getDevId())) {
                if (DeviceCacheHelper.isDeviceSleeping(getDevId())) {
                    CommonDialogs.showOkButtonDialog(MonitorActivity.this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MonitorActivity.this.finish();
                        }
                    }, false);
                    return;
                }
                flag = true;
            }
        } else {
            flag = true;
        }
        if (flag) {
            deviceCacheHelper = new DeviceCacheHelper(MonitorActivity.this, getDeviceType(), getDevId());
            deviceCacheHelper.start();
            deviceCacheHelper.setCallback(sleepCheckCallBack);
        }else {
            // When the device info is already present, only the player audio is restored, matching
            // the mute state.
            if (isSingleWindowMode()) {
                bottomFragment.setMonitorAudio(!muted);
            }else {
                bottomFragment.setMonitorAudio(!muted);
            }
        }
    }

    public final void setSignalIcon(int index, VideoPlayFragment device) {
        // index selects from signalIcons. Out-of-range values and a null window are ignored.
        if (index >= 0 && index < signalIcons.length && device != null) {
            device.setWifiSignalIcon(signalIcons[index]);
            // 当前选中的窗口同步显示信号图标
            if (device == devices[multiWinLayout.getSelectedId()]) {
                wifiSignalView.setImageResource(signalIcons[index]);
                wifiSignalView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 当前通道是否为鱼眼镜头（lensType 为 9）
     * @return
     */
    public final boolean isFishEyeLensType() {
        // The fish-eye frame cache is keyed by the device id followed by the channel number of the
        // selected window.
        SDK_FishEyeFrame info = FishEyeFrameCache.getInstance().
                getFrame(getDevId() + devices[multiWinLayout.getSelectedId()].getChannelNo());
        boolean isFish = false;
        if (info instanceof SDK_FishEyeFrameSW) {
            isFish = ((SDK_FishEyeFrameSW)info).st_1_lensType == 9;
        }
        return isFish;
    }

    @Override
    public int getWindowIndex() {
        // Without a scale controller this reports window 0.
        if (scaleController != null) {
            return scaleController.getLensIndex();
        }
        return 0;
    }

    @Override
    public void showPtzArrow(int type) {
        // The PTZ hint arrows appear only in single-window mode on a device that supports PTZ. The
        // type sets the direction: 0 down, 1 right, 2 up, 3 left.
        if (displayMode != 1 || !DeviceAbilityUtils.supportsPtz(DataCenter.getInstance().getCurrentDevId(),
                DataCenter.getInstance().getChannelCount())) {
            return;
        }
        switch (type) {
        case 0:
            // When the extra lens panel is visible, its own arrow set (the ids ending in 2) is
            // used. Those only get the animation attached, not started.
            if (extraPanel.getVisibility() == View.VISIBLE) {
                findViewById(R.id.ptz_down_arrow2).setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(findViewById(R.id.ptz_down_arrow2));
                findViewById(R.id.ptz_down_arrow2).setAnimation(animation);
            } else {
                ptzDownArrow.setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(ptzDownArrow);
                ptzDownArrow.startAnimation(animation);
            }

            break;
        case 1:
            if (extraPanel.getVisibility() == View.VISIBLE) {
                findViewById(R.id.ptz_right_arrow2).setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(findViewById(R.id.ptz_right_arrow2));
                findViewById(R.id.ptz_right_arrow2).setAnimation(animation);
            } else {
                ptzRightArrow.setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(ptzRightArrow);
                ptzRightArrow.startAnimation(animation);
            }

            break;
        case 2:
            if (extraPanel.getVisibility() == View.VISIBLE) {
                findViewById(R.id.ptz_up_arrow2).setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(findViewById(R.id.ptz_up_arrow2));
                findViewById(R.id.ptz_up_arrow2).setAnimation(animation);
            } else {
                ptzUpArrow.setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(ptzUpArrow);
                ptzUpArrow.startAnimation(animation);
            }
            break;
        case 3:
            if (extraPanel.getVisibility() == View.VISIBLE) {
                findViewById(R.id.ptz_left_arrow2).setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(findViewById(R.id.ptz_left_arrow2));
                findViewById(R.id.ptz_left_arrow2).setAnimation(animation);
            } else {
                ptzLeftArrow.setVisibility(View.VISIBLE);
                Animation animation = createBlinkAnimation(ptzLeftArrow);
                ptzLeftArrow.startAnimation(animation);
            }

            break;
        }
    }

    /**
     * Maps each serial to its window index. A duplicate serial keeps the last index, and null
     * deviceIds leaves the map empty.
     */
    public final void initChannelIndexMap() {
        channelIndexMap = new HashMap<>();
        if (deviceIds != null) {
            for (int i = 0; i < deviceIds.length; i++) {
                channelIndexMap.put(deviceIds[i], i);
            }
        }
    }

    @Override
    public void onSensorInfo(String devSn, int channel, SensorInfoBean bean) {
        // In extra-scale-bar mode, only the extra bars are updated. A null bean is not checked on
        // this path.
        if (useExtraScaleBars) {
            if (extraScaleBarsReady && !isFinishing()) {
                if (bean.getMaxTimes() > 0) {
                    // A non-positive maximum keeps the previous maxSubCount, which starts at 8.
                    // The bars get maxSubCount - 1 sub-steps, so 8 gives 7.
                    maxSubCount = bean.getMaxTimes();
                }
                extraScaleBar.setSubCount(maxSubCount - 1);
                extraVerticalScaleBar.setSubCount(maxSubCount - 1);
                if (extraScaleBar.getSubCount() < 7) {
                    extraScaleBar.setSmallSubCount(10);
                    extraVerticalScaleBar.setSmallSubCount(10);
                } else {
                    extraScaleBar.setSmallSubCount(5);
                    extraVerticalScaleBar.setSmallSubCount(5);
                }
            }
            return;
        }
        if (bean == null) {
            return;
        }
        // The device's maximum wins. Otherwise two sensors default to 7 sub-steps and three
        // sensors to 19, which means a maximum of 8 or 20.
        if (bean.getMaxTimes() > 0) {
            if (mainScaleBar.getSubCount() != bean.getMaxTimes() - 1) {
                mainScaleBar.setSubCount(bean.getMaxTimes() - 1);
            }
            if (mainVerticalScaleBar.getSubCount() != bean.getMaxTimes() - 1) {
                mainVerticalScaleBar.setSubCount(bean.getMaxTimes() - 1);
            }
        } else if (lensZoomController.getSensorCount() == 2) {
            if (mainScaleBar.getSubCount() != 7) {
                mainScaleBar.setSubCount(7);
            }
            if (mainVerticalScaleBar.getSubCount() != 7) {
                mainVerticalScaleBar.setSubCount(7);
            }
        } else if (lensZoomController.getSensorCount() == 3) {
            if (mainScaleBar.getSubCount() != 19) {
                mainScaleBar.setSubCount(19);
            }
            if (mainVerticalScaleBar.getSubCount() != 19) {
                mainVerticalScaleBar.setSubCount(19);
            }
        }
        // Fewer than 7 sub-steps get 10 small ticks each, and more get 5, which keeps the tick
        // density comparable.
        if (mainScaleBar.getSubCount() < 7) {
            mainScaleBar.setSmallSubCount(10);
            lensZoomController.setSmallSubCount(10);
        } else {
            mainScaleBar.setSmallSubCount(5);
            lensZoomController.setSmallSubCount(5);
        }
        if (mainVerticalScaleBar.getSubCount() < 7) {
            mainVerticalScaleBar.setSmallSubCount(10);
        } else {
            mainVerticalScaleBar.setSmallSubCount(5);
        }
        // The saved value is the maximum zoom, so it is sub-steps plus 1, for example 19 is saved
        // as 20.
        PreferenceStore.getInstance(this).putInt("sensor_max_time" + devSn, mainScaleBar.getSubCount() + 1);
        Integer index = channelIndexMap.get(devSn);
        int position = index == null ? 0 : index;
        // An unknown serial maps to 0, and window 0 is skipped by the position > 0 test.
        if (position > 0 && position < devices.length) {
            boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + devSn, false);
            boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + devSn, false);
            if (twoLens || threeLens) {
                // Stream index 0 uses the main sensor and 1 uses the extra sensor; any other value
                // uses sensor 0.
                int sensor = devices[position].getMediaType() == 0 ? bean.getSensorMain()
                        : devices[position].getMediaType() == 1 ? bean.getSensorExtra() : 0;
                lensZoomController.setCurrentSensor(sensor);
                // 首次与设备当前缩放码流不一致时切换一次
                if (scaleStreamSyncPending && devices[position].getMediaType() != bean.getScaleStream()) {
                    lensZoomController.switchScaleStream(devSn, devices[position].getMediaType(), lensZoomController.getCurrentScale(), -1, 2);
                    scaleStreamSyncPending = false;
                }
            }
        }
        applyScaleForDevice(devSn);
    }

    public final void restoreMultiLensView() {
        // The multi-lens view is restored only if it was last shown as type 2 on the main stream
        // (index 0) and the lens is not fish-eye.
        if (PreferenceStore.getInstance(this).getInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0) == 2
                && devices[multiWinLayout.getSelectedId()].getMediaType() == 0 && !isFishEyeLensType()) {
            showMultiLensView();
        }
        // Fish-eye lenses always hide the extra lens layout and its cover.
        if (isFishEyeLensType() && isExtraPanelAvailable()) {
            stopPipMode();
            extraLensView.setVisibility(View.GONE);
            setViewVisibility2(R.id.fl_extra_layout, View.GONE);
            setViewVisibility2(R.id.view_cover, View.GONE);
        }
    }

    @Override
    public void onWifiSignalChanged(String devSn, boolean hasLevel, int level) {
        for (VideoPlayFragment device : devices) {
            // This is a substring match on the serial, so every window whose serial contains devSn
            // is updated.
            if (device != null && org.apache.commons.lang3.StringUtils.contains(device.getDeviceSn(), devSn)) {
                if (hasLevel) {
                    setSignalIcon(level, device);
                } else if (FunSDK.GetDevAbility(devSn, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    // 主动查询WiFi信号强度
                    FunSDK.DevCmdGeneral(registerFunSdk(), devSn, 1020, "WifiRouteInfo", -1, 8000, null, 0, device.getPlayHandle());
                }
            }
        }
    }

    public final void updateLocalUserConfig(JSONObject userMap) {
        try {
            JSONObject exUserMap = userMap.getJSONObject("System.ExUserMap");
            int i;
            JSONArray userArray = exUserMap.getJSONArray("User");
            for (i = 0; i < userArray.size(); i++) {
                JSONObject user = (JSONObject) userArray.get(i);
                // An existing entry whose name matches the local user name only has its password
                // refreshed, and is saved at once; the user count is left unchanged.
                if (com.lib.sdk.bean.StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    // The whole System.ExUserMap object is sent back because the nested user entry
                    // was edited in place.
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", userMap.toString(), -1, 10000, 0);
                    return;
                }
            }
            JSONObject json = new JSONObject();
            json.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            json.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            // When no entry matches, a new user is appended and UserNum is raised by one to match
            // the grown User array.
            userArray.add(json);
            i = exUserMap.getIntValue("UserNum");
            exUserMap.put("UserNum", i + 1);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", userMap.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDoorLockPage(String devId, int lockId, boolean isShow) {
        FragmentManager fm = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (isShow) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName())
                    .commitAllowingStateLoss();
            // This needs a DoorLockAdded already stored in doorLockMap for devId with at least one
            // DoorLockID; otherwise it throws. It runs after the replace is queued, so the
            // fragment instance receives its info whether or not it is attached yet.
            doorLockFragment.setDoorlockInfo(devId, doorLockMap.get(devId).DoorLockID.get(0), lockId);
        } else if (!isShow && fm.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            // Removal happens only when a fragment with the door lock tag is attached; hiding a
            // page that is not shown does nothing.
            fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(doorLockFragment).commit();
        }
    }

    // 切换自适应/全屏显示，并保存到当前窗口设备的配置
    @Override
    public void setAudioEnabled(boolean enabled) {
        if (enabled) {
            scaleTextView.setText(FunSDK.TS("TR_Adaptation_Display"));
            btnAdaptation.setBtnValue(1);
        } else {
            scaleTextView.setText(FunSDK.TS("TR_Full_Screen_Display"));
            btnAdaptation.setBtnValue(0);
        }
        // The choice is saved per device, keyed by the id of the device in the selected window, so
        // each device keeps its own display mode.
        PreferenceStore.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], enabled);
        updateLiveLayout();
    }

    public final void showPreviewTips(String devId) {
        if (devId == null) {
            return;
        }
        CommonDialogs.showOkButtonDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDevName(devId)),
                view -> onBackClick(devId, view), false);
    }

    public final void applyScaleForDevice(String devId) {
        horizontalScaleBar.setProgress(playerManager.getScaleProgress());
        seekBarVerticalScale.setProgress(playerManager.getScaleProgress());
        Integer index = channelIndexMap.get(devId);
        if (index == null) {
            return;
        }
        // Index 0 is excluded along with out-of-range indices, so the window at slot 0 never gets
        // lens scale or zoom ratio applied here.
        if (index > 0 && index < devices.length) {
            boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + devId, false);
            boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + devId, false);
            // Devices flagged in preferences as two-lens or three-lens are skipped, so their scale
            // is never overwritten from the player manager.
            if (!twoLens && !threeLens) {
                if (playerManager.getLensConfig() != null) {
                    int count = playerManager.getLensCount();
                    if (count > 0) {
                        float lensScale = playerManager.getLensScale(count);
                        // With count lenses the scale is shared out between them: lensScale 3.0
                        // and count 2 give (3.0 + 1) / 2 = 2.0.
                        float scale = (lensScale + 1.0F) / count;
                        devices[index].applyZoom(scale);
                    } else {
                        // This branch is reached only when count is zero or negative, so
                        // getBaseScale receives that count and the result is offset by 1.0 so that
                        // a base of 0 means no zoom.
                        float baseScale = playerManager.getBaseScale(count);
                        float scale = baseScale + 1.0F;
                        devices[index].applyZoom(scale);
                    }
                }
                devices[index].setZoomRatio(playerManager.getZoomScale());
            }
        }
    }

    public final void stopPreviewIfNoStream(int index) {
        devices[index].releasePlayer();
        // After the release, the loading state is cleared only when no player is left or it is not
        // playing.
        if (devices[index].getPlayer() != null && devices[index].isPlaying()) {
            return;
        }
        loadingRing.stop();
        loadingViewSub.stop();
        devices[index].setPlayState(false);
    }

    public final void updateScaleBars() {
        // Bars are only re-shown when scaling is supported and neither bar is visible yet, so
        // repeated calls do not reset a bar the user is already moving.
        if (supportScale && mainScaleBar.getVisibility() != View.VISIBLE && focusSeekBar.getVisibility() != View.VISIBLE) {
            // Full screen uses the vertical focus bar and portrait uses the horizontal bar, and
            // only one is ever visible.
            if (isFullScreen) {
                focusSeekBar.setVisibility(View.VISIBLE);
                mainScaleBar.setVisibility(View.GONE);
            } else {
                mainScaleBar.setVisibility(View.VISIBLE);
                focusSeekBar.setVisibility(View.GONE);
            }
            // Saved values are reused only when both focus and scale are non-zero; otherwise the
            // last scale stored for the first device is loaded from preferences.
            if (lastFocusValue != 0 && lastScale != 0 && currentPlayer != null) {
                mainScaleBar.setProgress((int) lastFocusValue);
                focusSeekBar.setProgress((int) lastFocusValue);
                currentPlayer.setZoomParams(1.0D, maxSubCount, fishEyeRatio, lastScale);
            } else {
                DataCenter.getInstance().getCurrentDevId();
                if (deviceIds != null && deviceIds.length > 0) {
                    String firstDevId = deviceIds[0];
                }
                // This reads deviceIds[0] even when the array is null or empty, and would then
                // throw.
                float scaleTimes = PreferenceStore.getInstance(this).getFloat("last_change_scale_times" + deviceIds[0], 0);
                // The stored scale multiplier is turned into bar steps: 0.5 with 10 small
                // sub-steps gives progress 5.
                mainScaleBar.setProgress((int) (scaleTimes * mainScaleBar.getSmallSubCount()));
                focusSeekBar.setProgress((int) (scaleTimes * focusSeekBar.getSmallSubCount()));
                if (currentPlayer != null) {
                    // The zoom passed to the player is rebuilt from the bar progress, so progress
                    // 5 of 10 sub-steps gives 1.0 + 5 * 0.1 = 1.5.
                    currentPlayer.setZoomParams(1.0D, maxSubCount, fishEyeRatio,
                            1.0F + (mainScaleBar.getProgress() * (1.0F / mainScaleBar.getSmallSubCount())));
                }
            }
        }
        refreshPlaybackFishEyeView();
    }

    @Override
    public boolean isLayoutNormal() {
        return mode == 1;
    }

    public final void adjustLayoutMargins() {
        ViewGroup extraLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = extraLayout.getLayoutParams();
        LinearLayout llFunctionParent = findViewById(R.id.ll_function_parent);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) llFunctionParent.getLayoutParams();
        int height;
        if (isFullScreen) {
            height = screenHeight;
            // In full screen the extra layout is sized from the screen height, in portrait from
            // the screen width, at 40% by 22.5% of that length, e.g. 1080 gives 432 by 243.
            params.width = (int) (height * 0.4);
            params.height = (int) (height * 0.225);
            layoutParam.setMargins(0, 0, AppUtils.dp2px(this, 50), AppUtils.dp2px(this, 80));
        } else {
            height = screenWidth;
            params.width = (int) (height * 0.4);
            params.height = (int) (height * 0.225);
            layoutParam.setMargins(0, 0, 0, AppUtils.dp2px(this, 30));
        }
        if (extraLayoutShown) {
            // Keeps the overlay in step with the new layout size at the current zoom.
            resizeExtraLayout(playerManager.getZoomScale());
        }
    }

    public final void adjustSeekBarMargins() {
        try {
            SeekBar seekBar = bubbleSeekBar;
            if (seekBar != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
                if (isFullScreen) {
                    params.setMargins(AppUtils.dp2px(this, 40), 0, AppUtils.dp2px(this, 40), 0);
                } else {
                    // The 25 dp bottom margin leaves room for the horizontal scale bar only while
                    // it is visible.
                    params.setMargins(0, 0, 0, AppUtils.dp2px(this, mainScaleBar == null || mainScaleBar.getVisibility() != View.VISIBLE ? 0 : 25));
                }
                bubbleSeekBar.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onScale(int windowIndex, float scaleValue) {
        // Guards against a window index beyond the players array before it is used to index
        // devices.
        if (windowIndex >= devices.length) {
            return false;
        }
        // The window reports 1.0 as no zoom; sub is the zoom above that, e.g. scaleValue 2.5 gives
        // sub 1.5.
        float sub = scaleValue - 1;
        if (horizontalScaleBar.getVisibility() == View.VISIBLE ||
                seekBarVerticalScale.getVisibility() == View.VISIBLE) {
            boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + devices[windowIndex].getDeviceSn(), false);
            boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + devices[windowIndex].getDeviceSn(), false);
            if (!twoLens && !threeLens) {
                int progress = playerManager.calcScaleProgress(devices[windowIndex], sub, -1, isDualLens ? 2 : 1);
                horizontalScaleBar.setProgress(progress);
                seekBarVerticalScale.setProgress(progress);
                // The return is true only while the window is zoomed out below 1.0, or when the
                // scale bars are hidden or the device is a multi-lens one.
                return sub < 0.0F;
            }

        }
        return true;
    }

    /**
     * 调整扩展布局的大小，当缩放时
     *
     * @param scale 缩放比例的系数
     */
    public final void resizeExtraLayout(float scale) {
        // The overlay shrinks as zoom grows: scale 1.0 gives p = 0.5, so a 200 px wide extra
        // layout with 2 dp margins on each side yields an overlay half of (200 - 2 * margin).
        // scale must stay above -1 or p becomes infinite or negative.
        float p = 1.0f / (1.0f + scale);
        ViewGroup extraLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = extraLayout.getLayoutParams();
        ViewGroup.LayoutParams params_v = viewOverlay.getLayoutParams();
        int margin = AppUtils.dp2px(this, 2);
        params_v.width = (int) ((params.width - 2 * margin) * p);
        params_v.height = (int) ((params.height - 2 * margin) * p);
        viewOverlay.requestLayout();
    }

    @Override
    public void setSearching(boolean searching) {
        // The seek bar shows only when audio is enabled, and then only during a search or in
        // single-window mode.
        bubbleSeekBar.setVisibility((searching || isSingleWindowMode()) && audioEnabled ? View.VISIBLE : View.GONE);
    }

    // 根据设备能力更新按钮的背景图
    public final void updateAbilityBackground(String dev, int v) {
        if (dev == null || dev.length() == 0) {
            return;
        }
        int iconIndex = 0;
        // Only the low eight bits of the ability value are examined below, so iconIndex always
        // falls in 0..7 and abilityIcons needs at least eight entries.
        int ability = FunSDK.GetDSSAbility(dev, 0);
        int highestBit = 0;
        // 从高位往低位找，取第二个置位的位作为图标下标
        for (int bit = 7; bit >= 0; bit--) {
            // Scanning bits 7 down to 0, the first set bit is only recorded in highestBit; the
            // next set bit below it becomes iconIndex and the loop stops. Example: ability
            // 0b00101000 gives highestBit 5 and iconIndex 3. With one set bit or none, iconIndex
            // stays 0.
            if (highestBit == 0 && (1 << bit & ability) != 0) {
                highestBit = bit;
            } else if ((1 << bit & ability) != 0) {
                iconIndex = bit;
                break;
            }
        }
        btnScaleMode.setNormalBg(qualityIcons[iconIndex]);
        btnScaleMode.setSelectedBg(R.drawable.hd);

        btnAudio.setNormalBg(qualityIcons[iconIndex]);
        btnAudio.setSelectedBg(R.drawable.hd);
        btnAudio.invalidate();
    }

    @Override
    public void onPlaybackStopped() {
        panoramaView.reset();

    }

    @Override
    public void onHide() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.point);
            bubbleSeekBar.setThumb(drawable);
            if (isFullScreen) {
                bubbleSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding),
                        0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
            } else {
                bubbleSeekBar.setPadding(0, 0, 0, 0);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleSeekBar.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    // 选中窗口后按该窗口的设备更新界面
    public final void onWindowSelected(int windowId) {
        if (windowId >= deviceIds.length) {
            return;
        }
        try {
            DataCenter.getInstance().hasIntercomPermission(devices[windowId].getDeviceSn());
            BaseComponent component = devices[windowId].getLightBulb();
            if (component != null) {
                updateMonitorTrackState();
                updateLightLabel(windowId);
                // Detect-capable components switch the bottom bar to detection mode, plain
                // components switch it off, and any other component type leaves it as is.
                if (component instanceof DevicePushManager || component instanceof DetectComponent) {
                    bottomFragment.setMonitorDetect(true);
                } else if (component instanceof PlainComponent) {
                    bottomFragment.setMonitorDetect(false);
                }
            } else {
                bottomFragment.setMonitorTrack(false);

                bottomFragment.setMonitorDetect(true);
                cbMonitorMode.setVisibility(View.GONE);
                btnSplit.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSpeed(int i) {
        // Without a current player, neither the speed nor its label changes.
        if (currentPlayer != null) {
            currentPlayer.setPlaySpeed(i);
            this.playSpeed = i;
            if (i == 0) {
                playbackSpeedText.setVisibility(View.GONE);
            } else {
                playbackSpeedText.setVisibility(View.VISIBLE);
                // 慢放
                if (i < 0) {
                    // Speed steps are shown doubled, so step -1 shows slow play at 2x and step 2
                    // shows fast play at 4x.
                    playbackSpeedText.setText(FunSDK.TS("speed_slow_play") + (-2 * i) + "x");
                } else {
                    // 快放
                    playbackSpeedText.setText(FunSDK.TS("speed_fast_play") + 2 * i + "x");
                }
            }
        }
    }

    public final void updateTitleBarPermissions(int windowId) {
        if (windowId >= devices.length) {
            return;
        }
        try {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devices[windowId].getDeviceSn());
            if (info != null) {
                // Settings controls appear only with config-modify permission, and the second
                // right icon is hidden for shared devices.
                titleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                titleBar.setSecondRightIvVisible(info.isSharedDev() ? View.GONE : View.VISIBLE);
                secondTitleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                settingImage.setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                titleBar.setTitleText(info.getDevName());
                secondTitleBar.setTitleText(info.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the "xmc.service" abilities of the device and shows at most one dialog about
     * cellular access. The dialog may be forbidden, expired, run out, not open, or opening.
     */
    public final void checkCellularTraffic(final String devId, final Context context) {
        DeviceAbilityManager.getInstance().requestAbilities(context, devId,
                new ConfigCallback<Map<String, Object>>() {

                    @Override
                    public void onResult(Map<String, Object> msg) {
                        // A null ability result shows no dialog at all.
                        if (msg == null) {
                            return;
                        }
                        // The checks run in a fixed order: allowed, then cellular support, then
                        // enable, then expiry, then flow. Each failing check shows one dialog and
                        // returns, so the user sees at most one prompt per result.
                        if (msg.containsKey("caps.allowed")) {
                            Object o = msg.get("caps.allowed");
                            // A non-Boolean "caps.allowed" value is ignored here, and the checks
                            // go on to cellular support.
                            if (o instanceof Boolean) {
                                if (!(Boolean) o) {
                                    CommonDialogs.showCustomButtonsDialog(
                                            MonitorActivity.this,
                                            FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"),
                                            FunSDK.TS("cancel"),
                                            FunSDK.TS("TR_Reboot_Now"),
                                            null,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // 重启设备
                                                    JSONObject json = new JSONObject();
                                                    json.put("Action", "Reboot");
                                                    // This reboot command goes to the device returned by
                                                    // DataCenter's current id, not to the devId passed
                                                    // in. Unlike the other reboot handlers, this one
                                                    // does not finish the activity.
                                                    FunSDK.DevCmdGeneral(0,
                                                            DataCenter.getInstance().getCurrentDevId(), 1450,
                                                            "OPMachine", 1024, 5000,
                                                            HandleConfigData.getSendData(
                                                                    "OPMachine", "0x01", json)
                                                                    .getBytes(),
                                                            -1, 0);
                                                    Toast.makeText(
                                                                    MonitorActivity.this,
                                                                    FunSDK.TS("dev_restart"),
                                                                    Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            });
                                    return;
                                }
                            }
                        }

                        if (msg.containsKey("net.cellular.support")) {
                            Object o = msg.get("net.cellular.support");
                            // Unlike "caps.allowed" above, this value is cast without an
                            // instanceof check. A non-Boolean value throws, and a null value
                            // throws on unboxing.
                            if (!(Boolean) o) {
                                CommonDialogs.showCustomButtonsDialog(
                                        MonitorActivity.this,
                                        FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"),
                                        FunSDK.TS("cancel"),
                                        FunSDK.TS("TR_Reboot_Now"),
                                        null,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                JSONObject json = new JSONObject();
                                                json.put("Action", "Reboot");
                                                FunSDK.DevCmdGeneral(0,
                                                        DataCenter.getInstance().getCurrentDevId(), 1450,
                                                        "OPMachine", 1024, 5000,
                                                        HandleConfigData.getSendData(
                                                                "OPMachine", "0x01", json).getBytes(),
                                                        -1, 0);
                                                Toast.makeText(MonitorActivity.this,
                                                                FunSDK.TS("dev_restart"),
                                                                Toast.LENGTH_SHORT)
                                                        .show();
                                                finish();
                                            }
                                        });
                                return;
                            }
                        }

                        // A missing "net.cellular.enable" key counts as disabled and leads to the
                        // "not open" prompt. A present key whose value is not a Boolean throws
                        // here, because it is outside the try block.
                        boolean cellularEnable = msg.containsKey("net.cellular.enable") ?
                                (Boolean) msg.get("net.cellular.enable") : false;
                        if (cellularEnable) {
                            // Any failure while reading the expiration time falls back to the
                            // reboot dialog below instead of the purchase prompt. A non-numeric
                            // value is one such failure.
                            try {
                                long expireTime = msg.containsKey("net.cellular.expirationtime") ?
                                        Long.parseLong(msg.get("net.cellular.expirationtime").toString()) : 0;
                                if (expireTime > 0) {
                                    // The expiration time is compared in seconds, so the current
                                    // time is divided down from milliseconds. For example, an
                                    // expiry of 1700000000 against a clock of 1700000100000 ms
                                    // leaves -100 seconds, which counts as expired.
                                    long remainTime = expireTime - (System.currentTimeMillis() / 1000);
                                    if (remainTime <= 0) {
                                        final String tip = FunSDK.TS("TR_Traffic_Expired");
                                        CommonDialogs
                                                .showConfirmDismissDialog(context, tip,
                                                        view -> openCloudPurchase(devId, context, view), null);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonDialogs.showCustomButtonsDialog(MonitorActivity.this,
                                        FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"),
                                        FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"),
                                        null,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                JSONObject json = new JSONObject();
                                                json.put("Action", "Reboot");
                                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurrentDevId(),
                                                        1450, "OPMachine", 1024, 5000,
                                                        HandleConfigData.getSendData(
                                                                "OPMachine", "0x01", json).getBytes(),
                                                        -1, 0);
                                                Toast.makeText(MonitorActivity.this,
                                                        FunSDK.TS("dev_restart"),
                                                        Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        });
                                return;
                            }

                            // Flow counts as left only while used flow is strictly below total
                            // flow. Equal values, such as 0 used of 0 total, are treated as run
                            // out.
                            boolean hasFlowLeft = !(SysDevAbilityInfoBean.getUsedFlow(msg)
                                    >= SysDevAbilityInfoBean.getTotalFlow(msg));

                            if (hasFlowLeft) {
                                // Both branches end in the return below, so the "run out" prompt
                                // is shown only when no flow is left.
                                boolean soundOn = MonitorActivity.isSoundOn(MonitorActivity.this);
                                // When sound is off, it is switched on before the countdown dialog
                                // is shown. The 30 passed to the dialog is its countdown length.
                                if (!soundOn) {
                                    MonitorActivity.setSoundOn(MonitorActivity.this, true);
                                    CommonDialogs.showCountdownDialog(MonitorActivity.this,
                                            FunSDK.TS("TR_Traffic_Opening"),
                                            FunSDK.TS("cancel"), FunSDK.TS("confirm"),
                                            30L, null, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    MonitorActivity.callSetupLightControls(MonitorActivity.this);
                                                }
                                            });
                                } else {
                                    CommonDialogs
                                            .showCustomButtonsDialog(
                                                    MonitorActivity.this,
                                                    FunSDK.TS("TR_Traffic_Opening"),
                                                    FunSDK.TS("cancel"),
                                                    FunSDK.TS("TR_Reboot_Now"),
                                                    null,
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            JSONObject json = new JSONObject();
                                                            json.put("Action", "Reboot");
                                                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurrentDevId(),
                                                                    1450, "OPMachine", 1024, 5000,
                                                                    HandleConfigData.getSendData(
                                                                            "OPMachine", "0x01", json).getBytes(),
                                                                    -1, 0);
                                                            Toast.makeText(MonitorActivity.this,
                                                                    FunSDK.TS("dev_restart"),
                                                                    Toast.LENGTH_SHORT).show();
                                                            finish();
                                                        }
                                                    });
                                }
                                return;
                            }
                            final String tip = FunSDK.TS("TR_Traffic_Run_Out");
                            CommonDialogs
                                    .showConfirmDismissDialog(context, tip,
                                            view -> openCloudRenew(devId, context, view), null);
                        } else {
                            final String tip = FunSDK.TS("TR_Traffic_Not_Open");
                            CommonDialogs
                                    .showConfirmDismissDialog(context, tip,
                                            view -> openCloudRenew(devId, context, view), null);
                        }
                    }

                    // The purchase and renew pages open the same screen with the same extras. Only
                    // the dialog text that leads to them differs.
                    private void openCloudPurchase(final String devId, final Context context,
                                                   View view) {
                        // The cached abilities for this device are cleared first. The next check
                        // then requests them again instead of reusing the state from before the
                        // purchase.
                        DeviceAbilityManager.getInstance().clearDevice(devId);
                        Intent intent;

                        if (AppUtils.useNewCloudWeb()) {
                            intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                        } else {
                            intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                        }
                        intent.putExtra("devId", devId);
                        intent.putExtra("goodsType", "net.cellular");
                        context.startActivity(intent);
                    }

                    private void openCloudRenew(final String devId, final Context context,
                                                View view) {
                        DeviceAbilityManager.getInstance().clearDevice(devId);
                        Intent intent;

                        if (AppUtils.useNewCloudWeb()) {
                            intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                        } else {
                            intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                        }
                        intent.putExtra("devId", devId);
                        intent.putExtra("goodsType", "net.cellular");
                        context.startActivity(intent);
                    }
                }, "xmc.service");
    }

    /**
     * Relayouts the selected window, and all four windows in split mode, for the current
     * full-screen, split, two-lens and picture-in-picture state. It then refreshes the talk
     * buttons.
     */
    public final void updateLiveLayout() {
        String sn = devices[multiWinLayout2.getSelectedId()].getDeviceSn();
        boolean isNormalTwoLens = isNormalTwoLens(sn,
                devices[multiWinLayout2.getSelectedId()].getChannelNo());
        boolean isScale = PreferenceStore.get(this)
                .getBoolean("video_scale" + sn, false);

        if (bottomFragment != null) {
            bottomFragment.setMonitorPreviewSize(0, isScale);
        }

        boolean isSelSingPip = PreferenceStore.get(this)
                .getBoolean("is_single_pip" + sn + devices[multiWinLayout2
                        .getSelectedId()].getChannelNo(), false);
        float defAspectRatio = devices[multiWinLayout2.getSelectedId()]
                .getAspectRatio();
        int fishEyeRenderType = devices[multiWinLayout2.getSelectedId()]
                .getVrShapeType();
        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance()
                .getFrame(sn + devices[multiWinLayout2.getSelectedId()].getChannelNo());
        // 双目鱼眼镜头
        boolean isTwoLensDevice = (fishEyeFrame instanceof SDK_FishEyeFrameSW)
                && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9
                && defAspectRatio < 1.0f
                && fishEyeRenderType == 24;
        this.isTwoLensFishEye = isTwoLensDevice;
        if (isTwoLensDevice) {
            onLayoutChanged(false);
            aspectRatio = defAspectRatio;
            LogUtils.logInfo("tag1", "6 mWndScale = " + aspectRatio);
            // Picture-in-picture is stopped and its extra views are hidden, since the two-lens
            // layout does not use them.
            if (isPipMode) {
                stopPipMode();
                ive.setVisibility(View.GONE);
                setViewVisibility2(R.id.fl_extra_layout, View.GONE);
                extraPanel.setVisibility(View.GONE);
            }
        }
        if (isFullScreen) {
            if (displayMode == 1) {
                // Scaling applies only when the saved preference is on and the window is not a
                // two-lens view. Otherwise the window simply fills the screen.
                if (isScale && !isNormalTwoLens && !isTwoLensFishEye) {
                    devices[multiWinLayout2.getSelectedId()].applyZoomRect(
                            devices[multiWinLayout2.getSelectedId()].getAspectRatio(),
                            1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                } else {
                    devices[multiWinLayout2.getSelectedId()].setWindowSize(
                            AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                }
            } else {
                // In split mode each of the four windows gets a quarter of the screen. For a
                // 1080x1920 screen that is 540x960 each. The devices array must therefore hold at
                // least four players.
                if (isScale && !isNormalTwoLens) {
                    for (int i = 0; i < 4; i++) {
                        devices[i].applyZoomRect(
                                devices[i].getAspectRatio(), 1,
                                AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this) / 2);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        devices[i].setWindowSize(AppUtils.getScreenWidth(this) / 2,
                                AppUtils.getScreenHeight(this) / 2);
                    }
                }
            }
        } else {
            // The layout is recomputed only while the extra panel is hidden. Otherwise the window
            // size is left as it was.
            if (extraPanel.getVisibility() != View.VISIBLE) {
                windowLayoutParams.width = screenWidth;
                // Square windows are used for plain two-lens devices and single
                // picture-in-picture.
                if ((!isTwoLensFishEye && isNormalTwoLens) || isSelSingPip) {
                    windowLayoutParams.height = windowLayoutParams.width;
                    LogUtils.logInfo("tag1", "2 mWndLP.height = "
                            + windowLayoutParams.height);
                } else {
                    if (displayMode != 1) {
                        // Split mode always uses 16:9 for the height. For example, a width of 1080
                        // gives (int)(1080 / 1.777…) = 607.
                        windowLayoutParams.height = (int) (windowLayoutParams.width / (16.0f / 9));
                        LogUtils.logInfo("tag1", "3 mWndLP.height = "
                                + windowLayoutParams.height);
                    } else {
                        // Single mode uses the stream's own ratio. A ratio of 0 would give an
                        // infinite float, and the cast to int turns it into Integer.MAX_VALUE.
                        windowLayoutParams.height = (int) (windowLayoutParams.width / defAspectRatio);
                        LogUtils.logInfo("tag1", "4 mWndLP.height = "
                                + windowLayoutParams.height);
                    }
                }

                windowHeight = windowLayoutParams.height;
                if (displayMode == 1) {
                    // The window size uses baseWindowWidth, while the layout width above uses
                    // screenWidth.
                    devices[multiWinLayout2.getSelectedId()].setWindowSize(
                            baseWindowWidth, windowHeight);
                } else {
                    for (int i = 0; i < 4; i++) {
                        devices[i].setWindowSize(baseWindowWidth / 2,
                                windowHeight / 2);
                    }
                }
            }
        }

        if (isTwoLensFishEye) {
            devices[multiWinLayout2.getSelectedId()].setVrShapeType(24);
            int fisheyeMountingMode = devices[multiWinLayout2.getSelectedId()]
                    .getTwoLensesScreen();
            // A mounting-screen value of 3 is reset to 1 for the two-lens view.
            if (fisheyeMountingMode == 3) {
                devices[multiWinLayout2.getSelectedId()]
                        .setTwoLensesScreen(1);
            }

            updateVideoLayout();

            devices[multiWinLayout2.getSelectedId()].setVrTouchListener(zoomTouchListener);

            if (bottomFragment != null) {
                int height = AppUtils.getWindowHeight(this);
                float statusBarHeight = AppUtils.getStatusBarHeight(this);
                // This estimates the space left below the video in dp. It takes the window height
                // and subtracts the title bar, the video height (screenWidth / aspectRatio), the
                // control bar and the status bar. Below 140 dp the bottom panel's monitor is
                // paused.
                int position = AppUtils.px2dp(
                        this,
                        (int) (height
                                - getResources().getDimension(
                                R.dimen.title_height)
                                - (screenWidth / aspectRatio) - findViewById(
                                R.id.monitor_controls_layout).getHeight() - statusBarHeight));
                if (position < 140) {
                    bottomFragment.pauseMonitor();
                }
            }

            if (!isFullScreen) {
                // The guide is shown only once. The preference defaults to true and is set to
                // false as soon as the guide appears, and the guide hides itself after 4 seconds.
                boolean isNoShowDialog = PreferenceStore.get(this)
                        .getBoolean("show_two_lens_guide_view", true);
                if (isNoShowDialog
                        && devices[multiWinLayout2.getSelectedId()]
                        .getPlayState() == 0
                        && DataCenter.getInstance().hasPTZPermission(
                        devices[multiWinLayout2.getSelectedId()]
                                .getDeviceSn())) {
                    RelativeLayout rlTwoLensGuide = (RelativeLayout) findViewById(R.id.rl_two_lens_guide);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTwoLensGuide
                            .getLayoutParams();
                    params.height = screenHeight / 2;
                    rlTwoLensGuide.setLayoutParams(params);
                    rlTwoLensGuide.setVisibility(View.VISIBLE);
                    ImageView iv = (ImageView) findViewById(R.id.iv_two_lens_guide);
                    ImageLoader.with(getContext()).load(R.drawable.ic_two_lens_guide).into(iv);
                    PreferenceStore.get(this)
                            .putBoolean("show_two_lens_guide_view", false);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> hideTwoLensGuide(), 4000L);
                }
            }
        }

        // bottomFragment is dereferenced here without the null check used elsewhere in this
        // method.
        boolean isSupportTalking = DataCenter.getInstance().hasIntercomPermission(devices[multiWinLayout2.getSelectedId()].getDeviceSn())
                && bottomFragment.isMonitorTalking();
        btnIntercom.setVisibility(isSupportTalking ? View.VISIBLE
                : View.GONE);
        btnPtz.setVisibility(isSupportTalking ? View.VISIBLE : View.GONE);
        if (bottomFragment != null) {
            bottomFragment.updateTalkButton();
        }
        // The talk channel test and the device-wide two-way-talk ability are combined with OR.
        // Either one selects the call icons.
        boolean available = AbilityChecker.isIntercomEnabled(
                this, devices[multiWinLayout2.getSelectedId()].getDeviceSn(),
                AbilityChecker.isTalkChannel(devTypes[multiWinLayout2.getSelectedId()])
                        || FunSDK.GetDevAbility(
                        getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0
        );
        if (available) {
            btnIntercom.setNormalBg(R.drawable.live_btn_call_nor);
            btnIntercom.setSelectedBg(R.drawable.live_btn_call_sel);
            btnPtz.setNormalBg(R.drawable.live_btn_call_full_nor);
            btnPtz.setSelectedBg(R.drawable.live_btn_call_sel);
        } else {
            btnIntercom.setNormalBg(R.drawable.intercom);
            btnIntercom.setSelectedBg(R.drawable.intercom_sel);
            btnPtz.setNormalBg(R.drawable.talk_full_nor);
            btnPtz.setSelectedBg(R.drawable.talk_full_sel);
        }
        // A window taller than wide counts as portrait-style and shows the mic, lock and alarm
        // buttons, using window mode 4. Otherwise mode 3 is used.
        if (windowLayoutParams.width < windowLayoutParams.height) {
            btnMic.setVisibility(View.VISIBLE);
            btnLock2.setVisibility(View.VISIBLE);
            alarmViewUp.setVisibility(View.VISIBLE);
            bottomFragment.setMonitorWindowMode(4);
        } else {
            // The full-screen layout is undone only when the mic button was visible, that is, when
            // leaving the taller-than-wide state.
            if (btnMic.getVisibility() == View.VISIBLE) {
                setFullScreenLayout(false);
            }
            btnMic.setVisibility(View.GONE);
            btnLock2.setVisibility(View.GONE);
            // The alarm button stays visible when the ratio is exactly 9:8 and the VR image is
            // shown.
            if (!(ratioValue == 9.0f / 8 && vr_img.getVisibility() == View.VISIBLE)) {
                alarmViewUp.setVisibility(View.GONE);
            }
            bottomFragment.setMonitorWindowMode(3);
        }
    }

    /**
     * Starts the video flow tip for one device. The callbacks find the device's window through the
     * channel map and bounds-check the index before use.
     */
    public final void bindDeviceCallback(String devId) {
        if (devId == null) {
            return;
        }
        BriveZoManager.getInstance().startVideoFlowTip(devId,
                this, new BriveZoManager.VideoWatchCallback() {
                    @Override
                    public boolean isActive(String devId) {
                        Map channelMap = MonitorActivity.getChannelIndexMap(MonitorActivity.this);
                        boolean active = false;
                        if ((channelMap != null)
                                && (MonitorActivity.getChannelIndexMap(MonitorActivity.this).get(devId) != null)) {
                            int channel = (Integer) MonitorActivity.getChannelIndexMap(MonitorActivity.this).get(devId);
                            // The device counts as active only while its mapped window is in play
                            // state 0.
                            if ((channel >= 0)
                                    && (channel < MonitorActivity.getDevices(MonitorActivity.this).length)
                                    && (MonitorActivity.getDevices(MonitorActivity.this)[channel]
                                    .getPlayState() == 0)) {
                                active = true;
                            }
                        }
                        return active;
                    }

                    @Override
                    public void onKeepWatching(String devId) {
                        // The callback named "keep watching" closes the activity.
                        MonitorActivity.this.finish();
                    }

                    @Override
                    public void onStopWatching(String devId) {
                        if ((MonitorActivity.getChannelIndexMap(MonitorActivity.this) != null)
                                && (MonitorActivity.getChannelIndexMap(MonitorActivity.this).get(devId) != null)) {
                            int channel = (Integer) MonitorActivity.getChannelIndexMap(MonitorActivity.this).get(devId);
                            if ((channel >= 0)
                                    && (channel < MonitorActivity.getDevices(MonitorActivity.this).length)) {
                                MonitorActivity.callSetCurrentWindow(MonitorActivity.this,
                                        MonitorActivity.getDevices(MonitorActivity.this)[channel]);
                            }
                        }
                    }

                    @Override
                    public void onWatchTimeout(String devId) {
                        if ((MonitorActivity.getChannelIndexMap(MonitorActivity.this) != null)
                                && (MonitorActivity.getChannelIndexMap(MonitorActivity.this).get(devId) != null)) {
                            int channel = (Integer) MonitorActivity.getChannelIndexMap(MonitorActivity.this).get(devId);
                            if ((channel >= 0)
                                    && (channel < MonitorActivity.getDevices(MonitorActivity.this).length)) {
                                // On timeout only the mapped window is paused. Other windows keep
                                // playing.
                                MonitorActivity.getDevices(MonitorActivity.this)[channel].pausePlay();
                            }
                        }
                    }
                });
    }

    /**
     * The new plain password is kept in extraParams under the device id. Both the new and the old
     * local passwords are sent as MD5, and an empty local user name falls back to "admin".
     */
    public final void modifyDevicePassword(String devId, String newPws) {
        extraParams.put(devId, newPws);
        String pwd = FunSDK.DevMD5Encrypt(newPws);
        String oldpass = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));
        String username = FunSDK.DevGetLocalUserName(devId);
        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", pwd);
            json.put("PassWord", oldpass);
            json.put("SessionID", "0x1");
            json.put("UserName", TextUtils.isEmpty(username) ? "admin" : username);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        getHelper().showLoading();
        // The hash of the device id is passed as the request tag. A loading dialog is shown before
        // the request.
        FunSDK.DevSetConfigByJson(registerFunSdk(), devId,
                "ModifyPassword", json.toString(), -1, 5000, devId.hashCode());
    }

    /**
     * Restarts the flow tip for every window in play state 0. The old tip is stopped before
     * rebinding, so each device ends with a single tip.
     */
    public final void bindAllChannelCallbacks() {
        VideoPlayFragment[] players = devices;
        if (players != null) {
            int count = players.length;
            for (int i = 0; i < count; i++) {
                BasePlayer videoPlay = players[i];

                if (videoPlay.getPlayState() == 0) {
                    BriveZoManager.getInstance().stopVideoFlowTip(
                            videoPlay.getDeviceSn(), this);
                    bindDeviceCallback(videoPlay.getDeviceSn());
                }
            }
        }
    }

    /**
     * Stopping a recording is allowed only once the minimum length is reached. Otherwise a toast
     * is shown and recording continues.
     */
    public final void toggleRecord2() {
        if (devices[multiWinLayout2.getSelectedId()].isRecording()) {
            if (devices[multiWinLayout2.getSelectedId()].isRecordingLong()) {
                currentFilePath = devices[multiWinLayout2.getSelectedId()].stopRecording();

                // A null path means no file was saved. The progress rings and the recording state
                // are then left unchanged.
                if (currentFilePath != null) {
                    if (currentFilePath.endsWith(".mp4")) {
                        showNotice(true, currentFilePath, "montage_notice");
                    }

                    loadingRing.reset();
                    loadingViewSub.reset();
                    devices[multiWinLayout2.getSelectedId()].setRecordingState(false);

                    // A recordState of 2 marks a recording that has just been saved.
                    recordState = 2;
                }
            } else {
                Toast.makeText(
                        getBaseContext(),
                        FunSDK.TS("Minimum_recording_time"),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // 开始录像
        else if (devices[multiWinLayout2.getSelectedId()].startRecording(MyApplication
                .createRecordDir(devices[multiWinLayout2.getSelectedId()].getDeviceSn()))) {
            loadingRing.start();
            loadingViewSub.start();
            devices[multiWinLayout2.getSelectedId()].setRecordingState(true);
        }
    }

    @Override
    public void hideProgress() {
        LoadingDialog.get(this).dismiss();
    }

    /**
     * The position argument is not used. The selection comes only from the saved scale preference
     * of the selected device: 1 when scaling is on, 0 otherwise.
     */
    public final void updateScaleButton(int position) {
        int screenRatio = PreferenceStore
                .get(this)
                .getBoolean("video_scale"
                        + devices[multiWinLayout2.getSelectedId()]
                        .getDeviceSn(), false) ? 1 : 0;
        monitorSplit.setSelection(screenRatio, true);
        btnAdaptation.setBtnValue(screenRatio);
    }

    /**
     * This works on currentPlayer and its own progress views instead of the live windows. With no
     * player, it shows a toast and returns.
     */
    public final void toggleRecordForSingleWindow() {
        BasePlayer player = currentPlayer;
        if (player == null) {
            ToastUtils.showMessage("TR_Need_Video_Play_Can_Operation");
            return;
        }

        if (player.isRecording()) {
            if (currentPlayer.isRecordingLong()) {
                currentFilePath = currentPlayer.stopRecording();

                if (currentFilePath != null) {
                    if (currentFilePath.endsWith(".mp4")) {
                        showNotice(true, currentFilePath, "montage_notice");
                    }

                    playbackMontageScr.reset();
                    loadingRing2.reset();

                    recordState = 2;

                    currentPlayer.setRecordingState(false);
                }
            } else {
                ToastUtils.showMessage(FunSDK.TS("Minimum_recording_time"));
            }
        }
        // 开始录像
        else {
            BasePlayer recordPlayer = currentPlayer;
            if (recordPlayer.startRecording(MyApplication
                    .createRecordDir(recordPlayer.getDeviceSn()))) {
                playbackMontageScr.start();
                loadingRing2.start();
                currentPlayer.setRecordingState(true);
            }
        }
    }

    /**
     * Only connected events are handled. A device missing from channelIndexMap throws inside the
     * try block, so any pending stream switch is then skipped.
     */
    @Override
    public void onConnectionStatus(String devSn, boolean status) {
        if (status) {
            try {
                int channel = channelIndexMap.get(devSn).intValue();
                if (channel < devices.length) {
                    System.out.println("playHandle:"
                            + devices[channel].getPlayHandle());
                }

                if (needSwitchStream) {
                    getHelper().dismissLoading();
                    switchStream();
                    // The flag is cleared only after the switch, so each request switches once.
                    needSwitchStream = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停此窗口的播放并关闭视频
     */
    public final void releaseCurrentWindow() {
        VideoPlayFragment window = this.currentWindow;
        if (window != null) {
            window.stopPlay();
            this.currentWindow.closeVideo();
        }
    }

    public final void refreshFishEyeView() {
        containerLayout.removeView(fishEyeView);
        // The fish-eye view is rebuilt when it is bound to a player other than the selected
        // window; otherwise the same view is simply re-added. It is removed first so it is never
        // added twice.
        if (!fishEyeView.getPlayer().equals(devices[multiWinLayout2.getSelectedId()])) {
            createFishEyeView();
        } else {
            containerLayout.addView(fishEyeView);
        }
        if (devices[multiWinLayout2.getSelectedId()].getVrShapeType() == 0) {
            if (devices[multiWinLayout2.getSelectedId()].is180Fish()) {
                fishEyeView.showFish180Panel();
            } else if (devices[multiWinLayout2.getSelectedId()].is360Fish()) {
                fishEyeView.showFish360Panel();
            }
        }
        // In landscape the panel is pinned to the bottom-start corner with wrap-content size.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START
            );
            fishEyeView.setLayoutParams(params);
        }
        // This only acts in playback mode with a current recording. A play state of 1 is toggled
        // out of pause. Otherwise playback seeks to the saved offset, but only if that offset is
        // positive.
        if (currentPlayer != null && audioEnabled) {
            String deviceSn = currentPlayer.getDeviceSn();
            int channel = currentPlayer.getChannelNo();
            currentPlayer.updateFishState(deviceSn, channel);
            mySwitchFishEyeView.setFishShow(deviceSn, channel);
            if (currentPlayer.getPlayState() == 1) {
                currentPlayer.togglePause();
            } else if (playOffsetTime > 0) {
                playAtOffset(playOffsetTime);
            }
        }
    }

    @Override
    public void setVolume(int lens) {
        // Lens -1 means leaving the lens selection: picture-in-picture stops and the page index
        // returns to 0.
        if (lens == -1) {
            stopPipMode();
            currentPageIndex = 0;
            if (bottomFragment.isPipShown()) {
                bottomFragment.showFunctionLayout(false);
            }
        } else {
            playerManager.setFocus(deviceIds[multiWinLayout2.getSelectedId()], lens, 1, -1);
            extraSpinner.setVisibility(View.GONE);
            bottomFragment.setSensorSelection(lens);
        }
    }

    @SuppressLint({"InvalidWakeLockTag", "UseSparseArrays"})
    @Override
    public void onFrameInfo(FishEyeFrameHandler handler, final SDK_FishEyeFrame frame) {
        if (frame instanceof MultiLensParam) {
            final MultiLensParam lens = (MultiLensParam) frame;

            byte lenNo;
            if (handler.lensIndex == 0) {
                lenNo = lens.st_1_sensorMain;
            } else if (handler.lensIndex == 1) {
                lenNo = lens.st_2_sensorExtra;
            } else {
                lenNo = 0;
            }
            // 最后编辑倍数
            final float scaleTimes = lens.st_4_times;
            BasePlayer win = null;
            // The frame is matched to a window by play handle. If no window owns it, the frame is
            // dropped before any state changes.
            for (VideoPlayFragment video : devices) {
                if (video.getPlayHandle() == handler.playHandle) {
                    win = video;
                    break;
                }
            }
            if (win == null) {
                return;
            }
            // The last scale is saved per device only when the frame refers to the stream type
            // this window is playing.
            if (lens.st_3_scaleStream == win.getMediaType()) {
                PreferenceStore.getInstance(this).putFloat("last_change_scale_times" + win.getDeviceSn(), lens.st_4_times);
            }
            playerManager.setSensorMain(lenNo);

            if (playerManager.getLens() != null) {
                if (lenNo > 0) {
                    // With a positive sensor number the max zoom is the lens ratio plus one,
                    // divided by the sensor number. Sensor 0 uses the lens offset plus one, which
                    // also avoids dividing by zero.
                    win.setMaxZoom((playerManager.getLensRatio(lenNo) + 1.0F) / lenNo);
                } else {
                    win.setMaxZoom(playerManager.getLensOffset(lenNo) + 1.0F);
                }
            }
            boolean supportTwo = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + handler.deviceSn, false);
            boolean supportThree = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + handler.deviceSn, false);
            PreferenceStore.getInstance(this).getBoolean("MultiLensTwoSensor" + handler.deviceSn, false);
            PreferenceStore.getInstance(this).getBoolean("MultiLensThreeSensor" + handler.deviceSn, false);
            // Devices that support neither two- nor three-lens scaling stop here, so the
            // pan-offset branch below is never reached from this point.
            if (!supportTwo && !supportThree) {
                return;
            }
            if (supportTwo || supportThree) {
                if (supportTwo || supportThree) {
                    if (lens.st_3_scaleStream == win.getMediaType() && lens.st_3_scaleStream == 0
                            && !extraLayoutHidden && multiWinLayout2.isMultiMode()
                            && extraPanel.getVisibility() != View.VISIBLE && horizontalScaleBar.getSubCount() >= 7) {
                        // View and visibility changes are posted to the main looper because this
                        // callback may arrive off the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A zoom of 4x or more (times + 1 >= 5), with focus not locked,
                                // opens the extra-lens view. Below that, or when focus is locked,
                                // any fish-eye mode is closed and the overlays are hidden.
                                if (lens.st_4_times + 1.0F >= 5.0F && !isFocusLocked(MonitorActivity.this)) {
                                    if (getCurrentPageIndex(MonitorActivity.this) == 2) {
                                        setLayoutReset(MonitorActivity.this, true);
                                    } else if (getVisibilityById(com.jftech.jficsee.R.id.fl_extra_layout) != View.VISIBLE) {
                                        setFishEyeMode(MonitorActivity.this, true);
                                        setViewVisibility2(com.jftech.jficsee.R.id.view_cover, View.VISIBLE);

                                        callRefreshFishEyeView(MonitorActivity.this);

                                        getFocusManager(MonitorActivity.this).setFocus(getDevIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()], 0, 1, -1);
                                        callSetZoomScale(MonitorActivity.this, lens.st_4_times);
                                        getViewOverlay(MonitorActivity.this).setVisibility(View.VISIBLE);
                                        getPipOverlayImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                                    } else {
                                        if (callIsFishEye(MonitorActivity.this)) {
                                            callSetZoomScale(MonitorActivity.this, lens.st_4_times);
                                        }
                                    }
                                } else {
                                    if (callIsFishEye(MonitorActivity.this)) {
                                        setFishEyeMode(MonitorActivity.this, false);
                                        stopPipMode();
                                        setCurrentPageIndex(MonitorActivity.this, 0);
                                        getViewOverlay(MonitorActivity.this).setVisibility(View.GONE);
                                        getPipOverlayImage(MonitorActivity.this).setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }

                    if (autoRotate || lens.st_3_scaleStream == win.getMediaType()) {
                        playerManager.setScaleRatio(scaleTimes);
                        if (!horizontalScaleBar.isTouching()) {
                            // The bars are not moved while the user is dragging them, so incoming
                            // frames never fight a touch gesture.
                            horizontalScaleBar.setProgress((int)(horizontalScaleBar.getSmallSubCount() * scaleTimes));
                        }
                        if (!seekBarVerticalScale.isTouching()) {
                            seekBarVerticalScale.setProgress((int) (seekBarVerticalScale.getSmallSubCount() * scaleTimes));
                        }
                        PreferenceStore.getInstance(this).putFloat("turn_around_step_length_multi" + handler.deviceSn, scaleTimes);
                    }
                    // This runs only on the first frame after autoRotate is set, and only for a
                    // stream other than the one playing. It pushes the current seek-bar zoom back
                    // to the device for that lens.
                    if (autoRotate && lens.st_3_scaleStream != win.getMediaType()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getFocusManager(MonitorActivity.this).applyFocus(handler.deviceSn, handler.lensIndex, getSeekBarZoom(MonitorActivity.this).getProgress(), -1, isDualLensFocus(MonitorActivity.this) ? 2 : 1);
                            }
                        });
                    }
                }
            } else {
                win.setPanOffsetX(playerManager.getLensX(handler.deviceSn, lenNo));
                win.setPanOffsetY(playerManager.getLensY(handler.deviceSn, lenNo));
                win.setScaleLevel(lenNo);
                if (!playerManager.isFixedScale()) {
                    win.setScaleOffset(playerManager.getScaleValue());
                }
            }


            // An initial scale of -1 means none has been recorded yet, so the first multi-lens
            // frame sets the initial sensor and applies the device's scale once.
            if (playerManager.getInitialScale() == -1.0F) {
                playerManager.setInitialSensor(lenNo);
                applyScaleForDevice(handler.deviceSn);
            }
            // autoRotate is cleared after the first multi-lens frame, so the branches that depend
            // on it run only once per activation.
            autoRotate = false;
            win.setZoomPaused(false);
        } else if (frame instanceof SDK_FishEyeFrameSW) {

            if (multiWinLayout2.isMultiMode() && hasAnyLensMode(handler.deviceSn, handler.channel)) {
                btnSplit.setVisibility(View.GONE);
            }
            if (!canSwitchLens()) {
                btnFunction.setVisibility(View.GONE);
                bottomFragment.setMonitorAudio(false);
            }

            if (PreferenceStore.getInstance(this).getBoolean("is_single_pip" + handler.deviceSn + handler.channel, false)
                    && multiWinLayout2.isMultiMode()) {
                if (!isFullScreen) {
                    if (baseWindowWidth != maxWindowWidth) {
                        calcWindowScale();
                        // The height follows the stored aspect ratio; at the default 16:9
                        // (1.7777778), a 1080 px screen width gives a 607 px tall window.
                        windowLayoutParams.height = (int) (screenWidth / videoAspectRatio);
                        LogUtil.debug("tag1", "11 mWndLP.height = " + windowLayoutParams.height);
                        windowLayoutParams.width = screenWidth;

                        int width = baseWindowWidth;
                        int maxWidth = maxWindowWidth;
                        // The base width is capped at the maximum so later layout passes never
                        // size the window past it.
                        if (width > maxWidth) {
                            wndWidth = baseWindowWidth = maxWidth;
                        }
                        updateLiveLayout();
                    }
                }
                // autoRotate is cleared here, so this block reruns only while the selected window
                // is not yet in play mode 22.
                if (autoRotate || devices[multiWinLayout2.getSelectedId()].getVrShapeType() != 22) {
                    autoRotate = false;
                    devices[multiWinLayout2.getSelectedId()].setVrShapeType(22);
                    extraLensView.setVisibility(View.VISIBLE);
                    btnLensSwitch.setVisibility(View.GONE);
                    int sensorType = devices[multiWinLayout2.getSelectedId()].getDrawMode();
                    // Sensor types -1 and 3 take the picture-in-picture branch with draw mode 3.
                    // Every other type uses draw mode 0 and shows the arc offset bar.
                    if (sensorType != -1 && sensorType != 3) {
                        if (multiWinLayout2.isMultiMode()) {
                            pipMode = false;
                            extraLensView.setImageResource(com.jftech.jficsee.R.drawable.ic_show_pip);
                            MonitorBottomFragment fragment = bottomFragment;
                            if (fragment != null) {
                                fragment.setMonitorPreviewSize(16, false);
                            }
                        }

                        if (!Float.isNaN(devices[multiWinLayout2.getSelectedId()].getRelativeXOffset())) {
                            arcProgress.setVisibility(View.VISIBLE);
                        }
                        devices[multiWinLayout2.getSelectedId()].setDrawMode(0);
                    } else {
                        if (multiWinLayout2.isMultiMode()) {
                            pipMode = true;
                            extraLensView.setImageResource(com.jftech.jficsee.R.drawable.icon_normal_mode);
                            MonitorBottomFragment fragment = bottomFragment;
                            if (fragment != null) {
                                fragment.setMonitorPreviewSize(16, true);
                            }
                        }

                        arcProgress.setVisibility(View.GONE);
                        devices[multiWinLayout2.getSelectedId()].setDrawMode(3);
                    }
                    setPipScaleListener(devices[multiWinLayout2.getSelectedId()]);

                    String zoomRx = PreferenceStore.getInstance(this).getString("pip_zoom_rx" + handler.deviceSn, "");
                    String zoomRy = PreferenceStore.getInstance(this).getString("pip_zoom_ry" + handler.deviceSn, "");
                    String zoomRz = PreferenceStore.getInstance(this).getString("pip_zoom_rz" + handler.deviceSn, "");
                    String zoom = PreferenceStore.getInstance(this).getString("pip_zoom" + handler.deviceSn, "");
                    // Restoring a zoom needs all four saved values. If any is missing, the arc bar
                    // is driven from the live offset instead.
                    if (org.apache.commons.lang3.StringUtils.isEmpty(zoomRx) || org.apache.commons.lang3.StringUtils.isEmpty(zoomRy) || org.apache.commons.lang3.StringUtils.isEmpty(zoomRz) || org.apache.commons.lang3.StringUtils.isEmpty(zoom)) {
                        float r = devices[multiWinLayout2.getSelectedId()].getRelativeXOffset();
                        if (!Float.isNaN(r)) {
                            // The relative X offset maps onto the arc bar so that 0 lands at the
                            // 100 midpoint; for example r = -0.5 gives 50 and r = 0.3 gives 130.
                            // NaN means no offset is known, so the bar is centred at 100.
                            int progress = (int) (r * 100.0F + 100.0F);
                            if (progress != arcProgress.getProgress()) {
                                arcProgress.setProgress(progress);
                            }
                        } else {
                            arcProgress.setProgress(100);
                        }
                    } else {
                        // The saved picture-in-picture zoom is applied after a 200 ms delay on the
                        // main thread, so it lands after the draw mode and window scale set above
                        // have taken effect.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 恢复上次保存的画中画缩放
                                double rx = Double.parseDouble(zoomRx);
                                double ry = Double.parseDouble(zoomRy);
                                double rz = Double.parseDouble(zoomRz);
                                double z = Double.parseDouble(zoom);
                                // All four saved values being zero is treated as "nothing saved",
                                // so the current zoom region is left alone instead of being reset
                                // to zeros.
                                if (rx != 0.0 || ry != 0.0 || rz != 0.0 || z != 0.0) {
                                    getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]
                                            .setZoomRegion(Double.parseDouble(zoomRx),
                                                    Double.parseDouble(zoomRy),
                                                    Double.parseDouble(zoomRz),
                                                    Double.parseDouble(zoom));
                                }
                                float r = getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getRelativeXOffset();
                                if (!Float.isNaN(r)) {
                                    // This uses the same mapping as the immediate path: progress =
                                    // r * 100 + 100, so the restored offset shows on the arc bar
                                    // with 100 as centre.
                                    int progress = (int) (r * 100.0F + 100.0F);
                                    if (progress != getArcProgress(MonitorActivity.this).getProgress()) {
                                        getArcProgress(MonitorActivity.this).setProgress(progress);
                                    }
                                } else {
                                    getArcProgress(MonitorActivity.this).setProgress(100);
                                }
                            }
                        }, 200L);
                    }

                }
            } else if (PreferenceStore.getInstance(this).getBoolean("is_two_lens_view" + handler.deviceSn + handler.channel, false)
                    && multiWinLayout2.isMultiMode()) {
                if (!isFullScreen) {
                    if (baseWindowWidth != maxWindowWidth) {
                        // In two-lens view the window height uses a fixed 1920:2160 frame ratio.
                        // For example, a 1080 px wide screen gives 1080 * 2160 / 1920 = 1215 px.
                        windowLayoutParams.height = (this.screenWidth * 2160) / 1920;
                        LogUtil.debug("tag1", "12 mWndLP.height = " + windowLayoutParams.height);
                        windowLayoutParams.width = screenWidth;
                        updateLiveLayout();
                    }
                }
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getMultiWinLayout(MonitorActivity.this).isMultiMode()) {
                        MonitorActivity activity = MonitorActivity.this;
                        if (callIsSupported(activity,
                                getDevices(activity)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(),
                                getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getChannelNo())) {
                            getBtnAudio(MonitorActivity.this).setVisibility(View.GONE);
                            if (getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].is360Fish()) {
                                if (!getFishEyeView(MonitorActivity.this).isFishShown()) {
                                    getFishEyeView(MonitorActivity.this).refreshSelection();
                                }
                            } else if (getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].is180Fish()
                                    && !getFishEyeView(MonitorActivity.this).isFishShown()) {
                                getFishEyeView(MonitorActivity.this).setExpandOnOpen(getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isVrSupported());
                            }
                        }
                    }
                    if (!checkCanSwitchLens(MonitorActivity.this)) {
                        getBtnZoom(MonitorActivity.this).setVisibility(View.GONE);
                        getBottomFragment(MonitorActivity.this).setMonitorAudio(false);
                    }
                    getDevices(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setZoomPaused(false);
                    callUpdateViews(MonitorActivity.this);
                }
            });
        }
    }

    public final void refreshPlaybackFishEyeView() {
        // Without a playback player there is nothing to bind the fish-eye view to, so the view is
        // left untouched.
        if (playbackPlayer == null) {
            return;
        }
        containerLayout.removeView(fishEyeView);


        if (!fishEyeView.getPlayer().equals(playbackPlayer)) {
            createFishEyeView();
        } else {
            containerLayout.addView(fishEyeView);
        }
        if (playbackPlayer.getFisheyeMode() == 0) {
            if (playbackPlayer.is180Fish()) {
                fishEyeView.showFish180Panel();
            } else if (playbackPlayer.is360Fish()) {
                fishEyeView.showFish360Panel();
            }
        }


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START
            );
            fishEyeView.setLayoutParams(params);
        }
    }

    public final void clearAlarmMessages() {
        bottomFragment.clearAlarmMsg();
    }

    public final void showDefaultConfirmDialog(int msgId, Message msg) {
        showConfirmDialog(msgId, msg, false);
    }

    @Override
    public boolean onInterceptTouch(View v, MotionEvent event, boolean isFull) {
        bindAllChannelCallbacks();
        String deviceMac = deviceIds[multiWinLayout2.getSelectedId()];
        // Entering full screen sets display mode 4 and hides overlays. A window on media type 0 is
        // stopped and switched to stream type 1 before the layout refresh.
        if (isFull) {
            displayMode = 4;
            bottomFragment.updateMonitorView();
            titleBar.setSecondRightIvVisible(View.GONE);
            fishEyeView.hideFish180Panel();
            fishEyeView.hideFishControls();

            devices[multiWinLayout2.getSelectedId()].setVrDoubleClickEnabled(false);
            if (cloudIcon.getVisibility() == View.VISIBLE) {
                cloudIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            if (findViewById(com.jftech.jficsee.R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                stopPipMode();
                currentPageIndex = 0;
            }
            btnFunction.setBtnValue(1);

            if (devices[multiWinLayout2.getSelectedId()].getMediaType() == 0) {
                devices[multiWinLayout2.getSelectedId()].stopPlay();
                devices[multiWinLayout2.getSelectedId()].setStreamType(1);
                btnAudio.setBtnValue(1);
                btnAudioLand.setBtnValue(1);
            }
            // Back in the grid, the windows stopped while one filled it play again.
            for (VideoPlayFragment player : devices) {
                player.resetExitPrompt();
            }
            bottomFragment.setMonitorWindowCount(13);

        } else {
            displayMode = 1;
            refreshFishEyeView();
            DataCenter.getInstance().setCurrentDevId(deviceMac);
            if (PreferenceStore.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)
                    && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
                cloudIcon.setVisibility(View.VISIBLE);
            } else {
                cloudIcon.setVisibility(View.GONE);
            }

            btnFunction.setBtnValue(0);
            // When leaving full screen, every window except the selected one is stopped.
            for (VideoPlayFragment player : devices) {
                if (player != devices[multiWinLayout2.getSelectedId()]) {
                    player.stopPlay();
                }
            }
            bottomFragment.setMonitorWindowCount(12);
        }

        updateLiveLayout();

        if (bottomFragment.isIntercomShown()) {
            bottomFragment.showIntercomLayout(false);
        }

        refreshFrame();


        // In full screen with two-lens mode, a tap toggles between both lenses (0) and a single
        // lens. A tap on the left half picks lens 1 and the right half picks lens 2.
        if (twoLensScreenEnabled && isFullScreen) {
            if (devices[multiWinLayout2.getSelectedId()].getTwoLensesScreen() != 0) {
                devices[multiWinLayout2.getSelectedId()].setTwoLensesScreen(0);
            } else {
                if (event.getX() <= (v.getWidth() / 2)) {
                    devices[multiWinLayout2.getSelectedId()].setTwoLensesScreen(1);
                } else {
                    devices[multiWinLayout2.getSelectedId()].setTwoLensesScreen(2);
                }
            }
            updateVideoLayout();
        }

        return false;
    }

    /**
     * 清除与关闭状态
     */
    public final void resetPlayState() {
        loadingRing.reset();
        loadingViewSub.reset();
        btnMute.setBtnValue(0);
        btnFlip.setBtnValue(0);

        for (VideoPlayFragment player : devices) {
            player.setRecordingState(false);
            player.closeVideo();
        }
        mediaController.stopAll();
        // The current fragment is closed separately because it may not be one of the grid windows
        // closed above.
        VideoPlayFragment currentFrag = this.mCurrentFrag;
        if (currentFrag != null) {
            currentFrag.closeVideo();
        }
    }

    @Override
    public void setChannel(int position) {
        if (extraPanel.getVisibility() == View.VISIBLE) {
            onExitZoom();
        }
        hideControls();
    }

    public void finishCloudPlaybackTask() {
        CoinTaskApi api = ApiFactory.create(CoinTaskApi.class);
        HashMap map = new HashMap<>();
        map.put("taskCode", "WATCH_CLOUD_PLAYBACK");
        map.put("tz", "" + TimeZone.getDefault().getID());
        network.ApiCall<BaseResponse<CoinTaskFinishBean>> call = api.finishTask(map);
        LoadingDialog.getInstance(this).show();
        // The callback is tied to the activity lifecycle. The reward dialog is shown only while
        // the activity is resumed, but the loading dialog is dismissed on both success and
        // failure.
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFailure(String message) {
                LoadingDialog.getInstance(MonitorActivity.this).dismiss();
            }

            @Override
            public void onSuccess(network.ApiResponse<BaseResponse<CoinTaskFinishBean>> response) {
                if (response.body().getData() != null) {
                    if (Lifecycle.State.RESUMED == MonitorActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(response.body().getData())
                                .show(MonitorActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventBus.getDefault().post(new CoinTaskCheckEvent());
                }
                LoadingDialog.getInstance(MonitorActivity.this).dismiss();
            }
        });
    }

    public final void showConfirmDialog(int msgId, Message msg, boolean forceFullScreen) {
        // msgId 2 asks for the device password and 1 uses the exit title. Any other id gives an
        // empty title.
        String title = msgId == 2 ? FunSDK.TS("input_device_psd") : msgId == 1 ? FunSDK.TS("TR_Dlg_User_Exit_Title") : "";
        Activity activity = ActivityHolder.getCurrentActivity();
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(deviceIds[0]);
        int what = msg.what;
        MonitorActivity activity1 = this;
        CommonDialogs.showDeviceLoginDialog(activity, info, what, title, msgId, true,
                result -> activity1.onLoginDialogResult(forceFullScreen, result), displayMode == 4 || forceFullScreen);
    }

    /** After the login dialog stored new credentials, the windows open their streams again. */
    public final void onLoginDialogResult(boolean forceFullScreen, int result) {
        for (VideoPlayFragment device : devices) {
            device.resetExitPrompt();
        }
    }

    @Override
    public boolean isMultiWindowMode() {
        MultiWinLayout layout = multiWinLayout2;
        return layout != null && layout.isMultiMode();
    }

    @Override
    public boolean onSingleTapUp(int type, View v) {
        if (animator.isShowing()) {
            animator.hideAll();
        } else {
            animator.showAll();
            // Showing the controls also closes an open extra layout, clearing its children and
            // resetting its toggle buttons.
            if (extraLayout.getVisibility() == View.VISIBLE) {
                extraLayout.setVisibility(View.GONE);
                if (extraLayout.getChildCount() > 0) {
                    extraLayout.removeAllViews();
                }
                cbMonitorMode.setChecked(false);
                btnExtra.setBtnValue(0);
            }
        }
        fishEyeView.collapseInstallMenu();
        // Consumed: the layout doesn't select the window again, whose onSelectedWnd would show
        // the controls just hidden here.
        return true;
    }

    public Animation createBlinkAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
        // Repeat mode 2 (REVERSE) makes the fade run back toward full opacity on each repeat. The
        // view is shown at the start and hidden when the animation ends.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation1) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation1) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        return animation;
    }

    public final void stopOtherPlayers(int selected) {
        int index = 0;
        while (true) {
            // Stops every player except the selected index. The loop ends when the index passes
            // the array length.
            VideoPlayFragment[] players = devices;
            if (index >= players.length) {
                return;
            }
            if (selected != index) {
                players[index].stopPlay();
            }
            index++;
        }
    }

    // 0: main stream, 1: sub stream
    public final int getStreamType(String devId, int devType, int channel) {
        // A device found by the local search always uses the main stream, whatever the preferences
        // say.
        if (FunSDK.DevIsSearched(devId, StructUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1) {
            return 0;
        }
        // Plain devices use the sub stream. Fish-eye, single-PIP, scale-two-lens devices and
        // device types 9, 10 and 17 follow the LAN stream setting, where only "Main" selects the
        // main stream.
        if (!PreferenceStore.getInstance(this).getBoolean("is_fish" + devId + channel, false)
                && !PreferenceStore.getInstance(this).getBoolean("is_single_pip" + devId + channel, false)
                && !PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + devId, false)
                && devType != 10 && devType != 9 && devType != 17) {
            return 1;
        }
        if (com.lib.sdk.bean.StringUtils.contrast(SettingsUtils.getString(this, "STREAM_TYPE_IN_LAN"), "Main")) {
            return 0;
        }
        return 1;
    }

    public final void resetMonitorState() {
        updateOtherDeviceButtons(-1);
        settingsObserver.register();
        for (VideoPlayFragment device : devices) {
            // A light controller is created only once per player, and the device preferences pick
            // its kind in priority order. The LED controller is the fallback, used only when white
            // light is off.
            if (device.getLightBulb() == null) {
                if (PreferenceStore.getInstance(getApplication()).getInt(device.getDeviceSn() + "_WhiteLight", 0) == 1) {
                    if (PreferenceStore.getInstance(getApplication()).getInt(device.getDeviceSn() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        device.setLightBulb(new DoubleLightBoxCameraController(this, device.getDeviceSn()));
                    } else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDeviceSn() + "_support_double_light", 0) == 1) {
                        device.setLightBulb(new DoubleLightController(this, device.getDeviceSn()));
                    } else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDeviceSn() + "support_music_light", 0) == 1) {
                        device.setLightBulb(new MusicLightController(this, device.getDeviceSn()));
                    } else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDeviceSn() + "SupportBoxCameraBulb", 0) == 1) {
                        device.setLightBulb(new BoxCameraBulbController(this, device.getDeviceSn()));
                    } else {
                        device.setLightBulb(new WhiteLightController(this, device.getDeviceSn()));
                    }
                    updateLightLabel(multiWinLayout2.getSelectedId());
                } else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDeviceSn() + "_LedAbility", 0) == 1) {
                    initPlayer(device);
                }
            }
        }
        autoHideController.setEnabled(true);
        autoHideController.showAll();
        btnTalkPortrait.setBtnValue(0);
        btnTalkLandscape.setBtnValue(0);
        // Talk buttons and state are reset before the orientation is forced back to portrait.
        orientationController.toPortrait(this, true);
        devices[multiWinLayout2.getSelectedId()].setTalkState(false);
        updateControlStates();
    }

    @Override
    public void refreshBottomMenu() {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.refreshMonitor();
        }
    }

    @Override
    public VideoPlayFragment getPlayParam() {
        return devices[multiWinLayout2.getSelectedId()];
    }

    public int parseElectricity(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return -1;
            }
            Integer electricity = object.getInteger("Electricity");
            // Returns the Electricity value only when it lies within 0..100. A missing field, a
            // null parse or any parse failure gives -1.
            if (electricity != null && electricity.intValue() <= 100 && electricity.intValue() >= 0) {
                return electricity;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void reportPlaySuccess() {
        // The play-success event is sent once per activity. onDestroy uses the cleared flag to
        // decide whether to report the play duration.
        if (isFirstPlay) {
            isFirstPlay = false;
            new EventLogBuilder(EventType.PAGE_MONITOR_PLAY_SUCCESS).send();
        }
    }

    @Override
    public void OnArrowDirectionChanged(ArrowView.Direction direction) {
        // Arrow direction updates apply only in display mode 1.
        if (displayMode == 1) {
            ArrowView view = arrowView;
            if (view != null) {
                view.setDirection(direction);
            }
        }
    }

    public BasePlayer getActivePlayer() {
        if (isPanoramaMode) {
            return panoramaPlayer;
        }
        return devices[multiWinLayout2.getSelectedId()];
    }

    public final void updatePanoramaLayout() {
        BasePlayer player = panoramaPlayer;
        if (player == null) {
            return;
        }
        String devId = player.getDeviceSn();
        boolean videoScale = PreferenceStore.getInstance(this).getBoolean("video_scale" + devId, false);
        float scale = panoramaPlayer.getVideoScale();
        int mode = panoramaPlayer.getDisplayMode();
        SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(panoramaPlayer.getDevId() + panoramaPlayer.getChannel());
        int dualLens;
        if (frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9) {
            dualLens = 1;
        } else {
            dualLens = 0;
        }
        boolean twoLens;
        // Two-lens mode needs all three conditions: a cached fish-eye frame of the SW kind with
        // lens type 9, a video scale below 1, and display mode 24. Otherwise the flag is cleared
        // on every call.
        if (dualLens != 0 && scale < 1.0F && mode == 24) {
            twoLens = true;
        } else {
            twoLens = false;
        }
        isTwoLensMode = twoLens;
        if (twoLens) {
            setScaleEnabled(false);
            // In two-lens mode the player's own scale (below 1) becomes the window aspect ratio,
            // and pinch scaling is turned off.
            aspectRatio = scale;
            LogUtils2.logDebug("dzc", "mWndScale: " + aspectRatio);
        }
        if (isFullScreen) {
            // In full screen, a visible vertical panorama seek bar forces a 16:9 scale at the full
            // screen size. A saved "video_scale" preference keeps the player's own scale, but not
            // in two-lens mode. Otherwise the player simply fills the screen.
            if (sbPanoramaScaleVertical.getVisibility() == View.VISIBLE) {
                panoramaPlayer.setScaleSize(1.7777778F, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                LogUtils2.logDebug("dzc", "width1: " + ScreenUtils.getScreenWidth(this) + "  height1: " + ScreenUtils.getScreenHeight(this));
            } else if (videoScale && !isTwoLensMode) {
                BasePlayer current = panoramaPlayer;
                current.applyZoomRect(current.getAspectRatio(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                LogUtils2.logDebug("dzc", "width2: " + ScreenUtils.getScreenWidth(this) + "  height2: " + ScreenUtils.getScreenHeight(this) + " scale" + panoramaPlayer.getVideoScale());
            } else {
                LogUtils2.logDebug("dzc", "width: " + ScreenUtils.getScreenWidth(this) + "  height: " + ScreenUtils.getScreenHeight(this));
                panoramaPlayer.setSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            }
        } else {
            RelativeLayout.LayoutParams params = wndLayoutParams;
            int width = params.width = screenWidth;
            if (forceWideScreen) {
                // A forced wide screen fixes the height at width / (16/9). For example, 1080 px
                // wide gives 607 px.
                params.height = (int) (width / 1.7777778F);
                LogUtils2.logInfo("tag1", "13 mWndLP.height = " + wndLayoutParams.height);
                wndHeight = wndLayoutParams.height;
            } else {
                // Aspect ratio 1 (square) is used only when the device needs the default scale and
                // is not dual-lens. Otherwise the player's video scale is used.
                if (isFishEyeEnabled(panoramaPlayer.getDevId(), panoramaPlayer.getChannel()) && dualLens == 0) {
                    aspectRatio = 1.0F;
                } else {
                    aspectRatio = panoramaPlayer.getVideoScale();
                }
                float ratio = aspectRatio;
                // The height is recomputed unless the ratio is above 1 on a dual-lens device. In
                // that case the previous height stays. For example, with width 1080 and ratio 0.5
                // the height becomes 2160.
                if (!(ratio > 1.0F) || dualLens == 0) {
                    wndLayoutParams.height = (int) (screenWidth / ratio);
                }
                LogUtils2.logInfo("tag1", "14 mWndLP.height = " + wndLayoutParams.height);
                int height = wndHeight = wndLayoutParams.height;
                panoramaPlayer.setSize(screenWidth, height);
            }
            // This repeats the size call with the stored window height so that the forced-wide
            // branch also resizes the player.
            panoramaPlayer.setSize(screenWidth, wndHeight);
        }
        if (isTwoLensMode) {
            panoramaPlayer.setDisplayMode(24);
            int wndMode = panoramaPlayer.getWndMode();
            LogUtils2.logDebug("dzc", "screen:" + wndMode);
            // Window mode 3 is switched to mode 1 with two-lens drawing. Any other mode is left as
            // it is.
            if (wndMode == 3) {
                panoramaPlayer.setWndMode(1);
                panoramaPlayer.setTwoLensesDrawMode(1);
                LogUtils2.logDebug("dzc", "setTwoLensesDrawMode:");
            }
        }
        RelativeLayout.LayoutParams layoutParams = wndLayoutParams;
        // The rotate and VR buttons show only when the window is taller than it is wide. In a wide
        // window the VR button stays visible only while the VR image is shown at scale 1.125, and
        // the lens switch is hidden.
        if (layoutParams.width < layoutParams.height) {
            btnRotate.setVisibility(View.VISIBLE);
            btnVrMode.setVisibility(View.VISIBLE);
        } else {
            btnRotate.setVisibility(View.GONE);
            // vrScale starts at -1, so this branch hides the VR button until a VR scale of 1.125
            // has been set.
            if (vrScale != 1.125 || vrImageView.getVisibility() != View.VISIBLE) {
                btnVrMode.setVisibility(View.GONE);
            }
            showLensSwitch(false);
        }
        adjustSeekBarMargins();
    }

    public final void getExUserMap(String devId) {
        // The request's sequence number is the device id's hash, so the reply can be matched to
        // that device.
        FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    public final void onPortrait() {
        isFullScreen = false;
        StatusBarHelper.addStatusBarPadding(getContext(), findViewById(android.R.id.content));
        // The fish-eye switch is anchored at the bottom start with wrap-content size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        switchFishEyeView.setLayoutParams(params);
        // The showing state is read before clear() so the bars can be shown again after the view
        // set is rebuilt for portrait.
        boolean showing = autoHideController.isShowing();
        autoHideController.clear();
        // The record's and the alarm message's bars, which enterFullscreen added, are hidden with
        // the set they leave, so they don't stay over the upright video.
        layoutDualLens.setVisibility(View.GONE);
        alarmControlsLayoutScr.setVisibility(View.GONE);
        if (isPanoramaMode) {
            int type = panoramaType;
            // Panorama types 0 and 1 auto-hide the panorama bar. Type 2 auto-hides the panorama
            // bottom layout only while the VR image is gone. Any other type uses the normal bottom
            // bar.
            if (type != 0 && type != 1) {
                if (type != 2) {
                    autoHideController.addView(bottomBarLayout);
                } else if (vrImageView.getVisibility() == View.GONE) {
                    autoHideController.addView(panoramaBottomLayout);
                }
            } else {
                autoHideController.addView(panoramaBarLayout);
            }
        } else {
            autoHideController.addView(bottomBarLayout);
            portraitTopLayout.setVisibility(View.VISIBLE);
        }
        ivSwitchScreen.setVisibility(View.VISIBLE);
        autoHideController.addViewWithAnimations(titleBar, com.jftech.jficsee.R.anim.top_in, com.jftech.jficsee.R.anim.top_out);
        autoHideController.addView(sideBarLayout);
        autoHideController.addView(secondTitleBar);
        autoHideController.addView(findViewById(com.jftech.jficsee.R.id.rl_wnd_bottom_layout));
        if (showing) {
            autoHideController.showAll();
            titleBar.setVisibility(View.VISIBLE);
        }
        autoHideController.setEnabled(true);
        findViewById(com.jftech.jficsee.R.id.rl_wnd_bottom_layout).setVisibility(View.VISIBLE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (speedLayout.getVisibility() == View.VISIBLE) {
            speedLayout.setVisibility(View.GONE);
        }
        if (landscapeMenuLayout.getVisibility() == View.VISIBLE) {
            landscapeMenuLayout.setVisibility(View.GONE);
            if (landscapeMenuLayout.getChildCount() > 0) {
                landscapeMenuLayout.removeAllViews();
            }
            cbLandscapeMenu.setChecked(false);
            btnLandscapeMenu.setBtnValue(0);
        }
        if (presetLayout.getVisibility() == View.VISIBLE) {
            presetLayout.setVisibility(View.GONE);
            btnPreset.setBtnValue(0);
        }
        btnPtz.setBtnValue(0);
        btnRecordPortrait.setBtnValue(btnRecordLandscape.getBtnValue());
        btnTalkPortrait.setBtnValue(btnTalkLandscape.getBtnValue());
        if (dualWndLayout.getVisibility() == View.VISIBLE) {
            // With the dual window showing, the height covers two stacked 16:9 panes. For example,
            // wndWidth 1080 gives 607 * 2 = 1214. The integer cast happens before the doubling.
            wndLayoutParams.height = (int) (wndWidth / 1.7777778F) * 2;
            LogUtils2.logInfo("tag1", "9 mWndLP.height = " + wndLayoutParams.height);
        } else {
            float scale;
            // A visible VR image with a positive vrScale sets the height to screen width × scale.
            // The initial -1 falls through to the aspect-ratio height.
            if (vrImageView.getVisibility() == View.VISIBLE && (scale = vrScale) > 0.0F) {
                wndLayoutParams.height = (int) (screenWidth * scale);
            } else {
                wndLayoutParams.height = (int) (screenWidth / aspectRatio);
                LogUtils2.logInfo("tag1", "10 mWndLP.height = " + wndLayoutParams.height);
            }
        }
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN (0x400) and FLAG_LAYOUT_NO_LIMITS (512) so the status bar and
        // normal insets return in portrait.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (isPanoramaMode) {
            updatePanoramaLayout();
        } else if (vrImageView.getVisibility() != View.VISIBLE) {
            // The live function row stays hidden while a record shows, as hideMainControls left it.
            findViewById(com.jftech.jficsee.R.id.ll_function).setVisibility(isPlayback ? View.GONE : View.VISIBLE);
            updateLiveLayout();
        }
        btnFullScreen.setVisibility(View.VISIBLE);
        if (PreferenceStore.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            VideoPlayFragment[] players = devices;
            for (VideoPlayFragment device : players) {
                device.registerSensor();
            }
        }
        AlertDialog dialog = alarmDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // A single-PIP stream leaving full screen drops back out of PIP. The PIP mode is reset
        // only when the player has a real (non-NaN) PIP scale.
        if (!isPanoramaMode && vrImageView.getVisibility() != View.VISIBLE
                && PreferenceStore.getInstance(this).getBoolean("is_single_pip" + devices[multiWinLayout2.getSelectedId()].getDeviceSn() + devices[multiWinLayout2.getSelectedId()].getChannel(), false)) {
            isPipShown = false;
            ivPip.setImageResource(com.jftech.jficsee.R.drawable.ic_show_pip);
            if (!Float.isNaN(devices[multiWinLayout2.getSelectedId()].getPipScale())) {
                arcProgressBar.setVisibility(View.VISIBLE);
                devices[multiWinLayout2.getSelectedId()].setPipMode(0);
            }
            MonitorBottomFragment fragment = bottomFragment;
            if (fragment != null) {
                fragment.setMonitorPreviewSize(16, false);
            }
        }
        adjustLayoutMargins();
        // bottomFragment is dereferenced without a null check here, unlike in refreshBottomMenu.
        bottomFragment.updateMonitorView();
        if (devices[multiWinLayout2.getSelectedId()].isRecording() || bottomFragment.isTalkActive()) {
            showRecordTip();
        }
        // Rotating back to portrait swaps each vertical scale bar for its horizontal twin. The
        // bars that do not belong to the current mode are hidden.
        if (isPanoramaMode) {
            if (sbPanoramaScaleVertical.getVisibility() == View.VISIBLE) {
                sbPanoramaScale.setVisibility(View.VISIBLE);
                sbPanoramaScaleVertical.setVisibility(View.GONE);
            }
            sbVideoScale.setVisibility(View.GONE);
            LogUtils2.logDebug("tag1", "7 sbVideoScale.setVisibility(GONE);");
            sbVideoScaleVertical.setVisibility(View.GONE);
        } else {
            if (sbVideoScaleVertical.getVisibility() == View.VISIBLE) {
                sbVideoScale.setVisibility(View.VISIBLE);
                LogUtils2.logDebug("tag1", "6 sbVideoScale.setVisibility(VISIBLE);");
                sbVideoScaleVertical.setVisibility(View.GONE);
            }
            sbPanoramaScale.setVisibility(View.GONE);
            sbPanoramaScaleVertical.setVisibility(View.GONE);
        }
        adjustSeekBarMargins();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait. When the screen was opened from the AP
        // search or the no-preview screen, Back in portrait also reopens the main screen on tab 1.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationController.toPortrait(this, true);
        } else {
            if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)
                    || org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class.getSimpleName(), fromActivity)) {
                DataCenter.getInstance().setMainTab(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only user presses are handled, so programmatic setChecked calls do not trigger light or
        // PTZ actions. Speed 1 reacts only when it becomes checked, while speeds 2 to 5 react on
        // any change.
        if (button.isPressed()) {
            if (button.getId() == com.jftech.jficsee.R.id.light_switch) {
                if (isFullScreen) {
                    if (isChecked) {
                        openLightControl();
                    }
                } else if (isChecked) {
                    bottomFragment.showLightLayout(true);
                } else {
                    bottomFragment.showLightLayout(false);
                }
            } else if (button.getId() == com.jftech.jficsee.R.id.manual_switch) {
                if (isChecked) {
                    startAlarmSession();
                }
            } else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect1) {
                if (isChecked) {
                    setSpeed(-2);
                }
            } else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect2) {
                setSpeed(-1);
            } else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect3) {
                setSpeed(0);
            } else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect4) {
                setSpeed(1);
            } else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect5) {
                setSpeed(2);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int orientation = configuration.orientation;
        // The layout is rebuilt before super is called. Orientation 2 is landscape and 1 is
        // portrait; any other value changes nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreen();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        Handler handler = this.mHandler;
        int index = 0;
        if (handler != null) {
            DialogHelper countDown = this.alarmCountDown;
            // A running alarm countdown is cancelled and alarm mode is turned off before the
            // handler's callbacks are dropped.
            if (countDown != null && countDown.isRunning()) {
                sendIntelliAlarmCmd(false);
                this.alarmCountDown.cancel();
            }
            this.mHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
        // For IDR devices, a cached state of 10000 is reported as 10003 when the screen closes.
        // Any other state is posted unchanged.
        if (AbilityChecker.isIdrDevice(devTypes[0])) {
            IdrManager.getInstance().stop(deviceIds[0]);
            DeviceCacheHelper[] caches = this.audioPlayers;
            if (caches != null && caches.length > 0 && caches[0] != null) {
                int state = caches[0].getState();
                int result = state == 10000 ? 10003 : state;
                EventBus.getDefault().post(new IDRStateResult(deviceIds[0], result));
            }
        }
        DeviceCacheHelper[] caches = this.audioPlayers;
        if (caches != null) {
            int length = caches.length;
            for (; index < length; index++) {
                DeviceCacheHelper cache = caches[index];
                if (cache != null) {
                    cache.release();
                }
            }
        }
        resetPlayState();
        EventBus.getDefault().unregister(this);
        NetworkReceiver receiver = this.connectionReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        settingsObserver.unregister();
        // The keyguard is re-enabled only when the screen was opened from an alarm push.
        if (org.apache.commons.lang3.StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager.KeyguardLock lock = ((KeyguardManager) getSystemService("keyguard"))
                    .newKeyguardLock(getLocalClassName());
            if (lock != null) {
                lock.reenableKeyguard();
            }
        }
        MonitorManager manager = monitorManager;
        if (manager != null) {
            manager.release();
        }
        OrientationController controller = orientationController;
        if (controller != null) {
            controller.release(this);
        }
        DeviceManager devManager = this.deviceManager;
        if (devManager != null) {
            devManager.removeListener(this);
        }
        if (!isFirstPlay) {
            reportMonitorErrors();
        }
        DeviceCacheHelper cache = this.deviceCacheHelper;
        if (cache != null) {
            cache.destroy();
        }
        BasePlayer player = panoramaPlayer;
        if (player != null) {
            player.closeVideo();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the first selection event is handled, after which later spinner changes are
        // ignored. A pending split reset first replaces the position with 0 for fixed-scale
        // devices, or with the saved scale index. Position 0 stores "video_scale" true, 1 stores
        // false, and 2 opens the scale dialog.
        if (isFirstSelection) {
            if (parent.getId() == com.jftech.jficsee.R.id.monitor_split) {
                if (needResetSplit) {
                    needResetSplit = false;
                    if (isFishEyeEnabled(deviceIds[multiWinLayout2.getSelectedId()], 0)) {
                        position = 0;
                    } else {
                        position = getVideoScaleMode(deviceIds[multiWinLayout2.getSelectedId()]);
                    }
                    spinnerSplit.setSelection(position, true);
                }
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            updateScaleBars();
                        }
                    } else {
                        PreferenceStore.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout2.getSelectedId()], false);
                        updateLiveLayout();
                    }
                } else {
                    PreferenceStore.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout2.getSelectedId()], true);
                    updateLiveLayout();
                }
            }
            isFirstSelection = false;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == cloudIcon) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        // Always consumes the long click, even when the view is not the cloud icon.
        return true;
    }

    /**
     * Only events with id 2 are handled, and only for devices that already have a cached channel-0
     * frame under the key devId + "0". Every window whose channel 0 belongs to that device gets
     * the name from the device list.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null)
            return;
        if (messageEvent.getMessageId() != 2) {
            return;
        }
        if (FishEyeFrameCache.getInstance().getFrame(messageEvent.getDevId() + "0") == null)
            return;
        String devName = "";
        for (SDBDeviceInfo info : DataCenter.getInstance().getDevices()) {
            if (ByteConverter.toText(info.st_0_Devmac).equals(messageEvent.getDevId())) {
                devName = ByteConverter.toText(info.st_1_Devname);
                break;
            }
        }
        for (BasePlayer ctrl : devices) {
            if (((NamedChannelInfo) ctrl.getWndCtrl()
                    .getChannelInfo(0)).devId
                    .equals(messageEvent.getDevId())) {

                // An empty name means no matching MAC was found in the device list, so the window
                // keeps its current name.
                if (devName != null && devName != "") {
                    ((NamedChannelInfo) ctrl.getWndCtrl().getChannelInfo(0)).channelName = devName;
                    ctrl.getWndCtrl().setChnName(0, devName);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            startActivity(intent);
            MonitorActivity.this.finish();
            return;
        }
        String[] devIds = intent.getStringArrayExtra("devIds");
        if (devIds == null)
            return;

        // Pending posts are cleared so tasks queued for the previous device set never run against
        // the new one.
        uiHandler.removeCallbacksAndMessages(null);

        setIntent(intent);
        deviceIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        // reviewHandles is read before buildChannelIndexMap and cleared after the layout reset, so
        // it only affects this one rebuild.
        this.reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        initChannelIndexMap();
        if (deviceIds == null) {
            finish();
            return;
        }
        String type = deviceIds[0];

        updateAbilityBackground(type, 0);
        resetSplitLayout();
        this.reviewHandles = null;
        boolean isToPlayback = intent.getBooleanExtra("isToPlayBack", false);
        if (bottomFragment != null) {
            if (isToPlayback) {
                bottomFragment.openPlaybackFromIntent(intent, () -> refreshBottomFragment());
                initBottomFragment();
                if (bottomFragment != null)
                    bottomFragment.initPages();
            } else {
                initBottomFragment();
                if (bottomFragment != null)
                    bottomFragment.initPages();
            }

        }
        LogUtils.debug("dev", "00 onNewIntent");
        if (isToPlayback || showPlaybackOnResume) {
            hideMainControls();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In playback mode the recording and VR view are paused. In live mode only the preview
        // binder is detached; the players themselves are paused in onStop.
        if (audioEnabled) {
            if (currentPlayer != null) {
                currentPlayer.pausePlay();
            }
            if (vrImageView != null) {
                vrImageView.pause();
            }
        } else {
            if (previewBinder != null)
                previewBinder.detach();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA fileData = bottomFragment.getSelectedFileData(currentPlayer);
            if (fileData != null) {
                // The thumb time is linear inside the file span. For example, start 1000, end 4600
                // and progress 50 gives 1000 + 3600 * 50 / 100 = 2800.
                int selectTime = (int) fileData.getLongStartTime() + (int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime()) * progress) / 100;
                ((BubbleSeekBar) seekBar).setBubbleText(DateFormatUtils.format(selectTime));
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This is consumed and cleared in onResume, so players are rebuilt once after the activity
        // comes back from being stopped.
        needResetPlayers = true;
        if (currentDeviceHelper != null) {
            currentDeviceHelper.queryWakeState(new CallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (data) {
                        DeviceLoginController loginController = new DeviceLoginController(new DeviceLoginController.LoginCallback() {
                            @Override
                            public void setLoading(boolean show) {
                                if (show) {
                                    getHelper().show();
                                } else {
                                    getHelper().hide();
                                }
                            }

                            @Override
                            public Context getContext() {
                                return MonitorActivity.this;
                            }

                            @Override
                            public void onLoginResult(String devId, boolean success, int errorCode) {
                                getHelper().hide();
                                if (success) {
                                    MonitorActivity.setStopped(MonitorActivity.this, true);
                                    MonitorActivity.callStopAllPlay(MonitorActivity.this);
                                }

                            }

                        });
                        // The flag passed to the login is the inverse of the current full-window
                        // state.
                        loginController.loginDeviceWithFlag(getDevId(), !MonitorActivity.isStopped(MonitorActivity.this));
                    }

                }

                @Override
                public void onStartWakeUp() {

                }

                @Override
                public void onError(Message msg, MsgContent ex) {
                    getHelper().hide();
                    // Wake errors -11301 and -11318 go to handleWakeMessage with mode 2, and
                    // -11302 with mode 1. Any other error shows a toast and closes the screen.
                    switch (msg.arg1) {
                        case -11301:
                        case -11318:
                            MonitorActivity.callHandleResult(MonitorActivity.this, 2, msg, true);
                            break;
                        case -11302:
                            MonitorActivity.callHandleResult(MonitorActivity.this, 1, msg, true);
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                            MonitorActivity.this.finish();
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    // Only error code 3 (device asleep and cannot be woken) leaves for
                    // MainActivity. Other codes are ignored here.
                    if (errorCode == 3) {
                        ToastUtils.showMessage(FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"));
                        MonitorActivity.callTurnToActivity(MonitorActivity.this, MainActivity.class);
                        MonitorActivity.this.finish();
                    }
                }

            });
        } else {
            if ((playbackType == 1 || playbackType == 2) && vrImageView.getVisibility() != View.VISIBLE) {
                refreshFishEyeView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (PreferenceStore.of(this)
                .getBoolean("is_auto_brightest", false)) {
            // System brightness is on a 0 to 255 scale and is mapped to the window's 0 to 1 scale,
            // then raised by 0.1 and capped at 1. For example, 204 gives 0.8 + 0.1 = 0.9, and 250
            // gives about 1.08, which is capped to 1.0.
            float v = AppUtils.getBrightness(MonitorActivity.this) / 255f;
            wmParams.screenBrightness = Math.min(v + 0.1f, 1f);
            getWindow().setAttributes(wmParams);
        }

        if (currentDeviceHelper != null) {
            currentDeviceHelper.resume();
        }
        // Live players are restored only for a normal return. When returning in playback mode, or
        // with either one-shot flag set, the else branch runs and clears both flags.
        if (!audioEnabled && !resumeWithoutReset && !showPlaybackOnResume) {
            if (audioPlayers != null) {
                for (DeviceCacheHelper player : audioPlayers) {
                    if (player != null)
                        player.resume();
                }
            }
            if (needResetPlayers) {
                resetPlayers();
                needResetPlayers = false;
            }


            if (AbilityChecker.isSupported(devTypes[0]))
                AbilityChecker.setDeviceId(deviceIds[0]);
            if (previewBinder != null)
                previewBinder.attach();
            panoramaView.setPositiveSitching(PreferenceStore.of(this).getBoolean("isPositiveSitching", true));
            updateTitleBarPermissions(multiWinLayout.getSelectedId());
            // A stored video_scale of false means full-screen display (button value 0), and true
            // means adaptation (button value 1).
            if (!PreferenceStore.of(this).getBoolean("video_scale" + devices[multiWinLayout.getSelectedId()].getDeviceSn(), false)) {
                scaleTextView.setText(FunSDK.TS("TR_Full_Screen_Display"));
                btnAdaptation.setBtnValue(0);
            } else {
                scaleTextView.setText(FunSDK.TS("TR_Adaptation_Display"));
                btnAdaptation.setBtnValue(1);
            }

            pendingRefresh = false;
        } else {
            if (vrImageView != null) {
                vrImageView.resume();
                // The path is cleared first and set again on a later main-loop pass, so the VR
                // view reloads the current image instead of keeping the old one.
                vrImageView.setImagePath(null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MonitorActivity.getVrImageView(MonitorActivity.this).setImagePath(MonitorActivity.getCurrentDevice(MonitorActivity.this));
                    }
                });
            }
            resumeWithoutReset = false;
            showPlaybackOnResume = false;
        }
    }

    @Override
    public void onShow() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, com.jftech.jficsee.R.drawable.seek_thumb1);
            bubbleSeekBar.setThumb(drawable);
            bubbleSeekBar.setPadding((int) this.getResources().getDimension(com.jftech.jficsee.R.dimen.normal_padding), 0, (int) this.getResources().getDimension(com.jftech.jficsee.R.dimen.normal_padding), 0);
            adjustSeekBarMargins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
        if (seekBar.getId() == com.jftech.jficsee.R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showBubble(0);
            // Auto-hide stays off while the playback bar is being dragged. onStopTrackingTouch
            // turns it back on.
            animator.setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        // -1 hands brightness back to the system setting, undoing the override from onResume while
        // the screen is not visible.
        wmParams.screenBrightness = -1f;
        getWindow().setAttributes(wmParams);
        if (currentDeviceHelper != null) {
            currentDeviceHelper.pause();
        }
        if (audioEnabled) {
            if (currentPlayer != null) {
                currentPlayer.stopPlay();
            }
        } else {


            // Only the live-mode branch tears down lenses, talk, players, ability state, PiP and
            // dialogs. In playback mode only the recording is stopped.
            uiHandler.removeCallbacksAndMessages(null);

            stopAllLenses();

            bottomFragment.stopTalk();
            bottomFragment.showLightLayout(false);

            devices[multiWinLayout.getSelectedId()].setForceRefresh(false);
            if (audioPlayers != null) {
                for (DeviceCacheHelper player : audioPlayers) {
                    if (player != null)
                        player.pause();
                }
            }
            if (AbilityChecker.isSupported(devTypes[0]))
                AbilityChecker.reset();

            stopPipMode();

            CommonDialogs.dismissAllDeviceDialogs();
        }


        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = false;
        if (seekBar.getId() == com.jftech.jficsee.R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA fileData = bottomFragment.getSelectedFileData(currentPlayer);
            if (fileData != null) {
                // seekProgress is the last value stored by onProgressChanged. The 100L divisor
                // keeps the span-times-progress product in long arithmetic. For example, span
                // 3600, progress 25 and start 1000 gives 1900.
                int positionTime = (int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime()) * seekProgress / 100L + fileData.getLongStartTime());
                playAtOffset(positionTime);
                animator.setEnabled(true);
                animator.showAll();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every PTZ zoom or focus press sends false on down and true on up. CANCEL is included so
        // an interrupted gesture still sends the release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {

                    case com.jftech.jficsee.R.id.btn_zoom_in:
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(false);
                        break;
                    case com.jftech.jficsee.R.id.btn_zoom_out:
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(false);
                        break;
                    case com.jftech.jficsee.R.id.btn_focus_far:
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(false);
                        // 远
                        break;
                    case com.jftech.jficsee.R.id.btn_focus_near:
                        //近
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(false);
                        break;
                    case com.jftech.jficsee.R.id.monitor_split:
                        splitPressed = true;
                        if (devices[multiWinLayout.getSelectedId()]
                                .isForceRefresh()) {
                            Toast.makeText(getApplication(),
                                    FunSDK.TS("Is_Talking_Not_Support_Other_Operate"),
                                    Toast.LENGTH_SHORT).show();
                            // While the selected window is force-refreshing (talking), the split
                            // touch is consumed, so the split click never fires. All other paths
                            // return false and let the click proceed.
                            return true;
                        }
                        break;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {

                    case com.jftech.jficsee.R.id.btn_zoom_in:
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(true);
                        break;
                    case com.jftech.jficsee.R.id.btn_zoom_out:
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(true);
                        break;
                    case com.jftech.jficsee.R.id.btn_focus_far:
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(true);
                        // 远
                        break;
                    case com.jftech.jficsee.R.id.btn_focus_near:
                        //近
                        devices[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(true);
                        break;
                }
                break;
        }
        return false;
    }

    @Override
    public void showSnapshot(boolean support, Bitmap snap, int w, int h) {
        // The panoramic PTZ button needs both device support and permission to modify config.
        // Support is saved regardless of permission.
        ivPanoramicPtz.setVisibility(support && DataCenter.getInstance().hasModifyConfigPermission(getDevId()) ? View.VISIBLE : View.GONE);
        PreferenceStore.of(this).putBoolean("is_support_panoramicPTZ" + getDevId(), support);
        if (support && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
            if (snap != null) {
                String absolutePath = MyApplication.cachePath
                        + File.separator + deviceIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                PreferenceStore.of(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.g(9, w, h);
                panoramaView.setBitmap(snap);
                panoramaView.k(0);
                panoramaView.i(absolutePath);
                panoramaView.e();
                panoramaView.setShowTouchFlag(true);
            } else {
                // A missing snapshot records that no panorama is shown, but only for permitted,
                // supporting devices.
                PreferenceStore.of(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    public final void loadUserInfo() {
        AccountManager manager = AccountManager.getInstance(this);
        manager.setListener(new AccountManager.AccountListener() {
            @Override
            public void onUserInfo(XMUserInfoBean user) {
                if (user != null) {
                    MonitorActivity.setPendingDevId(MonitorActivity.this, user.getUserId());
                }
            }
        });
        manager.refresh();

    }

    /**
     * Resets to a single window. Cached players for the first device are kept alive and all others
     * are released. Every slot is nulled either way.
     */
    public final void resetSplitLayout() {
        containerLayout.removeView(mySwitchFishEyeView);
        if (audioPlayers != null) {
            for (int i = 0; i < audioPlayers.length; i++) {
                if (audioPlayers[i] != null) {
                    if (deviceIds[0].equals(audioPlayers[i].getDeviceId())) {
                        audioPlayers[i].keepAlive();
                    } else {
                        audioPlayers[i].release();
                    }
                    audioPlayers[i] = null;
                }

            }
        }

        resetPlayState();
        if (showStatusText) {
            statusText.setVisibility(View.VISIBLE);
        }
        // displayMode is fixed at 1 right before the loop, so every window gets VR double-click
        // enabled here.
        displayMode = 1;
        animator.setEnabled(true);
        animator.showAll();
        multiWinLayout.setViewCount(displayMode);
        setupWindows(0);
        for (VideoPlayFragment videoPlayFragment : devices) {
            if (displayMode == 4) {
                videoPlayFragment.setVrDoubleClickEnabled(false);
            } else {
                videoPlayFragment.setVrDoubleClickEnabled(true);
            }
        }
        createFishEyeView();
        btnAudio.setBtnValue(1);
        btnAlarmMain.setBtnValue(1);
        if (isFullScreen) {
            enterFullscreen();
        } else {
            updateScaleButton(multiWinLayout.getSelectedId());
        }
        if (bottomFragment != null)
            bottomFragment.setDeviceId(deviceIds[0]);
    }

    @Override
    public void release() {
        ptzButton.performClick();
    }

    /**
     * A stored adaptation flag of true maps to 0, and false or absent maps to 1.
     */
    public final int getVideoScaleMode(String devId) {
        boolean isAdaptation = PreferenceStore.of(this).getBoolean("video_scale" + devId, false);
        if (isAdaptation) {
            return 0;
        }
        return 1;
    }

    @Override
    public void applyNumberPick(int whichButton, int value, boolean isManual) {
        devices[multiWinLayout.getSelectedId()].getLightBulb().setData(whichButton, value, isManual);
        numberPickDialog.dismiss();
    }

    public void hideMainControls() {
        if (getVisibilityById(com.jftech.jficsee.R.id.fl_extra_layout) == View.VISIBLE) {
            stopPipMode();
        }
        if (multiLensLayout.getVisibility() == View.VISIBLE) {
            showLoading();
            // Leaving for playback resets the saved multi-lens view type of the selected device to
            // 0.
            PreferenceStore.of(this).putInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0x00);
        }
        multiWinLayout.setVisibility(View.GONE);
        layoutPlayback.setVisibility(View.VISIBLE);
        findViewById(com.jftech.jficsee.R.id.monitor_controls_layout).setVisibility(View.GONE);
        // Playback controls are shown only in single-window mode, and the alarm message controls
        // only for playbackType 2.
        findViewById(com.jftech.jficsee.R.id.playback_controls_layout).setVisibility(isSingleWindowMode() ? View.VISIBLE : View.GONE);
        findViewById(com.jftech.jficsee.R.id.alarm_msg_controls_layout).setVisibility(playbackType == 2 ? View.VISIBLE : View.GONE);
        findViewById(com.jftech.jficsee.R.id.ll_function).setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
        btnPlayback.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        setMuteAndPlayEnabled(vrImageView.getVisibility() == View.GONE);
        if (extraView.getVisibility() == View.VISIBLE) {
            extraView.setVisibility(View.GONE);
            btnExtra.setBtnValue(0);
        }
        if (arcProgress.getVisibility() == View.VISIBLE) {
            arcProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Windows whose last stream type is -1 are skipped. Missing software or hardware info is sent
     * as the text "null". Any exception ends the whole loop.
     */
    public final void reportMonitorErrors() {
        try {
            for (VideoPlayFragment player : devices) {
                int type = player.getLastStreamType();
                String deviceSn = player.getDeviceSn();
                if (type == -1) {
                    continue;
                }

                String softInfo = PreferenceStore.of(MyApplication.getInstance())
                        .getString("device_software" + deviceSn, null);
                String hardwareInfo = PreferenceStore.of(MyApplication.getInstance())
                        .getString("device_hardware" + deviceSn, null);

                new EventLogBuilder(EventType.PAGE_MONITOR_ERROR_INFO)
                        .addParam("playType", type + "")
                        .addParam("softInfo", softInfo + "")
                        .addParam("hardwareInfo", hardwareInfo + "")
                        .addParam("devId", deviceSn).send();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassEvent retryPassEvent) {
        AppLog.log(retryPassEvent.getDevId());
        if (TextUtils.isEmpty(retryPassEvent.getDevId())) return;
        // The alarm listener is attached only to the first slot, and only when the event's device
        // is the first device and its type is supported.
        if (deviceIds != null && deviceIds.length > 0 && audioPlayers != null && audioPlayers.length > 0 && audioPlayers[0] != null) {
            if (!retryPassEvent.getDevId().equals(deviceIds[0])) return;
            if (!AbilityChecker.isSupported(devTypes[0])) return;
            audioPlayers[0].setAlarmListener(alarmListener);
        }
    }

    /**
     * 回放指定时间段
     */
    @Override
    public void showDateRange(int startTime, int endTime, boolean isEventTimeValid) {
        // With no bottom fragment nothing is changed at all, not even the playback flag.
        if ( bottomFragment == null){
            return;
        }
        // Entering playback first snapshots the live zoom and hides the live scale bars (see
        // setPipMode).
        setPipMode(true);
        LogUtils2.logWarn("tag1", "startTime = "+startTime + " endTime = " + endTime);
        this.isEventTimeValid = isEventTimeValid;
        if ( currentPlayer != null) {
            if (currentPlayer instanceof WbsPlayerImpl && (playbackType == 2 || playbackType == 1) ) {
                boolean isAlarm = (
                    playbackType == 2 ? true : false );
                bottomFragment.setPlaybackAlarmMode(isAlarm);
            } else if ( currentPlayer instanceof CloudVideoPlayer) {
                // recordType is 1 for short cloud records and 0 for any other length, so it can be
                // matched against playbackType 1 and 2 below.
                int recordType = currentPlayer.getRecordLength() == PlayerRecordConfig.RecordLength.RECORD_LEN_SHORT ? 1 : 0;
                // For cloud playback, as for the Wbs player above, the alarm mode is pushed only
                // when the player does not suit the requested type: type 1 with a short record
                // (recordType 1) or type 2 with a long one (recordType 0); a suiting player is kept,
                // and other types always pass.
                if ((playbackType != 1 || recordType != 0) && (playbackType != 2 || recordType == 0)) {
                    boolean isAlarm = (
                        playbackType == 2 ? true : false );
                    bottomFragment.setPlaybackAlarmMode(isAlarm);
                }
            }
        } else {
            bottomFragment.setPlaybackAlarmMode(playbackType == 2);
        }
        // All lenses are stopped when the multi-window layout is showing, so live streams do not
        // keep running under playback.
        if (multiWinLayout2.getVisibility() == View.VISIBLE) {
            stopAllLenses();
        }
        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        createFishEyeView();
        hideMainControls();
        // The alarm mode and the views above are updated even when no player exists. Only the
        // playback steps below need one.
        if ( currentPlayer == null ) return;
        // A short cloud record that is already playing (state 0) is stopped before the new range
        // starts.
        if ( currentPlayer.getPlayState() == 0 && currentPlayer.getRecordLength() == PlayerRecordConfig.RecordLength.RECORD_LEN_SHORT ){
            currentPlayer.stopPlay();
        }
        // Type 0 stops the player and plays the range by time. Type 1 plays by time with the scale
        // bars hidden. Any other type casts currentPlayer to CloudVideoPlayer, so it must hold one
        // here.
        if ( playbackType == 0 ){
            currentPlayer.stopPlay();
            playTimeRange(startTime, endTime);
        } else if ( playbackType == 1 ){
            mainScaleBar.setVisibility(View.GONE);
            focusSeekBar.setVisibility(View.GONE);
            playTimeRange(startTime, endTime);
        } else {
            mainScaleBar.setVisibility(View.GONE);
            focusSeekBar.setVisibility(View.GONE);
            ((CloudVideoPlayer)currentPlayer).playRange(startTime, endTime);
        }
        // The speed setting is reapplied for types 0 and 1. Type 2 hides the speed label instead.
        if ( playbackType != 2) {
            setSpeed(playSpeed);
        } else {
            playbackSpeedText.setVisibility(View.GONE);
        }
        if (bottomFragment != null) {
            bottomFragment.hideAlarmMsgIfNotSelected(playbackType);
        }
    }

    @Override
    public void onRecordStop(int channelId, String fileName, int handle) {
        if (isPlayback) {
            if (currentPlayer != null) {
                if (currentPlayer.getMediaType() == 0
                        && DataCenter.getInstance().isSaveSnapshotToAlbum(this, currentPlayer.getDeviceSn())) {
                    Bitmap bitmap;
                    // The snapshot is decoded with a 2880x1616 bound and saved back under the same
                    // file name. A null decode leaves the file as it is.
                    if ((bitmap = AppUtils.decodeBitmap(fileName, 2880, 1616)) != null) {
                        ImageLoader.saveBitmap(bitmap, fileName);
                    }
                }
                LoadingDialog.getInstance(this).dismiss();
                lastSnapshotPath = fileName;
                // The notice is shown only for a non-empty path and a non-negative channel, but
                // lastSnapshotPath is recorded either way.
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(fileName) && channelId >= 0) {
                    showNotice(false,lastSnapshotPath,"snapshot_notice");
                    snapshotState = 1;
                }
            } else {
                LoadingDialog.getInstance(this).dismiss();
            }
        } else {
            BasePlayer player = null;
            for (VideoPlayFragment playFragment : devices) {
                // The loop does not break, so if several windows share the handle, the last one in
                // the array is used.
                if (playFragment.getPlayHandle2() == handle) {
                    player = playFragment;
                }
            }
            if (player != null) {
                if (player.getMediaType() == 0
                        && DataCenter.getInstance().isSaveSnapshotToAlbum(this, player.getDeviceSn())) {
                    Bitmap bitmap;
                    if ((bitmap = AppUtils.decodeBitmap(fileName, 2880, 1616)) != null) {
                        ImageLoader.saveBitmap(bitmap, fileName);
                    }
                }
                // In live mode releaseResources runs on both branches, whether or not a matching
                // window was found.
                dismissLoading();
                lastSnapshotPath = fileName;
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(fileName) && channelId >= 0) {
                    showNotice(false,lastSnapshotPath,"snapshot_notice");
                    snapshotState = 1;
                }
            } else {
                dismissLoading();
            }
        }
    }

    /**
     * 设置日历
     */
    @Override
    public void setDate(Calendar calendar) {
        this.calendar = calendar;
    }

    public void stopPipMode() {
        // The method returns when no PiP window is open or when the current lens type is fish-eye.
        if (playerManager.getPipCount() <= 0) {
            return;
        }
        if (isFishEyeLensType()) {
            return;
        }
        // The selected window is restored using the current horizontal zoom progress, and then the
        // PiP controls are hidden and the single-view controls shown again.
        playerManager.restoreWindow(deviceIds[multiWinLayout2.getSelectedId()], 0, horizontalScaleBar.getProgress(), -1, 1);
        cloudController.hide();
        setViewVisibility2(R.id.fl_extra_layout, View.GONE);
        setViewVisibility2(R.id.view_cover, View.GONE);
        extraSpinner.setVisibility(View.GONE);
        btnAudio.setVisibility(View.VISIBLE);
        btnAlarmMain.setVisibility(View.VISIBLE);
        extraLensView.setVisibility(View.VISIBLE);
        extraLensView.setImageResource(R.drawable.ic_show_pip);
        btnFullScreen.setBtnValue(0);
        bottomFragment.setMonitorPreviewSize(3, false);
    }

    //上报播放错误码，每个错误码只上报一次
    public void reportErrorCode(Integer code) {
        // Codes stay in this set for the life of the activity, so a repeated code is never
        // reported twice.
        if (reportedErrorCodes.contains(code)) {
            return;
        }
        reportedErrorCodes.add(code);
        new EventLogBuilder(EventType.PAGE_MONITOR_ERROR).addParam("error_code_str", "" + code).send();
    }

    /**
     * 重启
     */
    public void takeSnapshot() {
        // The method returns early when the selected window has no device id.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[multiWinLayout2.getSelectedId()])) {
            return;
        }
        String cachePath = MyApplication.createMediaDir(deviceIds[multiWinLayout2.getSelectedId()]);
        String path = devices[multiWinLayout2.getSelectedId()].captureSnapshot(cachePath);
        // 保存失败退出
        if (path == null) {
            return;
        }
        showLoading();
    }

    /**
     * 重置画中画状态
     */
    public void resetPipState() {
        isPipShown = false;
        extraLensView.setImageResource(R.drawable.ic_show_pip);
        float zoom = devices[multiWinLayout2.getSelectedId()].getRelativeXOffset();
        // A NaN offset means the window reports no usable value, so the arc falls back to its
        // neutral 100 and its visibility is left as it was.
        if (!Float.isNaN(zoom)) {
            // The offset maps onto the arc range with 0 at 100, so an offset of 0.5 gives 150 and
            // -0.3 gives 70.
            int progress = (int) (zoom * 100f + 100);
            // The arc is only written when the value changes, which avoids redundant redraws.
            if (progress != arcProgress.getProgress()) {
                arcProgress.setProgress(progress);
            }
            arcProgress.setVisibility(View.VISIBLE);
        } else {
            arcProgress.setProgress(100);
        }
        devices[multiWinLayout2.getSelectedId()].setDrawMode(0);
        if (bottomFragment != null) {
            bottomFragment.setMonitorPreviewSize(16, false);
        }
    }

    /**
     * 保存画中画缩放信息
     */
    public final void savePipZoom(VideoPlayFragment window) {
        // Zoom is only saved when the per-device, per-channel single-PiP flag is set. The four
        // values are stored under keys that use the device serial only, so channels of one device
        // share them.
        boolean flag = PreferenceStore.getInstance(this).getBoolean("is_single_pip" + window.getDeviceSn() + window.getChannelNo(), false);
        if (flag) {
            double[] zoom = new double[4];
            window.setZoomBounds(zoom);
            // An all-zero result is treated as "no zoom bounds", and the stored values are kept in
            // that case.
            if (!(zoom[0] == 0 && zoom[1] == 0 && zoom[2] == 0 && zoom[3] == 0)) {
                PreferenceStore.getInstance(this).putString("pip_zoom_rx" + window.getDeviceSn(), String.valueOf(zoom[0]));
                PreferenceStore.getInstance(this).putString("pip_zoom_ry" + window.getDeviceSn(), String.valueOf(zoom[1]));
                PreferenceStore.getInstance(this).putString("pip_zoom_rz" + window.getDeviceSn(), String.valueOf(zoom[2]));
                PreferenceStore.getInstance(this).putString("pip_zoom" + window.getDeviceSn(), String.valueOf(zoom[3]));
            }
        }
    }

    /**
     * 切换声音开关
     */
    public final boolean togglePlayPause() {
        // Sound can only be toggled while the player is in state 0. Otherwise a toast is shown and
        // false is returned.
        if (currentPlayer == null)  return false;
        int state = currentPlayer.getPlayState();
        if ( state != 0 ) {
            ToastUtils.showMessage(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return false;
        }
        if( currentPlayer.isSoundOn()) {
            currentPlayer.turnSoundOff();
        } else {
            currentPlayer.turnSoundOn();
        }
        return true;
    }

    public void onLayoutChanged(boolean reset) {
        if ( bottomFragment == null ) {
            return;
        }
        // Playback sound is synced only when the window is taller than it is wide. The reset
        // argument is not used.
        if(windowLayoutParams.width < windowLayoutParams.height){
            bottomFragment.setPlaybackSound(isFullScreenLayout);
        }
    }

    /**
     * 回放播放指定日期的录像
     *
     * @param date 日期
     */
    public final void playAtOffset(int date) {
        // The end time is the start of the calendar's day plus date. Calendar.MONTH is zero-based,
        // hence the +1.
        playTimeRange(date, FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + date);
    }

    /**
     * 变倍变焦控制
     * @param type 8 缩小 ; 9 放大 ; 10 远焦 ; 11 近焦
     * @param isStartFun true stops the command, false starts it (a held button sends false, its release true)
     */
    @Override
    public void setStreamType(int type, boolean isStartFun) {
        setStreamType(devices[multiWinLayout2.getSelectedId()], type, isStartFun);
    }

    /** The same for the window device (a base station's channel too). */
    public static void setStreamType(VideoPlayFragment device, int type, boolean isStartFun) {
        // Types other than 8 to 11 are ignored.
        if (type == 8) {
            device.getPtzDirection().setZoomOut(isStartFun);
        } else if (type == 9) {
            device.getPtzDirection().setZoomIn(isStartFun);
        } else if (type == 10) {
            device.getPtzDirection().setFocusFar(isStartFun);
        } else if (type == 11) {
            device.getPtzDirection().setFocusNear(isStartFun);
        }
    }

    /**
     * 播放状态回调
     */
    @Override
    public void onPlayStateChanged(String sn, int type, int event, int state) {
        if (isPlayback) {
            if (currentPlayer == null) return;
            // Play state 0 shows the fish-eye panel and syncs the sound buttons. States 9 and 10
            // skip the sound sync. Any non-zero state stops the loading rings and clears
            // recording.
            if (currentPlayer.getPlayState() == 0) {
                if (currentPlayer.is360Fish()) {
                    switchFishEyeView.showFish360Panel();
                } else if (currentPlayer.is180Fish()) {
                    switchFishEyeView.showFish180Panel();
                }
                if (state != 9 && state != 10) {
                    btnAlarm.setBtnValue(currentPlayer.isSoundOn() ? 1 : 0);
                    btnAudio3.setBtnValue(currentPlayer.isSoundOn() ? 1 : 0);
                }
            } else {
                loadingRing2.stopProgress();
                playbackMontageScr.stopProgress();
                currentPlayer.setRecordingState(false);
            }
            // The buttons get 1 while playing (state 0) and 0 otherwise.
            int state1 = currentPlayer.getPlayState() != 0 ? 0 : 1;
            btnFullScreen2.setBtnValue(state1);
            btnPtz2.setBtnValue(state1);
            alarmMsgStop.setBtnValue(state1);
            alarmMsgStopScr.setBtnValue(state1);
        } else {
            // The rings are stopped and recording cleared only when the window is not playing and
            // has no active recording file.
            if (devices[multiWinLayout2.getSelectedId()].getPlayState() != 0
                    && (devices[multiWinLayout2.getSelectedId()].getRecordFileName() == null
                    || !devices[multiWinLayout2.getSelectedId()].isRecording())) {
                loadingRing.stopProgress();
                loadingViewSub.stopProgress();
                devices[multiWinLayout2.getSelectedId()].setRecordingState(false);
            }
            // State 14 shows preview tips, 0 refreshes the fish-eye layout and binds callbacks, 4
            // refreshes the first audio player, and 21 checks cellular traffic.
            if(state == 14){
                showPreviewTips(sn);
            } else if ( state == 0) {
                if ( lensDisplayType == 1 ){
                    if (devices[multiWinLayout2.getSelectedId()].is360Fish()) {
                        if (!switchFishEyeView.isFishShown() ) {
                            switchFishEyeView.refreshSelection();
                        }
                        // A 360 fish-eye forces the split list back to its first entry.
                        spPreviewSplit.setSelection(0, true);
                    } else if (devices[multiWinLayout2.getSelectedId()].is180Fish()) {
                        if (!switchFishEyeView.isFishShown()) {
                            switchFishEyeView.setExpandOnOpen(devices[multiWinLayout2.getSelectedId()].isFisheyeActive());
                        }
                    }
                    updateLiveLayout();
                }
                bindDeviceCallback(sn);
            } else if ( state == 4){
                if (audioPlayers != null && audioPlayers.length > 0 && null != audioPlayers[0]) {
                    audioPlayers[0].refresh();
                }
            } else if ( state == 21){
                checkCellularTraffic(sn,this);
            }
        }
    }

    /**
     * 设置全屏状态的布局
     */
    public final void setFullScreenLayout(boolean fullScreen) {
        isFullScreenLayout = fullScreen;
        RelativeLayout.LayoutParams bottomFunctionLayoutLp;
        if (fullScreen) {
            bottomFunctionLayoutLp = (RelativeLayout.LayoutParams) bottomFunctionLayout.getLayoutParams();
            bottomFunctionLayoutLp.removeRule(RelativeLayout.BELOW);
            bottomFunctionLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // In full screen the bottom panel is pinned to the parent bottom, at half the screen
            // height plus 80 dp.
            bottomFunctionLayoutLp.height = AppUtils.getScreenHeight(this) / 2 + AppUtils.dp2px(
                    this, 80);
        } else {
            // Fresh params are built when leaving full screen, so the full-screen height is
            // dropped along with the rule.
            bottomFunctionLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomFunctionLayoutLp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomFunctionLayoutLp.addRule(RelativeLayout.BELOW, R.id.layout_wnd);
        }
        bottomFunctionLayout.setLayoutParams(bottomFunctionLayoutLp);
        onLayoutChanged(fullScreen);
        btnMic.setFullScreenStyle(fullScreen);
        btnLock2.setFullScreenStyle(fullScreen);
        alarmViewUp.setFullScreenStyle(fullScreen);
    }

    public final void updateLightLabel(int index) {
        String deviceId = devices[index].getDeviceSn();
        // The light title is used when any of the three light abilities is present, with the alert
        // title appended if alert alarm is supported too. With neither ability the title is left
        // unchanged.
        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportCameraWhiteLight") > 0
                || FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportDoubleLightBoxCamera") > 0
                || FunSDK.GetDevAbility(deviceId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            if (FunSDK.GetDevAbility(deviceId, "AlarmFunction/IntellAlertAlarm") > 0) {
                bottomFragment.setMonitorTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setMonitorTitle(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (FunSDK.GetDevAbility(deviceId, "AlarmFunction/IntellAlertAlarm") > 0) {
            bottomFragment.setMonitorTitle(FunSDK.TS("TR_Alert"));
        }
    }

    /**
     * 播放指定时间段的录像
     *
     * @param stime 开始时间
     * @param etime 结束时间
     */
    public void playTimeRange(final int stime, final int etime) {
        bubbleSeekBarV.setVisibility(View.VISIBLE);
        bubbleSeekBarV.setProgress(0);
        currentPlayer.playByTime(stime, etime, null);
    }

    /**
     * 刷新网速显示
     */
    @Override
    public void onStartResult(Message message, MsgContent content) {
        if (showNetSpeed) {
            for (VideoPlayFragment window : devices) {
                // Only the window whose play handle matches the message sender updates the label.
                // With several windows the last match wins.
                if (content.sender == window.getPlayHandle2()) {
                    String[] parts = content.str.split(";");
                    if (parts.length == 2) {
                        // The text after the first '=' in the second ';'-separated field is taken
                        // as a byte count. A message with any other number of fields is ignored,
                        // and a non-numeric count makes parseLong throw.
                        String speed = parts[1].substring(parts[1].indexOf("=") + 1, parts[1].length());
                        netSpeedText.setText(FileSizeUtils.formatSize(Long.parseLong(speed)) + "/S");
                    }
                }
            }
        }
    }

    public void setPipMode(boolean sound) {
        isPlayback = sound;
        if ( sound ){
            // The live zoom is recorded before the scale bars are hidden, so scaleProgress and
            // scaleRatio keep the value that was on screen when playback started.
            float firstZoom = (float) horizontalScaleBar.getProgress();
            scaleProgress = firstZoom;
            // With a progress of 4 and 8 sub-steps the ratio is 4 * (1 / 8) + 1 = 1.5, so progress
            // 0 always maps to a ratio of 1.
            scaleRatio = (float) (firstZoom * (1.0f / ((float) horizontalScaleBar.getSmallSubCount())) + 1.0f);
            seekBarVerticalScale.setVisibility(View.GONE);
            horizontalScaleBar.setVisibility(View.GONE);
            LogUtils2.logWarn("tag1", "5 sbVideoScale.setVisibility(GONE);");
        } else {
            focusSeekBar.setVisibility(View.GONE);
            mainScaleBar.setVisibility(View.GONE);
            bubbleSeekBarV.setVisibility(View.GONE);
        }
    }

    public final void initBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        //单例
        if (bottomFragment == null) {
            // The existing fragment instance is reused on later calls, and only its arguments are
            // replaced.
            bottomFragment = new MonitorBottomFragment();
        }
        Bundle args = new Bundle();
        args.putString("deviceId", deviceIds[0]);
        DataCenter.getInstance().setCurrentDevId(deviceIds[0]);
        Intent intent = getIntent();
        /* 页面跳转进来有可能启动回播 */
        isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
        /* 页面跳转进来有可能查看告警消息 */
        isToAlarmMsg = intent.getBooleanExtra("isToAlarmMsg", false);
        // When both extras are set, the alarm-message branch runs last, so playbackType ends as 2
        // and chnId is overwritten.
        if (isToPlayBack) {
            args.putBoolean("isToPlayBack", true);
            args.putInt("chnId", intent.getIntExtra("chnId", 0));
            args.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
            args.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
            args.putBoolean("isPlayAsSoon", intent.getBooleanExtra("isPlayAsSoon", false));
            playbackType = 1;
        }
        if (isToAlarmMsg) {
            args.putBoolean("isToAlarmMsg", true);
            args.putInt("chnId", intent.getIntExtra("chnId", 0));
            args.putString("alarmTime", intent.getStringExtra("alarmTime"));
            args.putString("couldState", intent.getStringExtra("couldState"));
            playbackType = 2;
        }
        bottomFragment.setArguments(args);
        bottomFragment.setStatusBarEnabled(false);
        bottomFragment.setTouchListener(talkTouchListener);
        bottomFragment.setDeviceId(deviceIds[0]);
        // The fragment is added only when none with its class-name tag exists. Otherwise it is
        // just shown if hidden.
        Fragment tag = fm.findFragmentByTag(MonitorBottomFragment.class.getName());
        if(null == tag) {
            ft.add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).commit();
        } else if ( bottomFragment.isHidden() ){
            ft.show(bottomFragment).commit();
        }
    }

    /**
     * 执行AI指导动画
     */
    public final void showAiGuide() {
        // The guide is shown only in full screen with a bottom fragment present.
        if (bottomFragment != null && isFullScreen) {
            fullscreenHelper.showGuide(this, true);
        }
    }

    @Override
    public void refreshFrame() {
        panoramaView.refresh(0);
    }

    @Override
    public void pausePlayback() {
        devices[multiWinLayout2.getSelectedId()].setWindowShape(0);
    }

    public final void updateVideoLayout() {
        int videoType = devices[multiWinLayout2.getSelectedId()].getTwoLensesScreen();
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) layoutD1.getLayoutParams();
        if (isFullScreen) {
            vlp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A twoLensesScreen value of 0 shows a right-aligned 16:9 window at half the screen
            // width, so a 1080 px screen gives 540x303.
            if (videoType == 0) {
                vlp.width = AppUtils.getScreenWidth(this) / 2;
                vlp.height = vlp.width * 9 / 16;
                vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                vlp.width = AppUtils.getScreenWidth(this);
                vlp.height = AppUtils.getScreenHeight(this);
                vlp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            vlp.width = screenWidth;
            // Outside full screen the window is the full cached width and half the cached height,
            // aligned to the bottom.
            vlp.height = screenHeight/2;
            vlp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layoutD1.setLayoutParams(vlp);
    }

    public final void initPlayer(VideoPlayFragment player) {
        // A window listener is attached only once per player, and then the selected window is
        // re-selected to refresh the UI.
        if (player.getLightBulb() == null) {
            player.setLightBulb(new MonitorWindowListener(this, player.getDeviceSn()));
        }
        onWindowSelected(multiWinLayout2.getSelectedId());
    }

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
            wndWidth = baseWindowWidth = multiWinLayout2.getWidth();
        }

        isFullScreen = true;
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(pa);
        // While a record shows (isPlayback), playbackType chooses which control bar auto-hides.
        // Types 0 and 1 share the dual-lens bar. Type 2 uses the alarm bar. Any other value uses
        // the normal bar. The alarm and normal bars are only added while the VR view is GONE.
        // The live bar, in the set since upright, is first taken out and hidden, as the title bar
        // is below, so it shows only where a branch adds it again.
        animator.removeView(controlsLayoutScr);
        controlsLayoutScr.setVisibility(View.GONE);
        if (isPlayback) {
            if (playbackType == 0 || playbackType == 1) {
                animator.addViewWithAnimations(layoutDualLens, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
            } else if (playbackType == 2) {
                if (vrImageView.getVisibility() == View.GONE)
                    animator.addViewWithAnimations(alarmControlsLayoutScr, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
            } else {
                animator.addViewWithAnimations(controlsLayoutScr, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
            }
        } else {
            if (vrImageView.getVisibility() == View.GONE)
                animator.addViewWithAnimations(controlsLayoutScr, com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
        }
        animator.addViewWithAnimations(secondTitleBar, com.jftech.jficsee.R.anim.top_in, com.jftech.jficsee.R.anim.top_out);
        animator.addViewWithAnimations(findViewById(com.jftech.jficsee.R.id.rl_wnd_bottom_layout), com.jftech.jficsee.R.anim.bottom_in, com.jftech.jficsee.R.anim.bottom_out);
        // The normal title bar is taken out of the auto-hide set and hidden below, so that only
        // the second title bar slides in and out in fullscreen.
        animator.removeView(titleBar);
        findViewById(com.jftech.jficsee.R.id.ll_function).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        animator.addViewWithAnimations(bottomLayout2, com.jftech.jficsee.R.anim.push_left_in, com.jftech.jficsee.R.anim.push_left_out);
        animator.showAll();
        // The fullscreen buttons copy their state from the portrait buttons, so both sets show the
        // same mute and audio state.
        btnFlip.setBtnValue(btnMute.getBtnValue());
        btnAlarmMain.setBtnValue(btnAudio.getBtnValue());
        fullImage.setVisibility(View.GONE);
        if (btnMic.isBtnChecked()) {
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

        if (isPlayback) {
            refreshPlaybackFishEyeView();
        } else {
            updateLiveLayout();
        }

        if (PreferenceStore.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (VideoPlayFragment window : devices)
                window.registerSensor();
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
        bottomFragment.updateMonitorView();

        // The intercom is closed on entry when the selected window reports force refresh or the
        // intercom panel is showing.
        if ((devices[multiWinLayout2.getSelectedId()].isForceRefresh() || bottomFragment.isIntercomShown())) {
            closeTwoWayTalk();
        }
        bottomFragment.hideBottomPanel();

        // Fullscreen swaps each visible horizontal scale bar for its vertical counterpart. The
        // horizontal bars are always hidden afterwards.
        if (isPlayback) {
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
        if (!multiWinLayout2.isSingleWindow() && devices[multiWinLayout2.getSelectedId()].getMediaType() == 1) {
            Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (devices[multiWinLayout2.getSelectedId()].getMediaType() == 1) {
            devices[multiWinLayout2.getSelectedId()].setAutoSwitchStream(false);
            devices[multiWinLayout2.getSelectedId()].setStreamType(0);
        } else {
            devices[multiWinLayout2.getSelectedId()].setAutoSwitchStream(false);
            devices[multiWinLayout2.getSelectedId()].setStreamType(1);
        }
        devices[multiWinLayout2.getSelectedId()].isForceRefresh();
        // The map is created lazily on the first switch and then reused.
        if (streamStateMap == null) {
            streamHdMap = streamStateMap = new HashMap<>();
        }
        // 记录每个窗口是否为主码流
        for (BasePlayer player : devices) {
            streamStateMap.put(player.getDeviceSn(), player.getMediaType() == 0);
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
        DataCenter.getInstance().setNamesAndValues(deviceIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        // A tapped alarm notification opens this screen; the alarm's ring stops with it.
        if (org.apache.commons.lang3.StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
            RingtonePlayer.getInstance(this).stop();
        }
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        initChannelIndexMap();
        configParser = new HandleConfigData<>();
        panoramaPresenter = new PanoramaPresenter(this, this);
        fullscreenHelper = orientationHelper = FullscreenHelper.getInstance();
        orientationController = new OrientationController();
        deviceFragment = DeviceFragmentHelper.getInstance();
        deviceFragment.addCallback(this);
        channelManager = new NetworkStateChecker(this);
        focusManager = playerManager = new FocusManager(this);
        initViews();
        initListeners();
        setupWindows(0);
    }

    /**
     * Keeps the zoom progress bar in step with the window scale while scrolling. This only happens
     * when the single-PIP flag is set for this window's device and channel.
     */
    public final void setPipScaleListener(VideoPlayFragment window) {
        window.setGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (PreferenceStore.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + window.getDeviceSn() + window.getChannelNo(), false)) {
                    float scale = window.getPipScale();
                    if (!Float.isNaN(scale)) {
                        // The scale maps onto progress as scale * 100 + 100. For example, a scale
                        // of 0.5 gives 150 and a scale of 0 gives 100.
                        int progress = (int) (scale * 100.0F + 100.0F);
                        // setProgress is skipped when the value has not changed.
                        if (progress != MonitorActivity.getArcProgress(MonitorActivity.this).getProgress()) {
                            MonitorActivity.getArcProgress(MonitorActivity.this).setProgress(progress);
                        }
                        if (!MonitorActivity.isSwitching(MonitorActivity.this) && !MonitorActivity.isPipMode(MonitorActivity.this)) {
                            MonitorActivity.getArcProgress(MonitorActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A NaN scale resets the bar to 100 and hides it.
                        MonitorActivity.getArcProgress(MonitorActivity.this).setProgress(100);
                        MonitorActivity.getArcProgress(MonitorActivity.this).setVisibility(View.GONE);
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
    public boolean hasAudio() {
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
                if (deviceEvent.getFrameType() == 1) {
                    MultiLensParam multiLensParam = (MultiLensParam) sdk_fishEyeFrame;
                    final byte sensorExtra = multiLensParam.st_2_sensorExtra;
                    // The sensor value is posted to the main looper because the spinner is a view
                    // and must be updated on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.getExtraSpinner(MonitorActivity.this).setValue((int) sensorExtra);
                        }
                    });
                }
            }
        });
        cloudController.setTouchListener(new TouchSlideListener() {
            @Override
            public void onSlideMove(float v, float v1, View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN reveals the spinner, and only when fish-eye mode is off.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!MonitorActivity.callIsFishEye(MonitorActivity.this)) {
                        MonitorActivity.getExtraSpinner(MonitorActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSlideStateChanged(boolean b, boolean b1) {

            }

            @Override
            public void onSlideRelease(float v, float v1) {

            }
        });

        createFishEyeView();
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
    public void onWndTouch(View v, MotionEvent event) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // ========== Members the pieces called but none declared ==========

    /**
     * Opens the live view of devId; isToAlarmMsg opens the alarm messages at alarmTime instead.
     */
    public static void startWithCloudState(Activity activity, String alarmTime, String devId, int chnId, int devType,
            int cloudState, boolean isToAlarmMsg) {
        Intent intent = new Intent(activity, MonitorActivity.class);
        intent.putExtra("devIds", new String[]{devId});
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("chnId", chnId);
        intent.putExtra("alarmTime", alarmTime);
        intent.putExtra("cloudState", cloudState);
        intent.putExtra("isToAlarmMsg", isToAlarmMsg);
        intent.putExtra("fromActivity", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    /**
     * Playback of devId's records (isCloud: of its cloud records); the type comes from the device list.
     */
    public static void startForCloud(Activity activity, Calendar calendar, String devId, int chnId,
            boolean destroySleepDev, String devName, boolean isCloud) {
        startPlayBack(activity, calendar, devId, chnId, destroySleepDev,
                DataCenter.getInstance().getDeviceTypeOrZero(devId), isCloud);
    }

    public static ScaleController getMediaPresenter(MonitorActivity activity) {
        return activity.currentPlayer;
    }

    public static ButtonCheck getLandSoundButton(MonitorActivity activity) {
        return activity.btnExtra;
    }

    public static int getWinLayoutHeight(MonitorActivity activity) {
        return activity.wndHeight;
    }

    public static boolean isAudioEnabled(MonitorActivity activity) {
        return activity.audioEnabled;
    }

    public static boolean isZoomSupported(MonitorActivity activity) {
        return activity.supportScale;
    }

    public static XMScaleSeekBar getSeekBarFocus(MonitorActivity activity) {
        return activity.seekBarFocus;
    }

    public static XMScaleSeekBar getSeekBarZoom(MonitorActivity activity) {
        return activity.seekBarZoom;
    }

    public static ButtonCheck getLockView(MonitorActivity activity) {
        return activity.btnLock;
    }

    public static ButtonCheck getBtnVoice(MonitorActivity activity) {
        return activity.btnVoice;
    }

    public static ButtonCheck getBtnAudio(MonitorActivity activity) {
        return activity.btnAudio;
    }

    public static ButtonCheck getBtnZoom(MonitorActivity activity) {
        return activity.btnZoom;
    }

    public static ButtonCheck getBtnSplit(MonitorActivity activity) {
        return activity.btnSplit;
    }

    public static ButtonCheck getBtnPtz(MonitorActivity activity) {
        return activity.btnPtz;
    }

    public static int getPendingStreamType(MonitorActivity activity) {
        return activity.streamType;
    }

    public static int getPendingWindowCount(MonitorActivity activity) {
        return activity.pendingCount;
    }

    public static int setPendingWindowCount(MonitorActivity activity, int count) {
        activity.pendingCount = count;
        return count;
    }

    public static int setWindowIndex(MonitorActivity activity, int index) {
        activity.windowIndex = index;
        return index;
    }

    public static boolean isPlaybackMode(MonitorActivity activity) {
        return activity.isPlaybackMode;
    }

    public static int getPageIndex(MonitorActivity activity) {
        return activity.pageIndex;
    }

    public static boolean isTwoLensDevice(MonitorActivity activity) {
        return activity.twoLensScreenEnabled;
    }

    public static boolean isDualLensFocus(MonitorActivity activity) {
        return activity.isDualLens;
    }

    public static boolean isFocusLocked(MonitorActivity activity) {
        return activity.isFocusing;
    }

    public static boolean setFishEyeMode(MonitorActivity activity, boolean fishEye) {
        activity.fishEyeEnabled = fishEye;
        return fishEye;
    }

    public static boolean setLayoutReset(MonitorActivity activity, boolean reset) {
        activity.refreshPending = reset;
        return reset;
    }

    public static boolean setRecording(MonitorActivity activity, boolean recording) {
        activity.isRecording = recording;
        return recording;
    }

    public static boolean isSnapshotting(MonitorActivity activity) {
        return activity.muted;
    }

    public static boolean isSoundOn(MonitorActivity activity) {
        return !activity.muted;
    }

    public static boolean setSoundOn(MonitorActivity activity, boolean soundOn) {
        activity.muted = !soundOn;
        return soundOn;
    }

    public static String setPendingDevId(MonitorActivity activity, String devId) {
        activity.lastDevId = devId;
        return devId;
    }

    public static VideoPlayFragment getCurrentWindow(MonitorActivity activity) {
        return activity.currentWindow;
    }

    public static RingProgressView getProgressRing(MonitorActivity activity) {
        return activity.recordProgressView;
    }

    public static RingProgressView getLoadingRing(MonitorActivity activity) {
        return activity.recordProgressView2;
    }

    public static IntelliAlarmDialog getPlayerInfo(MonitorActivity activity) {
        return activity.intelliAlarmDialog;
    }

    public static boolean checkCanSwitchLens(MonitorActivity activity) {
        return activity.canSwitchLens();
    }

    public static void callRefreshFishEyeView(MonitorActivity activity) {
        activity.refreshFishEyeView();
    }

    public static void refreshWindows(MonitorActivity activity) {
        activity.bindAllChannelCallbacks();
    }

    public static void forwardAlarmCmd(MonitorActivity activity, boolean status) {
        activity.sendIntelliAlarmCmd(status);
    }

    public static void forwardPasswordChange(MonitorActivity activity, String oldPwd, String newPwd) {
        activity.modifyDevicePassword(activity.getDevId(), newPwd);
    }

    public void setCurrentWindow(VideoPlayFragment window) {
        currentWindow = window;
    }

    public void showLoading() {
        LoadingDialog.getInstance(this).show();
    }

    public void showLoading(boolean show) {
        if (show) {
            showLoading();
        } else {
            dismissLoading();
        }
    }

    public void onDeviceMessage(String devId, String message) {
        ToastUtils.showMessage(message);
    }

    public final void loginDevice(String deviceId) {
        new DeviceLoginController(new DeviceLoginController.LoginCallback() {
            @Override
            public Context getContext() {
                return MonitorActivity.this;
            }

            @Override
            public void onLoginResult(String devId, boolean success, int errorCode) {
            }

            @Override
            public void setLoading(boolean loading) {
                showLoading(loading);
            }
        }).loginDevice(deviceId);
    }

    public final boolean isPlaying() {
        return devices[multiWinLayout2.getSelectedId()].getPlayState() == 0;
    }

    /**
     * While the selected window records, sound is switched through the volume only, so the player
     * keeps running.
     */
    public final boolean isVolumeOnlyMode() {
        return devices[multiWinLayout2.getSelectedId()].isRecording();
    }

    public final boolean isNormalTwoLens(String deviceId, int channelId) {
        return PreferenceStore.getInstance(this).getBoolean("is_two_lens_view" + deviceId + channelId, false);
    }

    public final void openLightControl() {
        bottomFragment.showLightLayout(true);
    }

    /**
     * Closing the alarm dialog ends the alarm session as its timeout does.
     */
    public final void resetTalkUi(View view) {
        sendIntelliAlarmCmd(false);
        intelliAlarmDialog.hide();
        audioCheckBox.setChecked(false);
        btnTalk.setBtnValue(0);
    }

    public final void setScaleEnabled(boolean enabled) {
        panoramaPlayer.setScaleLocked(!enabled);
    }

    public final void showLensSwitch(boolean show) {
        layoutLensSwitch.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void showMultiLensView() {
        multiLensLayout.setVisibility(View.VISIBLE);
    }

    public final void showRecordTip() {
        recordProgressView.setVisibility(View.VISIBLE);
    }
}
