/*
 * Drives one video window of the monitor page on top of BasePlayer: it opens a device stream
 * through FunSDK, reacts to FunSDK result messages, and tracks per-window sound, stream and
 * fisheye-correction state. Playback normally starts in resetExitPrompt, which either reuses a
 * handle passed to the constructor (through startPlayback) or opens a new real-play handle. The
 * SDK then reports back through OnFunSDKResult, which records the link type, reads the video size
 * and applies fisheye parameters. Failures lead to onRetryClicked, which reopens the stream after
 * a 500 ms delay, and a decoder error first rebuilds the window through messageHandler. A separate
 * PlayerHelper, made by createPlayer, handles mute, pause, seek and live stop, while sound flags
 * on the current play info are read and written under the wndCtrl lock.
 */
package videoplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.main.SystemInfoHolder;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.PreloadReview;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.MyDirection;

import app.brivezo.PlayerHelper;

import ability.AbilityChecker;
import log.AppLog;

import app.util.FishEyeFrameCache;
import app.util.LogUtils2;

import base.BaseComponent;

import fisheye.BasePlayer;
import fisheye.PlayerStateEvent;

import org.greenrobot.eventbus.EventBus;

import common.AppUtils;
import common.PreferenceStore;

import convert.ByteConverter;

import events.EventCenter;

import fisheye.FishEyeFrameHandler;
import render.FishEyeParams;

import listener.OnAlarmListener;
import listener.OnPlaybackListener;
import playlistener.PlaybackAttachment;
import extra.ExtraController;

public class VideoPlayFragment extends BasePlayer<FishEyeFrameHandler> {
    /**
     * Counts fisheye-parameter re-applies on message 5508. It is reset to 0 on each 5501, and 5508
     * only re-applies while it is below 1, so that happens at most once per 5501.
     */
    public int fecRetryCount;
    /**
     * Video width and height that the 5517 path reads from attribute 10008. Used for fisheye
     * parameters and isHighResolution.
     */
    public ATTR_WITH_HEITH videoSize;
    // 是否需要切换码流
    public Boolean needSwitchStream = false;
    public MyDirection ptzDirection;
    public BaseComponent lightBulb;
    public boolean forceRefresh = false;
    /**
     * Play handle created elsewhere and handed in by the third constructor. startPlayback takes it
     * once and zeroes it; 0 means none is pending, so resetExitPrompt opens a new stream instead.
     */
    public int pendingPlayHandle = 0;
    // 最后一个码流
    public int lastStreamType = -1;
    /**
     * True when the last successful 5501 reported link type 5 or 2. It is reset to false at the
     * start of every 5501.
     */
    public boolean relayed;
    public int windowIndex = 1;
    /**
     * Separate player used for volume, pause, seek and live control. It is null until createPlayer
     * runs, and every call on it is guarded by a null check.
     */
    public PlayerHelper player;

    /**
     * Registers this object with FunSDK to get the user id later passed to MediaRealPlay, and
     * plays the device currently selected in DataCenter. PTZ control starts disabled.
     */
    public VideoPlayFragment(Context context, int windowId, ViewGroup parent) {
        super(context, windowId, parent);
        this.windowIndex = windowId;
        bindDevice(new NamedChannelInfo());
        playerInfo.userId = FunSDK.RegUser(this);
        playerInfo.devId = com.mobile.main.DataCenter.getInstance().getCurrentDevId();
        this.videoSize = new ATTR_WITH_HEITH();
        this.ptzDirection = new MyDirection(this.context, playerInfo);
        ptzDirection.setDisablePTZ(true);
    }

    /**
     * Plays device sn from source src. When DataCenter knows the device, its stored name becomes
     * the channel name that 5508 shows. The cast assumes playerInfo holds a NamedChannelInfo.
     */
    public VideoPlayFragment(Context ctxInstance, int windowId, String sn, int src, int vid) {
        super(ctxInstance, windowId);
        this.windowIndex = windowId;
        bindDevice(new NamedChannelInfo());
        playerInfo.userId = FunSDK.RegUser(this);
        playerInfo.devId = (sn);
        playerInfo.source = (src);
        this.ptzDirection = new MyDirection(this.context, playerInfo);
        ptzDirection.setDisablePTZ(true);
        this.videoSize = new ATTR_WITH_HEITH();
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(sn);
        if (deviceInfo != null) {
            ((NamedChannelInfo) this.playerInfo).channelName = ByteConverter.bytesToString(deviceInfo.st_1_Devname);
        }
    }

