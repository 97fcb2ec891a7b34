/*
 * Draws one bar of a fixed color whose horizontal place comes from a float page position. A page
 * change listener keeps that position in step with the pager. onDraw splits the width into one
 * slot per adapter page and insets the bar by a quarter of a slot on each side. Nothing is drawn
 * until setupWithViewPager has been called, nor while the pager has no adapter or an empty one.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A bar under the tabs of a view pager: it shows under the current page's share of the width and
 * follows the pager as it scrolls.
 */
public class IndicatorView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager viewPager;
    /**
     * Page index plus scroll fraction, e.g. 1.5 when halfway from page 1 to page 2.
     */
    public float position;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 131, 204));
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        // Starts at the current page so the bar is placed right before any scroll is reported.
        position = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                // Example: page 1 scrolled a quarter of the way toward page 2 gives 1.25.
                position = page + offset;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // A count of 0 also keeps the width division below from dividing by zero.
        if (count == 0) {
            return;
        }
        float width = (float) getWidth() / count;
        float inset = width / 4;
        // Example: width 400 and two pages give a slot of 200 and an inset of 50, so at 0.5 the
        // bar spans 150 to 250.
        canvas.drawRect(position * width + inset, 0, (position + 1) * width - inset, getHeight(), paint);
    }
}
