// Stands in for a data class of the device SDK (CameraVersionInfoBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CameraVersionInfoBean {
    @JSONField(name = "SerialNo")
    private String serialNo;
    @JSONField(name = "HardWare")
    private String hardWare;
    @JSONField(name = "SoftWareVersion")
    private String softWareVersion;
    @JSONField(name = "BuildTime")
    private String buildTime;
    @JSONField(name = "DeviceRunTime")
    private String deviceRunTime;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getDeviceRunTime() {
        return deviceRunTime;
    }

    public void setDeviceRunTime(String deviceRunTime) {
        this.deviceRunTime = deviceRunTime;
    }
}
