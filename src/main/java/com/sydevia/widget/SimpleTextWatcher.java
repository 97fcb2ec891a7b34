package com.sydevia.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher whose methods do nothing, so a subclass overrides only the one it needs. The
 * String forms receive the text as a String (null stays null); onTextChange is the same hook as
 * onTextChanged(String) under its shorter name.
 */
public class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(s == null ? null : s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterTextChanged(s == null ? null : s.toString());
    }

    public void onTextChanged(String text) {
        onTextChange(text);
    }

    public void onTextChange(String text) {
    }

    public void afterTextChanged(String text) {
    }
}
