package app.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import callback.PermissionCallback;
import permission.PermissionResult;

/**
 * Base for screens that need runtime permissions. Each permission asked for is reported on its
 * own through onPermissionGranted or onPermissionDenied (a permission already held is reported as
 * granted at once), then onPermissionResult tells whether all were granted. A denial shows the
 * caller's message with a way to the app's system settings.
 */
public abstract class PermissionActivity extends BaseActivity {
    public static final int REQUEST_PERMISSIONS = 0x7E01;

    public String permissionMessage;
    public PermissionCallback permissionCallback;

    public abstract void onPermissionGranted(PermissionResult result);

    public abstract void onPermissionDenied(PermissionResult result);

    public abstract void onPermissionResult(boolean allGranted, PermissionResult result);

    /** Hook for screens that follow the permission settings; nothing by default. */
    public void onSettingsChanged(boolean allGranted) {
    }

    /**
     * Asks for the permissions not yet held. Returns true when all are already held (each is then
     * reported as granted right away), false when a request was started.
     */
    public boolean checkPermissionsSimple(String message, String... permissions) {
        return checkPermissions(message, null, permissions);
    }

    public boolean requestPermission(String message, String... permissions) {
        return checkPermissions(message, null, permissions);
    }

    public boolean requestPermissionWithCallback(String message, PermissionCallback callback, String[] permissions) {
        return checkPermissions(message, callback, permissions);
    }

    public boolean checkPermissionFor(String message, String[] permissions) {
        return checkPermissions(message, null, permissions);
    }

    public boolean checkPermissions(String message, PermissionCallback callback, String... permissions) {
        permissionMessage = message;
        permissionCallback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            PermissionResult result = null;
            for (String permission : permissions) {
                result = new PermissionResult(permission, true, false);
                report(result);
            }
            onPermissionResult(true, result);
            return true;
        }
        for (String permission : permissions) {
            if (!missing.contains(permission)) {
                report(new PermissionResult(permission, true, false));
            }
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissions.length == 0) {
            return;
        }
        boolean allGranted = true;
        boolean showDialog = false;
        PermissionResult result = null;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean permanentlyDenied = !granted
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            result = new PermissionResult(permissions[i], granted, permanentlyDenied);
            report(result);
            if (!granted) {
                allGranted = false;
                showDialog = true;
            }
        }
        onPermissionResult(allGranted, result);
        if (showDialog && permissionMessage != null && !isFinishing()) {
            showSettingsDialog(permissionMessage);
        }
    }

    public final void report(PermissionResult result) {
        if (result.granted) {
            onPermissionGranted(result);
        } else {
            onPermissionDenied(result);
        }
        if (permissionCallback != null) {
            permissionCallback.onResult(result);
        }
    }

    /** Explains the denial; the second button opens this app's page in the system settings. */
    public void showSettingsDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("Go_To_Setting"), (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .show();
    }
}
