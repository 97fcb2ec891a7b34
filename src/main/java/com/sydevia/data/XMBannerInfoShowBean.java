package com.sydevia.data;

import java.io.Serializable;

/**
 * How often a banner pops up: type "numberOfTimes" (times a day, -1 no limit) or "intervalTime".
 */
public class XMBannerInfoShowBean implements Serializable {
    public int id;
    public String type;
    public int times;
    public int intervalTime;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getTimes() {
        return times;
    }

    public int getIntervalTime() {
        return intervalTime;
    }
}
