package ble;

import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

/**
 * Told what BleManager did: a device found by the scan, a connect result (0 connected), data
 * the device sent, and the result of a send (0 sent). Callers override what they need.
 */
public abstract class BleCallback {
    public void onBleScanResult(XMBleInfo info) {
    }

    public void onConnectResult(String mac, int code) {
    }

    public void onDataReceived(String mac, XMBleData data, int error) {
    }

    public void onSendResult(String mac, int code) {
    }
}
