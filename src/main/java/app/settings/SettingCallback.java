/*
 * Receives a boolean setting change for a key and provides a Context.
 */
package app.settings;

import android.content.Context;

public interface SettingCallback {

    void onSettingChanged(String key, boolean value);

    Context getContext();
}
