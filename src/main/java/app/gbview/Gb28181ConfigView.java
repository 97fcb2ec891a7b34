package app.gbview;

import android.content.Context;

/**
 * The GB28181 settings page, as Gb28181Config tells it the switch state and the save result.
 */
public interface Gb28181ConfigView {
    Context getContext();

    void updateSwitch(boolean isOn);

    void onSaveResult(boolean success);

    void onAbilityLoaded();
}
