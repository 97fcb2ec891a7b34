package logging;

import android.util.Log;

/**
 * Debug log lines of the network retries.
 */
public class Logger {

    public static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
