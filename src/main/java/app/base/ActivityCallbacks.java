package app.base;

import android.os.Bundle;

/**
 * What a screen fills in for its base activity: onSetup builds the screen during onCreate, and
 * onChannelChanged receives the id of each clicked view.
 */
public interface ActivityCallbacks {
    void onSetup(Bundle savedInstanceState);

    void onChannelChanged(int id);
}
