/*
 * Switches alarm push for one device on or off through a chain of FunSDK callbacks. start() shows
 * a loading dialog and requests the Detect.MotionDetect config. OnFunSDKResult parses the reply,
 * sends a set request that turns motion detection and its message flag on if either was off, then
 * calls handleAlarm, which links or unlinks the device through AlarmPushController. The link
 * result arrives in handleSubscribeResult, which saves the push state in PreferenceStore and
 * notifies the listener. Error branches and both result handlers call
 * ActivityHolder.releasePresenter.
 */
package app.util;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.activity2.ActivityHolder;
import app.brivezo.AlarmPushController;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.base.ErrorHandler;
import events.EventDispatcher;
import common.PreferenceStore;
import convert.ByteConverter;
import loading.LoadingDialog;
import app.message.AlarmInfoChangeEvent;

public class PushManager implements IFunSDKResult {

    public static String TAG = "PushManager";
    public String deviceSn;
    public Activity activity;
    public final SDBDeviceInfo deviceInfo;
    /**
     * Request handle from FunSDK.GetId. Every Dev request here passes it, so replies are delivered
     * to OnFunSDKResult.
     */
    public int handle;

    public PushManager.PushListener listener;
    public AlarmInfoBean alarmInfo;
    public boolean isFromAlarm;


    public PushManager(Activity activity, final SDBDeviceInfo deviceInfo, boolean isFromAlarm) {
        // GetId receives the field's current value, which is still the int default here, and the
        // returned id is kept.
        handle = FunSDK.GetId(handle, this);
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.deviceSn = deviceInfo.getSN();
        this.isFromAlarm = isFromAlarm;
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    public void start() {
        requestMotionConfig();
    }

    public final void requestMotionConfig() {
        LoadingDialog.getInstance(activity).show();
        // The reply arrives in OnFunSDKResult as message 5128, with msgContent.str naming the
        // config.
        FunSDK.DevGetConfigByJson(handle, deviceSn, "Detect.MotionDetect", 1024, 0, 8000, 0);
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is treated as an error for any message type and goes to ErrorHandler
        // before the switch is reached.
        if (msg.arg1 < 0) {
            ActivityHolder.releasePresenter();
            ErrorHandler.getInstance().handleErrorInternal(msg.what, msg.arg1, msgContent.str, true, false);
            return 0;
        }
        switch (msg.what) {
            case 5128:
                String jsonStr = ByteConverter.bytesToString(msgContent.pData);
                // The reply must name Detect.MotionDetect; otherwise the chain stops here.
                if (!StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                    FunSDK.Log(TAG + "--GET_JSON error step1");
                    ActivityHolder.releasePresenter();
                    break;
                }
                if (jsonStr != null) {
                    HandleConfigData alarmInfo = new HandleConfigData<AlarmInfoBean>();
                    if (alarmInfo.getDataObj(jsonStr, AlarmInfoBean.class)) {
                        this.alarmInfo = (AlarmInfoBean) alarmInfo.getObj();
                        // The combined flag is computed before ensureAlarmEnabled changes
                        // alarmInfo, so it reflects the device's original settings.
                        boolean alarmEnable = isAllEnabled(this.alarmInfo, deviceInfo.getSN());
                        ensureAlarmEnabled(alarmEnable, deviceInfo.getSN());
                    } else {
                        FunSDK.Log(TAG + "--GET_JSON error step3");
                        ActivityHolder.releasePresenter();
                    }
                } else {
                    FunSDK.Log(TAG + "--GET_JSON error step2");
                    ActivityHolder.releasePresenter();
                }
                break;
            // Reply to the set request; the event carries alarmInfo with the flags already
            // switched on.
            case 5129:
                ActivityHolder.releasePresenter();
                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    EventDispatcher.getInstance().post(new AlarmInfoChangeEvent(deviceSn, this.alarmInfo));
                }
                break;
        }
        return 0;
    }

    public final boolean isAlarmEnabled(AlarmInfoBean alarmInfo) {
        boolean alarmEnable = false;
        if (null != alarmInfo) {
            alarmEnable = alarmInfo.Enable;
        }
        return alarmEnable;
    }

    public final boolean isMessageEnabled(AlarmInfoBean alarmInfo) {
        boolean alarmMsgEnable = false;
        if (null != alarmInfo) {
            alarmMsgEnable = alarmInfo.EventHandler.MessageEnable;
        }
        return alarmMsgEnable;
    }

