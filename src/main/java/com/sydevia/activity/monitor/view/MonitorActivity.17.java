package com.sydevia.activity.monitor.view;

import helper.MonitorAssistant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceHelper;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.base.PermissionActivity;

import app.account.AccountManager;
import app.event.EventLogBuilder;
import app.event.EventType;
import cloud.PlayerView;
import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;
import app.brivezo.AutoHideController;
import control.PanelController;
import device.DeviceCacheHelper;
import devicecontrol.DeviceLoginController;
import fisheye.BasePlayer;
import player.RetryPassEvent;
import preview.PreviewBinder;
import record.RecordPlayer;
import text.ByteConverter;
import videoplay.NamedChannelInfo;
import videoplay.VideoPlayFragment;

import base.MonitorCallback;
import base.MonitorStateListener;

import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;

import app.util.FishEyeFrameCache;
import util.LogUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.ThreadMode;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;

import ability.AbilityChecker;
import ability.AppLog;

public class MonitorActivity extends PermissionActivity implements
        ButtonCheck.b, MultiWinLayout.OnWinLayoutListener,
        LiveStreamListener, AdapterView.OnItemSelectedListener,
        ChannelInfoListener, OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener, MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceHelper.Callback, ContextView, AutoHideController.Listener, RecordSearchView {

    public ButtonCheck btnAudio;
    public CheckBox cbMonitorMode;
    public NumberPickDialog numberPickDialog;
    public CheckBox audioCheckBox;
    public DoorLockFragment doorLockFragment;
    public RecordPlayer currentPlayer;
    // 1 and 2 are fish-eye playback sources, 2 also shows the alarm message controls
    public int playbackType;
    public RelativeLayout bottomLayout;
    public ImageView ivPanoramicPtz;
    public boolean audioEnabled;
    public LinearLayout controlBar;
    public boolean isTrackingTouch;
    public PanoramaView panoramaView;
    public int seekProgress;
    public PreviewBinder previewBinder;
    public ButtonCheck btnAlarmMain;
    public TextView scaleTextView;
    public int playOffsetTime;
    public String[] deviceIds;
    public int[] devTypes;
    public boolean resumeWithoutReset;
    public boolean showPlaybackOnResume;
    public AutoHideController animator;
    public ButtonCheck btnAdaptation;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnPlayback;
    public SwitchFishEyeView mySwitchFishEyeView;
    public PanelController panelController;
    public DeviceHelper deviceFragment;
    public ImageView cloudIcon;
    public ImageView batteryIcon;
    public BubbleSeekBar bubbleSeekBar;
    public boolean needResetPlayers;
    public ButtonCheck btnFunction;
    public TextView statusText;
    public PlayerView cloudController;
    public ArcProgressBar arcProgress;
    public RelativeLayout multiLensLayout;
    public ButtonCheck btnSwitch;
    public ImageView ptzButton;
    public RotationObserver settingsObserver;
    public VideoPlayFragment[] devices;
    public FrameLayout containerLayout;
    public ButtonCheck btnExtra;
    public boolean isStartLive;
    public MultiWinLayout multiWinLayout;
    public View extraView;
    public RelativeLayout layoutPlayback;
    public DeviceCacheHelper[] audioPlayers;
    public XMVrImageView vrImageView;
    public DeviceCacheHelper currentDeviceHelper;
    public MonitorAssistant monitorAssistant;
    public int[] reviewHandles;
    public WindowManager.LayoutParams windowLayoutParams;
    public ImageView extraIcon;
    public int displayMode = 1;
    public boolean isFullScreen = false;
    public boolean showStatusText = false;
    public int lensCount = 0;
    public String fromActivity = null;
    public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
    public Handler uiHandler = new Handler();
    public boolean splitPressed = true;
    public boolean autoRotate = true;
    public boolean pendingRefresh = false;
    public boolean firstLoad = true;

    /**
     * Only events with id 2 are handled, and only for devices that already have a cached channel-0
     * frame under the key devId + "0". Every window whose channel 0 belongs to that device gets
     * the name from the device list.
     */
    @dl.m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null)
            return;
        if (messageEvent.getMessageId() != 2) {
            return;
        }
        if (FishEyeFrameCache.getInstance().get(messageEvent.getDevId() + "0") == null)
            return;
        String devName = "";
        for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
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
        buildChannelIndexMap();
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
                vrImageView.j();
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
                ((BubbleSeekBar) seekBar).b(DateFormatUtils.format(selectTime));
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
                                    MonitorActivity.setWindowFull(MonitorActivity.this, true);
                                    MonitorActivity.stopPlayback(MonitorActivity.this);
                                }

                            }

                        });
                        // The flag passed to the login is the inverse of the current full-window
                        // state.
                        loginController.loginDeviceWithFlag(getDevId(), !MonitorActivity.isWindowFull(MonitorActivity.this));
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
                            MonitorActivity.handleWakeMessage(MonitorActivity.this, 2, msg, true);
                            break;
                        case -11302:
                            MonitorActivity.handleWakeMessage(MonitorActivity.this, 1, msg, true);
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
                        MonitorActivity.launchActivityClass(MonitorActivity.this, MainActivity.class);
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
            windowLayoutParams.screenBrightness = Math.min(v + 0.1f, 1f);
            getWindow().setAttributes(windowLayoutParams);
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
                vrImageView.k();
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
            ((BubbleSeekBar) seekBar).c(0);
            // Auto-hide stays off while the playback bar is being dragged. onStopTrackingTouch
            // turns it back on.
            animator.setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        // -1 hands brightness back to the system setting, undoing the override from onResume while
        // the screen is not visible.
        windowLayoutParams.screenBrightness = -1f;
        getWindow().setAttributes(windowLayoutParams);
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
                ((BubbleSeekBar) seekBar).a();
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

        resetPlaybackState();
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

    public final void refreshFishEyeView() {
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
    public void applyNumberPick(int whichButton, int value, boolean isManual) {
        devices[multiWinLayout.getSelectedId()].getLightBulb().setValue(whichButton, value, isManual);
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

    @dl.m_2(threadMode = ThreadMode.MAIN)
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


}
