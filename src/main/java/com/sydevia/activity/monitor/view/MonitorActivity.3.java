package com.sydevia.activity.monitor.view;

import dialog.PromptDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.fragment.device.DeviceListFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.base.PermissionActivity;
import app.brivezo.AutoHideController;
import app.brivezo.BriveZoManager;
import java.util.ArrayList;

import base.MonitorCallback;
import base.MonitorStateListener;

import cache.DeviceCacheHelper;
import app.util.LogUtils2;
import fisheye.BasePlayer;
import app.player2.RecordSearchView;
import app.player2.ContextView;
import app.player2.VideoPlaybackView;
import app.preview.FocusManager;
import app.preview.PanoramaPresenter;
import utils.AppUtils;
import utils.PreferenceStore;
import videoplay.VideoPlayFragment;

import listener.AlarmStateListener;
import listener.LiveStreamListener;
import listener.ConfigListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import listener.ChannelInfoListener;

/**
 * Monitor screen that hosts live view, playback and alarm-message modes for one or more device
 * windows in a MultiWinLayout. It owns the per-window VideoPlayFragment array and keeps it
 * index-aligned with deviceIds and devTypes, since each is read with the same window id.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener
        , MultiWinLayout.OnMultiWinListener, LiveStreamListener, AdapterView.OnItemSelectedListener, ChannelInfoListener
        , OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener, MonitorCallback
        , MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener
        , VideoPlaybackView, View.OnLongClickListener, DeviceListFragment.Listener, ContextView
        , AutoHideController.Listener, RecordSearchView {

    public static final String CLASS_NAME = MonitorActivity.class.getSimpleName();

    public ButtonCheck btnLock;
    public ButtonCheck btnAudio;
    public CheckBox cbMonitorMode;
    public ButtonCheck alarmMsgStop;
    public CheckBox audioCheckBox;
    public BasePlayer currentPlayer;
    public RelativeLayout toolbarLayout;
    public boolean fishEyeEnabled;
    public ButtonCheck btnIntercom;
    public LinearLayout controlBar;
    public boolean isPaused;
    public ButtonCheck btnFlip;
    public PanoramaPresenter panoramaPresenter;
    public String currentDevice;
    public boolean cloudTipsShown;
    public int playState;
    public String[] deviceIds;
    public boolean isPipMode;
    public ButtonCheck btnPtzToggle;
    public int[] devTypes;
    public PtzView ptzView;
    public LinearLayout extraLayout;
    public XMScaleSeekBar mainScaleBar;
    public View ptzContainer;
    public XMScaleSeekBar horizontalScaleBar;
    public boolean liveInitialized;
    public ExtraSpinner<Integer> extraSpinner;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnMute;
    public SwitchFishEyeView fishEyeView;
    public FocusManager focusManager;
    public ButtonCheck alarmMsgVoice;
    public boolean cloudTipsDisabled;
    public View viewOverlay;
    public ImageView pipOverlayImage;
    public ArcProgressBar arcProgress;
    public VideoPlayFragment selectedPlayFragment;
    public ButtonCheck btnIntelli;
    public RelativeLayout extraPanel;
    public VideoPlayFragment[] devices;
    public FrameLayout containerLayout;
    public boolean extraLayoutHidden;
    public MultiWinLayout multiWinLayout2;
    public View fishEyePanel;
    public boolean extraLayoutShown;
    public RelativeLayout layoutPlayback;
    public DeviceCacheHelper[] audioPlayers;
    public IntelliAlertAlarmBean alarmBean;
    public XMVrImageView vrImageView;
    public DeviceCacheHelper deviceCacheHelper;
    public PromptDialog promptDialog;
    public BatteryView batteryView;
    public int[] reviewHandles;
    public BatteryView batteryView2;
    public ImageView chargingImage;
    public ButtonCheck btnFunction;
    public TextView playbackSpeedText;
    public boolean isFullScreen = false;
    public int reconnectCount = 0;
    public String fromActivity = null;
    public Handler uiHandler = new Handler();
    public int selectedIndex = -1;
    public int currentPageIndex = 0;
    public boolean isSeeking = false;
    public boolean isRecording = false;
    public float lastScale = 0.0f;
    public float lastFocusValue = 0.0f;
    public int maxSubCount = 8;
    public float fishEyeRatio = 3.0f;
    public int selectedMode = 0;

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
            showPipGuide();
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

    private void refreshBottomFragment() {
        if (bottomFragment.isMonitorPageSelected()) {
            bottomFragment.setPlaybackDevice();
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

    public static void callOnDeviceMessage(MonitorActivity activity, String s1, String s2) {
        activity.onDeviceMessage(s1, s2);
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
        return activity.isLandscape();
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
        activity.updateRecordState();
    }

    public static CallBack getStateCallBack(MonitorActivity activity) {
        return activity.stateCallBack;
    }

    public static boolean isExtraLayoutShown(MonitorActivity activity) {
        return activity.extraLayoutShown;
    }

    public static void callSetZoomScale(MonitorActivity activity, float scale) {
        activity.setZoomScale(scale);
    }

    public static void callRefreshView(MonitorActivity activity) {
        activity.refreshView();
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
        activity.turnToActivity(target);
    }

    public static ArcProgressBar getArcProgress(MonitorActivity activity) {
        return activity.arcProgress;
    }

    public static boolean callIsLiveMode(MonitorActivity activity) {
        return activity.isLiveMode();
    }

    public static boolean callIsSingleWindow(MonitorActivity activity) {
        return activity.isSingleWindow();
    }

    public static boolean callIsSupported(MonitorActivity activity, String s1, int i1) {
        return activity.isSupported(s1, i1);
    }

    public static FocusManager getFocusManager(MonitorActivity activity) {
        return activity.focusManager;
    }

    public static boolean isRecording(MonitorActivity activity) {
        return activity.isRecording;
    }

    public static boolean callIsPortrait(MonitorActivity activity) {
        return activity.isPortrait();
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
        return activity.isFishEye();
    }

    public static XMScaleSeekBar getHorizontalScaleBar(MonitorActivity activity) {
        return activity.horizontalScaleBar;
    }

    public static void callSetupLightControls(MonitorActivity activity) {
        activity.setupLightControls();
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
        activity.dispatchResult(what, message);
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
            stopPreview();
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
    public void showLiveView(String sn) {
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
                setupLightControls();
            } else {
                liveInitialized = true;
                // A non-zero first review handle sets the controls up at once. Without one, the
                // first audio player is asked for its wake state and the result arrives through
                // wakeUpCallBack. If there is no player either, the controls are set up directly.
                if (reviewHandles != null && reviewHandles[0] != 0) {
                    setupLightControls();
                } else if (audioPlayers != null && audioPlayers.length > 0 && audioPlayers[0] != null) {
                    audioPlayers[0].requestState(wakeUpCallBack);
                } else {
                    setupLightControls();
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
    public boolean isExtraPanelVisible() {
        return extraPanel != null && extraPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onScaleListChanged(String deviceId, ArrayList<Float> scaleList) {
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
        fishEyeView = new SwitchFishEyeView(getApplication(),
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
        alarmMsgStop.getLayout().setClickable(enable);
        btnAudio.getLayout().setClickable(enable);
        btnAudio.setNormalBg(enable ? com.jftech.jficsee.R.drawable.aud_silent : com.jftech.jficsee.R.drawable.live_btn_mute_no);
        alarmMsgStop.setNormalBg(enable ? com.jftech.jficsee.R.drawable.playback_play : com.jftech.jficsee.R.drawable.live_btn_play_no);
    }

    // ========== MultiWindow Callbacks ==========

    @Override
    public boolean onWindowChanged(int windowId, boolean isCurrentWindow) {
        // A window change counts only when the caller marks it as the current window and
        // isWindowBusy reports it free; otherwise nothing is reset and false is returned.
        boolean changed = isCurrentWindow && !isWindowBusy(windowId);
        if (changed) {
            // The alarm bean belongs to the previously selected window, so it is dropped only when
            // a different window is picked; reselecting the same window keeps it.
            if (windowId != multiWinLayout2.getSelectedId()) {
                alarmBean = null;
            }
            // deviceIds and devTypes are indexed by windowId here, so both arrays must have at
            // least as many entries as the layout has windows.
            DataCenter.getInstance().setCurrentDevId(deviceIds[windowId]);
            DataCenter.getInstance().setServerPort(devTypes[windowId]);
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

}
