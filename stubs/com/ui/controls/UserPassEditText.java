// Stands in for the maker UI library's UserPassEditText: a password field that passes its text
// changes to a watcher.
package com.ui.controls;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class UserPassEditText extends EditText {
    public interface UserPassTextWatcher extends TextWatcher {
    }

    private UserPassTextWatcher watcher;

    public UserPassEditText(Context context) {
        this(context, null);
    }

    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setUserPassTextWatcher(UserPassTextWatcher watcher) {
        if (this.watcher != null) {
            removeTextChangedListener(this.watcher);
        }
        this.watcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }
}
