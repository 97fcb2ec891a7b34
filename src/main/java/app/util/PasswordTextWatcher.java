/*
 * Removes every space from the watched field after each edit and moves the cursor to the end. The
 * string argument is ignored; the field's own text is read instead.
 */
package app.util;

import android.widget.EditText;

import androidx.annotation.Nullable;

import com.sydevia.widget.SimpleTextWatcher;

/**
 * 去掉输入内容中的空格
 */
public class PasswordTextWatcher extends SimpleTextWatcher {

    public EditText editText;

    public PasswordTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(@Nullable String string) {
        if (editText == null) {
            return;
        }
        try {
            if (editText.getText().toString().contains(" ")) {
                String strNoSpace = editText.getText().toString().replace(" ", "");
                // If setText notifies this watcher again, the contains check ends the repeat. For
                // example, "ab c" becomes "abc" with the cursor at 3.
                editText.setText(strNoSpace);
                editText.setSelection(editText.getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
