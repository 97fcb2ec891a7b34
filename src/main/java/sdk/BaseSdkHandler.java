package sdk;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.HashMap;

import convert.ByteConverter;

import callback.SdkCallback;

/**
 * Sends SDK requests under its own user id and hands each reply to the callback stored under the
 * request's name: getCallbacks for reads, setCallbacks for writes and actions. A second request
 * of the same name replaces the earlier callback. Subclasses handle their own replies and pass
 * every message on to OnFunSDKResult here.
 */
public class BaseSdkHandler implements IFunSDKResult {
    public int userId;
    public HashMap<String, SdkCallback> getCallbacks = new HashMap<>();
    public HashMap<String, SdkCallback> setCallbacks = new HashMap<>();
    public HandleConfigData handleConfigData = new HandleConfigData();

    public BaseSdkHandler() {
        userId = FunSDK.RegUser(this);
    }

    public void getSystemFunction(String devId, SdkCallback<SystemFunctionBean> callback) {
        getCallbacks.put("SystemFunction", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * Wakes a sleeping device by reading its SystemInfo; the callback hears whether it answered.
     */
    public <T> void wakeUpDevice(String devId, SdkCallback<T> callback) {
        setCallbacks.put("WakeUp", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && msgContent != null) {
            if ("SystemFunction".equals(msgContent.str)) {
                dispatchGetResult(getCallbacks.get("SystemFunction"), msg, msgContent, SystemFunctionBean.class);
            } else if ("SystemInfo".equals(msgContent.str)) {
                dispatchSetResult(setCallbacks.remove("WakeUp"), msg, msgContent);
            }
        }
        return 0;
    }

    /** A read reply: an error, or the payload parsed into the given class. */
    public <T> void dispatchGetResult(SdkCallback<T> callback, Message msg, MsgContent msgContent, Class<?> cls) {
        if (msg.arg1 < 0) {
            notifyFailed(callback, msg, msgContent, null);
        } else if (msgContent.pData != null && handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), cls)) {
            notifySuccess(callback, (T) handleConfigData.getObj());
        } else {
            notifyFailed(callback, null, null, FunSDK.TS("get_config_f"));
        }
    }

    /** A write or action reply: success carries no result. */
    public <T> void dispatchSetResult(SdkCallback<T> callback, Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            notifyFailed(callback, msg, msgContent, null);
        } else {
            notifySuccess(callback, null);
        }
    }

    public <T> void notifySuccess(SdkCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public <T> void notifyFailed(SdkCallback<T> callback, Message msg, MsgContent msgContent, String errorMessage) {
        if (callback != null) {
            callback.onFailed(msg, msgContent, errorMessage);
        }
    }

    /** Drops the pending callbacks and the SDK user id; no reply arrives afterwards. */
    public void release() {
        getCallbacks.clear();
        setCallbacks.clear();
        FunSDK.UnRegUser(userId);
    }
}
