package helper;

import common.AppUtils;

/**
 * Devices in the list by their serial number.
 */
public class DeviceUtils {

    /** A device with a real serial number (not an IP address) supports the device functions. */
    public static boolean isSnSupported(String sn) {
        return AppUtils.isSn(sn);
    }

    public static String getDefaultDevName(String sn) {
        return AppUtils.snToDevName(sn);
    }
}
