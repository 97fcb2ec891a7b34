package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.push.sdk.bean.DataMessage;

/**
 * Stand-in for the Honor push SDK's message service base class, under the member names its
 * callers use: a(DataMessage) is a message received, b(String) a new token. No push service runs
 * here: nothing arrives unless a test calls them itself.
 */
public class HonorMessageService extends Service {

    public void a(DataMessage message) {
    }

    public void b(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
