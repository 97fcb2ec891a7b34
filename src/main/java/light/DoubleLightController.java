package light;

import android.content.Context;


/**
 * The light panel of a camera with a double (white and infrared) light.
 */
public class DoubleLightController extends LightController {

    public DoubleLightController(Context context, String devId) {
        super(context, devId);
    }
}
