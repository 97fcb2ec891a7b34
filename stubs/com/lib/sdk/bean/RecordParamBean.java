// Stands in for a data class of the device SDK (RecordParamBean), written from its callers.
package com.lib.sdk.bean;

public class RecordParamBean {
    public String RecordMode;
    public int PacketLength;
    public String[][] Mask;
    public String[][] TimeSection;
}
