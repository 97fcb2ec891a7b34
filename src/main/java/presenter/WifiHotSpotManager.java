package presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;

import convert.ByteConverter;
import listener.WifiHotSpotListener;

/**
 * Reads the state of a base station's own Wi-Fi hotspot: whether it picks its wireless channel by
 * itself (auto) or uses a set one. refresh reads it again; the listener hears whether reading
 * worked, and isAuto then tells the mode.
 */
public class WifiHotSpotManager implements IFunSDKResult {
    /** The config that holds the hotspot's channel mode ({"AutoChannel": true|false}). */
    public static final String CONFIG_NAME = "NetWork.WifiAP";

    public WifiHotSpotListener listener;
    public String devId;
    public int userId;
    public boolean auto = true;

    public WifiHotSpotManager(WifiHotSpotListener listener) {
        this.listener = listener;
        this.userId = FunSDK.RegUser(this);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isAuto() {
        return auto;
    }

    public void refresh() {
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && msgContent != null && StringUtils.contrast(msgContent.str, CONFIG_NAME)) {
            boolean success = false;
            if (msg.arg1 >= 0 && msgContent.pData != null) {
                JSONObject doc = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                JSONObject value = doc == null ? null : doc.getJSONObject(CONFIG_NAME);
                if (value != null && value.containsKey("AutoChannel")) {
                    auto = value.getBooleanValue("AutoChannel");
                    success = true;
                }
            }
            if (listener != null) {
                listener.onGetResult(success);
            }
        }
        return 0;
    }
}
