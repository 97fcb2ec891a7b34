package helper;

import java.util.HashSet;
import java.util.Set;

/**
 * The doorbells (IDR devices) the live view keeps awake: a screen starts keeping one awake while
 * it shows it and stops when it closes.
 */
public class IdrManager {

    private static IdrManager instance;

    private final Set<String> awake = new HashSet<>();

    public static synchronized IdrManager getInstance() {
        if (instance == null) {
            instance = new IdrManager();
        }
        return instance;
    }

    public synchronized void start(String devId) {
        awake.add(devId);
    }

    /** Stops keeping the doorbell awake. */
    public synchronized void stop(String devId) {
        awake.remove(devId);
    }

    public synchronized boolean isAwake(String devId) {
        return awake.contains(devId);
    }
}
