// Stands in for the maker's IDRStateResult: an event carrying a doorbell's new state (asleep, awake
// and so on) and how long to wait before the list shows it again.
package com.xm.device.idr.entity;

public class IDRStateResult {
    private final String sn;
    private final int state;
    private long delayUpdateDevStateTimes;

    public IDRStateResult(String sn, int state) {
        this.sn = sn;
        this.state = state;
    }

    public String getSN() {
        return sn;
    }

    public int getState() {
        return state;
    }

    /** Milliseconds to wait before the device's state is refreshed. */
    public long getDelayUpdateDevStateTimes() {
        return delayUpdateDevStateTimes;
    }
}
