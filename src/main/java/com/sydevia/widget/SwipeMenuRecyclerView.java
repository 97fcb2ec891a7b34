package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler view whose rows can be swiped open to show a menu: it keeps the swipe direction and
 * the interpolators of opening and closing for its rows.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public int swipeDirection = DIRECTION_LEFT;
    public Interpolator openInterpolator;
    public Interpolator closeInterpolator;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }
}
