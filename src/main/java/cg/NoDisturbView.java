package cg;

/** The do-not-disturb settings of a doorbell, as the screen shows them. */
public interface NoDisturbView {
    void showNoDisturbEnable(boolean enable);

    void showBreathLampEnable(boolean enable);

    void showCallEnable(boolean enable);

    void showPushEnable(boolean enable);

    void showDeepSleepEnable(boolean enable);

    void setCallVisible(boolean visible);

    void setBreathLampVisible(boolean visible);

    /** "yyyy-MM-dd HH:mm:ss" times; empty when no time span is set. */
    void showTimeRange(String startTime, String endTime);

    void onSaveSuccess();
}
