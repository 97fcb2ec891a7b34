package light;

import android.content.Context;


/**
 * The light panel of a box camera with a courtyard bulb.
 */
public class BoxCameraBulbController extends LightController {

    public BoxCameraBulbController(Context context, String devId) {
        super(context, devId);
    }
}
