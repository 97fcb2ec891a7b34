package alarmview;

import android.content.Context;

/**
 * The page that shows a device's alarm settings, as AlarmSettingPresenter tells it.
 */
public interface AlarmSettingView {
    Context getContext();

    int getPushMode();

    void onGetConfigResult(boolean isSuccess);

    void onLocalTipSwitch(boolean voiceTip, boolean ledTip);

    void onSaveConfigResult(boolean isSuccess);

    void onVoiceTipText(String voiceName);

    void onVolume(int volume);
}
