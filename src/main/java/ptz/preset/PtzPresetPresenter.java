/*
 * Drives preset and tour screens for a PTZ camera. View requests become OPPTZControl commands sent
 * through ConfigManager, or calls to TourRepository, and the answers are passed back to the
 * PresetView. Command replies arrive in onConfigSuccess or onConfigFailed keyed by command id. The
 * preset being acted on is held in presetId, and in presetName for a set, between sending and the
 * reply, so overlapping preset commands share these fields. Tour replies come through inner
 * callback classes that read the presenter's view and tour fields; a queried tour is cached in
 * tour, and clearPreset reads it.
 */
package ptz.preset;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.activity2.ActivityHolder;
import app.brivezo.ConfigManager;
import contract.TourRepository;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import ptz.tourdata.TourRepositoryImpl;
import ptz.contract.PresetImageStore;
import preset.PresetListener;
import contract.PresetView;
import ptz.store.PresetImageStoreImpl;
import videoplay.VideoPlayFragment;
import config.ConfigCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PtzPresetPresenter implements PresetListener, ConfigCallback {

    public Context context;
    public PresetView view;
    public VideoPlayFragment device;
    public ConfigManager configManager;
    public PresetImageStore presetImages;
    public TourRepository tourService;
    /**
     * Set to true by loadPresets when any loaded preset has a non-empty name; nothing sets it back
     * to false, so it stays true across later reloads.
     */
    public boolean hasNamedPresets = false;
    /**
     * isReservedId compares against these four entries by index, so the array must keep at least
     * four elements.
     */
    public int[] reservedIds = {99, 128, 100, 250};
    /**
     * Identifies the device for tour calls; preset commands go through configManager, which is
     * bound to a serial at construction.
     */
    public String deviceSn;
    public int channel;

    public List<PresetBean> presets = new ArrayList<>();
    public PTZTourBean tour;
    /**
     * Id sent by the last preset command, read back when that command's reply reaches
     * handleCommandResult.
     */
    public int presetId;
    /**
     * Name given to the last setPreset call; cleared after a successful SetPreset reply.
     */
    public String presetName;

    public PtzPresetPresenter(Context context, PresetView view, VideoPlayFragment device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // The config manager and image store use the fragment's serial, while deviceSn for tours
        // comes from DataCenter's current device.
        configManager = ConfigManager.create(context, getClass().getSimpleName(), device.getDeviceSn(), this);
        presetImages = new PresetImageStoreImpl(context, device.getDeviceSn(), 0);
        tourService = new TourRepositoryImpl();
        deviceSn = DataCenter.getInstance().getCurrentDevId();
        channel = DataCenter.getInstance().getCurrentChannel();
    }

    /**
     * Uses the given serial for config, preset images and tours alike; the channel still comes
     * from DataCenter.
     */
    public PtzPresetPresenter(Context context, PresetView view, String deviceSn, VideoPlayFragment device) {
        this.context = context;
        this.view = view;
        this.device = device;
        configManager = ConfigManager.create(context, getClass().getSimpleName(), deviceSn, this);
        presetImages = new PresetImageStoreImpl(context, deviceSn, 0);
        tourService = new TourRepositoryImpl();
        this.deviceSn = deviceSn;
        channel = DataCenter.getInstance().getCurrentChannel();
    }

    @Override
    public void onConfigFailed(String id, int channel) {
        if (!view.isActive()) {
            return;
        }
        // Ids not listed here are ignored. Of the preset commands, only ClearPreset shows a wait
        // dialog, so only it hides one here; a failed list load reports null to the view.
        switch (id) {
            case "GotoPreset":
                view.onFailed(null);
                break;
            case "SetPreset":
                view.onFailed(null);
                break;
            case "ClearPreset":
                view.hideWaitDialog();
                view.onFailed(null);
                break;
            case "Uart.PTZPreset":
                view.onPresetsLoaded(null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        configManager.release(getClass().getSimpleName());
    }

    @Override
    public void requestPresetList() {
        // The reply is handled by handleCommandResult under id Uart.PTZPreset with value 0.
        configManager.getConfig("Uart.PTZPreset", -1, ConfigGetPreset.class, true);
    }

    @Override
    public boolean hasNamedPresets() {
        return hasNamedPresets;
    }

    @Override
    public void selectPreset(int position) {
        view.onPresetSelected(position);
    }

    @Override
    public void updateContext(Context context) {
        configManager.updateContext(context);
    }

    @Override
    public void queryTour() {
        view.showWaitDialog(true, FunSDK.TS("Waiting2"));
        // QueryTourCallback either caches the first returned tour or clears it when it is too
        // long.
        tourService.queryTour(deviceSn, channel, new QueryTourCallback(this));
    }

    @Override
    public void addTour(int tourId, int enable, int presetPoint) {
        view.showWaitDialog(false, FunSDK.TS("Waiting2"));
        // On success AddTourCallback calls queryTour, whose callback hides the wait dialog.
        tourService.setTour(deviceSn, channel, "AddTour", tourId, enable, presetPoint, new AddTourCallback(this, tourId, presetPoint));
    }

    @Override
    public void stopTour() {
        view.showWaitDialog(true, FunSDK.TS("Waiting2"));
        tourService.controlTour(deviceSn, channel, "StopTour", 0, 0, new StopTourCallback(this));
    }

    @Override
    public void startTour(int presetId) {
        view.showWaitDialog(true, FunSDK.TS("Waiting2"));
        // 开始巡航
        tourService.controlTour(deviceSn, channel, "StartTour", 0, presetId, new StartTourCallback(this));
        // Registers TourRefreshCallback, whose success only reports onTourStopped to the view.
        tourService.setTourStopCallback(new TourRefreshCallback(this));
    }

    //删除所有巡航
    public void clearTour(int presetId) {
        view.showWaitDialog(true, FunSDK.TS("Waiting2"));
        // Called from QueryTourCallback with a tour's Id, despite the parameter name.
        tourService.controlTour(deviceSn, channel, "ClearTour", 0, presetId, new ClearTourCallback(this));
    }

    @Override
    public void deleteTour(int presetId, int tourId) {
        view.showWaitDialog(true, FunSDK.TS("Waiting2"));
        // 删除特定的巡航
        tourService.controlTour(deviceSn, channel, "DeleteTour", presetId, tourId, new DeleteTourCallback(this, presetId));
    }

    @Override
    public void savePreset(PresetBean preset) {
        // A non-null but empty name still gets the default name, because setPreset falls back when
        // StringUtils.isStringNULL holds.
        if (preset.name != null) {
            setPreset(preset.presetId, preset.name);
        } else {
            setDefaultPreset(preset.presetId);
        }
    }

    //设置预设点
    @Override
    public void setPreset(int presetId, String presetName) {
        // A successful SetPreset reply captures a snapshot from the fragment, so with a fragment
        // present the command is refused unless video is playing.
        if (device != null && !view.isPlaying()) {
            ActivityHolder.showToast(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean set = new OPPTZControlBean();
        set.Command = "SetPreset";
        set.Parameter.Channel = 0;
        // Stored so the SetPreset reply can build a PresetBean for this id.
        this.presetId = presetId;
        set.Parameter.Preset = presetId;
        if (!StringUtils.isStringNULL(presetName)) {
            this.presetName = presetName;
            set.Parameter.PresetName = presetName;
        } else {
            // presetName is left unchanged here, so the reply builds the same default, for example
            // TS("preset") + 5 for id 5, as long as no earlier name is still held.
            set.Parameter.PresetName = FunSDK.TS("preset") + presetId;
        }
        configManager.sendCommand("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl",
                "0x08", set), null, true);
    }

    @Override
    public void setDefaultPreset(int presetId) {
        if (device != null && !view.isPlaying()) {
            ActivityHolder.showToast(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean set = new OPPTZControlBean();
        set.Command = "SetPreset";
        set.Parameter.Channel = 0;
        this.presetId = presetId;
        set.Parameter.Preset = presetId;
        set.Parameter.PresetName = FunSDK.TS("preset") + presetId;
        configManager.sendCommand("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl",
                "0x08", set), null, true);
    }

    //清除预设点
    @Override
    public void clearPreset(int presetId) {
        // On failure onConfigFailed hides this dialog.
        view.showWaitDialog(true, FunSDK.TS("Waiting2"));
        OPPTZControlBean clear = new OPPTZControlBean();
        clear.Command = "ClearPreset";
        clear.Parameter.Channel = 0;
        this.presetId = presetId;
        clear.Parameter.Preset = presetId;
        configManager.sendCommand("ClearPreset", 1400, HandleConfigData.getSendData("OPPTZControl",
                "0x08", clear), null, true);
        // Also removes the preset from the cached tour: each tour point whose Id equals presetId
        // causes one deleteTour call with the tour's Id, so a preset listed twice sends two
        // deletes.
        if (tour != null) {
            for (int i = 0; i < tour.Tour.size(); i++) {
                if (presetId == tour.Tour.get(i).Id) {
                    deleteTour(presetId, tour.Id);
                }
            }
        }
    }

    @Override
    public void gotoPreset(int presetId) {
        // Same playing check as setPreset; success reports onGotoPresetResult(true), and failure
        // reports onFailed.
        if (device != null && !view.isPlaying()) {
            ActivityHolder.showToast(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean set = new OPPTZControlBean();
        set.Command = "GotoPreset";
        set.Parameter.Channel = 0;
        this.presetId = presetId;
        set.Parameter.Preset = presetId;
        configManager.sendCommand("GotoPreset", 1400, HandleConfigData.getSendData("OPPTZControl",
                "0x08", set), null, true);
    }

    @Override
    public void onConfigSuccess(String id, int channel) {
        // The channel value is passed on as ret and selects the branch in handleCommandResult.
        handleCommandResult(id, channel);
    }

    public final void handleCommandResult(String id, int ret) {
        if (!view.isActive()) {
            return;
        }
        // ret is the channel value passed in by onConfigSuccess. Value 2 answers the control
        // commands and value 0 answers the preset list query; any other value is ignored.
        switch (ret) {
            case 2:
                switch (id) {
                    // Builds the new preset from the stored id and name. The image path is saved
                    // to the store only when the view accepts the preset; otherwise the view gets
                    // onFailed.
                    case "SetPreset":
                        PresetBean preset = new PresetBean();
                        preset.presetId = this.presetId;
                        preset.name = this.presetName != null ? presetName : FunSDK.TS("preset") + this.presetId;
                        String imgPath = null;
                        if (device != null) {
                            imgPath = device.captureSnapshotMarked(MyApplication.sdkTempPath, true);
                            if (imgPath != null) {
                                preset.imgPath = imgPath;
                                // Blocks the calling thread for up to two seconds until the
                                // snapshot file exists.
                                waitForFile(new File(imgPath));
                            }
                        }
                        if (view.addPreset(preset)) {
                            if (imgPath != null) {
                                presetImages.save(this.presetId, imgPath);
                            }
                        } else {
                            view.onFailed(null);
                        }
                        // Cleared so a later SetPreset without a name falls back to the default
                        // name.
                        presetName = null;
                        break;
                    case "ClearPreset":
                        if (view.isActive()) {
                            // Uses the presetId stored by clearPreset.
                            presetImages.remove(this.presetId);
                            view.removePreset(presetId);
                        }
                        break;
                    case "GotoPreset":
                        view.onGotoPresetResult(true);
                        break;
                }
                break;
            case 0:
                switch (id) {
                    case "Uart.PTZPreset":
                        // Reads the parsed list that configManager kept under this id.
                        ArrayList<ConfigGetPreset> list = (ArrayList<ConfigGetPreset>) configManager.getData(id);
                        loadPresets(list);
                        view.onPresetsLoaded(presets);
                        break;
                }
                break;
        }
    }

    // Preset ids that are left out of the preset list
    public final boolean isReservedId(int id) {
        // For example, 100 returns true and 5 returns false.
        return id == reservedIds[0] || id == reservedIds[1] || id == reservedIds[2]
                || id == reservedIds[3];
    }

    public final void loadPresets(ArrayList<ConfigGetPreset> list) {
        // Cleared first, so a null list leaves the view with an empty list rather than the
        // previous one.
        presets.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Example: Ids 1, 99 and 3 with names "", "x" and "Gate" give presets 1 and 3.
                // Preset 1 is named TS("preset") + 1, 99 is skipped, and 3 is named Gate and sets
                // hasNamedPresets.
                if (!isReservedId(list.get(i).Id)) {
                    PresetBean temp = new PresetBean();
                    temp.presetId = list.get(i).Id;
                    temp.imgPath = presetImages.getImagePath(list.get(i).Id);
                    if (TextUtils.isEmpty(list.get(i).PresetName)) {
                        temp.name = FunSDK.TS("preset") + list.get(i).Id;
                    } else {
                        hasNamedPresets = true;
                        temp.name = list.get(i).PresetName;
                    }
                    presets.add(temp);
                }
            }
        }
    }

    // Waits up to two seconds for the snapshot file to appear
    public final void waitForFile(File file) {
        // The existence check comes before each sleep, so an existing file returns at once. A file
        // that never appears gives ten 200 ms sleeps and then the method returns without an error.
        int ms = 0;
        while (!(file.exists() || ms >= 2000)) {
            ms += 200;
            SystemClock.sleep(200);
        }
    }

    /**
     * Shared error path for every tour callback, through ResultCallback.onError.
     */
    public final void dispatchResult(Message msg, MsgContent ex, String jsonName) {
        if (view.isActive()) {
            view.hideWaitDialog();
            view.showError(msg, ex, jsonName);
        }
    }

    /**
     * Non-static so subclasses read the presenter's view and fields directly; each subclass
     * supplies onSuccess.
     */
    public abstract class ResultCallback<T> implements TourRepository.ResultCallback<T> {
        @Override
        public void onError(Message msg, MsgContent ex, String jsonName) {
            dispatchResult(msg, ex, jsonName);
        }
    }

    public class StartTourCallback extends PtzPresetPresenter.ResultCallback {
        /**
         * The presenter argument is not stored; the enclosing instance is used instead.
         */
        public StartTourCallback(PtzPresetPresenter presenter) {
        }


        @Override
        public void onSuccess(@Nullable Object data) {
            if (view.isActive()) {
                view.hideWaitDialog();
                view.onTourStarted();
            }
        }
    }

    public class StopTourCallback extends PtzPresetPresenter.ResultCallback {

        public StopTourCallback(PtzPresetPresenter presenter) {
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Checks only for null, not isActive, so a stop is reported to an inactive view too.
            if (PtzPresetPresenter.this.view != null) {
                PtzPresetPresenter.this.view.hideWaitDialog();
                PtzPresetPresenter.this.view.onTourStopped();
            }
        }
    }

    public class DeleteTourCallback extends PtzPresetPresenter.ResultCallback {
        private final int tourId;

        public DeleteTourCallback(PtzPresetPresenter presenter, int presetId) {
            // Holds the presetId passed by deleteTour, despite the field name.
            tourId = presetId;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            if (view.isActive()) {
                view.onTourDeleted(tourId);
                queryTour();
            }
        }
    }

    public class AddTourCallback extends PtzPresetPresenter.ResultCallback {

        private final int tourId;
        private final int presetPoint;

        public AddTourCallback(PtzPresetPresenter presenter, int presetId, int presetPoint) {
            // Receives addTour's tourId; presetPoint is passed through to onTourAdded unchanged.
            tourId = presetId;
            this.presetPoint = presetPoint;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            if (view.isActive()) {
                view.onTourAdded(tourId, presetPoint);
                queryTour();
            }
        }
    }

    public class ClearTourCallback extends PtzPresetPresenter.ResultCallback {

        public ClearTourCallback(PtzPresetPresenter presenter) {
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            if (view.isActive()) {
                view.hideWaitDialog();
                view.onTourCleared();
            }
        }
    }

    public class QueryTourCallback extends PtzPresetPresenter.ResultCallback<List<PTZTourBean>> {


        public QueryTourCallback(PtzPresetPresenter presenter) {
        }

        @Override
        public void onSuccess(@Nullable List<PTZTourBean> data) {
            if (view.isActive()) {
                // A tour with more than three points is cleared
                if (data != null && !data.isEmpty() && (data.get(0)).Tour.size() > 3) {
                    clearTour((data.get(0)).Id);
                } else {
                    view.hideWaitDialog();
                    // A null or empty result leaves tour null, so clearPreset then deletes no tour
                    // points.
                    tour = data == null || data.isEmpty() ? null : data.get(0);
                    view.onTourLoaded(tour);
                }
            }
        }
    }

    public class TourRefreshCallback extends PtzPresetPresenter.ResultCallback {
        public TourRefreshCallback(PtzPresetPresenter presenter) {
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Checks only for null, so the stop is reported even to an inactive view.
            if (view != null) {
                view.onTourStopped();
            }
        }
    }
}
