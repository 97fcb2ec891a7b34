// Stands in for the maker's BatteryStorageResult: an event carrying a doorbell's battery or storage
// state.
package com.xm.device.idr.entity;

public class BatteryStorageResult {
    private final int storage;

    public BatteryStorageResult(int storage) {
        this.storage = storage;
    }
}
