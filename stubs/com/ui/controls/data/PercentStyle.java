// Stands in for the maker UI library's PercentStyle: how a SquareProgressBar writes its percentage.
package com.ui.controls.data;

import android.graphics.Paint;

public class PercentStyle {
    private final Paint.Align align;
    private final float textSize;
    private final boolean percentSign;

    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
        this.align = align;
        this.textSize = textSize;
        this.percentSign = percentSign;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isPercentSign() {
        return percentSign;
    }
}
