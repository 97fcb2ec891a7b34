package dialog;

import android.content.Context;

import ui.spots.SpotsDialog;

/**
 * The waiting dialog with the moving spots.
 */
public class WaitingDialog extends SpotsDialog {

    public WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
