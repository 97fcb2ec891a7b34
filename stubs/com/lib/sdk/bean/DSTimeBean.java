// Stands in for a data class of the device SDK (DSTimeBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DSTimeBean {
    @JSONField(name = "Year")
    private int year;
    @JSONField(name = "Month")
    private int month;
    @JSONField(name = "Day")
    private int day;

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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
