/*
 * Reads the app's manifest meta-data through PackageManager on every call, without caching, and
 * turns its entries into text or on/off switches. getValue is the base of everything here: a
 * missing bundle, a missing key or a failed lookup all come out as "". isEnabled builds on
 * getValue, and each named switch method asks isEnabled about one fixed key.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's switches and keys, read from the manifest's meta-data (APP_KEY, APP_UUID,
 * SUPPORT_GOOGLE_AD ...). A switch that is not there is off; a key that is not there is "".
 */
public class FeatureFlags {

    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, and getValue treats
            // that as every key missing.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, and a failure is treated the same as having
            // no meta-data.
            return null;
        }
    }

    public static String getValue(Context context, String key) {
        Bundle meta = getMetaData(context);
        // Bundle.get returns the typed value, so a boolean true becomes "true" and an integer 1
        // becomes "1", and isEnabled accepts both.
        Object value = meta == null ? null : meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getString(Context context, String key) {
        return getValue(context, key);
    }

    public static String getMetaValue(Context context, String key) {
        return getValue(context, key);
    }

    /** A boolean meta-data, or a text one of "true"/"1". */
    public static boolean isEnabled(Context context, String key) {
        String value = getValue(context, key);
        // For example, "TRUE" or "1" is on, while "yes", "0", "" or " 1" is off, because "1" must
        // match exactly.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static boolean isSupported(Context context, String key) {
        return isEnabled(context, key);
    }

    public static boolean isDeleteEnabled(Context context) {
        return isEnabled(context, "SUPPORT_DELETE");
    }

    public static boolean isFacebookLoginEnabled(Context context) {
        return isEnabled(context, "SUPPORT_FACEBOOK_LOGIN");
    }

    public static boolean isFacebookLoginSupported(Context context) {
        return isFacebookLoginEnabled(context);
    }

    public static boolean isLineLoginEnabled(Context context) {
        return isEnabled(context, "SUPPORT_LINE_LOGIN");
    }

    public static boolean isLineLoginSupported(Context context) {
        return isLineLoginEnabled(context);
    }

    public static boolean useWordRecordIcon(Context context) {
        return isEnabled(context, "USE_WORD_RECORD_ICON");
    }

    public static boolean isShowNetworkSpeed(Context context) {
        return isEnabled(context, "SHOW_NETWORK_SPEED");
    }
}
