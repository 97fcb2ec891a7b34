/*
 * Abstract scroll backend: subclasses implement fling with position, velocity, per-axis bounds and
 * per-axis overscroll, and report the current position and whether motion has finished.
 */
package app.scroll;

/**
 * Common face of the scroll backends (ScrollerImpl, OverScrollerImpl).
 */
public abstract class ScrollerBase {

    public abstract boolean advance();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX,
                               int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrentX();

    public abstract int getCurrentY();

    public abstract boolean isFinished();
}
