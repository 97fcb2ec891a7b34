// Stands in for a data class of the device SDK (AlarmInfoBean), written from its callers.
package com.lib.sdk.bean;

public class AlarmInfoBean {
    public boolean Enable;
    public int AlarmType;
    public int PirSensitive;
    public int Level;
    public float PIRCheckTime;
    public EventHandler EventHandler;
    public PirTimeSections PirTimeSection;

    public static class PirTimeSections {
        public PirTimeSection PirTimeSectionOne;
        public PirTimeSection PirTimeSectionTwo;

        public static class PirTimeSection {
            public boolean Enable;
            public int WeekMask;
            public String StartTime;
            public String EndTime;
        }
    }
}
