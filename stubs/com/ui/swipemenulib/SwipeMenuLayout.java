// Stands in for the maker UI library's SwipeMenuLayout: a list row whose menu opens by a swipe. Here
// the row lays its children out in a line and the menu never opens, so closing it does nothing.
package com.ui.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {
    private boolean swipeEnable = true;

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
