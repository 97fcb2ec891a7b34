// Stands in for the maker UI library's BtnColorBK: a text button on a solid colour background.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class BtnColorBK extends Button {
    public BtnColorBK(Context context) {
        this(context, null);
    }

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x3A, 0x8E, 0xE6));
        setTextColor(Color.WHITE);
    }
}
