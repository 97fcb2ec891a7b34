package helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Turns the live view between portrait and landscape.
 */
public class OrientationController {

    /** Back to portrait until released; lock keeps it upright, else it may turn upside down. */
    public void toPortrait(Activity activity, boolean lock) {
        activity.setRequestedOrientation(lock ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /** Lets the screen turn freely again. */
    public void release(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
