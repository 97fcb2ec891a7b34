/*
 * Lets one flag decide whether touches reach the pager's own paging logic. While the flag is off,
 * neither the intercept handler nor the touch handler passes the event on, so a finger cannot drag
 * pages, but setCurrentItem still changes them.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swiping can be turned off; pages still change from code.
 */
public class MyViewPager extends ViewPager {
    public boolean swipeEnabled = true;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setNoScroll(boolean noScroll) {
        swipeEnabled = !noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with swiping off super is never called and the pager never
        // takes the gesture from its children.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
