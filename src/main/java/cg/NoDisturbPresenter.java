/*
 * Reads and writes a device's do-not-disturb config through the SDK and passes each field to the
 * view. The read and the save both go out under the one registered user id, and both answers come
 * back to OnFunSDKResult. It tells them apart by sequence number: 0 for a read, 1 for a save. A
 * save answer only tells the view it succeeded, while a read answer is parsed as JSON and shown
 * field by field.
 */
package cg;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import convert.ByteConverter;

/**
 * Reads and saves a doorbell's do-not-disturb settings (its "Consumer.NoDisturb" config): on or
 * off, the time span, and what still works meanwhile (breath lamp, calls, pushes, deep sleep).
 */
public class NoDisturbPresenter implements IFunSDKResult {

    private static final String CONFIG = "Consumer.NoDisturb";

    private final NoDisturbView view;
    /**
     * Handle from RegUser; every request this presenter sends, and every answer it gets, goes
     * through it.
     */
    private final int userId;

    public NoDisturbPresenter(NoDisturbView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    public void requestConfig(String devId, int channel) {
        // Sequence 0 marks this as a read, so OnFunSDKResult parses its answer instead of treating
        // it as a save.
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    public void saveSettings(String devId, boolean enable, boolean breathLamp, boolean call, boolean push,
                             boolean deepSleep, String startTime, String endTime) {
        // An ordered object, so the keys go out in the order they are put below.
        JSONObject config = new JSONObject(true);
        config.put("Enable", enable);
        config.put("BreathLamp", breathLamp);
        config.put("Call", call);
        config.put("Push", push);
        config.put("DeepSleep", deepSleep);
        config.put("StartTime", startTime);
        config.put("EndTime", endTime);
        // Sequence 1 is how OnFunSDKResult knows this answer belongs to the save.
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, "0x08", config), -1, 8000, 1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Errors and answers for other configs are dropped without telling the view.
        if (msg.arg1 < 0 || ex == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        if (ex.seq == 1) {
            view.onSaveSuccess();
            return 0;
        }
        JSONObject doc = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
        // The settings sit under the config name as key, so the reply looks like
        // {"Consumer.NoDisturb":{...}}; a missing key stops here.
        JSONObject config = doc == null ? null : doc.getJSONObject(CONFIG);
        if (config == null) {
            return 0;
        }
        view.showNoDisturbEnable(config.getBooleanValue("Enable"));
        // The breath lamp and call rows show only when the device sends those keys; a missing key
        // also reads as false for the switch itself.
        view.setBreathLampVisible(config.containsKey("BreathLamp"));
        view.showBreathLampEnable(config.getBooleanValue("BreathLamp"));
        view.setCallVisible(config.containsKey("Call"));
        view.showCallEnable(config.getBooleanValue("Call"));
        view.showPushEnable(config.getBooleanValue("Push"));
        view.showDeepSleepEnable(config.getBooleanValue("DeepSleep"));
        view.showTimeRange(config.getString("StartTime"), config.getString("EndTime"));
        return 0;
    }
}
