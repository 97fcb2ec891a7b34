// Stands in for the maker UI library's Floater: a frame that floats a marker view; subclasses make
// the marker in createMarker, which the constructor calls.
package com.xm.ui.widget.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class Floater<T extends View> extends FrameLayout {
    protected T mMarker;

    public Floater(Context context, AttributeSet attrs, int defStyle, String theme) {
        super(context, attrs, defStyle);
        createMarker(context);
    }

    public abstract void createMarker(Context context);
}
