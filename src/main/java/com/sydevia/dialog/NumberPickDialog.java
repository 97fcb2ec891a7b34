/*
 * Shows a wheel filled from a string array resource and, on OK, reports the picked index together
 * with the stored setting position and true for manual. setData can come before or after the
 * dialog is built: fillPicker does nothing until the picker exists and runs again in
 * onCreateDialog.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

/**
 * Picks one value of a string array resource for the setting at selectPosition; OK hands the
 * setting and the picked index to the listener.
 */
public class NumberPickDialog extends DialogFragment {
    public int selectPosition;
    public int valueArrayId;
    public boolean setIcon;
    public int value;
    public NumberPicker picker;
    public OnNumberPickListener listener;

    public interface OnNumberPickListener {
        void applyNumberPick(int whichButton, int value, boolean isManual);
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.listener = listener;
    }

    /**
     * May come after show(): the picker is filled as soon as it exists.
     */
    public void setData(int selectPosition, int valueArrayId, boolean setIcon) {
        this.selectPosition = selectPosition;
        this.valueArrayId = valueArrayId;
        this.setIcon = setIcon;
        fillPicker();
    }

    public final void fillPicker() {
        // No picker yet, no resource id (0) or no context: the fill happens later.
        if (picker == null || valueArrayId == 0 || getContext() == null) {
            return;
        }
        String[] values = getContext().getResources().getStringArray(valueArrayId);
        // Cleared before the range changes, as the picker needs its labels to cover the whole
        // range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(values.length > 0 ? values : null);
        // The last picked value is kept; e.g. value 5 with a three-entry array is clamped to 2.
        picker.setValue(Math.min(value, picker.getMaxValue()));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        picker = new NumberPicker(requireContext());
        fillPicker();
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("ok"), (d, which) -> {
                    // Stored so a later fill starts at this entry.
                    value = picker.getValue();
                    if (listener != null) {
                        listener.applyNumberPick(selectPosition, value, true);
                    }
                })
                .create();
    }
}
