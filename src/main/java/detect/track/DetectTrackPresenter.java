/*
 * A presenter that reads and writes a device channel's detect-track settings and its first PTZ
 * tour, and reports results to a TrackView. It registers with a ConfigManager under its class
 * name, and that manager calls back into onConfigSuccess, onConfigResult and onConfigFailed.
 * Multi-channel devices use the "bypass@" config name with the current channel; single-channel
 * devices use the plain name with -1. The setters only change a bean loaded by
 * requestDetectTrackConfig, so that request must succeed before they do anything. prepare queries
 * tours and may chain into clearTour, and release unregisters from the manager and releases the
 * repository.
 */
package detect.track;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import contract.DetectTrackContract;
import contract.TrackView;
import contract.TourRepository;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.brivezo.ConfigManager;

import devicecontrol.AbilityManager;

import ptz.tourdata.TourRepositoryImpl;

import java.util.List;

import listener.LifecycleListener;

public class DetectTrackPresenter implements DetectTrackContract, LifecycleListener {

    public TourRepository tourRepository;
    public Context context;
    public TrackView trackView;
    public DetectTrackBean detectTrack;
    public ConfigManager deviceManager;
    /**
     * Stays 0 until setDevice assigns it.
     */
    public int channel;
    public String devId;
    /**
     * Set only in the constructor, from the device's channel count; setDevice does not recompute
     * it.
     */
    public boolean multiChannel;
    /**
     * Null until setAbilityManager is called; isSupportDetectTrack takes a different path while it
     * is null.
     */
    public AbilityManager abilityChecker;

    public TourState tourState = TourState.IDLE;

