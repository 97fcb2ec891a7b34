/*
 * Reads a device's "NetWork.SPVMN" settings as JSON through FunSDK, shows whether the feature is
 * enabled on a Gb28181ConfigView, and writes the settings back. The constructor sends the read
 * request. OnFunSDKResult parses the reply into config and then calls loadAbility, which fetches
 * the "ext.aliele" ability map and parses its "ext.aliele.outsrv" entry into abilityBean.
 * applyConfig copies the server fields from abilityBean over config before sending it, so a save
 * carries those values only once both asynchronous steps have finished. config and abilityBean are
 * the state shared between these callbacks and the getters.
 */
package app.gb28181;

import android.os.Message;

import app.ability.AbilityCallback;
import ability.DeviceAbilityManager;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GB28181Bean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.sysability.ExtAlieleAbilityBean;

import app.base.ErrorHandler;

import java.util.ArrayList;
import java.util.Map;

import convert.ByteConverter;
import app.gbview.Gb28181ConfigView;

public class Gb28181Config implements IFunSDKResult {

    /**
     * Id obtained from FunSDK.GetId with this object and passed to every get and set call;
     * applyConfig reuses the last value rather than asking for a new one.
     */
    public int requestId;
    /**
     * Parsed device settings; stays null until a reply parses, and applyConfig and every getter
     * check it for null.
     */
    public GB28181Bean config;
    /**
     * Parsed "ext.aliele.outsrv" ability values; while null, applyConfig sends config without
     * overwriting its server fields.
     */
    public ExtAlieleAbilityBean abilityBean;

    public Gb28181ConfigView view;
    public String deviceId;

    /**
     * Sends the read request right away, so view must already be able to take updateSwitch calls
     * when results arrive.
     */
    public Gb28181Config(String sn, Gb28181ConfigView view) {
        this.view = view;
        this.deviceId = sn;
        requestConfig();
    }

    /**
     * Gets a fresh id bound to this object, then asks for "NetWork.SPVMN"; the answer comes back
     * through OnFunSDKResult.
     */
    public final void requestConfig() {
        requestId = FunSDK.GetId(requestId, this);
        FunSDK.DevGetConfigByJson(requestId, deviceId, "NetWork.SPVMN", 1024, -1, 8000, 0);
    }

    /**
     * Manual save: the write goes out with the non-auto flag 0, so its result is passed on to
     * view.onSaveResult.
     */
    public void saveConfig(boolean isSwitchOn) {
        applyConfig(isSwitchOn, false);
    }

