package app.brivezo;

import com.lib.FunSDK;

/**
 * The sound side of one play window: talk, volume, mute and the live / playback state its
 * window asks for. The listener hears when it stops.
 */
public class PlayerHelper {

    public interface Listener {
        void onStop(int result);

        void onTalkResult(int result);
    }

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    public String devId;
    public Listener listener;
    public int volume = 100;
    public boolean mute;
    public boolean paused;
    public int state = STATE_PLAYING;
    public int seekTime;
    /** The open talk's handle at the SDK, 0 when none. */
    public int talkHandle;

    public PlayerHelper(String devId, Listener listener) {
        this.devId = devId;
        this.listener = listener;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** Two-way talk: muting the window's sound opens talk to the device, as hold-to-talk does. */
    public void setMute(boolean mute) {
        this.mute = mute;
        if (mute) {
            pauseLive();
        } else {
            closeTalk();
        }
    }

    /** Pausing or resuming the sound ends an open talk. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        state = paused ? STATE_PAUSED : STATE_PLAYING;
        closeTalk();
    }

    public void pausePlayer() {
        setPaused(true);
    }

    /** Hold-to-talk: the live sound pauses and talk to the device opens (17 talking, 18 failed). */
    public void pauseLive() {
        setPaused(true);
        talkHandle = FunSDK.DevStartTalk(devId);
        if (listener != null) {
            listener.onTalkResult(talkHandle > 0 ? 17 : 18);
        }
    }

    public void seekPlayback(int time) {
        seekTime = time;
        state = STATE_PLAYING;
    }

    public void stopLive() {
        stop();
    }

    public void closeTalk() {
        if (talkHandle > 0) {
            FunSDK.DevStopTalk(talkHandle);
            talkHandle = 0;
        }
    }

    public void stop() {
        closeTalk();
        if (state != STATE_STOPPED) {
            state = STATE_STOPPED;
            if (listener != null) {
                listener.onStop(0);
            }
        }
    }

    public void release() {
        listener = null;
    }
}
