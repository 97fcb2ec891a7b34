/*
 * Reads the build's settings from the manifest meta-data by passing straight through to
 * FeatureFlags, and registers notification channels. getMetaString and getConfigValue give the
 * same text, "" for a missing key, and isSupported counts only "true" or "1" as on.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The build's settings from the manifest's meta-data, and the notification channels.
 */
public class AppConfig {

    public static String getMetaString(Context context, String key) {
        return FeatureFlags.getValue(context, key);
    }

    public static String getConfigValue(Context context, String key) {
        return FeatureFlags.getValue(context, key);
    }

    public static boolean isSupported(Context context, String key) {
        return FeatureFlags.isSupported(context, key);
    }

    /** Makes the notification channel (API 26 and up); making it again changes nothing. */
    public static void createNotificationChannel(String id, String name, String description, Context context) {
        // Notification channels exist only from API 26, so older systems and a null context return
        // without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then no channel is made and no error is raised.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}
