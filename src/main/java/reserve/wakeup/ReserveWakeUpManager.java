/*
 * Sends reserve wake-up requests for add, delete, change and get-all to a device, and routes the
 * replies. Each request stores its callback in a base-class map under the action name. It then
 * sends a ReserveWakeUp JSON carrying that action and its parameter through FunSDK.DevCmdGeneral.
 * OnFunSDKResult picks the callback by matching ex.str against those action names. The get-all
 * reply is parsed into a Parameter list, while add, delete and change share dispatchSetResult.
 * Every result, handled or not, is also passed to the base handler.
 */
package reserve.wakeup;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.ReserveWakeUp;

import java.util.List;

import convert.ByteConverter;

import app.util.LogUtils;
import app.util.LogUtils2;

import sdk.BaseSdkHandler;
import callback.SdkCallback;

public class ReserveWakeUpManager extends BaseSdkHandler {

    /**
     * The callback is stored before the request is sent, so a reply cannot arrive before its
     * callback is in place.
     */
    public <T> void addReserveItem(String id, ReserveWakeUp.Parameter parameter, SdkCallback<T> callback) {
        setCallbacks.put("AddReserveItem", callback);
        sendReserveRequest(id, "AddReserveItem", parameter);
    }

    public <T> void deleteReserveItem(String id, ReserveWakeUp.Parameter parameter, SdkCallback<T> callback) {
        setCallbacks.put("DeleteReserveItem", callback);
        sendReserveRequest(id, "DeleteReserveItem", parameter);
    }

    /**
     * Uses getCallbacks rather than setCallbacks, matching the lookup in OnFunSDKResult.
     */
    public void getAllReserveItems(String id, SdkCallback<List<ReserveWakeUp.Parameter>> callback) {
        getCallbacks.put("GetAllReserveItem", callback);
        sendReserveRequest(id, "GetAllReserveItem", null);
    }

    public <T> void changeReserveItem(String id, ReserveWakeUp.Parameter parameter, SdkCallback<T> callback) {
        setCallbacks.put("ChangeReserveItem", callback);
        sendReserveRequest(id, "ChangeReserveItem", parameter);
    }


    /**
     * The info argument is null for get-all. The action string goes both inside the JSON and as a
     * separate argument, and the result handler switches on ex.str using the same action names.
     * userId comes from the base handler.
     */
    public final void sendReserveRequest(String id, String action, @Nullable ReserveWakeUp.Parameter info) {
        ReserveWakeUp reserveWakeUp = new ReserveWakeUp();
        reserveWakeUp.Action = action;
        reserveWakeUp.Parameter = info;
        FunSDK.DevCmdGeneral(userId, id,
                3018,
                action,
                0,
                8000,
                HandleConfigData.getSendData("Consumer.ReserveWakeUp",
                        "0x01",
                        reserveWakeUp).getBytes(),
                -1, 0);

        // Builds the send data a second time just for the log line.
        LogUtils2.logInfo("hjq", "来电预约，send = " + HandleConfigData.getSendData("Consumer.ReserveWakeUp",
                "0x01",
                reserveWakeUp));
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent ex) {
        // Logs every result. A null pData is logged as "null" rather than converted.
        LogUtils.debug("hjq", "来电预约，msg.what = " + message.what + ";ex.str = " + ex.str + ";msg.arg1 = " + message.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : ByteConverter.bytesToString(ex.pData)));
        // Only this message code is handled here; other results go straight to the base handler.
        if (message.what == 5131) {
            switch (ex.str) {
                case "GetAllReserveItem":
                    SdkCallback<List<ReserveWakeUp.Parameter>> itemsCallback = getCallbacks.get(ex.str);

                    // A negative arg1 fails with the original message and content, and the base
                    // handler is skipped.
                    if (message.arg1 < 0) {
                        notifyFailed(itemsCallback, message, ex, null);
                        return 0;
                    }

                    // A missing payload fails with translated text and no message, and the base
                    // handler is skipped.
                    if (ex.pData == null) {
                        notifyFailed(itemsCallback, null, null, FunSDK.TS("get_config_f"));
                        return 0;
                    } else if (handleConfigData.getDataObj(ByteConverter.bytesToString(ex.pData),
                            ReserveWakeUp.Parameter.class)) {


                        // getDataObj returning true means getObj holds the parsed result, which is
                        // cast to a Parameter list without a check.
                        notifySuccess(itemsCallback, (List<ReserveWakeUp.Parameter>) handleConfigData.getObj());
                    } else {
                        // A payload that fails to parse is reported as a failure, with the same
                        // translated text as a missing payload.
                        notifyFailed(itemsCallback, null, null, FunSDK.TS("get_config_f"));
                    }
                    break;
                case "AddReserveItem":
                case "DeleteReserveItem":
                case "ChangeReserveItem":
                    // All three change actions share one path, and their callback is taken out
                    // typed as Boolean.
                    SdkCallback<Boolean> changeCallback = setCallbacks.get(ex.str);
                    dispatchSetResult(changeCallback, message, ex);
                    break;
                default:
                    break;
            }
        }
        // Reached for unmatched actions and other message codes, and after the successful or
        // parse-failed get-all and change cases; the base handler's return value is returned.
        return super.OnFunSDKResult(message, ex);
    }
}
