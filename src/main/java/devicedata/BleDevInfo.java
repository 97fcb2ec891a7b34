/*
 * Mutable holder for one device, filled through its setters. getTitle, getTip and getOnlineStatus
 * derive display values from the fields. No value is checked when it is set.
 */
package devicedata;

import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * One device as a device list or an add flow knows it: its id and type, its login (user,
 * password, token), where it was found on the network, and the SDK's device record.
 */
public class BleDevInfo {
    private String devId;
    private int devType;
    private String deviceName;
    private String userName;
    private String password;
    private String token;
    private String ip;
    private String mac;
    private int port;
    private int productId;
    private String productIdString;
    /**
     * The SDK record, whose isOnline flag getOnlineStatus reads.
     */
    private SDBDeviceInfo sdbDeviceInfo;

    public String getDevId() {
        return devId;
    }

    /**
     * Returns the same field as getDevId.
     */
    public String getDeviceId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductIdString() {
        return productIdString;
    }

    public void setProductIdString(String productIdString) {
        this.productIdString = productIdString;
    }

    public SDBDeviceInfo getSdbDeviceInfo() {
        return sdbDeviceInfo;
    }

    public void setSdbDeviceInfo(SDBDeviceInfo sdbDeviceInfo) {
        this.sdbDeviceInfo = sdbDeviceInfo;
    }

    /** The name shown in a list: the device's name, else its id. */
    public String getTitle() {
        // A null or empty name falls back to the id; for example, name "" with id "abc" gives
        // "abc".
        return deviceName != null && !deviceName.isEmpty() ? deviceName : devId;
    }

    public String getTip() {
        return devId;
    }

    /** 1 online, 0 offline. */
    public int getOnlineStatus() {
        // A missing record counts as offline (0).
        return sdbDeviceInfo != null && sdbDeviceInfo.isOnline ? 1 : 0;
    }

    @Override
    public String toString() {
        // Only id, type, name and ip are printed; the login fields are left out.
        return "BleDevInfo{devId=" + devId + ", devType=" + devType + ", name=" + deviceName + ", ip=" + ip + "}";
    }
}