    /**
     * True only when the saved device_push_<sn> flag (default false), AlarmPushController's link
     * state and DataCenter's permission check all hold; the alarmInfo argument is not read.
     */
    public final boolean isPushEnabled(AlarmInfoBean alarmInfo, String deviceSn) {
        return PreferenceStore.getInstance(activity).getBoolean("device_push_" + deviceSn, false)
                && AlarmPushController.isDeviceLinked(deviceSn)
                && DataCenter.getInstance().hasAlarmPushPermission(deviceSn);
    }

    public final boolean isAllEnabled(AlarmInfoBean alarmInfo, String deviceSn) {
        boolean alarmEnable = isAlarmEnabled(alarmInfo);
        boolean alarmMsgEnable = isMessageEnabled(alarmInfo);
        boolean alarmPushEnable = isPushEnabled(alarmInfo, deviceSn);

        Log.e("tag1", "alarmEnable = " + alarmEnable);
        Log.e("tag1", "alarmMsgEnable = " + alarmMsgEnable);
        Log.e("tag1", "alarmPushEnable = " + alarmPushEnable);

        return alarmEnable && alarmMsgEnable && alarmPushEnable;
    }


    public final void ensureAlarmEnabled(boolean alarmPushEnable, String deviceSn) {
        // The set request is sent only when a flag was off. handleAlarm then runs at once, without
        // waiting for the 5129 reply.
        if (!this.alarmInfo.Enable || !this.alarmInfo.EventHandler.MessageEnable) {
            this.alarmInfo.Enable = true;
            this.alarmInfo.EventHandler.MessageEnable = true;
            setMotionConfig(deviceSn, 0, this.alarmInfo);

        }
        handleAlarm(alarmPushEnable, deviceSn);
    }

    public final void setMotionConfig(String deviceSn, int channelNo, AlarmInfoBean alarmInfo) {
        FunSDK.DevSetConfigByJson(handle, deviceSn, "Detect.MotionDetect",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", channelNo), "0x08", alarmInfo),
                channelNo, 8000, -1);
    }

    public final void handleAlarm(boolean alarmPushEnable, String _deviceSn) {
        AlarmPushController alarmPushController = new AlarmPushController((msg, msgContent) -> handleSubscribeResult(_deviceSn, msg, msgContent));
        // Links when any of the three checks failed or the manager came from an alarm, and unlinks
        // only when all three already hold. Example: Enable, MessageEnable and the push checks all
        // true with isFromAlarm false leads to unlinkDevice.
        if (!alarmPushEnable || isFromAlarm) { // 开启
            // The device name passed to the link call is decoded from st_1_Devname of the
            // DataCenter device record.
            alarmPushController.linkDeviceEx(_deviceSn, ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(_deviceSn).st_1_Devname), 0);
        } else {  // 关闭
            alarmPushController.unlinkDevice(_deviceSn, 0);
        }
    }


    /**
     * The event log is sent before the error check, so failed calls are logged too. isOpen is true
     * only for message 6000.
     */
    private int handleSubscribeResult(String deviceSn, Message msg, MsgContent msgContent) {
        ActivityHolder.releasePresenter();
        // 事件追踪
        new EventLogBuilder(EventType.CLICK_HOME_ITEM_PUSH)
                .addParam("isOpen", msg.what == 6000)
                .addParam("error_code_str", msg.arg1 + "")
                .send();

        // On a negative arg1, a toast is shown and the saved push state is left unchanged.
        if (msg.arg1 < 0) {
            ToastUtils.showMessage(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }
        switch (msg.what) {
            // Link success: saves the push flag as true and the subscribe status as 2. Message
            // 6001 saves false and status 1.
            case 6000:
                ToastUtils.showMessage("Already_Open");
                PreferenceStore.getInstance(activity).putBoolean("device_push_" + deviceSn, true);
                PreferenceStore.getInstance(activity).putInt("device_subscribe_status_" + deviceSn, 2);
                if (listener != null) {
                    listener.onStatusChanged();
                }
                break;
            case 6001:
                ToastUtils.showMessage("Already_Close");
                PreferenceStore.getInstance(activity).putBoolean("device_push_" + deviceSn, false);
                PreferenceStore.getInstance(activity).putInt("device_subscribe_status_" + deviceSn, 1);
                if (listener != null) {
                    listener.onStatusChanged();
                }
                break;
        }
        return 0;
    }

    public interface PushListener {
        void onStatusChanged();
    }
}
