// Stands in for the maker's CallRecordNew: a doorbell call record, keyed by its alarm id.
package com.xm.device.idr.entity;

public class CallRecordNew {
    private long alarmID;

    public long getAlarmID() {
        return alarmID;
    }
}
