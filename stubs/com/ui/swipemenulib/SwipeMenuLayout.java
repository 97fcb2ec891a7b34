// Stands in for the maker UI library's SwipeMenuLayout: a list row whose menu opens by a swipe. Here
// the row lays its children out in a line and the menu never opens, so closing it does nothing.
package com.ui.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import swipemenu.SwipeMenuStateListener;

public class SwipeMenuLayout extends LinearLayout {
    private boolean swipeEnable = true;
    private SwipeMenuStateListener stateListener;
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    /** Kept for the menu's state changes; the menu never opens here, so it is not told of any. */
    public void setSwipeMenuStateListener(SwipeMenuStateListener listener) {
        stateListener = listener;
    }

    /** How the menu would move when it opens and closes; kept, as the menu does not move here. */
    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void closeMenu() {
    }

    /** The library's short names for closing the menu (at once, and smoothly). */
    public void h() {
        closeMenu();
    }

    public void i() {
        closeMenu();
    }
}
