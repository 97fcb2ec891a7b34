/*
 * Shows a date picker preset from the stored date and reports the picked date when OK is pressed;
 * cancel reports nothing. The stored fields keep the last picked date, so a later show starts
 * there.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

/**
 * Picks a date (month 1-12); OK hands year, month and day, zero-padded, to the listener with this
 * picker's index.
 */
public class DatePickBottomDialog extends DialogFragment {
    public int year;
    public int month;
    public int day;
    public int index;
    public DateNumberPickDialog.OnNumberPickListener listener;

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnNumberPickListener(DateNumberPickDialog.OnNumberPickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DatePicker picker = new DatePicker(requireContext());
        // The picker counts months 0-11; an unset month 0 becomes January and an unset day 0
        // becomes 1.
        picker.updateDate(year, Math.max(0, month - 1), Math.max(1, day));
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("ok"), (d, which) -> {
                    year = picker.getYear();
                    // E.g. March 5: getMonth gives 2, month becomes 3, and the listener gets "03"
                    // and "05", with null hour and minute.
                    month = picker.getMonth() + 1;
                    day = picker.getDayOfMonth();
                    if (listener != null) {
                        listener.onNumberPicked(String.valueOf(year), String.format("%02d", month),
                                String.format("%02d", day), null, null, index);
                    }
                })
                .create();
    }
}
