// Stands in for the maker's ElectCapacityBean: a device's battery state, parsed from the
// "ElectCapacity" JSON (Electable, Level, Percent).
package com.xm.device.idr.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ElectCapacityBean {
    @JSONField(name = "Electable")
    private int electable;
    @JSONField(name = "Level")
    private int level;
    @JSONField(name = "Percent")
    private int percent;

    public int getElectable() {
        return electable;
    }

    public void setElectable(int electable) {
        this.electable = electable;
    }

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
