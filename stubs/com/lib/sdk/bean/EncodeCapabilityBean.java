// Stands in for a data class of the device SDK (EncodeCapabilityBean), written from its callers.
package com.lib.sdk.bean;

import java.util.List;

public class EncodeCapabilityBean {
    public String[] ImageSizePerChannel;
    public String[][] ExImageSizePerChannelEx;
    public String[] MaxEncodePowerPerChannel;
    public List<EncodeInfo> EncodeInfo;
    public List<EncodeInfo> CombEncodeInfo;

    public static class EncodeInfo {
        public String ResolutionMask;
    }
}
