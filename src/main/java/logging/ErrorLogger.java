package logging;

import android.util.Log;

/**
 * Logs an error that the caller caught and goes on from.
 */
public class ErrorLogger {

    public static final String TAG = "Error";

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
