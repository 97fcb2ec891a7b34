// Stands in for a data class of the device SDK (NetWorkPushMsg), written from its callers.
package com.lib.sdk.bean;

public class NetWorkPushMsg {
    public BatteryLow BatteryLow;

    public static class BatteryLow {
        public boolean Enable;
    }
}