    public DetectTrackPresenter(Context context, TrackView trackView, String devId) {
        this.context = context;
        this.trackView = trackView;
        this.devId = devId;
        this.tourRepository = new TourRepositoryImpl();
        this.deviceManager = ConfigManager.getInstance(context, getClass().getName(), devId, this);
        // If the device is not found, multiChannel stays false and the single-channel config name
        // is used.
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            if (device.getChnCount() > 1) {
                this.multiChannel = true;
            }
        }
    }

    @Override
    public void requestTrackAbility() {
        // The result is cached by the manager and read later by needHumanDetection.
        deviceManager.getConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, true, false);
    }

    @Override
    public void onConfigResult(Message msg, MsgContent msgContent) {
        // Only failures are handled here: a negative arg1 for a detect-track or SetPreset result
        // hides the wait dialog and shows the error. Non-negative results are left alone.
        if (null == msg || null == msgContent) {
            return;
        }

        if (!StringUtils.contrast(msgContent.str, "Detect.DetectTrack") && !StringUtils.contrast(msgContent.str, "bypass@Detect.DetectTrack") && !StringUtils.contrast(msgContent.str, "SetPreset")) {
            return;
        }

        if (msg.arg1 < 0) {
            if (trackView.isActive()) {
                trackView.hideWaitDialog();
                trackView.showError(msg, msgContent, "");
            }
        }

    }

    /**
     * Returns true when the Ids never decrease. An empty or one-item list is ordered, and equal
     * neighbours pass: Ids 1,3,3,5 give true, while 2,1 stops at index 1 with false.
     */
    public final boolean isTourOrdered(List<TourBean> tourBeans) {

        boolean order = true;

        int last = 0;
        for (int i = 0; i < tourBeans.size(); i++) {
            if (i == 0) {
                last = tourBeans.get(0).Id;
            } else {
                if (last > tourBeans.get(i).Id) {
                    order = false;
                    break;
                } else {
                    last = tourBeans.get(i).Id;
                }
            }
        }
        return order;
    }

    @Override
    public void onConfigSuccess(String keyConfig, int type) {
        // With type 0 and either detect-track name, the bean is taken from the manager's cache.
        // With type 2 and "SetPreset", a watch-point success is reported.
        if (type == 0) {
            if (StringUtils.contrast("Detect.DetectTrack", keyConfig) || StringUtils.contrast("bypass@Detect.DetectTrack", keyConfig)) {
                Object cached = deviceManager.getCachedConfig(keyConfig);
                // If the cache holds null or another type, nothing is stored and the view is not
                // told.
                if (cached instanceof DetectTrackBean) {
                    DetectTrackBean detectTrack = (DetectTrackBean) cached;
                    this.detectTrack = detectTrack;
                    if (trackView.isActive()) {
                        trackView.onDetectTrackResult(detectTrack);
                    }
                }

            }
        } else if (type == 2) {
            if (StringUtils.contrast(keyConfig, "SetPreset")) {
                if (trackView.isActive()) {
                    trackView.onWatchPointResult(true);
                }

            }
        }

    }

    @Override
    public void setDetectTrackEnable(int i) {
        // Does nothing before a bean has loaded. The bean is changed in place, and setConfig gets
        // only the name and channel, not the bean. This bean is the object taken from the
        // manager's cache in onConfigSuccess.
        if (null != detectTrack) {
            detectTrack.setEnable(i);
            if (multiChannel) {
                deviceManager.setConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                deviceManager.setConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void setSensitivity(int i) {
        // Same pattern as setDetectTrackEnable: change the cached bean, then save under the name
        // that matches multiChannel.
        if (null != detectTrack) {
            detectTrack.setSensitivity(i);
            if (multiChannel) {
                deviceManager.setConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                deviceManager.setConfig("Detect.DetectTrack", -1, true);
            }
        }
    }


    @Override
    public void setReturnTime(int second) {
        // Same pattern as the other two setters, and likewise a no-op until the config has loaded.
        if (null != detectTrack) {
            detectTrack.setReturnTime(second);
            if (multiChannel) {
                deviceManager.setConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                deviceManager.setConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        if (null != deviceManager) {
            // Uses the same class-name key that was passed to getInstance, so this presenter's
            // registration is the one removed.
            deviceManager.unregister(getClass().getName());
        }
        tourRepository.release();

    }

    @Override
    public void setDevice(String id, int chan) {

        // An empty id keeps the current devId, but the channel is always replaced.
        if (!StringUtils.isStringNULL(id)) {
            this.devId = id;
        }
        this.channel = chan;
        // The manager is fetched again for devId, which keeps its old value when id is empty.
        this.deviceManager = ConfigManager.getInstance(context, getClass().getName(), devId, this);
    }

    @Override
    public void requestDetectTrackConfig() {
        // Uses the same name and channel choice as the setters, so fetch and save target the same
        // config.
        if (multiChannel) {
            deviceManager.getConfig("bypass@Detect.DetectTrack", channel, DetectTrackBean.class, true, false);
        } else {
            deviceManager.getConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true, false);
        }
    }

    @Override
    public void setWatchPoint() {
        // 调用预置点设置接口
        OPPTZControlBean opptzControlBean = new OPPTZControlBean();
        // The key "SetPreset" given to sendCommand is the name that onConfigSuccess (type 2) and
        // onConfigResult match for this command's success and failure.
        opptzControlBean.Command = "SetPreset";
        opptzControlBean.Parameter.Channel = channel;
        opptzControlBean.Parameter.Preset = 100;
        // The preset name is the translated "preset" text with 100 appended.
        opptzControlBean.Parameter.PresetName = FunSDK.TS("preset") + 100;
        deviceManager.sendCommand("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", opptzControlBean), null, true);
    }

    @Override
    public void prepare() {
        // The dialog stays open until PtzTourListCallback hides it, or until it chains into
        // clearTour.
        trackView.showWaitDialog(true, FunSDK.TS("request_data"));
        tourRepository.queryTour(devId, channel, new PtzTourListCallback());
    }

    public void clearTour(int tourId) {

        trackView.showWaitDialog(true, FunSDK.TS("Waiting2"));

        // Success arrives in TourClearCallback, and errors go through handleTourResult.
        tourRepository.controlTour(devId, channel, "ClearTour", 0, tourId, new TourClearCallback());
    }

    /**
     * Both tour callbacks fail through here. If the view is inactive, nothing is hidden or shown.
     */
    public final void handleTourResult(Message message, MsgContent ex, String devMac) {
        if (trackView.isActive()) {
            trackView.hideWaitDialog();
            trackView.showError(message, ex, devMac);
        }
    }


    @Override
    public boolean needHumanDetection() {
        // Returns false if the human-detection config is not cached yet, if it holds another type
        // (the cast failure is caught), or if it is disabled. It relies on requestTrackAbility
        // having finished.
        boolean enable = false;
        try {
            HumanDetectionBean humanDetectionBean = (HumanDetectionBean) deviceManager.getCachedConfig("Detect.HumanDetection");
            if (humanDetectionBean != null) {
                enable = humanDetectionBean.isEnable();
            }
        } catch (Exception e) {
        }

        return enable;
    }

    @Override
    public boolean isSupportDetectTrack() {

        // With an ability manager, both abilities and modify permission are required. Without one,
        // only the two FunSDK ability values must be above 0, and permission is not checked.
        if (abilityChecker != null) {
            boolean support_set_detect_track_watchpoint = abilityChecker.isSupport(devId, channel, "OtherFunction/SupportSetDetectTrackWatchPoint");
            boolean support_detect_track = abilityChecker.isSupport(devId, channel, "OtherFunction/SupportDetectTrack");
            //有修改的权限,并且该设备支持该能力
            return DataCenter.getInstance().hasModifyConfigPermission(devId) && support_detect_track && support_set_detect_track_watchpoint;
        }

        boolean support_set_detect_track_watchpoint = FunSDK.GetDevAbility(devId, "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
        boolean support_detect_track = FunSDK.GetDevAbility(devId, "OtherFunction/SupportDetectTrack") > 0;
        return support_detect_track && support_set_detect_track_watchpoint;
    }


    @Override
    public void setAbilityManager(AbilityManager abilityManager) {
        abilityChecker = abilityManager;
    }

    @Override
    public void onConfigFailed(String jsonName, int seq) {
        Log.d("wanglihua", "onFailed: 111");
    }

    /**
     * Gives every tour callback the same error path, through handleTourResult.
     */
    public abstract class BaseTourCallback<T> implements TourRepository.ResultCallback<T> {

        @Override
        public void onError(Message msg, MsgContent msgContent, String extraData) {
            handleTourResult(msg, msgContent, extraData);
        }
    }

    public class PtzTourListCallback extends BaseTourCallback<List<PTZTourBean>> {

        @Override
        public void onSuccess(@Nullable List<PTZTourBean> result) {

            // Only the first tour is examined. It is cleared if it has more than 3 points (4
            // points clears it) or if its point Ids are out of order (1,3,2 clears it). Otherwise
            // the dialog closes and the first tour, or null for an empty list, goes to the view.
            // After a clear, the view gets onTourCleared instead of onTourResult.
            if (trackView.isActive()) {

                // 第一条巡航路线的巡航点超过3个或未按顺序排列时，先清除该巡航路线
                if (result != null && !result.isEmpty() && result.get(0).Tour.size() > 3) {
                    clearTour(result.get(0).Id);
                } else if (result != null && !result.isEmpty() && !isTourOrdered(result.get(0).Tour)) {
                    clearTour(result.get(0).Id);
                } else {
                    trackView.hideWaitDialog();
                    trackView.onTourResult(result == null || result.isEmpty() ? null : result.get(0));
                }

            }
        }
    }

    /**
     * Declared with a raw type, so onSuccess takes Object, and the result is not used.
     */
    public class TourClearCallback extends BaseTourCallback {

        @Override
        public void onSuccess(@Nullable Object result) {

            if (trackView.isActive()) {
                trackView.hideWaitDialog();
                trackView.onTourCleared();
            }
        }
    }
}
