// Stands in for a data class of the device SDK (WiFiInfoBean), written from its callers.
package com.lib.sdk.bean;


public class WiFiInfoBean {
    private int level;
    private int percent;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
