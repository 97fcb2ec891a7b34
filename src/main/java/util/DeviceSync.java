/*
 * Forwards each outcome of DeviceChangeNotifier's six-method callback to the matching Callback
 * method; every call arrives on the main thread, because the notifier posts them there.
 */
package util;

import android.content.Context;

/**
 * Tells the smart-home link service of a device change (see DeviceChangeNotifier), with the
 * callback the password screens use.
 */
public class DeviceSync {

    public interface Callback {
        void onStart();

        void onSuccess();

        void onFailed();

        void onCancel();

        void onTimeout();

        void onError();
    }

    /**
     * With an empty devId or userId the notifier returns at once, so the callback hears nothing,
     * not even onStart.
     */
    public static void sync(String devId, String action, Context context, String userId, Callback callback) {
        DeviceChangeNotifier.notifyChange(devId, action, context, userId, new DeviceChangeNotifier.DeviceChangeCallback() {
            @Override
            public void onNotifyStart() {
                callback.onStart();
            }

            @Override
            public void onNotifySuccess() {
                callback.onSuccess();
            }

            @Override
            public void onNotifyFailed() {
                callback.onFailed();
            }

            // The end signal is dropped, and the outcome method that came before it is the
            // callback's last call.
            @Override
            public void onNotifyEnd() {
            }

            // Network errors become onError, while time-outs (an InterruptedIOException in the
            // notifier) stay apart through onTimeout.
            @Override
            public void onNetworkError() {
                callback.onError();
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }
        });
    }
}
