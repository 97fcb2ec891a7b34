package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for the vivo push SDK's client: every phone counts as supporting push, initialize does
 * nothing, turning push on reports state 0 (success) at once, and registration always succeeds
 * with a reg id made from the app's package name.
 */
public class PushClient {
    private static PushClient instance;
    private String packageName;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        instance.packageName = context.getPackageName();
        return instance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return true;
    }

    /** Registration always succeeds: the reg id is made from the app's package name. */
    public void getRegId(IPushQueryActionListener listener) {
        if (listener != null) {
            listener.onSuccess("vivo-" + packageName);
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}
