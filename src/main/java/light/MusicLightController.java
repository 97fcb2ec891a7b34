package light;

import android.content.Context;


/**
 * The light panel of a camera with a music light.
 */
public class MusicLightController extends LightController {

    public MusicLightController(Context context, String devId) {
        super(context, devId);
    }
}
