// Stands in for a data class of the device SDK (CameraFishEyeBean), written from its callers.
package com.lib.sdk.bean;

public class CameraFishEyeBean {
    public int Secene;
}
