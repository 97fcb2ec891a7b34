package ui;

import android.app.Activity;

/**
 * The screen of the video mask setting: the activity to show its messages on, and the switch
 * that shows whether the mask is on.
 */
public interface MaskVideoView {
    Activity getActivity();

    void updateMaskSwitch(boolean enabled);
}
