// Stands in for a data class of the device SDK (IntervalWakeUpInfoBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class IntervalWakeUpInfoBean {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "SetTime")
    private String setTime;
    @JSONField(name = "TimeInterval")
    private int timeInterval;
    @JSONField(name = "PushMsg")
    private boolean pushMsg;
    @JSONField(name = "RecordEnable")
    private boolean recordEnable;
    @JSONField(name = "SnapEnable")
    private boolean snapEnable;
    @JSONField(name = "DoorBellEnable")
    private boolean doorBellEnable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(boolean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public boolean isRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(boolean recordEnable) {
        this.recordEnable = recordEnable;
    }

    public boolean isSnapEnable() {
        return snapEnable;
    }

    public void setSnapEnable(boolean snapEnable) {
        this.snapEnable = snapEnable;
    }

    public boolean isDoorBellEnable() {
        return doorBellEnable;
    }

    public void setDoorBellEnable(boolean doorBellEnable) {
        this.doorBellEnable = doorBellEnable;
    }
}
