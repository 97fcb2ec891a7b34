// Stands in for the maker UI library's XMPwdEditText: a password field in a frame, with an error
// state, a hint line and a link to a second field (new password and its repeat).
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XMPwdEditText extends LinearLayout {
    private final EditText editView;
    private final TextView hint;
    private XMPwdEditText pairedEdit;

    public XMPwdEditText(Context context) {
        this(context, null);
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editView = new EditText(context);
        editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        hint = new TextView(context);
        hint.setTextColor(Color.GRAY);
        addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(hint);
    }

    public String getEditText() {
        return editView.getText().toString();
    }

    public EditText getEditView() {
        return editView;
    }

    public void setErrorState(boolean error) {
        editView.setTextColor(error ? Color.RED : Color.BLACK);
    }

    public void setHintVisible(boolean visible) {
        hint.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Links this field with the one that repeats (or is repeated by) it. */
    public void bindPairedEdit(XMPwdEditText other) {
        pairedEdit = other;
    }

    public void linkEdit(XMPwdEditText other) {
        bindPairedEdit(other);
    }

    public void setLinkedPwdEdit(XMPwdEditText other) {
        bindPairedEdit(other);
    }

    public void setRelatedEdit(XMPwdEditText other) {
        bindPairedEdit(other);
    }
}