    // 传入已创建的播放句柄，开始播放时直接复用
    public VideoPlayFragment(Context ctx, int windowId, String sn, int src, int vid, int handle) {
        // All setup is delegated first, then the handle is stored so the first resetExitPrompt
        // passes it to startPlayback instead of calling MediaRealPlay.
        this(ctx, windowId, sn, src, vid);
        pendingPlayHandle = handle;
    }

    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Clears the sound flag and sets volume 0 on the current window's SDK handle. The wndCtrl lock
     * is the same one isSoundOn, unmuteSound and setSoundEnabled take, so reads and writes of the
     * flag do not interleave.
     */
    public void muteSound() {
        synchronized (wndCtrl) {
            FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
            if (info != null) {
                info.soundOn = false;
                FunSDK.MediaSetSound(info.playHandle, 0, 0);
            }
        }
    }

    /**
     * Builds the PlayerHelper for window 0's device. If window 0 has no play info, the player
     * stays null and the later player calls do nothing.
     */
    public void createPlayer(PlayerHelper.Listener cb) {
        FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrl.getPlayInfo(0);
        if (info == null) {
            return;
        }
        player = new PlayerHelper(info.devId, cb);
    }

    /**
     * Dispatches FunSDK results by message code. Code 5501 calls super itself and returns 0, while
     * every other code, handled here or not, reaches the single super call at the end.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        FishEyeFrameHandler info;
        switch (msg.what) {
            case 5501: {
                // A new 5501 starts a fresh link, so the relay flag and the fisheye retry count
                // are reset before anything reads them.
                relayed = false;
                fecRetryCount = 0;
                super.OnFunSDKResult(msg, msgContent);
                if (msg.arg1 < 0) {     //登录失败
                    // On failure the stream is stopped, errors that isConnectionError accepts
                    // schedule the delayed retry, and a MonitorActivity host receives the error
                    // code.
                    stopPlay();
                    if (isConnectionError(msg.arg1)) {
                        onRetryClicked();
                    }
                    if (context != null && context instanceof MonitorActivity) {
                        ((MonitorActivity) context).reportErrorCode(msg.arg1);
                    }
                } else {
                    info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
                    if (info != null) {
                        // Stores the link type arg3 for this device in DataCenter.
                        DataCenter.getInstance().setDeviceStateValue(info.devId, msgContent.arg3);
                    }
                    // Picks the corner hint by link type. For example, arg3 5 shows the
                    // RPS_Video_Hint text and marks the link relayed; arg3 2 keeps the default
                    // Video_Hint text but is also relayed; unlisted values keep the default text.
                    String streamTips = FunSDK.TS("Video_Hint");
                    if (msgContent.arg3 == 3) {
                        streamTips = FunSDK.TS("DSS_Video_Hint");
                    } else if (msgContent.arg3 == 5) {
                        streamTips = FunSDK.TS("RPS_Video_Hint");
                        relayed = true;
                    } else if (msgContent.arg3 == 6) {
                        streamTips = FunSDK.TS("RTS_P2P_Video_Hint");
                    } else if (msgContent.arg3 == 7) {
                        streamTips = FunSDK.TS("RTS_Proxy_Video_Hint");
                    } else if (msgContent.arg3 == 2) {
                        relayed = true;
                    }
                    lastStreamType = msgContent.arg3;
                    // 显示转发模式
                    wndCtrl.setChnBottomLeftTips(0, streamTips);

                    // In dual-lens mode the state listener is told that the stream is ready.
                    if (dualLensEnabled && stateListener != null) {
                        stateListener.onStreamReady();
                    }
                }
                return 0;
            }
            case 5508:
                // 媒体开启的时候
                if (msg.arg1 == -11301
                        || msg.arg1 == -11318) {
                    // Only these two error codes stop playback here. Any other result, including
                    // other negative ones, goes on to the name and fisheye steps.
                    stopPlay();
                } else {
                    info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
                    if (info != null) {
                        // The frame cache key is devId with the channel number appended, e.g.
                        // "abc" and 1 give "abc1". A cached frame means the window also shows the
                        // stored channel name.
                        SDK_FishEyeFrame colseFrame = FishEyeFrameCache.getInstance().getFrame(info.devId + info.channel);
                        if (colseFrame != null) {
                            wndCtrl.setChnName(0, ((NamedChannelInfo) info).channelName);
                        }
                        if (attachment != null) {
                            attachment.onStartResult(msg, msgContent);
                        }
                        // Portrait video (aspectRatio below 1) on soft shape 24 or 22 gets its
                        // fisheye parameters applied once more. Shape 24 halves the size: a
                        // 1080x1920 video passes 540, 960, 540, 1080, 960. Shape 22 passes 1080,
                        // 1920, 1080, 1080, 1920.
                        int softShape = wndCtrl.getVRSoftShapeType();
                        if (info.aspectRatio < 1 && (softShape == 24 || softShape == 22)) {
                            if (fecRetryCount < 1) {
                                fecRetryCount++;
                                boolean splitScreen = softShape == 24;
                                wndCtrl.setFecParam(splitScreen ? videoSize.st_0_width / 2 : videoSize.st_0_width, splitScreen ? videoSize.st_1_height / 2 : videoSize
                                        .st_1_height, splitScreen ? videoSize.st_0_width / 2 : videoSize.st_0_width, videoSize.st_0_width, splitScreen ? videoSize.st_1_height / 2 : videoSize.st_1_height);
                            }
                        }
                    }
                }
                break;
            case 5524:
                // Raw data for 5524 goes to EventCenter only while it is active, and also to the
                // attachment when that is a PlaybackAttachment.
                if (EventCenter.getInstance().isActive()) {
                    EventCenter.getInstance().onData(msg.arg2, msgContent.arg3, msgContent.pData);
                }
                if (attachment != null && attachment instanceof PlaybackAttachment) {
                    ((PlaybackAttachment) attachment).onDataCallback(msg.arg2, msgContent.arg3, msgContent.pData);
                }
                break;
            case 5517: {    // 播放成功
                // The hosting activity is told that playback succeeded, if it is one of the two
                // monitor pages.
                if (context != null && context instanceof MonitorActivity) {
                    ((MonitorActivity) context).reportPlaySuccess();
                } else if (context != null && context instanceof WbsMonitorActivity) {
                    ((WbsMonitorActivity) context).reportPlaySuccess();
                }

                info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
                // Size and thumbnail work runs outside dual-lens mode, or in dual-lens mode only
                // when viewport has at most one entry.
                if (info != null && (!dualLensEnabled || viewport.length <= 1)) {
                    // Saves a thumbnail of the sending handle to cachePath/devId_channel.jpg; for
                    // example, devId abc on channel 0 gives abc_0.jpg.
                    FunSDK.MediaGetThumbnail(msgContent.sender, MyApplication.cachePath + "/" + info.devId + "_" + info.channel + ".jpg", -1);
                    // Reads 8 bytes of attribute 10008 from the play handle and unpacks them into
                    // videoSize's width and height.
                    byte[] screenSzInArgb = new byte[8];
                    FunSDK.GetAttr(info.playHandle, 10008, screenSzInArgb);
                    ByteConverter.bytesToStruct(videoSize, (screenSzInArgb));
                    // The aspect ratio is recomputed only when this device and channel are stored
                    // as fisheye, or when the frame is taller than wide; e.g. 1080x1920 gives
                    // 0.5625. Otherwise aspectRatio keeps its earlier value.
                    if ((PreferenceStore.getInstance(context).getBoolean("is_fish" + info.devId + info.channel,
                            false)) || (videoSize.st_0_width < videoSize.st_1_height)) {
                        info.aspectRatio = (float) videoSize.st_0_width / (float) videoSize.st_1_height;
                        // A portrait ratio outside shape 24 marks the device as portrait video in
                        // preferences.
                        if (info.aspectRatio < 1 && wndCtrl.getVRSoftShapeType() != 24) {
                            PreferenceStore.getInstance(context).putBoolean("is_portrait_video" + info.devId, true);
                        }
                    }
                    info.videoWidth = videoSize.st_0_width;
                    info.videoHeight = videoSize.st_1_height;
                    int chnType = wndCtrl.getVRSoftShapeType();
                    // The condition reduces to shape 22, or shape 24 with a portrait ratio.
                    // Because it runs after the step above, the portrait flag ends false on shape
                    // 22. Parameters are halved for shape 24, the same way as in 5508.
                    if ((info.aspectRatio < 1 && (chnType == 24 || chnType == 22)) || (chnType == 22)) {
                        PreferenceStore.getInstance(context).putBoolean("is_portrait_video" + info.devId, false);
                        boolean splitScreen = chnType == 24;
                        wndCtrl.setFecParam(splitScreen ? videoSize.st_0_width / 2
                                        : videoSize.st_0_width,
                                splitScreen ? videoSize.st_1_height / 2
                                        : videoSize.st_1_height, splitScreen ? videoSize.st_0_width / 2
                                        : videoSize.st_0_width,
                                videoSize.st_0_width, splitScreen ? videoSize.st_1_height / 2
                                        : videoSize.st_1_height);
                    }
                }
                break;
            }

            case 5518:      // 取视频数据超时
                // A data timeout stops playback. With a context, it also shows a dialog whose
                // confirm button starts the delayed retry.
                stopPlay();
                if (context != null) {
                    CommonDialogs.showConfirmDismissDialog
                            (context, FunSDK.TS
                                            ("TR_Get_Video_Data_Timeout"), (v) -> {
                                        onRetryClicked();
                                    },
                                    null);
                }
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    /**
     * Releases and then stops the PlayerHelper. The field keeps the object, so later calls still
     * reach it.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player.stop();
        }
    }

    /**
     * Acts only when a PlayerHelper exists. It sets the sound flag on the current play info and
     * sets the player's volume to 100 or 0.
     */
    public void setPlayerVolume(boolean enable) {
        synchronized (wndCtrl) {
            if (player != null) {
                FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
                if (info != null) {
                    info.soundOn = enable;
                }
                player.setVolume(enable ? 100 : 0);
            }
        }
    }

