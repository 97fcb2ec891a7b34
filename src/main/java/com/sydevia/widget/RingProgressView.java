/*
 * Counts recording seconds on an image button. startProgress resets the counter, marks the view
 * running, swaps to the recording icon and schedules a one-second tick. Each tick increments
 * cutTimes, tells the listener and repaints, until stopProgress clears running and removes the
 * tick. While running, onDraw adds an arc for the seconds within the current minute and, if
 * enabled, the total count as text. Detach removes the tick and attach reposts it, so counting
 * only happens while the view is in a window.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * The record button of live view and playback: an icon, and while recording a ring that fills up
 * second by second (a full ring is one minute) with the seconds counted in the middle. Each second
 * the listener is told, so the player can store the recorded length (getCutTimes).
 */
public class RingProgressView extends AppCompatImageView {
    public static final int RING_SECONDS = 60;

    public interface OnUpdateViewListener {
        void onUpdate();
    }

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringRect = new RectF();
    public int[] imgResources;
    public boolean showCountText = true;
    public boolean running;
    /**
     * Seconds since the last start. stopProgress keeps the value so getCutTimes can still be read
     * after stopping; only a reset or a new start clears it.
     */
    public int cutTimes;
    public OnUpdateViewListener listener;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            cutTimes++;
            if (listener != null) {
                listener.onUpdate();
            }
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.RED);
        textPaint.setColor(Color.RED);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnUpdateViewListener(OnUpdateViewListener listener) {
        this.listener = listener;
    }

    /**
     * Icons for the idle ([0]) and recording ([1]) state.
     */
    public void setImgResource(int[] resources) {
        imgResources = resources;
        updateImage();
    }

    public void setShowCountText(boolean show) {
        showCountText = show;
        invalidate();
    }

    /**
     * Seconds recorded since the ring started.
     */
    public int getCutTimes() {
        return cutTimes;
    }

    public boolean isRunning() {
        return running;
    }

    public void startProgress() {
        // Removing a pending tick first stops two chains from counting double when startProgress
        // is called while already running.
        removeCallbacks(tick);
        cutTimes = 0;
        running = true;
        updateImage();
        invalidate();
        postDelayed(tick, 1000);
    }

    public void startProgress(int viewId) {
        startProgress();
    }

    public void start() {
        startProgress();
    }

    public void stopProgress() {
        running = false;
        removeCallbacks(tick);
        updateImage();
        invalidate();
    }

    public void stopProgress(int viewId) {
        stopProgress();
    }

    public void stop() {
        stopProgress();
    }

    public void resetProgress() {
        stopProgress();
        cutTimes = 0;
        invalidate();
    }

    public void reset() {
        resetProgress();
    }

    public final void updateImage() {
        if (imgResources != null && imgResources.length > 0) {
            // Index 1 is used only while running and only if a second icon exists; otherwise index
            // 0. A resource id of 0 clears the image.
            int res = imgResources[running && imgResources.length > 1 ? 1 : 0];
            Drawable drawable = res != 0 ? ContextCompat.getDrawable(getContext(), res) : null;
            setImageDrawable(drawable);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching dropped the tick, so a running view resumes counting one second after it is
        // attached again, and cutTimes keeps its value across the gap.
        if (running) {
            removeCallbacks(tick);
            postDelayed(tick, 1000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        // The stroke is a sixteenth of the shorter side, at least 2. The rect is inset by the
        // stroke so the arc stays inside the view.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 16f);
        ringPaint.setStrokeWidth(stroke);
        ringRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The sweep starts at 12 o'clock. At 75 s, 75 % 60 = 15 gives 90 degrees; at 60 s the ring
        // is empty while the text reads 60.
        canvas.drawArc(ringRect, -90, 360f * (cutTimes % RING_SECONDS) / RING_SECONDS, false, ringPaint);
        if (showCountText) {
            textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
            canvas.drawText(String.valueOf(cutTimes), getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
