package ble;

import com.lib.sdk.bean.bluetooth.XMBleInfo;

/**
 * Told each device the Bluetooth scan finds.
 */
public abstract class BleScanCallback {
    public void onScanResult(XMBleInfo info) {
    }
}
