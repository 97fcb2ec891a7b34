/*
 * Sends messages to logcat at debug, info, warn or error level under the caller's tag, and
 * String.valueOf turns a null message into the text "null". The record method also appends a
 * timestamped line to a file in the app's files folder.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's debug log (logcat), and record, which also keeps the line in the app's record file.
 */
public class LogUtils {

    public static final String TAG = "APP";
    public static final String RECORD_FILE = "app_record.log";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The tag is the context's simple class name, or TAG when the context is null.
     */
    public static void debug(Context context, String msg) {
        Log.d(context == null ? TAG : context.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs the line and appends it, with the time, to the record file in the app's files. */
    public static synchronized void record(Context context, String msg) {
        // The line reaches logcat even when there is no context to locate the record file.
        Log.i(TAG, String.valueOf(msg));
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // The writer opens in append mode, so each call adds one line. Synchronizing on the class
        // keeps lines from concurrent calls from interleaving.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), RECORD_FILE), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only logged, and the caller is not told.
            Log.w(TAG, "record", e);
        }
    }
}