    public void setPlayerPaused(boolean pause) {
        if (player != null) {
            player.setPaused(pause);
        }
    }

    public BaseComponent getLightBulb() {
        return this.lightBulb;
    }

    public FishEyeFrameHandler getDeviceInfo() {
        return this.playerInfo;
    }

    public MyDirection getPtzDirection() {
        return this.ptzDirection;
    }

    public int getLastStreamType() {
        return this.lastStreamType;
    }

    public int getPlayHandle2() {
        return this.playerInfo.playHandle;
    }

    public boolean isRelayed() {
        return this.relayed;
    }

    public boolean isForceRefresh() {
        return this.forceRefresh;
    }

    /**
     * True above 2073600 pixels: 2560x1440 is 3686400, so true; 1280x720 is 921600, so false.
     */
    public boolean isHighResolution() {
        ATTR_WITH_HEITH videoSz = this.videoSize;
        return videoSz != null && videoSz.st_0_width * videoSz.st_1_height > 2073600;
    }

    public void unmuteSound() {
        synchronized (wndCtrl) {
            FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
            if (info != null) {
                info.soundOn = true;
                FunSDK.MediaSetSound(info.playHandle, 100, 0);
            }
        }
    }

    /**
     * Passes the play info to renderFrame when a window controller exists; otherwise it returns
     * false without binding.
     */
    public boolean bindDevice(FishEyeParams devInfo) {
        if (wndCtrl != null) {
            return renderFrame(devInfo);
        }
        return false;
    }

