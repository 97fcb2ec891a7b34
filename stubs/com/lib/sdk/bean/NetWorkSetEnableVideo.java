// Stands in for a data class of the device SDK (NetWorkSetEnableVideo), written from its callers.
package com.lib.sdk.bean;

public class NetWorkSetEnableVideo {
    public boolean Enable;
}
