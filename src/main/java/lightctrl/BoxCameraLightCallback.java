package lightctrl;

import android.content.Context;

import light.LightController;

/**
 * The light panel of a box camera with a double light, made when its abilities are first read.
 */
public class BoxCameraLightCallback extends LightController {

    public BoxCameraLightCallback(Context context, String devId) {
        super(context, devId);
    }
}
