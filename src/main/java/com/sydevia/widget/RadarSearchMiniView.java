package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small search animation of the base station page: the device adding one's growing rings,
 * drawn in the smaller space the page gives it.
 */
public class RadarSearchMiniView extends RadarSearchLayout {

    public RadarSearchMiniView(Context context) {
        this(context, null);
    }

    public RadarSearchMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
