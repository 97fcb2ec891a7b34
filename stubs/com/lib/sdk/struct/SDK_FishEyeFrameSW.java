// Stands in for a struct of the device SDK (SDK_FishEyeFrameSW), written from its callers.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
    public int st_0_version;
    public int st_1_lensType;
    public int st_2_centerOffsetX;
    public int st_3_centerOffsetY;
    public int st_4_radius;
    public int st_5_imageWidth;
    public int st_6_imageHeight;
    public int st_7_viewAngle;
    public int st_8_viewMode;
}
