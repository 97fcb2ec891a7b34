// Stands in for a data class of the device SDK (GetAllDevListBean), written from its callers.
package com.lib.sdk.bean;

public class GetAllDevListBean {
    public String DevID;
    public String DevName;
    public int DevType;
}
