/*
 * Sends analytics events to the Umeng SDK through the EventLogger interface, using one fixed app
 * key. preInit turns off Umeng's own logging and pre-initializes the SDK, and init completes
 * initialization. sendEvent reports a named event with its parameter map. A null context makes
 * init and preInit return early, and sendEvent drops the event if any of its three arguments is
 * null.
 */
package com.xm.eventlogcn;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import eventlog.EventLogger;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class XmLogEventManagerUmeng implements EventLogger {
    /**
     * Shared instance of a class that has no fields or methods; its marker constructor only
     * delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String TAG = "UM_EVENT_LOG";


    @Override
    public void init(Context context) {
        if (context == null) {
            return;
        }
        Log.d(TAG, "init");
        UMConfigure.init(context, UMENG_APP_KEY, "cn", 1, "");
    }

    @Override
    public void preInit(Context context) {
        // Logging is switched off before the null check, so it takes effect even when context is
        // null and the pre-init call is skipped.
        UMConfigure.setLogEnabled(false);
        if (context == null) {
            return;
        }
        UMConfigure.preInit(context, UMENG_APP_KEY, "cn");
        Log.d(TAG, "preInit");
    }

    @Override
    public void sendEvent(Map<String, ?> params, String eventName, Context mContext) {

        if (params == null || mContext == null || eventName == null) {
            return;
        }
        // The wildcard-typed map is cast to a raw Map so it can be passed as the SDK's event
        // attribute map.
        MobclickAgent.onEventObject(mContext, eventName, (Map) params);

        StringBuffer sb = new StringBuffer();
        sb.append("eventName = " + eventName + " ");
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            sb.append("| " + entry.getKey() + ":" + entry.getValue() + "  ");

        }

    }

    public static final class Companion {
        private Companion() {

        }

        public /* synthetic */  Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
