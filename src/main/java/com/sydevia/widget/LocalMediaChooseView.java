package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LocalMediaChooseView extends LinearLayout {

    public LocalMediaChooseView(Context context) {
        this(context, null);
    }

    public LocalMediaChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
