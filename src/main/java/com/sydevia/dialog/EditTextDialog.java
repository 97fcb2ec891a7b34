package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

/**
 * Asks for one line of text (a name, a password...). The right button hands the text to the
 * listener; a text longer than the limit shows the limit tip instead.
 */
public class EditTextDialog extends DialogFragment {
    public String title;
    public String hint;
    public String text;
    public String tips;
    public String leftButtonText = FunSDK.TS("cancel");
    public String rightButtonText = FunSDK.TS("confirm");
    public String limitTip;
    public int inputType = InputType.TYPE_CLASS_TEXT;
    public int maxLength;
    public boolean flagEnabled;
    public TextWatcher textWatcher;
    public EditTextListener listener;
    public EditText editText;
    public TextView tipsView;

    public interface EditTextListener {
        void onConfirm(String text);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** CommonDialogs' hint: the tip shown under the box. */
    public void setHint(String hint) {
        this.tips = hint;
    }

    /** CommonDialogs' callers hand the name to edit in the button labels' places: the box's hint... */
    public void setLeftButtonText(String text) {
        this.hint = text;
    }

    /** ...and the text the box starts with; the buttons stay cancel / confirm. */
    public void setRightButtonText(String text) {
        setText(text);
    }

    /** CommonDialogs' callers hand the length limit where the input type is named. */
    public void setInputType(int limit) {
        setMaxLength(limit);
    }

    /** The text the box starts with (the name to edit). */
    public void setText(String text) {
        this.text = text;
    }

    public void setEditTextListener(EditTextListener listener) {
        this.listener = listener;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * The most characters the box takes from now on; a text already longer (the limit fell as it
     * was edited) is refused on confirm with the limit tip.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (editText != null) {
            editText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        }
    }

    public void setLimitTip(String limitTip) {
        this.limitTip = limitTip;
    }

    /**
     * With the flag the text is shown in full (no password dots), whatever the input type.
     */
    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    /**
     * The tip shown under the text (for example whether the name is taken); chained.
     */
    public EditTextDialog setTips(String tips) {
        this.tips = tips;
        if (tipsView != null) {
            tipsView.setText(tips);
        }
        return this;
    }

    public EditTextDialog setTipsColor(int color) {
        if (tipsView != null) {
            tipsView.setTextColor(color);
        }
        return this;
    }

    /**
     * Enables or disables the right (confirm) button and gives its text the colour.
     */
    public EditTextDialog setConfirmEnabled(boolean enabled, int color) {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setEnabled(enabled);
            button.setTextColor(color);
        }
        return this;
    }

    public String getInputText() {
        return editText != null ? editText.getText().toString() : text;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        editText = new EditText(requireContext());
        editText.setHint(hint);
        setMaxLength(maxLength);
        editText.setInputType(flagEnabled ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : inputType);
        if (text != null) {
            editText.setText(text);
        }
        if (textWatcher != null) {
            editText.addTextChangedListener(textWatcher);
        }
        tipsView = new TextView(requireContext());
        tipsView.setText(tips);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(tipsView);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(leftButtonText, null)
                .setPositiveButton(rightButtonText, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            text = editText.getText().toString();
            if (maxLength > 0 && text.length() > maxLength) {
                if (limitTip != null) {
                    Toast.makeText(requireContext(), limitTip, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (listener != null) {
                listener.onConfirm(text);
            }
            dismiss();
        }));
        return dialog;
    }
}
