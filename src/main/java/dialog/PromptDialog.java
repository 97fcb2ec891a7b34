/*
 * Shows one message with an OK button at a time: show first dismisses any dialog still held, and
 * the OK button has no listener, so pressing it only closes the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button.
 */
public class PromptDialog {

    private final Context context;
    private AlertDialog dialog;

    public PromptDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        dismiss();
        dialog = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