    /**
     * Adopts the pending handle for this window. The handle is read and zeroed first, so a second
     * call cannot reuse it.
     */
    public final void startPlayback(FishEyeFrameHandler info) {
        if (info == null) {
            return;
        }

        synchronized (info) {
            info.playHandle = pendingPlayHandle;
            pendingPlayHandle = 0;
            System.out.println("info.lPlayHandle:" + info.playHandle);
            // Attaches the handle to window 0's view. The stream type is reset to 0 in either
            // case.
            int result = FunSDK.MediaSetPlayView(info.playHandle, wndCtrl.getPlayView(0), 0);
            info.streamType = 0;
            AppLog.log(info.devId + "_PlayResult_" + result);
            // If attaching fails, that handle is stopped, a new real-play stream of type 0 is
            // opened in its place, and the setup below is skipped.
            if (result < 0) {
                FunSDK.MediaStop(info.playHandle);
                info.playHandle = FunSDK.MediaRealPlay(info.userId,
                        info.devId, info.channel, info.streamType,
                        wndCtrl.getPlayView(0), 0);
            } else {
                // 注册用户ID到PLAYER
                FunSDK.SetIntAttr(info.playHandle,
                        10020, info.userId);
                // Same values that resetExitPrompt sets on a fresh handle: attribute 10015 to 1
                // and 10012 to 100.
                FunSDK.SetIntAttr(info.playHandle,
                        10015, 1);
                FunSDK.SetIntAttr(info.playHandle,
                        10012, 100);
                FunSDK.GetIntAttr(info.playHandle,
                        10021);
                info.playState = 0;

                // When AbilityChecker reports an end state above 0, a 5517 message with this
                // handle as sender is fed straight into OnFunSDKResult. That runs the success
                // steps (thumbnail, video size, fisheye parameters) without waiting for the SDK.
                int endState = AbilityChecker.getEndState(context,
                        info.devId);
                AppLog.log(info.devId + "_EndState_"
                        + endState);
                if (endState > 0) {
                    Message m = Message.obtain();
                    m.what = 5517;
                    MsgContent msgC = new MsgContent();
                    msgC.sender = info.playHandle;
                    OnFunSDKResult(m, msgC);
                }
                // A preload frame string has the form type___payload; "1___X" gives stream type 1
                // and payload X. Fewer than two parts returns without rendering, and a type that
                // won't parse falls back to 0.
                String preloadFrame = AbilityChecker.getPreloadFrame(context,
                        info.devId);
                if (!TextUtils.isEmpty(preloadFrame)) {
                    String[] param = preloadFrame.split("___");
                    if (param.length < 2) {
                        return;
                    }
                    int streamType = 0;
                    try {
                        streamType = Integer.parseInt(param[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onFrameData(PreloadReview
                            .getFishFrame(param[1]), streamType);
                }
            }
        }
    }

    public void setChannel(int channel) {
        this.playerInfo.channel = channel;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * The alarm listener becomes the attachment, which receives 5508 start results and, if it is a
     * PlaybackAttachment, 5524 data.
     */
    public void setVideoListener(OnAlarmListener listener) {
        attachment = listener;
    }

    public void setPtzListener(OnPlaybackListener cb) {
        if (ptzDirection != null) {
            ptzDirection.setPtzControlListener(cb);
        }
    }

    /**
     * Reads the current play info's flag under the same lock as the mute methods. It returns false
     * when the window has no play info.
     */
    @Override
    public boolean isSoundOn() {
        synchronized (wndCtrl) {
            FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
            if (info != null) {
                return info.soundOn;
            }
        }
        return false;
    }

    /**
     * Changes only the flag; unlike muteSound and unmuteSound, it does not touch the SDK volume.
     */
    public void setSoundEnabled(boolean enabled) {
        synchronized (wndCtrl) {
            FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrl.getCurPlayInfo();
            if (info != null) {
                info.soundOn = enabled;
            }
        }
    }

    /**
     * comp must not be null because its class name is logged. Only the first component is kept,
     * and later calls are ignored until closeVideo clears the field.
     */
    public void setLightBulb(BaseComponent comp) {
        LogUtils2.logInfo("dev------灯泡 ：", comp.getClass().getSimpleName());
        if (this.lightBulb == null) {
            this.lightBulb = comp;
        }
    }

    /**
     * With play info and canOperate true, a window with no handle starts playback through
     * resetExitPrompt, and a window with a handle gets the base click handling. Otherwise the
     * window state is set to 20.
     */
    @Override
    public void onWndClick(View v, int chnIndex) {
        FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrl
                .getPlayInfo(chnIndex);
        if (info != null && canOperate()) {
            if (info.playHandle == 0) {

                resetExitPrompt();
            } else {
                super.onWndClick(v, chnIndex);
            }
        } else {
            updateState(20);
        }
    }

    public void setStreamType(int type) {
        if (playerInfo == null) {
            return;
        }

        // A stream open on the other type is stopped, so that it opens again on the new one.
        if (playerInfo.streamType != type) {
            stopPlay();
        }
        playerInfo.streamType = type;
        // resetExitPrompt opens a stream only while playHandle is 0, so the new type takes effect
        // on the next open.
        resetExitPrompt();
    }

    /**
     * Mutes or unmutes both paths: the current window's SDK handle and, when present, the
     * PlayerHelper.
     */
    public void setPlayerMute(boolean mute) {
        if (mute) {
            this.muteSound();
        } else {
            this.unmuteSound();
        }
        if (player != null) {
            player.setMute(mute);
        }
    }

    @Override
    public boolean togglePause() {
        // EventCenter is stopped before the base toggle runs.
        EventCenter.getInstance().stop();
        return super.togglePause();
    }

    public void pauseLive() {
        // Marks the window for a forced refresh and mutes it before the helper pauses its live
        // view. seekPlayback and stopLive follow the same steps.
        setForceRefresh(true);
        this.muteSound();
        if (player != null) {
            player.pauseLive();
        }
    }

    public void seekPlayback(int time) {
        setForceRefresh(true);
        this.muteSound();
        if (player != null) {
            player.seekPlayback(time);
        }
    }

    @Override
    public void setWindowSize(int width, int height) {
        // PTZ state is reset before the base class resizes the window.
        if (ptzDirection != null) {
            ptzDirection.reset();
        }
        super.setWindowSize(width, height);
    }

    @Override
    public void attachToGroup(ViewGroup group) {
        super.attachToGroup(group);
    }

    @Override
    public void resetExitPrompt() {
        // 最大同时预览的数量
        if (this.playerInfo == null) {
            return;
        }

        // If the current device state has index 1 and a Status array, Status[0] caps the number of
        // open windows. For example, with a cap of 4 and 4 windows already open, window 0 is set
        // to state 6 and nothing opens. A cap of 0 or less means no limit.
        SystemInfoHolder currentDeviceState = DataCenter.getInstance().getCurrentDeviceState();
        if (currentDeviceState != null
                && currentDeviceState.index == 1
                && currentDeviceState.systemInfo != null
                && currentDeviceState.systemInfo.Status != null) {
            int num = currentDeviceState.systemInfo.Status[0];
            if (num > 0 && wndCtrl.getOpenWndList().size() >= num) {
                wndCtrl.setState(0, 6);
                return;
            }
        }

        // The rest runs under the play info lock, and only when no handle is open and a device id
        // is known.
        synchronized (this.playerInfo) {
            if (this.playerInfo.playHandle == 0) {
                if (this.playerInfo.devId == null) {
                    return;
                }

                SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(this.playerInfo.devId + this.playerInfo.channel);

                // A cached frame for devId plus channel is drawn first when the window uses direct
                // frames.
                if (frame != null && this.isUsingDirectFrames()) {
                    this.renderFrameSafe(frame);
                }

                // A handle from the third constructor is reused; otherwise a new stream is opened.
                if (this.pendingPlayHandle != 0) {
                    startPlayback(this.playerInfo);
                } else {
                    SDBDeviceInfo deviceInfo = null;
                    int chnnelTmpPlayer = this.playerInfo.channel;
                    if (this.dualLensEnabled) {
                        deviceInfo = DataCenter.getInstance().getDeviceByMac(this.playerInfo.devId);
                    }

                    // Channel choice in dual-lens mode: dualLensValue when it is 0 or more, else
                    // the device's usable channel count, else the stored channel. For example,
                    // dualLensValue -1 and a device with 2 usable channels give channel 2. Outside
                    // dual-lens mode the stored channel is used.
                    int channel = chnnelTmpPlayer;
                    if (this.dualLensEnabled) {
                        if (dualLensValue >= 0) {
                            channel = dualLensValue;
                        } else if (deviceInfo != null && deviceInfo.getChannel() != null) {
                            channel = deviceInfo.getChannel().getCanUsedChannelSize();
                        }
                    }

                    this.playerInfo.playHandle = FunSDK.MediaRealPlay(this.playerInfo.userId, this.playerInfo.devId, channel,
                            this.playerInfo.streamType, this.wndCtrl.getPlayView(0), 0);
                    FunSDK.SetIntAttr(this.playerInfo.playHandle, 10015, 1);
                    FunSDK.SetIntAttr(this.playerInfo.playHandle, 10012, 100);
                    // With scaleLocked set, attribute 10014 is set to the user id, as the retry
                    // path also does.
                    if (this.scaleLocked) {
                        FunSDK.SetIntAttr(this.playerInfo.playHandle, 10014, this.playerInfo.userId);
                    }

                    this.playerInfo.playState = 0;
                }

                // The base step runs only when this call found no handle, after the new or reused
                // handle is in place.
                super.resetExitPrompt();
            }
        }
    }

    public void stopLive() {
        setForceRefresh(true);
        this.muteSound();
        if (player != null) {
            player.stopLive();
        }
    }

    public void releaseResources(boolean player) {
        // The parameter shadows the field: the helper is released only when it exists and the flag
        // is true. Afterwards the base stopPlay is called directly, bypassing this class's
        // stopPlay, which would always release the helper.
        if (this.player != null && player) {
            releasePlayer();
        }
        EventCenter.getInstance().stop();
        super.stopPlay();
    }

    //    重试
    @Override
    public void onRetryClicked() {
        // Reopens the stream 500 ms later on a Handler bound to the calling thread's looper. It
        // gives up if the context is no longer valid or window 0 has no play info.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isContextValid(contextOfDelayed(VideoPlayFragment.this))) {
                    return;
                }
                FishEyeFrameHandler info = (FishEyeFrameHandler) wndCtrlOfDelayed(VideoPlayFragment.this)
                        .getPlayInfo(0);
                if (info == null) {
                    return;
                }

                // A pending stream switch makes this retry use stream type 1 and is then cleared,
                // so it applies only once.
                if (getNeedSwitchStream(VideoPlayFragment.this)) {
                    info.streamType = 1;
                    setNeedSwitchStream(VideoPlayFragment.this, false);
                }
                SDBDeviceInfo deviceInfo = null;
                if (isLivePlaying(VideoPlayFragment.this)) {
                    deviceInfo = DataCenter.getInstance().getDeviceByMac(info.devId);
                }
                // Same channel rule as resetExitPrompt: dualLensValue when it is 0 or more, else
                // the device's usable channel count, else the stored channel.
                int channelTmp = info.channel;
                if (isLivePlayingAgain(VideoPlayFragment.this)) {
                    if (getChannelOverride(VideoPlayFragment.this) >= 0) {
                        channelTmp = getChannelOverrideAgain(VideoPlayFragment.this);
                    } else if (deviceInfo != null && deviceInfo.getChannel() != null) {
                        channelTmp = deviceInfo.getChannel().getCanUsedChannelSize();
                    }
                }
                // Each caller in this class calls stopPlay before scheduling the retry, and the
                // new handle is stored over the old one.
                info.playHandle = FunSDK.MediaRealPlay(info.userId, info.devId,
                        channelTmp, info.streamType,
                        wndCtrlOfRetry(VideoPlayFragment.this).getPlayView(0), 0);
                FunSDK.SetIntAttr(info.playHandle, 10012, 100);
                if (isHighQualityStream(VideoPlayFragment.this)) {
                    FunSDK.SetIntAttr(info.playHandle, 10014, info.userId);
                }
                info.playState = 0;
                // The base retry runs last, once the new handle is stored.
                VideoPlayFragment.super.onRetryClicked();
            }
        }, 500);

    }

