package presetcontract;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * What a preset editing screen asks of its presenter.
 */
public interface IPresetEditPresenter {
    void attachView(IPresetEditView view);

    void requestSensorList();

    void savePreset(PresetBean preset, boolean supportSetName);

    void deletePreset(int presetId);

    void onDestroy();
}
