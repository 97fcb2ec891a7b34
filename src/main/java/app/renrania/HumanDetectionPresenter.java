/*
 * Loads and saves a device's human-detection configuration through FunSDK and reports outcomes to
 * a VolumeListener. requestRuleLimit starts the flow: its reply (5131) stores the rule limits and
 * then requests the human-detection and detect-track configs, and the 5128 replies fill
 * humanDetection or detectTrack. saveConfig sends humanDetection back, and the device answers with
 * 5129. The bypass flag chosen at construction switches several requests between channel-qualified
 * and plain names. release unregisters the id obtained in the constructor.
 */
package app.renrania;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;

import app.base.ErrorHandler;

import convert.ByteConverter;

import app.listener2.VolumeListener;

import devicecontrol.AbilityManager;

public class HumanDetectionPresenter implements IFunSDKResult {
    public VolumeListener listener;
    /**
     * channelRule, detectTrack and humanDetection stay null until the matching reply is parsed,
     * and the accessors below return false or 0 while they are null.
     */
    public ChannelHumanRuleLimitBean channelRule;
    public int userId;
    public boolean bypass;
    public int channel;
    public String devId;
    public DetectTrackBean detectTrack;
    public HumanDetectionBean humanDetection;

    public AbilityManager abilityManager;

    public HumanDetectionPresenter(VolumeListener listener, boolean bypass) {
        this.listener = listener;
        // The id returned by FunSDK.GetId, which is given this object as the result receiver, is
        // passed to every device call here and to UnRegUser in release.
        this.userId = FunSDK.GetId(userId, this);
        this.bypass = bypass;
        this.devId = DataCenter.getInstance().getCurrentDevId();
        // channel takes DataCenter's getChannelCount value and is used as the channel number in
        // the channel-qualified names and requests below.
        this.channel = DataCenter.getInstance().getChannelCount();
        abilityManager = AbilityManager.getInstance();
    }

    /**
     * @param msg 返回的消息码
     * @param msgContent 返回的消息
     * @return result
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 counts as failure for every message type, config loads included, and
        // processing stops before the switch.
        if (msg.arg1 < 0) {
            if (listener != null) {
                listener.onSpeakerChanged(false); // 失败时处理
            }
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5128: // DevGetConfigByJson 的返回
                if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    if (msgContent.pData != null) {
                        HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                            // humanDetection is stored even when its rule list is empty, but only
                            // a bean with at least one pedestrian rule reports
                            // onMuteChanged(true); an empty list falls through to the false report
                            // below.
                            humanDetection = data.getObj();
                            if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
                                if (listener != null) {
                                    listener.onMuteChanged(true);
                                }
                                return 0;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onMuteChanged(false);
                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.DetectTrack")
                        || StringUtils.contrast(msgContent.str, "bypass@Detect.DetectTrack")) {
                    // Detect-track replies update detectTrack without calling the listener, and a
                    // parse exception keeps the value held before.
                    if (msgContent.pData != null) {
                        HandleConfigData<DetectTrackBean> data2 = new HandleConfigData<>();
                        try {
                            if (data2.getDataObj(ByteConverter.bytesToString(msgContent.pData), DetectTrackBean.class)) {
                                detectTrack = data2.getObj();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 5129: // DevSetConfigByJson 的返回
                // Both the plain and the channel-qualified name are accepted, matching the two
                // names saveConfig can send.
                if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")
                        || StringUtils.contrast(HandleConfigData.getFullName("Detect.HumanDetection", channel), msgContent.str)) {
                    if (listener != null) {
                        listener.onSpeakerChanged(true);
                    }
                }
                break;
            case 5131: // DevCmdGeneral 的返回
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")
                        || StringUtils.contrast(msgContent.str,
                        HandleConfigData.getFullName("ChannelHumanRuleLimit", channel))) {
                    HandleConfigData<ChannelHumanRuleLimitBean> config = new HandleConfigData<>();
                    // A parsed rule limit goes on to load both configs; a failed parse reports
                    // onMuteChanged(false) and loads nothing.
                    if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        channelRule = config.getObj();
                        FunSDK.DevGetConfigByJson(userId, devId, "Detect.HumanDetection", 0x1000, channel, 0x1F40, 0);
                        // Bypass reads detect-track for this channel under the bypass@ prefix;
                        // otherwise the plain name is read with channel -1.
                        if (bypass) {
                            FunSDK.DevGetConfigByJson(userId, devId, "bypass@Detect.DetectTrack", 0x1000, channel, 0x1F40, 0);
                        } else {
                            FunSDK.DevGetConfigByJson(userId, devId, "Detect.DetectTrack", 0x1000, -1, 0x1F40, 0);
                        }
                    } else if (listener != null) {
                        listener.onMuteChanged(false);
                    }
                }
                break;
        }
        return 0;
    }

    public boolean isEnable2() {
        return humanDetection != null ? humanDetection.isEnable() : false;
    }

    public void setEnable2(boolean isEnable) {
        if (humanDetection != null) humanDetection.setEnable(isEnable);
    }

    public boolean isShowTrack() {
        return humanDetection != null ? humanDetection.isShowTrack() : false;
    }

    public void setShowTrack(boolean isShowTrack) {
        if (humanDetection != null) humanDetection.setShowTrack(isShowTrack);
    }

    /**
     * The rule accessors act only on the first pedestrian rule; with no rules the getter returns 0
     * and the setter does nothing.
     */
    public int getRuleType2() {
        return humanDetection != null && !humanDetection.getPedRules().isEmpty()
                ? humanDetection.getPedRules().get(0).getRuleType() : 0;
    }

