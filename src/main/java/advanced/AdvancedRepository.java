/*
 * Maps each advanced setting of a battery device to its config name and hands the request to the
 * inherited get and set, which take the device id, the config name, a channel and the callback.
 * Reads pass the bean class to parse the answer into; writes pass the bean itself and report to an
 * Object callback. Each fetch and save pair uses the same name, so a value read by one can be
 * written back by the other. Every config is asked for with channel -1 except Alarm.PIR, which
 * takes the caller's channel.
 */
package advanced;

import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;

import java.util.List;

import callback.SdkCallback;
import devconfig.DeviceConfigRepository;

/**
 * Reads and writes the configs of a battery device's advanced settings page, through the
 * request and answer handling of DeviceConfigRepository.
 */
public class AdvancedRepository extends DeviceConfigRepository {

    /**
     * SystemFunction is only read here; there is no save for it either, nor for SystemInfo,
     * EncodeCapability, StorageInfo or Record.
     */
    public void fetchSystemFunction(String devId, SdkCallback<SystemFunctionBean> callback) {
        get(devId, "SystemFunction", -1, SystemFunctionBean.class, callback);
    }

    public void fetchSystemInfo(String devId, int index, SdkCallback<SystemInfoBean> callback) {
        get(devId, "SystemInfo", -1, SystemInfoBean.class, callback);
    }

    /**
     * The callback takes a list while get is given SimplifyEncodeBean, the class of one entry;
     * StorageInfo, Record and Storage.Snapshot are read the same way.
     */
    public void fetchEncodeList(String devId, SdkCallback<List<SimplifyEncodeBean>> callback) {
        get(devId, "Simplify.Encode", -1, SimplifyEncodeBean.class, callback);
    }

    /**
     * The whole list is written under Simplify.Encode, so a change to one entry goes out together
     * with every other entry passed in.
     */
    public void saveEncodeList(String devId, List<SimplifyEncodeBean> value, SdkCallback<Object> callback) {
        set(devId, "Simplify.Encode", -1, value, callback);
    }

    /**
     * Unlike the encode list, the capability answer is parsed into a single bean.
     */
    public void fetchEncodeCapability(String devId, SdkCallback<EncodeCapabilityBean> callback) {
        get(devId, "EncodeCapability", -1, EncodeCapabilityBean.class, callback);
    }

    public void fetchStorageInfos(String devId, SdkCallback<List<StorageInfoBean>> callback) {
        get(devId, "StorageInfo", -1, StorageInfoBean.class, callback);
    }

    public void fetchRecordParams(String devId, SdkCallback<List<RecordParamBean>> callback) {
        get(devId, "Record", -1, RecordParamBean.class, callback);
    }

    /**
     * NetWork.PMS is read and written as one bean under the same name, so saveNetworkPms can send
     * back the object this read returns.
     */
    public void fetchNetworkPms(String devId, SdkCallback<NetworkPmsBean> callback) {
        get(devId, "NetWork.PMS", -1, NetworkPmsBean.class, callback);
    }

    public void saveNetworkPms(String devId, NetworkPmsBean value, SdkCallback<Object> callback) {
        set(devId, "NetWork.PMS", -1, value, callback);
    }

    public void fetchCapturePriority(String devId, SdkCallback<CapturePriorityBean> callback) {
        get(devId, "Camera.CapturePriority", -1, CapturePriorityBean.class, callback);
    }

    public void saveCapturePriority(String devId, CapturePriorityBean value, SdkCallback<Object> callback) {
        set(devId, "Camera.CapturePriority", -1, value, callback);
    }

    public void fetchWifiWakeup(String devId, SdkCallback<WifiWakeupBean> callback) {
        get(devId, "Consumer.WifiWakeup", -1, WifiWakeupBean.class, callback);
    }

    public void saveWifiWakeup(String devId, WifiWakeupBean value, SdkCallback<Object> callback) {
        set(devId, "Consumer.WifiWakeup", -1, value, callback);
    }

    public void fetchNetWorkPushMsg(String devId, SdkCallback<NetWorkPushMsg> callback) {
        get(devId, "NetWork.PushMsg", -1, NetWorkPushMsg.class, callback);
    }

    public void saveNetWorkPushMsg(String devId, NetWorkPushMsg value, SdkCallback<Object> callback) {
        set(devId, "NetWork.PushMsg", -1, value, callback);
    }

    public void fetchForceShutDownMode(String devId, SdkCallback<ForceShutDownModeBean> callback) {
        get(devId, "Consumer.ForceShutDownMode", -1, ForceShutDownModeBean.class, callback);
    }

    public void saveForceShutDownMode(String devId, ForceShutDownModeBean value, SdkCallback<Object> callback) {
        set(devId, "Consumer.ForceShutDownMode", -1, value, callback);
    }

    public void fetchNotifyLight(String devId, SdkCallback<NotifyLightBean> callback) {
        get(devId, "Consumer.NotifyLight", -1, NotifyLightBean.class, callback);
    }

    public void saveNotifyLight(String devId, NotifyLightBean value, SdkCallback<Object> callback) {
        set(devId, "Consumer.NotifyLight", -1, value, callback);
    }

    /**
     * Alarm.PIR is kept per channel, so the channel given here goes to get unchanged;
     * saveAlarmInfo needs the same channel to write back the config just read.
     */
    public void fetchAlarmInfo(String devId, int channel, SdkCallback<AlarmInfoBean> callback) {
        get(devId, "Alarm.PIR", channel, AlarmInfoBean.class, callback);
    }

    public void saveAlarmInfo(String devId, int channel, AlarmInfoBean value, SdkCallback<Object> callback) {
        set(devId, "Alarm.PIR", channel, value, callback);
    }

    /**
     * Read and written as one bean at channel -1, like the other device-wide configs.
     */
    public void fetchNetWorkSetEnableVideo(String devId, SdkCallback<NetWorkSetEnableVideo> callback) {
        get(devId, "NetWork.SetEnableVideo", -1, NetWorkSetEnableVideo.class, callback);
    }

    public void saveNetWorkSetEnableVideo(String devId, NetWorkSetEnableVideo value, SdkCallback<Object> callback) {
        set(devId, "NetWork.SetEnableVideo", -1, value, callback);
    }

    /**
     * Storage.Snapshot is a list both ways, like Simplify.Encode, and saveStorageSnapshots writes
     * every entry it is given.
     */
    public void fetchStorageSnapshots(String devId, SdkCallback<List<StorageSnapshot>> callback) {
        get(devId, "Storage.Snapshot", -1, StorageSnapshot.class, callback);
    }

    public void saveStorageSnapshots(String devId, List<StorageSnapshot> value, SdkCallback<Object> callback) {
        set(devId, "Storage.Snapshot", -1, value, callback);
    }

    /**
     * ChargeNoShutdown follows the same pattern: one bean, channel -1, the same name for read and
     * write.
     */
    public void fetchChargeNoShutdown(String devId, SdkCallback<ChargeNoShutdownBean> callback) {
        get(devId, "Consumer.ChargeNoShutdown", -1, ChargeNoShutdownBean.class, callback);
    }

    public void saveChargeNoShutdown(String devId, ChargeNoShutdownBean value, SdkCallback<Object> callback) {
        set(devId, "Consumer.ChargeNoShutdown", -1, value, callback);
    }

    /** Wakes a sleeping device by asking it for its SystemInfo; success once it answers. */
    public void wakeDevice(String devId, SdkCallback<Object> callback) {
        // The answer comes to an Object callback, the same kind the saves use, so only success or
        // failure reaches the caller.
        wakeUpDevice(devId, callback);
    }
}
