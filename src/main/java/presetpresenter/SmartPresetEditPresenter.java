package presetpresenter;

import android.content.Context;

import presetcontract.IPresetEditView;

/**
 * Presenter of a smart preset (one that sensors can move the camera to): edited and deleted like
 * any preset, with the sensor list to link it to.
 */
public class SmartPresetEditPresenter extends PresetEditPresenter {
    public SmartPresetEditPresenter(Context context, IPresetEditView view, String devId) {
        super(context, view, devId);
    }
}
