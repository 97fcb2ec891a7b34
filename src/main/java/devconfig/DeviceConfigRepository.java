/*
 * Typed getters and setters each pass a config name and bean class to get or set. A request keeps
 * its callback under its kind ("get:", "set:" or "wake:") plus the full config name, and
 * OnFunSDKResult removes and calls it when the SDK answers. Only one request per key can wait: a
 * second one for the same config and kind replaces the first callback, which then never runs.
 * release must come last.
 */
package devconfig;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiWakeupBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.SdkCallback;
import convert.ByteConverter;

/**
 * Reads and writes a device's configs through the device SDK, one request a config name; each
 * answer is parsed into the config's bean and given to the request's callback.
 */
public class DeviceConfigRepository implements IFunSDKResult {

    /**
     * The what of an answer to DevGetConfigByJson; OnFunSDKResult handles any other message as an
     * answer to a set.
     */
    private static final int MSG_GET_CONFIG = 5128;
    /**
     * Sent as the seq of the wake request, so that its SystemInfo answer is told apart from a
     * plain get, which sends 0.
     */
    private static final int SEQ_WAKE_UP = 1;

    private final int userId;
    /**
     * Pending callbacks keyed by kind and full name, e.g. "get:NetWork.PMS"; an answer removes its
     * entry.
     */
    private final Map<String, SdkCallback> callbacks = new HashMap<>();
    /**
     * The class each fetched config is parsed into, by full name; entries are overwritten but
     * never removed.
     */
    private final Map<String, Class<?>> types = new HashMap<>();

    public DeviceConfigRepository() {
        userId = FunSDK.RegUser(this);
    }

    protected void get(String devId, String name, int channel, Class<?> type, SdkCallback<?> callback) {
        // A channel of 0 or more makes the name channel-specific, as getAlarmInfo does; -1 keeps
        // it plain. Both maps use this full name because answers are matched by ex.str.
        String fullName = channel >= 0 ? HandleConfigData.getFullName(name, channel) : name;
        callbacks.put("get:" + fullName, callback);
        types.put(fullName, type);
        // Seq 0 keeps this answer from being taken for a wake-up.
        FunSDK.DevGetConfigByJson(userId, devId, fullName, 4096, channel, 8000, 0);
    }

    protected void set(String devId, String name, int channel, Object value, SdkCallback<?> callback) {
        String fullName = channel >= 0 ? HandleConfigData.getFullName(name, channel) : name;
        callbacks.put("set:" + fullName, callback);
        // No type is stored, since a set's answer is never parsed.
        FunSDK.DevSetConfigByJson(userId, devId, fullName, HandleConfigData.getSendData(fullName, "0x08", value), channel, 8000, 0);
    }

    public void getSystemFunction(String devId, SdkCallback<SystemFunctionBean> callback) {
        get(devId, "SystemFunction", -1, SystemFunctionBean.class, callback);
    }

    public void getSystemInfo(String devId, int channel, SdkCallback<SystemInfoBean> callback) {
        get(devId, "SystemInfo", -1, SystemInfoBean.class, callback);
    }

    public void getSimplifyEncode(String devId, SdkCallback<List<SimplifyEncodeBean>> callback) {
        get(devId, "Simplify.Encode", -1, SimplifyEncodeBean.class, callback);
    }

    public void setSimplifyEncode(String devId, List<SimplifyEncodeBean> value, SdkCallback<Object> callback) {
        set(devId, "Simplify.Encode", -1, value, callback);
    }

    public void getEncodeCapability(String devId, SdkCallback<EncodeCapabilityBean> callback) {
        get(devId, "EncodeCapability", -1, EncodeCapabilityBean.class, callback);
    }

    public void getStorageInfo(String devId, SdkCallback<List<StorageInfoBean>> callback) {
        get(devId, "StorageInfo", -1, StorageInfoBean.class, callback);
    }

    public void getNetworkPms(String devId, SdkCallback<NetworkPmsBean> callback) {
        get(devId, "NetWork.PMS", -1, NetworkPmsBean.class, callback);
    }

    public void setNetworkPms(String devId, NetworkPmsBean value, SdkCallback<Object> callback) {
        set(devId, "NetWork.PMS", -1, value, callback);
    }

