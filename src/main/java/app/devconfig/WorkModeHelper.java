/*
 * Reads and writes a device's work-mode config through FunSDK and turns the SDK's asynchronous
 * results into SdkCallback calls. Each request gets a new sequence number mapped to its device id,
 * and its callback is stored under that device. OnFunSDKResult finds the device by the result's
 * seq and removes the matching get or set callback, so a callback fires at most once. release()
 * drops pending callbacks and unregisters from the SDK.
 */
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

    /**
     * SDK user handle from RegUser; each request passes it so its result arrives at
     * OnFunSDKResult.
     */
    private final int userId;
    private final Map<String, SdkCallback<WorkModeBean>> getCallbacks = new HashMap<>();
    private final Map<String, SdkCallback<Object>> setCallbacks = new HashMap<>();
    private final Map<Integer, String> seqDevIds = new HashMap<>();
    private int nextSeq;

    public WorkModeHelper() {
        userId = FunSDK.RegUser(this);
    }

    public void getWorkMode(String devId, SdkCallback<WorkModeBean> callback) {
        // A second get for the same device before the first answers replaces the first callback,
        // which is then never called.
        getCallbacks.put(devId, callback);
        int seq = ++nextSeq;
        seqDevIds.put(seq, devId);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, -1, 8000, seq);
    }

    public void setWorkMode(String devId, WorkModeBean bean, SdkCallback<Object> callback) {
        setCallbacks.put(devId, callback);
        int seq = ++nextSeq;
        seqDevIds.put(seq, devId);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, "0x08", bean), -1, 8000, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Results for any other config name are ignored.
        if (ex == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        String devId = seqDevIds.remove(ex.seq);
        // MSG_GET_CONFIG marks a get result; any other message for this config is taken as the
        // answer to a set.
        if (msg.what == MSG_GET_CONFIG) {
            SdkCallback<WorkModeBean> callback = getCallbacks.remove(devId);
            if (callback != null) {
                // A negative arg1 is the SDK's failure code.
                if (msg.arg1 < 0) {
                    callback.onFailed(msg, ex, null);
                } else {
                    HandleConfigData<WorkModeBean> data = new HandleConfigData<>();
                    // A reply that does not parse as a WorkModeBean is reported as a failure too.
                    if (data.getDataObj(ByteConverter.bytesToString(ex.pData), WorkModeBean.class)) {
                        callback.onSuccess(data.getObj());
                    } else {
                        callback.onFailed(msg, ex, null);
                    }
                }
            }
        } else {
            SdkCallback<Object> callback = setCallbacks.remove(devId);
            if (callback != null) {
                if (msg.arg1 < 0) {
                    callback.onFailed(msg, ex, null);
                } else {
                    callback.onSuccess(null);
                }
            }
        }
        return 0;
    }

    public void release() {
        getCallbacks.clear();
        setCallbacks.clear();
        seqDevIds.clear();
        FunSDK.UnRegUser(userId);
    }
}
