package analytics;

import android.util.Log;

import com.mobile.main.MyApplication;

import java.util.HashMap;
import java.util.Map;

import eventlog.EventLogManager;

/**
 * Counts the app's events (start-up, banners, splash ads) through the registered event loggers;
 * a value or tag goes with the event as its "value" or "tag" param.
 */
public class Analytics {

    public static final String TAG = "Analytics";

    public static void init() {
        Log.d(TAG, "init");
    }

    public static void onEvent(String event) {
        send(event, new HashMap<>());
    }

    public static void logEvent(String event, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        send(event, params);
    }

    public static void logEventValue(String event, String value) {
        logEvent(event, value);
    }

    public static void trackEvent(String event, String value) {
        logEvent(event, value);
    }

    public static void trackEventWithTag(String event, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        send(event, params);
    }

    private static void send(String event, Map<String, Object> params) {
        Log.d(TAG, event + " " + params);
        EventLogManager.INSTANCE.sendEvent(params, event, MyApplication.getInstance());
    }
}
