/*
 * Draws three expanding, fading rings over its children while searching is on. A frame runnable
 * that reposts itself advances one shared phase by 0.02 every 40 ms. A ring therefore takes 50
 * frames, about two seconds, to grow from the centre to the edge.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The search animation of device adding: rings that grow from the centre while searching.
 */
public class RadarSearchLayout extends FrameLayout {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean searching;
    public float phase;

    public final Runnable frame = new Runnable() {
        @Override
        public void run() {
            phase = (phase + 0.02f) % 1f;
            invalidate();
            if (searching) {
                postDelayed(this, 40);
            }
        }
    };

    public RadarSearchLayout(Context context) {
        this(context, null);
    }

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the rings would never be drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0, 131, 204));
        paint.setStrokeWidth(3);
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        // Removing any pending frame first keeps a single loop running when setSearching(true) is
        // called twice.
        removeCallbacks(frame);
        if (searching) {
            post(frame);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!searching) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // The rings are a third of a cycle apart: at phase 0.1 their radii are 0.1, 0.43 and
            // 0.77 of max, and alpha falls as each ring grows.
            float p = (phase + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, paint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
