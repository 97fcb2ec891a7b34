package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics event API: records nothing and sends nothing.
 */
public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
    }
}
