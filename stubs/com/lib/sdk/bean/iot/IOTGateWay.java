// Stands in for a data class of the device SDK (IOTGateWay), written from its callers.
package com.lib.sdk.bean.iot;


public class IOTGateWay {
    private String devID;
    private String name;
    private Object subType;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getSubType() {
        return subType;
    }

    public void setSubType(Object subType) {
        this.subType = subType;
    }
}
