package app.util;

import android.content.Context;

import com.mobile.main.DataCenter;

import common.PreferenceStore;

/**
 * The logged-in account: the key its own data is kept under, and the time of the last login.
 */
public class LoginTracker {

    public static final String KEY_LAST_LOGIN_TIME = "last_login_time";

    /** Remembers when the account logged in. */
    public static void track(Context context) {
        PreferenceStore.getInstance(context).putLong(KEY_LAST_LOGIN_TIME, System.currentTimeMillis());
    }

    /** The key of the account's own data: its name, "" before a login. */
    public static String getAccountKey(Context context) {
        String name = DataCenter.getInstance().getAccountName();
        return name == null ? "" : name;
    }

    /** The cache folder of the account's users' names. */
    public static String getUserNameFolder(Context context) {
        return "user_name_" + getAccountKey(context);
    }

    /** The cache folder of the account's users' pictures. */
    public static String getUserHeadFolder(Context context) {
        return "user_head_" + getAccountKey(context);
    }
}
