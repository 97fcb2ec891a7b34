/*
 * Contract for a screen that exposes its Activity and accepts a load-finished flag.
 */
package ui.host2;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();

    void setLoadFinished(boolean loaded);
}
