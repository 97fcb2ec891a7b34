/*
 * Draws a stroked arc that starts at the top and sweeps clockwise through the current percentage
 * of a full circle. setCurrent clamps the value to the 0-100 range and asks for a redraw.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small download progress ring of a download list row (current 0-100).
 */
public class MyCircleProgress extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public int current;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0, 131, 204));
    }

    public void setCurrent(int current) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.current = Math.max(0, Math.min(100, current));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // One tenth of the smaller side, but at least 2 px; a 40 px view gets a 4 px stroke.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // Insetting by the stroke width keeps the stroke from being clipped at the view's edges.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // -90 degrees is the top; 360f keeps the math in floats, so 45 sweeps 162 degrees.
        canvas.drawArc(rect, -90, 360f * current / 100, false, paint);
    }
}
