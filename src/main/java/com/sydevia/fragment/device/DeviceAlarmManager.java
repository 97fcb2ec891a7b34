/*
 * Tracks, per device id, the motion-detect alarm config and the local tip switch read from devices
 * through FunSDK, and turns requests to turn alarm push on or off into either a push link change
 * or a config write. Each request goes out with the device id's hashCode as its sequence number,
 * and OnFunSDKResult maps that number back to the id through pendingDevIds before parsing the
 * reply. When setAlarmPush finds no cached config, it logs the device in; onLoginResult then
 * requests the config, and handleMotionDetectConfig replays the saved request once the config
 * arrives. Results reach the UI through AlarmCallback, event-bus events update the caches, and
 * release unregisters this instance and clears the caches.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import ability.DeviceAbilityManager;
import events.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;
import convert.ByteConverter;
import devicecontrol.DeviceLoginController;
import ability.AbilityChecker;
import app.base.ErrorHandler;
import app.message.AlarmInfoChangeEvent;
import event.LocalTipSwitchChangeEvent;
import common.PreferenceStore;
import app.brivezo.AlarmPushController;
import app.util.DeviceFeatureUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class DeviceAlarmManager implements IFunSDKResult, DeviceLoginController.LoginCallback {

    /**
     * FunSDK handle from FunSDK.GetId. It is obtained in requestLocalTipSwitch and
     * requestMotionDetect and is used for config reads and writes and for UnRegUser in release;
     * until one of those request methods runs, it stays 0.
     */
    public int sdkId;
    public DeviceLoginController alarmRequester;
    public AlarmCallback callback;
    /**
     * Maps a request sequence number (the device id's hashCode) to the device id. Entries are
     * added when a request is sent and are removed only by release; if two ids share a hash, the
     * first one added keeps the slot.
     */
    public SparseArray<String> pendingDevIds;
    public HashMap<String, AlarmInfoBean> alarmInfos;
    public HashMap<String, AlarmLocalTipSwitch> localTipSwitches;
    public AlarmPushController pushManager;
    /**
     * Holds the last requested or derived motion alarm state. setAlarmPush writes the requested
     * value, and handleMotionDetectConfig and isMotionAlarmEnabled overwrite it with the computed
     * state.
     */
    public boolean motionAlarmOn;
    /**
     * Set when setAlarmPush had to log in before it could act; handleMotionDetectConfig replays
     * the request and then clears the flag.
     */
    public boolean pendingSubscribe;
    /**
     * Timestamps for the 10-second throttle in clearMotionRequests and clearLocalTipRequests; both
     * start at 0.
     */
    public long lastMotionClearTime;
    public long lastLocalTipClearTime;
    /**
     * Ids whose config read has already been sent, so each device gets at most one read until the
     * matching clear method empties the map.
     */
    public HashMap<String, Boolean> motionRequested;
    public HashMap<String, Boolean> localTipRequested;

    public interface AlarmCallback {
        Context getContext();
        void setLoading(boolean loading);
        void onMotionStateChanged(String devId, boolean enabled);
        void onLocalTipChanged(String devId, boolean hasData);
    }

    public DeviceAlarmManager(AlarmCallback callback) {
        this.callback = callback;
        this.pendingDevIds = new SparseArray<>();
        this.alarmInfos = new HashMap<>();
        this.localTipSwitches = new HashMap<>();
        this.motionRequested = new HashMap<>();
        this.localTipRequested = new HashMap<>();
        this.alarmRequester = new DeviceLoginController(this);
        this.pushManager = new AlarmPushController(callback.getContext(), null);
        // Registering in the constructor means release must be called, or the bus keeps delivering
        // events to this instance.
        EventDispatcher.getDefault().register(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        String devId = pendingDevIds.get(msgContent.seq);
        // Replies whose sequence number was never registered in pendingDevIds are dropped before
        // any parsing.
        if (devId == null) {
            return 0;
        }
        switch (msg.what) {
            // result of setting a config
            case 5129:
                // A failed write is reported but not returned early, so the cached state is still
                // reconciled below.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleErrorWithPassword(
                        msg.what, msg.arg1, msgContent.str, false, null);
                }
                // Keep the requested state on success, revert it on failure
                AlarmInfoBean currentInfo = alarmInfos.get(devId);
                boolean newState = false;
                if (currentInfo != null) {
                    boolean existingState = currentInfo.Enable;
                    // Enable already holds the requested value when the write was sent, so success
                    // keeps it and failure flips it back. For example, requesting false with arg1
                    // = -1 gives (false == false) = true. When no config is cached, the UI is told
                    // false.
                    newState = (msg.arg1 >= 0) == existingState;
                    currentInfo.Enable = newState;
                }
                if (callback != null) {
                    callback.onMotionStateChanged(devId, newState);
                }
                break;
            // result of reading a config
            case 5128:
                if (msg.arg1 >= 0) {
                    // Both configs arrive under the same message, so the config name in
                    // msgContent.str picks the parser.
                    if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                        String configData = ByteConverter.bytesToString(msgContent.pData);
                        handleMotionDetectConfig(configData, devId);
                    } else if (StringUtils.contrast("Alarm.LocalTipSwitch", msgContent.str)) {
                        HandleConfigData<AlarmLocalTipSwitch> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmLocalTipSwitch.class)) {
                            AlarmLocalTipSwitch localTip = configData.getObj();
                            if (localTip != null && localTipSwitches != null) {
                                localTipSwitches.put(devId, localTip);
                                // needTip is false only when the device is linked for push and
                                // both the voice tip and the LED tip are on; if any of these is
                                // missing, the UI is asked to show the tip.
                                boolean needTip = AlarmPushController.isDeviceLinked(devId) && localTip.isVoiceTip() && localTip.isLedTip() ? false : true;
                                if (callback != null) {
                                    callback.onLocalTipChanged(devId, needTip);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Null, unknown or unsupported devices are ignored without any callback. Any exception thrown
     * along either path is caught and only printed.
     */
    public void setAlarmPush(String devId, boolean enabled) {
        if (devId == null) {
            return;
        }

        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device == null) {
            return;
        }

        if (AbilityChecker.isUnsupported(device.st_7_nType)) {
            return;
        }

        String deviceName = ByteConverter.bytesToString(device.st_1_Devname);

        try {
            motionAlarmOn = enabled;
            // Devices matching this test are switched only by linking or unlinking push and
            // recording the choice in preferences, with the UI told immediately. All other devices
            // also need their Detect.MotionDetect config written. isMotionAlarmEnabled reads state
            // with the same test, so the two must change together.
            if (DeviceFeatureUtils.isBaseCode(device.st_7_nType) ||
                DeviceFeatureUtils.hasMultipleChannels(callback.getContext(), devId) ||
                (device.hasPermissionAlarmPush() && !device.hasPermissionModifyConfig()) ||
                DeviceAbilityManager.getInstance().isFishEyeSetting(callback.getContext(), devId)) {
                if (enabled) {
                    pushManager.linkDeviceEx(devId, deviceName, -1);
                    PreferenceStore.getInstance(callback.getContext()).putBoolean("device_push_" + devId, true);
                    // The subscribe status 2 goes with enabling and 1 with disabling;
                    // isPushEnabled reads only the boolean key.
                    PreferenceStore.getInstance(callback.getContext()).putInt("device_subscribe_status_" + devId, 2);
                } else {
                    pushManager.unlinkDevice(devId, -1);
                    PreferenceStore.getInstance(callback.getContext()).putBoolean("device_push_" + devId, false);
                    PreferenceStore.getInstance(callback.getContext()).putInt("device_subscribe_status_" + devId, 1);
                }
                if (callback != null) {
                    callback.onMotionStateChanged(devId, enabled);
                }
            } else {
                AlarmInfoBean alarmInfo;
                // With no cached config, the request is marked pending and a login starts. The
                // chain onLoginResult, requestMotionDetect, config read and
                // handleMotionDetectConfig then calls this method again with the saved state.
                if (alarmInfos == null || !alarmInfos.containsKey(devId)) {
                    pendingSubscribe = true;
                    alarmRequester.loginDeviceWithFlag(devId, true);
                } else {
                    alarmInfo = alarmInfos.get(devId);
                    // Disabling only clears Enable in the config; the push link and the preference
                    // keys are left unchanged.
                    if (!enabled) {
                        if (alarmInfo != null) {
                            alarmInfo.Enable = false;
                            // The write uses devId.hashCode() as its sequence number, so its 5129
                            // reply maps back through pendingDevIds only if a request method
                            // registered that device earlier.
                            FunSDK.DevSetConfigByJson(
                                sdkId, devId, "Detect.MotionDetect",
                                HandleConfigData.getSendData(
                                    HandleConfigData.getFullName("Detect.MotionDetect", 0),
                                    "0x08", alarmInfo),
                                0, 8000, devId.hashCode());
                        }
                    } else {
                        if (!AlarmPushController.isDeviceLinked(devId)) {
                            pushManager.linkDeviceEx(devId, deviceName, -1);
                        }
                        PreferenceStore.getInstance(callback.getContext()).putBoolean("device_push_" + devId, true);
                        PreferenceStore.getInstance(callback.getContext()).putInt("device_subscribe_status_" + devId, 2);
                        // A write is sent only if the config is not already fully on. Otherwise no
                        // 5129 reply will come, so the UI is told directly.
                        if (alarmInfo != null && (!alarmInfo.Enable || !alarmInfo.EventHandler.MessageEnable)) {
                            alarmInfo.Enable = true;
                            alarmInfo.EventHandler.MessageEnable = true;
                            FunSDK.DevSetConfigByJson(
                                sdkId, devId, "Detect.MotionDetect",
                                HandleConfigData.getSendData(
                                    HandleConfigData.getFullName("Detect.MotionDetect", 0),
                                    "0x08", alarmInfo),
                                0, 8000, devId.hashCode());
                        } else if (callback != null) {
                            callback.onMotionStateChanged(devId, enabled);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAlarmInfos() {
        if (alarmInfos != null) {
            alarmInfos.clear();
        }
    }

    public final void handleMotionDetectConfig(String jsonData, String devId) {
        // The requested state is captured before the parsed config overwrites motionAlarmOn, so
        // the replayed setAlarmPush uses the value that was asked for.
        boolean requestedState = motionAlarmOn;
        HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
        if (configData.getDataObj(jsonData, AlarmInfoBean.class)) {
            AlarmInfoBean alarmInfo = configData.getObj();
            if (alarmInfo != null && alarmInfos != null) {
                alarmInfos.put(devId, alarmInfo);
                boolean configEnabled = alarmInfo.Enable;
                boolean alarmPushEnabled = alarmInfo.EventHandler.MessageEnable;
                boolean deviceLinked = AlarmPushController.isDeviceLinked(devId);
                motionAlarmOn = configEnabled && alarmPushEnabled && deviceLinked;
                if (callback != null) {
                    // The UI gets isMotionAlarmEnabled's result, which also checks the stored
                    // preference and the permission and overwrites motionAlarmOn again.
                    boolean finalState = isMotionAlarmEnabled(devId);
                    callback.onMotionStateChanged(devId, finalState);
                }
            }
        }

        // Runs even when parsing failed. In that case setAlarmPush finds no cached config and
        // starts another login.
        if (pendingSubscribe) {
            setAlarmPush(devId, requestedState);
            pendingSubscribe = false;
        }
    }

    public boolean isPushEnabled(String devId) {
        boolean pushEnabled = PreferenceStore.getInstance(getContext()).getBoolean("device_push_" + devId, false);
        // Requires all three: the stored preference, which defaults to false for an id never
        // stored, an active push link, and alarm push permission in DataCenter.
        return pushEnabled && AlarmPushController.isDeviceLinked(devId)
                && DataCenter.getInstance().hasAlarmPushPermission(devId);
    }

    @Override
    public void setLoading(boolean loading) {
        callback.setLoading(loading);
    }

    /**
     * Updates motionAlarmOn as a side effect. It returns false for an unknown device, and also for
     * a config-based device with no cached config, leaving motionAlarmOn unchanged in that case.
     */
    public boolean isMotionAlarmEnabled(String devId) {
        boolean isEnabled = false;
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device == null) {
            return false;
        }

        // The same condition as in setAlarmPush: for these devices the state is read from the link
        // only.
        if (DeviceFeatureUtils.isBaseCode(device.st_7_nType) ||
            DeviceFeatureUtils.hasMultipleChannels(callback.getContext(), devId) ||
            (device.hasPermissionAlarmPush() && !device.hasPermissionModifyConfig()) ||
            DeviceAbilityManager.getInstance().isFishEyeSetting(callback.getContext(), devId)) {
            // For link-only devices the state is the push link alone; config and preferences are
            // ignored.
            motionAlarmOn = AlarmPushController.isDeviceLinked(devId);
            return motionAlarmOn;
        }

        if (alarmInfos != null && alarmInfos.containsKey(devId)) {
            AlarmInfoBean alarmInfo = alarmInfos.get(devId);
            if (alarmInfo != null) {
                boolean configEnabled = alarmInfo.Enable;
                boolean alarmPushEnabled = alarmInfo.EventHandler.MessageEnable;
                boolean deviceLinked = isPushEnabled(devId);
                if (configEnabled && alarmPushEnabled && deviceLinked) {
                    isEnabled = true;
                }
                motionAlarmOn = isEnabled;
            }
        }
        return isEnabled;
    }

    public final boolean hasAlarmInfo(String devId) {
        return alarmInfos != null && alarmInfos.containsKey(devId) && 
               alarmInfos.get(devId) != null;
    }

    @Override
    public Context getContext() {
        return callback.getContext();
    }

    public boolean shouldShowAlarmNotOpenTips(Context context, String devId) {
        // The tip is considered only after a config has been cached, so it never shows before the
        // first read completes.
        if (StringUtils.isStringNULL(devId) || !hasAlarmInfo(devId)) {
            return false;
        }

        int deviceType = DataCenter.getInstance().getDeviceTypeOrZero(devId);
        if (AbilityChecker.isUnsupported(deviceType)) {
            return false;
        }

        if (!isMotionAlarmEnabled(devId)) {
            // The preference defaults to true, so the tip keeps showing for a device until
            // dismissAlarmNotOpenTips stores false under the same key.
            return PreferenceStore.getInstance(context)
                    .getBoolean("is_show_alarm_not_open_tips" + devId, true);
        }

        return false;
    }

    public boolean isLocalTipNeeded(String devId) {
        boolean needTip = false;
        if (localTipSwitches != null && localTipSwitches.containsKey(devId)) {
            AlarmLocalTipSwitch localTip = localTipSwitches.get(devId);
            if (localTip != null) {
                boolean isLinked = AlarmPushController.isDeviceLinked(devId);
                // For example, linked with the voice tip on and the LED tip off gives true.
                needTip = !isLinked || !localTip.isVoiceTip() || !localTip.isLedTip();
            }
        }
        return needTip;
    }

    public final boolean isLocalTipSupported(String devId) {
        // True only for a known, online, supported device whose user may modify config and whose
        // SupportLocalTipSwitch ability is above 0.
        if (devId != null && DataCenter.getInstance().hasValidLoginType(getContext())) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
            if (device != null && device.isOnline) {
                if (AbilityChecker.isUnsupported(device.st_7_nType)) {
                    return false;
                }
                if (device.hasPermissionModifyConfig() && 
                    FunSDK.GetDevAbility(devId, "OtherFunction/SupportLocalTipSwitch") > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearMotionRequests() {
        long now = System.currentTimeMillis();
        // After a clear at time T, calls before T + 10000 ms do nothing, so the read guards reset
        // at most once every 10 seconds. The first call always clears, because the timestamp
        // starts at 0.
        if (now - lastMotionClearTime > 10000L) {
            motionRequested.clear();
            lastMotionClearTime = System.currentTimeMillis();
        }
    }

    public void clearLocalTipRequests() {
        long now = System.currentTimeMillis();
        if (now - lastLocalTipClearTime > 10000L) {
            localTipRequested.clear();
            lastLocalTipClearTime = System.currentTimeMillis();
        }
    }

    public void dismissAlarmNotOpenTips(Context context, String devId) {
        if (context != null && devId != null) {
            PreferenceStore.getInstance(context).putBoolean("is_show_alarm_not_open_tips" + devId, false);
        }
    }

    public void requestLocalTipSwitch(String devId) {
        if (devId != null && DataCenter.getInstance().hasValidLoginType(getContext())) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
            if (device != null && device.isOnline) {
                if (AbilityChecker.isUnsupported(device.st_7_nType)) {
                    return;
                }

                // The SDK handle must exist before the read is sent, so that the reply is routed
                // to OnFunSDKResult.
                sdkId = FunSDK.GetId(sdkId, this);
                if (pendingDevIds != null && pendingDevIds.get(devId.hashCode()) == null) {
                    pendingDevIds.append(devId.hashCode(), devId);
                }

                // The read is skipped when the switch is already cached or a read is already
                // outstanding.
                if (localTipSwitches != null && !localTipSwitches.containsKey(devId) && !localTipRequested.containsKey(devId)) {
                    FunSDK.DevGetConfigByJson(sdkId, devId, "Alarm.LocalTipSwitch", 1024, -1, 8000, devId.hashCode());
                    localTipRequested.put(devId, true);
                }
            }
        }
    }

    @Override
    public void onLoginResult(String devId, boolean success, int errorCode) {
        // A failed login only clears the loading state, so a pending setAlarmPush stays
        // unresolved.
        callback.setLoading(false);
        if (success) {
            requestMotionDetect(devId);
        }
    }

    public void requestMotionDetect(String devId) {
        if (devId != null && DataCenter.getInstance().hasValidLoginType(getContext())) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
            if (device != null && device.isOnline) {
                if (AbilityChecker.isUnsupported(device.st_7_nType)) {
                    return;
                }

                sdkId = FunSDK.GetId(sdkId, this);
                if (pendingDevIds != null && pendingDevIds.get(devId.hashCode()) == null) {
                    pendingDevIds.append(devId.hashCode(), devId);
                }

                if (alarmInfos != null && !alarmInfos.containsKey(devId) && !motionRequested.containsKey(devId)) {
                    FunSDK.DevGetConfigByJson(sdkId, devId, "Detect.MotionDetect", 1024, 0, 8000, devId.hashCode());
                    motionRequested.put(devId, true);
                }

                // The local tip check follows every motion request; when the feature is
                // unsupported, the UI is told that no tip is needed.
                if (isLocalTipSupported(devId)) {
                    requestLocalTipSwitch(devId);
                } else if (callback != null) {
                    callback.onLocalTipChanged(devId, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverAlarmInfoChange(AlarmInfoChangeEvent event) {
        if (event != null && event.getAlarmInfo() != null &&
            alarmInfos != null) {
            // A config changed elsewhere replaces the cache, but the UI gets the raw Enable flag
            // rather than the combined state from isMotionAlarmEnabled.
            alarmInfos.put(event.getDevId(), event.getAlarmInfo());
            if (callback != null) {
                AlarmInfoBean alarmInfo = event.getAlarmInfo();
                callback.onMotionStateChanged(event.getDevId(), alarmInfo.Enable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverLocalTipSwitchChange(LocalTipSwitchChangeEvent event) {
        if (event != null && event.getSwitch() != null && 
            localTipSwitches != null) {
            localTipSwitches.put(event.getDevId(), event.getSwitch());
            boolean isLinked = AlarmPushController.isDeviceLinked(event.getDevId());
            // Same rule as isLocalTipNeeded, applied to the switch carried by the event.
            boolean needTip = !isLinked || !event.getSwitch().isVoiceTip() || !event.getSwitch().isLedTip();
            if (callback != null) {
                callback.onLocalTipChanged(event.getDevId(), needTip);
            }
        }
    }

    public void release() {
        EventDispatcher.getDefault().unregister(this);
        if (pendingDevIds != null) {
            pendingDevIds.clear();
        }
        if (alarmInfos != null) {
            alarmInfos.clear();
        }
        if (localTipSwitches != null) {
            localTipSwitches.clear();
        }
        // Releases the SDK handle. Later results for this handle are not delivered, and the
        // request-guard maps are left as they are.
        FunSDK.UnRegUser(sdkId);
    }
}
