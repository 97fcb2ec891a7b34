package app.base;

import android.os.Bundle;

/**
 * What a screen fills in for its base activity: onSetup builds the screen during onCreate,
 * onChannelChanged receives the id of each clicked view (nothing happens by default), and
 * handleCancel tells whether the screen handles a cancel itself.
 */
public interface ActivityCallbacks {
    void onSetup(Bundle savedInstanceState);

    default void onChannelChanged(int id) {
    }

    boolean handleCancel(boolean canceled);
}
