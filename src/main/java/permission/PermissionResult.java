package permission;

/**
 * The answer to a permission request: for one permission, or the permissions asked together.
 */
public class PermissionResult {

    public String permission;
    public String[] permissions;
    public boolean granted;
    /** Denied with "don't ask again": only the system settings can grant it now. */
    public boolean permanentlyDenied;

    public PermissionResult() {
    }

    public PermissionResult(String permission, boolean granted, boolean permanentlyDenied) {
        this.permission = permission;
        this.permissions = new String[]{permission};
        this.granted = granted;
        this.permanentlyDenied = permanentlyDenied;
    }
}
