package app.base;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;

import app.activity2.ActivityHolder;
import app.brivezo.IndexListener;
import app.util.ToastUtils;

/**
 * Turns an SDK error (message id, error code, the request's name) into what the user sees: a
 * toast, a tip or a dialog with the translated description. Password errors (-11301, -11318,
 * -11302) always get their own dialog, even when the caller asks for silence.
 */
public class ErrorHandler {
    public static ErrorHandler instance;

    public static synchronized ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    /**
     * Translated description of an error code; codes without a text of their own give the
     * unknown-error text.
     */
    public static String describeError(int errorId) {
        String key;
        switch (errorId) {
            case -10005:
                key = "EE_DVR_SDK_TIMEOUT";
                break;
            case -11301:
            case -11318:
                key = "input_device_psd";
                break;
            case -11302:
                key = "TR_Dlg_User_Exit_Title";
                break;
            case -70153:
                key = "No_SDcard";
                break;
            case -213630:
                key = "EE_CLOUD_AUTHENTICATION_FAILURE";
                break;
            case -222400:
                key = "EE_NOT_FOUND_ALARM_INFO";
                break;
            case -400009:
                key = "EE_MNETSDK_NOTSUPPORT";
                break;
            case -400010:
                key = "Video_Not_Found";
                break;
            case -604000:
                key = "TR_Phone_Number_Or_Password_Error";
                break;
            case -604024:
                key = "EE_AS_SEND_EMAIL_FOR_CODE5";
                break;
            case -604118:
                key = "Dev_Has_Been_Delete";
                break;
            case -605017:
                key = "Msg_Code_Invalid";
                break;
            default:
                key = "TR_Unknown_Error_Android";
                break;
        }
        return FunSDK.TS(key);
    }

    public static boolean isPasswordError(int errorId) {
        return errorId == -11301 || errorId == -11318 || errorId == -11302;
    }

    /** Shows the error as a toast unless silent; password errors open their dialog regardless. */
    public void handleError(int what, int errorId, String detail, boolean silent) {
        handleErrorInternal(what, errorId, detail, silent, false);
    }

    /** As handleError; with once set, a toast is shown at most once a second. */
    public void handleErrorInternal(int what, int errorId, String detail, boolean silent, boolean once) {
        if (isPasswordError(errorId)) {
            showErrorDialog(what, errorId, detail, true, ActivityHolder.getCurrentActivity());
            return;
        }
        if (silent) {
            return;
        }
        if (once) {
            ToastUtils.showErrorOnce(describeError(errorId));
        } else {
            ToastUtils.showShortToast(describeError(errorId));
        }
    }

    /**
     * Shows the error in a dialog over the current activity whose button tells the listener (the
     * screen retries its load); password errors and a missing activity go to handleError.
     */
    public void handleError(int what, int errorId, String detail, boolean cancelable, IndexListener listener) {
        Activity activity = ActivityHolder.getCurrentActivity();
        if (isPasswordError(errorId) || activity == null || activity.isFinishing()) {
            handleError(what, errorId, detail, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(describeError(errorId))
                .setCancelable(cancelable)
                .setPositiveButton(FunSDK.TS("confirm"), (dialog, which) -> listener.onIndexChanged(which))
                .show();
    }

    /** As handleError, with the password dialog shown over the given activity (or the current one). */
    public void handleErrorWithPassword(int what, int errorId, String detail, boolean silent, Activity activity) {
        if (isPasswordError(errorId)) {
            showErrorDialog(what, errorId, detail, true, activity != null ? activity : ActivityHolder.getCurrentActivity());
            return;
        }
        handleError(what, errorId, detail, silent);
    }

    /** Shows the error in a dialog over the current activity. */
    public void showError(int what, int errorId, String detail, boolean cancelable) {
        showErrorDialog(what, errorId, detail, cancelable, ActivityHolder.getCurrentActivity());
    }

    /** Shows the error in a toast. */
    public void showErrorTip(int what, int errorId, String detail, boolean longDuration) {
        ToastUtils.showShortToast(describeError(errorId));
    }

    /** Shows the error in a dialog with one OK button; without a live activity it falls back to a toast. */
    public void showErrorDialog(int what, int errorId, String detail, boolean cancelable, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            ToastUtils.showShortToast(describeError(errorId));
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(describeError(errorId))
                .setCancelable(cancelable)
                .setPositiveButton(FunSDK.TS("confirm"), null)
                .show();
    }
}
