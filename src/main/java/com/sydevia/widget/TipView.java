package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tip bubble: the text on a dark rounded box with a small triangle that points at a given point
 * of the window (the button the tip is about), above the box (triangle up) or below it.
 */
public class TipView extends AppCompatTextView {
    public final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path trianglePath = new Path();
    public final RectF boxRect = new RectF();
    public boolean triangleUp;
    public int triangleX = -1;
    public int triangleSize;

    public final Runnable hideRunnable = () -> setVisibility(View.GONE);

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(0xCC000000);
        triangleSize = (int) (8 * getResources().getDisplayMetrics().density);
        setTextColor(Color.WHITE);
        updatePadding();
    }

    public void setIsTriangleUp(boolean triangleUp) {
        this.triangleUp = triangleUp;
        updatePadding();
        invalidate();
    }

    /**
     * Points the triangle at window x (the y of the point is where the tip sits next to).
     */
    public void setTriangleTopPositionInWindow(int x, int y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        triangleX = x - location[0];
        invalidate();
    }

    /**
     * Shows the tip, then hides it after millis.
     */
    public void showFor(long millis) {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(hideRunnable, millis);
    }

    public final void updatePadding() {
        int pad = triangleSize;
        setPadding(pad, pad + (triangleUp ? triangleSize : 0), pad, pad + (triangleUp ? 0 : triangleSize));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float top = triangleUp ? triangleSize : 0;
        float bottom = getHeight() - (triangleUp ? 0 : triangleSize);
        boxRect.set(0, top, getWidth(), bottom);
        canvas.drawRoundRect(boxRect, triangleSize, triangleSize, bubblePaint);
        float x = triangleX < 0 ? getWidth() / 2f : Math.max(triangleSize, Math.min(triangleX, getWidth() - triangleSize));
        trianglePath.reset();
        if (triangleUp) {
            trianglePath.moveTo(x, 0);
            trianglePath.lineTo(x - triangleSize, top);
            trianglePath.lineTo(x + triangleSize, top);
        } else {
            trianglePath.moveTo(x, getHeight());
            trianglePath.lineTo(x - triangleSize, bottom);
            trianglePath.lineTo(x + triangleSize, bottom);
        }
        trianglePath.close();
        canvas.drawPath(trianglePath, bubblePaint);
        super.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
