package playback;

import android.content.Context;
import android.view.ViewGroup;

import player.ScaleController;

/** A player of recordings whose picture may be a fisheye one, drawn in a fisheye mode. */
public abstract class PlaybackPlayer extends ScaleController {

    public PlaybackPlayer(Context context, int wndNum, ViewGroup group, String devId) {
        super(context, wndNum, group, devId);
    }

    /** 0 the picture as the lens gives it, else the unwarped mode shown. */
    public int getFisheyeMode() {
        return getDrawMode();
    }
}
