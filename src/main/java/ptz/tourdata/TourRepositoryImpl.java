/*
 * Registers its own FunSDK user and gives each request a sequence number from keep, which maps
 * that number to the caller's callback in pending. OnFunSDKResult looks the callback up by the
 * reply's seq and removes it. It then reports an error, parses the tour list from a config reply,
 * or reports success with null for a command. queryTour reads the config, while controlTour and
 * setTour share send, which builds the OPPTZControl JSON. release clears the pending callbacks and
 * unregisters, so replies after it find no callback and are dropped.
 */
package ptz.tourdata;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.TourRepository;
import convert.ByteConverter;

/**
 * A device channel's PTZ tours through the device SDK: tour commands go as OPPTZControl
 * commands, the tours are read from the channel's "Uart.PTZTour" config.
 */
public class TourRepositoryImpl implements TourRepository, IFunSDKResult {

    private static final int MSG_GET_CONFIG = 5128;
    private static final int CMD_PTZ_CONTROL = 1400;
    private static final String TOUR_CONFIG = "Uart.PTZTour";

    private final int userId;
    /**
     * Guarded by this; raw types let one map hold callbacks of any result type.
     */
    private final Map<Integer, ResultCallback> pending = new HashMap<>();
    private ResultCallback stopCallback;
    private int nextSeq = 1;

    public TourRepositoryImpl() {
        userId = FunSDK.RegUser(this);
    }

    /**
     * A null callback still uses up a number, so its request is sent but the reply is ignored.
     * Example: the first call returns 1 and leaves nextSeq at 2.
     */
    private synchronized int keep(ResultCallback callback) {
        int seq = nextSeq++;
        if (callback != null) {
            pending.put(seq, callback);
        }
        return seq;
    }

    @Override
    public <T> void queryTour(String devId, int channel, ResultCallback<T> callback) {
        FunSDK.DevGetConfigByJson(userId, devId, TOUR_CONFIG, 4096, channel, 8000, keep(callback));
    }

    @Override
    public <T> void controlTour(String devId, int channel, String command, int presetId, int tourId, ResultCallback<T> callback) {
        send(devId, channel, command, presetId, tourId, 0, callback);
    }

    @Override
    public <T> void setTour(String devId, int channel, String command, int tourId, int enable, int presetPoint, ResultCallback<T> callback) {
        // The enable value travels in the Step field and presetPoint in Preset.
        send(devId, channel, command, presetPoint, tourId, enable, callback);
    }

    private void send(String devId, int channel, String command, int preset, int tour, int enable, ResultCallback callback) {
        // JSONObject(true) keeps insertion order, so the fields go out as Channel, Preset, Tour,
        // Step.
        JSONObject parameter = new JSONObject(true);
        parameter.put("Channel", channel);
        parameter.put("Preset", preset);
        parameter.put("Tour", tour);
        parameter.put("Step", enable);
        JSONObject control = new JSONObject(true);
        control.put("Command", command);
        control.put("Parameter", parameter);
        String data = HandleConfigData.getSendData("OPPTZControl", "0x08", control);
        FunSDK.DevCmdGeneral(userId, devId, CMD_PTZ_CONTROL, "OPPTZControl", channel, 8000, data.getBytes(), -1, keep(callback));
    }

    /** Kept for when the device reports a tour stop. */
    @Override
    public <T> void setTourStopCallback(ResultCallback<T> callback) {
        stopCallback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        ResultCallback callback;
        synchronized (this) {
            // Removing the entry here means each seq is answered at most once.
            callback = pending.remove(ex.seq);
        }
        if (callback == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            // Any negative arg1 is reported as an error, whichever request it answers.
            callback.onError(msg, ex, ex.str);
        } else if (msg.what == MSG_GET_CONFIG) {
            String json = ByteConverter.bytesToString(ex.pData);
            List<PTZTourBean> tours = null;
            try {
                // The tour array sits under the Uart.PTZTour key; a parse failure is only printed,
                // and the callback then gets null as a success.
                Object doc = JSON.parseObject(json).get(TOUR_CONFIG);
                tours = JSON.parseArray(JSON.toJSONString(doc), PTZTourBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onSuccess(tours);
        } else {
            callback.onSuccess(null);
        }
        return 0;
    }

    @Override
    public void release() {
        synchronized (this) {
            pending.clear();
        }
        stopCallback = null;
        FunSDK.UnRegUser(userId);
    }
}
