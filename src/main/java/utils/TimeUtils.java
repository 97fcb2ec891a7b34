package utils;

/**
 * The time a signed request is made.
 */
public class TimeUtils {

    /** Now, in epoch milliseconds, as text. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
