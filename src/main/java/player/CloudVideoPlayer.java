/*
 * Owns a CloudMediaSearcher and listens to it, passing each result first to the base class and
 * then to an optional outside search listener. searchRecords builds a fresh CloudMediaFilesBean
 * for the chosen day and searches into it for the player's device and channel. Every play method
 * ends in startPlayRecord, which stops the current play and starts a cloud record play over the
 * range into the first window. Many setters only store values in public fields for callers to read
 * back, and the fisheye queries combine fishEyeEnabled with the base class's fisheye state.
 */
package player;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;

import java.util.Calendar;

import cloudplayer.CloudMediaSearcher;
import listener.ChannelInfoListener;
import listener.FrameListener;
import listener.LiveStreamListener;
import listener.OnPlayInfoListener;

/**
 * Plays a device's recordings kept in the cloud: searches a day's cloud files into
 * cloudMediaFiles, and plays a time range of them.
 */
public class CloudVideoPlayer extends ScaleController implements CloudMediaSearcher.OnSearchResultListener {

    public CloudMediaFilesBean cloudMediaFiles;
    public final boolean useUserId;
    public final CloudMediaSearcher searcher = new CloudMediaSearcher();
    public CloudMediaSearcher.OnSearchResultListener searchListener;
    public OnPlayInfoListener playInfoListener;
    public FrameListener directFrameListener;
    public ChannelInfoListener cloudEventListener;
    public int streamFormat;
    public int fishEyeMode;
    public int fishEyeSplitMode;
    public boolean fishEyeEnabled = true;
    public int playOrientation;
    public int renderType;
    public boolean supportRender = true;

    public CloudVideoPlayer(Context context, int wndNum, ViewGroup group, CloudMediaFilesBean files, String devId, boolean useUserId) {
        super(context, wndNum, group, devId);
        this.cloudMediaFiles = files;
        this.useUserId = useUserId;
        // Because the player registers itself here, every search result passes through
        // onSearchResult before any searchListener sees it.
        searcher.setListener(this);
    }

    public void bindDevice(String devId, int chnId) {
        // bindDevice and setDeviceChannel make the same base call.
        setDevice(devId, chnId);
    }

    public void setDeviceChannel(String devId, int chnId) {
        setDevice(devId, chnId);
    }

    public String getDeviceId() {
        return getDevId();
    }

    public CloudMediaFilesBean getCloudMediaFilesBean() {
        return cloudMediaFiles;
    }

    public CloudMediaFilesBean getFilesBean() {
        return cloudMediaFiles;
    }

    // ---- listeners ----

    public void setSearchListener(CloudMediaSearcher.OnSearchResultListener listener) {
        searchListener = listener;
    }

    public void setPlayInfoListener(OnPlayInfoListener listener) {
        playInfoListener = listener;
    }

    public void setOnPlayInfoListener(LiveStreamListener listener) {
        // Despite its name, this sets the base class's status listener, not playInfoListener.
        setStatusListener(listener);
    }

    public void setPlayListener(PlaybackView.PlaybackViewListener listener) {
        playbackViewListener = listener;
    }

    public void setOnDirectFrameListener(FrameListener listener) {
        directFrameListener = listener;
    }

    public void setOnCloudEventListener(ChannelInfoListener listener) {
        cloudEventListener = listener;
    }

    // ---- search ----

    /** Searches the cloud files of the day {year, month, day}. */
    public void searchRecords(int[] day) {
        Calendar calendar = Calendar.getInstance();
        // The month given is one-based while Calendar's is zero-based, so a month of 3 becomes
        // Calendar month 2; hours, minutes and seconds are set to zero, but the milliseconds keep
        // their current value.
        calendar.set(day[0], day[1] - 1, day[2], 0, 0, 0);
        // A new bean replaces the old one, so a previous day's files are not mixed in; callers
        // still holding the old bean keep its data.
        cloudMediaFiles = new CloudMediaFilesBean(calendar);
        searcher.search(playerInfo.devId, playerInfo.chnId, cloudMediaFiles);
    }

    @Override
    public void onSearchResult(Object result, boolean isSuccess) {
        // The base class is told first, then the outside listener, with the same arguments; the
        // failure path below keeps the same order.
        notifySearchResult(result, isSuccess);
        if (searchListener != null) {
            searchListener.onSearchResult(result, isSuccess);
        }
    }

    @Override
    public void onSearchFailed(Message msg, MsgContent msgContent) {
        notifySearchFailed(msg, msgContent);
        if (searchListener != null) {
            searchListener.onSearchFailed(msg, msgContent);
        }
    }

    // ---- play ----

    /** Plays from start to end, SDK times (FunSDK.ToTimeType); 0 when the play was started. */
    public int startPlayRecord(int start, int end) {
        // Stopping first means each call replaces the running play instead of opening a second
        // one.
        stopPlay();
        playerInfo.playHandle = FunSDK.MediaCloudRecordPlay(playerInfo.userId, playerInfo.devId, playerInfo.chnId,
                playerInfo.streamType, start, end, wndCtrl.getPlayView(0), 0);
        playerInfo.playState = 0;
        playerInfo.pauseState = 0;
        // The play and pause states are reset and reported as soon as the SDK call returns.
        notifyPlayState(0);
        // Returns 0 whatever handle the SDK gave.
        return 0;
    }

    public void playRange(int start, int end) {
        startPlayRecord(start, end);
    }

    @Override
    public void playByTime(int start, int end, Object extra) {
        startPlayRecord(start, end);
    }

    public void seekPlayback(int start, int end, Object extra) {
        startPlayRecord(start, end);
    }

    public void pauseVideo() {
        pausePlay();
    }

    public void resumeVideo() {
        resumePlay();
    }

    public void stopAndClear() {
        // Besides stopping, this empties the current files bean.
        stopPlay();
        clearPlayView();
    }

    public void clearPlayView() {
        // Only the file data is cleared; with no bean nothing happens.
        if (cloudMediaFiles != null) {
            cloudMediaFiles.clearData();
        }
    }

    public void releaseRender() {
        // releaseRender only stops play, while releaseWnd destroys the base player.
        stopPlay();
    }

    public void releaseWnd() {
        destroy();
    }

    // ---- picture ----

    public int getStreamFormat() {
        return streamFormat;
    }

    public void setStreamFormat(int format) {
        streamFormat = format;
    }

    public int getFishEyeMode() {
        return fishEyeMode;
    }

    public void setFishEyeMode(int mode) {
        fishEyeMode = mode;
    }

    public void setFishEyeEnabled(boolean enabled) {
        fishEyeEnabled = enabled;
    }

    public void setFishEyeSplitMode(int mode) {
        fishEyeSplitMode = mode;
    }

    public boolean isSoftFishEye() {
        // Soft fisheye needs the 180 or 360 flag and hard fisheye needs neither, so the two never
        // hold at the same time.
        return fishEyeEnabled && isFisheyeActive() && (playerInfo.isFish180 || playerInfo.isFish360);
    }

    public boolean isHardFishEye() {
        return fishEyeEnabled && isFisheyeActive() && !playerInfo.isFish180 && !playerInfo.isFish360;
    }

    public boolean needsRenderPadding() {
        return isSoftFishEye();
    }

    public int getPlayOrientation() {
        return playOrientation;
    }

    public void setPlayOrientation(int orientation) {
        playOrientation = orientation;
    }

    public void setRenderType(int type) {
        renderType = type;
    }

    public void setSupportRender(boolean support) {
        supportRender = support;
    }
}
