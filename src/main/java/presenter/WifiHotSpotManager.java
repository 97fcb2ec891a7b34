package presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import convert.ByteConverter;
import listener.WifiHotSpotListener;

/**
 * Reads the state of a base station's own Wi-Fi hotspot: whether it picks its wireless channel by
 * itself (auto) or uses a set one. refresh reads it again; the listener hears whether reading
 * worked, and isAuto then tells the mode (getChannel the set channel). setChannelMode saves a mode
 * and channel; the listener hears whether that worked.
 */
public class WifiHotSpotManager implements IFunSDKResult {
    /** The config that holds the hotspot's channel mode ({"AutoChannel": true|false}). */
    public static final String CONFIG_NAME = "NetWork.WifiAP";

    public WifiHotSpotListener listener;
    public String devId;
    public int userId;
    public boolean auto = true;
    /** The hotspot's config as last read; a save sends it back with the mode and channel changed. */
    public JSONObject config = new JSONObject();
    /** The config sent by the last save; it becomes config once the device accepts it. */
    private JSONObject pendingConfig;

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

    public int getChannel() {
        return config.getIntValue("Channel");
    }

    public void setChannelMode(boolean auto, int channel) {
        JSONObject pending = config.clone();
        pending.put("AutoChannel", auto);
        pending.put("Channel", channel);
        pendingConfig = pending;
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME, HandleConfigData.getSendData(CONFIG_NAME, "0x01", pending), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && msgContent != null && StringUtils.contrast(msgContent.str, CONFIG_NAME)) {
            boolean success = false;
            if (msg.arg1 >= 0 && msgContent.pData != null) {
                JSONObject doc = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                JSONObject value = doc == null ? null : doc.getJSONObject(CONFIG_NAME);
                config = value == null ? config : value;
                if (value != null && value.containsKey("AutoChannel")) {
                    auto = value.getBooleanValue("AutoChannel");
                    success = true;
                }
            }
            if (listener != null) {
                listener.onGetResult(success);
            }
        } else if (msg.what == 5129 && msgContent != null && StringUtils.contrast(msgContent.str, CONFIG_NAME)) {
            if (msg.arg1 >= 0 && pendingConfig != null) {
                config = pendingConfig;
                auto = config.getBooleanValue("AutoChannel");
            }
            if (listener != null) {
                listener.onSetResult(msg.arg1 >= 0);
            }
        }
        return 0;
    }
}
