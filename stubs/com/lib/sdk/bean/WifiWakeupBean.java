// Stands in for a data class of the device SDK (WifiWakeupBean), written from its callers.
package com.lib.sdk.bean;

public class WifiWakeupBean {
    public int Type;
}
