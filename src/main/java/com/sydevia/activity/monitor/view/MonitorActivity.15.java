package com.sydevia.activity.monitor.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import api.ApiFactory;
import api.CoinTaskApi;
import app.base.PermissionActivity;
import app.brivezo.AutoHideController;
import app.brivezo.NetworkStateChecker;
import fisheye.BasePlayer;
import frame.FishEyeFrameHandler;
import app.preview.FocusManager;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import loading.LoadingDialog;
import media.MediaController;
import base.MonitorCallback;
import base.MonitorStateListener;
import playback.PlaybackPlayer;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import storage.PreferenceStore;
import util.LogUtil;
import videoplay.VideoPlayFragment;

import java.util.HashMap;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.Listener, LiveStreamListener, AdapterView.OnItemSelectedListener
        , ChannelInfoListener, OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener, MonitorCallback
        , MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceFragment.Listener, ContextView, AutoHideController.Listener, RecordSearchView {

    public ButtonCheck btnAudio;
    public CheckBox cbMonitorMode;
    public ButtonCheck btnMenu;
    public boolean twoLensScreenEnabled;
    public CheckBox cbVoiceMode;
    public DoorLockFragment doorLockFragment;
    public PlaybackPlayer playbackPlayer;
    public RingProgressView loadingRing;
    public ButtonCheck btnSnapshot;
    public ImageView cloudIcon;
    public ButtonCheck btnTalk;
    public XTitleBar mainTitleBar;
    public ButtonCheck btnPtz;
    public XTitleBar titleBar;
    public PanoramaView panoramaView;
    public ButtonCheck btnFlip;
    public ButtonCheck btnAudioLand;
    public RingProgressView loadingViewSub;
    public ButtonCheck btnPlayback;
    public String[] deviceIds;
    public boolean pipMode;
    public ButtonCheck btnAlarmMsg;
    public PtzView ptzView;
    public LinearLayout extraLayout;
    public XMScaleSeekBar horizontalScaleBar;
    public XMScaleVerticalSeekBar seekBarVerticalScale;
    public LinearLayout bottomLayout;
    public AutoHideController animator;
    public XMScaleVerticalSeekBar seekBarVerticalScaleLand;
    public ButtonCheck btnSplit;
    public ExtraSpinner<Integer> extraSpinner;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnFunction;
    public SwitchFishEyeView fishEyeView;
    public HandleConfigData<Object> configParser;
    public NetworkStateChecker networkStateChecker;
    public DeviceFragment deviceFragment;
    public FocusManager playerManager;
    public ButtonCheck btnExtra;
    public ImageView ivThumbnail;
    public ButtonCheck btnLensSwitch;
    public ImageView ivPlay;
    public boolean requestSucceeded;
    public ImageView ivCover;
    public ButtonCheck btnCloud;
    public TextView tvTitle;
    public MediaController mediaController;
    public ButtonCheck btnAlarm;
    public TextView tvSubTitle;
    public ArcProgressBar arcProgress;
    public VideoPlayFragment mCurrentFrag;
    public RelativeLayout extraPanel;
    public ButtonCheck btnVoice;
    public ImageView extraLensView;
    public VideoPlayFragment[] devices;
    public FrameLayout containerLayout;
    public boolean extraLayoutHidden;
    public MultiWinLayout multiWinLayout2;
    public XMVrImageView vrImageView;
    public BatteryView batteryView;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public RadioButton rbMode;
    public ImageView ivBack;
    public ButtonCheck btnMute;
    public int displayMode = 1;
    public boolean isFullScreen = false;
    public float videoAspectRatio = 1.7777778F;
    public int baseWindowWidth = 0;
    public int maxWindowWidth = 0;
    public HashMap<String, String> extraParams = new HashMap<>();
    public boolean autoRotate = true;
    public int currentPageIndex = 0;
    public int retryCount = 0;
    public boolean firstShow = true;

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
        if (devices[multiWinLayout2.getSelectedId()].getFisheyeMode() == 0) {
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
    }

    @Override
    public void onLensSelected(int lens) {
        // Lens -1 means leaving the lens selection: picture-in-picture stops and the page index
        // returns to 0.
        if (lens == -1) {
            stopPipMode();
            currentPageIndex = 0;
            if (bottomFragment.isLensSelectShown()) {
                bottomFragment.showLensSelect(false);
            }
        } else {
            playerManager.setFocus(deviceIds[multiWinLayout2.getSelectedId()], lens, 1, -1);
            extraSpinner.setVisibility(View.GONE);
            bottomFragment.setSelectedLens(lens);
        }
    }

    @SuppressLint({"InvalidWakeLockTag", "UseSparseArrays"})
    @Override
    public void onFishEyeFrameReceived(FishEyeFrameHandler handler, final SDK_FishEyeFrame frame) {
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
                                        setViewVisibility(com.jftech.jficsee.R.id.view_cover, View.VISIBLE);

                                        callRefreshFishEyeView(MonitorActivity.this);

                                        getDeviceManager(MonitorActivity.this).setFocus(getDevNames(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()], 0, 1, -1);
                                        applyZoom(MonitorActivity.this, lens.st_4_times);
                                        getViewOverlay(MonitorActivity.this).setVisibility(View.VISIBLE);
                                        getIvOverlay(MonitorActivity.this).setVisibility(View.VISIBLE);
                                    } else {
                                        if (isFishEyeMode(MonitorActivity.this)) {
                                            applyZoom(MonitorActivity.this, lens.st_4_times);
                                        }
                                    }
                                } else {
                                    if (isFishEyeMode(MonitorActivity.this)) {
                                        setFishEyeMode(MonitorActivity.this, false);
                                        stopPipMode();
                                        setCurrentPageIndex(MonitorActivity.this, 0);
                                        getViewOverlay(MonitorActivity.this).setVisibility(View.GONE);
                                        getIvOverlay(MonitorActivity.this).setVisibility(View.GONE);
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
                                getDeviceManager(MonitorActivity.this).applyFocus(handler.deviceSn, handler.lensIndex, getSeekBarZoom(MonitorActivity.this).getProgress(), -1, isDualLensFocus(MonitorActivity.this) ? 2 : 1);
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

            if (multiWinLayout2.isMultiMode() && isMultiLensChannel(handler.deviceSn, handler.channel)) {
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
                            baseWindowWidth = maxWidth;
                        }
                        updateLiveLayout();
                    }
                }
                // autoRotate is cleared here, so this block reruns only while the selected window
                // is not yet in play mode 22.
                if (autoRotate || devices[multiWinLayout2.getSelectedId()].getPlayMode() != 22) {
                    autoRotate = false;
                    devices[multiWinLayout2.getSelectedId()].setVrShapeType(22);
                    extraLensView.setVisibility(View.VISIBLE);
                    btnLensSwitch.setVisibility(View.GONE);
                    int sensorType = devices[multiWinLayout2.getSelectedId()].getSensorType();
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
                    calcWindowScaleForView(devices[multiWinLayout2.getSelectedId()]);

                    String zoomRx = PreferenceStore.getInstance(this).getString("pip_zoom_rx" + handler.deviceSn, "");
                    String zoomRy = PreferenceStore.getInstance(this).getString("pip_zoom_ry" + handler.deviceSn, "");
                    String zoomRz = PreferenceStore.getInstance(this).getString("pip_zoom_rz" + handler.deviceSn, "");
                    String zoom = PreferenceStore.getInstance(this).getString("pip_zoom" + handler.deviceSn, "");
                    // Restoring a zoom needs all four saved values. If any is missing, the arc bar
                    // is driven from the live offset instead.
                    if (StringUtils.isEmpty(zoomRx) || StringUtils.isEmpty(zoomRy) || StringUtils.isEmpty(zoomRz) || StringUtils.isEmpty(zoom)) {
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
                                    getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()]
                                            .setZoomRegion(Double.parseDouble(zoomRx),
                                                    Double.parseDouble(zoomRy),
                                                    Double.parseDouble(zoomRz),
                                                    Double.parseDouble(zoom));
                                }
                                float r = getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getRelativeXOffset();
                                if (!Float.isNaN(r)) {
                                    // This uses the same mapping as the immediate path: progress =
                                    // r * 100 + 100, so the restored offset shows on the arc bar
                                    // with 100 as centre.
                                    int progress = (int) (r * 100.0F + 100.0F);
                                    if (progress != getProgressBar(MonitorActivity.this).getProgress()) {
                                        getProgressBar(MonitorActivity.this).setProgress(progress);
                                    }
                                } else {
                                    getProgressBar(MonitorActivity.this).setProgress(100);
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
                    if (getWinLayout(MonitorActivity.this).isMultiMode()) {
                        MonitorActivity activity = MonitorActivity.this;
                        if (checkMultiLensChannel(activity,
                                getWindows(activity)[getWinLayout(MonitorActivity.this).getSelectedId()].getDeviceSn(),
                                getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getChannelNo())) {
                            getBtnAudio(MonitorActivity.this).setVisibility(View.GONE);
                            if (getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].is360Fish()) {
                                if (!getFishEyeView(MonitorActivity.this).isFishShown()) {
                                    getFishEyeView(MonitorActivity.this).refreshSelection();
                                }
                            } else if (getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].is180Fish()
                                    && !getFishEyeView(MonitorActivity.this).isFishShown()) {
                                getFishEyeView(MonitorActivity.this).setExpandOnOpen(getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].isVrSupported());
                            }
                        }
                    }
                    if (!checkCanSwitchLens(MonitorActivity.this)) {
                        getBtnZoom(MonitorActivity.this).setVisibility(View.GONE);
                        getBottomFragment(MonitorActivity.this).setMonitorAudio(false);
                    }
                    getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setZoomPaused(false);
                    clearSelection(MonitorActivity.this);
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
    public boolean onFullScreenToggle(View v, MotionEvent event, boolean isFull) {
        bindAllChannelCallbacks();
        String deviceMac = deviceIds[multiWinLayout2.getSelectedId()];
        // Entering full screen sets display mode 4 and hides overlays. A window on media type 0 is
        // stopped and switched to stream type 1 before the layout refresh.
        if (isFull) {
            displayMode = 4;
            bottomFragment.resetMonitorView();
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

        refreshPreview();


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
            hideExtraPanel();
        }
        hideControls();
    }

    public void finishCloudPlaybackTask() {
        CoinTaskApi api = ApiFactory.create(CoinTaskApi.class);
        HashMap map = new HashMap<>();
        map.put("taskCode", "WATCH_CLOUD_PLAYBACK");
        map.put("tz", "" + TimeZone.getDefault().getID());
        Call<BaseResponse<CoinTaskFinishBean>> call = api.finishTask(map);
        LoadingDialog.getInstance(this).show();
        // The callback is tied to the activity lifecycle. The reward dialog is shown only while
        // the activity is resumed, but the loading dialog is dismissed on both success and
        // failure.
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFail(String message) {
                LoadingDialog.getInstance(MonitorActivity.this).dismiss();
            }

            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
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
        Activity activity = ActivityHolder.getTopActivity();
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(deviceIds[0]);
        int what = msg.what;
        MonitorActivity activity1 = this;
        CommonDialogs.showLoginDialog(activity, info, what, title, msgId, true,
                result -> activity1.onLoginDialogResult(forceFullScreen, result), displayMode == 4 || forceFullScreen);
    }

    @Override
    public boolean isMultiWindowMode() {
        MultiWinLayout layout = multiWinLayout2;
        return layout != null && layout.isMultiMode();
    }

    @Override
    public boolean onPopupToggle(int type, View v) {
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
        return false;
    }

}
