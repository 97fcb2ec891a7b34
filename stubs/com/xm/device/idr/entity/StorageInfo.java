// Stands in for the maker's StorageInfo: one storage device of a camera, as the doorbell requests
// return it; the callers read no field of it.
package com.xm.device.idr.entity;

public class StorageInfo {
}
