// Stands in for the device SDK (com.lib.ECONFIG, the names of the binary configs): written from the app's
// call sites.
package com.lib;

public class ECONFIG {
    public static final String CFG_TIME_ZONE = "TimeZone";
    public static final String SYS_TIME = "SystemTime";
}
