/*
 * Builds and shows app-styled AlertDialogs: a two-button confirm dialog and a firmware-upgrade
 * progress dialog. The showDialog overloads all lead to the eight-argument version, which inflates
 * a layout, fills its text views and keeps the shown dialog in the static UPGRADE_REMIND_DIALOG,
 * dismissing the previous one first. UpgradeDialog is one shared instance reached through
 * getInstance, and its dialog lives in the static UPGRADE_LOADING_DIALOG. showLoading must run
 * before setProgress, showUpgradeFailed or showUpgradeSuccess, because those reuse the views it
 * stored and change them in place.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.data.UpgradeBean;
import com.sydevia.widget.CircleProgressBar;

public class DialogUtils {
    /**
     * Holds the most recently shown standard dialog; both button handlers dismiss through it, and
     * the next showDialog call dismisses it before replacing it.
     */
    public static AlertDialog UPGRADE_REMIND_DIALOG;

    /**
     * Cancel gets doNothing as its action, so that button only closes the dialog.
     */
    public static void showDialog(Context context, String title, String content, String cancelText, String confirmText, View.OnClickListener listener) {
        showDialog(context, title, content, cancelText, confirmText, DialogUtils::doNothing, listener);
    }

    /**
     * No-op click handler, used as a method reference where a button needs nothing beyond the
     * dismiss.
     */
    public static void doNothing(View v) {

    }

    public static void showDialog(Context context, String title, String content, String cancelText,
                                  String confirmText, View.OnClickListener cancelListener,
                                  View.OnClickListener confirmListener) {
        // Defaults cancelable to false, so back or an outside touch does not close the dialog and
        // only the buttons do.
        showDialog(context, title, content, cancelText, confirmText, false, cancelListener, confirmListener);
    }

    public static void showDialog(Context context, String title, String content, String cancelText,
                                  String confirmText, boolean cancelable, View.OnClickListener cancelListener,
                                  View.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, com.beizi.ad.R.style.Theme_AppCompat_Dialog_Alert);
        View contentView = View.inflate(context, R.layout.dialog_standard_style, null);
        // The static translateViews pass runs only when the context is a BaseActivity; other
        // contexts show the layout as inflated.
        if (context instanceof BaseActivity) {
            BaseActivity.translateViews((ViewGroup) contentView);
        }
        TextView titleTv = contentView.findViewById(R.id.tv_title);
        TextView contentTv = contentView.findViewById(R.id.tv_content);
        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);
        // The confirm label is placed on the view with id tv_retry.
        TextView confirmTv = contentView.findViewById(R.id.tv_retry);
        confirmTv.setText(confirmText);
        titleTv.setText(title);
        contentTv.setText(content);
        cancelTv.setText(cancelText);
        // The handler reads the static field at click time rather than holding this dialog. If the
        // field is null, the click does nothing and the listener is not called. Otherwise the
        // caller's listener runs before the dismiss.
        cancelTv.setOnClickListener(v -> {
            if (UPGRADE_REMIND_DIALOG != null) {
                cancelListener.onClick(v);
                UPGRADE_REMIND_DIALOG.dismiss();
            }
        });
        confirmTv.setOnClickListener(v -> {
            if (UPGRADE_REMIND_DIALOG != null) {
                confirmListener.onClick(v);
                UPGRADE_REMIND_DIALOG.dismiss();
            }
        });
        builder.setView(contentView);
        builder.setCancelable(cancelable);
        // Any exception thrown while dismissing the previous dialog is ignored, so the new dialog
        // is still shown.
        if (UPGRADE_REMIND_DIALOG != null) {
            try {
                UPGRADE_REMIND_DIALOG.dismiss();
            } catch (Exception e) {
            }
        }
        // show() both creates and displays the dialog. Storing its result is what lets the button
        // handlers above find it.
        UPGRADE_REMIND_DIALOG = builder.show();
    }


    /**
     * 弹出升级提醒对话框
     */
    public static void showUpgradeReminder(Context context, UpgradeBean upgradeBean, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Title and button labels are FunSDK.TS lookups by key, and the body text is the change
        // log carried by the UpgradeBean.
        showDialog(context,
                FunSDK.TS("important_firmware_upgrade_reminder"), upgradeBean.getChangeLog(),
                FunSDK.TS("later_on"), FunSDK.TS("TR_Upgrade"), cancelListener, confirmListener);

    }

    /**
     * View references from the last showLoading call are instance fields, while the dialog itself
     * is static, so every getInstance caller works on the same dialog and views.
     */
    public static class UpgradeDialog {

        /**
         * Static and shared by every instance; dismiss, isShowing and getDialog all read it.
         */
        public static AlertDialog UPGRADE_LOADING_DIALOG;
        public Context context;
        public View contentView;
        public TextView contentTv;
        public TextView confirmTv;
        public TextView titleTv;
        public CircleProgressBar progressBar;
        public View failGroup;

        public UpgradeDialog() {
        }

        /**
         * UPGRADE_DIALOG is created when this holder class is first initialized, and getInstance
         * always returns that same object.
         */
        public static class UpgradeDialogHolder {
            public static UpgradeDialog UPGRADE_DIALOG = new UpgradeDialog();

            public static UpgradeDialog getInstance() {
                return UPGRADE_DIALOG;
            }
        }


        public static UpgradeDialog getInstance() {
            return UpgradeDialogHolder.getInstance();
        }

        public void dismiss() {
            if (UPGRADE_LOADING_DIALOG != null) {
                UPGRADE_LOADING_DIALOG.dismiss();
            }
        }

        /**
         * Reports false until showLoading has stored a dialog.
         */
        public boolean isShowing() {
            if (UPGRADE_LOADING_DIALOG != null) {
                return UPGRADE_LOADING_DIALOG.isShowing();
            } else {
                return false;
            }
        }

        /**
         * progressBar is assigned in showLoading, so this call must come after it.
         */
        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        public void showLoading(Context context) {
            this.context = context;
            // A loading dialog that is still open is closed first. A failure here is printed, and
            // the new dialog is still built.
            if (UPGRADE_LOADING_DIALOG != null && UPGRADE_LOADING_DIALOG.isShowing()) {
                try {
                    UPGRADE_LOADING_DIALOG.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context, com.beizi.ad.R.style.Theme_AppCompat_Dialog_Alert);
            contentView = View.inflate(context, R.layout.dialog_upgrade_loadding, null);
            if (context instanceof BaseActivity) {
                BaseActivity.translateViews((ViewGroup) contentView);
            }
            failGroup = contentView.findViewById(R.id.group_err);
            progressBar = contentView.findViewById(R.id.cpb_progress);
            titleTv = contentView.findViewById(R.id.tv_title);
            contentTv = contentView.findViewById(R.id.tv_content);
            confirmTv = contentView.findViewById(R.id.tv_confirm);
            // Passes 0 where showUpgradeFailed later passes the error drawable id.
            progressBar.setCenterIc(0);
            builder.setView(contentView);
            builder.setCancelable(false);
            // The dialog is shown before its views are styled; the following lines change views
            // that are already on screen.
            UPGRADE_LOADING_DIALOG = builder.show();

            // Initial state: the error group and confirm button are hidden, the ring is green and
            // the texts say an upgrade is running.
            failGroup.setVisibility(View.GONE);
            confirmTv.setVisibility(View.GONE);
            progressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.green_B9E8E8));
            progressBar.setProgressStartColor(context.getResources().getColor(R.color.green_12B5B0));
            progressBar.setProgressEndColor(context.getResources().getColor(R.color.green_12B5B0));
            progressBar.setProgressTextColor(context.getResources().getColor(R.color.green_12B5B0));
            titleTv.setText(FunSDK.TS("is_upgrading"));
            contentTv.setText(FunSDK.TS("during_the_upgrade_process"));
        }

        /**
         * Turns the open dialog into a failure screen: the ring turns red, fills to 100 and shows
         * the error icon, and the error group appears. tv_cancel closes the dialog through
         * getDialog, while tv_retry only calls retryListener and leaves the dialog open.
         */
        public void showUpgradeFailed(View.OnClickListener retryListener) {
            // contentView stays null until showLoading runs, so calling this earlier does nothing.
            if (contentView == null) {
                return;
            }
            titleTv.setText(FunSDK.TS("upgrade_failed"));
            contentTv.setText(FunSDK.TS("failure_reason"));
            failGroup.setVisibility(View.VISIBLE);
            confirmTv.setVisibility(View.GONE);
            // Only the start and end colors change; the ring background keeps the green set in
            // showLoading.
            progressBar.setProgressStartColor(context.getResources().getColor(R.color.red_F99191));
            progressBar.setProgressEndColor(context.getResources().getColor(R.color.red_F99191));
            progressBar.setProgress(100);
            progressBar.setCenterIc(R.drawable.ic_upgrade_err);

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            contentView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryListener.onClick(v);
                }
            });
        }

        /**
         * Fills the ring to 100, hides the error group and shows the confirm button. On click, a
         * null listener is skipped, but the dialog is dismissed either way.
         */
        public void showUpgradeSuccess(View.OnClickListener confirmListener) {
            if (contentView == null) {
                return;
            }
            titleTv.setText(FunSDK.TS("upgrade_successful"));
            contentTv.setText(FunSDK.TS("please_visit_later"));
            progressBar.setProgress(100);
            failGroup.setVisibility(View.GONE);
            confirmTv.setVisibility(View.VISIBLE);
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(confirmListener !=null){
                        confirmListener.onClick(v);
                    }
                    getDialog().dismiss();
                }
            });
        }

        /**
         * Returns null until the first showLoading call.
         */
        public static AlertDialog getDialog() {
            return UPGRADE_LOADING_DIALOG;
        }

    }
}
