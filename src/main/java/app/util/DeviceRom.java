package app.util;

import android.os.Build;

/**
 * ROM type as StatusBarHelper switches on it: 1 = MIUI (reflection path), 2 = platform status
 * bar flags (API 23 and above), 0 = neither.
 */
public class DeviceRom {

    public static int getRomType() {
        if (RomUtils.getRomType() == RomUtils.RomType.MIUI) {
            return 1;
        }
        return isDarkModeSupported() ? 2 : 0;
    }

    /** Dark status bar text through View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (API 23). */
    public static boolean isDarkModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
