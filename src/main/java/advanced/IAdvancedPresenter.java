package advanced;

import androidx.annotation.NonNull;

import com.sydevia.devset.idr.advanced.AdvancedSettings;

/**
 * Loads and saves a battery device's advanced settings (channel index).
 */
public interface IAdvancedPresenter {
    void loadSettings(String deviceId, int index);

    void saveSettings(String deviceId, int index, @NonNull AdvancedSettings settings);

    void onDestroy();
}
