package app.alarm2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;

/**
 * View side of the alarm video player, covering playback state, controls, progress and fisheye
 * frames.
 */
public interface AlarmPlayerView {

    void setMuted(boolean muted);

    AlarmPicVideoInfo getAlarmInfo3();

    boolean isPlaying();

    void setPageState(boolean isPlay, int position);

    void showLoading();

    void setControls(boolean isInit, boolean isProgress);

    /**
     * Receives one fisheye frame description for the view to apply.
     */
    void onFrame(SDK_FishEyeFrame frame);

    void setVisible(boolean visible);

    void refreshView();

    Context getContext();

    void release();

    void onError();

    void setFullscreen(boolean fullscreen);

    void hideControls();

    /**
     * Progress value together with its start and end bounds.
     */
    void setProgress2(int progress, int start, int end);

    void onTouch2(View view, MotionEvent motionEvent);

    void setMode(int videoFisheyeMode);
}
