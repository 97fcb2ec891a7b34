package com.sydevia.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the alarm push running while the user is logged in; AlarmPushHelper starts and stops it.
 * An intent with "closeGooglePush" comes after the Google push preference was turned off, so the
 * service only has to stay on its own channel.
 */
public class AlarmPushService extends Service {
    public boolean googlePushClosed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("closeGooglePush", false)) {
            googlePushClosed = true;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
