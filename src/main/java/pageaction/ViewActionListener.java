/*
 * Callback for a tagged view event with an int value, plus dismissal.
 */
package pageaction;

import android.view.View;

public interface ViewActionListener {
    void onEvent(View view, String tag, int value);

    void onDismiss();
}
