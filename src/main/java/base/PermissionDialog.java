package base;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.lib.FunSDK;

import java.util.List;

/**
 * Explains which permissions are missing before they are asked for. create shows the dialog; its
 * retry button hands over to the OnRetryListener, which asks for the permissions.
 */
public class PermissionDialog {
    public interface OnRetryListener {
        void onRetry(View view);
    }

    public AlertDialog dialog;
    public OnRetryListener retryListener;

    public static PermissionDialog create(Activity activity) {
        return new PermissionDialog(activity);
    }

    public PermissionDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("")
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("retry"), null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            dialog.dismiss();
            if (retryListener != null) {
                retryListener.onRetry(view);
            }
        });
    }

    /** Lists the missing permissions in the dialog. */
    public PermissionDialog setPermissions(List<String> permissions) {
        dialog.setMessage(TextUtils.join("\n", permissions));
        return this;
    }

    public PermissionDialog setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
        return this;
    }
}
