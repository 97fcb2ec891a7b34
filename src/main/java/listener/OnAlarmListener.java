package listener;

import android.view.View;

/**
 * A player's owner that takes part in the device password dialog the player opens on a
 * password error; getDialogCallback gives the dialog's extra button listener (none by default).
 */
public interface OnAlarmListener extends PlayerOwner {
    default View.OnClickListener getDialogCallback() {
        return null;
    }
}