    public void setRuleType2(int ruleType) {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty())
            humanDetection.getPedRules().get(0).setRuleType(ruleType);
    }

    /**
     * Returns false when the bean is null or the device returned no rules.
     */
    public boolean isPedRuleEnable() {
        return humanDetection != null && !humanDetection.getPedRules().isEmpty()
                ? humanDetection.getPedRules().get(0).isEnable() : false;
    }

    public void setPedRuleEnable(boolean isEnable) {
        // Like isPedRuleEnable, this does nothing unless at least one rule exists.
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty())
            humanDetection.getPedRules().get(0).setEnable(isEnable);
    }

    public boolean isTrackEnabled(){
        // Only an enable value of exactly 1 counts; a null detectTrack gives false.
        return detectTrack != null && detectTrack.getEnable() == 1;
    }
    public boolean isHumanDetectionSupported() {
        // In bypass mode support needs both the channel ability from AbilityManager and modify
        // permission on the device; otherwise only a device-level ability value above 0 is
        // checked.
        if (bypass){
            return abilityManager != null && abilityManager.isSupport(devId, channel, "AlarmFunction/MotionHumanDection")
                    && DataCenter.getInstance().hasModifyConfigPermission(devId);
        }
        return FunSDK.GetDevAbility(devId, "AlarmFunction/MotionHumanDection") > 0;
    }


    /**
     * These three read the limits loaded by requestRuleLimit and return false until that reply has
     * been parsed.
     */
    public boolean isChannelShowTrack() {
        return channelRule != null
                ? channelRule.isShowTrack() : false;
    }

    public boolean isSupportLine() {
        return channelRule != null
                ? channelRule.isSupportLine() : false;
    }

    public boolean isSupportArea() {
        return channelRule != null
                ? channelRule.isSupportArea() : false;
    }

    public ChannelHumanRuleLimitBean getChannelRule() {
        return channelRule;
    }

    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }

    /**
     * Replaces the bean that saveConfig sends; passing null makes saveConfig return false.
     */
    public void setHumanDetection(HumanDetectionBean humanDetection) {
        this.humanDetection = humanDetection;
    }

    public void requestRuleLimit() {
        // Bypass requests the channel-qualified limit with command 1362 on this channel; otherwise
        // command 1360 is sent with the plain name and channel -1. Either reply arrives in
        // OnFunSDKResult as 5131.
        if (bypass) {
            FunSDK.DevCmdGeneral(userId, devId, 1362, HandleConfigData.getFullName("ChannelHumanRuleLimit", channel),
                    channel, 5000, null, -1, 0);
        } else {
            FunSDK.DevCmdGeneral(userId, devId, 1360, "HumanRuleLimit", -1, 0x1F40, null, -1, 0);
        }
    }

    /**
     * A true result only means the request was sent. The device's answer comes later as 5129 and
     * is reported through onSpeakerChanged(true), or false on a negative result. The payload is
     * always built with the channel-qualified name, while the config name sent depends on bypass.
     */
    public boolean saveConfig() {
        if (humanDetection == null)
            return false;
        FunSDK.DevSetConfigByJson(userId, devId,
                bypass ? HandleConfigData.getFullName("Detect.HumanDetection", channel) : "Detect.HumanDetection",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", channel), "0x08", humanDetection),
                channel, 0x1F40, 0);
        return true;
    }

    public void release() {
        // Releases the id that all of this presenter's device calls use.
        FunSDK.UnRegUser(userId);

    }
}
