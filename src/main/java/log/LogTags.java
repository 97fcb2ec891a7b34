/*
 * Holds the single log tag string, shared and reassignable at runtime.
 */
package log;

public final class LogTags {

    public static String TAG = "Job";
}
