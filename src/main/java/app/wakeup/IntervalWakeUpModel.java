/*
 * Reads and writes the device's Consumer.IntervalWakeUp config through FunSDK. Each request first
 * files its callback under the config name. OnFunSDKResult later looks that callback up by the
 * name the SDK returns in msgContent.str, and replies for other names are left to the superclass
 * handling that follows.
 */
package app.wakeup;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntervalWakeUpInfoBean;

import sdk.BaseSdkHandler;
import callback.SdkCallback;

public class IntervalWakeUpModel extends BaseSdkHandler {

    public void getWakeUpInfo(String deviceId, SdkCallback<IntervalWakeUpInfoBean> callback) {
        getCallbacks.put("Consumer.IntervalWakeUp", callback);
        FunSDK.DevGetConfigByJson(userId, deviceId, "Consumer.IntervalWakeUp",
                1024, -1, 8000, 0);
    }

    public <T> void setWakeUpConfig(String deviceId, IntervalWakeUpInfoBean bean, SdkCallback<T> callback) {
        setCallbacks.put("Consumer.IntervalWakeUp", callback);
        FunSDK.DevSetConfigByJson(userId, deviceId, "Consumer.IntervalWakeUp",
                handleConfigData.getSendData(HandleConfigData.getFullName("Consumer.IntervalWakeUp", -1), bean)
                , -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // get config result
            case 5128:
                if ("Consumer.IntervalWakeUp".equals(msgContent.str)) {
                    dispatchGetResult(getCallbacks.get(msgContent.str), msg, msgContent, IntervalWakeUpInfoBean.class);
                }
                break;
            // set config result
            case 5129:
                switch (msgContent.str) {
                    case "Consumer.IntervalWakeUp":
                        dispatchSetResult(setCallbacks.get(msgContent.str), msg, msgContent);
                        break;
                }
                break;
        }
        // Every message, handled here or not, is also passed on to the base handler.
        return super.OnFunSDKResult(msg, msgContent);
    }
}
