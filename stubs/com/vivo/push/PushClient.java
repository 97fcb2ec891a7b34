package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for the vivo push SDK's client: every phone counts as supporting push, initialize does
 * nothing, and turning push on reports state 0 (success) at once.
 */
public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}
