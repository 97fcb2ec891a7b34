/*
 * Offers a logging entry point for each level from verbose to wtf, but every body is empty, so
 * each call discards its tag and message.
 */
package app.util;

public class LogUtils2 {

    public static void logVerbose(String tag , String msg) {
    }

    public static void logDebug(String tag , String msg) {
    }

    public static void logInfo(String tag , String msg) {
    }
    public static void logWarn(String tag , String msg) {
    }
    public static void logError(String tag , String msg) {
    }
    public static void logWtf(String tag, String msg) {
    }

}
