/*
 * Each set method carries a single value, a number or a switch, for one control of the page;
 * showLoading takes whether the user may cancel and the text to show.
 */
package advanced;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The advanced settings page, as its presenter fills it and reports loading, errors and saves.
 */
public interface IAdvancedView {
    void showLoading(boolean cancelable, String message);

    void hideLoading();

    /**
     * Gets the failed SDK message and its content along with the text, so the page can tell which
     * request failed.
     */
    void onError(Message msg, MsgContent ex, String errorMessage);

    void onSaveFinished();

    void setMainQuality(int quality);

    void setSnapQuality(int quality);

    void setStorageTotal(int totalSpace);

    void setRecordMode(int mode);

    void setPushInterval(int interval);

    void setCaptureType(int type);

    void setWifiWakeupType(int type);

    void setBatteryLowPush(boolean enable);

    void setForceShutDownMode(int mode);

    void setNotifyLightEnabled(boolean enable);

    void setRecordLatch(int latch);

    void setVideoEnabled(boolean enable);

    void setSnapManual(boolean manual);

    void setChargeNoShutdownEnabled(boolean enable);
}
