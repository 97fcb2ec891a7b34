package util;

import android.util.Log;

/**
 * Debug log lines with their own tag.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
