// Stands in for the maker UI library's XMRecordView: one row of a recording timeline, drawn as solid
// marks where the data says a minute holds a recording.
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class XMRecordView extends View {
    private final Paint paint = new Paint();
    private char[][] data;
    private int timeUnit;
    private boolean show = true;
    private boolean lastTime;
    private String showTime;

    public XMRecordView(Context context) {
        this(context, null);
    }

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3A, 0x8E, 0xE6));
    }

    public void setData(char[][] data) {
        this.data = data;
        invalidate();
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
        invalidate();
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setShowTime(String time) {
        showTime = time;
        invalidate();
    }

    public void setLastTime(boolean last) {
        lastTime = last;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show || data == null || data.length == 0) {
            return;
        }
        float cell = getWidth() / (float) data.length;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null && data[i].length > 0 && data[i][0] != 0) {
                canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
            }
        }
    }
}
