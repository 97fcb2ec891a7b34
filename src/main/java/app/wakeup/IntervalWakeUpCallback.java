/*
 * Presenter contract for interval wake-up: the view asks it to load a device's settings or to save
 * them from a Bundle.
 */
package app.wakeup;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.base.BasePresenter;

public interface IntervalWakeUpCallback extends BasePresenter {
    void onLoadRequested(String deviceId, int channelId);

    void onSaveRequested(String deviceId, int channelId, @NonNull Bundle options);
}
