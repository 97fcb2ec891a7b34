/*
 * Operations a device page exposes: its context, switch state, loading, messages, progress
 * percent, error codes and status updates.
 */
package ui.view;

import android.content.Context;

public interface DevicePageView {
    Context getContext();

    void setSwitchState(boolean enabled);

    void showErrorCode(int errorCode);

    void showLoading();

    void showMessage(int messageId);

    void showProgress(int progressPercent);

    void updateStatus(boolean statusOnline, int statusCode);
}
