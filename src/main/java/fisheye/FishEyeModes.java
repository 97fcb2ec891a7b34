package fisheye;

import com.lib.FunSDK;

/**
 * Names of the fisheye display modes a device may offer, indexed by the values of its
 * FishEyePlatform ParseMask.
 */
public class FishEyeModes {

    public static final String[] modeNames = {
            FunSDK.TS("FishEye_Mode_Ceiling"),
            FunSDK.TS("FishEye_Mode_Wall"),
            FunSDK.TS("FishEye_Mode_Desktop")
    };
}
