package manager;

import android.content.Context;

import cache.DeviceCacheHelper;

/**
 * Device state for the add-device pages: a newly configured device's state is asked again.
 */
public class DevStateManager {
    public static DevStateManager instance;

    public static synchronized DevStateManager getInstance() {
        if (instance == null) {
            instance = new DevStateManager();
        }
        return instance;
    }

    public void refreshDevice(Context context, String devId) {
        DeviceCacheHelper.refreshDevice(context, devId);
    }
}
