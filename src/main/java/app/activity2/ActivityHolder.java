/*
 * Keeps process-wide static state about the foreground Activity: the stored Activity, one
 * WaitingDialog, one Toast and a screen size measured once. setCurrentActivity records a new
 * Activity, fills in the screen size the first time, and rebuilds the WaitingDialog for that
 * Activity. The toast and LoadingDialog helpers then act on whatever Activity is stored at the
 * moment they are called.
 */
package app.activity2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ui.libs.R;

import dialog.WaitingDialog;

import loading.LoadingDialog;

public class ActivityHolder {
    /**
     * Assigned only in setCurrentActivity; every helper below passes this value to its dialogs and
     * toasts.
     */
    public static Activity curActive = null;
    public static WaitingDialog dialog = null;
    /**
     * Both stay 0 until the first setCurrentActivity call; once the width is nonzero they are
     * never measured again.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static Toast toast = null;

    public static Activity getCurrentActivity() {
        return curActive;
    }

    /**
     * Returns an empty string when no Activity has been stored yet.
     */
    public static String getCurrentActivityName() {
        Activity activity = curActive;
        if (activity == null) {
            return "";
        }
        return activity.getClass().getSimpleName();
    }

    public static void releasePresenter() {
        LoadingDialog.with(getCurrentActivity()).dismiss();
    }

    @SuppressLint({"UseSparseArrays"})
    public static boolean showLoadingDialog() {
        try {
            AlertDialog previousDialog = dialog;
            if (previousDialog != null) {
                previousDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = new WaitingDialog(curActive, R.style.spots_dialog);
        return true;
    }

    public static void setCurrentActivity(Activity activity) {
        Activity current;
        // Only an Activity that differs by equals triggers the update, so passing the same
        // Activity again leaves the dialog and sizes untouched.
        if (curActive == null || (current = curActive) == null || !current.equals(activity)) {
            curActive = activity;
            Log.e("SDK_LOG tag1", "curActive = " + activity.getClass().getSimpleName());
            if (screenWidth == 0 && curActive != null) {
                WindowManager windowManager = (WindowManager) curActive.getSystemService(Context.WINDOW_SERVICE);
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
            // Each new Activity gets its own WaitingDialog, because the previous one was built for
            // the old Activity.
            showLoadingDialog();
        }
    }

    public static void showToast(String text) {
        // Cancelling the previous toast first keeps at most one of these toasts on screen, so a
        // new message replaces the old one instead of queuing behind it.
        Toast previousToast = toast;
        if (previousToast != null) {
            previousToast.cancel();
        }
        Toast toastMakeText = Toast.makeText(curActive, text, Toast.LENGTH_LONG);
        toast = toastMakeText;
        toastMakeText.show();
    }

    public static void stopPresenter() {
        LoadingDialog.with(getCurrentActivity()).show();
    }

    public static void sendPresenterMessage(String message) {
        LoadingDialog.with(getCurrentActivity()).showMessage(message);
    }
}
