/*
 * Stops the shared RingtonePlayer whenever this receiver gets a broadcast, whatever the intent
 * carries.
 */
package com.sydevia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ringtone.RingtonePlayer;

public class NotificationClick extends BroadcastReceiver {
    public NotificationClick() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RingtonePlayer.getInstance(context).stop();
    }
}
