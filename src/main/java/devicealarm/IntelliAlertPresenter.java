/*
 * Drives a per-channel intelligent-alert alarm screen. requestAlarmConfig loads the channel's
 * alarm config, which then triggers the voice-tip request, and asks AbilityManager about volume
 * support. When onAbilityChanged confirms support for this device and channel, the volume is
 * queried with a general device command. The setters only edit cached beans; saveAlarmConfig
 * writes the alarm config, and after a successful write sendVolumeCommand follows whenever a
 * volume was loaded, so the view hears of success after the last write. initChannel must come
 * before any request, and release unregisters the ability listener.
 */
package devicealarm;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;

import app.base.ErrorHandler;

import com.mobile.base.BaseActivity;

import devicecontrol.AbilityManager;

import alarmview.AlarmIntelliView;

import convert.ByteConverter;

import com.xm.activity.base.BasePresenter;

import java.util.List;

public class IntelliAlertPresenter extends BasePresenter implements AbilityManager.AbilityListener {

    public AlarmIntelliView view;
    public AbilityManager eventManager;
    /**
     * Null until the volume query reply parses; whether it is set decides if a successful alarm
     * save is followed by a volume write.
     */
    public DevVolumeBean volume;
    public List<VoiceTipBean> voiceTips;
    public IntelliAlertAlarmBean alarmBean;

    /**
     * Makes requestAlarmConfig send its config and ability requests only once per presenter.
     */
    public boolean requested;

