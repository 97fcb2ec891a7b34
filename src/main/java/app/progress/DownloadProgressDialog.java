/*
 * Keeps at most one horizontal progress dialog in a static field. show replaces any open dialog,
 * the setters update it, and dismiss closes it and clears the field. The setters do nothing while
 * no dialog is held.
 */
package app.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The one download progress dialog of the app: a title, a message, a progress bar and a cancel
 * button.
 */
public class DownloadProgressDialog {
    public static ProgressDialog dialog;

    public static void show(Activity activity, String title, String message, String progressText,
                            String cancelText, final View.OnClickListener cancelListener,
                            DialogInterface.OnDismissListener dismissListener) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        // setMessage later replaces both lines with whatever single text it is given.
        dialog.setMessage(message + "\n" + progressText);
        // Back presses and outside touches do not close it; only the button or dismiss() does.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (cancelListener != null) {
                    // The listener receives null instead of a View.
                    cancelListener.onClick(null);
                }
            }
        });
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public static void setMax(int max) {
        if (dialog != null) {
            dialog.setMax(max);
        }
    }

    public static void setProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    public static void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public static boolean isShowing() {
        // This also checks the dialog itself, because a dialog closed other than through dismiss()
        // leaves the field set.
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
