package util;

import android.util.Log;

/**
 * Marks a point the app passed through (a login capture, a logout) in the log.
 */
public class TraceLogger {

    public static final String TAG = "TraceLogger";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
