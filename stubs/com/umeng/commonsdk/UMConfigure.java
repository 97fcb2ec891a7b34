package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics set-up API: set-up does nothing, so no analytics are recorded.
 */
public class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
