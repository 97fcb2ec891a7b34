package com.sydevia.activity.monitor.view;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;

import app.brivezo.AutoHideController;
import app.base.PermissionActivity;
import media.WindowPlayer;
import base.MonitorCallback;
import base.MonitorStateListener;
import app.preview.PanoramaPresenter;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.util.FeatureFlags;
import app.util.ImageLoader;
import app.util.LogUtils2;

import java.io.File;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;

public class MonitorActivity extends PermissionActivity
		implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.WindowListener, LiveStreamListener,
		AdapterView.OnItemSelectedListener, ChannelInfoListener, OnPlaybackListener, OnAlarmListener,
		CompoundButton.OnCheckedChangeListener, MonitorCallback, MonitorStateListener, AlarmStateListener,
		ConfigListener, OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceFragment.Callback,
		ContextView, AutoHideController.Listener, RecordSearchView {

	public ButtonCheck btnAudio;
	public ButtonCheck alarmMsgVoice;
	public CheckBox cbMonitorMode;
	public ButtonCheck alarmMsgStop;
	public NumberPickDialog numberPickDialog;
	public CheckBox audioCheckBox;
	public ButtonCheck alarmMsgDownload;
	public Spinner monitorSplit;
	public ButtonCheck alarmViewUp;
	public RingProgressView loadingRing;
	public ButtonCheck alarmMsgVoiceScr;
	public ArrowView arrowView;
	public ButtonCheck btnFullScreen;
	public ButtonCheck alarmMsgStopScr;
	public TipView tipView;
	public ButtonCheck btnRecord;
	public ButtonCheck alarmMsgDownloadScr;
	public TipView secondTipView;
	public ButtonCheck btnSnapshot;
	public RelativeLayout topView;
	public ImageView cloudIcon;
	public ButtonCheck btnIntercom;
	public XTitleBar titleBar;
	public LinearLayout controlBar;
	public ButtonCheck btnTalk;
	public XTitleBar secondTitleBar;
	public PanoramaView panoramaView;
	public ButtonCheck btnAudio2;
	public TextView noticeMessageText;
	public PanoramaPresenter panoramaListener;
	public ButtonCheck btnFlip;
	public RingProgressView loadingViewSub;
	public ButtonCheck btnGSensor;
	public ButtonCheck btnMainVoice;
	public TextView scaleTextView;
	public ButtonCheck btnPtz;
	public ButtonCheck btnMic;
	public String[] deviceIds;
	public ImageView noticeImage;
	public ButtonCheck btnPtzMain;
	public int[] devTypes;
	public LinearLayout bottomLayout;
	public PtzView ptzView;
	public LinearLayout controlsLayoutScr;
	public FrameLayout flPlayerContainer;
	public LinearLayout extraLayout;
	public LinearLayout layoutDualLens;
	public boolean hideControlsOnInit;
	public View ptzContainer;
	public LinearLayout alarmControlsLayoutScr;
	public boolean keepControlsHidden;
	public ImageView signalImage;
	public LinearLayout bottomLayout2;
	public ImageView fullImage;
	public AutoHideController animator;
	public ButtonCheck btnAdaptation;
	public ButtonCheck btnFullScr;
	public ButtonCheck btnFunction;
	public Button btnLowLux;
	public ButtonCheck btnLightScr;
	public RelativeLayout ptzLayout;
	public ButtonCheck btnManualScr;
	public ImageView ptzUpArrow;
	public ButtonCheck btnPipScr;
	public ImageView ptzDownArrow;
	public BubbleSeekBar bubbleSeekBar;
	public ImageView ptzRightArrow;
	public ButtonCheck btnAudio3;
	public ImageView ptzLeftArrow;
	public ButtonCheck btnFullScreen2;
	public TextView statusText;
	public ButtonCheck btnSpeaker;
	public TextView sdText;
	public RingProgressView loadingRing2;
	public ButtonCheck btnPlaybackDownloadScr;
	public ButtonCheck btnLock2;
	public ButtonCheck btnIntelli;
	public RelativeLayout extraPanel;
	public ButtonCheck btnAlarm;
	public MultiWinLayout multiWinLayout;
	public ButtonCheck btnPtz2;
	public ButtonCheck btnPlaybackPhotoScr;
	public WindowPlayer[] devices;
	public RingProgressView playbackMontageScr;
	public FrameLayout containerLayout;
	public ButtonCheck btnExtra;
	public MultiWinLayout multiWinLayout2;
	public View fishEyePanel;
	public RelativeLayout layoutPlayback;
	public RadioButton rbSpeedSelect1;
	public XMVrImageView vrImageView;
	public RadioButton rbSpeedSelect2;
	public BatteryView batteryView;
	public RadioButton modeRadioButton;
	public RelativeLayout.LayoutParams windowLayoutParams;
	public RadioButton radioButton;
	public BatteryView batteryView2;
	public RelativeLayout bottomFunctionLayout;
	public RadioButton rbSpeedSelect5;
	public ImageView chargingImage;
	public ButtonCheck btnMute;
	public TextView playbackSpeedText;
	public ImageView batteryIcon;
	public float aspectRatio = 16.0f / 9;
	public final Handler handler = new Handler();
	public boolean showNetworkSpeed = false;
	public long lastActionTime = -1L;
	// 延时隐藏通知栏
	public Runnable hideBarTask = new Runnable() {
		@Override
		public void run() {
			MonitorActivity.getBootomLayout2(MonitorActivity.this).setVisibility(View.GONE);
		}
	};

	public final void initViews() {
		titleBar = (XTitleBar) findViewById(R.id.monitor_title);
		secondTitleBar = (XTitleBar) findViewById(R.id.monitor_title_scr);
		batteryView2 = (BatteryView) findViewById(R.id.batteryView);
		batteryView2.setShowPercent(true);
		chargingImage = (ImageView) findViewById(R.id.iv_charging);
		batteryIcon = (ImageView) findViewById(R.id.iv_sd_card);

		animator = new AutoHideController();
		// The auto hide controller is created before the top view is found, because the title bar
		// and right function panel are registered with it further down.
		animator.setTimeout(5);
		
		topView = (RelativeLayout) findViewById(R.id.top_view);
		scaleTextView = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);

		multiWinLayout2 = (MultiWinLayout) findViewById(R.id.mywndviews);
		// The main window layout starts with a single view; getSelectedId on it is later used as
		// the index into devices.
		multiWinLayout2.setViewCount(1);

		layoutPlayback = (RelativeLayout) findViewById(R.id.playback_wndviews);
		vrImageView = (XMVrImageView) findViewById(R.id.iv_alarm_pic_surface);
		batteryView = (BatteryView) findViewById(R.id.iv_video_batteryView);
		vrImageView.setHasGestureOperate(true);
		multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews2);
		extraPanel = (RelativeLayout) findViewById(R.id.rl_mywndviews2);
		bottomFunctionLayout = (RelativeLayout) findViewById(R.id.rl_bottom_function_view);

		btnMute = (ButtonCheck) findViewById(R.id.monitor_voice);
		btnAudio = (ButtonCheck) findViewById(R.id.monitor_type);
		monitorSplit = (Spinner) findViewById(R.id.monitor_split);
		loadingRing = (RingProgressView) findViewById(R.id.monitor_montage);

		btnFullScreen = (ButtonCheck) findViewById(R.id.monitor_scr);
		btnAudio2 = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
		btnFlip = (ButtonCheck) findViewById(R.id.monitor_type_scr);
		btnFlip.setIsChangeImgWhite(true);
		loadingViewSub = (RingProgressView) findViewById(R.id.monitor_montage_scr);
		// Both record rings switch to the word icon together so the normal and full screen bars
		// stay consistent.
		if (FeatureFlags.useWordRecordIcon(this)) {
			loadingRing.setImageResource(R.drawable.record_selector_word);
			loadingViewSub.setImageResource(R.drawable.record_selector_word);
		}
		loadingRing.setShowCountText(false);
		loadingViewSub.setShowCountText(false);
		// The full screen ring gets its own normal and selected images, unlike the normal screen
		// ring.
		loadingViewSub.setImgResource(new int[] { R.drawable.montage_nor_full, R.drawable.montage_sel });

		btnRecord = (ButtonCheck) findViewById(R.id.monitor_view);
		btnSnapshot = (ButtonCheck) findViewById(R.id.monitor_snapshot);
		btnPtz = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
		btnGSensor = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
		flPlayerContainer = (FrameLayout) findViewById(R.id.fl_show_notice_img);
		noticeMessageText = (TextView) findViewById(R.id.tv_show_notice_message);
		noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
		noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
		containerLayout = (FrameLayout) findViewById(R.id.layout_wnd);

		controlsLayoutScr = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
		layoutDualLens = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
		alarmControlsLayoutScr = (LinearLayout) findViewById(R.id.alarm_msg_controls_layout_scr);
		bottomLayout2 = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
		btnLowLux = (Button) findViewById(R.id.low_lux);

		ptzLayout = (RelativeLayout) findViewById(R.id.ptz_layout_view);
		ptzUpArrow = (ImageView) findViewById(R.id.ptz_up_arrow);
		ptzDownArrow = (ImageView) findViewById(R.id.ptz_down_arrow);
		ptzRightArrow = (ImageView) findViewById(R.id.ptz_right_arrow);
		ptzLeftArrow = (ImageView) findViewById(R.id.ptz_left_arrow);

		showNetworkSpeed = FeatureFlags.isShowNetworkSpeed(this);
		statusText = (TextView) findViewById(R.id.show_network_speed);
		// The speed text is shown only when the flag is on; otherwise it takes no space in the
		// layout.
		statusText.setVisibility(showNetworkSpeed ? View.VISIBLE : View.GONE);
		sdText = (TextView) findViewById(R.id.txtSD);
		numberPickDialog = new NumberPickDialog();

		arrowView = (ArrowView) findViewById(R.id.arrow_view);
		tipView = (TipView) findViewById(R.id.tip_view);
		secondTipView = (TipView) findViewById(R.id.tip_view_src);
		tipView.setText(FunSDK.TS("4G_Network_Tips"));
		secondTipView.setText(FunSDK.TS("4G_Network_Tips"));
		tipView.setIsTriangleUp(true);
		cloudIcon = (ImageView) findViewById(R.id.show_panorama);

		controlBar = (LinearLayout) findViewById(R.id.ll_panorama);

		panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
		// panoramaListener is passed as it stands when this runs; if it is assigned later, the
		// panorama view keeps the earlier value.
		panoramaView.setOnPanormaViewListener(panoramaListener);

		cbMonitorMode = (CheckBox) findViewById(R.id.light_switch);
		audioCheckBox = (CheckBox) findViewById(R.id.manual_switch);
		btnIntercom = (ButtonCheck) findViewById(R.id.monitor_intercom);
		btnTalk = (ButtonCheck) findViewById(R.id.monitor_capture);
		btnMainVoice = (ButtonCheck) findViewById(R.id.monitor_capture_scr);

		signalImage = (ImageView) findViewById(R.id.iv_monitor_signal);
		fullImage = (ImageView) findViewById(R.id.iv_monitor_full);
		btnAdaptation = (ButtonCheck) findViewById(R.id.bc_monitor_view_auto_src);
		btnFullScr = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);
		btnFunction = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);
		btnLightScr = (ButtonCheck) findViewById(R.id.monitor_light_scr);
		btnManualScr = (ButtonCheck) findViewById(R.id.monitor_manual_scr);
		btnPipScr = (ButtonCheck) findViewById(R.id.monitor_pip_scr);
		btnMic = (ButtonCheck) findViewById(R.id.monitor_view_up);
		btnPtzMain = (ButtonCheck) findViewById(R.id.monitor_ptz);
		ptzView = (PtzView) findViewById(R.id.ptz_view);

		extraLayout = (LinearLayout) findViewById(R.id.ll_light);
		ptzContainer =  findViewById(R.id.ll_zoom_focus_full);

		btnAudio3 = (ButtonCheck) findViewById(R.id.playback_voice);
		btnFullScreen2 = (ButtonCheck) findViewById(R.id.playback_stop);
		btnSpeaker = (ButtonCheck) findViewById(R.id.playback_takephoto);
		loadingRing2 = (RingProgressView) findViewById(R.id.playback_montage);
		btnPlaybackDownloadScr = (ButtonCheck) findViewById(R.id.playback_download_scr);
		btnLock2 = (ButtonCheck) findViewById(R.id.playback_view_up);
		btnIntelli = (ButtonCheck) findViewById(R.id.playback_speed);
		btnAlarm = (ButtonCheck) findViewById(R.id.playback_voice_scr);
		btnPtz2 = (ButtonCheck) findViewById(R.id.playback_stop_scr);
		btnPlaybackPhotoScr = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
		playbackMontageScr = (RingProgressView) findViewById(R.id.playback_montage_scr);
		btnExtra = (ButtonCheck) findViewById(R.id.playback_speed_scr);
		fishEyePanel = findViewById(R.id.ll_playback_speed);
		rbSpeedSelect1 = (RadioButton) findViewById(R.id.rbSpeedSelect1);
		rbSpeedSelect2 = (RadioButton) findViewById(R.id.rbSpeedSelect2);
		modeRadioButton = (RadioButton) findViewById(R.id.rbSpeedSelect3);
		radioButton = (RadioButton) findViewById(R.id.rbSpeedSelect4);
		rbSpeedSelect5 = (RadioButton) findViewById(R.id.rbSpeedSelect5);
		playbackSpeedText = (TextView) findViewById(R.id.tv_playback_speed);
		alarmMsgVoice = (ButtonCheck) findViewById(R.id.alarm_msg_voice);
		alarmMsgStop = (ButtonCheck) findViewById(R.id.alarm_msg_stop);
		alarmMsgDownload = (ButtonCheck) findViewById(R.id.alarm_msg_download);
		alarmViewUp = (ButtonCheck) findViewById(R.id.alarm_view_up);
		alarmMsgVoiceScr = (ButtonCheck) findViewById(R.id.alarm_msg_voice_scr);
		alarmMsgStopScr = (ButtonCheck) findViewById(R.id.alarm_msg_stop_scr);
		alarmMsgDownloadScr = (ButtonCheck) findViewById(R.id.alarm_msg_download_scr);
		loadingRing2.setShowCountText(false);
		playbackMontageScr.setShowCountText(false);
		playbackMontageScr.setImgResource(new int[] { R.drawable.montage_nor_full, R.drawable.montage_sel});

		bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.playback_progress_sb);
		// The layout params object is taken from the view and changed in place, so the new size
		// only shows once the view is laid out again.
		windowLayoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
		// The video container is sized from the screen width at the ratio held in aspectRatio,
		// 16:9 by default, so a 1080 px wide screen gives a height of 1080 / 1.777 = 607 px after
		// the cast truncates.
		windowLayoutParams.height = (int) (screenWidth / aspectRatio);
		LogUtils2.logInfo("tag1", "5 mWndLP.height = " + windowLayoutParams.height);
		windowLayoutParams.width = screenWidth;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extraPanel.getLayoutParams();
		// This panel is always fixed at 16:9 and does not follow aspectRatio, so changing
		// aspectRatio resizes only the main container.
		layoutParams.height = (int) (screenWidth / (16f / 9));
		layoutParams.width = screenWidth;

		// deviceIds must be set before this runs; without it the activity closes here, before any
		// deviceIds[0] lookup below can throw and before the hide animations, bottom fragment and
		// event wiring are set up.
		if (deviceIds == null) {
			finish();
			return;
		}

		// Only the first device's ability decides whether the adaptation button is shown, even
		// when more devices are given.
		if (isAbilitySupported(deviceIds[0], 0)) {
			btnAdaptation.setVisibility(View.GONE);
		}

		animator.addViewWithAnimations(titleBar, R.anim.top_in, R.anim.top_out);
		animator.addViewWithAnimations(findViewById(R.id.ll_monitor_right_function), R.anim.right_in, R.anim.right_out);

		updateAbilityBackground(deviceIds[0], 0);

		initBottomFragment();
		initEvents();
		
		// Either flag alone is enough to hide the main controls; this runs last so the views it
		// touches are already found and their events wired.
		if (hideControlsOnInit || keepControlsHidden) {
			hideMainControls();
		}
	}

	/**
	 * 显示通知
	 * 
	 * @param isVideoFile
	 *            是否是视频文件
	 * @param filePath
	 *            文件地址
	 */
	public final void showNotice(boolean isVideoFile, String filePath, String fileSize) {

		if (filePath != null) {
			setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
			setViewVisibility2(R.id.iv_show_play_btn, isVideoFile ? View.VISIBLE : View.GONE);
			ImageLoader.loadImage(this, noticeImage, filePath);
			UploadManager.INSTANCE.uploadFileWithMemberCheck(this, isVideoFile, new File(filePath));
		} else {
			setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
		}

		// The sync check gets the path even when it is null, so the text always shows one of the
		// two cloud states.
		noticeMessageText.setText(FunSDK.TS(CloudMemberData.isSynchronized(filePath) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
		// The bar is made visible only if it is not already visible, so an open notice is left as
		// it is and just gets a new timer.
		if (bottomLayout.getVisibility() != View.VISIBLE) {
			bottomLayout.setVisibility(View.VISIBLE);
		}

		// Any pending hide is cancelled first so that repeated notices restart the 5 second timer
		// instead of hiding early under an older one.
		handler.removeCallbacks(hideBarTask);
		handler.postDelayed(hideBarTask, 5000);
	}

	@Override
	public void showMessage(String deviceId, boolean isPreview) {
		if (isPreview) {
			// The index comes from the main window layout's selection, so devices must hold an
			// entry at that position.
			devices[multiWinLayout2.getSelectedId()].stopPlay();
			devices[multiWinLayout2.getSelectedId()].startPlay();
		} else {
			Intent intent = new Intent(this, NotPreviewActivity.class);
			intent.putExtra("devIds", deviceIds);
			intent.putExtra("devTypes", devTypes);
			intent.putExtra("devId", deviceId);
			DataCenter.getInstance().setCurrentDevId(deviceId);
			startActivity(intent);
			finish();
		}
	}

}
