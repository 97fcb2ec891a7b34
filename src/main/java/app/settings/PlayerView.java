package app.settings;

import android.content.Context;

/**
 * Player screen UI operations: messages, dialogs, button state, overlay and going back.
 */
public interface PlayerView {

    void showMessage(String title);

    void setButtonEnabled(boolean enabled);

    void setOverlayVisible(boolean visible);

    Context getContext();

    void goBack();

    void showDialog(String title, String message);
}
