/*
 * Checks whether a package is installed by asking the package manager for its info.
 */
package pkgutil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Other apps on the phone.
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
