package player;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The screen a record player plays on, as the player sees it.
 */
public interface PlaybackView {

    /** Told the outcome of record searches, and asked about the screen. */
    interface PlaybackViewListener {
        default void onSuccess(Object data, boolean value) {
        }

        default void onFailed(Message msg, MsgContent ex) {
        }

        /** All searches of the day have answered. */
        default void onSearchFinished(boolean success) {
        }

        /** The video window is ready; isPlayback: it plays recordings. */
        default void onWndReady(boolean isPlayback) {
        }

        default boolean isPlaybackMode() {
            return false;
        }
    }
}
