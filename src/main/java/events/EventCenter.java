package events;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Detection tracking of the fish-eye (VR) player: start and stop it, bind it to the player's
 * view, feed it the device's detection data, and tell the registered listeners its state. Other
 * events go through the app's EventBus (post, getDefault).
 */
public class EventCenter {

    private static EventCenter instance;

    private final List<Object> listeners = new ArrayList<>();
    private boolean running;
    private boolean following;
    private Object view;

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Adds a DetectEventListener or OnEventListener. */
    public synchronized void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes the listener; one that also registered with the EventBus leaves it too. */
    public synchronized void unregister(Object listener) {
        listeners.remove(listener);
        if (EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().unregister(listener);
        }
    }

    public void removeListener(Object listener) {
        unregister(listener);
    }

    public void start() {
        running = true;
        notifyState(null);
    }

    public void stop() {
        running = false;
        following = false;
        view = null;
        notifyState(null);
    }

    /** The player view the tracking follows. */
    public void bindView(Object view) {
        this.view = view;
        following = running;
        notifyState(null);
    }

    public void stopTrack() {
        following = false;
        notifyState(null);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isActive() {
        return running;
    }

    public boolean isFollowing() {
        return following;
    }

    /** Detection data from the device while tracking runs. */
    public void onData(int channel, int type, byte[] data) {
        if (running) {
            notifyState(new EventInfo(channel, type, data));
        }
    }

    /** Tells the listeners the current state again. */
    public void requestState() {
        notifyState(null);
    }

    private void notifyState(EventInfo info) {
        EventInfo event = info != null ? info : new EventInfo(-1, -1, null);
        event.running = running;
        event.following = following;
        List<Object> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Object listener : copy) {
            if (listener instanceof DetectEventListener) {
                DetectEventListener l = (DetectEventListener) listener;
                l.onEvent(event);
                l.onStateChanged(event);
                l.onEventChanged(event);
            } else if (listener instanceof OnEventListener) {
                ((OnEventListener) listener).onStateChanged(event);
            }
        }
    }

    /** A state change or detection of the tracking. */
    public static class EventInfo {
        public final int channel;
        public final int type;
        public final byte[] data;
        public boolean running;
        public boolean following;

        public EventInfo(int channel, int type, byte[] data) {
            this.channel = channel;
            this.type = type;
            this.data = data;
        }
    }

    /** Told of every state change; each screen takes it under the name it uses. */
    public interface DetectEventListener {
        default void onEvent(EventInfo info) {
        }

        default void onStateChanged(EventInfo info) {
        }

        default void onEventChanged(EventInfo info) {
        }
    }

    public interface OnEventListener {
        void onStateChanged(EventInfo info);
    }
}
