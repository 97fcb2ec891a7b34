/*
 * Keeps a device's alarm settings screen in sync with the device. loadAbilities starts the flow:
 * it reads the push state and requests the tip switch, intelligent-alert alarm and volume configs,
 * each only when the device reports the matching ability. OnFunSDKResult turns each asynchronous
 * SDK reply into cached beans and view callbacks, and a parsed alarm config triggers the voice-tip
 * request so tip text can be matched to the alarm's VoiceType. Setters edit a cached bean and
 * write it back whole, so they do nothing until that config has loaded. Push link and unlink
 * replies persist pushEnabled per device.
 */
package devicealarm;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.AbilityLocalVoiceTipType;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.main.DataCenter;

import events.EventDispatcher;

import app.base.ErrorHandler;

import app.brivezo.AlarmPushController;

import common.PreferenceStore;

import event.LocalTipSwitchChangeEvent;

import alarmview.AlarmSettingView;

import convert.ByteConverter;

import com.xm.activity.base.BasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmSettingPresenter extends BasePresenter {
    public AlarmSettingView view;
    /**
     * Push state: loadAbilities reads it from AlarmPushController and setPushEnabled changes it;
     * it reaches preferences only when a link or unlink reply succeeds.
     */
    public boolean pushEnabled;
    /**
     * Token text from the SMC init info, which may join several tokens with "&&"; it is compared
     * with the server's token list in the 6022 reply.
     */
    public String  alarmToken;

    /**
     * Null until an Alarm.IntellAlertAlarm reply parses, which is why the getters fall back to 0
     * or false and the setters skip the write.
     */
    public IntelliAlertAlarmBean  alarmBean;
    /**
     * Voice tips offered by the device, narrowed to the ones allowed for this alarm when the
     * ability reply lists them.
     */
    public List<VoiceTipBean>       voiceTips;
    /**
     * Set only when the volume reply is a list; volume then points at its first entry, and
     * setVolume writes the whole list back so the other entries are kept.
     */
    public List<DevVolumeBean>      volumeList;
    public DevVolumeBean volume;
    public AlarmPushController    pushManager;
    /**
     * Last loaded LED/voice tip switch config; the same object is posted in
     * LocalTipSwitchChangeEvent after a load or a successful save.
     */
    public AlarmLocalTipSwitch localTipSwitch;


    public AlarmSettingPresenter(AlarmSettingView view) {
        this.view = view;
        this.pushManager = new AlarmPushController(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: { // get config by JSON
                // On a negative arg1, only a failed alarm config read is reported to the view as a
                // load failure; other failed reads go only to the shared error handler.
                if (msg.arg1 < 0) {
                    if (view != null && StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                        view.onGetConfigResult(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }

                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<IntelliAlertAlarmBean>();
                    // getDataObj returns false when the JSON in pData does not parse into the
                    // bean, and the view then sees a load failure.
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        alarmBean = data.getObj();
                        if (view != null) {
                            view.onGetConfigResult(true);
                        }
                        // Voice tips are requested only after the alarm config is cached, so the
                        // tip reply can look up the alarm's current VoiceType.
                        requestLocalVoiceTipType();
                    } else {
                        if (view != null) {
                            view.onGetConfigResult(false);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                    HandleConfigData data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                        // The volume config may arrive as a JSON array or as one object; for an
                        // array the first entry is shown and edited, and volumeList keeps the
                        // whole list for the write-back.
                        if (data.getObj() instanceof ArrayList) {
                            volumeList = (List<DevVolumeBean>) data.getObj();
                            volume = volumeList.get(0);
                        } else {
                            volume = (DevVolumeBean) data.getObj();
                        }
                        if (view != null) {
                            // Only the left level is shown; setVolume writes the same level to
                            // both sides.
                            view.onVolume(volume.getLeftVolume());
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "Ability.LocalVoiceTipType")) { // 获取新的声音配置
                    HandleConfigData<AbilityLocalVoiceTipType> data = new HandleConfigData<AbilityLocalVoiceTipType>();
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AbilityLocalVoiceTipType.class)) {
                        AbilityLocalVoiceTipType voiceTip = (AbilityLocalVoiceTipType) data.getObj();
                        // voiceTips is stored only while a view is attached, because the
                        // assignment sits behind the view check and is skipped when that check
                        // fails.
                        if (view != null && (voiceTips = voiceTip.VoiceTip) != null) {
                            // When the ability lists the enums allowed for this alarm, the list is
                            // rebuilt in that order with the first tip matching each enum; e.g.
                            // allowed {3, 1} over tips [1, 2, 3] gives [3, 1], and enums with no
                            // tip are skipped.
                            if (voiceTip.AlarmIntellAlertAlarm != null) {
                                List<VoiceTipBean> tempVoiceTips = new ArrayList<VoiceTipBean>();
                                for (int j = 0; j < voiceTip.AlarmIntellAlertAlarm.length; j++) {
                                    for (VoiceTipBean voiceTipBean : voiceTips) {
                                        if (voiceTipBean.getVoiceEnum() == voiceTip.AlarmIntellAlertAlarm[j]) {
                                            tempVoiceTips.add(voiceTipBean);
                                            break;
                                        }
                                    }
                                }
                                voiceTips = tempVoiceTips;
                            }

                            // tips stays null when the alarm config is missing or no tip matches
                            // its VoiceType; if several tips match, the last one wins.
                            String tips = null;
                            for (VoiceTipBean voiceTipBean : voiceTips) {
                                if (alarmBean != null && alarmBean.EventHandler != null && voiceTipBean.getVoiceEnum() == alarmBean.EventHandler.VoiceType) {
                                    tips = voiceTipBean.getVoiceText();
                                }
                            }
                            view.onVoiceTipText(tips);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "Alarm.LocalTipSwitch")) { // 设备支持布防Led/声音提示开关
                    HandleConfigData<AlarmLocalTipSwitch> data = new HandleConfigData<AlarmLocalTipSwitch>();
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmLocalTipSwitch.class)) {
                        localTipSwitch = (AlarmLocalTipSwitch) data.getObj();
                        // A null switch or a detached view ends handling here, so no event is
                        // posted either.
                        if (localTipSwitch == null) return 0;
                        if (view == null) return 0;
                        EventDispatcher.getDefault().post(new LocalTipSwitchChangeEvent(localTipSwitch, getDevId())); // 发出本地提示的获取到的消息(本地led/声音)
                        view.onLocalTipSwitch(localTipSwitch.isVoiceTip(), localTipSwitch.isLedTip()); // 发出获取数据通知给界面
                    }
                }
                break;
            }
            case 5129: { // set config by JSON
                // A failed write is reported to the view as a save failure, whichever config it
                // was for.
                if (msg.arg1 < 0) {
                    if (view != null) {
                        view.onSaveConfigResult(false); // 设置失败通知给界面
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                // Alarm and volume writes need only the success callback; a tip switch write also
                // posts the change event again, so listeners see the saved state.
                if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str) || StringUtils.contrast("fVideo.Volume", msgContent.str)) {
                    if (view != null) {
                        view.onSaveConfigResult(true); // 设置成功通知给界面
                    }
                } else if (StringUtils.contrast("Alarm.LocalTipSwitch", msgContent.str)) {
                    EventDispatcher.getDefault().post(new LocalTipSwitchChangeEvent(localTipSwitch, getDevId())); // 发出本地提示的获取到的消息(本地led/声音)
                    if (view != null) {
                        view.onSaveConfigResult(true); // 设置成功通知给界面
                    }
                }
                break;
            }
            case 6022: { // alarm subscription status queried by token
                // Any exception while reading the reply, such as a missing key or index, is caught
                // and printed, and push is left as it was.
                try {
                    String jsonReport = ByteConverter.bytesToString(msgContent.pData);
                    JSONObject jsonObject     = JSON.parseObject(jsonReport);
                    JSONObject alarmCenterObj = jsonObject.getJSONObject("AlarmCenter");
                    JSONObject bodyObj        = alarmCenterObj.getJSONArray("Body")
                            .getJSONObject(0);
                    JSONArray  tokenArray     = bodyObj.getJSONArray("Token");
                    String[]   server3Token   = new String[tokenArray.size()];
                    // e.g. a local token "a&&b" splits into ["a", "b"].
                    String[] localToken = alarmToken.split("&&");
                    for (int i = 0; i < tokenArray.size(); i++) {
                        server3Token[i] = tokenArray.getString(i);
                    }
                    // Only in push mode 0 is the subscription checked. If the server list is
                    // empty, has a different count, or holds a token that is not local, push is
                    // linked again. E.g. server ["a"] against local "a&&b" differs in count and
                    // relinks.
                    if (view.getPushMode() == 0) {
                        // firstly check the size
                        if (server3Token.length == 0 || server3Token.length != localToken.length) {
                            setPushEnabled(true);
                            return 0;
                        }

                        // match the token
                        for (String token : server3Token) {
                            if (!Arrays.asList(localToken).contains(token)) {
                                setPushEnabled(true);
                                return 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 6001: // unlink result
            case 6000: { // link result
                // For this one link error code, the controller's disableGooglePush runs and the
                // save callbacks are skipped.
                if (msg.what == 6000 && msg.arg1 == -221202) {
                    AlarmPushController.disableGooglePush(view.getContext());
                    return 0;
                }
                // Only a success with seq 0 is stored. The flag goes under "device_push_" plus the
                // device id, and the status key gets 2 when push is on and 1 when it is off.
                if (msg.arg1 >= 0 && msgContent.seq == 0) {
                    PreferenceStore.getInstance(view.getContext())
                            .putBoolean("device_push_" + getDevId(), pushEnabled);
                    PreferenceStore.getInstance(view.getContext())
                            .putInt("device_subscribe_status_" + getDevId(),
                                    pushEnabled ? 2 : 1);
                    if (view != null) {
                        view.onSaveConfigResult(true); // 设置成功通知给界面
                    }
                } else {
                    if (view != null) {
                        view.onSaveConfigResult(false); // 设置失败通知给界面
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取声音类型新配置
     */
    public final void requestLocalVoiceTipType() {
        // The reply comes back under 5128 with str "Ability.LocalVoiceTipType" and is filtered
        // against the alarm's allowed enums.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Ability.LocalVoiceTipType", 1024, -1, 8000, 0);
    }

    public void loadAbilities() { // <===== 获取设备是否支持布防led/声音
        // The push state is taken from the controller first, so isPushEnabled has a value before
        // any device reply.
        pushEnabled = AlarmPushController.isDeviceLinked(getDevId());
        // Each config is requested only if the device reports that ability above 0. Without the
        // alarm ability, the view gets a load failure at once and volume is not requested.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLocalTipSwitch") > 0) {
            FunSDK.DevGetConfigByJson(userId, getDevId(), "Alarm.LocalTipSwitch", 1024, -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
            FunSDK.DevGetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
                requestVolumeConfig();
            }
        } else {
            if (view != null) {
                view.onGetConfigResult(false);
            }
        }
    }

    public void requestAlarmSubStatus() {
        // Nothing is sent when no SMC init info is held. The reply arrives as 6022 and is checked
        // against the alarmToken stored here.
        SMCInitInfoV2 smcInitInfoV2 = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfoV2 != null) {
            alarmToken = ByteConverter.bytesToString(smcInitInfoV2.st_3_token);
            MpsClient.GetDevAlarmSubStatusByToken(userId, getDevId(),
                    alarmToken, 1);
        }
    }

    public int getDuration() {
        if (alarmBean != null) {
            return alarmBean.Duration;
        }
        return 0;
    }

    public List<VoiceTipBean> getVoiceTips() {
        if (voiceTips != null) {
            for (VoiceTipBean tipBean : voiceTips) {
                // Removes at most one tip, the first whose enum is -2 or 550. The break right
                // after remove ends the loop before the iterator runs again, which would otherwise
                // throw ConcurrentModificationException. The stored list itself shrinks, so later
                // calls find nothing to drop.
                if (tipBean.getVoiceEnum() == -2 || tipBean.getVoiceEnum() == 550) {
                    voiceTips.remove(tipBean);
                    break;
                }
            }
        }
        return voiceTips;
    }

    /**
     * Returns 0 when no alarm config or event handler is loaded, so a result of 0 cannot be told
     * apart from a real type 0.
     */
    public int getVoiceType() {
        if (alarmBean != null && alarmBean.EventHandler != null) {
            return alarmBean.EventHandler.VoiceType;
        }
        return 0;
    }

    public final void requestVolumeConfig() { // <====== 获取声音配置
        FunSDK.DevGetConfigByJson(userId, getDevId(), "fVideo.Volume", 1024, -1, 8000, 0);
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isAlarmEnabled() {
        return alarmBean != null && alarmBean.Enable; // <===== 获取设备是否开启布防
    }

    /**
     * The flag is only stored in preferences by the 6000/6001 reply. Linking passes the device
     * name that DataCenter holds for this device id.
     */
    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
        if (pushEnabled) {
            pushManager.linkDeviceEx(getDevId(),
                    ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), 0);

        } else {
            pushManager.unlinkDevice(getDevId(), 0); // <===== 取消绑定
        }
    }

    public void setDuration(int duration) {
        if (alarmBean != null) {
            alarmBean.Duration = duration;
            // The whole cached alarm bean is sent, so values changed by other setters go out too;
            // the result comes back under 5129.
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", alarmBean), -1, 8000, 0);
        }
    }

    public void setLedTip(boolean enable){
        if (localTipSwitch != null) {
            localTipSwitch.setLedTip(enable);
            // Sends the whole switch config; a successful reply posts LocalTipSwitchChangeEvent
            // with this same object.
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.LocalTipSwitch", HandleConfigData.getSendData("Alarm.LocalTipSwitch", "0x1", localTipSwitch), -1, 8000, 0);
        }
    }

    public boolean setAlarmEnabled(boolean enabled) {
        if (alarmBean != null) {
            alarmBean.Enable = enabled; // <===== 开启布防, 设置到设备
            // Returns false without sending when no alarm config has loaded.
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", alarmBean), -1, 8000, 0);
            return true;
        }
        return false;
    }

    public void setVoiceTip(boolean enable) {
        if (localTipSwitch != null) {
            localTipSwitch.setVoiceTip(enable);
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.LocalTipSwitch", HandleConfigData.getSendData("Alarm.LocalTipSwitch", "0x1", localTipSwitch), -1, 8000, 0);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    public boolean setVoiceType(int voiceType) {
        if (alarmBean != null && alarmBean.EventHandler != null) {
            alarmBean.EventHandler.VoiceType = voiceType;
            // The event handler is required as well, because VoiceType lives there.
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", alarmBean), -1, 8000, 0);
            return true;
        }
        return false;
    }

    public boolean setVolume(int level) {
        // Both sides get the same level, e.g. 60 sets left and right to 60. When the device sent a
        // list, the list is written so entries after the first are kept; otherwise the single bean
        // is written.
        if (this.volume != null) {
            this.volume.setLeftVolume(level);
            this.volume.setRightVolume(level);
            if (volumeList != null) {
                volumeList.set(0, volume);
                FunSDK.DevSetConfigByJson(userId, getDevId(), "fVideo.Volume", HandleConfigData.getSendData("fVideo.Volume", "0x01", volumeList), -1, 5000, 0); // <===== 设置声音到设备
            } else {
                FunSDK.DevSetConfigByJson(userId, getDevId(), "fVideo.Volume", HandleConfigData.getSendData("fVideo.Volume", "0x01", volume), -1, 5000, 0); // <===== 设置声音到设备
            }
            return true;
        }
        return false;
    }
}
