// Stands in for the maker UI library's XMScaleSeekBar: a zoom scale split into subCount parts of
// smallSubCount steps each, drawn as a line with ticks and a solid thumb; dragging moves the progress
// (in steps) and tells the listener.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XMScaleSeekBar extends View {
    public interface OnScaleSeekBarListener {
        void onScaleChanged(int progress, boolean isFromUser);
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int subCount = 1;
    protected int smallSubCount = 1;
    protected int progress;
    protected OnScaleSeekBarListener listener;
    protected boolean touching;

    public XMScaleSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScaleSeekBarListener(OnScaleSeekBarListener listener) {
        this.listener = listener;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = Math.max(1, subCount);
        invalidate();
    }

    public int getSmallSubCount() {
        return smallSubCount;
    }

    public void setSmallSubCount(int smallSubCount) {
        this.smallSubCount = Math.max(1, smallSubCount);
        invalidate();
    }

    /** Whether a finger is on the bar now. */
    public boolean isTouching() {
        return touching;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(getMax(), progress));
        invalidate();
    }

    protected int getMax() {
        return subCount * smallSubCount;
    }

    /** Where along the bar (0 to 1) a touch at x, y falls. */
    protected float fractionAt(float x, float y) {
        return getWidth() == 0 ? 0 : x / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int value = Math.round(Math.max(0f, Math.min(1f, fractionAt(event.getX(), event.getY()))) * getMax());
            if (value != progress) {
                setProgress(value);
                if (listener != null) {
                    listener.onScaleChanged(progress, true);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        for (int i = 0; i <= subCount; i++) {
            float x = getWidth() * i / (float) subCount;
            canvas.drawLine(x, mid - 8, x, mid + 8, paint);
        }
        paint.setColor(Color.rgb(0x3A, 0x8E, 0xE6));
        canvas.drawCircle(getWidth() * progress / (float) getMax(), mid, 12, paint);
    }
}
