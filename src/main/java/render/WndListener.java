package render;

import android.view.View;

import com.ui.media.PlayVideoWnd;

/**
 * Told what happens on a video window: a button used (the button and the event), a click on the
 * window, a play error.
 */
public interface WndListener {
    void d(View btn, int event);

    default void onWndClick(View view, int chnIndex) {
    }

    default void onPlayError(PlayVideoWnd window, int errorCode) {
    }
}
