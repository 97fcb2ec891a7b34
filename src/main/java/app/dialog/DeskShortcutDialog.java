/*
 * Feedback shown after a home-screen shortcut is added: a centred explanatory dialog, or a
 * Snackbar once the user has opted out. The opt-out is stored as "DESK_NO_HINT" in PreferenceStore
 * when the never-remind button is pressed, using the selected state that the check view toggles on
 * each tap. The Snackbar action and the dialog's open button both call openHelpPage. That method
 * dismisses the dialog if one exists and shows a WebViewDlg help page in Chinese or English.
 */
package app.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.binding.DeskShortcutBinding;
import app.util.NetworkUtils;

import com.google.android.material.snackbar.Snackbar;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.WebViewDlg;

import common.PreferenceStore;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class DeskShortcutDialog {
    public AlertDialog dialog;
    public DeskShortcutBinding binding;

    /**
     * Short success Snackbar anchored to the given view, with a detail action that leads to the
     * help page.
     */
    public final void showSnackbar(
            final BaseActivity baseActivity,
            View view) {
        // The action opens the help page.
        Snackbar.make(view, FunSDK.TS("add_success"), Snackbar.LENGTH_SHORT).setAction(FunSDK.TS("TR_CLOUD_Get_Detail"),
                clicked -> onDetailClick(DeskShortcutDialog.this, baseActivity, clicked)).show();
    }

    public static final void onDetailClick(DeskShortcutDialog shortcutDialog, BaseActivity activity, View view) {

        Intrinsics.checkNotNullParameter(shortcutDialog, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        shortcutDialog.openHelpPage(activity);
    }

    /**
     * dialog is null on the Snackbar path when no dialog was built earlier, and the dismissal is
     * then skipped. Any locale for which NetworkUtils.isChinese is false gets the English page.
     */
    public final void openHelpPage(BaseActivity baseActivity) {
        AppCompatDialog appCompatDialog = this.dialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
        if (NetworkUtils.isChinese(baseActivity)) {
            new WebViewDlg("https://docs.vendor.example/developers/textInformationConfig/pre/6.html?language=zh_CN", "为什么添加到桌面后桌面上找不到设备图标").show(baseActivity.getSupportFragmentManager(), "Desk_Top");
            return;
        }
        new WebViewDlg("https://docs.vendor.example/developers/textInformationConfig/pre/6.html?language=en", "Why you can't find the device icon after created Home screen shortcuts").show(baseActivity.getSupportFragmentManager(), "Desk_Top");
    }

    /**
     * The check view's selected state serves as the checkbox value that onNeverRemindClick reads.
     */
    public static final void toggleSelected(View view) {
        view.setSelected(!view.isSelected());
    }

    public static final void onOpenClick(DeskShortcutDialog shortcutDialog, BaseActivity activity, View view) {

        Intrinsics.checkNotNullParameter(shortcutDialog, "this$0");
        shortcutDialog.openHelpPage(activity);
    }

    /**
     * Dismisses first, then writes the flag. An unticked box stores false, so the explanatory
     * dialog keeps appearing on later calls.
     */
    public static final void onNeverRemindClick(DeskShortcutDialog shortcutDialog, BaseActivity activity, View view) {

        boolean neverRemind = false;
        Intrinsics.checkNotNullParameter(shortcutDialog, "this$0");
        AlertDialog alertDialog = shortcutDialog.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity);
        DeskShortcutBinding shortcutBinding = shortcutDialog.binding;
        // A missing binding counts as unticked.
        if (shortcutBinding != null && true == shortcutBinding.neverRemindCheck.isSelected()) {
            neverRemind = true;
        }
        preferenceStore.putBoolean("DESK_NO_HINT", neverRemind);
    }

    public final void show(BaseActivity baseActivity, View view) {
        // Does nothing for a null activity or view; otherwise a fresh binding and dialog are built
        // on each call.
        if (!(baseActivity == null || view == null)) {
            // once the user opted out of the hint, only a snackbar is shown
            if (PreferenceStore.getInstance(baseActivity).getBoolean("DESK_NO_HINT", false)) {
                showSnackbar(baseActivity, view);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            this.binding = DeskShortcutBinding.inflate(LayoutInflater.from(baseActivity));
            DeskShortcutBinding deskShortcutBinding = this.binding;
            builder.setView(deskShortcutBinding != null ? deskShortcutBinding.getRoot() : null);
            BaseActivity.translateViews(deskShortcutBinding != null ? deskShortcutBinding.getRoot() : null);
            this.dialog = builder.create();
            AlertDialog createdDialog = this.dialog;
            if (createdDialog != null) {
                createdDialog.setCancelable(true);
            }
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                alertDialog.show();
            }
            Dialog dialog = this.dialog;
            Window window = dialog != null ? dialog.getWindow() : null;
            if (window != null) {
                // Centred, dimmed to 40 percent, with the shape_tran background and full width.
                window.setGravity(Gravity.CENTER);
            }
            if (window != null) {
                window.setDimAmount(0.4f);
            }
            if (window != null) {
                window.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.shape_tran));
            }
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            DeskShortcutBinding contentBinding = binding;
            TextView textView = contentBinding != null ? contentBinding.contentText : null;
            if (textView != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = FunSDK.TS("TR_CLOUD_add_Desk_Content");
                Intrinsics.checkNotNullExpressionValue(format, "TS(\"TR_CLOUD_add_Desk_Content\")");
                String appName = baseActivity.getResources().getString(R.string.app_name);

                // The app name is the single argument given to the format text; Arrays.copyOf only
                // wraps it in a one-element varargs array.
                textView.setText(String.format(format, Arrays.copyOf(new Object[]{appName}, 1)));

            }
            DeskShortcutBinding remindBinding = binding;
            if (remindBinding != null) {
                TextView neverRemindButton = remindBinding.neverRemindButton;
                if (neverRemindButton != null) {
                    neverRemindButton.setOnClickListener(clicked -> {
                        onNeverRemindClick(DeskShortcutDialog.this, baseActivity, clicked);
                    });
                }
            }
            DeskShortcutBinding openBinding = binding;
            if (openBinding != null) {
                TextView openButton = openBinding.openButton;
                if (openButton != null) {
                    openButton.setOnClickListener(clicked -> {
                        onOpenClick(this, baseActivity, clicked);
                    });
                }
            }
            DeskShortcutBinding checkBinding = binding;
            if (checkBinding != null) {
                TextView neverRemindCheck = checkBinding.neverRemindCheck;
                if (neverRemindCheck != null) {
                    // Each tap flips the selection; nothing is stored until the never-remind
                    // button is pressed.
                    neverRemindCheck.setOnClickListener(clicked -> {
                        toggleSelected(clicked);
                    });
                }
            }
        }
    }
}
