// Stands in for a struct of the device SDK (SDK_TimeZone), written from its callers.
package com.lib.sdk.struct;

public class SDK_TimeZone {
    public int st_0_minuteswest;
}
