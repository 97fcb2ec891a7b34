package com.sydevia.activity.monitor.view;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import app.base.PermissionActivity;
import cache.DeviceCacheHelper;
import app.brivezo.AutoHideController;
import app.brivezo.BriveZoManager;
import common.AppUtils;
import common.PreferenceStore;
import controller.MonitorController;
import devicecallback.OnDeviceEventListener;
import devicecallback.OnDeviceResultListener;
import devicecallback.OnDeviceStateListener;
import image.ImageLoader;
import java.util.HashMap;
import java.util.Map;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import loading.LoadingDialog;
import monitor.MonitorEventListener;
import base.MonitorStateListener;
import monitorplayer.MonitorPlayer;
import playback.PlaybackPlayer;
import fisheye.BasePlayer;
import playerview.PlayerView;
import support.AbilityChecker;
import app.util.FishEyeFrameCache;
import util.LogUtils;
import app.util.ToastUtils;

public class MonitorActivity extends PermissionActivity
        implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.OnWindowListener,
        ConfigListener, AdapterView.OnItemSelectedListener, LiveStreamListener,
        OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
        MonitorStateListener, MonitorEventListener, AlarmStateListener, ChannelInfoListener,
        OnFishEyeListener, OnDeviceStateListener, View.OnLongClickListener, DeviceFragment.Callback,
        OnDeviceResultListener, AutoHideController.Listener, OnDeviceEventListener {
    public boolean isTwoLensFishEye;
    public CheckBox checkBox;
    public Spinner monitorSplit;
    public ButtonCheck alarmViewUp;
    public PlaybackPlayer currentPlayer;
    public RingProgressView loadingRing;
    public ButtonCheck btnSnapshot;
    public ButtonCheck btnIntercom;
    public ButtonCheck btnRecord;
    public ButtonCheck btnSound;
    public RingProgressView loadingViewSub;
    public ButtonCheck btnSnapshotFull;
    public String currentFilePath;
    public ButtonCheck btnPtz;
    public ButtonCheck btnMic;
    public ButtonCheck btnRecordFull;
    public int[] devTypes; // 设备的类型
    public LinearLayout controlsLayout;
    public ButtonCheck btnAdaptation;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnSoundFull;
    public DeviceFragment deviceFragment;
    public MonitorController monitorController;
    public ImageView batteryIcon;
    public ImageView sdcardIcon;
    public boolean isDeviceOffline;
    public ButtonCheck btnStream;
    public TextView sdText;
    public PlayerView playerView;
    public TextView statusText;
    public RingProgressView loadingRing2;
    public ButtonCheck btnLock2;
    public Map<String, Integer> channelIndexMap;
    public MonitorPlayer currentWindow;
    public RelativeLayout extraPanel;
    public ImageView ive;
    public boolean needSwitchStream;
    public MonitorPlayer[] devices;
    public RingProgressView playbackMontageScr;
    public boolean isStopped;
    public MultiWinLayout multiWinLayout2;
    public XMVrImageView vr_img;
    public DeviceCacheHelper deviceCacheHelper;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public BatteryView batteryView;
    public ButtonCheck btnFullScreen;
    public ImageView signalIcon;
    // 正常模式为 1
    public int displayMode = 1;
    public boolean isFullScreen = false;
    public int recordState = 0;
    public float aspectRatio = 1.7777778F;
    public boolean extraLayoutHidden = false;
    public int baseWindowWidth = 0;
    // 视频窗口的高度
    public int windowHeight = 0;
    public String fromActivity = null;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public HashMap<String, String> extraParams = new HashMap<>();
    public int currentPageIndex = 0;
    public float ratioValue = -1.0F;
    public float lastScale = 0.0F;
    public boolean isFirstShow = true;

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
                                                            DataCenter.getInstance().getCurDevId(), 1450,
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
                                                        DataCenter.getInstance().getCurDevId(), 1450,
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
                                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(),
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
                                                    MonitorActivity.refreshLc(MonitorActivity.this);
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
                                                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(),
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
            bottomFragment.setScaleState(0, isScale);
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
            if (isPipMode()) {
                stopPipMode();
                ive.setVisibility(View.GONE);
                setViewVisibility(R.id.fl_extra_layout, View.GONE);
                extraPanel.setVisibility(View.GONE);
            }
        }
        if (isFullScreen) {
            if (displayMode == 1) {
                // Scaling applies only when the saved preference is on and the window is not a
                // two-lens view. Otherwise the window simply fills the screen.
                if (isScale && !isNormalTwoLens && !isTwoLensFishEye) {
                    devices[multiWinLayout2.getSelectedId()].scaleWindow(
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
                        devices[i].scaleWindow(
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

            devices[multiWinLayout2.getSelectedId()].setOnZoomTouchListener(zoomTouchListener);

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
                        Map channelMap = MonitorActivity.getChannelMap(MonitorActivity.this);
                        boolean active = false;
                        if ((channelMap != null)
                                && (MonitorActivity.getChannelMap(MonitorActivity.this).get(devId) != null)) {
                            int channel = (Integer) MonitorActivity.getChannelMap(MonitorActivity.this).get(devId);
                            // The device counts as active only while its mapped window is in play
                            // state 0.
                            if ((channel >= 0)
                                    && (channel < MonitorActivity.getWindows(MonitorActivity.this).length)
                                    && (MonitorActivity.getWindows(MonitorActivity.this)[channel]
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
                        if ((MonitorActivity.getChannelMap(MonitorActivity.this) != null)
                                && (MonitorActivity.getChannelMap(MonitorActivity.this).get(devId) != null)) {
                            int channel = (Integer) MonitorActivity.getChannelMap(MonitorActivity.this).get(devId);
                            if ((channel >= 0)
                                    && (channel < MonitorActivity.getWindows(MonitorActivity.this).length)) {
                                MonitorActivity.selectDevice(MonitorActivity.this,
                                        MonitorActivity.getWindows(MonitorActivity.this)[channel]);
                            }
                        }
                    }

                    @Override
                    public void onWatchTimeout(String devId) {
                        if ((MonitorActivity.getChannelMap(MonitorActivity.this) != null)
                                && (MonitorActivity.getChannelMap(MonitorActivity.this).get(devId) != null)) {
                            int channel = (Integer) MonitorActivity.getChannelMap(MonitorActivity.this).get(devId);
                            if ((channel >= 0)
                                    && (channel < MonitorActivity.getWindows(MonitorActivity.this).length)) {
                                // On timeout only the mapped window is paused. Other windows keep
                                // playing.
                                MonitorActivity.getWindows(MonitorActivity.this)[channel].pausePlay();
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
        MonitorPlayer[] players = devices;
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
    public void dismissLoadingDialog() {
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
        MonitorPlayer window = this.currentWindow;
        if (window != null) {
            window.stopPlay();
            this.currentWindow.closeVideo();
        }
    }
}
