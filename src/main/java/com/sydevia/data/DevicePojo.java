package com.sydevia.data;

import java.io.Serializable;

/**
 * A device found nearby (Bluetooth or LAN) that can be added: id, name, mac, product id, network
 * type (1 Bluetooth), device type and the token it gave.
 */
public class DevicePojo implements Serializable {
    public String deviceId;
    public String deviceName;
    public String mac;
    public String pid;
    public int netWorkType;
    public int devType;
    public String token;

    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType, int devType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
        this.devType = devType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public int getDevType() {
        return devType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
