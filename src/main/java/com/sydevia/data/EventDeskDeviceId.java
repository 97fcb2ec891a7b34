package com.sydevia.data;

/**
 * Asks the device list to open the live view of the device a desktop shortcut names.
 */
public class EventDeskDeviceId {
    public String deviceId;

    public EventDeskDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
