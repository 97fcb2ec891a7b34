package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceListFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.ability.AbilityChecker;
import app.activity2.ActivityHolder;
import app.audio.DeviceCacheHelper;
import app.base.PermissionActivity;
import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;
import app.common.AppUtils;
import app.common.PreferenceStore;
import app.dialog.IntelliAlarmDialog;
import app.listener.AlarmStateListener;
import app.listener.ChannelInfoListener;
import app.listener.ConfigListener;
import app.listener.LiveStreamListener;
import app.listener.OnAlarmListener;
import app.listener.OnFishEyeListener;
import app.listener.OnPlaybackListener;
import app.media.PlayerView;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.preview.FocusManager;
import app.preview.PanoramaPresenter;
import app.scale.ScaleController;
import app.util.LogUtils2;
import base.MonitorCallback;
import base.MonitorStateListener;
import videoplay.VideoPlayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener,
        MultiWinLayout.OnMultiWinListener, LiveStreamListener, AdapterView.OnItemSelectedListener, ChannelInfoListener,
        OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
        MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener,
        OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceListFragment.OnDeviceSelectListener,
        ContextView, AutoHideController.Listener, RecordSearchView {
    public static final String CLASS_NAME = MonitorActivity.class.getSimpleName();

    public ButtonCheck btnAudio;
    public CheckBox cbMonitorMode;
    public NumberPickDialog numberPickDialog;
    public CheckBox audioCheckBox; //看家看护开关
    public DoorLockFragment doorLockFragment; // 开门面板
    public ScaleController currentPlayer;
    public RelativeLayout topLayout;
    public ImageView cloudIcon; //云台图标
    public ButtonCheck btnLand;
    public PanoramaView panoramaView;
    public int count;
    public ButtonCheck btnFlip;
    public PanoramaPresenter panoramaPresenter;
    public ButtonCheck btnAlarmMain;
    public ButtonCheck btnPtz;
    public String[] deviceIds; //通道下的设备ID
    public boolean isNormalMode;
    public int[] devTypes;
    public XMScaleSeekBar horizontalScaleBar;
    public XMScaleVerticalSeekBar seekBarVerticalScale;
    public ImageView fullImage;
    public AutoHideController animator;
    public ExtraSpinner<Integer> extraSpinner;
    public MonitorBottomFragment bottomFragment; //底部按钮
    public ButtonCheck btnFunction;
    public SwitchFishEyeView fishEyeView;
    public FullscreenHelper orientationHelper;
    public DeviceListFragment deviceFragment;
    public FocusManager playerManager;
    public ButtonCheck btnLock;
    public ImageView iconImage;
    public ButtonCheck btnFullScreen;
    public TextView statusText;
    public PlayerView cloudController;
    public View viewOverlay;
    public RingProgressView loadingRing; //进度圈
    public ImageView coverIcon;
    public ArcProgressBar arcProgress;
    public VideoPlayFragment currentWindow; //当前监控窗口
    public RelativeLayout extraPanel;
    public ImageView extraLensView;
    public boolean pendingProgress;
    public VideoPlayFragment[] devices; //通道内容界面
    public FrameLayout containerLayout;
    public MultiWinLayout multiWinLayout2; // 监控的布局
    public DeviceCacheHelper[] audioPlayers;
    public IntelliAlertAlarmBean alarmBean; //看家看护配置
    public XMVrImageView vrImageView;
    public IntelliAlarmDialog intelliAlarmDialog;
    public RelativeLayout.LayoutParams windowLayoutParams; //播放窗口的布局
    public int displayMode = 1; //宫格数量
    public boolean isLandscape = false;
    public boolean showStatusText = false;
    public int baseWindowWidth = 0; //当前窗口宽度
    public String fromActivity = null;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>(); //设备的系统能力
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>(); //门锁添加状态
    public Handler mainHandler = new Handler(Looper.myLooper());
    public int currentPageIndex = 0; //底部操作索引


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
        String devId = devices[multiWinLayout2.getSelectedId()].getDeviceId();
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
                            "is_single_pip" + devices[multiWinLayout2.getSelectedId()].getDeviceId() +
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
                if (FunSDK.GetDevAbility(devices[multiWinLayout2.getSelectedId()].getDeviceId(), "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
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

    //根据是否可切换镜头显示功能按钮
    public final void refreshBottomFragment() {
        if (canSwitchLens()) {
            bottomFragment.setMonitorAudio(true);
            btnFunction.setVisibility(View.VISIBLE);
        } else {
            bottomFragment.setMonitorAudio(false);
            btnFunction.setVisibility(View.GONE);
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
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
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
            bottomFragment.setTabSelected(3, true);
            bottomFragment.setLensValue(extraSpinner.getSelectedValue());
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
    public void stopPlayer() {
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
            bottomFragment.setTabSelected(0x10, true);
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
                    updateFunctionViews(deviceId, systemFunctionBean);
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
                    || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0) ? false : bottomFragment.isTalkEnabled() || btnPtz.getBtnValue() == 1;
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
            if (deviceIds[i].equals(devices[multiWinLayout2.getSelectedId()].getDeviceId())) {
                position = i;
                break;
            }
        }

        // The fish-eye view, the audio players and the playback state are torn down before the
        // window count changes.
        containerLayout.removeView(fishEyeView);
        releaseAudioPlayers();
        resetPlaybackState();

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
            animator.refresh();
            bottomFragment.resetState();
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
            animator.refresh();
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
        initWindows(position);
        for (VideoPlayFragment device : devices) {
            if (displayMode == 4) {
                device.setSingleWindow(false);
            } else {
                device.setSingleWindow(true);
            }
        }
        setupMultiWindow();
        updateOtherDeviceButtons(-1);

        if (!isLandscape) {
            setupWindows(multiWinLayout2.getSelectedId());
        }

        if (isLandscape) {
            enterFullscreen();
        }

        bottomFragment.setDevId(devices[multiWinLayout2.getSelectedId()].getDeviceId());
        updateLiveLayout();
        updateTitleBarPermissions(multiWinLayout2.getSelectedId());
        onWindowSelected(multiWinLayout2.getSelectedId());

    }

    @Override
    public void attachPreview(ViewGroup group, boolean z) {
        cbMonitorMode.setChecked(z);
        // A null group or an unchecked mode detaches the preview helper.
        if (group == null || !z) {
            if (devices[multiWinLayout2.getSelectedId()].getPreviewHelper() != null) {
                devices[multiWinLayout2.getSelectedId()].getPreviewHelper().detach();
            }
            return;
        }
        if (devices[multiWinLayout2.getSelectedId()].getPreviewHelper() != null) {
            devices[multiWinLayout2.getSelectedId()].getPreviewHelper().setOnEditListener(this);
            devices[multiWinLayout2.getSelectedId()].getPreviewHelper().setOnChangeListener(this);
            devices[multiWinLayout2.getSelectedId()].getPreviewHelper().attach(group, null);
            devices[multiWinLayout2.getSelectedId()].getPreviewHelper().setEditable(false);
        } else {
            LogUtils2.logInfo(CLASS_NAME, "当前设备没有拓展功能");
        }
    }

    @Override
    public void onProgressChanged(String deviceId, float scaleValue, boolean converted) {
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
        setViewVisibility(R.id.view_cover, View.GONE);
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
                getChkSelect(MonitorActivity.this).setChecked(false);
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
        JSONObject jsonObject = new JSONObject();
        try {
            // The msg field carries 0x00000001 to switch the manual alarm on and 0x00000000 to
            // switch it off.
            jsonObject.put("SessionId", "0x000001");
            JSONObject opRemoteCtrl = new JSONObject();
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
            updateSplitLayout();
            currentWindow.refresh();
            int screenWidth = AppUtils.getScreenWidth(this);
            int screenHeight = AppUtils.getScreenHeight(this);
            devices[multiWinLayout2.getSelectedId()].setVideoScale(16f / 9f, 1, screenWidth, screenHeight);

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
        bottomFragment.setTabSelected(15, true);
    }
}
