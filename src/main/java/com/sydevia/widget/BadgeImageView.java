/*
 * The image is drawn as usual first, and then the badge is painted over it. setText asks for a
 * redraw, and a null or empty text hides the badge.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a small round badge in its top left corner that shows a short text (a number).
 */
public class BadgeImageView extends AppCompatImageView {
    public final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String text;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(0xAA000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The radius is an eighth of the shorter side, and the center sits 1.5 radii in from the
        // top and left edges, which leaves a margin of half a radius: a 96 px image gets r 12
        // centered at (18, 18).
        float r = Math.min(getWidth(), getHeight()) / 8f;
        canvas.drawCircle(r * 1.5f, r * 1.5f, r, badgePaint);
        textPaint.setTextSize(r);
        // The text size equals the radius whatever the text's length. The baseline is lowered by
        // r/3 so the text sits roughly in the middle of the circle.
        canvas.drawText(text, r * 1.5f, r * 1.5f + r / 3, textPaint);
    }
}
