package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.TipView;

import app.base.PermissionActivity;
import base.MonitorCallback;
import base.MonitorStateListener;
import app.brivezo.AutoHideController;
import app.brivezo.NetworkStateChecker;
import dateutil.DateFormatUtils;
import fisheye.FishEyeFrameHandler;
import java.util.Calendar;
import java.util.Map;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;
import listener.SeekListener;
import player.CloudVideoPlayer;
import player.PlayerRecordConfig;
import player.ScaleController;
import player.WbsPlayerImpl;
import app.preview.FocusManager;
import record.FileSearcher;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import app.util.ToastUtils;
import videoplay.VideoPlayFragment;

/**
 * Monitor screen that hosts live preview and record playback; it implements the SDK and view
 * listeners itself and is passed as the listener to the players it creates.
 */
public class MonitorActivity
        extends PermissionActivity
        implements ButtonCheck.OnButtonCheckListener,
        MultiWinLayout.OnWindowListener,
        LiveStreamListener,
        AdapterView.OnItemSelectedListener,
        ChannelInfoListener,
        OnPlaybackListener,
        OnAlarmListener,
        CompoundButton.OnCheckedChangeListener,
        MonitorCallback,
        MonitorStateListener,
        AlarmStateListener,
        ConfigListener,
        OnFishEyeListener,
        VideoPlaybackView,
        View.OnLongClickListener,
        DeviceFragment.Listener,
        FileSearcher,
        AutoHideController.Listener, RecordSearchView {


    public LinearLayout controlBar;
    public LinearLayout bottomLayout;
    public RelativeLayout layoutPlayback;
    public View fishEyePanel;
    public ImageView ptzRightArrow;

    public ButtonCheck btnMic;
    public ButtonCheck btnAudio;
    public ButtonCheck btnSpeaker;
    public ButtonCheck btnAdaptation;
    public ButtonCheck btnTalk;

    public TipView secondTipView;
    public ImageView cloudIcon;
    public BatteryView batteryView;
    public BubbleSeekBar bubbleSeekBar;

    public RadioButton radioButton;
    public ImageView batteryIcon;


    public AutoHideController animator;
    public NetworkStateChecker channelManager;
    public ScaleController currentPlayer;
    public NumberPickDialog numberPickDialog;

    public Map<String, Boolean> stateMap;
    public FocusManager playerManager;
    public XMVrImageView vrImageView;
    public DeviceFragment deviceFragment;
    public ArrowView arrowView;
    public boolean fishEyeEnabled;

    public int displayMode = 1;
    public String currentDevice;
    public boolean isFullScreen = false;
    public float aspectRatio = 16f / 9f;
    public final Handler handler = new Handler();
    public String fromActivity = null;
    public boolean audioEnabled = false;
    public int retryTimes = 0;
    public int playbackErrorCount;
    public int playbackType;
    public int selectedPlaybackType = 0;
    public boolean autoPlay = true;
    public int windowIndex = 0;


    /**
     * Posted through handler to hide the bottom bar; anything pending must be removed from handler
     * if the bar should stay visible.
     */
    public Runnable hideBarTask = new Runnable() {
        @Override
        public void run() {
            getBottomLayout(MonitorActivity.this).setVisibility(View.GONE);
        }
    };

    /**
     * Replaces the current player with a fresh one for the requested source. canShowCloud selects
     * the player: 0 plays device records starting at initialStartTime, any other value plays cloud
     * media, and 2 also selects the short record length.
     */
    @Override
    public void showRecordList(H264_DVR_FINDINFO initialStartTime, int canShowCloud, int loopIndex) {
        // The error count and both type fields are reset before the new player exists, so earlier
        // failures are not counted against this session.
        playbackErrorCount = 0;
        playbackType = canShowCloud;
        selectedPlaybackType = canShowCloud;
        animator.setListener(this);
        // The old player is stopped, closed and its views removed before the new one attaches to
        // the same layoutPlayback container; otherwise two video surfaces would share it.
        if (currentPlayer != null) {
            currentPlayer.stopPlay();
            currentPlayer.closeVideo();
            layoutPlayback.removeAllViews();
        }
        if (playbackType == 0) {
            // A device playback needs a start time. On null the method returns after the old
            // player is closed, leaving currentPlayer pointing at that closed player with no new
            // listeners attached.
            if (initialStartTime == null) {
                return;
            }
            currentPlayer = new WbsPlayerImpl(MonitorActivity.this, 1, layoutPlayback
                    , initialStartTime, DataCenter.getInstance().getCurrentDevId());

        } else {
            CloudVideoPlayer cloudPlayer = new CloudVideoPlayer(MonitorActivity.this, 1, layoutPlayback,
                    new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getCurrentDevId(), false);
            currentPlayer = cloudPlayer;
            // Type 2 uses the short record length, every other cloud type the normal length; the
            // data callback below branches on this value.
            cloudPlayer.setRecordLength(playbackType == 2
                    ? PlayerRecordConfig.RecordLen.RECORD_LEN_SHORT
                    : PlayerRecordConfig.RecordLen.RECORD_LEN_NORMAL);
        }
        // Audio is only switched on here, never off, so a new player keeps its own default when
        // audioEnabled is false.
        if (audioEnabled) {
            currentPlayer.setAudioEnabled(true);
        }
        currentPlayer.setFrameListener(new FrameListener() {
            @Override
            public void onTimeChanged(String[] dateParts, String[] timeParts) {
                if (getBottomFragment(MonitorActivity.this) != null) {
                    if (isNbActive(MonitorActivity.this)) {
                        getBottomFragment(MonitorActivity.this).setPlaybackFilter(dateParts, timeParts, getPendingStreamType(MonitorActivity.this));
                    }
                    H264_DVR_FILE_DATA selectedFileData = getBottomFragment(MonitorActivity.this).getSelectedFileData(getMediaPresenter(MonitorActivity.this));
                    if (selectedFileData != null) {
                        // The stored value is the millisecond conversion of hour, minute and the
                        // first two characters of the seconds field, narrowed to int; timeParts
                        // must hold at least three entries and the seconds entry at least two
                        // characters.
                        setPendingWindowCount(MonitorActivity.this, (int) DateFormatUtils.toMillis(timeParts[0], timeParts[1], timeParts[2].substring(0, 2)));
                        long startTime = selectedFileData.getLongStartTime();
                        long endTime = selectedFileData.getLongEndTime24Hours();
                        // The progress percentage is computed only when the file has a positive
                        // span, which also rules out division by zero.
                        if ((endTime) > startTime) {
                            // Position within the file as 0 to 100. For a start of 1000, an end of
                            // 2000 and a current value of 1500, progress is (500 * 100) / 1000 =
                            // 50.
                            int progress = (int) (((getPendingWindowCount(MonitorActivity.this)) - startTime) * 100 / (endTime - startTime));
                            if (!isPlaybackMode(MonitorActivity.this)) {
                                // When the current value is exactly one unit before the end, the
                                // bar is forced to 100 so integer truncation does not leave it at
                                // 99.
                                if (endTime - getPendingWindowCount(MonitorActivity.this) == 1) {
                                    getBubbleSeekBar(MonitorActivity.this).setProgress(100);
                                } else {
                                    getBubbleSeekBar(MonitorActivity.this).setProgress(progress);
                                }
                            }
                        }
                    }
                }
            }
        });
        currentPlayer.setStatusListener(MonitorActivity.this);
        currentPlayer.setSimpleGestureListener(new VideoWndCtrl.GestureListener() {
            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                if (getPlayerManager(MonitorActivity.this).isShowing()) {
                    getPlayerManager(MonitorActivity.this).hideAll();
                } else {
                    getPlayerManager(MonitorActivity.this).showAll();
                    if (getLockView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getLockView(MonitorActivity.this).setVisibility(View.GONE);
                        getBtnVoice(MonitorActivity.this).setBtnValue(0);
                    }
                }
                getFishEyeView(MonitorActivity.this).onVideoTapped();
                return false;
            }

            @Override
            public boolean onFling(View xx, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onTouchDown(View v, MotionEvent e) {
                refreshPreview(MonitorActivity.this);
                // On a two-lens device each touch toggles: a split view goes back to screen 0,
                // otherwise the touched half picks the lens, with the left half or exact centre
                // giving 1 and the right half giving 2.
                if (isTalkEnabled(MonitorActivity.this) && isTwoLensDevice(MonitorActivity.this)) {
                    if (getMediaPresenter(MonitorActivity.this).getTwoLensesScreen() != 0) {
                        getMediaPresenter(MonitorActivity.this).setTwoLensesScreen(0);
                    } else {
                        if (e.getX() <= v.getWidth() / 2) {
                            getMediaPresenter(MonitorActivity.this).setTwoLensesScreen(1);
                        } else {
                            getMediaPresenter(MonitorActivity.this).setTwoLensesScreen(2);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchUp(View v, MotionEvent e) {
            }

            @Override
            public boolean onLongPress(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isAudioEnabled(MonitorActivity.this) && isZoomSupported(MonitorActivity.this)
                        && ((getSeekBarFocus(MonitorActivity.this).getVisibility() == View.VISIBLE)
                        || (getFocusSeekBar(MonitorActivity.this).getVisibility() == View.VISIBLE))) {
                    // Both focus bars are given the same step count: the zoom above 1.0 divided by
                    // the size of one small step. For example, a zoom of 1.5 with 10 small steps
                    // gives progress 5.
                    getSeekBarFocus(MonitorActivity.this).setProgress((int) ((getMediaPresenter(MonitorActivity.this).getZoomAt(1.0, getMaxWindowCount(MonitorActivity.this)) - 1.0f) / (1.0f / getSeekBarFocus(MonitorActivity.this).getSmallSubCount())));
                    getFocusSeekBar(MonitorActivity.this).setProgress((int) ((getMediaPresenter(MonitorActivity.this).getZoomAt(1.0, getMaxWindowCount(MonitorActivity.this)) - 1.0f) / (1.0f / getFocusSeekBar(MonitorActivity.this).getSmallSubCount())));
                    setLastFocusValue(MonitorActivity.this, getSeekBarFocus(MonitorActivity.this).getProgress());
                    // This turns the progress back into a zoom, step * (1 / steps) + 1, so
                    // progress 5 with 10 steps stores 1.5.
                    setLastZoomValue(MonitorActivity.this, getSeekBarFocus(MonitorActivity.this).getProgress() * (1.0f / getSeekBarFocus(MonitorActivity.this).getSmallSubCount()) + 1);
                }
                return false;
            }

            @Override
            public boolean onShowPress(View v, MotionEvent e) {
                return false;
            }
        });
        currentPlayer.setDataCallback(new ChannelInfoListener() {
            @Override
            public void onSdkMessage(MsgContent content) {
                showControls(MonitorActivity.this);
                getPlayerManager(MonitorActivity.this).setEnabled(true);
                // The task report only fires for normal-length playback. Short-length playback
                // instead clears the alarm message list, and only when the page index is 2.
                if (getMediaPresenter(MonitorActivity.this).getRecordLength() == PlayerRecordConfig.RecordLen.RECORD_LEN_NORMAL) {
                    if (CoinWebFragment.taskMap.containsKey(TaskEnum.playBackCloudVideo)) {
                        reportCloudPlaybackTask();
                    }
                } else {
                    if (getPageIndex(MonitorActivity.this) == 2) {
                        getBottomFragment(MonitorActivity.this).clearAlarmMsgItems();
                    }
                }
            }
        });
        currentPlayer.setSeekListener(new SeekListener() {
            @Override
            public void onPlayCompleted() {
                getBubbleSeekBar(MonitorActivity.this).setProgress(100);

                // The first completion records a timestamp and goes on. Further completions within
                // 60 seconds of it return early, and the next one after that clears the timestamp,
                // so the restart path below runs at most once per minute.
                if (getLastTouchTime(MonitorActivity.this) == -1) {
                    setLastTouchTime(MonitorActivity.this, System.currentTimeMillis());
                } else if ((System.currentTimeMillis() - getLastTouchTime(MonitorActivity.this) < 60 * 1000)) {
                    return;
                } else {
                    setLastTouchTime(MonitorActivity.this, -1);
                }
                if (isNbActive(MonitorActivity.this)) {
                    ToastUtils.showMessage(FunSDK.TS("Play_completed_restart"));
                    getMediaPresenter(MonitorActivity.this).closeVideo();
                    getBtnSplit(MonitorActivity.this).setBtnValue(0);
                    getBtnSnapshot(MonitorActivity.this).setBtnValue(0);
                    // The restart is delayed one second after closeVideo so the close can finish
                    // before the window index is reset and playback is started again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setWindowIndex(MonitorActivity.this, 0);
                            getMediaPresenter(MonitorActivity.this).setPlayWindowIndex(
                                    getRetryCount(MonitorActivity.this));
                        }
                    }, 1000L);
                } else {
                    updatePlayState(MonitorActivity.this);
                }
            }
        });
        currentPlayer.setEventListener(MonitorActivity.this);
        currentPlayer.setChannelNo(loopIndex);
        // The play window index is not applied for type 2 playback.
        if (playbackType != 2) {
            currentPlayer.setPlayWindowIndex(windowIndex);
        }
        autoPlay = true;
        currentPlayer.setFrameDispatcher(new AlarmStateListener() {
            @Override
            public void onFishEyeFrameReceived(FishEyeFrameHandler fishEyeFrameHandler, SDK_FishEyeFrame fishEyeFrame) {
                if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    // The frame is handed to the main looper because handleFishEyeFrame changes
                    // view visibility. Only software fisheye frames are handled; any other frame
                    // type is ignored.
                    new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(fishEyeFrame));
                }
            }

            private void handleFishEyeFrame(SDK_FishEyeFrame fishEyeFrame) {
                SDK_FishEyeFrameSW sdk_fishEyeFrameSW = (SDK_FishEyeFrameSW) fishEyeFrame;
                // Lens type 8 takes the 180 path, which refreshes the device list once, the first
                // time it is shown. Every other lens type hides both focus bars and shows the
                // controls.
                boolean is180 = sdk_fishEyeFrameSW.st_1_lensType == 8;
                if (is180) {
                    if (isFirstShow(MonitorActivity.this)) {
                        setFirstShow(MonitorActivity.this, false);
                        refreshDeviceList(MonitorActivity.this);
                    }
                } else {
                    getSeekBarFocus(MonitorActivity.this).setVisibility(View.GONE);
                    getFocusSeekBar(MonitorActivity.this).setVisibility(View.GONE);
                    showControls(MonitorActivity.this);
                }
            }
        });
        bubbleSeekBar.setOnSeekBarChangeListener(MonitorActivity.this);
    }

    /**
     * Marks the channel for status as not selected in deviceFragment and sets the signal icon from
     * its channel index. It returns true only when that index lies strictly between 0 and
     * signalIcons.length, and returns false when deviceFragment is null.
     */
    public final boolean selectWindowSource(String status, VideoPlayFragment fragment) {
        boolean needHighlight = false;
        if (deviceFragment != null) {
            deviceFragment.setChannelSelected(status, false);
            int nVoiceState = deviceFragment.getChannelIndex(status);
            setSignalIcon(nVoiceState, fragment);
            needHighlight = nVoiceState > 0 && nVoiceState < signalIcons.length;
        }
        return needHighlight;
    }
}
