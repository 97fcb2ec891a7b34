/*
 * Loads a device's advanced settings through AdvancedRepository, shows each value on
 * IAdvancedView, and later writes back only what the user changed. loadSettings first fetches the
 * system function and system info, then fetchSettings issues one request per setting, skipping
 * those whose Support flag in systemFunction is off. Each request is paired with a callback that
 * counts down pendingLoads or pendingSaves; reaching zero with no failure ends the loading state,
 * and the first failure reports one error. The loaded beans are kept in fields and edited in place
 * by saveChanges, so a save depends on a finished load, which saveSettings checks through the
 * ready flag.
 */
package com.sydevia.devset.idr.advanced;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.EventHandler;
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
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import callback.SdkCallback;

import advanced.AdvancedRepository;
import advanced.IAdvancedPresenter;
import advanced.IAdvancedView;

import ability.AbilityChecker;

import convert.ByteConverter;

/**
 * One instance serves one settings screen: the beans stored by the loaders below are the same
 * objects saveChanges edits and sends back.
 */
public class AdvancedPresenter implements IAdvancedPresenter {
    public Context context;
    public IAdvancedView view;
    public AdvancedRepository repository;

    /**
     * Capability flags; fetchSettings and saveChanges read OtherFunction from it, so it must be
     * loaded before either runs.
     */
    public SystemFunctionBean systemFunction;
    public SystemInfoBean systemInfo;
    public List<SimplifyEncodeBean> encodeList;
    public EncodeCapabilityBean encodeCapability;
    public List<StorageInfoBean> storageInfos;
    public NetworkPmsBean networkPms;
    /**
     * These stay null when their request is not made, and saveChanges then leaves that setting
     * alone.
     */
    @Nullable
    public List<RecordParamBean> recordParams;
    @Nullable
    public WifiWakeupBean wifiWakeup;
    @Nullable
    public CapturePriorityBean capturePriority;
    @Nullable
    public NetWorkPushMsg netWorkPushMsg;
    /**
     * Only fetched when SupportPirAlarm is set; while null, saveChanges skips the record latch.
     */
    public AlarmInfoBean alarmInfo;
    public List<StorageSnapshot> storageSnapshots;
    public NetWorkSetEnableVideo netWorkSetEnableVideo;
    public ForceShutDownModeBean forceShutDownMode;
    public NotifyLightBean notifyLight;
    public ChargeNoShutdownBean chargeNoShutdown;

    /**
     * Outstanding load requests; reaching zero while loadFailed is still false marks the screen
     * ready.
     */
    public AtomicInteger pendingLoads;
    /**
     * Outstanding save requests; the save finishes when this returns to zero with saveFailed
     * false.
     */
    public AtomicInteger pendingSaves;
    /**
     * Set by the first failed load, so later failures do not report again and the countdown cannot
     * mark the screen ready.
     */
    public boolean loadFailed = false;
    public boolean saveFailed = false;
    /**
     * True only after every load has been counted down; saveSettings refuses to save until then.
     */
    public boolean ready = false;
    /**
     * True when the storage entry at index reports more than zero total space; decides whether
     * record parameters are fetched.
     */
    public boolean hasStorage;

    public AdvancedPresenter(Context context, IAdvancedView view) {
        this.context = context;
        this.view = view;
        repository = new AdvancedRepository();
        pendingLoads = new AtomicInteger();
        pendingSaves = new AtomicInteger();
    }

