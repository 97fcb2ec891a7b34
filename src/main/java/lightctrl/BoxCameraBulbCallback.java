package lightctrl;

import android.content.Context;

import light.LightController;

/**
 * The light panel of a box camera with a courtyard bulb, made when its abilities are first read.
 */
public class BoxCameraBulbCallback extends LightController {

    public BoxCameraBulbCallback(Context context, String devId) {
        super(context, devId);
    }
}
