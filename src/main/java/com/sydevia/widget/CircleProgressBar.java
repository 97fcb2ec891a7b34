/*
 * The setters store colors, the icon or the progress and ask for a redraw. onDraw rebuilds the
 * gradient, stroke and ring box from the current size on each frame. It draws a full background
 * circle, then the progress arc clockwise from 12 o'clock, then either the icon or the percent
 * text in the center.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A round progress (0-100) over a background circle, the ring shaded from a start to an end color,
 * with either an icon or the percent in the middle.
 */
public class CircleProgressBar extends View {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringRect = new RectF();
    public int progress;
    /**
     * Both ends start out green, so the ring is plain green until a start or end color is set.
     */
    public int startColor = Color.GREEN;
    public int endColor = Color.GREEN;
    public Drawable centerIcon;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GREEN);
    }

    public void setProgress(int progress) {
        // Out of range values are clamped: 120 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * An icon shown instead of the percent; 0 shows the percent.
     */
    public void setCenterIc(int resId) {
        // Resource 0 clears the icon, which brings the percent text back.
        centerIcon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, at least 2 px: a 240 px view gets a 20 px
        // stroke.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The gradient runs along the diagonal, from the start color at top left to the end color
        // at bottom right. It is rebuilt on every draw so that it follows changes to size and
        // color.
        progressPaint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        ringRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(ringRect, 0, 360, false, backgroundPaint);
        // -90 starts the arc at 12 o'clock, and the sweep is 360 times progress over 100: 25 gives
        // 90 degrees, from 12 o'clock to 3 o'clock.
        canvas.drawArc(ringRect, -90, 360f * progress / 100, false, progressPaint);
        if (centerIcon != null) {
            // The icon's side is two fifths of the shorter side, and the icon is centered: a 200
            // by 200 view gets an 80 px icon at (60, 60).
            int size = (int) (Math.min(getWidth(), getHeight()) / 2.5f);
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            centerIcon.setBounds(left, top, left + size, top + size);
            centerIcon.draw(canvas);
        } else {
            textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 5f);
            // The baseline is moved down by a third of the text size to roughly center the digits.
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
