/*
 * Contract that gives a Context and takes a change notification.
 */
package ui.host;

import android.content.Context;

public interface Host {
    Context getContext();

    void notifyChanged();
}
