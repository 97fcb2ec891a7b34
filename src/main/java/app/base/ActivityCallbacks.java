package app.base;

import android.os.Bundle;

/**
 * What a screen fills in for its base activity: onSetup builds the screen during onCreate, and
 * onChannelChanged receives the id of each clicked view (nothing happens by default).
 */
public interface ActivityCallbacks {
    void onSetup(Bundle savedInstanceState);

    default void onChannelChanged(int id) {
    }
}
