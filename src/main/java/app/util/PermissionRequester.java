package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import permission.PermissionHelper;

/**
 * Asks for the permissions an action needs, then runs the callback: granted when all are, else
 * denied, with the message shown as a toast.
 */
public class PermissionRequester {

    /** The screens take the answer under the names they use. */
    public interface Callback {
        default void onGranted() {
        }

        default void onDenied() {
        }

        default void onPermissionGranted() {
        }

        default void onPermissionCancel() {
        }
    }

    private final Callback callback;

    public PermissionRequester(Callback callback) {
        this.callback = callback;
    }

    /** The permissions of the list that are not granted yet. */
    public static ArrayList<String> getMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void request(FragmentActivity activity, String deniedMessage, String... permissions) {
        final boolean[] allGranted = {true};
        new PermissionHelper(activity).request(permissions).subscribe(
                result -> allGranted[0] &= result.granted,
                error -> deny(activity, deniedMessage),
                () -> {
                    if (allGranted[0]) {
                        callback.onGranted();
                        callback.onPermissionGranted();
                    } else {
                        deny(activity, deniedMessage);
                    }
                });
    }

    private void deny(Context context, String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        callback.onDenied();
        callback.onPermissionCancel();
    }
}
