// Stands in for a data class of the device SDK (OPCompressPicBean), written from its callers.
package com.lib.sdk.bean;

public class OPCompressPicBean {
    public int Width;
    public int Height;
    public String PicName;
}
