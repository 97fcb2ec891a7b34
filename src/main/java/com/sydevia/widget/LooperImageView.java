package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class LooperImageView extends AppCompatImageView {

    public LooperImageView(Context context) {
        this(context, null);
    }

    public LooperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
