package app.util;

public class LogUtils {
}
