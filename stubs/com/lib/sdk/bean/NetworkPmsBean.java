// Stands in for a data class of the device SDK (NetworkPmsBean), written from its callers.
package com.lib.sdk.bean;

public class NetworkPmsBean {
    public int PushInterval;
}
