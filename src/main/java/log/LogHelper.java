package log;

import android.util.Log;

/**
 * Logs which account logs in.
 */
public class LogHelper {

    public static final String TAG = "Login";

    public static void logUser(String userName) {
        Log.i(TAG, "user " + userName);
    }
}