    //    停止播放
    @Override
    public void stopPlay() {
        // Releases the helper and stops EventCenter before the base stop. The 5501 failure, 5508
        // error and 5518 timeout paths and the soft-decode switch all come through here.
        releasePlayer();
        EventCenter.getInstance().stop();
        super.stopPlay();
    }

    //   暂停播放
    public void pausePlayer() {
        if (player != null) {
            player.pausePlayer();
        }

    }

    @Override
    public void onIndexChanged(int code) {
        // For codes 5501 and 5508, it tries to start playback and posts a PlayerStateEvent
        // carrying this device's serial and true on the default EventBus.
        if (code == 5501 || code == 5508) {
            resetExitPrompt();
            EventBus.getDefault().post(new PlayerStateEvent(this.getDeviceSn(), true));
        }
    }

    @Override
    public void closeVideo() {
        // A queued soft-decode message is removed first, so it cannot rebuild the window after
        // closing. The light component gets its destroy call and the field is cleared, which lets
        // setLightBulb accept a new one. releaseUser runs last, after the base close.
        messageHandler.removeMessages(0);
        if (player != null) {
            releasePlayer();
        }
        if (lightBulb != null) {
            lightBulb.onActivityDestroyed(null);
            lightBulb = null;
        }
        EventCenter.getInstance().stop();
        super.closeVideo();
        releaseUser();
    }


