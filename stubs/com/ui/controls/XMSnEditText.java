// Stands in for the maker UI library's XMSnEditText: a frame around a SnEditText.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XMSnEditText extends LinearLayout {
    private final SnEditText editView;

    public XMSnEditText(Context context) {
        this(context, null);
    }

    public XMSnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editView = new SnEditText(context);
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public SnEditText getEditView() {
        return editView;
    }
}
