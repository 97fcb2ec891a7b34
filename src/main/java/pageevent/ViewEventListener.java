/*
 * Receives view events marked by a string tag and int value, and dismissal.
 */
package pageevent;

import android.view.View;

public interface ViewEventListener {
    void onEvent(View view, String tag, int value);

    void onDismiss();
}
