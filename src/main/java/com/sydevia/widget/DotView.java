/*
 * setupWithViewPager tracks the current page through a page change listener, and onDraw reads the
 * page count from the pager's adapter on every frame. Nothing is drawn for zero or one page.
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
 * A row of dots, one per page of a view pager, the current page's dot highlighted.
 */
public class DotView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager viewPager;
    public int current;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        // The current page is copied at setup, so the right dot is highlighted before the first
        // page change.
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    public final int count() {
        // The count is 0 when there is no pager or no adapter yet, so a draw before setup shows
        // nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = count();
        if (count <= 1) {
            return;
        }
        // The radius is a quarter of the height, dot centers are three radii apart, and the row is
        // centered: at width 100, height 20 and 3 pages, r is 5, the gap is 15 and the dots sit at
        // x 35, 50 and 65.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
