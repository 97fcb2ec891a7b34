package devconfig;

import com.sydevia.devset.doorlock.advanced.DoorLockSettings;

/** Loads and saves a door lock's advanced settings. */
public interface AdvancedPresenterContract {
    void fetchAll(String devId, int channel);

    void saveSettings(String devId, int channel, DoorLockSettings settings);

    void onDestroy();
}
