// Stands in for the maker UI library's XMEditText: a frame around a text field whose text callers
// read and set as a string.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class XMEditText extends LinearLayout {
    protected final EditText editView;

    public XMEditText(Context context) {
        this(context, null);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editView = new EditText(context);
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getEditText() {
        return editView.getText().toString();
    }

    public void setEditText(String text) {
        editView.setText(text);
    }

    public EditText getEditView() {
        return editView;
    }

    public void setEditable(boolean editable) {
        editView.setEnabled(editable);
    }
}
