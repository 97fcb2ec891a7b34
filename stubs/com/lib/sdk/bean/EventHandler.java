// Stands in for a data class of the device SDK (EventHandler), written from its callers.
package com.lib.sdk.bean;

public class EventHandler {
    public boolean MessageEnable;
    public boolean RecordEnable;
    public int RecordLatch;
    public boolean AlarmOutEnable;
    public int VoiceType;
    public String[][] TimeSection;
    public Object[][] PtzLink;
}
