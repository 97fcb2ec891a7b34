package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;

import ability.AbilityChecker;
import app.base.PermissionActivity;
import cache.DeviceCacheHelper;
import base.MonitorCallback;
import base.MonitorStateListener;
import app.brivezo.AutoHideController;
import brivezo.BriveZoHelper;
import app.brivezo.BriveZoManager;
import app.brivezo.FullscreenHelper;
import brivezo.TalkHelper;
import common.ClickCounter;
import common.PreferenceStore;
import common.ScreenUtils;
import app.event.EventLogBuilder;
import app.event.EventType;
import fisheye.BasePlayer;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.preview.FocusManager;
import support.ViewHelper;
import app.util.ApiConfig;
import app.util.FileUtils2;
import app.util.LogUtils2;
import app.util.NoticeDialog;
import videoplay.VideoPlayFragment;

/**
 * Live monitor screen for one or more devices. It owns the split-window layout (multiWinLayout2),
 * the picture-in-picture layout (multiWinLayout) and one VideoPlayFragment per window, and it acts
 * as the listener for most of their callbacks.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener,
        MultiWinLayout.OnMultiWndListener, LiveStreamListener, AdapterView.OnItemSelectedListener,
        ChannelInfoListener, OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
        MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener,
        VideoPlaybackView, View.OnLongClickListener, DeviceFragment.Callback, ContextView,
        AutoHideController.Listener, RecordSearchView {
    public ButtonCheck btnFunction;
    public CheckBox cbMonitorMode;
    public ButtonCheck btnLock;
    public CheckBox audioCheckBox;
    public ButtonCheck btnMic;
    public Spinner spinner;
    public ButtonCheck btnPlayback;
    public DoorLockFragment doorLockFragment;
    public RingProgressView loadingRing;
    public ButtonCheck btnFlip;
    public ImageView ivShowPanorama;
    public ButtonCheck btnLock2;
    public PanoramaView panoramaView;
    public ButtonCheck btnAudio;
    public ButtonCheck btnLightnessLevel;
    public ButtonCheck alarmMsgDownload;
    public String noticeContent;
    public TextView scaleTextView;
    public ButtonCheck alarmMsgStop;
    public String[] deviceIds;
    public ButtonCheck btnPtz;
    public int[] devTypes;
    public PtzView ptzView;
    public FrameLayout flPlayerContainer;
    public LinearLayout extraLayout;
    public XMScaleSeekBar horizontalScaleBar;
    public LinearLayout bottomFragmentContainer;
    public ImageView fullImage;
    public AutoHideController autoHideController;
    public ButtonCheck btnAdaptation;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnAlarmMain;
    public FullscreenHelper orientationHelper;
    public BriveZoHelper briveZoHelper;
    public CameraParamExBean cameraParam;
    public DeviceFragment deviceFragment;
    public Button btnLowLux;
    public FocusManager focusManager;
    public ButtonCheck btnExtra;
    public ImageView statusIcon;
    public ImageView overlayIcon;
    public boolean isSwitching;
    public ImageView tipIcon;
    public ViewHelper viewHelper;
    public View viewOverlay;
    public Map<String, Boolean> stateMap;
    public ButtonCheck alarmMsgStopScr;
    public VideoPlayFragment pipWindow;
    public RelativeLayout extraPanel;
    public MultiWinLayout multiWinLayout;
    public NetworkReceiver connectionReceiver;
    public boolean isMultiView;
    public VideoPlayFragment[] devices;
    public ButtonCheck btnSnapshot;
    public MultiWinLayout multiWinLayout2;
    public DeviceCacheHelper[] audioPlayers;
    public int[] reviewHandles;
    public RadioButton radioButton;
    /**
     * Number of windows shown at once. setupWindows sizes the devices and audioPlayers arrays from
     * this value, so it must be at least 1.
     */
    public int displayMode = 1;
    public boolean winSelectShow = false;
    public int noticeType = 0;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public HashMap<String, String> extraParams = new HashMap<>();
    public boolean autoRotate = true;
    public int scaleMode = 0;
    public boolean isCountDownDelay = false;
    public int currentPageIndex = 0;
    public int windowIndex = 0;

    /**
     * Builds a single picture-in-picture player for the device selected in the main layout.
     * deviceIds and devTypes must both have an entry at that selected index.
     */
    public final void initPipWindow() {
        (pipWindow = new VideoPlayFragment(this, 1, deviceIds[multiWinLayout2.getSelectedId()],
                devTypes[multiWinLayout2.getSelectedId()], 0)).setPlayMode(0, 1);
        pipWindow.setPtzListener(this);
        pipWindow.setMsgListener(content -> showPipGuide(content));
        multiWinLayout.setViewCount(1);
        multiWinLayout.setWindows(pipWindow);
        multiWinLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public void onSelectedWnd(int index, boolean isSelected) {
                // The selection callback refreshes the current window. A single tap toggles the
                // player controls and does not consume the event, because it returns false.
                getCurrentWindow(MonitorActivity.this).refresh();
            }

            @Override
            public boolean onSingleTapUp(int index, View view) {
                if (getPlayerManager(MonitorActivity.this).isShowing()) {
                    getPlayerManager(MonitorActivity.this).hide();
                } else {
                    getPlayerManager(MonitorActivity.this).show();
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
        multiWinLayout.setOnClickPosListener((x, y) -> sendPtzLocate(x, y));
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
                int height = getWindowContainer(MonitorActivity.this).getHeight();
                float maxHeight = ScreenUtils.getScreenHeight(MonitorActivity.this) * 0.7F;
                if (height >= maxHeight) {
                    getWindowContainer(MonitorActivity.this).getLayoutParams().height = (int) maxHeight;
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
            autoHideController.hide();
        }
    }

    @Override
    public void onPanoramaImage(String path) {
        if (FileUtils2.isFileExists(path)) {
            panoramaView.setImagePath(path);
        }
    }

    @Override
    public void onPtzSupport(boolean isSupport) {
        btnPtz.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        if (!isSupport && ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (isSupport) {
            initPtzView();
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
        autoHideController.show();
        bottomFragment.setItemState(15, false);
    }

    @Override
    public void onViewClick(int viewId) {
        // Channel callbacks are rebound before every click is handled, whichever view was clicked.
        bindAllChannelCallbacks();
        switch (viewId) {
            case R.id.fl_show_notice_img:
                // noticeType 1 shows the notice content as text, and 2 shows it as an image. Any
                // other value does nothing.
                if (noticeType == 1) {
                    NoticeDialog.with(this).showNotice(noticeContent);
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
                        .report();
                toggleRecord();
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
        new OkHttpClient().newCall(new Request.Builder().url(ApiConfig.INSTANCE.getBaseUrl() + "/api/queryDevice?sn=" + sn).build())
                .enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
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
                                            DataCenter.getInstance().setChipOemId(sn, oemId);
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
                                            DataCenter.getInstance().setMfrsOemId(sn, mfrsOemId);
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
            public void onFailure(Call call, IOException e) {}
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
            devices[i].setMsgListener(this);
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
                                    if (getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].isForceRefresh()) {
                                        Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000L);
                        }
                        LogUtils2.logInfo(getClassName2(), "对讲创建连接成功");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    } else if (result == 18) {
                        LogUtils2.logInfo(getClassName2(), "对讲创建连接失败");
                        Toast toast = Toast.makeText(MonitorActivity.this.getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0F, 0.15F);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                        // On failure the player is paused and talk is stopped. Low-power devices
                        // also reset the split and snapshot buttons and turn sound off.
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].pausePlayer();
                        getBottomFragment(MonitorActivity.this).stopTalk();
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                        if (AbilityChecker.isLowPowerDevice(getDevTypes(MonitorActivity.this)[0])) {
                            getUiHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            getBtnSplit(MonitorActivity.this).setBtnValue(0);
                            getBtnSnapshot(MonitorActivity.this).setBtnValue(0);
                            getBottomFragment(MonitorActivity.this).stopTalk();
                            getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                            getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setSoundEnabled(false);
                        }
                    }

                }

                @Override
                public void onStateChanged(int ch, int stateCode) {
                    // Sound is turned back on only for channel 1 reaching state 17.
                    if (ch == 1 && stateCode == 17) {
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setSoundEnabled(true);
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

        // Only the ids actually given a window are recorded here. Unfilled slots stay null.
        AbilityChecker.setDeviceSns(newDeviceIds);
        multiWinLayout2.setWindows(devices);
        multiWinLayout2.setSelected(index);
        multiWinLayout2.setOnMultiWndListener(this);
        multiWinLayout2.setOnClickPosListener(new MultiWinLayout.OnClickPosListener() {
            // Maps the tapped point to the device's -4096..4096 PTZ coordinates and sends a locate command.
            @Override
            public void onClickPos(float x, float y) {
                if (getWinLayout(MonitorActivity.this).isSingleWnd() && getWindows(MonitorActivity.this) != null) {
                    BasePlayer player = getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()];
                    if (DataCenter.getInstance().isPtzSupported(player.getDeviceSn())
                            && getRlAlarmLayer(MonitorActivity.this).getVisibility() != View.VISIBLE
                            && player.getPlayState() == 0) {
                        boolean twoLens = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + player.getDeviceSn(), false);
                        boolean threeLens = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + player.getDeviceSn(), false);
                        // The first branch covers two cases: a device that is not multi-lens, or a
                        // missing device manager. It also covers any device with the gun-ball
                        // two-sensor ability. Within it, only the two-sensor ability actually
                        // sends a command.
                        if (!twoLens && !threeLens || getDeviceManager(MonitorActivity.this) == null
                                || FunSDK.GetDevAbility(player.getDeviceSn(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                            if (FunSDK.GetDevAbility(player.getDeviceSn(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                                int xOffset;
                                int yOffset;
                                // When isLoading is true, only lens screen 0 is handled. That lens
                                // is taken as a 16:9 strip half the width's height, centred
                                // vertically. For example, width 1080 gives lensHeight 1080*9/16/2
                                // = 303. x doubles across the width, so x = 270 gives
                                // 270*16384/1080-4096 = 0.
                                if (isLoading(MonitorActivity.this)) {
                                    if (player.getTwoLensesScreen() != 0) {
                                        return;
                                    }
                                    int lensHeight = getWinLayout(MonitorActivity.this).getWidth() * 9 / 16 / 2;
                                    float top = y - (getWinLayout(MonitorActivity.this).getHeight() - lensHeight) / 2;
                                    if (!(top >= 0.0F)) {
                                        return;
                                    }
                                    xOffset = (int) (x * 8192.0F * 2.0F
                                            / getWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                    yOffset = (int) (top * 8192.0F / lensHeight - 4096.0F);
                                } else {
                                    // Otherwise y is scaled against half the layout height. That
                                    // means only the top half maps into range.
                                    xOffset = (int) (x * 8192.0F / getWinLayout(MonitorActivity.this).getWidth()
                                            - 4096.0F);
                                    yOffset = (int) (y * 8192.0F
                                            / (getWinLayout(MonitorActivity.this).getHeight() / 2) - 4096.0F);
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
                                xOffset = (int) (x * 8192.0F / getWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                yOffset = -(int) (y * 8192.0F / getWinLayout(MonitorActivity.this).getHeight() - 4096.0F);
                            } else if (!isLoading(MonitorActivity.this)
                                    || !(getWinLayout(MonitorActivity.this).getHeight()
                                    < getWinLayout(MonitorActivity.this).getWidth() / player.getAspectRatio())) {
                                int zoomHeight = (int) (getWinLayout(MonitorActivity.this).getWidth() / player.getAspectRatio());
                                float top = y - (getWinLayout(MonitorActivity.this).getHeight() - zoomHeight) / 2;
                                if (!(top >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (x * 8192.0F / getWinLayout(MonitorActivity.this).getWidth() - 4096.0F);
                                yOffset = -(int) (top * 8192.0F / zoomHeight - 4096.0F);
                            } else {
                                // In the pillarboxed case the side bars are skipped in the same
                                // way, using zoomWidth = height * aspect.
                                int zoomWidth = (int) (getWinLayout(MonitorActivity.this).getHeight() * player.getAspectRatio());
                                float left = x - (getWinLayout(MonitorActivity.this).getWidth() - zoomWidth) / 2;
                                if (!(left >= 0.0F)) {
                                    return;
                                }
                                xOffset = (int) (left * 8192.0F / zoomWidth - 4096.0F);
                                yOffset = -(int) (y * 8192.0F / getWinLayout(MonitorActivity.this).getHeight() - 4096.0F);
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
                                content.put("zoomScale", getDeviceManager(MonitorActivity.this).getZoomScale());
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

}
