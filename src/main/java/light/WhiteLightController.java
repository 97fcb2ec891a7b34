package light;

import android.content.Context;


/**
 * The light panel of a camera with a plain white light.
 */
public class WhiteLightController extends LightController {

    public WhiteLightController(Context context, String devId) {
        super(context, devId);
    }
}
