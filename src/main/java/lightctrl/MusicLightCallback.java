package lightctrl;

import android.content.Context;

import light.LightController;

/**
 * The light panel of a camera with a music light, made when its abilities are first read.
 */
public class MusicLightCallback extends LightController {

    public MusicLightCallback(Context context, String devId) {
        super(context, devId);
    }
}
