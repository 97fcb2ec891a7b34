/*
 * Static hooks that log the steps of a DeviceUpdateHelper listener: checked, downloading and
 * installed at debug level, failed at warning level.
 */
package util;

import android.util.Log;

/**
 * What a DeviceUpdateHelper listener does by default with each step: logs it.
 */
public class UpdateNotifier {

    /**
     * DeviceSyncCallbacks and ChangeCallbackHelper use the same tag, so update and sync lines
     * filter together.
     */
    public static final String TAG = "link-alexa-sync";

    public static void notifyChecked(DeviceUpdateHelper.UpdateListener listener) {
        Log.d(TAG, "checked");
    }

    public static void notifyDownloading(DeviceUpdateHelper.UpdateListener listener) {
        Log.d(TAG, "downloading");
    }

    public static void notifyInstalled(DeviceUpdateHelper.UpdateListener listener) {
        Log.d(TAG, "installed");
    }

    public static void notifyFailed(DeviceUpdateHelper.UpdateListener listener) {
        Log.w(TAG, "failed");
    }
}
