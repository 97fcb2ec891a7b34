/*
 * Contract between playback logic and the screen showing a device stream. It covers loading and
 * message display, window, speed, channel, stream type and full-screen state, volume and audio,
 * snapshots, recording status, raw frame delivery per window and stream type, and a getPlayParam
 * accessor returning the VideoPlayFragment. Implementers decide how each call is shown.
 */
package app.player2;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import videoplay.VideoPlayFragment;

public interface VideoPlaybackView {
    void setDeviceName(String dev_name);
    void showLoading();
    void setWindowMode(int mode, boolean show);
    void setSpeed(int speed);
    void setPlaying(boolean play);

    void showMessage(String tip, boolean show);
    void setVolume(int position);
    boolean isPlaying();
    void release();

    void setAudioEnabled(boolean enabled);

    int getWindowIndex();

    void setChannel(int chn);

    void pausePlayback();

    boolean hasAudio();

    boolean isFullScreen();

    void refreshFrame();

    void setFullScreen(boolean isFullScreen);

    void attachPreview(ViewGroup mRel_play, boolean b);

    void showTitle(String dev_url);

    void hideProgress();

    void takeSnapshot();

    void setStreamType(int type, boolean show);

    void onPlaybackStopped();

    boolean isRecording();

    void updateTime();

    VideoPlayFragment getPlayParam();

    void showSnapshot(boolean success, Bitmap image, int width, int height);

    void hideControls();

    void dismissLoading();

    void onFrameData(int windowIndex, int streamType, byte[] data);

    void onStateChanged(int state);

    void onVisibilityChanged(boolean show);
}
