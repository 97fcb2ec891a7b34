// Stands in for the maker UI library's ItemSetLayout: a settings section whose content goes into
// its main layout.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ItemSetLayout extends LinearLayout {
    private LinearLayout mainLayout;

    public ItemSetLayout(Context context) {
        this(context, null);
    }

    public ItemSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The layout that holds the section's content: this view itself, children from XML included. */
    public ViewGroup getMainLayout() {
        return this;
    }
}
