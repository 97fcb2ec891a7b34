// Stands in for a data class of the device SDK (TimeZoneBean), written from its callers.
package com.lib.sdk.bean;

public class TimeZoneBean {
    public int timeMin;
    public int FirstUserTimeZone;
}
