// Stands in for a plain holder class of the device SDK (DayLightTimeBean), written from its callers.
package com.lib.sdk.bean;

public class DayLightTimeBean {
    public boolean useDLT;
    public int year;
    public int beginMonth;
    public int beginDay;
    public int endMonth;
    public int endDay;
}
