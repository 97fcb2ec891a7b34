/*
 * Base for dialog fragments. onCreateDialog builds a title-less Dialog from getLayoutId's layout.
 * onStart then calls initView once, after the content view exists.
 */
package com.sydevia.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog drawn from the layout getLayoutId names; initView fills it once, when it first shows.
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Set before initView, so a later onStart does not fill the views twice. A new fragment
     * instance starts again with false.
     */
    public boolean initialized;

    public abstract int getLayoutId();

    public abstract void initView();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!initialized) {
            initialized = true;
            initView();
        }
    }
}
