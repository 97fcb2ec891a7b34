package idrstate;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Per doorbell: how many times its state was counted, and the delayed task waiting on it.
 */
public class StateStore {
    public Map<String, Integer> counts = new HashMap<>();
    public Map<String, Runnable> tasks = new HashMap<>();
    public Handler handler = new Handler(Looper.getMainLooper());

    public int getCount(String sn) {
        Integer count = counts.get(sn);
        return count == null ? 0 : count;
    }

    public void remove(String sn) {
        counts.remove(sn);
    }

    /** Drops the task waiting for the serial, if any. */
    public void cancel(String sn) {
        Runnable task = tasks.remove(sn);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        tasks.clear();
        counts.clear();
    }
}
