package com.sydevia.activity.monitor.view;

import dialog.DialogManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import ability.AbilityChecker;
import app.base.PermissionActivity;
import base.MonitorCallback;
import base.MonitorStateListener;
import app.brivezo.AutoHideController;
import app.brivezo.FullscreenHelper;
import app.brivezo.NetworkStateChecker;
import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;
import app.event.EventLogBuilder;
import app.event.EventType;
import image.ImageLoader;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.util.DeviceFeatureUtils;
import app.util.LogUtils2;
import video.PlayerView;
import videoplay.VideoPlayFragment;
import zoom.ZoomController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.b, MultiWinLayout.OnWindowChangeListener,
        LiveStreamListener, AdapterView.OnItemSelectedListener, ChannelInfoListener,
        OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
        MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener, VideoPlaybackView,
        View.OnLongClickListener, DeviceFragment.OnDeviceSelectListener, ContextView, AutoHideController.Listener,
        RecordSearchView {
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public ButtonCheck btnSnapshot;
    public boolean fromAlarm;
    public CheckBox moreCheckBox;
    public RingProgressView recordProgress;
    public int selectedChannel;
    public TipView tipView;
    public TipView secondTipView;
    public RelativeLayout topLayout;
    public boolean cloudPlay;
    public ButtonCheck btnRecord;
    public ButtonCheck btnPtz;
    public ButtonCheck btnFishEye;
    public TextView scaleTextView;
    public ButtonCheck btnTalk;
    public ButtonCheck btnSplit;
    public String[] devIds;
    public ButtonCheck btnFullScreen;
    public int[] devTypes;
    public LinearLayout bottomLayout;
    public boolean switching;
    public XMScaleVerticalSeekBar focusSeekBar;
    public AutoHideController autoHideController;
    public XMScaleVerticalSeekBar zoomSeekBar;
    public ButtonCheck btnStream;
    public MonitorBottomFragment bottomFragment;
    public SwitchFishEyeView fishEyeView;
    public FullscreenHelper fullscreenHelper;
    public NetworkStateChecker networkStateChecker;
    public DeviceFragment deviceFragment;
    public ZoomController zoomController;
    public ButtonCheck btnMore;
    public ImageView ivSnapshot;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView ivPtz;
    public TextView tvStatus;
    public PlayerView cloudController;
    public ButtonCheck btnLongPress;
    public RingProgressView talkProgress;
    public ButtonCheck btnPlayBack;
    public Map<String, Integer> channelIndexMap;
    public VideoPlayFragment currentWindow;
    public RelativeLayout playLayout;
    public MultiWinLayout lensWinLayout;
    public VideoPlayFragment[] devices;
    public ButtonCheck btnPreset;
    public MultiWinLayout multiWinLayout;
    public View fishEyePanel;
    public DialogManager dialogManager;
    public boolean pipShown;
    public ImageView batteryIcon;
    public int displayMode = 1;
    public boolean isFullScreen = false;
    public String fromActivity = null;
    /**
     * -1 means no index has been selected.
     */
    public int selectedIndex = -1;
    public HashMap<String, String> extraParams = new HashMap<>();
    public boolean autoRotate = true;
    /**
     * Bound to the looper of the constructing thread, which is the main thread for an activity.
     */
    public Handler mainHandler = new Handler(Looper.myLooper());
    public boolean stopped = false;
    public boolean firstFrame = false;
    /**
     * -1 means no action has been recorded yet.
     */
    public long lastActionTime = -1L;
    public boolean firstShow = true;
    public int windowIndex = 0;
    /**
     * Every storage result, error, failure and wake-up notice is ignored.
     */
    public CallBack<List<StorageInfo>> storageCallback = new CallBack<List<StorageInfo>>() {
        @Override
        public void onSuccess(List<StorageInfo> list) {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {

        }

        @Override
        public void onFail(int code) {

        }

        @Override
        public void onStartWakeUp() {

        }

    };
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Talk is refused unless the selected window's play state is 0. In that case the
            // bottom fragment's talk is stopped, and returning false lets the rest of the gesture
            // go unhandled.
            if (getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getPlayState() != 0) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                getBottomFragment(MonitorActivity.this).stopTalk();
                return false;
            }
            // The RECORD_AUDIO permission is checked on every touch event, not only on press. If
            // it is missing, talk is stopped and the event is not consumed.
            if (!checkPermissionsWithTip(MonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                getBottomFragment(MonitorActivity.this).stopTalk();
                return false;
            }

            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getAutoHideController(MonitorActivity.this).setEnabled(false);
                    // Two-way talk counts as supported if the device type allows it or the device
                    // reports the SupportTwoWayVoiceTalk ability above 0. This same test is
                    // repeated on release, so both branches must agree.
                    if (AbilityChecker.isTwoWayTalkEnabled(MonitorActivity.this, MonitorActivity.this.getDevId(),
                            AbilityChecker.supportTwoWayTalk(getDevTypes(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()])
                            || FunSDK.GetDevAbility(MonitorActivity.this.getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                        // In two-way mode each press toggles talk. The window's force-refresh flag
                        // records whether talk is on, so it must be flipped in step with the talk
                        // button and the bottom fragment.
                        if (!getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].isForceRefresh()) {
                            LogUtils2.logInfo(getTag(), "双向对讲开启");
                            getSoundButton(MonitorActivity.this).setBtnValue(1);
                            getLandSoundButton(MonitorActivity.this).setBtnValue(1);
                            // The player is muted while talking so the device's audio is not
                            // played back into the microphone.
                            getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setPlayerMute(true);
                            getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(true);
                            getBtnTalk(MonitorActivity.this).setBtnValue(1);
                            getBottomFragment(MonitorActivity.this).updateTalkState(true);
                        } else {
                            // Restore the sound state that was active before talking
                            if (getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].isSoundOn()) {
                                getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setPlayerPaused(false);
                            } else {
                                getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].pausePlayer();
                            }
                            // All pending messages on the UI handler are dropped when two-way talk
                            // ends.
                            getUiHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            LogUtils2.logInfo(getTag(), "双向对讲关闭");
                            getBottomFragment(MonitorActivity.this).stopTalk();
                            getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                            getBtnTalk(MonitorActivity.this).setBtnValue(0);
                            getBottomFragment(MonitorActivity.this).updateTalkState(false);
                        }
                    } else {
                        // One-way talk is hold-to-talk. Live audio pauses on press and is restored
                        // only on release or cancel.
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].pauseLive();
                        LogUtils2.logInfo(getTag(), "单向对讲开启");
                        getSoundButton(MonitorActivity.this).setBtnValue(0);
                        getLandSoundButton(MonitorActivity.this).setBtnValue(0);
                        getBtnTalk(MonitorActivity.this).setBtnValue(1);
                        getBottomFragment(MonitorActivity.this).updateTalkState(true);
                    }
                    // Orientation is pinned to the current mode for the whole press. It is
                    // released on up or cancel.
                    if (!isLandscapeMode(MonitorActivity.this)) {
                        getFullscreenHelper(MonitorActivity.this).switchToPortrait(MonitorActivity.this, true);
                    } else if (MonitorActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        getFullscreenHelper(MonitorActivity.this).switchToLandscape(MonitorActivity.this, true);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!AbilityChecker.isTwoWayTalkEnabled(MonitorActivity.this, MonitorActivity.this.getDevId(),
                            AbilityChecker.supportTwoWayTalk(getDevTypes(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()])
                            || FunSDK.GetDevAbility(MonitorActivity.this.getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                        LogUtils2.logInfo(getTag(), "单向对讲关闭");
                        getAutoHideController(MonitorActivity.this).setEnabled(true);
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].stopPlayer();
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].setForceRefresh(false);
                        getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].unmuteSound();
                        getSoundButton(MonitorActivity.this).setBtnValue(1);
                        getLandSoundButton(MonitorActivity.this).setBtnValue(1);
                        getBtnTalk(MonitorActivity.this).setBtnValue(0);
                        getBottomFragment(MonitorActivity.this).updateTalkState(false);
                    }
                    getFullscreenHelper(MonitorActivity.this).releaseOrientation(MonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true keeps this view receiving the rest of the gesture, which the
            // UP/CANCEL branch depends on.
            return true;
        }

    };
    public String zoomScaleText = "";
    public boolean locating = false;
    public Runnable hideBarTask = new Runnable() {
        @Override
        public void run() {
            getBottomLayout(MonitorActivity.this).setVisibility(View.GONE);
        }
    };
    public View.OnTouchListener zoomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // In landscape, a two-lens mode of 2 forwards every touch to scaling. Mode 0 forwards
            // only touches on the right half of the screen, and other modes forward nothing.
            if (isLandscapeMode(MonitorActivity.this)) {
                int mode = getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getTwoLensesScreen();
                if (mode == 2) {
                    getWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                } else if (mode == 0 && event.getX() >= AppUtils.getScreenWidth(MonitorActivity.this) / 2) {
                    getWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                }
            } else {
                // In portrait, only touches in the lower half of the window layout are scaled.
                if (event.getY() >= getWinLayoutHeight(MonitorActivity.this) / 2) {
                    getWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                }
                // UP is always forwarded in portrait, so a scale gesture ends even when it was
                // released in the upper half. An UP in the lower half is therefore dispatched
                // twice.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getWinLayout(MonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
                }
            }
            // Returning false leaves the event to the view's other handlers.
            return false;
        }
    };
    public boolean autoPlay = true;
    public Set<Integer> playedChannels = new HashSet<>();

    public static XMScaleVerticalSeekBar getZoomSeekBar(MonitorActivity activity) {
        return activity.zoomSeekBar;
    }

    public static BubbleSeekBar getBubbleSeekBar(MonitorActivity activity) {
        return activity.bubbleSeekBar;
    }

    public static XMScaleVerticalSeekBar getFocusSeekBar(MonitorActivity activity) {
        return activity.focusSeekBar;
    }

    public static void callRefreshPlayState(MonitorActivity activity) {
        activity.refreshPlayState();
    }

    public static ButtonCheck getBtnSnapshot(MonitorActivity activity) {
        return activity.btnSnapshot;
    }

    public static boolean isFromAlarm(MonitorActivity activity) {
        return activity.fromAlarm;
    }

    public static TipView getTipView(MonitorActivity activity) {
        return activity.tipView;
    }

    public static View getFishEyePanel(MonitorActivity activity) {
        return activity.fishEyePanel;
    }

    public static ButtonCheck getBtnFishEye(MonitorActivity activity) {
        return activity.btnFishEye;
    }

    public static ButtonCheck getBtnPreset(MonitorActivity activity) {
        return activity.btnPreset;
    }

    public static TipView getSecondTipView(MonitorActivity activity) {
        return activity.secondTipView;
    }

    public static SwitchFishEyeView getFishEyeView(MonitorActivity activity) {
        return activity.fishEyeView;
    }

    public static String getFromActivity(MonitorActivity activity) {
        return activity.fromActivity;
    }

    public static int getSelectedChannel(MonitorActivity activity) {
        return activity.selectedChannel;
    }

    public static String[] getDevIds(MonitorActivity activity) {
        return activity.devIds;
    }

    public static CallBack getStorageCallback(MonitorActivity activity) {
        return activity.storageCallback;
    }

    public static FullscreenHelper getFullscreenHelper(MonitorActivity activity) {
        return activity.fullscreenHelper;
    }

    public static long getLastActionTime(MonitorActivity activity) {
        return activity.lastActionTime;
    }

    public static void callStopAllPlay(MonitorActivity activity) {
        activity.stopAllPlay();
    }

    /**
     * The static setters return the value they stored, so they can be used inside expressions.
     */
    public static long setLastActionTime(MonitorActivity activity, long time) {
        activity.lastActionTime = time;
        return time;
    }

    public static int[] getDevTypes(MonitorActivity activity) {
        return activity.devTypes;
    }

    public static void callSwitchChannel(MonitorActivity activity, int channel) {
        activity.switchChannel(channel);
    }

    public static boolean isCloudPlay(MonitorActivity activity) {
        return activity.cloudPlay;
    }

    public static int getWindowIndex(MonitorActivity activity) {
        return activity.windowIndex;
    }

    public static TextView getScaleTextView(MonitorActivity activity) {
        return activity.scaleTextView;
    }

    public static void callUpdateScaleView(MonitorActivity activity) {
        activity.updateScaleView();
    }

    public static ButtonCheck getBtnStream(MonitorActivity activity) {
        return activity.btnStream;
    }

    public static boolean isFirstShow(MonitorActivity activity) {
        return activity.firstShow;
    }

    public static void callStopRecord(MonitorActivity activity) {
        activity.stopRecord();
    }

    public static boolean setFirstShow(MonitorActivity activity, boolean firstShow) {
        activity.firstShow = firstShow;
        return firstShow;
    }

    public static void callHideLoading(MonitorActivity activity) {
        activity.hideLoading();
    }

    public static void callUpdateViews(MonitorActivity activity) {
        activity.updateViews();
    }

    public static void startFromAlarm(Context context, String alarmTime, String devId, int chnId, int devType,
            int cloudState, boolean newTask) {
        // An empty or null device id makes this return silently without starting anything.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        Intent intent = new Intent(context, MonitorActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
        // callers outside an activity must pass true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The device id and type are wrapped as single-element arrays, matching the array extras
        // this activity reads.
        intent.putExtra("devIds", new String[]{devId});
        intent.putExtra("chnId", chnId);
        intent.putExtra("alarmTime", alarmTime);
        // The simple class name of the caller is recorded as the origin screen.
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("isToPlayBack", false);
        intent.putExtra("isToAlarmMsg", true);
        intent.putExtra("cloudState", cloudState);
        context.startActivity(intent);
    }

    public static RingProgressView getRecordProgress(MonitorActivity activity) {
        return activity.recordProgress;
    }

    public static boolean checkPermissionsWithTip(MonitorActivity activity, String tips, String[] permissions) {
        return activity.checkPermissionsSimple(tips, permissions);
    }

    private void onCloseMoreClick(View view) {
        moreCheckBox.setChecked(false);
        btnMore.setBtnValue(0);
        setMorePanelVisible(false);
        dialogManager.dismiss();
        // Clears every pending callback on mainHandler, including ones posted by other features.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void startPlayBack(Activity activity, Calendar calendar, String devId, int chnId,
            boolean destroySleepDev, Integer devType, boolean isCloud) {
        launchPlayBack(activity, calendar, devId, chnId, destroySleepDev, devType, isCloud, false);
    }

    public static RingProgressView getTalkProgress(MonitorActivity activity) {
        return activity.talkProgress;
    }

    public static ButtonCheck getBtnTalk(MonitorActivity activity) {
        return activity.btnTalk;
    }

    private void onBackClick(String devId, View view) {
        // Back is ignored while more than one window is displayed.
        if (displayMode > 1) {
            return;
        }
        // Users with config-modify permission get a message instead of leaving directly.
        if (DataCenter.getInstance().hasModifyConfigPermission(devId)) {
            showMessage(devId, false);
        } else {
            finish();
        }
    }

    public static void launchPlayBack(Activity activity, Calendar calendar, String devId, int chnId,
            boolean destroySleepDev, Integer devType, boolean isCloud, boolean playAsSoon) {
        // An empty or null device id makes this return silently.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        // Wbs devices are detected by type or by id and sent to WbsMonitorActivity instead. Only
        // that path receives the caller's channel.
        if (!DeviceFeatureUtils.isWbsDevType(devType) && !DeviceFeatureUtils.isWbsDevice(activity, devId)) {
            // The shared play mode is reset to 0 before this activity is opened for playback.
            DataCenter.getInstance().setPlayMode(0);
            Intent intent = new Intent(activity, MonitorActivity.class);
            if (calendar != null) {
                // A null calendar leaves out the start time. Otherwise it is formatted as, for
                // example, "2020-01-02 03:04:05".
                intent.putExtra("dateTimeStr", DateFormatUtils.format(calendar, "yyyy-MM-dd HH:mm:ss"));
            }
            intent.putExtra("devIds", new String[]{devId});
            // The channel extra is always 0 on this path, whatever chnId was passed.
            intent.putExtra("chnId", 0);
            intent.putExtra("fromActivity", activity.getClass().getSimpleName());
            intent.putExtra("is_activity_destroy_sleep_dev", destroySleepDev);
            // devType is unboxed here, so a null value throws NullPointerException on this path.
            intent.putExtra("devTypes", new int[]{devType.intValue()});
            intent.putExtra("isToPlayBack", true);
            intent.putExtra("isCloud", isCloud);
            intent.putExtra("isPlayAsSoon", playAsSoon);
            activity.startActivity(intent);
            return;
        }
        WbsMonitorActivity.startPlayBack(activity, calendar, devId, chnId, destroySleepDev, devType, isCloud);
    }

    public static AutoHideController getAutoHideController(MonitorActivity activity) {
        return activity.autoHideController;
    }

    public static String setZoomScaleText(MonitorActivity activity, String zoomScaleText) {
        activity.zoomScaleText = zoomScaleText;
        return zoomScaleText;
    }

    private void hideTwoLensGuide() {
        findViewById(com.jftech.jficsee.R.id.rl_two_lens_guide).setVisibility(View.GONE);
    }

    public static void openActivity(MonitorActivity activity, Class cls) {
        activity.launchActivity(cls);
    }

    public static LinearLayout getBottomLayout(MonitorActivity activity) {
        return activity.bottomLayout;
    }

    private void onOrientationClick(View view) {
        // The event is logged with the state from before the switch.
        new EventLogBuilder(EventType.CLICK_MONITOR_SCREEN_ORIENTATION).put("mIsFullScreen", isFullScreen).report();
        if (isFullScreen) {
            fullscreenHelper.switchToPortrait(this, true);
        } else {
            fullscreenHelper.switchToLandscape(this, true);
        }
    }

    public static void callHandleResult(MonitorActivity activity, int what, Message message, boolean success) {
        activity.handleResult(what, message, success);
    }

    public static boolean isStopped(MonitorActivity activity) {
        return activity.stopped;
    }

    private void openSharePermission() {
        ShareDevSetPermissionActivity.start(getContext(), getDevId(), "DP_PTZ,DP_Intercom,DP_LocalStorage", 2, true);
    }

    public static ImageView getBatteryIcon(MonitorActivity activity) {
        return activity.batteryIcon;
    }

    public static boolean isPipShown(MonitorActivity activity) {
        return activity.pipShown;
    }

    /**
     * Does nothing until the bottom fragment exists.
     */
    private void updateBottomButton(int index, boolean checked) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.setButtonState(index, checked);
        }
    }

    public static void startPage(MonitorActivity activity, Class cls) {
        activity.launchActivity(cls);
    }

    public static boolean setPipShown(MonitorActivity activity, boolean pipShown) {
        activity.pipShown = pipShown;
        return pipShown;
    }

    private void ptzLocate(float x, float y) {
        VideoPlayFragment current = this.currentWindow;
        // Only acts while the current window's play state is 0. Any other state, or no current
        // window, makes the tap do nothing.
        if (current != null && current.getPlayState() == 0) {
            VideoPlayFragment selected = devices[multiWinLayout.getSelectedId()];
            boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + selected.getDeviceSn(), false);
            boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + selected.getDeviceSn(), false);
            // Locating only runs for devices flagged as scalable two-lens or three-lens in
            // preferences, keyed by the device serial. It also needs a zoom controller and a
            // device that is online.
            if ((twoLens || threeLens) && zoomController != null && DataCenter.getInstance().isDeviceOnline(this.currentWindow.getDeviceSn())) {
                // Map the touch point onto the device's locate range of -4096..4096
                int xOffset = (int) (x * 8192.0F / this.lensWinLayout.getWidth() - 4096.0F);
                // The Y axis is negated, so the top edge maps to +4096 and the bottom edge to
                // -4096. For example, y = 0 on any height gives -(0 - 4096) = 4096.
                int yOffset = -(int) (y * 8192.0F / this.lensWinLayout.getHeight() - 4096.0F);
                Log.e("dbg",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight() + " xOffset:" + xOffset
                        + " yOffset:" + yOffset + " zoomScale:" + (zoomController.getZoomScale() + 1.0F));
                // A touch outside the lens layout's bounds falls outside -4096..4096 and is
                // dropped without sending anything.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject object = new JSONObject();
                    object.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    // The locate command is sent to the device serial of the selected window in
                    // the multi-window layout, while the online check above uses the current
                    // window. The JSON body is sent as the platform's default-charset bytes, and
                    // zoomScale is always 0 here.
                    array.add(locate);
                    object.put("OPPtzLocate", array);
                    LogUtils2.logDebug("dbg", "json:" + object.toString());
                    FunSDK.DevCmdGeneral(getUserId(), selected.getDeviceSn(), 3032, "OPPtzLocate", 0, 8000,
                            object.toString().getBytes(), -1, 0);
                }
            }
        }
    }

    public static boolean isSwitching(MonitorActivity activity) {
        return activity.switching;
    }

    public static boolean setStopped(MonitorActivity activity, boolean stopped) {
        activity.stopped = stopped;
        return stopped;
    }

    private void hidePipGuide() {
        findViewById(com.jftech.jficsee.R.id.rl_pip_guide).setVisibility(View.GONE);
    }

    public static boolean setSwitching(MonitorActivity activity, boolean switching) {
        activity.switching = switching;
        return switching;
    }

    public static Map getChannelIndexMap(MonitorActivity activity) {
        return activity.channelIndexMap;
    }

    private void showPipGuide(MsgContent content) {
        // The guide shows at most once. The preference is cleared as soon as it is shown, and it
        // is shown only for an online device.
        if (PreferenceStore.getInstance(this).getBoolean("show_pip_guide_view", true)
                && DataCenter.getInstance().isDeviceOnline(currentWindow.getDeviceSn())) {
            findViewById(com.jftech.jficsee.R.id.rl_pip_guide).setVisibility(View.VISIBLE);
            ImageView view = (ImageView) findViewById(com.jftech.jficsee.R.id.iv_pip_guide);
            ImageLoader.with(getContext()).load(com.jftech.jficsee.R.drawable.ic_pip_guide).into(view);
            PreferenceStore.getInstance(this).putBoolean("show_pip_guide_view", false);
            // The guide hides itself after 4 seconds. The post goes to the main looper and is not
            // cancelled if the activity finishes first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePipGuide(), 4000L);
        }
    }

    public static void callShowLoading(MonitorActivity activity) {
        activity.showLoading();
    }

    public static void callSetCurrentWindow(MonitorActivity activity, VideoPlayFragment window) {
        activity.setCurrentWindow(window);
    }
}
