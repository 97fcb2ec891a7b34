/*
 * Presenter for one channel's settings screen. It sends requests to the device through FunSDK and
 * AbilityManager, takes the asynchronous replies in OnFunSDKResult (dispatched by message code,
 * with ex.str naming the config or command), and pushes the results into a HumanDetectionView. The
 * replies chain: a successful VideoWidget read triggers a ChannelTitle read (1048), and a
 * successful VideoWidget save triggers a ChannelTitle write (1046). videoWidget and channelTitles
 * hold the loaded state between these steps, so they must be read before they are saved. The
 * constructor registers the listener and release removes it.
 */
package app.channel;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import app.base.ErrorHandler;
import app.detectview.HumanDetectionView;

import java.util.List;

import org.json.JSONException;

import convert.ByteConverter;
import devicecontrol.AbilityManager;
import com.xm.activity.base.BasePresenter;

public class ChannelSettingsPresenter extends BasePresenter implements AbilityManager.AbilityListener {
    /**
     * Receives every result; the presenter holds no UI of its own.
     */
    public HumanDetectionView view;
    /**
     * Shared singleton; this presenter stays registered on it from construction until release.
     */
    public AbilityManager functionManager;
    /**
     * Filled by a successful "AVEnc.VideoWidget" read reply (5128); saveVideoWidget sends this
     * same object back, so that reply must have arrived first.
     */
    public VideoWidgetBean videoWidget;
    /**
     * Titles indexed by channel id, loaded by the ChannelTitle 1048 reply; before the 1046 write,
     * the entry at this channel is replaced with the view's text.
     */
    public List<String> channelTitles;
    /**
     * Set by a successful 5163 and cleared when 5164 reports arg1 10; while true, a 5103 result
     * moves the view to channel arg1.
     */
    public boolean previewStarted;

