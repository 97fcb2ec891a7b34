package dialog;

import android.app.Dialog;

/**
 * The dialog a screen shows at a time: showing another one closes it first.
 */
public class DialogManager {

    private Dialog current;

    public void show(Dialog dialog) {
        dismiss();
        current = dialog;
        dialog.show();
    }

    public void dismiss() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
