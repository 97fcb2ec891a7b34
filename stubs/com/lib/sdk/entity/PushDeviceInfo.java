// Stands in for a data class of the device SDK (PushDeviceInfo), written from its callers.
// The callers use it only as a type.
package com.lib.sdk.entity;

public class PushDeviceInfo {
}
