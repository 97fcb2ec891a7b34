/*
 * Receives slide gesture callbacks: each move with its start X, delta and event, the release with
 * its final delta, and slide state changes as old and new value.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

public interface TouchSlideListener {
    void onSlideMove(float startX, float moveDeltaX, View anchorView, MotionEvent event);

    void onSlideRelease(float startX, float moveDeltaX);

    void onSlideStateChanged(boolean prevSlideState, boolean currentSlideState);
}
