package lightctrl;

import android.content.Context;

import light.LightController;

/**
 * The light panel of a camera with a double light, made when its abilities are first read.
 */
public class DoubleLightCallback extends LightController {

    public DoubleLightCallback(Context context, String devId) {
        super(context, devId);
    }
}
