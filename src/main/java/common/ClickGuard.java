package common;

import android.content.Context;

/**
 * Guards against taps that come too fast: a second tap on the same target within the interval is
 * reported so the caller can ignore it.
 */
public class ClickGuard {

    /** Taps closer than this count as repeated. */
    public static final long INTERVAL = 800L;

    private static ClickGuard instance;

    private Object lastKey;
    private long lastTime;
    private int count;

    public static synchronized ClickGuard getInstance() {
        if (instance == null) {
            instance = new ClickGuard();
        }
        return instance;
    }

    /**
     * Counts the taps on the same key in a row, each within INTERVAL of the one before: 1 for a
     * first tap, 2 and on for repeats.
     */
    public synchronized int getClickCount(Context context, Object key) {
        long now = System.currentTimeMillis();
        if (key != null && key.equals(lastKey) && now - lastTime < INTERVAL) {
            count++;
        } else {
            count = 1;
        }
        lastKey = key;
        lastTime = now;
        return count;
    }

    /** True for a repeated tap on the same key within INTERVAL. */
    public boolean isFastClick(Object key) {
        return getClickCount(null, key) > 1;
    }

    public boolean isBlocked(Object key) {
        return isFastClick(key);
    }

    public boolean isDuplicateClick(Object key) {
        return isFastClick(key);
    }

    public boolean isRepeatClick(Object key) {
        return isFastClick(key);
    }
}
