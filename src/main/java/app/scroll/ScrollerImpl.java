/*
 * Adapts the plain android.widget.Scroller to ScrollerBase by forwarding each call directly.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerImpl extends ScrollerBase {
    public final Scroller scroller;

    public ScrollerImpl(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean advance() {
        // Updates the current position and returns true while the animation is still running.
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY, int overX,
                      int overY) {
        // Scroller.fling takes no overscroll range, so overX and overY are dropped and the fling
        // stays within the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
                maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrentX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrentY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

}
