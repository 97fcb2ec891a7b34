package app.player2;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

/**
 * The view side of detect-track display, recording and mute controls.
 */
public interface DetectTrackView {
    Context getContext();

    boolean isActive();

    void setRecording(boolean b, boolean show);

    void showTrack(DetectTrackBean detectTrackBean);

    /**
     * The parameter name is a map, but the value is passed as a String.
     */
    void showStatus(String arrayMap, boolean show);

    void setMuted(boolean mute);

    boolean hasTrack();

    /** Whether the picture is shown as VR; BasePlayer.enableVrMode turns VR on for every supportVr device. */
    default boolean isVrMode() {
        return true;
    }
}
