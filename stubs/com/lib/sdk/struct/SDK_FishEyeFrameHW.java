// Stands in for a struct of the device SDK (SDK_FishEyeFrameHW), written from its callers.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
    public int st_0_secene;
}