    /**
     * Sends the current config with bCsEnable set to isSwitchOn; if nothing has been read yet it
     * reports a failed save instead. isAuto becomes the last argument as 1 or 0, and 1 matches the
     * seq value that the 5129 branch of OnFunSDKResult leaves unreported.
     */
    public final void applyConfig(boolean isSwitchOn, boolean isAuto) {
        if (config != null) {
            if (abilityBean != null) {
                config.setSzServerDn(abilityBean.getSzServerDn());
                config.setSCsPort(abilityBean.getSCsPort());
                config.setSUdpPort(abilityBean.getSUdpPort());
                config.setSzConnPass(abilityBean.getSzConnPass());
                config.setSzServerNo(abilityBean.getSzServerNo());
                config.setSzDeviceNO(abilityBean.getSzDeviceNO());
                config.setSzCsIP(abilityBean.getSzCsIP());

                // The first camera id is kept equal to the device number: a missing or empty list
                // gets it added, otherwise entry 0 is replaced and any later ids stay. The stored
                // list must be an ArrayList or this cast throws.
                ArrayList<String> deviceNoList = (ArrayList<String>) config.getCamreaid();
                if (deviceNoList == null) {
                    deviceNoList = new ArrayList<>();
                }
                if (deviceNoList.isEmpty()) {
                    deviceNoList.add(abilityBean.getSzDeviceNO());
                } else {
                    deviceNoList.set(0, abilityBean.getSzDeviceNO());
                }
                config.setCamreaid(deviceNoList);
            }
            // The switch is updated before the write is sent, so the view shows the requested
            // state even if the save later fails.
            config.setBCsEnable(isSwitchOn);
            view.updateSwitch(isSwitchOn);
            // HandleConfigData builds the outgoing payload from the config name and the bean.
            FunSDK.DevSetConfigByJson(requestId, deviceId, "NetWork.SPVMN", HandleConfigData.getSendData("NetWork.SPVMN", "0x08", config), -1, 8000, isAuto ? 1 : 0);
        } else {
            // No settings have been read, so there is nothing to write.
            view.onSaveResult(false);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5128:
                // The error is reported and the switch turned off, but the parsing below still
                // runs on whatever pData holds.
                if (message.arg1 < 0) {
                    ErrorHandler.getInstance().handleErrorInternal(message.what, message.arg1, msgContent.str, true, true);
                    if (view != null) {
                        view.updateSwitch(false);
                    }
                }
                // Bytes are decoded to a JSON string and parsed into GB28181Bean. Only a
                // successful parse with a view present shows the stored enable flag and moves on
                // to loadAbility.
                try {
                    String json = ByteConverter.bytesToString(msgContent.pData);
                    if (json != null) {
                        HandleConfigData<GB28181Bean> data = new HandleConfigData<>();
                        if (data.getDataObj(json, GB28181Bean.class)) {
                            config = data.getObj();
                            if (config != null && view != null) {
                                view.updateSwitch(config.isBCsEnable());
                                loadAbility();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while decoding, parsing or updating the view turns the switch
                    // off.
                    e.printStackTrace();
                    if (null != view)
                        view.updateSwitch(false);
                }
                break;
            case 5129:
                // A reply with seq 1 gives no save feedback; any other reports success or failure
                // to the view by the sign of arg1.
                if (msgContent.seq != 1) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                        if (view != null) {
                            view.onSaveResult(false);
                        }
                    } else {
                        if (view != null) {
                            view.onSaveResult(true);
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Each getter returns the loaded value, or a default while config is null.
     */
    public String getConnPass() {
        return config != null ? config.getSzConnPass() : "";
    }

    public String getDeviceNo() {
        return config != null ? config.getSzDeviceNO() : "";
    }

    /**
     * While nothing is loaded the UDP port falls back to "5060"; the other getters fall back to
     * "".
     */
    public String getUdpPort() {
        return config != null ? config.getSUdpPort() + "" : "5060";
    }

    public String getServerDn() {
        return config != null ? config.getSzServerDn() : "";
    }

    public String getCsIp() {
        return config != null ? config.getSzCsIP() : "";
    }

    public String getServerNo() {
        return config != null ? config.getSzServerNo() : "";
    }

    public String getCsPort() {
        return config != null ? config.getSCsPort() + "" : "";
    }

    /**
     * Requests the "ext.aliele" ability group for this device. The callback keeps abilityBean when
     * parsing succeeds and otherwise turns the switch off.
     */
    public final void loadAbility() {
        DeviceAbilityManager.getInstance().requestAbility(view.getContext(), deviceId, true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map, boolean success) {
                try {
                    if (success) {
                        if (map != null) {
                            // The outsrv entry arrives as a JSON string and is parsed with
                            // fastjson.
                            if (map.containsKey("ext.aliele.outsrv")) {
                                String temp = (String) map.get("ext.aliele.outsrv");
                                if (temp != null) {
                                    abilityBean = JSON.parseObject(temp, ExtAlieleAbilityBean.class);
                                    if (abilityBean != null && config != null) {
                                        // The view gets onAbilityLoaded only when the loaded
                                        // config is enabled; either way, returning here skips the
                                        // switch-off below.
                                        if (config.isBCsEnable()) {
                                            view.onAbilityLoaded();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on failure, a null map, a missing or null entry, a parse error, or a
                // null config; abilityBean may already be set when only config was null.
                view.updateSwitch(false);
            }

            @Override
            public void onUpdate(Map<String, Object> map) {

            }
        }, "ext.aliele");
    }
}
