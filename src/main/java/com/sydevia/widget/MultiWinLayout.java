package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MultiWinLayout extends FrameLayout {

    public MultiWinLayout(Context context) {
        this(context, null);
    }

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
