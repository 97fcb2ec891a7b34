/*
 * Shows a received custom push as a toast plus a system notification that opens the welcome
 * screen, carrying the push's url, type and origin as extras. postPushNotification moves the work
 * to the main looper, so the toast and the notification are built on the main thread whatever
 * thread calls it. The isJPushArrive flag replaces display with a single log line.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.CustomPushBean;

import java.util.UUID;

import common.PreferenceStore;

public class PushNotifier {

    /**
     * Reads whether notifications are enabled for this app through NotificationManagerCompat.
     */
    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();
    }

    public static void showPushNotification(boolean isJPushArrive, Context context, CustomPushBean customPush,
                                     NotificationManager nm, int id) {
        // When the flag is true nothing is shown; only an SDK log line is written.
        if (isJPushArrive) {
            FunSDK.Log("showPushCenterNotify 消息推送 如果不是星河推送的话 就不要在通知栏上显示星河推送过来的消息");
        } else {

            // The toast is on by default; a stored false for push_toast_switch suppresses the
            // toast but not the notification.
            if (PreferenceStore.getInstance(context).getBoolean("push_toast_switch", true)) {
                Toast.makeText(context, FunSDK.TS("Receiver_Push_Msg")
                        + ":" + customPush.getTitle(), Toast.LENGTH_LONG).show();
            }

            // Built on the application context. On Android O and later the AlarmPush channel id is
            // set, and that channel must already exist for the notification to appear.
            Notification.Builder notification = new Notification.Builder(MyApplication.getInstance());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification.setChannelId("AlarmPush");
            }

            // 推送的链接
            String url = customPush.getUrl();
            int type = customPush.getType();
            Intent intent = new Intent(context, WelcomePageActivity.class);
            // 携带数据
            intent.putExtra("url", url);
            intent.putExtra("type", type);
            intent.putExtra("FromType", customPush.getFromType());
            notification.setAutoCancel(true);
            notification.setContentTitle(customPush.getTitle());
            notification.setContentText(customPush.getContent());

            notification.setSmallIcon(R.drawable.ic_notify_logo);
            notification.setWhen(System.currentTimeMillis());
            notification.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            // A random request code from a UUID hash gives each notification its own
            // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras. An
            // explicit mutability flag is required when targeting Android 12 and later.
            notification.setContentIntent(PendingIntent.getActivity(context,
                    UUID.randomUUID().hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // Posting again with the same id replaces the notification already shown under that
            // id.
            nm.notify(id, notification.build());

        }
    }

    public static void postPushNotification(Context context, CustomPushBean customPush,
                                                    boolean isJPushArrive,
                                     int id, NotificationManager nm) {
        try {
            // The try covers only creating the handler and posting; an exception thrown inside the
            // posted task is not caught here.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> PushNotifier.showPushNotification(isJPushArrive, context, customPush, nm, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
