/*
 * Sends SetPreset and ClearPreset as OPPTZControl commands through FunSDK.DevCmdGeneral, reads the
 * SensorDevCfgList config, and loads the channel 0 tour through a TourRepositoryImpl. The
 * presenter registers itself as a FunSDK user in the constructor, so the replies to its own
 * requests come to OnFunSDKResult. There savingPreset and deletingIds pair each reply with its
 * preset, by the command name in msgContent.str and by send order. Replies that come while the
 * view is inactive still clear that pending state. onDestroy drops the view, releases the
 * repository and unregisters the SDK user id.
 */
package presetpresenter;

import android.content.Context;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import contract.TourRepository;
import convert.ByteConverter;
import presetcontract.IPresetEditPresenter;
import presetcontract.IPresetEditView;
import ptz.tourdata.TourRepositoryImpl;

/**
 * Edits the presets of a device: renames (SetPreset) and deletes (ClearPreset) them through
 * OPPTZControl, one request at a time, reads the channel's tour and the sensors a preset can be
 * linked to. Each result goes to the view while it is active.
 */
public class PresetEditPresenter implements IPresetEditPresenter, IFunSDKResult {
    public Context context;
    public IPresetEditView view;
    public String devId;
    public int userId;
    public TourRepository tourRepository;
    public PTZTourBean tour;
    /** The preset whose SetPreset is waiting for its reply. */
    public PresetBean savingPreset;
    /** The ids whose ClearPreset is waiting for its reply, in the order sent. */
    public LinkedList<Integer> deletingIds = new LinkedList<>();

    public PresetEditPresenter(Context context, IPresetEditView view, String devId) {
        this.context = context;
        this.view = view;
        this.devId = devId;
        // RegUser registers this object for SDK callbacks; the returned id goes with the sensor
        // and command requests below so that their replies reach OnFunSDKResult.
        this.userId = FunSDK.RegUser(this);
        this.tourRepository = new TourRepositoryImpl();
    }

    @Override
    public void attachView(IPresetEditView view) {
        this.view = view;
    }

    /**
     * Guards the calls into the view: false once onDestroy has set view to null, or while the view
     * reports itself inactive.
     */
    public final boolean isViewActive() {
        return view != null && view.isActive();
    }

    /** Reads the channel's tour, so deleted presets can be taken out of it. */
    public void loadData() {
        tourRepository.queryTour(devId, 0, new TourRepository.ResultCallback<List<PTZTourBean>>() {
            @Override
            public void onSuccess(@Nullable List<PTZTourBean> result) {
                // Only the first tour of the reply is kept. An empty or null list leaves tour
                // null, which skips the tour clean-up in deletePreset.
                tour = result == null || result.isEmpty() ? null : result.get(0);
                if (isViewActive()) {
                    view.onTourResult(tour);
                }
            }

            @Override
            public void onError(Message msg, MsgContent msgContent, String extraData) {
                if (isViewActive()) {
                    view.onSdkFailed(msg, msgContent, extraData);
                }
            }
        });
    }

    @Override
    public void requestSensorList() {
        // Nothing is returned here: the list reaches the view through OnFunSDKResult, matched by
        // the config name in msgContent.str.
        FunSDK.DevGetConfigByJson(userId, devId, "SensorDevCfgList", 4096, -1, 8000, 0);
    }

    @Override
    public void savePreset(PresetBean preset, boolean supportSetName) {
        OPPTZControlBean set = new OPPTZControlBean();
        set.Command = "SetPreset";
        set.Parameter.Channel = 0;
        set.Parameter.Preset = preset.presetId;
        // Example: with supportSetName false or an empty name, preset 3 gets FunSDK.TS("preset")
        // followed by 3 as its name.
        set.Parameter.PresetName = supportSetName && !StringUtils.isStringNULL(preset.name)
                ? preset.name : FunSDK.TS("preset") + preset.presetId;
        // Holds only the latest save; the next SetPreset reply takes whatever preset is stored
        // here.
        savingPreset = preset;
        sendCommand("SetPreset", set);
    }

