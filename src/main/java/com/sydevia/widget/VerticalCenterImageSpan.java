/*
 * Replaces ImageSpan's baseline placement. getSize reshapes the line's font metrics around the
 * text's vertical centre so the line is tall enough for the icon. draw then places the drawable
 * midway between the line's top and bottom.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An icon in a text that sits centred on the line instead of on its baseline.
 */
public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // ascent is negative, so the centre lies above the baseline. For example, ascent -20
            // and descent 6 give -7, and a 30 px icon then yields ascent -22 and descent 8.
            int textCenter = (textFm.descent + textFm.ascent) / 2;
            fm.ascent = textCenter - rect.height() / 2;
            fm.descent = textCenter + rect.height() / 2;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The advance is the drawable's right edge, which equals its width when its bounds start
        // at 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = (top + bottom - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
