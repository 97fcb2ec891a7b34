/*
 * Runs a started, unbound foreground service that passes remote sleep-manager commands from
 * intents to a SleepManager and shuts itself down after it is told its queue is empty. onCreate
 * builds the SleepManager, posts a foreground notification and registers with the default
 * EventBus. onStartCommand reads an "operation" code and an "sn" extra and dispatches on them.
 * sleepEmpty schedules stopSelf 30 seconds later when the matching bus message arrives, and any
 * new start command cancels that pending stop. onDestroy releases the manager, unregisters from
 * the bus and cancels the notification by the id it was started with.
 */
package com.manager.device.idr;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import sleep.SleepManager;

import com.lib.FunSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.UUID;

import common.ScreenUtils;

public final class IDRSleepService extends Service {
    /**
     * Handler on the looper of the thread that builds the service; stopRunnable is the only work
     * posted to it, so clearing all its callbacks cancels a pending shutdown.
     */
    public Handler handler = new Handler();
    public SleepManager sleepManager;

    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    public final void startForegroundNotification(android.app.Notification notification) {
        // The id Integer.MAX_VALUE - 1 must match the one passed to NotificationManager.cancel in
        // onDestroy, or the notification would outlive the service.
        startForeground(Integer.MAX_VALUE - 1, notification);
    }

    @Override
    @TargetApi(16)
    public void onCreate() {
        super.onCreate();
        sleepManager = new SleepManager();
        android.app.Notification.Builder builder;
        // From Android O a notification needs a channel, so the channel is created first; if the
        // NotificationManager is null, startForeground is never called and the service runs
        // without foreground status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                final String CHANNEL_ID = "SleepService";
                CharSequence channelName = FunSDK.TS("TR_Background_Sleep_Service");
                NotificationChannel channel1 = new NotificationChannel(CHANNEL_ID,
                        channelName,
                        NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel1);

                    builder = new android.app.Notification.Builder(getApplication());
                    builder.setChannelId(CHANNEL_ID);
                    builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                    Intent it = new Intent();
                    it.setClassName(ScreenUtils.getAppPackageName(this), "com.sydevia.MainActivity");
                    // A random request code keeps this PendingIntent from matching one created
                    // earlier for the same intent.
                    PendingIntent pt = PendingIntent.getActivity(this,
                            UUID.randomUUID().hashCode(),
                            it,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pt);

                    startForegroundNotification(builder.getNotification());
                }
            } catch (Exception e) {
                // Failures are only logged, so onCreate still goes on to register with the bus.
                e.printStackTrace();
            }
        } else {
            try {
                // Below O no channel is needed, and the notification is built with no title or
                // text.
                builder = new android.app.Notification.Builder(this.getApplication());
                startForegroundNotification(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registration is what routes posted String events to sleepEmpty; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending stopRunnable so it cannot fire after the service is gone.
        handler.removeCallbacksAndMessages(null);
        sleepManager.release();
        EventBus.getDefault().unregister(this);
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mManager.cancel(Integer.MAX_VALUE - 1);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting a sticky service; there is no command to
        // run, so the service only asks to stay sticky.
        if (intent == null) {
            return START_STICKY;
        }

        int operation = intent.getIntExtra("operation", 0);
        String sn = intent.getStringExtra("sn");
        // Any new command cancels a stop scheduled by sleepEmpty, so the service stays alive while
        // work keeps arriving.
        handler.removeCallbacksAndMessages(null);
        // Codes other than 500, 501 and 502 do nothing, including the default 0 when the extra is
        // missing. 502 calls a static SleepManager method rather than the instance.
        switch (operation) {
            case 500: {
                sleepManager.loginRemote(sn);
                break;
            }
            case 501: {
                sleepManager.logoutRemote(sn);
                break;
            }
            case 502: {
                SleepManager.setOnlyStartAv(sn);
                break;
            }
        }
        return START_STICKY;
    }

    @Subscribe
    public void sleepEmpty(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Every String posted on the default bus reaches this subscriber, so anything but this
        // exact message is ignored.
        if (!"IDRSleepService_QUEUE_EMPTY".equals(msg)) {
            return;
        }

        // Clearing first means repeated empty notices restart the countdown rather than queue
        // several stops.
        handler.removeCallbacksAndMessages(null);
        // Stop the service 30 seconds after the queue has run empty
        handler.postDelayed(stopRunnable, 30 * 1000);
    }

    /**
     * Separate service that enters the foreground with the same notification id, then removes the
     * notification and stops itself 200 ms later. It creates no SleepManager and does not register
     * with the bus.
     */
    public static class InnerService extends Service {
        public final void startForegroundNotification(android.app.Notification notification) {
            startForeground(Integer.MAX_VALUE - 1, notification);
        }

        @Override
        @TargetApi(16)
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    final String CHANNEL_ID = "SleepService";
                    CharSequence channelName = FunSDK.TS("TR_Background_Sleep_Service");
                    NotificationChannel channel1 = new NotificationChannel(CHANNEL_ID,
                            channelName,
                            NotificationManager.IMPORTANCE_LOW);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.createNotificationChannel(channel1);

                        android.app.Notification.Builder builder = new android.app.Notification.Builder(getApplication());
                        builder.setChannelId(CHANNEL_ID);
                        // Unlike the outer service's notification, this one also gets a title.
                        builder.setContentTitle(FunSDK.TS("TR_Push_Service_Background"));
                        builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                        Intent it = new Intent();
                        it.setClassName(ScreenUtils.getAppPackageName(this), "com.sydevia.MainActivity");
                        PendingIntent pt = PendingIntent.getActivity(this,
                                UUID.randomUUID().hashCode(),
                                it,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pt);

                        startForegroundNotification(builder.getNotification());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    android.app.Notification.Builder builder = new android.app.Notification.Builder(this.getApplication());
                    startForegroundNotification(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The delay lets startForeground take effect before stopForeground(true) removes the
            // notification. The explicit cancel by the shared id clears it even if stopForeground
            // did not.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mManager.cancel(Integer.MAX_VALUE - 1);
                    stopSelf();
                }
            }, 200);

        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
