// Stands in for a list-item class of the device SDK (AlarmModeMenuBean), written from its callers.
package com.lib.sdk.bean;

public class AlarmModeMenuBean {
    public int icon;
    public String title;
    public String content;
}
