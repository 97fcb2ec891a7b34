package eventlog;

import android.content.Context;

import java.util.Map;

/**
 * A back end of the event log (an analytics service). EventLogManager makes one by its class name
 * and hands it every event.
 */
public interface EventLogger {

    void preInit(Context context);

    void init(Context context);

    void sendEvent(Map<String, ?> params, String eventName, Context context);
}
