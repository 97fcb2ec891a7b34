package util;

import common.AppUtils;

/**
 * A device id as the device settings take it: without the quotes of an SSID and white space.
 */
public class DeviceIdUtils {

    public static String normalize(String id) {
        return id == null ? "" : AppUtils.formatSsid(id.trim()).trim();
    }
}
