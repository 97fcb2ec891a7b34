// Stands in for a data class of the device SDK (AlarmGroup), written from its callers.
package com.lib.sdk.bean.alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmGroup {
    private String date;
    private List<AlarmInfo> infoList;

    public AlarmGroup() {
        infoList = new ArrayList<>();
    }

    public int getCount() {
        return infoList.size();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AlarmInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<AlarmInfo> infoList) {
        this.infoList = infoList;
    }
}
