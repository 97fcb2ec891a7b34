package util;

import android.util.Log;

/**
 * Marks a point the app passed through (a login capture, a logout) in the log.
 */
public class LogRecorder {

    public static final String TAG = "LogRecorder";

    public static void record(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
