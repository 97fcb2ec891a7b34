package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RadarSearchMiniView extends View {

    public RadarSearchMiniView(Context context) {
        this(context, null);
    }

    public RadarSearchMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
