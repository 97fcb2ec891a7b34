package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.ArrayList;
import java.util.List;

import app.common.TimeInterval;

/**
 * The time ruler of playback: the day from 24:00 at the top down to 00:00, one row per step of the
 * time interval with its time written, and the spans of the record files marked beside it. Half a
 * view height of space above and below lets both ends scroll to the middle line.
 */
public class PlayBackTimeView extends View {
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint filePaint = new Paint();
    public final List<H264_DVR_FILE_DATA> files = new ArrayList<>();
    public TimeInterval mTimeGapEnum = TimeInterval.getDefault();
    public int itemHeight;
    public int viewHeight;
    public int selectedIndex = -1;

    public PlayBackTimeView(Context context) {
        this(context, null);
    }

    public PlayBackTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (48 * density);
        linePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(11 * density);
        filePaint.setColor(0x6600A0E9);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public TimeInterval getMTimeGapEnum() {
        return mTimeGapEnum;
    }

    public void setGapTime(TimeInterval gap) {
        if (gap != null) {
            mTimeGapEnum = gap;
        }
        requestLayout();
        invalidate();
    }

    /**
     * The height of the visible part, which sets the space before the first and after the last
     * row.
     */
    public void setHeight(int height) {
        viewHeight = height;
        requestLayout();
    }

    public void setData(List<H264_DVR_FILE_DATA> data, Integer index) {
        files.clear();
        if (data != null) {
            files.addAll(data);
        }
        selectedIndex = index == null ? -1 : index;
        invalidate();
    }

    /**
     * The y of the middle of the first time text (24:00).
     */
    public int getFirstTextCenter() {
        return viewHeight / 2;
    }

    public final int rows() {
        return 1440 / mTimeGapEnum.minutes;
    }

    /** y of a time given in seconds from midnight. */
    public final float yOf(long seconds) {
        return viewHeight / 2f + (1440 - seconds / 60f) / mTimeGapEnum.minutes * itemHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, rows() * itemHeight + viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (H264_DVR_FILE_DATA file : files) {
            float top = yOf(file.getLongEndTime24Hours());
            float bottom = yOf(file.getLongStartTime());
            canvas.drawRect(getWidth() / 2f, top, getWidth(), bottom, filePaint);
        }
        for (int i = 0; i <= rows(); i++) {
            float y = viewHeight / 2f + i * itemHeight;
            int minutes = 1440 - i * mTimeGapEnum.minutes;
            canvas.drawLine(0, y, getWidth() / 4f, y, linePaint);
            canvas.drawText(String.format("%02d:%02d", minutes / 60, minutes % 60), getWidth() / 4f + 8, y + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
