package util;

import android.content.Context;

import common.PreferenceStore;

/**
 * The app's text settings (PreferenceStore): "" when not set.
 */
public class SettingsUtils {

    public static String getString(Context context, String key) {
        return PreferenceStore.getInstance(context).getString(key, "");
    }
}
