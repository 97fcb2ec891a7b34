package alarmview;

/**
 * The page that shows a channel's intelligent alert settings, as IntelliAlertPresenter tells it.
 */
public interface AlarmIntelliView {
    void onGetConfigResult(boolean isSuccess);

    void onSaveConfigResult(boolean isSuccess);

    void onSupportPir(boolean isSupport);

    void onVoiceTipText(String voiceName);

    void onVolumeLoaded(boolean isSupport);
}
