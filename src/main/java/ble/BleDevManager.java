package ble;

import java.util.HashMap;
import java.util.Map;

import devicedata.BleDevInfo;

/**
 * The devices configured over Bluetooth, by device id, as their Wi-Fi result reported them.
 */
public class BleDevManager {
    public static BleDevManager instance;
    public Map<String, BleDevInfo> devices = new HashMap<>();

    public static synchronized BleDevManager getInstance() {
        if (instance == null) {
            instance = new BleDevManager();
        }
        return instance;
    }

    public void putDevInfo(BleDevInfo info) {
        devices.put(info.getDevId(), info);
    }

    public BleDevInfo getDevInfo(String devId) {
        return devices.get(devId);
    }
}
