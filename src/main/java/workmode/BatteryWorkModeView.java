package workmode;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

/**
 * The battery and work mode page, as its presenter tells it what it read and saved.
 */
public interface BatteryWorkModeView {
    void onWorkModeLoaded(WorkModeBean result);

    void onSaveResult(boolean success, String error);

    void onError(Message msg, MsgContent ex, String errorMessage);

    void dismissLoading();
}
