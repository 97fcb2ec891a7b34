package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.fragment.device.DeviceManager;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import ability.AbilityChecker;
import app.base.PermissionActivity;
import cache.DeviceCacheHelper;
import callback.DeviceConfigListener;
import callback.DeviceEventListener;
import callback.DeviceResultListener;
import common.PreferenceStore;
import common.ScreenUtils;
import dialog.DialogHelper;
import app.event.EventLogBuilder;
import app.event.EventType;
import fisheye.BasePlayer;
import app.brivezo.AutoHideController;
import helper.IdrManager;
import helper.MonitorController;
import helper.OrientationController;
import light.BoxCameraBulbController;
import light.DoubleLightBoxCameraController;
import light.DoubleLightController;
import light.LightChangeListener;
import light.LightStateListener;
import light.MusicLightController;
import light.WhiteLightController;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import manager.MonitorManager;
import panorama.ScaleController;
import player.PlayerView;
import struct.StructUtils;
import app.util.FishEyeFrameCache;
import app.util.LogUtils2;
import util.SettingsUtils;
import app.util.StatusBarHelper;
import videoplay.VideoPlayFragment;

public class MonitorActivity extends PermissionActivity
		implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.OnWindowSelectedListener, ChannelInfoListener,
			AdapterView.OnItemSelectedListener, ConfigListener, LiveStreamListener, FrameListener,
			CompoundButton.OnCheckedChangeListener, LightStateListener, LightChangeListener,
			OnFishEyeListener, OnAlarmListener, OnPlaybackListener, DeviceEventListener,
			View.OnLongClickListener, DeviceManager.Listener, DeviceConfigListener,
			AutoHideController.Listener, DeviceResultListener {
	public ButtonCheck btnRecordPortrait;
	public CheckBox cbLandscapeMenu;
	public boolean isTwoLensMode;
	public Spinner spinnerSplit;
	public ButtonCheck btnVrMode;
	public ScaleController panoramaPlayer;
	public ArrowView arrowView;
	public int panoramaType;
	public TipView tipView;
	public TipView secondTipView;
	public RelativeLayout portraitTopLayout;
	public ImageView cloudIcon;
	public boolean isPanoramaMode;
	public XTitleBar titleBar;
	public XTitleBar secondTitleBar;
	public ButtonCheck btnTalkLandscape;
	public MonitorManager monitorManager;
	public ButtonCheck btnRecordLandscape;
	public AlertDialog alarmDialog;
	public String[] deviceIds;
	public boolean isPipShown;
	public ButtonCheck btnPtz;
	public int[] deviceTypes;
	public PtzView ptzView;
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
	public AutoHideController autoHideController;
	public XMScaleVerticalSeekBar sbPanoramaScaleVertical;
	public ButtonCheck btnFullScreen;
	public boolean needResetSplit;
	public MonitorBottomFragment bottomFragment;
	public SwitchFishEyeView switchFishEyeView;
	public OrientationController orientationController;
	public MonitorController monitorController;
	public DeviceManager deviceManager;
	public ButtonCheck btnLandscapeMenu;
	public ImageView ivLeftIcon;
	public ImageView ivRightIcon;
	public boolean isLoaded;
	public TextView tvInfo;
	public PlayerView playerView;
	public ArcProgressBar arcProgressBar;
	public ButtonCheck btnRotate;
	public RelativeLayout dualWndLayout;
	public MonitorReceiver receiver;
	public ImageView ivPip;
	public SettingsObserver settingsObserver;
	public VideoPlayFragment[] devices;
	public ButtonCheck btnPreset;
	public MultiWinLayout multiWinLayout2;
	public View presetLayout;
	public DeviceCacheHelper[] deviceCaches;
	public XMVrImageView vrImageView;
	public DeviceCacheHelper deviceCache;
	public DialogHelper alarmCountDown;
	public RelativeLayout.LayoutParams wndLayoutParams;
	public BatteryView batteryView;
	public ButtonCheck btnTalkPortrait;
	public int displayMode = 1;
	public boolean isFullScreen = false;
	public float aspectRatio = 1.7777778F;
	public int wndWidth = 0;
	public int wndHeight = 0;
	public String fromActivity = null;
	public Map<String, DoorLockAdded> doorLocks = new HashMap<>();
	public Handler uiHandler = new Handler();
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
			MonitorActivity.getBottomLayout(MonitorActivity.this).setVisibility(8);
		}
	};
	public boolean isFirstPlay = true;

	public Animation createBlinkAnimation(View view) {
		AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
		// Repeat mode 2 (REVERSE) makes the fade run back toward full opacity on each repeat. The
		// view is shown at the start and hidden when the animation ends.
		animation.setRepeatMode(2);
		animation.setDuration(300L);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation1) {
				view.setVisibility(8);
			}

			@Override
			public void onAnimationStart(Animation animation1) {
				view.setVisibility(0);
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
		updateWndSplitMode(-1);
		settingsObserver.register();
		for (VideoPlayFragment device : devices) {
			// A light controller is created only once per player, and the device preferences pick
			// its kind in priority order. The LED controller is the fallback, used only when white
			// light is off.
			if (device.getLightController() == null) {
				if (PreferenceStore.getInstance(getApplication()).getInt(device.getDevId() + "_WhiteLight", 0) == 1) {
					if (PreferenceStore.getInstance(getApplication()).getInt(device.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
						device.setLightController(new DoubleLightBoxCameraController(this, device.getDevId()));
					} else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDevId() + "_support_double_light", 0) == 1) {
						device.setLightController(new DoubleLightController(this, device.getDevId()));
					} else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDevId() + "support_music_light", 0) == 1) {
						device.setLightController(new MusicLightController(this, device.getDevId()));
					} else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDevId() + "SupportBoxCameraBulb", 0) == 1) {
						device.setLightController(new BoxCameraBulbController(this, device.getDevId()));
					} else {
						device.setLightController(new WhiteLightController(this, device.getDevId()));
					}
					updateLightView(multiWinLayout2.getSelectedId());
				} else if (PreferenceStore.getInstance(getApplication()).getInt(device.getDevId() + "_LedAbility", 0) == 1) {
					initLedController(device);
				}
			}
		}
		autoHideController.setEnabled(true);
		autoHideController.show();
		btnTalkPortrait.setBtnValue(0);
		btnTalkLandscape.setBtnValue(0);
		// Talk buttons and state are reset before the orientation is forced back to portrait.
		orientationController.toPortrait(this, true);
		devices[multiWinLayout2.getSelectedId()].setTalkState(false);
		updateFunctionViews();
	}

	@Override
	public void refreshBottomMenu() {
		MonitorBottomFragment fragment = bottomFragment;
		if (fragment != null) {
			fragment.refreshMenu();
		}
	}

	@Override
	public VideoPlayFragment currentPlayer() {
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
		String devId = player.getDevId();
		boolean videoScale = PreferenceStore.getInstance(this).getBoolean("video_scale" + devId, false);
		float scale = panoramaPlayer.getVideoScale();
		int mode = panoramaPlayer.getDisplayMode();
		SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().get(panoramaPlayer.getDevId() + panoramaPlayer.getChannel());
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
			if (sbPanoramaScaleVertical.getVisibility() == 0) {
				panoramaPlayer.setScaleSize(1.7777778F, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
				LogUtils2.logDebug("dzc", "width1: " + ScreenUtils.getScreenWidth(this) + "  height1: " + ScreenUtils.getScreenHeight(this));
			} else if (videoScale && !isTwoLensMode) {
				BasePlayer current = panoramaPlayer;
				current.setScaleSize(current.getVideoScale(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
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
				if (isNeedDefaultScale(panoramaPlayer.getDevId(), panoramaPlayer.getChannel()) && dualLens == 0) {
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
				panoramaPlayer.setTwoLensesDrawMode(true);
				LogUtils2.logDebug("dzc", "setTwoLensesDrawMode:");
			}
		}
		RelativeLayout.LayoutParams layoutParams = wndLayoutParams;
		// The rotate and VR buttons show only when the window is taller than it is wide. In a wide
		// window the VR button stays visible only while the VR image is shown at scale 1.125, and
		// the lens switch is hidden.
		if (layoutParams.width < layoutParams.height) {
			btnRotate.setVisibility(0);
			btnVrMode.setVisibility(0);
		} else {
			btnRotate.setVisibility(8);
			// vrScale starts at -1, so this branch hides the VR button until a VR scale of 1.125
			// has been set.
			if (vrScale != 1.125 || vrImageView.getVisibility() != 0) {
				btnVrMode.setVisibility(8);
			}
			showLensSwitch(false);
		}
		adjustSeekBarMargins();
	}

	public final void getExUserMap(String devId) {
		// The request's sequence number is the device id's hash, so the reply can be matched to
		// that device.
		FunSDK.DevGetConfigByJson(getUserId(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
	}

	public final void onPortrait() {
		isFullScreen = false;
		StatusBarHelper.showStatusBar(getContext(), findViewById(android.R.id.content));
		// The fish-eye switch is anchored at the bottom start with wrap-content size.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388691);
		switchFishEyeView.setLayoutParams(params);
		// The showing state is read before clear() so the bars can be shown again after the view
		// set is rebuilt for portrait.
		boolean showing = autoHideController.isShowing();
		autoHideController.clear();
		if (isPanoramaMode) {
			int type = panoramaType;
			// Panorama types 0 and 1 auto-hide the panorama bar. Type 2 auto-hides the panorama
			// bottom layout only while the VR image is gone. Any other type uses the normal bottom
			// bar.
			if (type != 0 && type != 1) {
				if (type != 2) {
					autoHideController.addView(bottomBarLayout);
				} else if (vrImageView.getVisibility() == 8) {
					autoHideController.addView(panoramaBottomLayout);
				}
			} else {
				autoHideController.addView(panoramaBarLayout);
			}
		} else {
			autoHideController.addView(bottomBarLayout);
			portraitTopLayout.setVisibility(0);
		}
		ivSwitchScreen.setVisibility(0);
		autoHideController.addAnimatedView(titleBar, com.jftech.jficsee.R.anim.top_in, com.jftech.jficsee.R.anim.top_out);
		autoHideController.addView(sideBarLayout);
		autoHideController.addView(secondTitleBar);
		autoHideController.addView(findViewById(com.jftech.jficsee.R.id.rl_wnd_bottom_layout));
		if (showing) {
			autoHideController.show();
			titleBar.setVisibility(0);
		}
		autoHideController.setEnabled(true);
		findViewById(com.jftech.jficsee.R.id.rl_wnd_bottom_layout).setVisibility(0);
		secondTipView.setVisibility(8);
		tipView.setVisibility(8);
		if (ptzView.getVisibility() == 0) {
			ptzView.setVisibility(8);
		}
		if (speedLayout.getVisibility() == 0) {
			speedLayout.setVisibility(8);
		}
		if (landscapeMenuLayout.getVisibility() == 0) {
			landscapeMenuLayout.setVisibility(8);
			if (landscapeMenuLayout.getChildCount() > 0) {
				landscapeMenuLayout.removeAllViews();
			}
			cbLandscapeMenu.setChecked(false);
			btnLandscapeMenu.setBtnValue(0);
		}
		if (presetLayout.getVisibility() == 0) {
			presetLayout.setVisibility(8);
			btnPreset.setBtnValue(0);
		}
		btnPtz.setBtnValue(0);
		btnRecordPortrait.setBtnValue(btnRecordLandscape.getBtnValue());
		btnTalkPortrait.setBtnValue(btnTalkLandscape.getBtnValue());
		if (dualWndLayout.getVisibility() == 0) {
			// With the dual window showing, the height covers two stacked 16:9 panes. For example,
			// wndWidth 1080 gives 607 * 2 = 1214. The integer cast happens before the doubling.
			wndLayoutParams.height = (int) (wndWidth / 1.7777778F) * 2;
			LogUtils2.logInfo("tag1", "9 mWndLP.height = " + wndLayoutParams.height);
		} else {
			float scale;
			// A visible VR image with a positive vrScale sets the height to screen width × scale.
			// The initial -1 falls through to the aspect-ratio height.
			if (vrImageView.getVisibility() == 0 && (scale = vrScale) > 0.0F) {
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
		attributes.flags &= ~0x400;
		getWindow().setAttributes(attributes);
		getWindow().clearFlags(512);
		if (isPanoramaMode) {
			updatePanoramaLayout();
		} else if (vrImageView.getVisibility() != 0) {
			findViewById(com.jftech.jficsee.R.id.ll_function).setVisibility(0);
			updateVideoScale();
		}
		btnFullScreen.setVisibility(0);
		if (PreferenceStore.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
			VideoPlayFragment[] players = devices;
			for (VideoPlayFragment device : players) {
				device.resetGSensor();
			}
		}
		AlertDialog dialog = alarmDialog;
		if (dialog != null) {
			dialog.dismiss();
		}
		// A single-PIP stream leaving full screen drops back out of PIP. The PIP mode is reset
		// only when the player has a real (non-NaN) PIP scale.
		if (!isPanoramaMode && vrImageView.getVisibility() != 0
				&& PreferenceStore.getInstance(this).getBoolean("is_single_pip" + devices[multiWinLayout2.getSelectedId()].getDevId() + devices[multiWinLayout2.getSelectedId()].getChannel(), false)) {
			isPipShown = false;
			ivPip.setImageResource(com.jftech.jficsee.R.drawable.ic_show_pip);
			if (!Float.isNaN(devices[multiWinLayout2.getSelectedId()].getPipScale())) {
				arcProgressBar.setVisibility(0);
				devices[multiWinLayout2.getSelectedId()].setPipMode(0);
			}
			MonitorBottomFragment fragment = bottomFragment;
			if (fragment != null) {
				fragment.setButtonState(16, false);
			}
		}
		adjustLayoutMargins();
		// bottomFragment is dereferenced without a null check here, unlike in refreshBottomMenu.
		bottomFragment.resetLayout();
		if (devices[multiWinLayout2.getSelectedId()].isRecording() || bottomFragment.isTalking()) {
			showRecordTip();
		}
		// Rotating back to portrait swaps each vertical scale bar for its horizontal twin. The
		// bars that do not belong to the current mode are hidden.
		if (isPanoramaMode) {
			if (sbPanoramaScaleVertical.getVisibility() == 0) {
				sbPanoramaScale.setVisibility(0);
				sbPanoramaScaleVertical.setVisibility(8);
			}
			sbVideoScale.setVisibility(8);
			LogUtils2.logDebug("tag1", "7 sbVideoScale.setVisibility(GONE);");
			sbVideoScaleVertical.setVisibility(8);
		} else {
			if (sbVideoScaleVertical.getVisibility() == 0) {
				sbVideoScale.setVisibility(0);
				LogUtils2.logDebug("tag1", "6 sbVideoScale.setVisibility(VISIBLE);");
				sbVideoScaleVertical.setVisibility(8);
			}
			sbPanoramaScale.setVisibility(8);
			sbPanoramaScaleVertical.setVisibility(8);
		}
		adjustSeekBarMargins();
	}

	@Override
	public void onBackPressed() {
		// In landscape, Back first returns to portrait. When the screen was opened from the AP
		// search or the no-preview screen, Back in portrait also reopens the main screen on tab 1.
		if (getResources().getConfiguration().orientation == 2) {
			orientationController.toPortrait(this, true);
		} else {
			if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)
					|| StringUtils.contains(NotPreviewActivity.class.getSimpleName(), fromActivity)) {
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
					bottomFragment.setLightSwitch(true);
				} else {
					bottomFragment.setLightSwitch(false);
				}
			} else if (button.getId() == com.jftech.jficsee.R.id.manual_switch) {
				if (isChecked) {
					enableManualMode();
				}
			} else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect1) {
				if (isChecked) {
					setPtzSpeed(-2);
				}
			} else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect2) {
				setPtzSpeed(-1);
			} else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect3) {
				setPtzSpeed(0);
			} else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect4) {
				setPtzSpeed(1);
			} else if (button.getId() == com.jftech.jficsee.R.id.rbSpeedSelect5) {
				setPtzSpeed(2);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		int orientation = configuration.orientation;
		// The layout is rebuilt before super is called. Orientation 2 is landscape and 1 is
		// portrait; any other value changes nothing.
		if (orientation == 2) {
			onLandscape();
		} else if (orientation == 1) {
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
				setAlarmMode(false);
				this.alarmCountDown.cancel();
			}
			this.mHandler.removeCallbacksAndMessages(null);
		}
		uiHandler.removeCallbacksAndMessages(null);
		// For IDR devices, a cached state of 10000 is reported as 10003 when the screen closes.
		// Any other state is posted unchanged.
		if (AbilityChecker.isIdrDevice(deviceTypes[0])) {
			IdrManager.getInstance().stop(deviceIds[0]);
			DeviceCacheHelper[] caches = this.deviceCaches;
			if (caches != null && caches.length > 0 && caches[0] != null) {
				int state = caches[0].getState();
				int result = state == 10000 ? 10003 : state;
				dl.c_2.c().k(new IDRStateResult(deviceIds[0], result));
			}
		}
		DeviceCacheHelper[] caches = this.deviceCaches;
		if (caches != null) {
			int length = caches.length;
			for (; index < length; index++) {
				DeviceCacheHelper cache = caches[index];
				if (cache != null) {
					cache.release();
				}
			}
		}
		destroyPlayers();
		dl.c_2.c().r(this);
		MonitorReceiver receiver = this.receiver;
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		settingsObserver.unregister();
		// The keyguard is re-enabled only when the screen was opened from an alarm push.
		if (StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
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
			reportPlayDuration();
		}
		DeviceCacheHelper cache = this.deviceCache;
		if (cache != null) {
			cache.destroy();
		}
		BasePlayer player = panoramaPlayer;
		if (player != null) {
			player.release();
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
					if (isFixedScale(deviceIds[multiWinLayout2.getSelectedId()], 0)) {
						position = 0;
					} else {
						position = getVideoScaleIndex(deviceIds[multiWinLayout2.getSelectedId()]);
					}
					spinnerSplit.setSelection(position, true);
				}
				if (position != 0) {
					if (position != 1) {
						if (position == 2) {
							showScaleDialog();
						}
					} else {
						PreferenceStore.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout2.getSelectedId()], false);
						updateVideoScale();
					}
				} else {
					PreferenceStore.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout2.getSelectedId()], true);
					updateVideoScale();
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
}
