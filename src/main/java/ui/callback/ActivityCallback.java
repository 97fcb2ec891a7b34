/*
 * Lets a task report status, progress and messages and reach its Activity.
 */
package ui.callback;

import android.app.Activity;

public interface ActivityCallback {
    void setStatus(int status);
    void onProgressChanged(float progress);
    Activity getActivity();
    void showMessage(String message);
}
