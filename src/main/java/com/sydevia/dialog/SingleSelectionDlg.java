/*
 * Shows items as a single-choice alert list with selectedItem ticked; a tap stores the tapped text
 * in selectedItem, hands it to the listener if one is set, and closes the dialog. Set the items,
 * selected text and listener before the dialog is shown, since onCreateDialog reads them when it
 * builds the list.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Picks one text of a list; the current one is ticked.
 */
public class SingleSelectionDlg extends DialogFragment {
    public ArrayList<String> items;
    public String selectedItem;
    public OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public SingleSelectionDlg() {
        this(new ArrayList<>());
    }

    public SingleSelectionDlg(ArrayList<String> items) {
        this.items = items;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The array is kept so the click handler can map the tapped position back to its text.
        String[] texts = items.toArray(new String[0]);
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(texts, items.indexOf(selectedItem), (d, which) -> {
                    selectedItem = texts[which];
                    if (listener != null) {
                        listener.onSelect(selectedItem);
                    }
                    dismiss();
                })
                .create();
    }
}
