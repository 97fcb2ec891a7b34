/*
 * Posts an ongoing notification with an indeterminate progress bar that opens an activity, named
 * by class name, when tapped. showProgress only forwards to showNotification. That method fetches
 * the system NotificationManager, registers the channel on Android O and later, builds a
 * PendingIntent keyed by the notification id and posts under that id. A later call with the same
 * id therefore replaces the notification already shown.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The notification of the cloud uploads under way; tapping it opens the given screen (the upload
 * records). One id is used for every upload, so it is updated, not repeated.
 */
public final class UploadNotifier {

    public static final UploadNotifier INSTANCE = new UploadNotifier();

    private UploadNotifier() {
    }

    public void showNotification(Context context, String channelId, int id, String title, String activityClass) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second one; the title also
            // becomes the channel's visible name.
            manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent().setComponent(new ComponentName(context, activityClass))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the notification id, so each id gets its own PendingIntent.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(title)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentIntent(pending)
                .setOngoing(true)
                .setProgress(0, 0, true);
        manager.notify(id, builder.build());
    }

    public void showProgress(Context context, String channelId, int id, String title, String activityClass) {
        showNotification(context, channelId, id, title, activityClass);
    }
}
