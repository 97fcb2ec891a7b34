package listener;

/**
 * Listener a preview hands to its PTZ direction control.
 */
public interface OnPlaybackListener {
}
