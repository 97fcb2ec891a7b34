package logging;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import eventlog.EventLogManager;

/**
 * One event of the event log: a name and its params. report hands it to the registered event
 * loggers.
 */
public class BaseEventLog {

    public Map<String, Object> params = new HashMap<>();
    public String eventName;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public BaseEventLog putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** Sends the event; one without a name is dropped. */
    public void report(Context context) {
        if (eventName == null) {
            return;
        }
        EventLogManager.INSTANCE.sendEvent(params, eventName, context);
    }
}
