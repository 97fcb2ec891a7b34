package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyDirection extends View {

    public MyDirection(Context context) {
        this(context, null);
    }

    public MyDirection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
