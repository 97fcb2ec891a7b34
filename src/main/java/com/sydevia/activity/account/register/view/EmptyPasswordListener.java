/*
 * A code-input listener whose two callbacks do nothing, used where the entered code is read on
 * demand rather than reacted to as it changes.
 */
package com.sydevia.activity.account.register.view;

import com.sydevia.widget.MyInputView;

public final class EmptyPasswordListener implements MyInputView.PasswordListener {
    @Override // com.sydevia.widget.MyInputView.PasswordListener
    public void onInputComplete(String password) {
    }

    @Override // com.sydevia.widget.MyInputView.PasswordListener
    public void onInputChanged(String password, boolean virtual) {
    }
}
