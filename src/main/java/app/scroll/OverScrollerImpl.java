/*
 * Adapts android.widget.OverScroller to ScrollerBase by forwarding fling, forceFinished and
 * position queries to it unchanged. advance moves the animation on through computeScrollOffset and
 * reports whether it is still running.
 */
package app.scroll;

import static android.os.Build.VERSION_CODES.GINGERBREAD;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(GINGERBREAD)
public class OverScrollerImpl extends ScrollerBase {
    public final OverScroller scroller;
    /**
     * Only cleared in this class; some other code must set it for advance to take its extra step.
     */
    public boolean pendingFinish = false;

    public OverScrollerImpl(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean advance() {
        // The extra computeScrollOffset moves the animation on before the step whose result is
        // returned, so a flagged call advances twice.
        if (pendingFinish) {
            // Do the pending finish
            scroller.computeScrollOffset();
            pendingFinish = false;
        }

        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY, int overX,
                      int overY) {
        // overX and overY are passed through as the overscroll range beyond the min and max
        // bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
                maxY, overX, overY);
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
