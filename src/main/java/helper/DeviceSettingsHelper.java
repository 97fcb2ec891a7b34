/*
 * Turns a device error into a login dialog through CommonDialogs and passes what the user entered
 * on to an OnRefreshListener; the device and play variants both go through handleError, so they
 * behave the same.
 */
package helper;

import android.app.Activity;
import android.view.View;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.dialog.CommonDialogs;

import config.OnRefreshListener;

/**
 * Handles a device's errors on a screen: a wrong device password (-11301) asks for the login
 * again, and the listener is told once it was entered.
 */
public class DeviceSettingsHelper {

    public static final int PASSWORD_ERROR = -11301;

    /**
     * With no activity or no device nothing is shown and the listener is never called; msgId goes
     * to the dialog unchanged.
     */
    public static void handleError(Activity activity, SDBDeviceInfo deviceInfo, int msgId, OnRefreshListener listener) {
        if (activity == null || deviceInfo == null) {
            return;
        }
        CommonDialogs.showPasswordErrorLoginDialog(activity, deviceInfo, msgId, index -> {
            // A null listener is allowed: the dialog still shows and the index is dropped;
            // otherwise onRefresh runs before onResult, both with the same index.
            if (listener != null) {
                listener.onRefresh(index);
                listener.onResult(index);
            }
        }, false);
    }

    public static void handleDeviceError(Activity activity, SDBDeviceInfo deviceInfo, int msgId, OnRefreshListener listener) {
        handleError(activity, deviceInfo, msgId, listener);
    }

    public static void handlePlayError(Activity activity, SDBDeviceInfo deviceInfo, int msgId, OnRefreshListener listener) {
        handleError(activity, deviceInfo, msgId, listener);
    }

    public static void showMessage(Activity activity, String message, View.OnClickListener okListener) {
        CommonDialogs.showOkDialog(activity, message, okListener);
    }
}
