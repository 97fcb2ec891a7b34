/*
 * Holds the futures of running downloads in one shared set; release cancels each one and empties
 * the set, so a later add starts a fresh batch.
 */
package download;

import android.content.Context;

import java.util.concurrent.Future;
import java.util.HashSet;
import java.util.Set;

/**
 * The file downloads under way; release cancels them when the main screen closes.
 */
public class DownloadHelper {

    private static DownloadHelper instance;

    private final Set<Future<?>> tasks = new HashSet<>();

    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public synchronized void add(Future<?> task) {
        tasks.add(task);
    }

    public synchronized void release() {
        for (Future<?> task : tasks) {
            // cancel(true) interrupts a task that is already running; a task that has finished is
            // left as it is.
            task.cancel(true);
        }
        tasks.clear();
    }
}