    /**
     * Last arg1 seen in a 5164 message (1, 2, 3 or 10); when it is 3, a 5103 result ends the save
     * and is reported as error -10007.
     */
    public int streamType;
    public ChannelSettingsPresenter(HumanDetectionView view) {
        this.view = view;
        functionManager = AbilityManager.getInstance();
        functionManager.addListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every branch returns 0; for most codes arg1 is the result, and a negative value means
        // failure.
        switch (msg.what) {
            case 5103:
                if (streamType == 3) {
                    view.onSave();
                    // The error code is the fixed -10007, not arg1, and the reported error is
                    // marked with true.
                    ErrorHandler.getInstance().handleError(msg.what, -10007, ex.str, true);
                } else if (previewStarted) {
                    view.setChannel(msg.arg1);
                }
                break;
            case 5164:
                // arg1 selects the stream type and arg2 becomes that type's range; values other
                // than 1, 2, 3 and 10 change nothing.
                switch (msg.arg1) {
                    case 1:
                        streamType = 1;
                        view.setRange(1, msg.arg2);
                        break;
                    case 2:
                        streamType = 2;
                        view.setRange(2, msg.arg2);
                        break;
                    case 3:
                        streamType = 3;
                        view.setRange(3, msg.arg2);
                        break;
                    case 10:
                        previewStarted = false;
                        streamType = 10;
                        view.setRange(10, msg.arg2);
                        break;
                }
                break;
            case 5163:
                // A failure ends the save on screen and returns early, so previewStarted stays
                // unchanged.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    view.onSave();
                    return 0;
                }
                previewStarted = true;
                break;
            case 5121:
            // Both codes end the save first, whatever the result, and then report a failure.
            case 5165:
                view.onSave();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                }
                break;
            case 5131:
                // Failures are reported only for OPIPCControl, which also clears the title; other
                // failed commands return silently.
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(ex.str, "OPIPCControl")) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                        view.setTitle("");
                    }
                    return 0;
                }
                // This is the same bypass name that loadConfigs sends with command 1362; the reply
                // nests name → OtherFunction → SupportPirAlarm, and any missing level returns
                // without touching the view.
                String sValue = SystemFunctionBean.getByPassJsonName(getChannelId());
                if (StringUtils.contrast(sValue, ex.str)) {
                    if (ByteConverter.bytesToString(ex.pData) == null) {
                        return 0;
                    }
                    try {
                        JSONObject jsonObject = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
                        if (jsonObject == null || !jsonObject.containsKey(sValue)) {
                            return 0;
                        }
                        jsonObject = jsonObject.getJSONObject(sValue);
                        if (jsonObject == null || !jsonObject.containsKey("OtherFunction")) {
                            return 0;
                        }
                        jsonObject = jsonObject.getJSONObject("OtherFunction");
                        if (jsonObject != null &&
                                jsonObject.containsKey("SupportPirAlarm") &&
                                jsonObject.getBoolean("SupportPirAlarm")) {
                            view.onReset();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("ChannelTitle".equals(ex.str)) {
                    // arg3 carries the command id sent elsewhere in this class: 1048 is the title
                    // read and 1046 is the title write.
                    if (ex.arg3 == 1048) {
                        // A raw HandleConfigData is used here because the payload is a list of
                        // String, not a bean.
                        HandleConfigData data = new HandleConfigData<>();
                        if (data.getDataObj(ByteConverter.bytesToString(ex.pData), String.class)) {
                            channelTitles = (List<String>) data.getObj();
                            // The device name is shown only when the title list has an entry at
                            // this channel index.
                            if (channelTitles != null && channelTitles.size() > getChannelId()) {
                                view.setDeviceName(channelTitles.get(getChannelId()));
                            }
                            view.setChecked2(true);
                        } else {
                            view.setChecked2(false);
                        }
                    } else if (ex.arg3 == 1046) {
                        // After a successful write, the device's cached channel info copies the
                        // new title from channelTitles, which the 5129 path has already updated.
                        if (msg.arg1 < 0) {
                            view.setSwitchState(false);
                        } else {
                            view.setSwitchState(true);
                            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
                            if (info != null) {
                                ChannelInfoBean bean = info.getChnInfo(getChannelId());
                                if (bean != null) {
                                    bean.setChannelName(channelTitles.get(getChannelId()));
                                }
                            }
                        }
                    }
                } else if (StringUtils.contrast(ex.str, "OPIPCControl")) {
                    // If the reply does not parse or has no Name, tag stays null and the title is
                    // set to null.
                    String tag = null;
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(ByteConverter.bytesToString(ex.pData));
                        if (jsonObject.has("Name")) {
                            tag = jsonObject.optString("Name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    view.setTitle(tag);
                }
                break;
            case 5128:
                // Code 5128 carries the replies to configuration reads made by loadConfigs and
                // requestOpVersion.
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(ex.str, "OPVersionReq")) {
                        // A failed version request is shown with both states true, as if no update
                        // existed; any other failure unchecks the switch and is reported.
                        view.setBothStates(true, true);
                    } else {
                        view.setChecked2(false);
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    }
                    return 0;
                }
                if ("AVEnc.VideoWidget".equals(ex.str)) {
                    HandleConfigData<VideoWidgetBean> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(ex.pData), VideoWidgetBean.class)) {
                        videoWidget = (VideoWidgetBean) data.getObj();
                        // Titles are requested only after the widget has loaded, so their reply
                        // can be used together with videoWidget.
                        FunSDK.DevCmdGeneral(userId, getDevId(), 1048,
                                "ChannelTitle", -1,
                                8000, null, -1, 0);
                    } else {
                        view.setChecked2(false);
                    }
                } else if (StringUtils.contrast(ex.str, "SystemInfo")) {
                    HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean bean = (SystemInfoBean) data.getObj();
                        // The track control shows only for channels past the device's video
                        // inputs; with VideoInChannel 4, channels 0–3 hide it and channel 4 shows
                        // it.
                        if (getChannelId() > bean.getVideoInChannel() - 1) {
                            view.setTrackVisible(true);
                        } else {
                            view.setTrackVisible(false);
                        }
                    }
                } else if (StringUtils.contrast(ex.str, "OPVersionReq")) {
                    HandleConfigData<OPVersionRep> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(ex.pData), OPVersionRep.class)) {
                        OPVersionRep versionRep = (OPVersionRep) data.getObj();
                        boolean isNewest = false;
                        // With no change log the device is treated as up to date; otherwise
                        // isNewest is the opposite of getDataRet on the raw reply.
                        if (versionRep.getChangeLog() != null) {
                            isNewest = !HandleConfigData.getDataRet(ByteConverter.bytesToString(ex.pData));
                            view.setBothStates(true, isNewest);
                        } else {
                            view.setBothStates(true, true);
                        }
                    }
                }
                break;
            case 5129:
                // Code 5129 carries results of configuration writes; only the VideoWidget save
                // continues, into the title write.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    return 0;
                }

                if ("AVEnc.VideoWidget".equals(ex.str)) {
                    // If the titles are not loaded or have no entry for this channel, the title
                    // write is skipped and the switch is shown off.
                    if (channelTitles != null && channelTitles.size() > getChannelId()) {
                        channelTitles.set(getChannelId(), view.getText2());
                        // Sends the whole list back with this channel's entry replaced; the reply
                        // reaches the ChannelTitle branch above with arg3 1046.
                        FunSDK.DevCmdGeneral(userId,
                                getDevId(),
                                1046, "ChannelTitle", -1,
                                8000, HandleConfigData.getSendData("ChannelTitle", "0x01", channelTitles).getBytes(), -1, 0);
                    } else {
                        view.setSwitchState(false);
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public boolean onAbilityChanged(String devId, int channel, Object o, boolean value) {
        // Notifications for other devices or channels are ignored; every path returns false.
        if (!getDevId().equals(devId) || getChannelId() != channel) {
            return false;
        }
        if (o instanceof ChannelSystemFunction) {
            ChannelSystemFunction function = (ChannelSystemFunction) o;
            // PIR support resets the view and human-detection support refreshes it; an object may
            // trigger both.
            if (function.isSupport("LowPowerCameraSupportPir", channel)) {
                view.onReset();
            }
            if (function.isSupport("SupportPeaInHumanPed", channel)) {
                view.refresh();
            }
        }
        return false;
    }

    public final void requestOpVersion() {
        // Builds {"OPVersionReq":{"Channel":id},"Name":"OPVersionReq","SessionID":…}; the reply is
        // handled by the OPVersionReq branch of 5128.
        JSONObject object = new JSONObject();
        try {
            object.put("Channel", getChannelId());
            JSONObject mObject = new JSONObject();
            mObject.put("OPVersionReq", object);
            mObject.put("Name", "OPVersionReq");
            mObject.put("SessionID", "0x0000000005");
            FunSDK.DevGetConfigJson(userId, getDevId(), "OPVersionReq", -1,
                    2250, mObject.toString(),
                    999, 5000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadConfigs(Context context) {
        // The ability and bypass queries go out only with a valid login type; the widget, system
        // info and version requests are always sent.
        if (DataCenter.getInstance().hasValidLoginType(context)) {
            functionManager.requestAbility(getDevId(), getChannelId(),
                    "LowPowerCameraSupportPir", true);
            functionManager.requestAbility(getDevId(), getChannelId(),
                    "SupportPeaInHumanPed", true);
            String sValue = SystemFunctionBean.getByPassJsonName(getChannelId());
            FunSDK.DevCmdGeneral(userId, getDevId(), 1362,
                    sValue, getChannelId(), 5000, null, 0, 0);
        }
        // Requests are not awaited; each result arrives later in OnFunSDKResult in whatever order
        // the device answers.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "AVEnc.VideoWidget",
                1024, getChannelId(), 8000, 0);
        FunSDK.DevGetConfigByJson(userId, getDevId(), "SystemInfo",
                4096, -1, 5000, 0);
        requestOpVersion();
    }

    /** The channel this presenter works on, as the screen gave it; -1 until then. */
    public int channel = -1;

    public void setChannelId(int channel) {
        this.channel = channel;
    }

    @Override
    public int getChnId() {
        return channel;
    }

    public VideoWidgetBean getVideoWidget() {
        return videoWidget;
    }

    /**
     * True only when the device reports a positive value for this ability path.
     */
    public boolean isCameraVersionSupported() {
        return FunSDK.GetDevAbility(getDevId(),
                "OtherFunction/SupportAPPGetCameraVersion") > 0;
    }

    public void saveVideoWidget() {
        // The config name may gain a channel suffix from appendChannelIfSet; the 5129 reply then
        // continues into the title write.
        FunSDK.DevSetConfigByJson(userId, getDevId(), "AVEnc.VideoWidget",
                HandleConfigData.getSendData(BaseActivity.appendChannelIfSet("AVEnc.VideoWidget"), "0x1", videoWidget),
                getChannelId(), 8000, 0);
    }

    public void sendIpcCommand(String command) {
        // The command is wrapped as {"Command": command} under an OPIPCControl name tied to this
        // channel and sent with id 4010; the reply arrives in 5131.
        JSONObject object = new JSONObject();
        object.put("Command", command);
        FunSDK.DevCmdGeneral(userId, getDevId(), 4010,
                "OPIPCControl", 1024, 5000,
                HandleConfigData.getSendData(BaseActivity.appendChannel("OPIPCControl", getChannelId()), "0x01", object).getBytes(),
                -1, 0);
    }

    public void startUpgrade() {
        FunSDK.DevStartUpgradeIPC(userId, getDevId(), getChannelId(), 0, 12000, 0);
    }

    @Override
    public void release() {
        // The listener is removed before the base release so the singleton stops calling back into
        // a released presenter.
        functionManager.removeListener(this);
        super.release();
    }
}
