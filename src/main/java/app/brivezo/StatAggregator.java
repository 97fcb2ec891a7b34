/*
 * Collects durations per group and id, and on each tick of a repeating task hands their sum to the
 * callback, then starts over. The task runs on the shared background executor and posts the
 * summing to the main thread, so the callback always runs there. record may be called from any
 * thread, because both sides lock the map.
 */
package app.brivezo;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import executor.BackgroundExecutor;

/**
 * 数据聚合统计器。
 *
 */
public class StatAggregator {

    /**
     * Keyed by group, "_" and id, such as "play_3"; emptied on every tick.
     */
    private HashMap<String, Long> durations;
    private Callback listener;
    private volatile boolean stopped;

    public StatAggregator(Callback listener) {
        this.listener = listener;
        durations = new HashMap<String, Long>();

        BackgroundExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Once stop is set, ticks still arrive but return before reading or
                        // clearing the map.
                        if (stopped) {
                            return;
                        }
                        synchronized (durations) {
                            long total = 0L;
                            for (Map.Entry<String, Long> entry : durations.entrySet()) {
                                total += entry.getValue();
                            }
                            // Clearing after each report makes every total cover only what was
                            // recorded since the previous tick.
                            durations.clear();
                            if (null != listener) {
                                listener.onTotal(total);
                            }
                        }
                    }
                });
            }
        }, 0L, 1L);
    }

    public void record(String group, int id, long duration) {
        synchronized (durations) {
            String key = group + "_" + id;
            if (durations.containsKey(key)) {
                long last = durations.get(key);
                // A repeated key keeps half the sum of the old and new values: 100 then 300 gives
                // 200, and a further 50 gives 125.
                durations.put(key, (last + duration) / 2L);
            } else {
                durations.put(key, duration);
            }
        }
    }

    public void stop() {
        // This stops only this aggregator's reporting; the shared executor keeps running.
        stopped = true;
    }


    /**
     * 统计回调。
     */
    public interface Callback {
        /**
         * 统计结果。
         *
         * @param total 结果
         */
        void onTotal(long total);
    }
}
