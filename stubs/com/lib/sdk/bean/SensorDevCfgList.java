// Stands in for a data class of the device SDK (SensorDevCfgList), written from its callers.
package com.lib.sdk.bean;

public class SensorDevCfgList {
    public String DevID;
    public ConsumerSensorAlarm ConsSensorAlarm;
}
