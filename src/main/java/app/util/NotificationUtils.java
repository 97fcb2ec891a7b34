package app.util;

public class NotificationUtils {
}
