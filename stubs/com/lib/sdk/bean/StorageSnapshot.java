// Stands in for a data class of the device SDK (StorageSnapshot), written from its callers.
package com.lib.sdk.bean;

public class StorageSnapshot {
    public String SnapMode;
}
