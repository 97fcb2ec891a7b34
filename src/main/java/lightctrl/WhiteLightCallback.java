package lightctrl;

import android.content.Context;

import light.LightController;

/**
 * The light panel of a camera with a white light, made when its abilities are first read; a
 * low-power camera's panel starts disabled.
 */
public class WhiteLightCallback extends LightController {

    public WhiteLightCallback(Context context, String devId) {
        super(context, devId);
    }

    public WhiteLightCallback(Context context, String devId, boolean enabled) {
        super(context, devId, enabled);
    }
}
