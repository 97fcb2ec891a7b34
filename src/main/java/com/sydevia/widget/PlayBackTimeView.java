package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlayBackTimeView extends View {

    public PlayBackTimeView(Context context) {
        this(context, null);
    }

    public PlayBackTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
