// Stands in for a data class of the device SDK (NetCommon), written from its callers.
// The callers use it only as a type.
package com.lib.sdk.bean;

public class NetCommon {
}
