package push;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;

/**
 * Keeps the push commands of a device in sync; PushSyncHandler resends a command that is still
 * "syncing".
 */
public class DevicePushManager {

    public final Context context;
    public final PushSyncHandler handler;

    public DevicePushManager(Context context) {
        this.context = context;
        this.handler = new PushSyncHandler(this, Looper.getMainLooper());
    }

    public static Context getContext(DevicePushManager manager) {
        return manager.context;
    }

    /**
     * Marks the command as syncing for the task key item. The build has no push server to send it
     * to, so it stays "syncing" until its task is done or dropped.
     */
    public static void syncCommand(DevicePushManager manager, String item, PushCommand command,
                                   boolean pushSwitch, HashMap<String, String> extras) {
        PushStatusStore store = PushStatusStore.getInstance(manager.context);
        store.addSyncTask(item);
        store.setSyncState(command, "syncing");
    }
}
