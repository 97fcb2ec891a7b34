// Stands in for the maker UI library's RectLoadingView: a row of bars whose heights (fractions of
// the view's height) an animation drives; drawn as solid rectangles.
package com.ui.controls.rectloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectLoadingView extends View {
    private final Paint paint = new Paint();
    private float[] fractions = {0.3f, 0.3f, 0.3f, 0.3f, 0.3f};
    private int duration = 1000;

    public RectLoadingView(Context context) {
        this(context, null);
    }

    public RectLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3A, 0x8E, 0xE6));
    }

    public float[] getFractions() {
        return fractions;
    }

    public void setFractions(float[] fractions) {
        this.fractions = fractions;
        invalidate();
    }

    public void setFraction(int index, float fraction) {
        fractions[index] = fraction;
        invalidate();
    }

    /** One animation cycle, in milliseconds. */
    public int getDuration() {
        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (fractions.length * 2f);
        for (int i = 0; i < fractions.length; i++) {
            float left = barWidth * (2 * i + 0.5f);
            float height = getHeight() * fractions[i];
            canvas.drawRect(left, (getHeight() - height) / 2, left + barWidth, (getHeight() + height) / 2, paint);
        }
    }
}
