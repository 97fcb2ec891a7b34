package utils;

import android.util.Log;

/**
 * Debug log lines with their own tag.
 */
public class LogD {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
