package lens;

import com.lib.FunSDK;

/** What a multi-lens device can do with its lenses. */
public class LensAbility {

    /** The device shows the full picture of every lens (no split zoom). */
    public boolean isFsSupportFullLens(String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportFullLens") > 0;
    }
}
