package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;

import ability.AbilityChecker;
import app.brivezo.AutoHideController;
import app.base.PermissionActivity;
import common.AppUtils;
import common.PreferenceStore;
import devcache.DeviceCacheHelper;
import device.DeviceAbilityManager;
import app.event.EventLogBuilder;
import app.event.EventType;
import helper.MonitorHelper;
import mediaplayer.ScaleController;
import base.MonitorCallback;
import base.MonitorStateListener;
import fisheye.BasePlayer;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.util.LogUtils2;
import app.util.ToastUtils;
import videoplay.VideoPlayFragment;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Live monitor screen for one or more device windows. It handles playback, talk, PTZ, alarm
 * pictures and device settings, and acts as the listener for all of its controls.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener,
        MultiWinLayout.OnWindowSelectedListener, LiveStreamListener, AdapterView.OnItemSelectedListener, ChannelInfoListener,
        OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener, MonitorCallback,
        MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener, VideoPlaybackView,
        View.OnLongClickListener, DeviceFragment.Callback, ContextView, AutoHideController.Listener, RecordSearchView {

    public static final String CLASS_NAME = MonitorActivity.class.getSimpleName();

    public ButtonCheck btnMute;
    public ButtonCheck alarmMsgDownload;
    public CheckBox audioCheckBox;
    public ButtonCheck alarmMsgVoice;
    public NumberPickDialog numberPickDialog;
    public CheckBox cbMonitorMode;
    public ButtonCheck alarmMsgStop;
    public Spinner monitorSplit;
    public ButtonCheck btnAlarmPicScale;
    public ScaleController currentPlayer;
    public RingProgressView recordProgressView;
    public ButtonCheck alarmMsgDownloadScr;
    public ButtonCheck btnExtra;
    public ButtonCheck alarmMsgVoiceScr;
    public TipView tipView;
    public ButtonCheck btnSplit;
    public ButtonCheck alarmMsgStopScr;
    public TipView secondTipView;
    public ButtonCheck btnAlarm;
    public ImageView previewImage;
    public ButtonCheck btnFunction;
    public XTitleBar titleBar;
    public ButtonCheck btnLock;
    public XTitleBar landscapeTitleBar;
    public ButtonCheck btnFlip;
    public ButtonCheck btnPtz;
    public String alarmPicPath;//报警图片的地址
    public RingProgressView loadingRing;
    public ButtonCheck btnAdaptation;
    public ImageView ivTitleBarSet;
    public ButtonCheck btnIntercom;
    public TextView scaleTextView;
    public ButtonCheck btnTalk;
    public ButtonCheck btnRecord;
    public ButtonCheck btnSpeaker;
    public int[] devTypes; // 设备类型的数组
    public PtzView ptzView;
    public FrameLayout flToolBar;
    public XMScaleSeekBar horizontalScaleBar;
    public LinearLayout llPosition;
    public XMScaleVerticalSeekBar seekBarVerticalScale;
    public LinearLayout horizontalButtonLayout;
    public XMScaleSeekBar mainScaleBar;
    public ImageView ivOrientation;
    public XMScaleVerticalSeekBar focusSeekBar;
    public ButtonCheck btnLock2;
    public ButtonCheck btnFullScreen2;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnPtz2;
    public DeviceFragment deviceFragment;
    public Button btnLowLux;
    public ButtonCheck btnMic;
    public ButtonCheck btnFullScreen;
    public ButtonCheck btnAlarmMain;
    public ImageView cloudIcon;
    public BubbleSeekBar bubbleSeekBar;
    public ButtonCheck btnIntelli;
    public ButtonCheck btnAudio2;
    public TextView playbackSpeedText;
    public MonitorHelper monitorHelper;
    public ButtonCheck btnAudio3;
    public RingProgressView recordProgressView2;
    public ButtonCheck btnCapture;
    public ButtonCheck btnStream;
    public ButtonCheck btnQuality;
    public ButtonCheck btnCapture2;
    public ButtonCheck btnRecord2;
    public ButtonCheck btnSpeaker2;
    public VideoPlayFragment[] devices;
    public RingProgressView loadingRing2;
    public FrameLayout containerLayout;
    public ButtonCheck btnMore;
    public MultiWinLayout multiWinLayout2;
    public RadioButton modeRadioButton;
    public DeviceCacheHelper[] channelHandlers;
    public XMVrImageView vrImageView;
    public RadioButton qualityRadioButton;
    public BatteryView batteryView;
    public RadioButton speedRadioButton;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public RadioButton colorRadioButton;
    public BatteryView batteryView2;
    public RadioButton lensRadioButton;
    public ButtonCheck btnPlayback;
    public TextView statusText;
    public ImageView batteryIcon;
    public int displayMode = 1;
    /**
     * Width divided by height, used for window height when the image ratio does not match.
     */
    public float aspectRatio = 16f / 9; // 默认值
    /**
     * This is created on the thread that builds the activity, which is the main thread, so posted
     * work runs there.
     */
    public Handler uiHandler = new Handler(); // 回调主线程Handler对象
    /**
     * -1 means no alarm image ratio has been recorded. It is set only for the 1.125 case.
     */
    public float ratioValue = -1.0f;//实际值

    /**
     * Wires every control to this activity and sets up the title bar, tip arrows, scaling,
     * recording and gesture handlers. All the views must already be assigned, because none are
     * null-checked except the talk button's layout.
     */
    public final void initListeners() {


        flToolBar.setOnClickListener(this);
        btnAdaptation.setOnButtonClick(this);
        // Layout listeners are added and never removed. Calling this method twice would register
        // them twice.
        btnPtz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The tip arrow is moved only while the PTZ button is visible. It points at the
                // horizontal centre of the button's top edge in window coordinates.
                if (getBtnPtz(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    getBtnPtz(MonitorActivity.this).getLocationInWindow(location);
                    int triangleCenterX = location[0] + getBtnPtz(MonitorActivity.this).getWidth() / 2;
                    getSecondTipView(MonitorActivity.this).setTriangleTopPositionInWindow(triangleCenterX, location[1]);
                }
            }
        });

        // Talk touch handling is attached only if the button has already built its inner layout.
        if (btnTalk.getLayout() != null) {
            btnTalk.getLayout().setOnTouchListener(talkTouchListener);
        }
        btnAlarm.setOnButtonClick(this);
        btnPlayback.setOnButtonClick(this);
        btnMute.setOnButtonClick(this);
        monitorSplit.setOnItemSelectedListener(this);
        monitorSplit.setOnTouchListener(this);
        recordProgressView.setOnClickListener(this);
        btnExtra.setOnButtonClick(this);

        btnFlip.setOnButtonClick(this);
        btnPtz.setOnButtonClick(this);
        loadingRing.setOnClickListener(this);
        btnSplit.setOnButtonClick(this);
        btnFunction.setOnButtonClick(this);
        btnLock.setOnButtonClick(this);
        btnIntercom.setOnButtonClick(this);
        btnLock2.setOnButtonClick(this);
        btnFullScreen2.setOnButtonClick(this);
        btnPtz2.setOnButtonClick(this);
        btnMic.setOnButtonClick(this);
        btnFullScreen.setOnButtonClick(this);
        btnAlarmMain.setOnButtonClick(this);
        btnRecord.setOnButtonClick(this);
        btnSpeaker.setOnButtonClick(this);
        btnIntelli.setOnButtonClick(this);
        btnAudio2.setOnButtonClick(this);
        btnAudio3.setOnButtonClick(this);
        recordProgressView2.setOnClickListener(this);
        btnCapture.setOnButtonClick(this);
        btnStream.setOnButtonClick(this);
        btnQuality.setOnButtonClick(this);
        btnCapture2.setOnButtonClick(this);
        btnRecord2.setOnButtonClick(this);
        btnSpeaker2.setOnButtonClick(this);
        loadingRing2.setOnClickListener(this);
        btnMore.setOnButtonClick(this);
        modeRadioButton.setOnCheckedChangeListener(this);
        qualityRadioButton.setOnCheckedChangeListener(this);
        speedRadioButton.setOnCheckedChangeListener(this);
        colorRadioButton.setOnCheckedChangeListener(this);
        lensRadioButton.setOnCheckedChangeListener(this);


        alarmMsgDownload.setOnButtonClick(this);
        alarmMsgVoice.setOnButtonClick(this);
        alarmMsgStop.setOnButtonClick(this);

        btnAlarmPicScale.setOnButtonClick(this);
        alarmMsgDownloadScr.setOnButtonClick(this);
        alarmMsgVoiceScr.setOnButtonClick(this);
        alarmMsgStopScr.setOnButtonClick(this);
        previewImage.setOnClickListener(this);
        previewImage.setOnLongClickListener(this);

        containerLayout.setOnClickListener(this);

        btnLowLux.setOnClickListener(this);


        tipView.setOnClickListener(this);

        secondTipView.setOnClickListener(this);
        audioCheckBox.setOnCheckedChangeListener(this);
        cbMonitorMode.setOnCheckedChangeListener(this);
        ivOrientation.setOnClickListener(view -> toggleOrientation(view));
        findViewById(R.id.btn_zoom_in).setOnTouchListener(this);
        findViewById(R.id.btn_zoom_out).setOnTouchListener(this);
        findViewById(R.id.btn_focus_far).setOnTouchListener(this);
        findViewById(R.id.btn_focus_near).setOnTouchListener(this);
        numberPickDialog.setOnNumberPickListener(this);
        // This listener runs on every global layout pass, so the tip arrow keeps pointing at the
        // mute button as the layout changes.
        btnMute.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                getBtnMute(MonitorActivity.this).getLocationInWindow(location);
                int triangleCenterX = location[0] + getBtnMute(MonitorActivity.this).getWidth() / 2;
                getTipView(MonitorActivity.this).setTriangleTopPositionInWindow(triangleCenterX, location[1]);
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {

                // Going back opens MainActivity with last login type 1 only when the current
                // device id is contained in the simple name of SearchDevApActivity or
                // NotPreviewActivity. Every path then finishes this screen.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), getCurrentDevId(MonitorActivity.this)) || StringUtils.contains(NotPreviewActivity.class.getSimpleName(), getCurrentDevId(MonitorActivity.this))) {
                    DataCenter.getInstance().setLastLoginType(1);
                    Intent intent = new Intent(MonitorActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        // 设置按钮监听器
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {

                new EventLogBuilder(EventType.CLICK_MONITOR_SETTING)
                        .addParam("screen_orientation", Boolean.FALSE).send();

                // The device name array is indexed by the selected window id, so it must have at
                // least as many entries as the multi-window layout has windows.
                String devId = getDevNames(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()];
                // The current device id is stored before the empty check, so it is set even when
                // the method then returns early.
                DataCenter.getInstance().setCurrentDevId(devId);
                if (com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) {
                    return;
                }

                SDBDeviceInfo sdbLocalDevInfo = DataCenter.getInstance().getDeviceByMac(
                        getDevNames(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()]);
                // A device that is not in the local list counts as online, so settings still open
                // for it. Only a known device that is marked offline gets the "no device" toast.
                boolean isOnline = sdbLocalDevInfo != null ? sdbLocalDevInfo.isOnline : true;
                if (isOnline) {
                    if (AbilityChecker.isIdrDevice(getDevTypes(MonitorActivity.this)[
                            getWinLayout(MonitorActivity.this).getSelectedId()])) {
                        //门锁
                        if (AbilityChecker.isDoorLock(getDevTypes(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()])) {
                            // The lock and IDR settings screens take their id from the first
                            // channel handler. With no handlers, an empty array or a null first
                            // entry, nothing opens.
                            if (getChannelHandlers(MonitorActivity.this) == null || getChannelHandlers(MonitorActivity.this).length <= 0 || getChannelHandlers(MonitorActivity.this)[0] == null) {
                                return;
                            }
                            DoorLockMainSetActivity.start(MonitorActivity.this, getChannelHandlers(MonitorActivity.this)[0].getDevId(),false);
                        } else {
                            if (getChannelHandlers(MonitorActivity.this) == null || getChannelHandlers(MonitorActivity.this).length <= 0 || getChannelHandlers(MonitorActivity.this)[0] == null) {
                                return;
                            }
                            IDRMainSetActivity.startActivityFor(MonitorActivity.this, getChannelHandlers(MonitorActivity.this)[0].getDevId(),false);
                        }
                    } else {
                        if (DeviceAbilityManager.getInstance().isWbsDevice(MonitorActivity.this, getDevNames(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()])) {
                            Intent intent = new Intent(MonitorActivity.this, WbsDevSettingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MonitorActivity.this, DevSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    //提示用户未检测到到摄像头
                    ToastUtils.showShortToast(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                }
            }
        });

        titleBar.setSecondRightTvClick(() -> openDevicePermissions());

        landscapeTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {

                // The landscape back button only turns the screen back to portrait. It does
                // nothing in portrait.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    getOrientationHelper(MonitorActivity.this)
                            .toggleScreenOrientation(MonitorActivity.this, true);
                }

            }
        });

        ivTitleBarSet = findViewById(R.id.iv_monitor_title_bar_set);
        ivTitleBarSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventLogBuilder(EventType.CLICK_MONITOR_SETTING)
                        .addParam("screen_orientation", Boolean.TRUE).send();

                // Windows are refreshed first so the selected id read next matches the current
                // layout.
                refreshWindows(MonitorActivity.this);
                String devId = getDevNames(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()];
                DataCenter.getInstance().setCurrentDevId(devId);

                SDBDeviceInfo sdbLocalDevInfo = DataCenter.getInstance().getDeviceByMac(
                        getDevNames(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()]);
                boolean isOnline = sdbLocalDevInfo != null ? sdbLocalDevInfo.isOnline : true;
                if (isOnline) {
                    if (AbilityChecker.isIdrDevice(getDevTypes(MonitorActivity.this)[
                            getWinLayout(MonitorActivity.this).getSelectedId()])) {
                        // The landscape settings button skips the door-lock branch that the
                        // portrait title bar has. Every IDR device here opens IDRMainSetActivity.
                        if (getChannelHandlers(MonitorActivity.this) == null || getChannelHandlers(MonitorActivity.this).length <= 0 || getChannelHandlers(MonitorActivity.this)[0] == null) {
                            return;
                        }
                        IDRMainSetActivity.startActivityFor(MonitorActivity.this, getChannelHandlers(MonitorActivity.this)[0].getDevId(),false);
                    } else {
                        if (DeviceAbilityManager.getInstance().isWbsDevice(MonitorActivity.this, getDevNames(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()])) {
                            Intent intent = new Intent(MonitorActivity.this, WbsDevSettingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MonitorActivity.this, DevSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    //提示用户未检测到到摄像头
                    ToastUtils.showShortToast(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                }
            }
        });

        scaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在所选窗口中切换自适应和全屏显示设置
                if (!isAudioEnabled(MonitorActivity.this)) {
                    refreshWindows(MonitorActivity.this);
                    // The label and button value follow the stored "video_scale" flag for the
                    // selected window's device. The flag is then always written back as false.
                    if (PreferenceStore.getInstance(MonitorActivity.this).getBoolean("video_scale" + getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), false)) {
                        getTimeText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(0);
                    } else {
                        getTimeText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(1);
                    }
                    PreferenceStore.getInstance(MonitorActivity.this).putBoolean("video_scale" + getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), false);

                    boolean bMultiLensTwoSensor = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                            false) || PreferenceStore.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                            false);

                    // While a zoom bar is visible, a device stored as multi-lens two-sensor keeps
                    // its current video scale. Otherwise the scale is reset to 0.
                    if (getSeekBarZoom(MonitorActivity.this).getVisibility() == View.VISIBLE || getZoomSeekBar(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        if (!bMultiLensTwoSensor)
                            getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setVideoScale(0);
                    } else {
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setVideoScale(0);
                    }
                    clearSelection(MonitorActivity.this);
                } else if (getMediaPresenter(MonitorActivity.this) != null) {
                    if (PreferenceStore.getInstance(MonitorActivity.this).getBoolean("video_scale" + getMediaPresenter(MonitorActivity.this).getDevId(), false)) {
                        getTimeText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(0);
                    } else {
                        getTimeText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        getBtnAudio(MonitorActivity.this).setBtnValue(1);
                    }
                    PreferenceStore.getInstance(MonitorActivity.this).putBoolean("video_scale" + getMediaPresenter(MonitorActivity.this).getDevId(), false);
                    showControls(MonitorActivity.this);
                }
            }
        });
        recordProgressView.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                // The recording time is passed on only when there is a current window. Each ring
                // reports its own cut time.
                BasePlayer win = getCurrentWindow();
                if (win!=null){
                    win.setRecordingSeconds(getProgressRing(MonitorActivity.this).getCutTimes());
                }
            }
        });
        recordProgressView2.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                BasePlayer win = getCurrentWindow();
                if (win!=null){
                    win.setRecordingSeconds(getLoadingRing(MonitorActivity.this).getCutTimes());
                }
            }
        });

        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
            @Override
            public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {

            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // A single tap toggles the player controls. false is returned so the image view
                // still handles the event.
                if(getPlayerManager(MonitorActivity.this).isShowing()){
                    getPlayerManager(MonitorActivity.this).hide();
                }else{
                    getPlayerManager(MonitorActivity.this).show();
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }
        });

        // Each PTZ step is forwarded with its interval and value to the bottom fragment.
        ptzView.setOnPtzViewListener((interval, value) -> updateBottomFragment(interval, value));


    }

    /**
     * Replaces the live view with an alarm image for the given event. event chooses the branch,
     * picturePath is the image file, and path is used only for low-battery alarms.
     */
    public void showAlarmPicture(String event, String picturePath, String path) {
        // Live lenses are stopped before the alarm picture replaces them, but only while the
        // multi-window layout is visible.
        if (multiWinLayout2.getVisibility() == View.VISIBLE) {
            stopAllLenses();
        }
        vrImageView.setVisibility(View.VISIBLE);
        bubbleSeekBar.setVisibility(View.GONE);
        createFishEyeView();
        hideMainControls();
        batteryView.setVisibility(View.GONE);
        // Playback of the current player is stopped so video does not keep running behind the
        // still image.
        BasePlayer player = currentPlayer;
        if(player!=null){
            player.stopPlay();
        }
        // Low-battery alarms take their own path and use the third argument, not the picture path.
        if ("LowBatteryAlarm".equals(event)) {
            showLowBatteryAlarm(path);
        } else if (!AppUtils.isVideoEvent(event)) {
            // The "no picture" drawable is set first, so it stays visible when the path is empty
            // or cannot be decoded.
            vrImageView.setResource(R.drawable.ic_alarm_no_pic);
            if (!TextUtils.isEmpty(picturePath)) {
                alarmPicPath = picturePath;
                vrImageView.setImagePath(picturePath);
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath); // 将位图文件转换为 Bitmap
                // decodeFile gives null for a missing or unreadable file. The layout then keeps
                // its size and only the path set above is used.
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float ratio = (float) height / width;
                    // This is an exact float comparison, so only images whose height divided by
                    // width is exactly 1.125 match, for example 640 by 720. Their window height
                    // follows the image, so a 1080 wide window becomes 1215 tall, and the
                    // picture-scale button is shown.
                    if (ratio == 1.125) {
                        ratioValue = ratio;
                        windowLayoutParams.height = (int) (windowLayoutParams.width * ratio);
                        btnAlarmPicScale.setVisibility(View.VISIBLE);
                    } else {
                        // Any other ratio falls back to the window aspect ratio. With 16:9 a 1920
                        // wide window gets 1080 in height, the scale button is hidden and the
                        // layout leaves full screen.
                        windowLayoutParams.height = (int) (windowLayoutParams.width / aspectRatio);
                        btnAlarmPicScale.setVisibility(View.GONE);
                        setFullScreenLayout(false);
                    }
                }
            }
        } else {
            // Video events show a black background instead of a picture.
            vrImageView.setResource(R.drawable.bg_black_toast);
        }
        LogUtils2.logWarn("tag1", "1 sbVideoScale.setVisibility(GONE);");
        // All scale and focus bars and the status text are hidden after every branch, because they
        // do not apply to a still image.
        horizontalScaleBar.setVisibility(View.GONE);
        seekBarVerticalScale.setVisibility(View.GONE);
        mainScaleBar.setVisibility(View.GONE);
        focusSeekBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void clearFishEyeFrame() {
        onFishEyeFrameReceived(null, null);
    }

    // 关闭双向对讲
    public final void closeTwoWayTalk() {
        // Two-way talk is closed only when the device supports it and the selected window is
        // talking. IDR devices, and devices with the SupportTwoWayVoiceTalk ability above 0, pass
        // the extra check.
        if (AbilityChecker.canTwoWayTalk(MonitorActivity.this, getDevId(),
                AbilityChecker.isIdrDevice(devTypes[multiWinLayout2.getSelectedId()]) ||
                        FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0
        ) && devices[multiWinLayout2.getSelectedId()].isTalking()) {
            // Duplex and simplex talk use different stop calls.
            if (devices[multiWinLayout2.getSelectedId()].isDuplexTalk()) {
                devices[multiWinLayout2.getSelectedId()].stopDuplexTalk(false);
            } else {
                devices[multiWinLayout2.getSelectedId()].stopTalk();
            }
            // This drops every pending callback and message on uiHandler, not only those for talk.
            uiHandler.removeCallbacksAndMessages(null);
            LogUtils2.logInfo(CLASS_NAME, "双向对讲关闭");
            bottomFragment.stopTalk();
            btnTalk.setBtnValue(0);
            // The talk state is cleared last, after the SDK, the bottom fragment and the button
            // have been updated.
            devices[multiWinLayout2.getSelectedId()].setTalkState(false);
        }
    }
}
