/*
 * Static hooks that write one log line per notifier outcome under one tag: success at debug level,
 * and refusal, network error and time-out at warning level.
 */
package util;

import android.util.Log;

/**
 * What a DeviceChangeNotifier callback does by default with each answer: logs it.
 */
public class ChangeCallbackHelper {

    /**
     * DeviceSyncCallbacks and UpdateNotifier use the same tag, so one log filter shows every sync
     * line.
     */
    public static final String TAG = "link-alexa-sync";

    public static void onNotifySuccess(DeviceChangeNotifier.DeviceChangeCallback callback) {
        Log.d(TAG, "notify success");
    }

    public static void onNotifyFailed(DeviceChangeNotifier.DeviceChangeCallback callback) {
        Log.w(TAG, "notify failed");
    }

    public static void onNetworkError(DeviceChangeNotifier.DeviceChangeCallback callback) {
        Log.w(TAG, "network error");
    }

    public static void onTimeout(DeviceChangeNotifier.DeviceChangeCallback callback) {
        Log.w(TAG, "timeout");
    }
}
