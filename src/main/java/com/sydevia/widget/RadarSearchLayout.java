package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RadarSearchLayout extends FrameLayout {

    public RadarSearchLayout(Context context) {
        this(context, null);
    }

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
