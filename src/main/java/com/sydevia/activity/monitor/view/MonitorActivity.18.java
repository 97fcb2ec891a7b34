package com.sydevia.activity.monitor.view;

import app.dialog.AiAssistant;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.base.PermissionActivity;
import cache.DeviceCacheHelper;
import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;
import app.brivezo.NetworkStateChecker;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import common.AppUtils;
import common.PreferenceStore;
import control.PlayerView;
import dialog.LoadingDialog;
import app.event.EventLogBuilder;
import app.event.EventType;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import base.MonitorCallback;
import base.MonitorStateListener;
import monitor.MonitorWindowListener;
import org.apache.commons.lang3.StringUtils;
import fisheye.BasePlayer;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.preview.FocusManager;
import record.CloudVideoPlayer;
import record.PlayerRecordConfig;
import record.RecordPlayer;
import record.WbsPlayerImpl;
import util.FileSizeUtils;
import app.util.ImageLoader;
import app.util.LogUtils2;
import app.util.ToastUtils;
import videoplay.VideoPlayFragment;

/**
 * 实时监控、双向录播放、电子放大控制
 */
public class MonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonCheckListener, MultiWinLayout.OnWindowChangeListener, LiveStreamListener,
        AdapterView.OnItemSelectedListener, ChannelInfoListener, OnPlaybackListener,
        OnAlarmListener, CompoundButton.OnCheckedChangeListener, MonitorCallback,
        MonitorStateListener, AlarmStateListener, ConfigListener,
        OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceFragment.Callback, ContextView,
        AutoHideController.Listener, RecordSearchView {

    public ButtonCheck btnAudio;
    public ButtonCheck alarmMsgStop;
    public Spinner spPreviewSplit;          // 视频分屏列表
    public ButtonCheck alarmViewUp;
    public RecordPlayer currentPlayer;
    public RingProgressView loadingRing;
    public int playbackType;
    public ButtonCheck alarmMsgStopScr;
    public boolean isPlayback;
    public PanoramaView panoramaScreen;
    public ButtonCheck btnAlarmMain;
    public RingProgressView loadingViewSub;
    public String lastSnapshotPath;
    public ButtonCheck btnMic;
    public String[] deviceIds;
    public boolean isPipShown;
    public XMScaleSeekBar horizontalScaleBar;
    public boolean isToPlayBack;
    public XMScaleVerticalSeekBar seekBarVerticalScale;
    public boolean isToAlarmMsg;
    public XMScaleSeekBar mainScaleBar;
    public XMScaleVerticalSeekBar focusSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public MonitorBottomFragment bottomFragment;		// 底部功能组件
    public SwitchFishEyeView switchFishEyeView;     // 鱼眼组件
    public FullscreenHelper fullscreenHelper;
    public NetworkStateChecker networkStateChecker;
    public DeviceFragment deviceFragment;              // 通道Fragment
    public FocusManager playerManager;	                       // 视频播放管理
    public RelativeLayout layoutD1;
    public ButtonCheck btnFullScreen;
    public boolean isAiListShown;
    public BubbleSeekBar bubbleSeekBarV;
    public ButtonCheck btnAudio3;
    public ButtonCheck btnFullScreen2;
    public TextView netSpeedText;
    public PlayerView cloudController;
    public RingProgressView loadingRing2;
    public Map<String, Boolean> channelStateMap;
    public ArcProgressBar arcProgress;
    public ButtonCheck btnLock2;
    public ButtonCheck btnAlarm;
    public ButtonCheck btnPtz2;
    public ImageView extraLensView;
    public VideoPlayFragment[] devices;
    public RingProgressView playbackMontageScr;
    public boolean isFirstShow;
    public MultiWinLayout multiWinLayout2;
    public DeviceCacheHelper[] audioPlayers;
    public XMVrImageView vrImageView;
    public RadioButton rbFirst;
    public AiAssistant aiAssistant;
    public BatteryView batteryView;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public RadioButton rbSecond;
    public BatteryView batteryView2;
    public RelativeLayout bottomFunctionLayout;
    public ImageView chargingImage;
    public TextView playbackSpeedText;
    public int lensDisplayType = 1;            // 视频显示类型：双镜头、单镜头
    public boolean isFullScreen = false;
    public int snapshotState = 0;
    public boolean showNetSpeed = false;
    public int screenHeight = 0;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public Calendar calendar = Calendar.getInstance();     // 默认播放视频日期
    public boolean isEventTimeValid = false;
    public int playSpeed = 0;
    public float scaleRatio = 0.0F;
    public float scaleProgress = 0.0F;
    public int retryCount = 0;
    public boolean isFullScreenLayout = false;
    public Set<Integer> reportedErrorCodes = new HashSet<>();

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
                // For cloud playback the alarm mode is pushed only when the requested type and the
                // player's record length agree: type 1 needs a long record (recordType 0) and type
                // 2 needs a short one (recordType 1); other types always pass.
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
    public void onSnapshotResult(int channelId, String fileName, int handle) {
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
                if (StringUtils.isNotEmpty(fileName) && channelId >= 0) {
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
                releaseResources();
                lastSnapshotPath = fileName;
                if (StringUtils.isNotEmpty(fileName) && channelId >= 0) {
                    showNotice(false,lastSnapshotPath,"snapshot_notice");
                    snapshotState = 1;
                }
            } else {
                releaseResources();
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
    public void restartVideo() {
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
        resumeAfterCapture();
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
	 * @param isStartFun 是否启动，true，启动，false停止
	 */
	@Override
	public void setStreamType(int type, boolean isStartFun) {
		// Types other than 8 to 11 are ignored.
		if (type == 8) {
			devices[multiWinLayout2.getSelectedId()].getPtzController().setZoomOut(isStartFun);
		} else if (type == 9) {
			devices[multiWinLayout2.getSelectedId()].getPtzController().setZoomIn(isStartFun);
		} else if (type == 10) {
			devices[multiWinLayout2.getSelectedId()].getPtzController().setFocusFar(isStartFun);
		} else if (type == 11) {
			devices[multiWinLayout2.getSelectedId()].getPtzController().setFocusNear(isStartFun);
		}
    }

    /**
     * 播放状态回调
     */
    @Override
    public void onDeviceEvent(String sn, int type, int event, int state) {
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
							switchFishEyeView.setExpandOnOpen(devices[multiWinLayout2.getSelectedId()].getFishEyeMode());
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
    public void onStreamInfo(Message message, MsgContent content) {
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
            args.putInt("chnId", intent.getIntExtra("DATE_TIME_STR", 0));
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
        panoramaScreen.refresh(0);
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
}
