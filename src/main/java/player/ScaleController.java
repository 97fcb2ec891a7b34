/*
 * Holds the state of a recording player bound to one device channel and maps the many call names
 * the screens use onto a few BasePlayer operations. The constructors register this object with
 * FunSDK and bind a FishEyeFrameHandler as playerInfo. Later getters and setters read and write
 * playerInfo for device, channel and stream type. Listener setters either keep a listener in a
 * public field, which notifySearchResult, notifySearchFailed and subclasses read, or hand it to a
 * base setter. Subclasses supply playByTime. Stop, pause, sound, recording and window calls
 * forward to base methods, and destroy stops play before calling releaseUser.
 */
package player;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.ui.media.VideoWndCtrl;

import fisheye.BasePlayer;
import fisheye.FishEyeFrameHandler;
import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.PlayStateListener;
import listener.SeekListener;

/**
 * Base of the players that play recordings (from the device's card or from the cloud) in one
 * video window: the device and channel, the play speed and record length, the searches' and the
 * play's listeners, and the window's display mode, size and zoom.
 */
public abstract class ScaleController extends BasePlayer<FishEyeFrameHandler> {

    /**
     * Each of these listeners has two or three setters under different names that write the same
     * field, so whichever setter a screen called last wins.
     */
    public PlayStateListener playStateListener;
    public FrameListener frameListener;
    public SeekListener seekListener;
    public PlaybackView.PlaybackViewListener playbackViewListener;
    public VideoWndCtrl.OnVideoWndTouchListener touchListener;
    /**
     * Only stored and returned here; no code in this class passes it to the player.
     */
    public int playSpeed;
    public int cutTimes;
    /**
     * setRecordLength and setRecordLenType both write this field, and getRecordLength and
     * getRecordType both read it.
     */
    public PlayerRecordConfig.RecordLen recordLength = PlayerRecordConfig.RecordLen.RECORD_LEN_NORMAL;
    public boolean audioEnabled = true;
    public int displayMode;
    public int wndMode;
    public int windowIndex;
    /**
     * Fallback width-to-height ratio (16:9) that getVideoRatio returns while the stream reports no
     * positive aspect ratio; setScaleSize replaces it.
     */
    public float videoScale = 1.7777778f;
    /**
     * Width and height are the last values passed to setVideoSize.
     */
    public int width;
    public int height;
    /**
     * setZoomParams stores all four zoom values together, and getLensZoom hands back zoom whatever
     * arguments it gets.
     */
    public double zoomCenter = 1.0;
    public int zoomSteps;
    public float zoomMax = 1f;
    public float zoom = 1f;

    /**
     * The base is set up first and bindInfo runs after it, so playerInfo exists before any getter
     * here is called; devId may be null and set later with setDevId.
     */
    public ScaleController(Context context, int wndNum, ViewGroup group, String devId) {
        super(context, wndNum, group);
        bindInfo(devId);
    }

    /** A player whose window the owner places itself. */
    public ScaleController(Context context, int wndNum) {
        super(context, wndNum);
        bindInfo(null);
    }

    /**
     * Stores devId as both devId and deviceSn, and puts the user id from registering this object
     * with FunSDK into the handler before bindDevice, so requests built from playerInfo carry it.
     */
    private void bindInfo(String devId) {
        FishEyeFrameHandler info = new FishEyeFrameHandler();
        info.devId = devId;
        info.deviceSn = devId;
        info.userId = com.lib.FunSDK.RegUser(this);
        bindDevice(info);
    }

    // ---- device and channel ----

    public String getDevId() {
        return playerInfo.devId;
    }

    /**
     * Keeps devId and deviceSn equal, as bindInfo does.
     */
    public void setDevId(String devId) {
        playerInfo.devId = devId;
        playerInfo.deviceSn = devId;
    }

    public void setDevice(String devId, int chnId) {
        setDevId(devId);
        setChnId(chnId);
    }

    public int getChnId() {
        return playerInfo.chnId;
    }

