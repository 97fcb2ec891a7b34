package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyCircleProgress extends View {

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
