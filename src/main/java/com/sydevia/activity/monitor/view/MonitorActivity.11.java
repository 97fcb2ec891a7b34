package com.sydevia.activity.monitor.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;

import ability.AbilityChecker;
import app.base.PermissionActivity;
import base.MonitorCallback;
import base.MonitorStateListener;
import cloud.CloudController;
import app.brivezo.AutoHideController;
import app.brivezo.BriveZoManager;
import app.brivezo.FullscreenHelper;
import common.AppUtils;
import common.PreferenceStore;
import dialog.LoadingDialog;
import app.event.EventLogBuilder;
import app.event.EventType;
import lens.LensAbility;
import lens.MultiLensManager;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import liveplayer.LivePlayer;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import playbackplayer.PlaybackPlayer;
import fisheye.BasePlayer;
import util.LogUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener,
		MultiWinLayout.OnWindowSelectedListener, LiveStreamListener,
		AdapterView.OnItemSelectedListener, ChannelInfoListener, OnPlaybackListener,
		OnAlarmListener, CompoundButton.OnCheckedChangeListener, MonitorCallback, MonitorStateListener,
		AlarmStateListener, ConfigListener, OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener,
		DeviceFragment.Listener, ContextView, AutoHideController.Listener, RecordSearchView {
	public ButtonCheck btnAlarm;
	public ButtonCheck btnAlarmMsgVoiceScr;
	public PlaybackPlayer currentPlayer;
	public RingProgressView loadingRing;
	public ButtonCheck btnAlarmMsgVoice;
	public boolean audioEnabled;
	public LensAbility lensAbility;
	public ButtonCheck btnAlarmMain;
	public RingProgressView loadingViewSub;
	public ButtonCheck btnOption;
	public String currentFilePath;
	public TextView scaleTextView;
	public ButtonCheck btnMic;
	public String[] deviceIds;
	public ButtonCheck btnLight;
	public int[] devTypes;
	public PtzView ptzView;
	public XMScaleSeekBar horizontalScaleBar;
	public View ptzContainer;
	public XMScaleVerticalSeekBar seekBarVerticalScale;
	public ImageView lensIconView;
	public AutoHideController animator;
	public ButtonCheck btnAdaptation;
	public MonitorBottomFragment bottomFragment;
	public ButtonCheck btnFunction;
	public FullscreenHelper orientationHelper;
	public DeviceFragment deviceFragment;
	public MultiLensManager playerManager;
	public ButtonCheck btnFullScreen;
	public ButtonCheck btnPlaybackVoiceScr;
	public ImageView statusIcon;
	public TextView infoTextView;
	public CloudController cloudController;
	public View viewOverlay;
	public RingProgressView playbackRecordRing;
	public ImageView overlayImageView;
	public LivePlayer currentWindow;
	public ButtonCheck btnIntelli;
	public ButtonCheck btnPlaybackVoice;
	public ImageView scaleIconView;
	public boolean lensSwitching;
	public LivePlayer[] devices;
	public RingProgressView playbackMontageScr;
	public ButtonCheck btnExtra;
	public boolean extraLayoutHidden;
	public MultiWinLayout multiWinLayout;
	public View speedLayoutScr;
	public boolean extraLayoutShown;
	public boolean isFullScreen = false;
	public int recordState = 0;
	public String lastDeviceId = null;
	public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
	public HashMap<String, String> extraValueMap = new HashMap<>();
	public boolean autoRotate = true;
	public int currentPageIndex = 0;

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
				animator.resetHide();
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
				getWaitDialog().show();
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
			return toggleMonitorSound();
		case R.id.monitor_manual_scr:
			new EventLogBuilder(EventType.CLICK_MONITOR_STOP_ALARM)
					.addParam("check_state", !checkState)
					.addParam("screen_orientation", Boolean.TRUE)
					.send();
			toggleManualAlarm();
			break;
		case R.id.monitor_gsensor_scr:
				// Nothing is toggled for an empty device id in the selected window.
				if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
					return false;
				}
				if (devices[multiWinLayout.getSelectedId()].isGSensorOpen()) {
					devices[multiWinLayout.getSelectedId()].closeGSensor();// 关闭
				} else {
					devices[multiWinLayout.getSelectedId()].openGSensor();// 打开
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
			if (togglePlaybackSound()) {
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
			if (togglePlaybackSound()) {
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
					playbackRecordRing.start();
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
				toggleBottomPanel();
				this.btnLight.setBtnValue(0);
			this.ptzView.setVisibility(View.GONE);
			ptzContainer.setVisibility(View.GONE);
			break;
		case R.id.alarm_msg_download:
		case R.id.alarm_msg_download_scr:
			downloadAlarmRecord();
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
            bottomFragment.setIntercomEnabled(!checkState);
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
				setViewVisibility(R.id.view_cover, View.GONE);
				// Before PiP starts, the selected device keeps its current view type and is asked
				// for target 1.
				playerManager.switchLensView(deviceIds[multiWinLayout.getSelectedId()], playerManager.getViewType(), 1, -1);
				startPipMode();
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
				devices[multiWinLayout.getSelectedId()].setZoomScale(0.0F);
			}
			// audioEnabled also selects which layout is refreshed after the scale change.
			if (audioEnabled) {
				updateFishEyeLayout();
			} else {
				updateLiveLayout();
			}
			break;

		case R.id.bc_monitor_split_src:
			// After the split toggle, the auto-hide timer restarts and the function button mirrors
			// the new state.
			toggleSplitWindow();
			animator.resetHide();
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
		updateWindowState(index);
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
			return !hasLensRestriction(deviceIds[0], 0);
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
			devices[i].releaseTalk();
			devices[i].closeRecord();
			devices[i].stopPlay();
			this.autoRotate = true;
			BriveZoManager.getInstance().stopVideoFlowTip(devices[i].getDeviceSn(), this);
		}
		// Cloud resources are released only after every window has stopped.
		cloudController.release();
		// The field is read once into a local, and that reference is null-checked and released.
		LivePlayer currentWindow = this.currentWindow;
		if (currentWindow != null) {
			currentWindow.release();
		}
	}
}
