// Stands in for a data class of the device SDK (ConsumerSensorAlarm), written from its callers.
package com.lib.sdk.bean;

public class ConsumerSensorAlarm {
    public EventHandler EventHandler;
}
