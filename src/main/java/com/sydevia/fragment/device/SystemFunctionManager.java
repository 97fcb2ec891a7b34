/*
 * Fetches each device's SystemFunction config through FunSDK and caches it on a process-wide,
 * lazily created instance. getSystemFunction answers from the cache or calls
 * requestSystemFunction. That method stores the caller as the single callback, registers the
 * device id's hashCode as the sequence number and sends the read. OnFunSDKResult parses the reply,
 * caches it and passes the result, or null on failure, to that callback. Because the callback is
 * one shared field, a later request replaces the listener of an earlier one still in flight.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import convert.ByteConverter;

import java.util.HashMap;

public class SystemFunctionManager implements IFunSDKResult {

    public static SystemFunctionManager instance;
    public int sdkId;
    /**
     * Maps a sequence number (the device id's hashCode) to the id. Entries stay for the life of
     * the instance.
     */
    public SparseArray<String> pendingIds = new SparseArray<>();
    public HashMap<String, SystemFunctionBean> functionBeans = new HashMap<>();
    public SystemFunctionCallback callback;

    public static SystemFunctionManager getInstance() {
        if (instance == null) {
            instance = new SystemFunctionManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only SystemFunction replies are handled. devId is null when the sequence number was
        // never registered; such a reply still triggers a null callback on failure, but a
        // successfully parsed bean is then neither cached nor reported.
        if (StringUtils.contrast("SystemFunction", msgContent.str)) {
            String devId = pendingIds.get(msgContent.seq);
            if (msg.arg1 >= 0) {
                HandleConfigData<SystemFunctionBean> configData = new HandleConfigData<>();
                if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                    SystemFunctionBean functionBean = configData.getObj();
                    if (devId != null && functionBean != null) {
                        functionBeans.put(devId, functionBean);
                        if (callback != null) {
                            callback.onSystemFunctionResult(devId, functionBean);
                        }
                    } else if (functionBean == null && callback != null) {
                        callback.onSystemFunctionResult(devId, null);
                    }
                } else if (callback != null) {
                    callback.onSystemFunctionResult(devId, null);
                }
            } else if (callback != null) {
                callback.onSystemFunctionResult(devId, null);
            }
        }
        return 0;
    }

    public void getSystemFunction(String devId, SystemFunctionCallback callback) {
        // A cache hit answers at once on the caller's thread; otherwise the answer comes later
        // through OnFunSDKResult.
        if (functionBeans.containsKey(devId)) {
            SystemFunctionBean functionBean = functionBeans.get(devId);
            if (functionBean != null && callback != null) {
                callback.onSystemFunctionResult(devId, functionBean);
            }
        } else {
            requestSystemFunction(devId, callback);
        }
    }

    public final void requestSystemFunction(String devId, SystemFunctionCallback callback) {
        if (devId == null) {
            return;
        }
        // The callback is replaced even when the device is already cached and no read is sent.
        this.callback = callback;
        sdkId = FunSDK.GetId(sdkId, this);
        if (pendingIds.get(devId.hashCode()) == null) {
            pendingIds.append(devId.hashCode(), devId);
        }
        if (!functionBeans.containsKey(devId)) {
            FunSDK.DevGetConfigByJson(sdkId, devId, "SystemFunction", 1024, -1, 8000, devId.hashCode());
        }
    }

    public interface SystemFunctionCallback {
        void onSystemFunctionResult(String devId, SystemFunctionBean functionBean);
    }
}