    public IntelliAlertPresenter(AlarmIntelliView view) {
        this.view = view;
        // Registered here and removed in release; every ability change reaches onAbilityChanged,
        // which keeps only those for this device and channel.
        eventManager = AbilityManager.getInstance();
        eventManager.addListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: { // get config by JSON
                // A negative arg1 is a failure code; the view is told first when the alarm config
                // failed, then the shared handler reports it, and nothing is parsed.
                if (msg.arg1 < 0) {
                    if (view != null && StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                        view.onGetConfigResult(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }

                if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                    HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<IntelliAlertAlarmBean>();
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        alarmBean = data.getObj();
                        if (view != null) {
                            view.onGetConfigResult(true);
                        }
                        // The tip list is requested only after the alarm config is cached, so the
                        // tip text can be matched to its VoiceType.
                        requestVoiceTipType();
                    } else {
                        if (view != null) {
                            view.onGetConfigResult(false);
                        }
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData<VoiceTipTypeBean> data = new HandleConfigData<VoiceTipTypeBean>();
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        VoiceTipTypeBean voiceTip = (VoiceTipTypeBean) data.getObj();
                        // The tip list is stored even without a view; only the text callback needs
                        // one.
                        voiceTips = voiceTip.getVoiceTips();
                        if (view != null) {
                            // tips stays null without a match; if several tips match the alarm's
                            // VoiceType, the last one wins.
                            String tips = null;
                            if (voiceTips != null) {
                                for (VoiceTipBean voiceTipBean : voiceTips) {
                                    if (alarmBean != null && alarmBean.EventHandler != null && voiceTipBean.getVoiceEnum() == alarmBean.EventHandler.VoiceType) {
                                        tips = voiceTipBean.getVoiceText();
                                    }
                                }
                            }
                            view.onVoiceTipText(tips);
                        }
                    }
                }
                break;
            }
            case 5129: { // set config by JSON
                if (msg.arg1 < 0) {
                    if (view != null) {
                        view.onSaveConfigResult(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // After a successful alarm save with a loaded volume, the volume command is
                    // sent and success is reported from its 1040 reply instead; with no volume,
                    // success is reported now.
                    if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                        if (volume == null) {
                            if (view != null) {
                                view.onSaveConfigResult(true);
                            }
                        } else {
                            sendVolumeCommand();
                        }
                    }
                }
                break;
            }
            case 5131: { // general device command
                if (msg.arg1 < 0) {
                    // Only a failed volume set (arg3 1040) is shown as a save failure; a failed
                    // query goes only to the error handler.
                    if (view != null && "fVideo.Volume".equals(msgContent.str) && msgContent.arg3 == 1040) {
                        view.onSaveConfigResult(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    if (msgContent.arg3 == 1042) { // volume query reply
                        if (msgContent.pData != null) {
                            try {
                                byte[] bytes = msgContent.pData;
                                String jsonReport = ByteConverter.bytesToString(bytes);
                                JSONObject jsonObject = JSON.parseObject(jsonReport);
                                // The reply is keyed by the volume name with the channel suffix
                                // from appendChannelIfSet, and the first array entry is copied
                                // field by field into a new bean.
                                JSONArray volumes = jsonObject.getJSONArray(BaseActivity.appendChannelIfSet("fVideo.Volume"));
                                if (volumes != null && volumes.size() > 0) {
                                    JSONObject first = (JSONObject) volumes.get(0);
                                    volume = new DevVolumeBean();
                                    volume.setAudioMode(first.getString("AudioMode"));
                                    volume.setLeftVolume(first.getIntValue("LeftVolume"));
                                    volume.setRightVolume(first.getIntValue("RightVolume"));
                                    if (view != null) {
                                        view.onVolumeLoaded(true);
                                    }
                                } else {
                                    // If that key is missing or empty, the whole reply is parsed
                                    // as one DevVolumeBean; a failed parse leaves volume unchanged
                                    // and the view is not told.
                                    HandleConfigData<DevVolumeBean> data1 = new HandleConfigData<>();
                                    if (data1.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                        volume = (DevVolumeBean) data1.getObj();
                                        if (view != null) {
                                            view.onVolumeLoaded(true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (msgContent.arg3 == 1040) { // volume set reply
                        if (view != null) {
                            view.onSaveConfigResult(true);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    @Override
    public boolean onAbilityChanged(String devId, int channelId, Object systemFunction, boolean suc) {
        // Changes for other devices or channels are ignored; the method returns false in every
        // case.
        if (!StringUtils.contrast(devId, getDevId())) {
            return false;
        }
        if (channelId != getChnId()) {
            return false;
        }
        if (systemFunction instanceof ChannelSystemFunction) {
            ChannelSystemFunction func = (ChannelSystemFunction) systemFunction;
            // Volume support triggers query command 1042, whose reply is handled under 5131.
            if (func.isSupport("SupportSetVolume", channelId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Name", BaseActivity.appendChannelIfSet("fVideo.Volume"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FunSDK.DevCmdGeneral(userId, getDevId(), 1042, "fVideo.Volume", -1, 0, jsonObject.toString().getBytes(), 0, 0);
            }
            if (func.isSupport("LowPowerCameraSupportPir", channelId)) {
                if (view != null) {
                    view.onSupportPir(true);
                }
            }
        }
        return false;
    }

    /** The channel this presenter works on, as the screen gave it; -1 until then. */
    public int channel = -1;

    /**
     * Must run before requestAlarmConfig, since the requests and the ability filter use getChnId.
     */
    public void initChannel(int chnId) {
        this.channel = chnId;
    }

    @Override
    public int getChnId() {
        return channel;
    }

    /**
     * 获取声音类型配置
     */
    public final void requestVoiceTipType() {
        // Unlike the device-wide tip request, this one is sent for the current channel.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Ability.VoiceTipType", 1024, getChnId(), 8000, 0);
    }

    public boolean isAlarmEnabled() {
        return alarmBean != null && alarmBean.Enable;
    }

    public void requestAlarmConfig() {
        if (requested) {
            return;
        }
        requested = true;
        // Both the config read and the volume ability check are tied to the current channel.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", 1024, getChnId(), 8000, 0);
        eventManager.requestAbility(getDevId(), getChnId(), "SupportSetVolume", true);
    }

    public int getDuration() {
        if (alarmBean != null) {
            return alarmBean.Duration;
        }
        return 0;
    }

    public List<VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }

    public int getVoiceType() {
        if (alarmBean != null && alarmBean.EventHandler != null) {
            return alarmBean.EventHandler.VoiceType;
        }
        return 0;
    }

    public int getLeftVolume() {
        if (volume != null) {
            return volume.getLeftVolume();
        }
        return 0;
    }

    public boolean saveAlarmConfig() {
        if (alarmBean != null) {
            // The config name inside the payload gets the channel suffix, while the outer name
            // stays plain and the channel goes as its own argument.
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(BaseActivity.appendChannelIfSet("Alarm.IntellAlertAlarm"), "0x1", alarmBean), getChnId(), 8000, 0);
            return true;
        }
        return false;
    }

    /**
     * Wraps the cached volume in a one-element array under the suffixed name with session "0x01"
     * and sends it as command 1040; the reply is handled under 5131.
     */
    public final void sendVolumeCommand() {
        JSONObject request = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            request.put("Name", BaseActivity.appendChannelIfSet("fVideo.Volume"));
            request.put("SessionID", "0x01");
            array.add(volume);
            request.put(BaseActivity.appendChannelIfSet("fVideo.Volume"), array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunSDK.DevCmdGeneral(userId, getDevId(), 1040, "fVideo.Volume", -1, 0, request.toString().getBytes(), 0, 0);
    }

    /**
     * Edits only the cached bean; nothing reaches the device until saveAlarmConfig.
     */
    public boolean setAlarmEnabled(boolean enabled) {
        if (alarmBean != null) {
            alarmBean.Enable = enabled;
            return true;
        }
        return false;
    }

    public void setDuration(int duration) {
        if (alarmBean != null) {
            alarmBean.Duration = duration;
        }
    }

    public void setVoiceType(int voiceType) {
        if (alarmBean != null && alarmBean.EventHandler != null) {
            alarmBean.EventHandler.VoiceType = voiceType;
        }
    }

    /**
     * Sets both sides in the cached bean; the level reaches the device only through the volume
     * command sent after a successful alarm save.
     */
    public void setVolume(int level) {
        if (volume != null) {
            volume.setLeftVolume(level);
            volume.setRightVolume(level);
        }
    }

    @Override
    public void release() {
        // Unregisters the listener so ability changes stop reaching this presenter after release.
        super.release();
        if (eventManager != null) {
            eventManager.removeListener(this);
        }
    }
}
