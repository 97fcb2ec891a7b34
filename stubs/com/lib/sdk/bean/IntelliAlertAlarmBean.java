// Stands in for a data class of the device SDK (IntelliAlertAlarmBean), written from its callers.
package com.lib.sdk.bean;

public class IntelliAlertAlarmBean {
    public boolean Enable;
    public int Duration;
    public EventHandler EventHandler;
}
