package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: the one EventBus that screens register with and post events to.
 */
public class AppEventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
