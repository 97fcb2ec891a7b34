package contract;

import devicecontrol.AbilityManager;

/**
 * What the tour and detect-track page asks of its presenter.
 */
public interface DetectTrackContract {
    void setDevice(String devId, int channel);

    void setAbilityManager(AbilityManager abilityManager);

    void prepare();

    boolean isSupportDetectTrack();

    boolean needHumanDetection();

    void requestTrackAbility();

    void requestDetectTrackConfig();

    void setDetectTrackEnable(int enable);

    void setSensitivity(int sensitivity);

    void setReturnTime(int seconds);

    void setWatchPoint();

    void release();
}
