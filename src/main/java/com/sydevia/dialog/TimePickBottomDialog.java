/*
 * Shows a 24-hour time picker seeded with hour and minute, with cancel and OK buttons labelled
 * through FunSDK.TS. OK reads the picker back into hour and minute, formats both as two digits and
 * hands them with index to the number-pick listener and then the pick listener, each only if set,
 * with null for the three leading arguments. Cancel changes nothing. Call setTime and setIndex
 * before showing, since the picker is built from these fields in onCreateDialog.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

/**
 * Picks a time of day (24 h); OK hands hour and minute, zero-padded, to whichever listener is set,
 * with this picker's index.
 */
public class TimePickBottomDialog extends DialogFragment {
    public int hour;
    public int minute;
    /**
     * Passed back unchanged with each pick, so one listener can tell several pickers apart.
     */
    public int index;
    public DateNumberPickDialog.OnNumberPickListener numberPickListener;
    public DateNumberPickDialog.OnPickListener pickListener;

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnNumberPickListener(DateNumberPickDialog.OnNumberPickListener listener) {
        numberPickListener = listener;
    }

    public void setListener(DateNumberPickDialog.OnPickListener listener) {
        pickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        TimePicker picker = new TimePicker(requireContext());
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("ok"), (d, which) -> {
                    hour = picker.getHour();
                    minute = picker.getMinute();
                    // "%02d" pads to two digits, for example 7 and 5 give "07" and "05"; the hour
                    // stays within 0 to 23 because the picker is in 24-hour mode.
                    String hourText = String.format("%02d", hour);
                    String minuteText = String.format("%02d", minute);
                    if (numberPickListener != null) {
                        numberPickListener.onNumberPicked(null, null, null, hourText, minuteText, index);
                    }
                    if (pickListener != null) {
                        pickListener.onSaveRequested(null, null, null, hourText, minuteText, index);
                    }
                })
                .create();
    }
}
