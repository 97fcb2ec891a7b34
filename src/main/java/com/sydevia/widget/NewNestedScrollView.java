/*
 * Turns the raw touch events and scroll offsets of a NestedScrollView into a three-state scroll
 * status for one listener. A touch move sets TOUCH_SCROLL. Lifting or cancelling turns that into
 * FLING and starts a 100 ms poll, which compares scrollY with the last sample and falls back to
 * IDLE once two samples match. The listener also gets every touch event twice (onTouch, then
 * onEvent) and every offset change. Each move, each finger-up and each detach removes the poll, so
 * at most one runs at a time.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * The scroll view of the playback time ruler. It reports touches, every scroll, and its state:
 * touched and moving, flinging on after the finger left, or idle once it stands still.
 */
public class NewNestedScrollView extends NestedScrollView {

    public enum ScrollState {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollListener {
        void onTouch(MotionEvent ev);

        void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onEvent(MotionEvent ev);

        void onStateChanged(ScrollState state, boolean canDragUp);
    }

    public ScrollListener scrollListener;
    public ScrollState state = ScrollState.IDLE;
    /**
     * Last sampled scrollY. It is set on finger-up and by each idle check, so the next check can
     * tell whether the view moved in between.
     */
    public int lastScrollY;

    /** Checks every 100 ms after the finger left whether the view still moves. */
    public final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                setState(ScrollState.IDLE);
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, 100);
            }
        }
    };

    public NewNestedScrollView(Context context) {
        this(context, null);
    }

    public NewNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Notifies only on a real change. It passes canScrollVertically(-1), which is true while the
     * content is not at its top.
     */
    public final void setState(ScrollState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (scrollListener != null) {
            scrollListener.onStateChanged(newState, canScrollVertically(-1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            scrollListener.onTouch(ev);
            scrollListener.onEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(idleCheck);
                setState(ScrollState.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement stays IDLE instead of jumping to FLING; the idle check is
                // still posted and simply confirms IDLE.
                if (state == ScrollState.TOUCH_SCROLL) {
                    setState(ScrollState.FLING);
                }
                lastScrollY = getScrollY();
                removeCallbacks(idleCheck);
                postDelayed(idleCheck, 100);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            scrollListener.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(idleCheck);
        super.onDetachedFromWindow();
    }
}
