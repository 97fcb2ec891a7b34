package ui.listener;

import android.content.Context;

/**
 * The base station settings screen as its presenter sees it: told whether renaming the device and
 * deleting a channel succeeded.
 */
public interface ToggleListener {
    Context getContext();

    void onModifyDevNameResult(boolean result);

    void onDeleteChannelResult(boolean result);
}
