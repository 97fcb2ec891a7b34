/*
 * Listener told when a flow is cancelled or finished.
 */
package app.view;

public interface FinishListener {
    void onCancel();

    void onFinish();
}
