// Stands in for the maker UI library's BatteryView: a battery level drawn as a solid bar, with the
// percentage as text when asked.
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;
    private boolean showPercent;
    private boolean charging;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void setShowPercent(boolean show) {
        showPercent = show;
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(charging ? Color.rgb(0x3A, 0x8E, 0xE6) : percent <= 20 ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawRect(1, 1, (getWidth() - 2) * Math.max(0, Math.min(100, percent)) / 100f, getHeight() - 2, paint);
        if (showPercent) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(getHeight() * 0.7f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(percent + "%", getWidth() / 2f, getHeight() * 0.75f, paint);
        }
    }
}
