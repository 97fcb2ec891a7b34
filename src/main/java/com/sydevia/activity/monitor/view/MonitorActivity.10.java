package com.sydevia.activity.monitor.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import ability.AbilityChecker;
import app.base.PermissionActivity;
import cloud.PlayerView;
import common.AppUtils;
import common.PreferenceStore;
import events.EventDispatcher;
import guide.GuideDialog;
import app.brivezo.AutoHideController;
import app.brivezo.BriveZoManager;
import app.brivezo.FullscreenHelper;
import app.brivezo.NetworkStateChecker;
import app.brivezo.UpgradeChecker;
import java.util.HashMap;
import java.util.Map;

import lightctrl.BoxCameraBulbCallback;
import lightctrl.BoxCameraLightCallback;
import lightctrl.DoubleLightCallback;
import base.MonitorCallback;
import base.MonitorStateListener;
import lightctrl.MusicLightCallback;
import lightctrl.WhiteLightCallback;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.DevicePasswordCallback;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import mediaplayer.PlayerRecordConfig;
import mediaplayer.ScaleController;
import mediaplayer.WbsPlayerImpl;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.preview.FocusManager;
import app.preview.PanoramaPresenter;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.util.LogUtils2;
import app.util.NameValidator;
import app.util.StatusBarHelper;
import videoplay.VideoPlayFragment;
import wakeup.DeviceCacheHelper;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, LiveStreamListener, AdapterView.OnItemSelectedListener, ChannelInfoListener,
        OnPlaybackListener, OnAlarmListener,
        CompoundButton.OnCheckedChangeListener,
        MonitorCallback,
        MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener, VideoPlaybackView,
        View.OnLongClickListener, DeviceFragment.OnDeviceListener, ContextView, AutoHideController.Listener, RecordSearchView {
    public static final String CLASS_NAME = MonitorActivity.class.getSimpleName();

    public MultiWinLayout multiWinLayout;
    public ScaleController currentPlayer;
    public boolean audioEnabled;
    public XMScaleVerticalSeekBar focusSeekBar;
    public PanoramaPresenter panoramaPresenter;
    public ButtonCheck btnMute;
    public ExtraSpinner<Integer> extraSpinner;
    public ButtonCheck btnFlip;
    public XTitleBar titleBar;
    public RadioButton modeRadioButton;
    public TextView statusText;

    public VideoPlayFragment[] devices;

    public final Handler handler = new Handler();

    public String[] deviceIds;

    public XMVrImageView vrImageView;
    public ButtonCheck btnAlarmMain, btnAudio, btnTalk, alarmMsgVoiceScr, btnPtz, btnAudio2, btnExtra;
    public RingProgressView loadingViewSub;

    public DeviceCacheHelper[] audioPlayers;

    public int displayMode = 1;

    public int baseWindowWidth = 0;

    public ImageView cloudIcon; // 云台图标

    public int baseWindowHeight = 0;

    public PlayerView cloudController;

    public ImageView lensIcon;

    public boolean isFullScreen = false;
    public FullscreenHelper orientationHelper;
    public ButtonCheck btnCapture;

    public CheckBox audioCheckBox;
    public RingProgressView loadingRing2;
    public RingProgressView recordProgressView;

    public int[] reviewHandles;

    public float aspectRatio = 1.7777778F;
    public String fromActivity = null;
    public TipView tipView;
    public TipView secondTipView;
    public NetworkStateChecker channelManager;
    public Map<String, Boolean> streamHdMap;
    public AutoHideController animator;
    public WindowManager.LayoutParams windowLayoutParams;
    public ImageView ptzUpArrow;
    public ImageView ptzDownArrow;
    public SwitchFishEyeView fishEyeView;

    public NetworkReceiver connectionReceiver;

    public RotationObserver settingsObserver;

    public ButtonCheck btnFunction;

    public FocusManager playerManager;

    public DeviceFragment deviceFragment;

    public boolean refreshPending;

    public int switchCount = 0;

    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    @Override
    public void onSetup(Bundle paramBundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);

        setContentView(R.layout.activity_monitor);
        // Keeps the live view usable from the lock screen and stops the screen from sleeping while
        // video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // initData must run before the null check below, because it is what fills deviceIds;
        // initViews and initLayout run first too, so they must tolerate a null deviceIds.
        initData();
        initViews();
        initLayout();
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
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.connectionReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.connectionReceiver, intentFilter);
        }
        settingsObserver = new RotationObserver(handler);

        windowLayoutParams = getWindow().getAttributes();

        // Setup runs with both flags false on a fresh start. A layout switch or state restore
        // skips starting playback and only shows the VR image view.
        if (!switchingLayout && !restoringState) {
            playStarted = true;
            // A non-zero first review handle goes straight to the light controls. Otherwise the
            // first audio player is asked to wake the device, and only if that player exists.
            if (reviewHandles != null && reviewHandles[0] != 0) {
                setupLightControls();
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
        StatusBarHelper.adaptContentView(getContext(),findViewById(android.R.id.content));
        // Both flags are reset only after every step above has read them, so the next setup is
        // treated as a fresh start.
        if (restoringState || switchingLayout) {
            restoringState = false;
            switchingLayout = false;
        }
    }
    public int splitMode = -1;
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
                setupLightControls();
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
        String deviceId = liveView.getDevId();
        int channelNum = liveView.getChannelCount();

        boolean isSelected = com.lib.sdk.bean.StringUtils.contrast(deviceIds[multiWinLayout.getSelectedId()],deviceId);

        // Without a per-device map the type comes from resolveStreamType. With a map, a device
        // that has no entry counts as false and gets stream type 1.
        if (streamHdMap == null) {
            if (resolveStreamType(deviceId, channelNum,liveView.getChannel()) == 0&& multiWinLayout.isSingleWindow()) {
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

    @Override
    public void onSdkMessage(MsgContent msgContent) {
        // The fish-eye branch only refreshes the fish-eye UI. Every per-device check below runs
        // only when audioEnabled is false.
        animator.setVisible(true);
        if (audioEnabled) {
            if (currentPlayer.isFishEyeMode()) {//已开启鱼眼
                fishEyeView.showFishEyeMode();
            } else if(currentPlayer.isFlatMode()){
                fishEyeView.showFlatMode();
            }
            updateFishEyeLayout();
        } else {
            for (VideoPlayFragment lv : devices) {
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(lv.getDevId());
                // 若确认弱类型密码,支持重置提示
                if (msgContent.sender == lv.getPlayerHandle()
                        && !NameValidator.isPasswordStrong(this, FunSDK.DevGetLocalPwd(lv.getDevId()), false)
                        && NameValidator.needsPasswordPrompt(this, lv.getDevId())
                        && info != null && !info.isSharedDev() && lv.isPlaying()
                        && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(lv.getDevId()))) {
                    lv.stopPlay();
                    CommonDialogs.showWeakPasswordDialog(this, info, new DevicePasswordCallback() {
                        @Override
                        public void onConfirm(String odPsw, String nwPsw) {
                            forwardPasswordChange(MonitorActivity.this,odPsw,nwPsw);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lv.startPlay();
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
                if (msgContent.sender == lv.getPlayerHandle()) {

                    queryDeviceOemIds(lv.getDevId());

                    // Light abilities are checked in a fixed order and the first match wins:
                    // double light bulb, double-light box camera, music light, box camera bulb,
                    // then plain white light. Only the first four store a preference flag. The
                    // basic white-light flag is written for all of them.
                    if (FunSDK.GetDevAbility(lv.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                        LogUtils2.logInfo(CLASS_NAME, "支持基础白光灯");
                        PreferenceStore.getInstance(getApplication()).putInt(lv.getDevId() + "_WhiteLight", 1);
                        if (FunSDK.GetDevAbility(lv.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                            LogUtils2.logInfo(CLASS_NAME, "支持双光      " + lv.getDevId());
                            PreferenceStore.getInstance(getApplication()).putInt(lv.getDevId() + "_support_double_light", 1);
                            lv.setLightBulb(new DoubleLightCallback(this, lv.getDevId()));
                        } else if (FunSDK.GetDevAbility(lv.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                            LogUtils2.logInfo(CLASS_NAME, "支持双光枪机   " + lv.getDevId());
                            PreferenceStore.getInstance(getApplication()).putInt(lv.getDevId() + "SupportDoubleLightBoxCamera", 1);
                            lv.setLightBulb(new BoxCameraLightCallback(this, lv.getDevId()));
                        } else if (FunSDK.GetDevAbility(lv.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                            LogUtils2.logInfo(CLASS_NAME, "支持音乐灯     " + lv.getDevId());
                            PreferenceStore.getInstance(getApplication()).putInt(lv.getDevId() + "support_music_light", 1);
                            lv.setLightBulb(new MusicLightCallback(this, lv.getDevId()));
                        } else if (FunSDK.GetDevAbility(lv.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                            LogUtils2.logInfo(CLASS_NAME, "支持庭院双光灯     " + lv.getDevId());
                            PreferenceStore.getInstance(getApplication()).putInt(lv.getDevId() + "SupportBoxCameraBulb", 1);
                            lv.setLightBulb(new BoxCameraBulbCallback(this, lv.getDevId()));
                        } else {
                            LogUtils2.logInfo(CLASS_NAME, "支持白光灯     " + lv.getDevId());
                            lv.setLightBulb(new WhiteLightCallback(this, lv.getDevId()));
                        }
                    } else if (FunSDK.GetDevAbility(lv.getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0
                            || FunSDK.GetDevAbility(lv.getDevId(), "AlarmFunction/IntellAlertAlarm") > 0
                            || FunSDK.GetDevAbility(lv.getDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
                        // 支持低功耗设备灯光能力的
                        // 支持单品智能警戒
                        // 支持庭院灯照明开关
                        LogUtils2.logInfo(CLASS_NAME, "支持低功耗设备灯光能力 / " + "支持单品智能警戒 / " + "庭院灯照明开关" + "   " + lv.getDevId());
                        lv.setLightBulb(new WhiteLightCallback(this, lv.getDevId(), false));
                    }
                    if (displayMode == 1) {
                        fishEyeView.setFishShow(lv.getDevId(),lv.getChannel()); //传送当前鱼眼的通道
                        // The cloud tip appears only in split mode 0 and only when play is not
                        // allowed for the device. The tip view that matches the screen mode shows
                        // for 10 × 1000 = 10000 ms, and the other is hidden.
                        if (splitMode == 0) {
                            if (!BriveZoManager.getInstance().isPlayAllowed(lv.getDevId())) {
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
                    int hasPlat = PreferenceStore.getInstance(getApplication()).getInt(lv.getDevId() + "_LedAbility", 0);
                    // 0 means the fish-eye ability has not been queried yet, so the query is sent.
                    // 1 means it is supported. Any other stored value does nothing here.
                    if (hasPlat == 0) {// 还未查询过鱼眼模式
                        FunSDK.DevCmdGeneral(registerFunSdk(), lv.getDevId(),
                                1360, "FishEyePlatform",
                                1024, 8000, HandleConfigData.getSendData("FishEyePlatform",
                                        "0x01", null).getBytes(), 0, lv.getPlayerHandle());
                    } else if (hasPlat == 1) {// 有鱼眼模式
                        LogUtils2.logInfo(CLASS_NAME, "支持鱼眼灯泡");
                        initPlayer(lv);
                    }

                    updateDeviceButtonsGroup();
                    updateLiveLayout();
                    FunSDK.DevGetConfigByJson(registerFunSdk(), lv.getDevId(), "SystemInfo", 1024,
                            -1, 8000, lv.getPlayerHandle());
                    // Sound follows the mute button of the current screen mode: btnExtra when full
                    // screen, btnMute otherwise. It is left alone while the intercom is on.
                    if (devices[multiWinLayout.getSelectedId()].equals(lv)) {// 选中的窗口
                        if (!isIntercomOn()) {
                            if ((isFullScreen ? btnExtra.getBtnValue() : btnMute.getBtnValue()) == 0) {
                                lv.closeSound();
                            } else {
                                lv.openSound();
                            }

                        }
                        if (lv.getStreamType() == 0) {
                            if (lv.isUltraHd()) {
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
                        } else if (lv.getStreamType() == 1) {
                            if (btnAudio.getBtnValue() != 0 || btnAlarmMain.getBtnValue() != 0) {
                                btnAudio.setBtnValue(0);
                                btnAlarmMain.setBtnValue(0);
                            }
                        }

                    }
                    if (AbilityChecker.isKitDevice(DataCenter.getInstance().getDevType(lv.getDevId()))) {
                        lv.setFrameRateEnabled(true);
                        lv.setTalkMode(1);
                    }

                    if (audioPlayers != null && audioPlayers.length > 0 && audioPlayers[0] != null) {
                        audioPlayers[0].setStateListener(alarmListener);
                        audioPlayers[0].startCheck();
                    }
                    // 选择数据源
                    sourceSelected = selectWindowSource(lv.getDevId(),lv);
                    // The linkage prompt shows only for a device flagged as newly added by Wi-Fi
                    // that has a positive dual-sensor PTZ locate ability. Both dialog buttons
                    // clear the flag, so the prompt appears at most once per flag.
                    if (PreferenceStore.getInstance(this).getBoolean("is_wifi_added" + lv.getDevId(), false)
                            && !(FunSDK.GetDevAbility(lv.getDevId(),"OtherFunction/SupportGunBallTwoSensorPtzLocate") <= 0)) {// 支持双目定位
                        CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Camera_linkage_tips"), FunSDK.TS("later_on"),
                                FunSDK.TS("ok"), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PreferenceStore.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + lv.getDevId(), false);
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PreferenceStore.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + lv.getDevId(), false);
                                        DataCenter.getInstance().setCurrentDevId(lv.getDevId());
                                        startActivity(new Intent(MonitorActivity.this, CameraLinkInitActivity.class));
                                    }
                                });
                    }
                }
            }
            // Runs once after the loop, for the selected window, whichever device sent the
            // message.
            updateSelectedDevice(deviceIds[multiWinLayout.getSelectedId()]);
            if (displayMode == 1) {
                // The cloud icon is only ever made visible here, for own devices with the
                // panoramic PTZ flag. It is never hidden in this method.
                if (PreferenceStore.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(),false) && DataCenter.getInstance().isOwnDevice( getDevId())){
                    cloudIcon.setVisibility(View.VISIBLE);
                }
                panoramaPresenter.setDeviceId(deviceIds[multiWinLayout.getSelectedId()]);
                refreshMultiLensView();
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
        if (deviceIds != null && deviceIds.length > 0 && isSquareVideo(deviceIds[0],0)) {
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
        baseWindowWidth = screenWidth;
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

    public int playMode;
    public boolean sourceSelected;
    public boolean restoringState;
    public boolean switchingLayout;
    public boolean playStarted;

    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();

    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        public void register() {
            // Watches only the system auto-rotate setting, with descendant URIs excluded.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The change is posted to the activity handler so the orientation work runs on the
            // thread that owns the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A setting other than 1 means auto-rotate is off, so orientation is locked,
                    // loading is cleared and the orientation is refreshed. With 1, sensor rotation
                    // is re-enabled.
                    if (FullscreenHelper.getRotationSetting() != 1) {
                        getOrientationHelper(MonitorActivity.this).setOrientationLocked(MonitorActivity.this,true);
                        setLoading(MonitorActivity.this, false);
                        refreshOrientation(MonitorActivity.this);
                    } else {
                        getOrientationHelper(MonitorActivity.this).enableSensorRotation(MonitorActivity.this);
                    }
                }
            });
        }
    }

}
