// Stands in for a data class of the device SDK (CapturePriorityBean), written from its callers.
package com.lib.sdk.bean;

public class CapturePriorityBean {
    public int Type;
}