    @Override
    public void loadSettings(String deviceId, int index) {
        view.showLoading(true, null);
        loadFailed = false;
        ready = false;
        // Two preliminary requests; whichever succeeds last starts fetchSettings, as long as
        // neither has failed.
        pendingLoads.set(2);

        repository.fetchSystemFunction(deviceId, new SdkCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean data) {
                systemFunction = data;
                if (pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                    fetchSettings(deviceId, index);
                }
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMsg) {
                // Only the first failure is reported; a later success does not start fetchSettings
                // because loadFailed stays set.
                if (!loadFailed) {
                    loadFailed = true;
                    view.hideLoading();
                    view.onError(msg, ex, errMsg);
                }
            }
        });

        repository.fetchSystemInfo(deviceId, index, new SdkCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(@Nullable SystemInfoBean data) {
                systemInfo = data;
                if (pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                    fetchSettings(deviceId, index);
                }
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMsg) {
                if (!loadFailed) {
                    loadFailed = true;
                    view.hideLoading();
                    view.onError(msg, ex, errMsg);
                }
            }
        });
    }

    /**
     * Requests every setting for channel index, raising pendingLoads just before issuing each
     * request so the count already includes it when its callback runs. With every optional flag
     * off, six requests are counted; each of the seven flags checked below adds one, for at most
     * thirteen.
     */
    public final void fetchSettings(String deviceId, int index) {
        // Clears the counter left at zero by the preliminary requests and any failure flag before
        // the new batch.
        pendingLoads.set(0);
        loadFailed = false;
        pendingLoads.incrementAndGet();
        repository.fetchEncodeList(deviceId, new SimplifyEncodeLoader(index));

        pendingLoads.incrementAndGet();
        repository.fetchEncodeCapability(deviceId, new EncodeCapabilityLoader());

        pendingLoads.incrementAndGet();
        // The storage loader holds its single count open while it chains a record-parameter
        // request, so that request gets no increment of its own.
        repository.fetchStorageInfos(deviceId, new StorageInfoLoader(index, deviceId));

        pendingLoads.incrementAndGet();
        repository.fetchNetworkPms(deviceId, new NetworkPmsLoader());

        if (systemFunction.OtherFunction.SupportCapturePriority) {
            pendingLoads.incrementAndGet();
            repository.fetchCapturePriority(deviceId, new CapturePriorityLoader());
        }

        if (systemFunction.OtherFunction.SupportWifiSmartWakeup) {
            pendingLoads.incrementAndGet();
            repository.fetchWifiWakeup(deviceId, new WifiWakeupLoader());
        }

        if (systemFunction.OtherFunction.SupportPushLowBatteryMsg) {
            pendingLoads.incrementAndGet();
            repository.fetchNetWorkPushMsg(deviceId, new NetWorkPushMsgLoader());
        }

        if (systemFunction.OtherFunction.SupportForceShutDownControl) {
            pendingLoads.incrementAndGet();
            repository.fetchForceShutDownMode(deviceId, new ForceShutDownModeLoader());
        }

        if (systemFunction.OtherFunction.SupportNotifyLight) {
            pendingLoads.incrementAndGet();
            repository.fetchNotifyLight(deviceId, new NotifyLightLoader());
        }

        if (systemFunction.OtherFunction.SupportPirAlarm) {
            pendingLoads.incrementAndGet();
            // Alarm settings are read for channel 0 here and written back to channel 0 in
            // saveChanges, whatever index is.
            repository.fetchAlarmInfo(deviceId, 0, new AlarmInfoLoader());
        }

        pendingLoads.incrementAndGet();
        repository.fetchNetWorkSetEnableVideo(deviceId, new NetWorkSetEnableVideoLoader());

        pendingLoads.incrementAndGet();
        repository.fetchStorageSnapshots(deviceId, new StorageSnapshotLoader(index));

        if (systemFunction.OtherFunction.SupportChargeNoShutdown)
        {
            pendingLoads.incrementAndGet();
            repository.fetchChargeNoShutdown(deviceId, new ChargeNoShutdownLoader());
        }
    }

    @Override
    public void saveSettings(final String deviceId, final int index, @NonNull final AdvancedSettings settings) {
        if (loadFailed || !ready) {
            view.onError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.showLoading(true, FunSDK.TS("Saving"));
        if (AbilityChecker.isDoorBell(DataCenter.getInstance().getDeviceTypeOrZero(deviceId))) {
            repository.wakeDevice(deviceId, new SdkCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object data) {
                    saveChanges(deviceId, index, settings);
                }

                @Override
                public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMsg) {
                    view.hideLoading();
                    view.onError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            saveChanges(deviceId, index, settings);
        }
    }

    /**
     * Compares each loaded bean with settings, updates the bean in place where they differ, and
     * sends one save per changed bean, counting each in pendingSaves. Force shutdown, notify light
     * and charge settings are sent whenever they were loaded, changed or not.
     */
    public final void saveChanges(String deviceId, int index, AdvancedSettings settings) {
        this.saveFailed = false;
        pendingSaves.set(0);
        boolean encodeListChanged = false;

        // 修改码流
        if (encodeList != null && encodeList.get(index).MainFormat.Video.Quality != settings.mainSettings.quality + 1) {
            // The view uses a zero-based quality one below the device value, so a UI quality of 2
            // is written as 3; the extra stream is then set to match the main stream.
            encodeList.get(index).MainFormat.Video.Quality = (settings.mainSettings.quality + 1);
            encodeList.get(index).ExtraFormat.Video.Quality = encodeList.get(index).MainFormat.Video.Quality;
            encodeListChanged = true;
        }

        // 修改抓图质量
        if (systemFunction != null && systemFunction.OtherFunction.SupportSetSnapFormat) {
            // Snap quality uses the same one-higher mapping and shares the encode list save, so
            // the list is sent once even when both qualities change.
            if (encodeList.get(index).SnapFormat.Video.Quality != settings.snapSettings.quality + 1) {
                encodeList.get(index).SnapFormat.Video.Quality = (settings.snapSettings.quality + 1);
                encodeListChanged = true;
            }
        }

        if (encodeListChanged) {
            pendingSaves.incrementAndGet();
            repository.saveEncodeList(deviceId, encodeList, new SaveCallback<>());
        }

        if (alarmInfo != null) {
            EventHandler eventHandler = alarmInfo.EventHandler;
            // The record latch lives inside the alarm event handler, so the whole alarm bean is
            // saved for channel 0.
            if (eventHandler.RecordLatch != settings.mainSettings.recordLatch) {
                eventHandler.RecordLatch = settings.mainSettings.recordLatch;
                pendingSaves.incrementAndGet();
                repository.saveAlarmInfo(deviceId, 0, alarmInfo, new SaveCallback<>());
            }
        }

        if (netWorkSetEnableVideo != null) {
            if (netWorkSetEnableVideo.Enable != settings.mainSettings.recordEnabled) {
                netWorkSetEnableVideo.Enable = settings.mainSettings.recordEnabled;
                pendingSaves.incrementAndGet();
                repository.saveNetWorkSetEnableVideo(deviceId, netWorkSetEnableVideo, new SaveCallback<>());
            }
        }

        if (capturePriority != null) {
            if (capturePriority.Type != settings.snapSettings.captureType) {
                capturePriority.Type = settings.snapSettings.captureType;
                pendingSaves.incrementAndGet();
                repository.saveCapturePriority(deviceId, capturePriority, new SaveCallback<>());
            }
        }

        if (storageSnapshots != null) {
            // The checkbox maps to a snap mode string, ManualSnap when checked and ClosedSnap when
            // not; only the entry at index is edited, but the whole list is saved.
            if (!storageSnapshots.get(index).SnapMode.equals(settings.snapSettings.manualSnap ? "ManualSnap" : "ClosedSnap")) {
                storageSnapshots.get(index).SnapMode = settings.snapSettings.manualSnap ? "ManualSnap" : "ClosedSnap";
                pendingSaves.incrementAndGet();
                repository.saveStorageSnapshots(deviceId, storageSnapshots, new SaveCallback<>());
            }
        }

        if (networkPms != null) {
            if (networkPms.PushInterval != settings.otherSettings.pushInterval) {
                networkPms.PushInterval = settings.otherSettings.pushInterval;
                pendingSaves.incrementAndGet();
                repository.saveNetworkPms(deviceId, networkPms, new SaveCallback<>());
            }
        }

        // 修改WiFi唤醒模式
        if (wifiWakeup != null) {
            if (wifiWakeup.Type != settings.otherSettings.wifiType) {
                wifiWakeup.Type = settings.otherSettings.wifiType;
                pendingSaves.incrementAndGet();
                repository.saveWifiWakeup(deviceId, wifiWakeup, new SaveCallback<>());
            }
        }

        if (netWorkPushMsg != null) {
            NetWorkPushMsg.BatteryLow batteryLow = netWorkPushMsg.BatteryLow;
            if (batteryLow.Enable != settings.otherSettings.batteryLowEnabled) {
                batteryLow.Enable = settings.otherSettings.batteryLowEnabled;
                // The low battery push state is stored locally through AbilityChecker before the
                // device save is sent, so the local value changes even if that save later fails.
                AbilityChecker.setBatteryLowPush(context, deviceId, batteryLow.Enable);
                pendingSaves.incrementAndGet();
                repository.saveNetWorkPushMsg(deviceId, netWorkPushMsg, new SaveCallback<>());
            }
        }

        if (forceShutDownMode != null) {
            // Sent on every save once the bean is loaded, with no check against its current value.
            forceShutDownMode.setShutDownMode(settings.otherSettings.shutDownMode);
            pendingSaves.incrementAndGet();
            repository.saveForceShutDownMode(deviceId, forceShutDownMode, new SaveCallback<>());
        }

        if (notifyLight != null) {
            notifyLight.setEnable(settings.otherSettings.notifyEnabled);
            pendingSaves.incrementAndGet();
            repository.saveNotifyLight(deviceId, notifyLight, new SaveCallback<>());
        }

        // 修改充电不休眠
        if (chargeNoShutdown != null) {
            chargeNoShutdown.setEnable(settings.otherSettings.chargeEnabled);
            pendingSaves.incrementAndGet();
            repository.saveChargeNoShutdown(deviceId, chargeNoShutdown, new SaveCallback<>());
        }

        // No request was issued, so no SaveCallback will run; the save is completed here instead.
        if (pendingSaves.get() == 0) {
            view.hideLoading();
            view.onSaveFinished();
        }
    }

    @Override
    public void onDestroy() {
        repository.release();
    }

    /**
     * Base callback for every load request: a success counts pendingLoads down, and the last
     * countdown with no failure marks the screen ready and hides loading. Subclasses call
     * super.onSuccess before storing their data, so loading can end just before the final loader
     * fills its field and updates the view.
     */
    public class LoadCallback<T> implements SdkCallback<T> {
        @Override
        public void onSuccess(@Nullable T data) {
            if (pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                ready = true;
                view.hideLoading();
            }
        }

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMsg) {
            // -400009 和 -11406 不视为加载失败
            if (!loadFailed) {
                // Any other code sets loadFailed and does not count down, so ready stays false and
                // saves are refused until the next load.
                int errorCode = msg.arg1;
                if (errorCode != -400009 && errorCode != -11406) {
                    loadFailed = true;
                    view.hideLoading();
                    view.onError(msg, ex, errMsg);
                }
            }
            // Both tolerated codes count the request down, so either can still complete the
            // load.
            if ((msg.arg1 == -400009 || msg.arg1 == -11406) && pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                ready = true;
                view.hideLoading();
            }
        }
    }

    /**
     * Same countdown for saves: the last success with no failure closes loading and tells the view
     * the save finished. A failure reports once and leaves the counter above zero, so
     * onSaveFinished is not called for that save.
     */
    public class SaveCallback<T> implements SdkCallback<T> {
        @Override
        public void onSuccess(@Nullable T data) {
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.hideLoading();
                view.onSaveFinished();
            }
        }

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMsg) {
            if (!saveFailed) {
                saveFailed = true;
                view.hideLoading();
                view.onError(msg, ex, errMsg);
            }
        }
    }

    /**
     * Shows the main quality and, when supported, the snap quality of the channel at index on the
     * view's zero-based scale; a device quality of 4 shows as 3.
     */
    public class SimplifyEncodeLoader extends LoadCallback<List<SimplifyEncodeBean>> {
        private final int index;

        public SimplifyEncodeLoader(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(@Nullable List<SimplifyEncodeBean> data) {
            super.onSuccess(data);
            encodeList = data;
            view.setMainQuality(data.get(index).MainFormat.Video.Quality - 1);

            if (systemFunction.OtherFunction.SupportSetSnapFormat) {
                view.setSnapQuality(data.get(index).SnapFormat.Video.Quality - 1);
            }
        }
    }

    public class EncodeCapabilityLoader extends LoadCallback<EncodeCapabilityBean> {
        @Override
        public void onSuccess(@Nullable EncodeCapabilityBean data) {
            super.onSuccess(data);
            encodeCapability = data;
        }
    }

    /**
     * When storage exists this loader does not count itself down; it passes itself to
     * RecordParamLoader, whose success makes the one countdown for both requests.
     */
    public class StorageInfoLoader extends LoadCallback<List<StorageInfoBean>> {
        private final int index;
        private final String deviceId;

        public StorageInfoLoader(int index, String deviceId) {
            this.index = index;
            this.deviceId = deviceId;
        }

        @Override
        public void onSuccess(@Nullable List<StorageInfoBean> data) {
            storageInfos = data;
            StorageInfoBean storageInfoBean = data.get(index);
            int totalSpace = 0;
            if (storageInfoBean != null) {
                // Sums partitions up to PartNumber but stops at the end of the list: PartNumber 3
                // with two partitions adds only two sizes. Each size is read as unsigned through
                // ByteConverter.
                for (int i = 0; i < storageInfoBean.PartNumber; i++) {
                    if (i >= storageInfoBean.Partition.size()) {
                        break;
                    }
                    totalSpace += ByteConverter.toUnsignedInt(storageInfoBean.Partition.get(i).TotalSpace);
                }
            }
            hasStorage = totalSpace > 0;
            view.setStorageTotal(totalSpace);

            // Without storage no record parameters are needed, so this loader counts itself down
            // directly.
            if (hasStorage) {
                repository.fetchRecordParams(deviceId, new RecordParamLoader(this));
            } else {
                super.onSuccess(data);
            }
        }
    }

    /**
     * Maps the record mode of the channel at index to the view's two-value mode: ConfigRecord
     * gives 0 only when the first mask value reads 7 as unsigned, ManualRecord gives 0, and any
     * other mode gives 1.
     */
    public class RecordParamLoader extends LoadCallback<List<RecordParamBean>> {
        /**
         * Supplies the channel index; the count this loader's super.onSuccess consumes is the one
         * raised for the storage request.
         */
        private StorageInfoLoader storageInfoLoader;

        public RecordParamLoader(StorageInfoLoader storageInfoLoader) {
            this.storageInfoLoader = storageInfoLoader;
        }

        @Override
        public void onSuccess(@Nullable List<RecordParamBean> data) {
            super.onSuccess(data);
            recordParams = data;
            if (recordParams.get(storageInfoLoader.index).RecordMode.equals("ConfigRecord")) {
                int mode = ByteConverter.toUnsignedInt(recordParams.get(storageInfoLoader.index).Mask[0][0]);
                view.setRecordMode(mode == 7 ? 0 : 1);
            } else {
                if (recordParams.get(storageInfoLoader.index).RecordMode.equals("ManualRecord")) {
                    view.setRecordMode(0);
                } else {
                    view.setRecordMode(1);
                }
            }
        }
    }

    /**
     * The push interval is shown exactly as the device reports it; saveChanges compares it with
     * otherSettings.pushInterval.
     */
    public class NetworkPmsLoader extends LoadCallback<NetworkPmsBean> {
        @Override
        public void onSuccess(@Nullable NetworkPmsBean data) {
            super.onSuccess(data);
            networkPms = data;
            view.setPushInterval(data.PushInterval);
        }
    }

    public class CapturePriorityLoader extends LoadCallback<CapturePriorityBean> {
        @Override
        public void onSuccess(@Nullable CapturePriorityBean data) {
            super.onSuccess(data);
            capturePriority = data;
            view.setCaptureType(data.Type);
        }
    }

    /**
     * Only requested when SupportWifiSmartWakeup is set, so wifiWakeup stays null on devices
     * without it.
     */
    public class WifiWakeupLoader extends LoadCallback<WifiWakeupBean> {
        @Override
        public void onSuccess(@Nullable WifiWakeupBean data) {
            super.onSuccess(data);
            wifiWakeup = data;
            view.setWifiWakeupType(data.Type);
        }
    }

    public class NetWorkPushMsgLoader extends LoadCallback<NetWorkPushMsg> {
        @Override
        public void onSuccess(@Nullable NetWorkPushMsg data) {
            super.onSuccess(data);
            netWorkPushMsg = data;
            view.setBatteryLowPush(data.BatteryLow.Enable);
        }
    }

    /**
     * A null result still counts down but leaves forceShutDownMode null, so saveChanges will not
     * send it.
     */
    public class ForceShutDownModeLoader extends LoadCallback<ForceShutDownModeBean> {
        @Override
        public void onSuccess(@Nullable ForceShutDownModeBean data) {
            super.onSuccess(data);
            if (data != null) {
                forceShutDownMode = data;
                view.setForceShutDownMode(data.getShutDownMode());
            }
        }
    }

    public class NotifyLightLoader extends LoadCallback<NotifyLightBean> {
        @Override
        public void onSuccess(@Nullable NotifyLightBean data) {
            super.onSuccess(data);
            if (data != null) {
                notifyLight = data;
                view.setNotifyLightEnabled(data.isEnable());
            }
        }
    }

    /**
     * The record latch comes from the channel 0 alarm event handler requested in fetchSettings.
     */
    public class AlarmInfoLoader extends LoadCallback<AlarmInfoBean> {
        @Override
        public void onSuccess(@Nullable AlarmInfoBean data) {
            super.onSuccess(data);
            alarmInfo = data;
            view.setRecordLatch(data.EventHandler.RecordLatch);
        }
    }

    /**
     * Always requested; saveChanges compares its Enable flag with mainSettings.recordEnabled.
     */
    public class NetWorkSetEnableVideoLoader extends LoadCallback<NetWorkSetEnableVideo> {
        @Override
        public void onSuccess(@Nullable NetWorkSetEnableVideo data) {
            super.onSuccess(data);
            netWorkSetEnableVideo = data;
            view.setVideoEnabled(data.Enable);
        }
    }

    /**
     * Only the entry at index is shown: the box is checked when its mode is exactly ManualSnap, so
     * any other mode, ClosedSnap included, shows unchecked.
     */
    public class StorageSnapshotLoader extends LoadCallback<List<StorageSnapshot>> {
        private final int index;

        public StorageSnapshotLoader(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(@Nullable List<StorageSnapshot> data) {
            super.onSuccess(data);
            storageSnapshots = data;
            view.setSnapManual(data.get(index).SnapMode.equals("ManualSnap"));
        }
    }

    /**
     * Same null handling as the other optional loaders: a null bean is counted down but neither
     * stored nor shown.
     */
    public class ChargeNoShutdownLoader extends LoadCallback<ChargeNoShutdownBean> {
        @Override
        public void onSuccess(@Nullable ChargeNoShutdownBean data) {
            super.onSuccess(data);
            if (data != null) {
                chargeNoShutdown = data;
                view.setChargeNoShutdownEnabled(data.isEnable());
            }
        }
    }
}
