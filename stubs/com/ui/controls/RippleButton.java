// Stands in for the maker UI library's RippleButton: a round record button with a text; while the
// ripple runs its background shows a darker solid colour.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class RippleButton extends Button {
    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        stopRipple();
    }

    public void setTabText(String text) {
        setText(text);
    }

    public void startRipple() {
        setBackgroundColor(Color.rgb(0x1F, 0x5F, 0xA8));
    }

    public void stopRipple() {
        setBackgroundColor(Color.rgb(0x3A, 0x8E, 0xE6));
    }
}
