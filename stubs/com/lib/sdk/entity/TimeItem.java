// Stands in for a list-item class of the device SDK (TimeItem), written from its callers.
package com.lib.sdk.entity;

public class TimeItem {
    private String time;
    private String weeks;
    private boolean open;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
