// Stands in for a data class of the device SDK (CameraParamExBean), written from its callers.
package com.lib.sdk.bean;

public class CameraParamExBean {
    public String Style;
    public int LowLuxMode;
    public BroadTrends BroadTrends;

    public static class BroadTrends {
        public int AutoGain;
    }
}
