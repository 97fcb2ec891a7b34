// Stands in for a data class of the device SDK (OPSCalendarMonth), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.Map;

public class OPSCalendarMonth {
    @JSONField(name = "Year")
    private int year;
    @JSONField(name = "Month")
    private int month;
    @JSONField(name = "Mask")
    private int mask;
    @JSONField(name = "RecordMap")
    private Map<String, Object> recordMap;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public Map<String, Object> getRecordMap() {
        return recordMap;
    }

    public void setRecordMap(Map<String, Object> recordMap) {
        this.recordMap = recordMap;
    }
}
