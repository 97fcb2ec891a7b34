/*
 * Holds one discovered device as a Serializable value, so it can be put in an Intent or Bundle.
 * The short constructor sets the five common fields. The long one adds the LAN address and device
 * type, and setToken adds the token later.
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * A device found nearby that can be added: id, name, mac, product id, network type (1 LAN, 2
 * Bluetooth), on the LAN its address and device type, and the token it gave.
 */
public class DevicePojo implements Serializable {
    /**
     * Together with mac, pid and netWorkType, this is one of the only fields the short constructor
     * sets.
     */
    public String deviceId;
    public String deviceName;
    public String mac;
    public String pid;
    public int netWorkType;
    public int devType;
    /**
     * No constructor sets this; it stays null until setToken is called.
     */
    public String token;
    public String ip;
    public int port;

    /**
     * ip and token stay null, and port and devType stay 0.
     */
    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
    }

    /**
     * Delegates to the short constructor, so the five shared fields are assigned in one place.
     */
    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType,
                      String ip, int port, int devType) {
        this(deviceId, deviceName, mac, pid, netWorkType);
        this.ip = ip;
        this.port = port;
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
