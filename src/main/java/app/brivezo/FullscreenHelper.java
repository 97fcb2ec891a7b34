/*
 * Turns a player activity to landscape with hidden system bars or back to portrait with bars
 * shown, and records each switch in a static state that toggling and the sensor callback read.
 * register attaches an OrientationEventListener that calls the same switch methods when the phone
 * is held sideways or upright, unless switching is disabled or locked; release detaches it. One
 * shared instance holds that listener, so registering a new page first drops the old page's
 * listener.
 */
package app.brivezo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

/**
 * Switches a player page between portrait and full-screen landscape, by hand or, once a page is
 * registered, by turning the phone. The state (1 landscape, 0 portrait) is the last switch made.
 */
public class FullscreenHelper {
    public static FullscreenHelper instance;
    /**
     * Static, so it outlives any page: a newly opened page starts from whatever the last switch
     * left.
     */
    public static int orientationState = 0;

    /**
     * Holds a reference to the activity it was made for until release.
     */
    public OrientationEventListener sensorListener;
    public boolean enabled = true;
    public boolean locked = false;

    public static synchronized FullscreenHelper getInstance() {
        if (instance == null) {
            instance = new FullscreenHelper();
        }
        return instance;
    }

    public static int getOrientationState() {
        return orientationState;
    }

    public void switchToLandscape(Activity activity, boolean fullScreen) {
        // The state records the request, not the orientation the screen actually reaches.
        orientationState = 1;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setFullScreen(activity, fullScreen);
    }

    public void switchToPortrait(Activity activity, boolean showSystemUi) {
        orientationState = 0;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // With false the bars keep their current visibility, for example staying hidden after
        // landscape.
        if (showSystemUi) {
            showSystemUi(activity);
        }
    }

    public void switchToPortrait(Activity activity) {
        switchToPortrait(activity, true);
    }

    public void enterFullScreen(Activity activity, boolean fullScreen) {
        switchToLandscape(activity, fullScreen);
    }

    public void exitFullScreen(Activity activity, boolean showSystemUi) {
        switchToPortrait(activity, showSystemUi);
    }

    public void toggleScreenOrientation(Activity activity, boolean fullScreen) {
        // The same flag hides the bars when going to landscape but shows them when going back to
        // portrait.
        if (orientationState == 1) {
            switchToPortrait(activity, fullScreen);
        } else {
            switchToLandscape(activity, fullScreen);
        }
    }

    /** Locks the page upright (the playback page opens so, and leaves full screen so). */
    public void lockScreen(Activity activity, boolean showSystemUi) {
        switchToPortrait(activity, showSystemUi);
    }

    public void unlockScreen(Activity activity, boolean fullScreen) {
        switchToLandscape(activity, fullScreen);
    }

    public void setFullScreen(Activity activity, boolean fullScreen) {
        // true hides the system bars, false shows them.
        setSystemUiVisible(activity, !fullScreen);
    }

    public void showSystemUi(Activity activity) {
        setSystemUiVisible(activity, true);
    }

    public void setSystemUiVisible(Activity activity, boolean visible) {
        View decor = activity.getWindow().getDecorView();
        if (visible) {
            // The window flag and the decor flags change together, so status and navigation bars
            // move as one; the sticky immersive flag lets a swipe show the bars briefly before
            // they hide again.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** The page follows the phone: turned sideways it goes full screen, upright it comes back. */
    public void register(final Activity activity, final boolean fullScreen) {
        // Dropping the earlier listener first keeps at most one; release also clears the lock and
        // enabled is reset here, so a new registration starts unlocked and active.
        release(activity);
        enabled = true;
        sensorListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // ORIENTATION_UNKNOWN is reported when the phone lies flat.
                if (!enabled || locked || degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Example: 90 or 270 degrees count as sideways and 10 or 350 as upright, while 45
                // or 150 fall in neither band and change nothing, so a tilt near a border does not
                // flip the page back and forth.
                boolean sideways = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean upright = degrees < 30 || degrees > 330;
                // The state check keeps every sensor event from requesting the same orientation
                // again.
                if (sideways && orientationState != 1) {
                    switchToLandscape(activity, fullScreen);
                } else if (upright && orientationState != 0) {
                    // Returning upright always shows the system bars, whatever fullScreen was.
                    switchToPortrait(activity, true);
                }
            }
        };
        // Without an orientation sensor the listener is kept but never enabled, so only manual
        // switches work.
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void init(Activity activity, boolean fullScreen) {
        register(activity, fullScreen);
    }

    public void enableSensor(Activity activity) {
        register(activity, true);
    }

    public void setEnabled(Activity activity, boolean enabled) {
        // Pauses sensor switching while the sensor keeps running; release leaves this flag alone,
        // register sets it back to true.
        this.enabled = enabled;
    }

    public void setOrientationLocked(Activity activity, boolean locked) {
        this.locked = locked;
    }

    public void release(Activity activity) {
        if (sensorListener != null) {
            sensorListener.disable();
            sensorListener = null;
        }
        // Only the lock is cleared here; enabled keeps its value.
        locked = false;
    }

    public void unregister(Activity activity) {
        release(activity);
    }

    public void releaseOrientation(Activity activity) {
        // Clears just the lock; the sensor listener stays active.
        locked = false;
    }

    /** The full-screen guide: the system bars stay hidden while it plays. */
    public void showGuide(Activity activity, boolean fullScreen) {
        // Changes only the bars; the orientation and the recorded state are left as they are.
        setFullScreen(activity, fullScreen);
    }
}
