package eventlog;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the registered event loggers, by class name, and passes each event to all of them. A
 * class that is missing from the build is skipped.
 */
public final class EventLogManager {

    public static final EventLogManager INSTANCE = new EventLogManager();
    public static final String TAG = "EventLogManager";

    private final Map<String, EventLogger> loggers = new LinkedHashMap<>();

    private EventLogManager() {
    }

    public synchronized void register(Context context, String className) {
        if (loggers.containsKey(className)) {
            return;
        }
        try {
            EventLogger logger = (EventLogger) Class.forName(className).getDeclaredConstructor().newInstance();
            logger.preInit(context);
            logger.init(context);
            loggers.put(className, logger);
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "no event logger " + className, e);
        }
    }

    public synchronized void unregister(Context context, String className) {
        loggers.remove(className);
    }

    public synchronized void sendEvent(Map<String, ?> params, String eventName, Context context) {
        for (EventLogger logger : loggers.values()) {
            logger.sendEvent(params, eventName, context);
        }
    }
}
