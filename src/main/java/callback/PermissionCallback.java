package callback;

import permission.PermissionResult;

/**
 * Receives the result of one runtime permission request.
 */
public interface PermissionCallback {
    void onResult(PermissionResult result);
}
