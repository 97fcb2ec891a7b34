package helper;

/**
 * A helper of the live view. The screen keeps a field of it; nothing in the app uses it yet.
 */
public class MonitorHelper {
}
