package app.alarm2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;

/**
 * View side of the alarm video player (AlarmPicVideoShowPresenter's view), covering playback
 * state, controls, progress and fisheye frames. The screens that show it take the calls they need.
 */
public interface AlarmPlayerView {

    AlarmPicVideoInfo getAlarmInfo3();

    boolean isPlaying();

    void setPageState(boolean isPlay, int position);

    void setControls(boolean isInit, boolean isProgress);

    Context getContext();

    /**
     * Progress value together with its start and end bounds.
     */
    void setProgress2(int progress, int start, int end);

    void onTouch2(View view, MotionEvent motionEvent);

    /** The player's play state; -1 when no file was found or the search failed. */
    void setMode(int playState);

    /** The search finished; muted: a further page was asked for while it ran. */
    void setMuted(boolean muted);

    /** Shows (true) or hides (false) the loading state. */
    default void setVisible(boolean visible) {
    }

    default void showLoading() {
    }

    /**
     * Receives one fisheye frame description for the view to apply.
     */
    default void onFrame(SDK_FishEyeFrame frame) {
    }

    default void refreshView() {
    }

    default void release() {
    }

    default void onError() {
    }

    default void setFullscreen(boolean fullscreen) {
    }

    default void hideControls() {
    }

    default void onVideoWndDoubleClick() {
    }

    /** Whether playing is turned off on this screen; then showPlayDisabled is called instead. */
    default boolean isPlayDisabled() {
        return false;
    }

    default void showPlayDisabled() {
    }

    default void onVideoSizeChanged() {
    }

    default void onVideoSearched() {
    }

    default void onViewClicked(int viewId) {
    }
}