    public void getCapturePriority(String devId, SdkCallback<CapturePriorityBean> callback) {
        get(devId, "Camera.CapturePriority", -1, CapturePriorityBean.class, callback);
    }

    public void setCapturePriority(String devId, CapturePriorityBean value, SdkCallback<Object> callback) {
        set(devId, "Camera.CapturePriority", -1, value, callback);
    }

    public void getWifiWakeup(String devId, SdkCallback<WifiWakeupBean> callback) {
        get(devId, "Consumer.WifiWakeup", -1, WifiWakeupBean.class, callback);
    }

    public void setWifiWakeup(String devId, WifiWakeupBean value, SdkCallback<Object> callback) {
        set(devId, "Consumer.WifiWakeup", -1, value, callback);
    }

    public void getPushMsg(String devId, SdkCallback<NetWorkPushMsg> callback) {
        get(devId, "NetWork.PushMsg", -1, NetWorkPushMsg.class, callback);
    }

    public void setPushMsg(String devId, NetWorkPushMsg value, SdkCallback<Object> callback) {
        set(devId, "NetWork.PushMsg", -1, value, callback);
    }

    public void getAlarmInfo(String devId, int channel, SdkCallback<AlarmInfoBean> callback) {
        get(devId, "Alarm.PIR", channel, AlarmInfoBean.class, callback);
    }

    public void setAlarmInfo(String devId, int channel, AlarmInfoBean value, SdkCallback<Object> callback) {
        set(devId, "Alarm.PIR", channel, value, callback);
    }

    public void getEnableVideo(String devId, SdkCallback<NetWorkSetEnableVideo> callback) {
        get(devId, "NetWork.SetEnableVideo", -1, NetWorkSetEnableVideo.class, callback);
    }

    public void setEnableVideo(String devId, NetWorkSetEnableVideo value, SdkCallback<Object> callback) {
        set(devId, "NetWork.SetEnableVideo", -1, value, callback);
    }

    public void getStorageSnapshot(String devId, SdkCallback<List<StorageSnapshot>> callback) {
        get(devId, "Storage.Snapshot", -1, StorageSnapshot.class, callback);
    }

    public void setStorageSnapshot(String devId, List<StorageSnapshot> value, SdkCallback<Object> callback) {
        set(devId, "Storage.Snapshot", -1, value, callback);
    }

    public void getRecordParam(String devId, SdkCallback<List<RecordParamBean>> callback) {
        get(devId, "Record", -1, RecordParamBean.class, callback);
    }

    /** Wakes a sleeping device by asking it for its SystemInfo; success once it answers. */
    public void wakeUpDevice(String devId, SdkCallback<Object> callback) {
        // Keyed apart from "get:SystemInfo", so a wake and a getSystemInfo can wait at once.
        callbacks.put("wake:SystemInfo", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 4096, -1, 8000, SEQ_WAKE_UP);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || ex.str == null) {
            return 0;
        }
        boolean isGet = msg.what == MSG_GET_CONFIG;
        boolean isWake = isGet && ex.seq == SEQ_WAKE_UP;
        // Rebuilds the stored key: a get answer with seq 1 for SystemInfo looks up
        // "wake:SystemInfo".
        SdkCallback callback = callbacks.remove((isWake ? "wake:" : isGet ? "get:" : "set:") + ex.str);
        if (callback == null) {
            return 0;
        }
        // A negative arg1 is the SDK's error code.
        if (msg.arg1 < 0) {
            callback.onFailed(msg, ex, null);
        } else if (!isGet || isWake || types.get(ex.str) == Object.class) {
            callback.onSuccess(null);
        } else {
            HandleConfigData<Object> data = new HandleConfigData<>();
            // pData holds the JSON as bytes; if it can't be parsed into the stored class, the
            // callback fails even though arg1 is not negative.
            if (data.getDataObj(ByteConverter.bytesToString(ex.pData), types.get(ex.str))) {
                callback.onSuccess(data.getObj());
            } else {
                callback.onFailed(msg, ex, null);
            }
        }
        return 0;
    }

    public void release() {
        callbacks.clear();
        // Pending callbacks are dropped without being called, so answers still on their way find
        // nothing.
        FunSDK.UnRegUser(userId);
    }
}
