package contract;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

import app.base.BaseView;

/**
 * The preset and tour page, told what its presenter loaded and changed. The presenter touches it
 * only while isActive.
 */
public interface PresetView extends BaseView<Object> {
    boolean isActive();

    boolean isPlaying();

    void onFailed(@Nullable String message);

    void onPresetsLoaded(List<PresetBean> presets);

    void onPresetSelected(int presetId);

    boolean addPreset(PresetBean preset);

    boolean removePreset(int presetId);

    boolean onGotoPresetResult(boolean isSuccess);

    void onTourLoaded(PTZTourBean tour);

    void onTourAdded(int presetId, int slot);

    void onTourDeleted(int presetId);

    void onTourCleared();

    void onTourStarted();

    void onTourStopped();
}
