package helper;

import androidx.fragment.app.FragmentActivity;

/**
 * Holds the activity a dialog was opened from.
 */
public class ActivityHelper {

    public final FragmentActivity activity;

    public ActivityHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** Whether the activity can still show things. */
    public boolean isActive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
