package com.heytap.msp.push;

import android.content.Context;

/**
 * Stand-in for the OPPO (Heytap) push SDK's entry point: init does nothing and every phone counts
 * as supporting push, so the app's registration goes on; register always succeeds with a reg id
 * made from the app key.
 */
public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    /** Registration always succeeds: the reg id is made from the app key it was given. */
    public static void register(Context context, String appKey, String appSecret,
            com.heytap.msp.push.callback.ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(0, "oppo-" + appKey);
        }
    }
}
