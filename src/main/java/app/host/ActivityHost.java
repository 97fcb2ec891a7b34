/*
 * Gives callers the hosting Activity and accepts integer status updates from them.
 */
package app.host;

import android.app.Activity;

public interface ActivityHost {

    Activity getActivity();

    void onStatusChanged(int status);
}
