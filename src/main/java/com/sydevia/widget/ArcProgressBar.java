/*
 * setProgress clamps the value and asks for a redraw. onDraw works out the stroke, the arc box and
 * the text size from the current view size on every frame, so the bar scales with whatever size
 * the layout gives it.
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
 * A 270 degree arc that fills with the progress (0-100), the percent in the middle.
 */
public class ArcProgressBar extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public int progress;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out of range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, at least 2 px: a 120 px view gets a 10 px
        // stroke.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The box is inset by a full stroke width on each side, so the stroke, which is centered
        // on the arc path, stays inside the view.
        arcRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Starting at 135 degrees (bottom left, measured clockwise from 3 o'clock) and sweeping
        // 270 degrees leaves a 90 degree opening at the bottom.
        canvas.drawArc(arcRect, 135, 270, false, trackPaint);
        // The sweep grows linearly with progress: 40 gives 108 degrees.
        canvas.drawArc(arcRect, 135, 270f * progress / 100, false, progressPaint);
        textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 5f);
        // The baseline is moved down by a third of the text size so that the digits sit roughly in
        // the vertical center.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
