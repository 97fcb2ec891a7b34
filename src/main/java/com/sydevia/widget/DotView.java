package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
