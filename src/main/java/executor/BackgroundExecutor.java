package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's background work: a shared pool for one-off tasks and a timer for periodic ones.
 */
public class BackgroundExecutor {

    private static BackgroundExecutor instance;

    private ExecutorService executor = Executors.newCachedThreadPool();
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public static ExecutorService getExecutor() {
        return getInstance().executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Runs the task on a thread of its own, ahead of the pool's queue; priority 1 and up raises
     * the thread's priority by that much.
     */
    public void submitWithPriority(Runnable task, int priority) {
        Thread thread = new Thread(task);
        thread.setPriority(Math.min(Thread.MAX_PRIORITY, Thread.NORM_PRIORITY + Math.max(0, priority)));
        thread.start();
    }

    /** Runs the task after delay seconds, then every period seconds. */
    public void schedule(Runnable task, long delay, long period) {
        scheduler.scheduleAtFixedRate(task, delay, period, TimeUnit.SECONDS);
    }

    /** Stops the periodic tasks; a later schedule starts a new timer. */
    public synchronized void shutdown() {
        scheduler.shutdownNow();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }
}
