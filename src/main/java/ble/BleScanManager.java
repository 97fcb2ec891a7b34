/*
 * Wraps BleManager's scan behind one lazily created shared instance. setTimeout stores a time in
 * milliseconds for later scans, and startScan forwards each found device to the caller's
 * BleScanCallback.
 */
package ble;

import android.content.Context;

import com.lib.sdk.bean.bluetooth.XMBleInfo;

/**
 * Scans for Bluetooth devices for the device list, through BleManager's scan.
 */
public class BleScanManager {
    public static BleScanManager instance;
    public int timeout = 30 * 1000;

    public static synchronized BleScanManager getInstance() {
        if (instance == null) {
            instance = new BleScanManager();
        }
        return instance;
    }

    public BleScanManager setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void startScan(Context context, final BleScanCallback callback) {
        // The stored timeout is set on BleManager before every scan, so a later setTimeout only
        // applies to the next startScan.
        BleManager.getInstance().setScanTimeout(timeout).startScan(context, new BleCallback() {
            @Override
            public void onBleScanResult(XMBleInfo info) {
                callback.onScanResult(info);
            }
        });
    }

    public void stopScan() {
        BleManager.getInstance().stopScan();
    }
}
