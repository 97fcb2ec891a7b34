package presetcontract;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * A preset editing screen as its presenter sees it. The presenter touches it only while isActive.
 */
public interface IPresetEditView {
    boolean isActive();

    void showLoading(boolean cancelable, String message);

    void dismissLoading();

    /** An SDK request failed. */
    void onSdkFailed(Message msg, MsgContent ex, String message);

    /** A request failed without an SDK error to show. */
    void onFailed();

    void onResultCode(int result);

    void onTourResult(PTZTourBean tour);

    boolean onPresetUpdated(PresetBean preset);

    boolean onPresetDeleted(int presetId);

    boolean onSensorListResult(List<SensorDevCfgList> sensors);
}
