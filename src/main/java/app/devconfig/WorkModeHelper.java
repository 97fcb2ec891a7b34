package app.devconfig;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.idr.WorkModeBean;

import java.util.HashMap;
import java.util.Map;

import callback.SdkCallback;
import convert.ByteConverter;

/** Reads and sets a battery device's work mode (its "LPDev.WorkMode" config). */
public class WorkModeHelper implements IFunSDKResult {

    private static final String CONFIG = "LPDev.WorkMode";
    private static final int MSG_GET_CONFIG = 5128;

    private final int userId;
    private final Map<String, SdkCallback<WorkModeBean>> getCallbacks = new HashMap<>();
    private final Map<String, SdkCallback<Object>> setCallbacks = new HashMap<>();

    public WorkModeHelper() {
        userId = FunSDK.RegUser(this);
    }

    public void getWorkMode(String devId, SdkCallback<WorkModeBean> callback) {
        getCallbacks.put(devId, callback);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, -1, 8000, 0);
    }

    public void setWorkMode(String devId, WorkModeBean bean, SdkCallback<Object> callback) {
        setCallbacks.put(devId, callback);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, "0x08", bean), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        if (msg.what == MSG_GET_CONFIG) {
            for (SdkCallback<WorkModeBean> callback : getCallbacks.values()) {
                if (msg.arg1 < 0) {
                    callback.onFailed(msg, ex, null);
                } else {
                    HandleConfigData<WorkModeBean> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(ex.pData), WorkModeBean.class)) {
                        callback.onSuccess(data.getObj());
                    } else {
                        callback.onFailed(msg, ex, null);
                    }
                }
            }
            getCallbacks.clear();
        } else {
            for (SdkCallback<Object> callback : setCallbacks.values()) {
                if (msg.arg1 < 0) {
                    callback.onFailed(msg, ex, null);
                } else {
                    callback.onSuccess(null);
                }
            }
            setCallbacks.clear();
        }
        return 0;
    }

    public void release() {
        getCallbacks.clear();
        setCallbacks.clear();
        FunSDK.UnRegUser(userId);
    }
}
