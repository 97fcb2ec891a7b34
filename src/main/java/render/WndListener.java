package render;

import android.view.View;

/** Told when a button on a video window is used: the button and the event. */
public interface WndListener {
    void d(View btn, int event);
}
