/*
 * Callbacks a presenter drives on the advanced settings screen: a wait dialog around each request,
 * a failure or a save success, and one update method per setting read from the device to fill its
 * control.
 */
package devconfig;

import android.os.Message;

import com.lib.MsgContent;

/** A door lock's advanced settings screen. */
public interface AdvancedView {
    void showWaitDialog(boolean cancelable, String message);

    void dismissWaitDialog();

    /**
     * Gets the failed request's SDK message and content along with an error text.
     */
    void onFailed(Message msg, MsgContent content, String error);

    void onSaveSuccess();

    void updateLowBatteryPush(boolean enable);

    void updateVideoEnable(boolean enable);

    void updateRecordLatch(int seconds);

    void updateWifiWakeup(int type);

    void updateCapturePriority(int type);

    void updatePushInterval(int interval);

    void updateManualSnap(boolean manual);

    void updateStorageSpace(int total);

    /** 0 always recording, 1 recording on alarm. */
    void updateRecordMode(int mode);

    void updateVideoQuality(int quality);

    void updateSnapQuality(int quality);
}
