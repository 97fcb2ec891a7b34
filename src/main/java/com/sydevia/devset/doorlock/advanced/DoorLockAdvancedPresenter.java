/*
 * Loads a door-bell device's advanced settings through a DeviceConfigRepository, shows them on the
 * AdvancedView, and writes back only the values the user changed. fetchAll first fetches the
 * function abilities and the system info in parallel. When both succeed, loadSettings sends one
 * request per config, some only when an ability flag allows it. Each callback keeps its bean and
 * pushes one value to the view, while pendingLoads counts open requests so the last success closes
 * the dialog and sets loaded. saveSettings refuses to run before that, may wake a low-power device
 * first, and then applySettings sends one request per changed config, counted by pendingSaves.
 */
package com.sydevia.devset.doorlock.advanced;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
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
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import devconfig.AdvancedPresenterContract;
import devconfig.AdvancedView;
import devconfig.DeviceConfigRepository;

import callback.SdkCallback;

import ability.AbilityChecker;

import convert.ByteConverter;

/**
 * 门铃设置presenter
 *
 * @see devconfig.DeviceConfigRepository
 */
public class DoorLockAdvancedPresenter implements AdvancedPresenterContract {

    private Context context;
    private AdvancedView view;
    private DeviceConfigRepository repository;

    // 记录加载还是保存失败，true代表失败，false代表成功
    private boolean loadFailed = false;
    /**
     * Set by the first failed save request of a save run; later failures of the same run are then
     * not shown.
     */
    private boolean saveFailed = false;
    /**
     * True only after every load request of the current fetch has succeeded; saveSettings needs
     * this because applySettings reads the loaded beans without checking them.
     */
    private boolean loaded = false;

    /**
     * Open request counters; a callback's success decrements its counter, and the one that reaches
     * zero with no failure finishes the load or save.
     */
    private AtomicInteger pendingLoads;
    private AtomicInteger pendingSaves;

    private SystemFunctionBean functionInfo;
    private SystemInfoBean systemInfo;

    private List<SimplifyEncodeBean> encodeFormats;
    private EncodeCapabilityBean encodeCapability;

    private List<StorageInfoBean> storageInfos;
    private boolean hasStorage;
    private NetworkPmsBean networkPms;

    /**
     * These beans stay null until their request succeeds, and applySettings skips any that are
     * null.
     */
    @Nullable
    private List<RecordParamBean> recordParams;
    @Nullable
    private WifiWakeupBean wifiWakeup;
    @Nullable
    private CapturePriorityBean capturePriority;
    @Nullable
    private NetWorkPushMsg pushMsg;

    /**
     * Fetched only when the device supports PIR alarm, so applySettings checks it for null.
     */
    private AlarmInfoBean alarmInfo;
    private List<StorageSnapshot> storageSnapshots;
    private NetWorkSetEnableVideo videoEnable;

    /**
     * The presenter creates its own repository and releases it in onDestroy.
     */
    public DoorLockAdvancedPresenter(Context context, AdvancedView view) {
        this.context = context;
        this.view = view;
        this.repository = new DeviceConfigRepository();

        pendingLoads = new AtomicInteger();
        pendingSaves = new AtomicInteger();
    }

