/*
 * Opens a file through the SDK's local record play into the first window's view and keeps the
 * path, its flags, the last seek position and display modes in public fields. openFile stops any
 * file already open before it opens the new one. Playing begins marked paused, and start resumes
 * it. Seeks store the second asked for and pass it on to the SDK.
 */
package playback;

import android.content.Context;

import com.lib.FunSDK;

import listener.AlarmStateListener;
import player.ScaleController;

/**
 * Plays a video file: one kept on the phone, or one given by address (a cloud file, or an m3u8
 * playlist). Positions are seconds from the file's start.
 */
public class Player extends ScaleController {

    public String path;
    public boolean remote;
    public boolean m3u8;
    public int position;
    public int duration;
    public long startTime;
    public int effectMode;
    public int screenMode;

    public Player(Context context, int wndNum) {
        super(context, wndNum);
    }

    public void openFile(String path, boolean remote, boolean m3u8) {
        // Stops only when a file is already open, so the first open does not stop an idle player.
        if (this.path != null) stopPlay();
        this.path = path;
        this.remote = remote;
        this.m3u8 = m3u8;
        playerInfo.playHandle = FunSDK.MediaLocRecordPlay(playerInfo.userId, path, wndCtrl.getPlayView(0), 0);
        // The file is marked paused after opening; start resumes it.
        playerInfo.pauseState = 1;
    }

    public void start() {
        resumePlay();
    }

    public void closeFile() {
        stopPlay();
        path = null;
    }

    @Override
    public void playByTime(int start, int end, Object extra) {
        // Only start is used; end and extra are ignored here.
        seekTo(start);
    }

    public void seekTo(int seconds) {
        position = seconds;
        FunSDK.MediaSeekToTime(playerInfo.playHandle, 0, seconds, 0);
    }

    public int getCurrentPosition() {
        // Returns the last seek target rather than a position read from the SDK, so it does not
        // advance while the file plays.
        return position;
    }

    public int getDuration() {
        return duration;
    }

    /** The file's start, seconds since 1970. */
    public long getStartTime() {
        return startTime;
    }

    public void setFishEyeFrameListener(AlarmStateListener listener) {
        setFrameDispatcher(listener);
    }

    public void setDisplaySize(float ratio, int mode, int width, int height) {
        setScaleSize(ratio, mode, width, height);
    }

    public int getEffectMode() {
        return effectMode;
    }

    public void setEffectMode(int mode) {
        effectMode = mode;
        // The mode is both stored and applied as the window shape.
        setWindowShape(mode);
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int mode) {
        screenMode = mode;
    }
}
