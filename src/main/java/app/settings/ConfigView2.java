/*
 * Receives boolean config changes and option values for a set of keys, refreshes its UI, and
 * provides a Context.
 */
package app.settings;

import android.content.Context;

public interface ConfigView2 {

    void onConfigChanged(String key, boolean value);

    void applyOptions(String[] keys, String val);

    void refreshUi();

    Context getContext();
}
