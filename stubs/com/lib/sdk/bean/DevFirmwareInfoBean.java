// Stands in for a data class of the device SDK (DevFirmwareInfoBean), written from its callers.
// The callers use it only as a type.
package com.lib.sdk.bean;

public class DevFirmwareInfoBean {
}
