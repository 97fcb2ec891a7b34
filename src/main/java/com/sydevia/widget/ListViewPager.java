/*
 * A ViewPager that also carries an integer position, which callers set and read; the pager itself
 * never updates or uses it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ListViewPager extends ViewPager {
    public int position;
    public ListViewPager(@NonNull Context context) {
        super(context);
    }

    public ListViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
}
