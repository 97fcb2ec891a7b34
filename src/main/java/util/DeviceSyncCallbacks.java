package util;

import android.util.Log;

/**
 * What a DeviceSync callback does by default with each answer: logs it.
 */
public class DeviceSyncCallbacks {

    public static final String TAG = "link-alexa-sync";

    public static void onFailed(DeviceSync.Callback callback) {
        Log.w(TAG, "sync failed");
    }

    public static void onCancel(DeviceSync.Callback callback) {
        Log.w(TAG, "sync cancelled");
    }

    public static void onError(DeviceSync.Callback callback) {
        Log.w(TAG, "sync error");
    }
}
