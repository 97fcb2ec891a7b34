package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View {

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
