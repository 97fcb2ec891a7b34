package widget;

import fisheye.PlayerController;
import touch.TouchSlideListener;

/**
 * A device's video player on a screen (a PlayerController): play state, snapshots, zoom and
 * gestures.
 */
public interface PlayerWidget extends PlayerController {

    boolean isReady();

    void pause();

    void resume();

    void stop();

    void release();

    /** Takes a snapshot into the folder. */
    void capture(String directory);

    void setChannel(int channel);

    void setScale(float scale);

    void setGestureEnabled(boolean enabled);

    void setOnPlayStateListener(PlayerController.OnPlayStateListener listener);

    void setOnPlayInfoListener(PlayerController.OnPlayInfoListener listener);

    void setOnTouchSlideListener(TouchSlideListener listener);
}
