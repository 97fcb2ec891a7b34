/*
 * Shows a one-message prompt with cancel and OK and reports the choice through an optional
 * listener, which the caller may set before or after showing it; each button calls its own
 * listener method, then the dialog closes.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

/**
 * Tells the user how alarm notifications through a messaging app work; reports which button was
 * pressed.
 */
public class AlarmGuideDialog extends DialogFragment {
    public AlarmGuideListener listener;

    public interface AlarmGuideListener {
        void onConfirm();

        void onCancel();
    }

    public void setGuideListener(AlarmGuideListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(FunSDK.TS("TR_Alarm_Push_Guide_Tip"))
                .setNegativeButton(FunSDK.TS("cancel"), (d, which) -> {
                    // Without a listener both buttons only close the dialog; leaving by back or an
                    // outside touch calls neither method.
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton(FunSDK.TS("ok"), (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .create();
    }
}
