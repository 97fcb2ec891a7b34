/*
 * Receives per-device status updates and alarm state changes, keyed by device id.
 */
package app.player2;

public interface DeviceEventCallback {
    void onDeviceStatus(String devId, int serial, boolean show);
    void onAlarmState(String devId, boolean b);
}
