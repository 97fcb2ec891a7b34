package preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * The PTZ presets and tour of a camera, as a screen drives them: go to, add, rename and delete
 * presets, and build, start and stop the tour over them. The default methods are the same calls
 * under the names other screens use.
 */
public interface PresetListener {

    void requestPresetList();

    boolean hasNamedPresets();

    void selectPreset(int position);

    void updateContext(Context context);

    void gotoPreset(int presetId);

    /** Stores the camera's position as the preset; a null name gives a default one. */
    void setPreset(int presetId, String presetName);

    void setDefaultPreset(int presetId);

    void clearPreset(int presetId);

    void savePreset(PresetBean preset);

    void queryTour();

    void addTour(int tourId, int enable, int presetPoint);

    void deleteTour(int presetId, int tourId);

    void startTour(int presetId);

    void stopTour();

    void onDestroy();

    default void init() {
        requestPresetList();
    }

    default void loadPresets() {
        requestPresetList();
    }

    default void goToPreset(int presetId) {
        gotoPreset(presetId);
    }

    default void turnToPreset(int presetId) {
        gotoPreset(presetId);
    }

    default void controlPreset(int presetId) {
        gotoPreset(presetId);
    }

    default void addPreset(int presetId) {
        setPreset(presetId, null);
    }

    default void addPreset(int presetId, String presetName) {
        setPreset(presetId, presetName);
    }

    default void deletePreset(int presetId) {
        clearPreset(presetId);
    }

    default void modifyPreset(PresetBean preset) {
        savePreset(preset);
    }

    default void addToTourSlot(int tourId, int enable, int presetPoint) {
        addTour(tourId, enable, presetPoint);
    }

    default void deleteFromTour(int presetId, int tourId) {
        deleteTour(presetId, tourId);
    }
}