    @Override
    public void
    fetchAll(final String devId, final int channel) {
        // 加载过程中，显示loading
        view.showWaitDialog(true, null);

        // Clearing the flags starts each fetch fresh, so saving is blocked until this fetch
        // completes.
        loadFailed = false;
        loaded = false;
        pendingLoads.set(2); // always 2

        // A GuardedCallback reports only the first failure of the two fetches to the view.
        repository.getSystemFunction(devId, new GuardedCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean result) {
                // These two callbacks override onSuccess without calling super and decrement the
                // counter themselves; loadSettings runs only after both return, because it reads
                // functionInfo.
                functionInfo = result;
                if (pendingLoads.decrementAndGet() == 0 && !loadFailed) loadSettings(devId, channel);
            }
        });

        repository.getSystemInfo(devId, channel, new GuardedCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(@Nullable SystemInfoBean result) {
                systemInfo = result;
                if (pendingLoads.decrementAndGet() == 0 && !loadFailed) loadSettings(devId, channel);
            }
        });
    }

    private void loadSettings(String devId, final int channel) {
        // The counter is reset and then incremented before each request, so it equals the number
        // of callbacks that are expected to report.
        pendingLoads.set(0);
        loadFailed = false;

        pendingLoads.incrementAndGet(); // 需要加载的配置
        repository.getSimplifyEncode(devId, new EncodeFormatCallback(channel));

        pendingLoads.incrementAndGet();
        repository.getEncodeCapability(devId, new EncodeCapabilityCallback());

        pendingLoads.incrementAndGet();
        repository.getStorageInfo(devId, new StorageInfoCallback(channel, devId));

        pendingLoads.incrementAndGet();
        repository.getNetworkPms(devId, new NetworkPmsCallback());

        // Optional configs are counted only when they are requested, so an unsupported ability
        // never leaves the counter above zero.
        if (functionInfo.OtherFunction.SupportCapturePriority) {
            pendingLoads.incrementAndGet();
            repository.getCapturePriority(devId, new CapturePriorityCallback());
        }
        if (functionInfo.OtherFunction.SupportWifiSmartWakeup) {
            pendingLoads.incrementAndGet();
            repository.getWifiWakeup(devId, new WifiWakeupCallback());
        }

        if (functionInfo.OtherFunction.SupportPushLowBatteryMsg) {
            pendingLoads.incrementAndGet();
            repository.getPushMsg(devId, new PushMsgCallback());
        }

        if (functionInfo.OtherFunction.SupportPirAlarm) {
            pendingLoads.incrementAndGet();
            // Alarm info is read for channel 0, the same channel that applySettings writes back.
            repository.getAlarmInfo(devId, 0, new AlarmInfoCallback());
        }

        pendingLoads.incrementAndGet();
        repository.getEnableVideo(devId, new VideoEnableCallback());

        pendingLoads.incrementAndGet();
        repository.getStorageSnapshot(devId, new SnapshotCallback(channel));
    }

    private class PushMsgCallback extends GuardedCallback<NetWorkPushMsg> {
        @Override
        public void onSuccess(@Nullable NetWorkPushMsg result) {
            // Calling super first counts this response before the view is updated.
            super.onSuccess(result);

            pushMsg = result;
            view.updateLowBatteryPush(pushMsg.BatteryLow.Enable);
        }
    }

    private class VideoEnableCallback extends GuardedCallback<NetWorkSetEnableVideo> {
        @Override
        public void onSuccess(@Nullable NetWorkSetEnableVideo result) {
            super.onSuccess(result);

            videoEnable = result;
            view.updateVideoEnable(videoEnable.Enable);
        }
    }

    private class AlarmInfoCallback extends GuardedCallback<AlarmInfoBean> {
        @Override
        public void onSuccess(@Nullable AlarmInfoBean result) {
            super.onSuccess(result);

            alarmInfo = result;
            view.updateRecordLatch(alarmInfo.EventHandler.RecordLatch);
        }
    }

    private class WifiWakeupCallback extends GuardedCallback<WifiWakeupBean> {
        @Override
        public void onSuccess(@Nullable WifiWakeupBean result) {
            super.onSuccess(result);

            wifiWakeup = result;
            view.updateWifiWakeup(wifiWakeup.Type);
        }
    }

    private class CapturePriorityCallback extends GuardedCallback<CapturePriorityBean> {
        @Override
        public void onSuccess(@Nullable CapturePriorityBean result) {
            super.onSuccess(result);

            capturePriority = result;
            view.updateCapturePriority(capturePriority.Type);
        }
    }

    private class NetworkPmsCallback extends GuardedCallback<NetworkPmsBean> {
        @Override
        public void onSuccess(@Nullable NetworkPmsBean result) {
            super.onSuccess(result);

            networkPms = result;
            view.updatePushInterval(networkPms.PushInterval);
        }
    }

    private class SnapshotCallback extends GuardedCallback<List<StorageSnapshot>> {

        private final int channel;

        private SnapshotCallback(int channel) {
            this.channel = channel;
        }

        @Override
        public void onSuccess(@Nullable List<StorageSnapshot> result) {
            super.onSuccess(result);

            storageSnapshots = result;
            // The snapshot entry at the channel index shows manual snap as on only when its
            // SnapMode equals "ManualSnap".
            view.updateManualSnap(result.get(channel).SnapMode.equals("ManualSnap"));
        }
    }

    private class StorageInfoCallback extends GuardedCallback<List<StorageInfoBean>> {

        private final int index;
        private final String deviceId;

        private StorageInfoCallback(int index, String deviceId) {
            this.index = index;
            this.deviceId = deviceId;
        }

        @Override
        public void onSuccess(@Nullable List<StorageInfoBean> result) {
            storageInfos = result;

            int total = 0;
            // The channel passed in is used as the index into the storage list.
            StorageInfoBean currentStorage = result.get(index);
            if (currentStorage != null) { // 通道存在
                // The loop stops at the smaller of PartNumber and the list size: with PartNumber 3
                // and two partitions, only two TotalSpace values are summed.
                for (int i = 0; i < currentStorage.PartNumber && i < currentStorage.Partition.size(); i++) {
                    total += ByteConverter.toInt(currentStorage.Partition.get(i).TotalSpace);
                }
            }
            hasStorage = total > 0;
            view.updateStorageSpace(total);

            if (hasStorage) {
                // The decrement for this request is left to RecordParamCallback, so the storage
                // and record-param requests together use one counter slot.
                repository.getRecordParam(deviceId, new RecordParamCallback(this));
            } else {
                // 无存储，直接进行下一个
                super.onSuccess(result);
            }
        }
    }

    // 定时录像的回调，定时录像依赖于存储的回调
    private class RecordParamCallback extends GuardedCallback<List<RecordParamBean>> {

        private final StorageInfoCallback storageCallback;

        private RecordParamCallback(StorageInfoCallback callback) {
            storageCallback = callback;
        }

        @Override
        public void onSuccess(@Nullable List<RecordParamBean> result) {
            // The UI mode is 0 for ConfigRecord when the first mask value equals 7 and for
            // ManualRecord, and 1 for every other case.
            super.onSuccess(result);

            recordParams = result;

            // 配置录像时根据掩码判断录像模式
            if (result.get(storageCallback.index).RecordMode.equals("ConfigRecord")) {
                boolean enable = ByteConverter.toInt(result.get(storageCallback.index).Mask[0][0]) == 7;
                view.updateRecordMode(enable ? 0 : 1);
            } else if (result.get(storageCallback.index).RecordMode.equals("ManualRecord")) {
                view.updateRecordMode(0);
            } else {
                view.updateRecordMode(1);
            }
        }
    }

    private class EncodeCapabilityCallback extends GuardedCallback<EncodeCapabilityBean> {
        @Override
        public void onSuccess(@Nullable EncodeCapabilityBean result) {
            super.onSuccess(result);

            encodeCapability = result;
        }
    }

    private class EncodeFormatCallback extends GuardedCallback<List<SimplifyEncodeBean>> {

        private final int channel;

        private EncodeFormatCallback(int channel) {
            this.channel = channel;
        }

        @Override
        public void onSuccess(@Nullable List<SimplifyEncodeBean> result) {
            super.onSuccess(result);

            encodeFormats = result;

            // 设备上的画质值比界面上的大1
            int mainQuality = result.get(channel).MainFormat.Video.Quality;
            // For example, a device quality of 3 is shown as 2.
            view.updateVideoQuality(mainQuality - 1);

            // 截图分辨率
            if (functionInfo.OtherFunction.SupportSetSnapFormat) {
                int snapQuality = result.get(channel).SnapFormat.Video.Quality;
                view.updateSnapQuality(snapQuality - 1);
            }
        }
    }

    // region 结果回调

    public abstract class GuardedCallback<T> implements SdkCallback<T> {

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent content, @Nullable String error) {
            // One load run reports its failure only once, even when several requests fail.
            if (!loadFailed) { // 防止多次回调
                loadFailed = true;
                view.dismissWaitDialog();
                view.onFailed(msg, content, error);
            }
        }

        @Override
        public void onSuccess(@Nullable T result) {
            // The success that brings the counter to zero, when no load has failed, marks the load
            // complete.
            if (pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                loaded = true;
                view.dismissWaitDialog();
            }
        }
    }

    public class ResultCallback<T> implements SdkCallback<T> {
        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent content, @Nullable String error) {
            // The save-side twin of GuardedCallback: it uses saveFailed and pendingSaves and
            // leaves loaded alone.
            if (!saveFailed) {
                saveFailed = true;
                view.dismissWaitDialog();
                view.onFailed(msg, content, error);
            }
        }

        @Override
        public void onSuccess(@Nullable T result) {
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.dismissWaitDialog();
                view.onSaveSuccess();
            }
        }
    }

    // endregion

    @Override
    public void
    saveSettings(final String devId, final int channel, @NonNull final DoorLockSettings settings) {
        // Saving is refused before a complete, successful load, because the comparison needs every
        // bean that was fetched.
        if (loadFailed || !loaded) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.showWaitDialog(true, FunSDK.TS("Saving"));

        // The device type comes from DataCenter; for a low-power device the settings are applied
        // only after a successful wake-up.
        if (AbilityChecker.isLowPowerDevice(DataCenter.getInstance().getDeviceTypeOrZero(devId))) {
            // 低功耗门铃需要唤醒
            repository.wakeUpDevice(devId, new SdkCallback<Object>() {

                @Override
                public void onFailed(@Nullable Message msg, @Nullable MsgContent content, @Nullable String error) {
                    view.dismissWaitDialog();
                    view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(@Nullable Object result) {
                    applySettings(devId, channel, settings);
                }
            });
        } else {
            applySettings(devId, channel, settings);
        }
    }

    private void applySettings(final String devId, final int channel, @NonNull DoorLockSettings settings) {
        // Reset for this save run; each changed config below adds one count before its request is
        // sent.
        saveFailed = false;
        pendingSaves.set(0);

        boolean encodeChanged = false;
        // UI quality 2 becomes device quality 3, the reverse of the offset used in
        // EncodeFormatCallback.
        if (encodeFormats.get(channel).MainFormat.Video.Quality != settings.videoSettings.quality + 1) {
            encodeFormats.get(channel).MainFormat.Video.Quality = settings.videoSettings.quality + 1;
            // The extra stream gets the same quality as the main stream.
            encodeFormats.get(channel).ExtraFormat.Video.Quality = encodeFormats.get(channel).MainFormat.Video.Quality;
            encodeChanged = true;
        }
        if (functionInfo.OtherFunction.SupportSetSnapFormat
                && encodeFormats.get(channel).SnapFormat.Video.Quality != settings.snapSettings.quality + 1) {
            encodeFormats.get(channel).SnapFormat.Video.Quality = settings.snapSettings.quality + 1;
            encodeChanged = true;
        }
        if (encodeChanged) {
            pendingSaves.incrementAndGet();
            // The whole encode list is sent, holding the changed entry for this channel.
            repository.setSimplifyEncode(devId, encodeFormats, new ResultCallback<>());
        }

        // 录像时长
        if (alarmInfo != null) {
            if (alarmInfo.EventHandler.RecordLatch != settings.videoSettings.recordLatch) {
                alarmInfo.EventHandler.RecordLatch = settings.videoSettings.recordLatch;
                pendingSaves.incrementAndGet();
                repository.setAlarmInfo(devId, 0, alarmInfo, new ResultCallback<>());
            }
        }

        // 视频流开关
        if (videoEnable.Enable != settings.videoSettings.enabled) {
            videoEnable.Enable = settings.videoSettings.enabled;
            pendingSaves.incrementAndGet();
            repository.setEnableVideo(devId, videoEnable, new ResultCallback<>());
        }

        if (capturePriority != null) {
            if (capturePriority.Type != settings.snapSettings.type) {
                capturePriority.Type = settings.snapSettings.type;
                pendingSaves.incrementAndGet();
                repository.setCapturePriority(devId, capturePriority, new ResultCallback<>());
            }
        }

        // 手动抓拍
        if (!storageSnapshots.get(channel).SnapMode.equals(settings.snapSettings.manualSnap ? "ManualSnap" : "ClosedSnap")) {
            storageSnapshots.get(channel).SnapMode = settings.snapSettings.manualSnap ? "ManualSnap" : "ClosedSnap";
            pendingSaves.incrementAndGet();
            repository.setStorageSnapshot(devId, storageSnapshots, new ResultCallback<>());
        }

        if (networkPms.PushInterval != settings.pushSettings.pushInterval) {
            networkPms.PushInterval = settings.pushSettings.pushInterval;
            pendingSaves.incrementAndGet();
            repository.setNetworkPms(devId, networkPms, new ResultCallback<>());
        }

        if (wifiWakeup != null) {
            if (wifiWakeup.Type != settings.pushSettings.wifiType) {
                wifiWakeup.Type = settings.pushSettings.wifiType;
                pendingSaves.incrementAndGet();
                repository.setWifiWakeup(devId, wifiWakeup, new ResultCallback<>());
            }
        }

        if (pushMsg != null) {
            if (pushMsg.BatteryLow.Enable != settings.pushSettings.batteryEnabled) {
                pushMsg.BatteryLow.Enable = settings.pushSettings.batteryEnabled;
                // The choice is also stored on the phone through AbilityChecker before the device
                // request is sent.
                AbilityChecker.saveLowBatteryPush(context, devId, settings.pushSettings.batteryEnabled);
                pendingSaves.incrementAndGet();
                repository.setPushMsg(devId, pushMsg, new ResultCallback<>());
            }
        }

        // When nothing changed, no request was sent, so success is reported at once.
        if (pendingSaves.get() == 0) {
            view.dismissWaitDialog();
            view.onSaveSuccess();
        }
    }

    @Override
    public void onDestroy() {
        repository.release();
    }
}