    /**
     * Writes both chnId and channel so readers of either field agree.
     */
    public void setChnId(int chnId) {
        playerInfo.chnId = chnId;
        playerInfo.channel = chnId;
    }

    public int getStreamType() {
        return playerInfo.streamType;
    }

    public void setStreamType(int streamType) {
        playerInfo.streamType = streamType;
    }

    // ---- listeners ----

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setOnPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setOnFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setOnSearchListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setOnStreamListener(PlaybackView.PlaybackViewListener listener) {
        playbackViewListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setOnSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setPlaybackViewListener(PlaybackView.PlaybackViewListener listener) {
        playbackViewListener = listener;
    }

    public void setOnPlaybackViewListener(PlaybackView.PlaybackViewListener listener) {
        playbackViewListener = listener;
    }

    /**
     * The live-stream, channel-info, config and fisheye-frame listeners are not kept in fields
     * here; they go straight to base setters.
     */
    public void setLiveStreamListener(LiveStreamListener listener) {
        setStatusListener(listener);
    }

    public void setOnLiveStreamListener(LiveStreamListener listener) {
        setStatusListener(listener);
    }

    public void setChannelInfoListener(ChannelInfoListener listener) {
        setDataCallback(listener);
    }

    public void setOnChannelInfoListener(ChannelInfoListener listener) {
        setDataCallback(listener);
    }

    public void setConfigListener(ConfigListener listener) {
        setEventListener(listener);
    }

    public void setOnConfigListener(ConfigListener listener) {
        setEventListener(listener);
    }

    public void setOnFishEyeFrameListener(AlarmStateListener listener) {
        setFrameDispatcher(listener);
    }

    public void setOnVideoWndTouchListener(VideoWndCtrl.OnVideoWndTouchListener listener) {
        touchListener = listener;
    }

    /** Tells the search listener of a record search's answer. */
    public void notifySearchResult(Object result, boolean success) {
        // Each listener hears the result when it is set, the play-state one first; a null listener
        // is skipped.
        if (playStateListener != null) {
            playStateListener.onRecordSearchResult(result, success);
        }
        if (playbackViewListener != null) {
            playbackViewListener.onSuccess(result, success);
        }
    }

    /**
     * Same two listeners as notifySearchResult, but on failure; the SDK message and content are
     * passed on unchanged.
     */
    public void notifySearchFailed(Message msg, MsgContent msgContent) {
        if (playStateListener != null) {
            playStateListener.onPlayError(msg, msgContent);
        }
        if (playbackViewListener != null) {
            playbackViewListener.onFailed(msg, msgContent);
        }
    }

    // ---- play ----

    /** Plays the recording from start to end, in seconds of the day. */
    public abstract void playByTime(int start, int end, Object extra);

    /**
     * Forwards end as given; WbsPlayerImpl overrides this three-argument form.
     */
    public void seekToTime(int start, int end, Object extra) {
        playByTime(start, end, extra);
    }

    /**
     * Calls playByTime directly rather than the three-argument seekToTime, so an override of that
     * form does not apply here.
     */
    public void seekToTime(int start, int end) {
        playByTime(start, end, null);
    }

    public void stop() {
        stopPlay();
    }

    public void stopAll() {
        stopPlay();
    }

    /**
     * Stops play before releaseUser; release calls this, so both names end the player the same
     * way.
     */
    public void destroy() {
        stopPlay();
        releaseUser();
    }

    public void release() {
        destroy();
    }

    public void pause() {
        pausePlay();
    }

    public void resume() {
        resumePlay();
    }

    public boolean togglePlay() {
        return togglePause();
    }

    public boolean switchPlayPause() {
        return togglePause();
    }

    public void openSound() {
        turnSoundOn();
    }

    public void closeSound() {
        turnSoundOff();
    }

    public void setAudioEnabled(boolean enabled) {
        // The flag records what the caller asked for, and the matching sound call follows.
        audioEnabled = enabled;
        if (enabled) {
            turnSoundOn();
        } else {
            turnSoundOff();
        }
    }

    public void setRecording(boolean recording) {
        setRecordingState(recording);
    }

    public void setRecordState(boolean recording) {
        setRecordingState(recording);
    }

    public String stopRecord() {
        return stopRecording();
    }

    public boolean startRecord(String dir) {
        return startRecording(dir);
    }

    public String capture(String dir) {
        return captureSnapshot(dir);
    }

    public boolean canStopRecord() {
        return isRecording();
    }

    /** Speed: 0 normal, positive faster, negative slower. */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    public void setCutTimes(int times) {
        cutTimes = times;
    }

    public void setRecordLength(PlayerRecordConfig.RecordLen length) {
        recordLength = length;
    }

    public void setRecordLenType(PlayerRecordConfig.RecordLen length) {
        recordLength = length;
    }

    public PlayerRecordConfig.RecordLen getRecordLength() {
        return recordLength;
    }

    public PlayerRecordConfig.RecordLen getRecordType() {
        return recordLength;
    }

    public void setPlayWindowIndex(int index) {
        windowIndex = index;
    }

    // ---- window ----

    public float getVideoRatio() {
        // An aspect ratio of 0 or less counts as unknown: with 0 the result is videoScale, which
        // is 1.7777778 unless setScaleSize changed it.
        return playerInfo.aspectRatio > 0 ? playerInfo.aspectRatio : videoScale;
    }

    public float getVideoScale() {
        return getVideoRatio();
    }

    public void setVideoSize(int width, int height) {
        // Width and height are stored before the base resizes the window.
        this.width = width;
        this.height = height;
        setWindowSize(width, height);
    }

    public void setSize(int width, int height) {
        setVideoSize(width, height);
    }

    /**
     * Stores ratio as the fallback for getVideoRatio, then resizes through setVideoSize;
     * setVideoSizeWithRatio and setVideoScale also end up here.
     */
    public void setScaleSize(float ratio, int mode, int width, int height) {
        videoScale = ratio;
        setVideoSize(width, height);
    }

    public void setVideoSizeWithRatio(float ratio, int mode, int width, int height) {
        setScaleSize(ratio, mode, width, height);
    }

    public void setVideoScale(float ratio, int mode, int width, int height) {
        setScaleSize(ratio, mode, width, height);
    }

    public View getWndView() {
        // Both view getters return the same wndCtrl from the base.
        return wndCtrl;
    }

    public ViewGroup getRenderLayout() {
        return wndCtrl;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int mode) {
        // The mode is stored so getDisplayMode can answer without asking the base, then it is
        // applied with setDrawMode.
        displayMode = mode;
        setDrawMode(mode);
    }

    public int getWndMode() {
        return wndMode;
    }

    public void setWndMode(int mode) {
        wndMode = mode;
    }

    public int getLensIndex() {
        return playerInfo.lensIndex;
    }

    public boolean isFishEyeMode() {
        return isFisheyeActive();
    }

    public boolean isFlatMode() {
        return !isFisheyeActive();
    }

    public void clearOverlay() {
        hideControls();
    }

    public void updateFishState(String devId, int chnId) {
        // Refreshes only when both the device and the channel match this player; a null devId
        // never matches, so updates for other players are ignored.
        if (devId != null && devId.equals(playerInfo.devId) && chnId == playerInfo.chnId) {
            refreshWindow();
        }
    }

    public void setZoomParams(double center, int steps, float max, float zoom) {
        // All four values are stored, but only zoom is passed to applyZoom; setLensZoom and
        // updateScale also come here.
        zoomCenter = center;
        zoomSteps = steps;
        zoomMax = max;
        this.zoom = zoom;
        applyZoom(zoom);
    }

    public void setLensZoom(double center, int steps, float max, float zoom) {
        setZoomParams(center, steps, max, zoom);
    }

    public void updateScale(double center, int steps, float max, float zoom) {
        setZoomParams(center, steps, max, zoom);
    }

    public float getLensZoom(double center, int steps) {
        return zoom;
    }

    @Override
    public void onIndexChanged(int index) {
        // Keeps windowIndex equal to the base's index, the same field that setPlayWindowIndex
        // writes.
        windowIndex = index;
    }
}
