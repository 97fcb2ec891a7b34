/*
 * Wraps the FunSDK user and push-link calls for a device and routes their asynchronous results to
 * SdkCallback instances. Each request stores its callback in setCallbacks or getCallbacks under a
 * fixed key, then starts the call. OnFunSDKResult maps message.what back to that key and
 * dispatches the result. Push state per device is kept in PreferenceStore under "device_push_" and
 * "device_subscribe_status_" keys followed by devId.
 */
package devicecontacts;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import app.brivezo.AlarmPushController;

import java.util.List;

import app.util.FeatureFlags;
import app.util.LogUtils2;
import common.PreferenceStore;
import convert.ByteConverter;
import sdk.BaseSdkHandler;
import callback.SdkCallback;

public class DeviceUserManager extends BaseSdkHandler {
    public AlarmPushController deviceHelper = new AlarmPushController(this);

    public <T> void linkDevice(Context context, String devId, SdkCallback sdkCallback) {
        setCallbacks.put("LinkDev", sdkCallback);
        // The device name passed to the link call comes from the DataCenter record for devId, with
        // its bytes converted to a string; the result arrives as what 6000.
        this.deviceHelper.linkDevice(context, devId, ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(devId).st_1_Devname), 0);
    }

    /**
     * A null context skips the feature check, so the result depends only on the SDK returning 1.
     */
    public static boolean isMasterAccount(Context context, String devId) {
        // Without contacts support every account is treated as the master account
        return (context != null && !FeatureFlags.isSupported(context, "SUPPORT_CONTACTS")) || FunSDK.SysDevIsMasterAccount(devId) == 1;
    }

    public <T> void unlinkDevice(Context context, String devId, SdkCallback<T> sdkCallback) {
        setCallbacks.put("UnlinkDev", sdkCallback);
        // Preferences are set to push off (subscribe status 1) before the unlink request is sent,
        // so they change whatever the reply is; the result arrives as what 6001.
        PreferenceStore.getInstance(context).putBoolean("device_push_" + devId, false);
        PreferenceStore.getInstance(context).putInt("device_subscribe_status_" + devId, 1);
        this.deviceHelper.unlinkDevice(devId, 0);
    }

    public void setPushEnabled(Context context, String devId, boolean enabled) {
        PreferenceStore.getInstance(context).putBoolean("device_push_" + devId, enabled);
        // Same keys as unlinkDevice: enabled stores true with status 2, and disabled stores false
        // with status 1.
        PreferenceStore.getInstance(context).putInt("device_subscribe_status_" + devId, enabled ? 2 : 1);
    }

    public void requestUsers(String devId, SdkCallback<List<UserInfo>> sdkCallback) {
        getCallbacks.put("SysGetDevUserInfo", sdkCallback);
        // The reply arrives as what 5068 and is parsed in OnFunSDKResult.
        FunSDK.SysGetDevUserInfo(userId, devId, 0);
    }

    public <T> void setMasterAccount(String devId, UserInfo userInfo, SdkCallback<T> sdkCallback) {
        setCallbacks.put("SysSetDevMasterAccount", sdkCallback);
        // Only userInfo.name is sent; the reply arrives as what 5069.
        FunSDK.SysSetDevMasterAccount(userId, devId, userInfo.name, 0);
    }

    @Override // mvp.BaseSdkHandler
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Every result is logged with what, str, arg1 and the payload text (or "null") before it
        // is routed.
        StringBuilder sb = new StringBuilder();
        sb.append("更改联系人，msg.what = ");
        sb.append(message.what);
        sb.append(";ex.str = ");
        sb.append(msgContent.str);
        sb.append(";msg.arg1 = ");
        sb.append(message.arg1);
        sb.append(";ex.pdata = ");
        byte[] data = msgContent.pData;
        sb.append(data == null ? "null" : ByteConverter.bytesToString(data));
        LogUtils2.logInfo("devlog", sb.toString());
        int what = message.what;
        // Routing: 5068 is the user list, 5069 the master-account set, 6000 the link and 6001 the
        // unlink; any other what goes only to the superclass.
        if (what != 5068) {
            if (what != 5069) {
                if (what != 6000) {
                    if (what == 6001) {
                        dispatchSetResult(setCallbacks.get("UnlinkDev"), message, msgContent);
                    }
                } else {
                    dispatchSetResult(setCallbacks.get("LinkDev"), message, msgContent);
                }
            } else {
                dispatchSetResult(setCallbacks.get("SysSetDevMasterAccount"), message, msgContent);
            }
        } else if (message.arg1 < 0) {
            notifyFailed(getCallbacks.get("SysGetDevUserInfo"), message, msgContent, null);
            return 0;
        } else {
            try {
                // The reply is a JSON object with a "data" array;
                // {"data":[{"name":"a","devName":"b","master":true}]} yields one UserInfo.
                JSONArray users = JSON.parseObject(msgContent.str).getJSONArray("data");
                // A missing data array is passed on as null success rather than failure.
                if (users == null || TextUtils.isEmpty(users.toJSONString())) {
                    notifySuccess(getCallbacks.get("SysGetDevUserInfo"), null);
                } else {
                    notifySuccess(getCallbacks.get("SysGetDevUserInfo"), JSON.parseArray(users.toJSONString(), UserInfo.class));
                }
            } catch (Exception unused) {
                notifyFailed(getCallbacks.get("SysGetDevUserInfo"), null, null, FunSDK.TS("get_config_f"));
            }
        }
        return super.OnFunSDKResult(message, msgContent);
    }
}
