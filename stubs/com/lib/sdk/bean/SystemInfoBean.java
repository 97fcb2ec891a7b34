// Stands in for a data class of the device SDK (SystemInfoBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoBean {
    public int[] Status;
    @JSONField(name = "SerialNo")
    private String serialNo;
    @JSONField(name = "HardWare")
    private String hardWare;
    @JSONField(name = "SoftWareVersion")
    private String softWareVersion;
    @JSONField(name = "BuildTime")
    private String buildTime;
    @JSONField(name = "VideoInChannel")
    private int videoInChannel;
    @JSONField(name = "Pid")
    private String pid;
    @JSONField(name = "DeviceType")
    private int deviceType;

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

    public int getVideoInChannel() {
        return videoInChannel;
    }

    public void setVideoInChannel(int videoInChannel) {
        this.videoInChannel = videoInChannel;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }
}
