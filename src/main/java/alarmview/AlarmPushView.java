package alarmview;

import android.content.Context;

/**
 * The alarm push settings page, as AlarmPushPresenter tells it what it loaded and saved.
 */
public interface AlarmPushView {
    Context getContext();

    void onDataException();

    void onDeviceInfoLoaded(boolean isFishEye);

    void onSaveSuccess(boolean isFishEye);

    void onDetectVisible(boolean isVisible);

    void onRemoteCallVisible(boolean isVisible);

    void onWechatVisible(boolean isVisible);

    void onLineVisible(boolean isVisible);

    void onWechatChecked(boolean isOn);

    void onWechatSaved(boolean isOn);

    void onLinePushChanged(boolean isOn);

    void onBindStateChanged(boolean bound, boolean open);

    boolean isBaseCodeDevice();

    int getAlarmSwitchValue();

    int getNoDisturbValue();
}
