// Stands in for a helper class of the device SDK (ResolutionInfo), written from its callers: the
// device's resolution names and their bit index in a resolution mask.
package com.lib.sdk.entity;

public class ResolutionInfo {
    private static final String[] NAMES = {"D1", "HD1", "BCIF", "CIF", "QCIF",
            "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H",
            "720P", "1_3M", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M",
            "1080N", "4M", "6M", "8M", "12M", "4K",
            "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};

    /** The bit index of a resolution name, -1 when unknown. */
    public static int GetIndex(String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    /** The resolution name of a bit index, "" when out of range. */
    public static String GetString(int index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : "";
    }
}
