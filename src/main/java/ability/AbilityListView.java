package ability;

import android.app.Activity;

/** A screen that lists a device's system functions (abilities), each on or off. */
public interface AbilityListView {
    Activity getActivity();

    /** The list is loaded (true) and may be shown. */
    void setLoadFinished(boolean finished);
}
