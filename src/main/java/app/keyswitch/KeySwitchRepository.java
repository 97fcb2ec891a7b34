/*
 * Sends get and set requests for the Consumer.KeySwitchManager config through FunSDK and routes
 * the replies to callbacks stored under that config name. loadConfig and saveConfig store their
 * callback before issuing the request. OnFunSDKResult looks the callback up when a reply carrying
 * that name arrives.
 */
package app.keyswitch;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.KeySwitchManagerBean;
import com.lib.sdk.bean.StringUtils;

import sdk.BaseSdkHandler;
import callback.SdkCallback;

public class KeySwitchRepository extends BaseSdkHandler {


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies for other config names are not dispatched here; every message still goes on to
        // the base handler.
        switch (msg.what) {
            case 5128:
                if (StringUtils.contrast(msgContent.str, "Consumer.KeySwitchManager")) {
                    // Parses the reply into a KeySwitchManagerBean for the stored get callback.
                    dispatchGetResult(this.getCallbacks.get("Consumer.KeySwitchManager"), msg, msgContent, KeySwitchManagerBean.class);
                    break;
                }
                break;
            case 5129:
                if (StringUtils.contrast(msgContent.str, "Consumer.KeySwitchManager")) {
                    dispatchSetResult(this.setCallbacks.get("Consumer.KeySwitchManager"), msg, msgContent);
                    break;
                }
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    public <T> void loadConfig(String deviceId, SdkCallback<T> callback) {
        this.getCallbacks.put("Consumer.KeySwitchManager", callback);
        FunSDK.DevGetConfigByJson(this.userId, deviceId, "Consumer.KeySwitchManager", 1024, -1, 8000, 0);
    }

    public <T> void saveConfig(String deviceId, int channel, KeySwitchManagerBean config, SdkCallback<T> callback) {
        this.setCallbacks.put("Consumer.KeySwitchManager", callback);
        // With a null config the callback is stored but no request is sent.
        if (config != null) {
            FunSDK.DevSetConfigByJson(this.userId, deviceId, "Consumer.KeySwitchManager",
                    HandleConfigData.getSendData("Consumer.KeySwitchManager", "0x00000008", config), channel, 8000, 0);
        }
    }
}
