/*
 * Forwards DeviceChangeNotifier's outcomes to an UpdateListener on the main thread: startUpdate
 * calls only onStarted, onFinished and onFailed, and the listener's other steps are left to its
 * other callers.
 */
package util;

import android.content.Context;

/**
 * Tells the smart-home link service of a device change (see DeviceChangeNotifier), with the
 * callback the live view uses: started, then finished or failed.
 */
public class DeviceUpdateHelper {

    public interface UpdateListener {
        void onStarted();

        void onChecked();

        void onDownloading();

        void onFinished();

        void onInstalled();

        void onFailed();
    }

    /**
     * An empty devId or userId makes the notifier return at once, so the listener gets no call at
     * all.
     */
    public static void startUpdate(String devId, String action, Context context, String userId, UpdateListener listener) {
        DeviceChangeNotifier.notifyChange(devId, action, context, userId, new DeviceChangeNotifier.DeviceChangeCallback() {
            @Override
            public void onNotifyStart() {
                listener.onStarted();
            }

            @Override
            public void onNotifySuccess() {
                listener.onFinished();
            }

            @Override
            public void onNotifyFailed() {
                listener.onFailed();
            }

            // The end signal is dropped, and onFinished or onFailed is the last call the listener
            // gets.
            @Override
            public void onNotifyEnd() {
            }

            // Network errors, time-outs and refusals all reach onFailed, so the listener cannot
            // tell them apart.
            @Override
            public void onNetworkError() {
                listener.onFailed();
            }

            @Override
            public void onTimeout() {
                listener.onFailed();
            }
        });
    }
}
