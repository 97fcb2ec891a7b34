// Stands in for the maker UI library's XMScaleVerticalSeekBar: the XMScaleSeekBar standing upright,
// its progress growing from the bottom.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Makes the seek bar upright: touch fractions and the drawn thumb both rise from the bottom edge.
 */
public class XMScaleVerticalSeekBar extends XMScaleSeekBar {
    public XMScaleVerticalSeekBar(Context context) {
        super(context);
    }

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float fractionAt(float x, float y) {
        return getHeight() == 0 ? 0 : 1f - y / getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getWidth() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(mid, 0, mid, getHeight(), paint);
        paint.setColor(Color.rgb(0x3A, 0x8E, 0xE6));
        canvas.drawCircle(mid, getHeight() * (1f - progress / (float) getMax()), 12, paint);
    }
}
