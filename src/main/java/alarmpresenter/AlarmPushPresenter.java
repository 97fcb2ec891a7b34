package alarmpresenter;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import ability.AbilityChecker;
import alarmview.AlarmPushView;
import app.base.ErrorHandler;
import app.brivezo.AlarmPushController;
import app.util.FeatureFlags;
import common.PreferenceStore;
import convert.ByteConverter;

/**
 * Presenter of a device's alarm settings. It reads the channel's motion detection config and,
 * where the device has it, its human detection config and rule limits; the switches change those
 * in memory until save, except the alarm switch and the sensitivity, which are saved at once.
 * Push to this phone, WeChat and LINE alarm push are switched through the push services right
 * away. Results go to the AlarmPushView.
 */
public class AlarmPushPresenter implements IFunSDKResult {
    public static final String MOTION_DETECT = "Detect.MotionDetect";
    public static final String HUMAN_DETECTION = "Detect.HumanDetection";

    public AlarmPushView view;
    public String devId;
    public int channel;
    public int userId;
    public AlarmPushController pushController;
    public AlarmInfoBean alarmInfo;
    public HumanDetectionBean humanDetection;
    public ChannelHumanRuleLimitBean humanRuleLimit;
    public boolean remoteCallEnabled;
    /** Configs whose save reply is still awaited. */
    public int pendingSaves;
    /** Whether a config of the saves still awaited has failed. */
    private boolean saveFailed;