    @Override
    public void deletePreset(int presetId) {
        OPPTZControlBean clear = new OPPTZControlBean();
        clear.Command = "ClearPreset";
        clear.Parameter.Channel = 0;
        clear.Parameter.Preset = presetId;
        // Queued before sending; deletingIds is polled in send order, one id per ClearPreset
        // reply.
        deletingIds.add(presetId);
        sendCommand("ClearPreset", clear);
        // A preset that is a point of the tour is taken out of the tour as well.
        if (tour != null && tour.Tour != null) {
            // Each point of the tour whose Id equals presetId gets its own DeleteTour request; its
            // result matters only on error.
            for (int i = 0; i < tour.Tour.size(); i++) {
                if (tour.Tour.get(i).Id == presetId) {
                    tourRepository.controlTour(devId, 0, "DeleteTour", presetId, tour.Id, new TourRepository.ResultCallback<Object>() {
                        @Override
                        public void onSuccess(@Nullable Object result) {
                        }

                        @Override
                        public void onError(Message msg, MsgContent msgContent, String extraData) {
                            if (isViewActive()) {
                                view.onSdkFailed(msg, msgContent, extraData);
                            }
                        }
                    });
                }
            }
        }
    }

    public void deletePresets(List<PresetBean> presets) {
        // Iterates over a copy of the list; each preset gets its own ClearPreset request and its
        // own entry in deletingIds.
        for (PresetBean preset : new ArrayList<>(presets)) {
            deletePreset(preset.presetId);
        }
    }

    public final void sendCommand(String command, OPPTZControlBean bean) {
        if (isViewActive()) {
            // The loading is cancelable; the matching reply in OnFunSDKResult dismisses it.
            view.showLoading(true, FunSDK.TS("Waiting2"));
        }
        // The command name is passed both as the request label, which OnFunSDKResult matches in
        // msgContent.str, and inside the OPPTZControl body.
        FunSDK.DevCmdGeneral(userId, devId, 1400, command, -1, 8000,
                HandleConfigData.getSendData("OPPTZControl", "0x08", bean).getBytes(), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // With no view to report to, a command reply still clears its pending save or polls one
        // delete id, so later replies stay paired with the right preset.
        if (!isViewActive() || msgContent == null) {
            if (msgContent != null && msg.what == 5131) {
                if ("SetPreset".equals(msgContent.str)) {
                    savingPreset = null;
                } else if ("ClearPreset".equals(msgContent.str)) {
                    deletingIds.poll();
                }
            }
            return 0;
        }
        if (msg.what == 5131) {
            if ("SetPreset".equals(msgContent.str)) {
                view.dismissLoading();
                PresetBean preset = savingPreset;
                savingPreset = null;
                if (msg.arg1 < 0) {
                    view.onSdkFailed(msg, msgContent, null);
                } else {
                    view.onPresetUpdated(preset);
                }
            } else if ("ClearPreset".equals(msgContent.str)) {
                // Takes the oldest pending id; the loading stays up until the last queued delete
                // has replied. Example: deleting presets 1 and 2 polls 1 on the first reply,
                // leaving 2, and dismisses only on the second.
                Integer presetId = deletingIds.poll();
                if (deletingIds.isEmpty()) {
                    view.dismissLoading();
                }
                // A failed delete has already had its id polled, so the view gets an error and no
                // onPresetDeleted for that id.
                if (msg.arg1 < 0) {
                    view.onSdkFailed(msg, msgContent, null);
                } else if (presetId != null) {
                    view.onPresetDeleted(presetId);
                }
            }
        } else if (msg.what == 5128 && "SensorDevCfgList".equals(msgContent.str)) {
            HandleConfigData<List<SensorDevCfgList>> data = new HandleConfigData<>();
            // A failed reply, missing data or JSON that getDataObj cannot parse all give the view
            // null rather than an error.
            if (msg.arg1 >= 0 && msgContent.pData != null
                    && data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SensorDevCfgList.class)) {
                view.onSensorListResult(data.getObj());
            } else {
                view.onSensorListResult(null);
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Nulling the view makes isViewActive false, so replies that still arrive only clear
        // pending state.
        view = null;
        tourRepository.release();
        FunSDK.UnRegUser(userId);
    }
}
