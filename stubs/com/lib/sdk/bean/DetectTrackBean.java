// Stands in for a data class of the device SDK (DetectTrackBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DetectTrackBean {
    @JSONField(name = "Enable")
    private int enable;
    @JSONField(name = "Sensitivity")
    private int sensitivity;
    @JSONField(name = "ReturnTime")
    private int returnTime;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(int returnTime) {
        this.returnTime = returnTime;
    }
}