    public AlarmPushPresenter(AlarmPushView view) {
        this.view = view;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getSn() {
        return devId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void init() {
        userId = FunSDK.RegUser(this);
        pushController = new AlarmPushController(this);
    }

    public final Context getContext() {
        return view.getContext();
    }

    /** Reads the configs and the push states; the screen hears onDeviceInfoLoaded when the motion detection config is in. */
    public void load() {
        FunSDK.DevGetConfigByJson(userId, devId, MOTION_DETECT, 1024, channel, 8000, 0);
        if (isHumanSupported()) {
            FunSDK.DevGetConfigByJson(userId, devId, HUMAN_DETECTION, 4096, channel, 8000, 0);
        } else {
            view.onDetectVisible(false);
        }
        view.onRemoteCallVisible(false);
        boolean ownDevice = !DataCenter.getInstance().isSharedDevice(devId);
        int loginType = DataCenter.getInstance().getLastLoginType(getContext());
        if (loginType == 5 && FeatureFlags.isSupported(getContext(), "SUPPORT_WECHAT_PUSH") && ownDevice) {
            view.onWechatVisible(true);
            FunSDK.SysWXAlarmStateCheck(userId, devId, 0);
        }
        if (loginType == 8 && FeatureFlags.isSupported(getContext(), "SUPPORT_LINE_PUSH") && ownDevice) {
            view.onLineVisible(true);
            FunSDK.SysThirdPartyAlarmStateCheck(userId, devId, "line", 6);
        }
    }

    public boolean isSmartAlarm() {
        return FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0;
    }

    public boolean isAlarmOn() {
        return alarmInfo != null && alarmInfo.Enable;
    }

    /** Switches the alarm and saves it at once. */
    public void setAlarmEnabled(boolean enabled) {
        if (alarmInfo == null) {
            view.onDataException();
            return;
        }
        alarmInfo.Enable = enabled;
        saveMotionDetect();
    }

    /** The name of the alarm sound is shown by the sound dialog once one is chosen; none before. */
    public String getAlarmModeText() {
        return "";
    }

    /** The motion detection config, whose time sections and sound the dialogs edit. */
    public AlarmInfoBean getTimeData() {
        return alarmInfo;
    }

    public int getSensitivity() {
        return alarmInfo == null ? 0 : alarmInfo.Level;
    }

    /** Sets the detection level and saves it at once. */
    public void setSensitivity(int level) {
        if (alarmInfo == null) {
            view.onDataException();
            return;
        }
        alarmInfo.Level = level;
        saveMotionDetect();
    }

    public boolean isUploadEnabled() {
        return alarmInfo != null && alarmInfo.EventHandler != null && alarmInfo.EventHandler.MessageEnable;
    }

    public void setUploadEnabled(boolean enabled) {
        if (alarmInfo != null && alarmInfo.EventHandler != null) {
            alarmInfo.EventHandler.MessageEnable = enabled;
        }
    }

    public boolean isHumanSupported() {
        return FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0;
    }

    public boolean isHumanEnabled() {
        return humanDetection != null && humanDetection.isEnable();
    }

    public boolean isHumanSelected() {
        return isHumanEnabled();
    }

    public void setDetectEnabled(boolean enabled) {
        if (humanDetection != null) {
            humanDetection.setEnable(enabled);
        }
    }

    /** The rules set on the rule screen replace the human detection config, saved with the rest. */
    public void setHumanDetection(HumanDetectionBean humanDetection) {
        this.humanDetection = humanDetection;
    }

    public boolean isTrackSupported() {
        return humanRuleLimit != null && humanRuleLimit.isShowTrack();
    }

    public boolean isTrackEnabled() {
        return humanDetection != null && humanDetection.isShowTrack();
    }

    public void setTrackEnabled(boolean enabled) {
        if (humanDetection != null) {
            humanDetection.setShowTrack(enabled);
        }
    }

    public boolean isRemoteCallEnabled() {
        return remoteCallEnabled;
    }

    public void setRemoteCallEnabled(boolean enabled) {
        remoteCallEnabled = enabled;
    }

    /** Push to this phone is off when no-disturb is on. */
    public boolean isNoDisturbEnabled() {
        return !PreferenceStore.getInstance(getContext()).getBoolean("device_push_" + devId, false);
    }

    /** Turns push to this phone off (no-disturb) or on; the push service answers 6001 or 6000. */
    public void setNoDisturb(boolean noDisturb) {
        if (noDisturb) {
            pushController.closeAlarmPush(getContext(), devId, 0);
        } else {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
            pushController.openAlarmPush(getContext(), devId, info == null ? devId : info.getDevName(), 0);
        }
    }

    public void enableWechat() {
        FunSDK.SysOpenWXAlarmListen(userId, devId, 0);
    }

    public void disableWechat() {
        FunSDK.SysCloseWXAlarmListen(userId, devId, 0);
    }

    public void enableLinePush() {
        FunSDK.SysThirdPartyOpenAlarmListen(userId, devId, "line", 6);
    }

    public void disableLinePush() {
        FunSDK.SysThirdPartyCloseAlarmListen(userId, devId, "line", 6);
    }

    /** Saves the motion detection config and, where the device has it, the human detection config. */
    public void save() {
        if (alarmInfo == null) {
            view.onDataException();
            return;
        }
        saveMotionDetect();
        if (humanDetection != null) {
            pendingSaves++;
            FunSDK.DevSetConfigByJson(userId, devId, HUMAN_DETECTION,
                    HandleConfigData.getSendData(HandleConfigData.getFullName(HUMAN_DETECTION, channel), "0x08", humanDetection),
                    channel, 8000, 0);
        }
    }

    public final void saveMotionDetect() {
        pendingSaves++;
        FunSDK.DevSetConfigByJson(userId, devId, MOTION_DETECT,
                HandleConfigData.getSendData(HandleConfigData.getFullName(MOTION_DETECT, channel), "0x08", alarmInfo),
                channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        String name = msgContent == null ? null : msgContent.str;
        switch (msg.what) {
            case 5128:
                onConfigRead(msg, msgContent, name);
                break;
            case 5129:
                if (StringUtils.contrast(name, MOTION_DETECT) || StringUtils.contrast(name, HUMAN_DETECTION)) {
                    if (pendingSaves > 0) {
                        pendingSaves--;
                    }
                    if (msg.arg1 < 0) {
                        saveFailed = true;
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, name, false);
                        view.onDataException();
                    } else if (pendingSaves == 0 && !saveFailed) {
                        view.onSaveSuccess(false);
                    }
                    if (pendingSaves == 0) {
                        saveFailed = false;
                    }
                }
                break;
            case 5131:
                if (StringUtils.contrast(name, "HumanRuleLimit") && msg.arg1 >= 0 && msgContent.pData != null) {
                    HandleConfigData<ChannelHumanRuleLimitBean> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        humanRuleLimit = data.getObj();
                        view.onDetectVisible(true);
                    }
                }
                break;
            case 6000:
            case 6001:
                onPushResult(msg, msgContent, msg.what == 6000);
                break;
            case 5066:
                // -604600: WeChat push is off for this device.
                if (msg.arg1 < 0 && msg.arg1 != -604600) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, name, true);
                }
                view.onWechatChecked(msg.arg1 >= 0);
                break;
            case 5064:
            case 5065:
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, name, false);
                    view.onWechatChecked(msg.what != 5064);
                } else {
                    view.onWechatSaved(msg.what == 5064);
                }
                break;
            case 5085:
                // -604602: LINE push is off for this device.
                if (msg.arg1 < 0 && msg.arg1 != -604602) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, name, true);
                }
                view.onLinePushChanged(msg.arg1 >= 0);
                break;
            case 5083:
            case 5084:
                onLinePushResult(msg, msgContent, msg.what == 5083);
                break;
            default:
                break;
        }
        return 0;
    }

    public final void onConfigRead(Message msg, MsgContent msgContent, String name) {
        if (StringUtils.contrast(name, MOTION_DETECT)) {
            HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
            if (msg.arg1 >= 0 && msgContent.pData != null
                    && data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                alarmInfo = data.getObj();
                view.onDeviceInfoLoaded(true);
            } else {
                view.onDataException();
            }
        } else if (StringUtils.contrast(name, HUMAN_DETECTION)) {
            HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
            if (msg.arg1 >= 0 && msgContent.pData != null
                    && data.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                humanDetection = data.getObj();
                view.onDetectVisible(true);
                // The rule limits tell whether traces can be shown.
                FunSDK.DevCmdGeneral(userId, devId, 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
            } else {
                view.onDetectVisible(false);
            }
        }
    }

    /** 6000 / 6001: push to this phone was switched on / off. */
    public final void onPushResult(Message msg, MsgContent msgContent, boolean on) {
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent == null ? null : msgContent.str, false);
            return;
        }
        PreferenceStore.getInstance(getContext()).putBoolean("device_push_" + devId, on);
        PreferenceStore.getInstance(getContext()).putInt("device_subscribe_status_" + devId, on ? 2 : 1);
        AbilityChecker.setDevicePushEnabled(getContext(), devId, on);
    }

    /**
     * 5083 / 5084: LINE push was switched on / off. Switched on without a bound LINE account, the
     * screen is told so through onBindStateChanged.
     */
    public final void onLinePushResult(Message msg, MsgContent msgContent, boolean on) {
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            view.onLinePushChanged(!on);
            return;
        }
        boolean bound = true;
        boolean open = on;
        try {
            JSONObject object = JSON.parseObject(msgContent.str);
            String data = object == null ? null : object.getString("data");
            if (!StringUtils.isStringNULL(data)) {
                LinePushSwitchBean bean = JSON.parseObject(data, LinePushSwitchBean.class);
                if (bean != null) {
                    open = bean.isOpen();
                    bound = bean.isBindThirdPlatform();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        view.onBindStateChanged(bound, open);
    }
}