    @Override
    public void onPlayError(PlayVideoWnd window, int errorCode) {
        // Error -5 queues message 0 carrying the window index from the view's tag, which must be
        // an Integer. messageHandler handles it 500 ms later.
        if (errorCode == -5) {
            // 延时切换到软解码重新播放
            int index = (int) window.getTag();
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = index;
            messageHandler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void onBufferStateChanged(Object info, boolean isBuffering) {
    }

    @Override
    public void onPortraitChanged(Object info, boolean isPortrait) {

    }

    //硬解码失败时提示并切换到软解码重新播放
    public Handler messageHandler = new Handler() {
        // The handler is created with the fragment and bound to the constructing thread's looper.
        // Each message gets the soft-decode switch: a toast, a stop, a rebuild of window msg.arg1
        // by release and recreate, then the delayed retry, so the stream reopens about 1 s after
        // the error.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(contextOfHandler(VideoPlayFragment.this), "很抱歉，您的手机不支持硬解码该分辨率视频，为您切换到软解码", Toast.LENGTH_SHORT).show();
            stopPlay();
            wndCtrlOfHandler(VideoPlayFragment.this).releaseWnd(msg.arg1);
            wndCtrlOfHandler(VideoPlayFragment.this).recreateWnd(msg.arg1, VideoPlayFragment.this, 0);
            onRetryClicked();
        }
    };

    /**
     * Static accessors used by the anonymous Runnable and Handler. Each one returns or sets a
     * single field; isLivePlayingAgain and isLivePlaying both read dualLensEnabled, and
     * setNeedSwitchStream returns the new value.
     */
    private static boolean isLivePlayingAgain(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.dualLensEnabled;
    }

    private static int getChannelOverrideAgain(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.dualLensValue;
    }

    private static boolean isLivePlaying(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.dualLensEnabled;
    }

    private static int getChannelOverride(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.dualLensValue;
    }

    private static boolean isHighQualityStream(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.scaleLocked;
    }

    private static Boolean getNeedSwitchStream(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.needSwitchStream;
    }

    private static Boolean setNeedSwitchStream(VideoPlayFragment videoPlayFragment, Boolean need) {
        videoPlayFragment.needSwitchStream = need;
        return videoPlayFragment.needSwitchStream;
    }

    private static VideoWndCtrl wndCtrlOfRetry(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.wndCtrl;
    }

    private static VideoWndCtrl wndCtrlOfDelayed(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.wndCtrl;
    }

    private static VideoWndCtrl wndCtrlOfHandler(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.wndCtrl;
    }

    private static Context contextOfDelayed(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.context;
    }

    private static Context contextOfHandler(VideoPlayFragment videoPlayFragment) {
        return videoPlayFragment.context;
    }

    // What the monitor page reads and sets on each window: talk, lens, picture-in-picture and
    // connection state, kept as plain fields.
    public boolean talking;
    public boolean duplexTalk;
    public int talkMode;
    public int lensMode;
    public int lensIconRes;
    public boolean singleWindow;
    public boolean frameRateEnabled;
    public int connectState;
    public float zoomRatio;
    /**
     * NaN marks the scale as unset, so getPipScale returns NaN until the field is written.
     */
    public float pipScale = Float.NaN;
    public int pipMode;

    /** The window's extra panel: its light's, when the light has one. */
    public ExtraController getExtraController() {
        return lightBulb instanceof ExtraController ? (ExtraController) lightBulb : null;
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isDuplexTalk() {
        return duplexTalk;
    }

    public void setTalkState(boolean talking) {
        this.talking = talking;
    }

    public void setTalkMode(int talkMode) {
        this.talkMode = talkMode;
    }

    public void stopTalk() {
        // Stops the whole PlayerHelper, as stopPlayer does; stopDuplexTalk goes through here.
        if (player != null) {
            player.stop();
        }
    }

    public void stopDuplexTalk(boolean keepTalking) {
        stopTalk();
    }

    public int getLensMode() {
        return lensMode;
    }

    public void setLensMode(int lensMode) {
        this.lensMode = lensMode;
    }

    public int getLensIconRes() {
        return lensIconRes;
    }

    public void setSingleWindow(boolean singleWindow) {
        this.singleWindow = singleWindow;
    }

    public boolean isPlaying() {
        // State 0 counts as playing. setPlayState writes 0 for playing and 4 for not, and every
        // newly opened handle sets playState to 0.
        return getPlayState() == 0;
    }

    public void setTouchEnabled(boolean enabled) {
        // Turns touch handling on the window controller on or off.
        wndCtrl.setEnabled(enabled);
    }

    public void setFrameRateEnabled(boolean frameRateEnabled) {
        this.frameRateEnabled = frameRateEnabled;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public PlayerHelper getPlayer() {
        return player;
    }

    public void setPlayState(boolean playing) {
        updateState(playing ? 0 : 4);
    }

    public float getPipScale() {
        return pipScale;
    }

    public void setPipMode(int pipMode) {
        this.pipMode = pipMode;
    }

    public String getRecordFileName() {
        // Returns the play info's record path, or null when there is no play info.
        return playerInfo != null ? playerInfo.recordPath : null;
    }

    public void setAutoSwitchStream(boolean autoSwitch) {
        // Sets the flag that the next delayed retry reads to open stream type 1.
        needSwitchStream = autoSwitch;
    }

    public int getWindowMode() {
        // Reads the base class mode field, which setWindowMode writes.
        return mode;
    }

    public void setWindowMode(int mode, boolean refresh) {
        this.mode = mode;
    }
}
