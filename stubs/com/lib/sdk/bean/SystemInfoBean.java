// Stands in for a data class of the device SDK (SystemInfoBean), written from its callers: the
// device's version information (CameraVersionInfoBean) plus its channels, type and status.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoBean extends CameraVersionInfoBean {
    public int[] Status;
    @JSONField(name = "VideoInChannel")
    private int videoInChannel;
    @JSONField(name = "Pid")
    private String pid;
    @JSONField(name = "DeviceType")
    private int deviceType;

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
}
