/*
 * Persists push sync state in the push_sync_status SharedPreferences. Each task is an int entry
 * keyed task_ plus the item, holding its retry count, and each command's state is a string keyed
 * state_ plus the enum name. Writes use apply, so they are written to disk asynchronously.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved state of the push sync: pending tasks with their retry counts, and each command's state
 * ("syncing" while it still has to reach the server).
 */
public class PushStatusStore {

    private static PushStatusStore instance;
    private final SharedPreferences prefs;

    private PushStatusStore(Context context) {
        // Uses the application context, so the singleton does not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("push_sync_status", Context.MODE_PRIVATE);
    }

    public static synchronized PushStatusStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushStatusStore(context);
        }
        return instance;
    }

    public boolean hasSyncTask(String item) {
        return prefs.contains("task_" + item);
    }

    public void addSyncTask(String item) {
        // Adding an existing task keeps its retry count instead of resetting it to 0.
        if (!hasSyncTask(item)) {
            prefs.edit().putInt("task_" + item, 0).apply();
        }
    }

    public int getRetryCount(String item) {
        // A missing task also reads as 0, so the count alone cannot tell a new task from none;
        // hasSyncTask can.
        return prefs.getInt("task_" + item, 0);
    }

    public void increaseRetryCount(String item) {
        prefs.edit().putInt("task_" + item, getRetryCount(item) + 1).apply();
    }

    public void removeSyncTask(String item) {
        prefs.edit().remove("task_" + item).apply();
    }

    public String getSyncState(PushCommand command) {
        return prefs.getString("state_" + command.name(), "");
    }

    public void setSyncState(PushCommand command, String state) {
        prefs.edit().putString("state_" + command.name(), state).apply();
    }
}
