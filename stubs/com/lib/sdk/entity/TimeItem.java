// Stands in for a list-item class of the device SDK (TimeItem), written from its callers.
package com.lib.sdk.entity;

import java.io.Serializable;

public class TimeItem implements Serializable {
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

    /**
     * Writes this item into column index of each day's row of an alarm config's TimeSection,
     * "1 " (open) or "0 " followed by the time.
     */
    public void setTimeSection(int index, String[][] timeSection) {
        if (timeSection == null) {
            return;
        }
        for (String[] day : timeSection) {
            if (day != null && index >= 0 && index < day.length) {
                day[index] = (open ? "1 " : "0 ") + time;
            }
        }
    }
}
