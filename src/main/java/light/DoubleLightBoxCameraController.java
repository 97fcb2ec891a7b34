package light;

import android.content.Context;


/**
 * The light panel of a box camera with a double light.
 */
public class DoubleLightBoxCameraController extends LightController {

    public DoubleLightBoxCameraController(Context context, String devId) {
        super(context, devId);
    }
}
