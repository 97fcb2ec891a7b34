/*
 * Loads and saves a device's interval wake-up settings for an IntervalWakeUpView in two stages.
 * Loading first checks the device's SystemFunction for SupportIntervalWakeUp, then fetches the
 * wake-up config, caches it in wakeUpInfo and fills the view. pendingCount, failed and ready track
 * that load, and a save is refused until ready is set. Saving copies the Bundle values onto the
 * cached bean, waking doorbell devices first; pendingSaves and stopped track the write.
 */
package app.wakeup;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.IntervalWakeUpInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;

import java.util.concurrent.atomic.AtomicInteger;

import ability.AbilityChecker;
import callback.SdkCallback;

public class IntervalWakeUpPresenter implements IntervalWakeUpCallback {

    public IntervalWakeUpInfoBean wakeUpInfo;
    public Context context;
    public IntervalWakeUpModel configModel;
    public IntervalWakeUpView view;
    /**
     * Number of outstanding load requests; the stage that brings it to 0 with no failure sets
     * ready.
     */
    public AtomicInteger pendingCount;
    public AtomicInteger pendingSaves;
    /**
     * Set by a load failure; it blocks completion and saves until the next onLoadRequested clears
     * it.
     */
    public boolean failed = false;
    /**
     * Set on the first save failure, so later callbacks neither complete the save nor report
     * again.
     */
    public boolean stopped = false;
    /**
     * True only after the wake-up config read succeeds; unsupported devices and failed loads leave
     * it false.
     */
    public boolean ready = false;

    public IntervalWakeUpPresenter(Context context, IntervalWakeUpView view) {
        this.context = context;
        this.view = view;
        configModel = new IntervalWakeUpModel();
        pendingCount = new AtomicInteger();
        pendingSaves = new AtomicInteger();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadRequested(final String deviceId, final int channelId) {
        view.showWaitDialog(true, null);
        failed = false;
        ready = false;
        // One request, the capability check, is in flight; its onSuccess brings the count to 0 and
        // starts the second stage.
        pendingCount.set(1);
        configModel.getSystemFunction(deviceId, new SdkCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean bean) {
                if (pendingCount.decrementAndGet() == 0) {
                    if (failed) {
                        return;
                    }

                    // Devices without interval wake-up support hide the progress indicator and
                    // stop here.
                    if (bean == null || !bean.OtherFunction.SupportIntervalWakeUp) {
                        view.hideWaitDialog();
                        return;
                    }
                    // Restarted at 0 and raised to 1 for the config read, whose
                    // GetConfigCallback.onSuccess brings it back to 0 and sets ready.
                    pendingCount.set(0);
                    failed = false;
                    view.resetWakeUpViews();
                    pendingCount.incrementAndGet();
                    configModel.getWakeUpInfo(deviceId, new GetConfigCallback<IntervalWakeUpInfoBean>() {
                        @Override
                        public void onSuccess(@Nullable IntervalWakeUpInfoBean bean) {
                            if (bean != null) {
                                wakeUpInfo = bean;
                                view.setEnabled(bean.isEnable());
                                view.setSetTime(bean.getSetTime());
                                view.setTimeInterval(bean.getTimeInterval());
                                view.setNotifyOptions(bean.isPushMsg(), bean.isRecordEnable(), bean.isSnapEnable(), bean.isDoorBellEnable());
                            }
                            // The base onSuccess runs last, even for a null bean, so the count
                            // reaches 0 and the wait dialog closes; with a null bean, ready is
                            // still set and wakeUpInfo keeps its previous value.
                            super.onSuccess(bean);
                        }
                    });
                }
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
                // Unlike GetConfigCallback, this reports every failure it receives.
                failed = true;
                view.hideWaitDialog();
                view.showError(msg, msgContent, errorMessage);
            }
        });
    }

    @Override
    public void onSaveRequested(final String deviceId, final int channelId, @NonNull final Bundle options) {
        // A save before a successful load, or after a failed one, is refused with Save_Failed.
        if (failed || !ready) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showWaitDialog(true, FunSDK.TS("Saving"));

        // Doorbell devices must be woken (wakeUpDevice) first; the settings are written only after
        // that.
        if (AbilityChecker.isDoorBellDevice(DataCenter.getInstance().getDeviceTypeOrZero(deviceId))) {
            // save DoorBell
            configModel.wakeUpDevice(deviceId, new SdkCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object object) {
                    saveWakeUpSettings(deviceId, channelId, options);
                }

                @Override
                public void onFailed(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
                    view.hideWaitDialog();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            saveWakeUpSettings(deviceId, channelId, options);
        }
    }

    /**
     * Copies the Bundle values onto the cached bean and sends one write; missing keys give false,
     * null or 0. With no cached bean nothing is sent, pendingSaves stays 0, and the save is
     * reported complete at once.
     */
    public final void saveWakeUpSettings(String deviceId, int channelId, Bundle options) {
        stopped = false;
        pendingSaves.set(0);
        if (wakeUpInfo != null) {
            wakeUpInfo.setEnable(options.getBoolean("intervalFunctionEnable"));
            wakeUpInfo.setDoorBellEnable(options.getBoolean("intervalDoorBellEnable"));
            wakeUpInfo.setPushMsg(options.getBoolean("intervalPushMsgEnable"));
            wakeUpInfo.setRecordEnable(options.getBoolean("intervalRecordEnable"));
            wakeUpInfo.setSnapEnable(options.getBoolean("intervalSnapEnable"));
            wakeUpInfo.setSetTime(options.getString("intervalSetTime"));
            wakeUpInfo.setTimeInterval(options.getInt("timeInterval"));
            pendingSaves.incrementAndGet();
            configModel.setWakeUpConfig(deviceId, wakeUpInfo, new SetConfigCallback<>());
        }

        if (pendingSaves.get() == 0) {
            view.hideWaitDialog();
            view.onSaveComplete();
        }
    }

    /**
     * Base for load-stage callbacks: the first failure marks the load as failed and shows one
     * error, and each success counts down pendingCount. Subclasses that override onSuccess must
     * call super for the count to reach 0.
     */
    public abstract class GetConfigCallback<T> implements SdkCallback<T> {
        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
            if (!failed) {
                failed = true;
                view.hideWaitDialog();
                view.showError(msg, msgContent, errorMessage);
            }
        }

        @Override
        public void onSuccess(@Nullable T o) {
            if (pendingCount.decrementAndGet() == 0 && !failed) {
                ready = true;
                view.hideWaitDialog();
            }
        }
    }

    /**
     * Counts down pendingSaves once per write; the last one completes the save unless a failure
     * has already stopped it.
     */
    public class SetConfigCallback<T> implements SdkCallback<T> {

        @Override
        public void onSuccess(@Nullable T o) {
            if (pendingSaves.decrementAndGet() == 0 && !stopped) {
                view.hideWaitDialog();
                view.onSaveComplete();
            }
        }

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String errorMessage) {
            if (!stopped) {
                stopped = true;
                view.hideWaitDialog();
                view.showError(msg, msgContent, errorMessage);
            }
        }
    }
}
