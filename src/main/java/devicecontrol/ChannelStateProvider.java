/*
 * Keeps each device channel's state in a map keyed "devId_chnId" and posts every update to the
 * state and channel listeners on the main thread. queryDevice reads the device's online flag from
 * DataCenter for each channel, always at least one. For an online base station it then asks the
 * device for "NetWork.ChnStatus" and overwrites each channel with 4 or 1 from the answer. update
 * keeps the previous value in lastStates whenever a value changes, which is what
 * getLastChannelState reports. The listener lists are copied before each dispatch, so a listener
 * may remove itself during its callback.
 */
package devicecontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DeviceFeatureUtils;
import convert.ByteConverter;

/**
 * The state of each device channel (4 online, 0 offline, -1 unknown; 1 is a channel with no camera paired), as last queried, and the
 * screens told when it changes. A channel is online while its device is; an online base station's
 * channels are then as the station tells (the cameras it paired).
 */
public class ChannelStateProvider {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static ChannelStateProvider instance;
    /** The IoT (SOS) events last reported per device. */
    private final Map<String, List<IOTEvents>> iotEvents = new HashMap<>();

    /** Told that a channel's state changed. */
    public interface StateListener {
        /**
         * changed is false when update wrote the same state again, so a listener can skip repeated
         * values.
         */
        void onDeviceChanged(String devId, int chnId, int state, boolean changed);
    }

    public interface ChannelListener {
        void onChannelStateChanged(String devId, int chnId, int state, boolean changed);
    }

    /** Told of a device's signal level. */
    public interface Listener {
        void onSignalChanged(String devId, boolean hasSignal, int level);
    }

    /**
     * Bound to the main looper, so listeners are called on the main thread even when update runs
     * on an SDK callback thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed devId + "_" + chnId, for example "abc_0" for channel 0 of device "abc".
     */
    private final Map<String, Integer> states = new HashMap<>();
    /**
     * Written only when a channel that already had a state gets a different one; a first write
     * leaves it empty for that key.
     */
    private final Map<String, Integer> lastStates = new HashMap<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final List<ChannelListener> channelListeners = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<String> querying = new ArrayList<>();

    public static synchronized ChannelStateProvider getInstance() {
        if (instance == null) {
            instance = new ChannelStateProvider();
        }
        return instance;
    }

    public void addListener(StateListener listener) {
        // The contains check keeps a listener from being added twice, which would make it get
        // every change twice.
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void addStateListener(ChannelListener listener) {
        if (!channelListeners.contains(listener)) channelListeners.add(listener);
    }

    public void register(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
        // An object that is both a Listener and a ChannelListener is dropped from both lists.
        if (listener instanceof ChannelListener) channelListeners.remove(listener);
    }

    // ---- states ----

    public synchronized int getChannelState(String devId, int chnId) {
        Integer state = states.get(devId + "_" + chnId);
        // A channel never queried, or cleared by prepare or release, reads as -1.
        return state != null ? state : -1;
    }

    /** The state before the last change. */
    public synchronized int getLastChannelState(String devId, int chnId) {
        Integer state = lastStates.get(devId + "_" + chnId);
        // With no recorded change this falls back to the current state, so a channel written once
        // reports the same value for both.
        return state != null ? state : getChannelState(devId, chnId);
    }

    /** The state as this phone sees it now, without asking again. */
    public int getLocalChannelState(String devId, int chnId) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        // Only the device's online flag is used, so every channel of an online base station reads
        // 4 here until the station answers.
        return device == null ? -1 : device.isOnline ? 4 : 0;
    }

    /** Reads the channel's state now and returns it. */
    public int queryChannelState(String devId, int chnId) {
        int state = getLocalChannelState(devId, chnId);
        // Listeners are told even when the state did not change; they get changed = false then.
        update(devId, chnId, state);
        return state;
    }

    public void prepare(String devId) {
        synchronized (this) {
            // The key set is copied so entries can be removed while looping. The "_" in the prefix
            // keeps "cam1" from clearing "cam10_0".
            for (String key : new ArrayList<>(states.keySet())) {
                if (key.startsWith(devId + "_")) states.remove(key);
            }
        }
    }

    public void startQuery(String devId) {
        if (!querying.contains(devId)) querying.add(devId);
        queryDevice(devId);
    }

    public void stopQuery(String devId) {
        querying.remove(devId);
    }

    public void requestState(Context context, String devId) {
        queryDevice(devId);
    }

    private void queryDevice(String devId) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        // Without a device record, only channel 0 is queried, and it gets -1.
        int count = device == null ? 1 : Math.max(1, device.getChnCount());
        for (int i = 0; i < count; i++) {
            queryChannelState(devId, i);
        }
        // For example, an online station with 4 channels first has all four set to 4, then each is
        // set again from the station's answer.
        if (device != null && device.isOnline && DeviceFeatureUtils.isBaseCode(device.st_7_nType)) {
            queryStation(devId);
        }
    }

    /** Asks the online base station for its channels' states (NetWork.ChnStatus): 4 where it paired a camera, 1 where none. */
    private void queryStation(String devId) {
        int[] user = new int[1];
        // The user id sits in an array so the lambda can read it after RegUser returns; the
        // callback unregisters itself first, so it runs once.
        user[0] = FunSDK.RegUser((msg, content) -> {
            FunSDK.UnRegUser(user[0]);
            // A negative arg1 is a failed read: nothing is updated and the channels keep their
            // device-derived states.
            JSONArray channels = msg.arg1 < 0 ? null
                    : JSON.parseObject(ByteConverter.bytesToString(content.pData)).getJSONArray("NetWork.ChnStatus");
            for (int i = 0; channels != null && i < channels.size(); i++) {
                // The array position is taken as the channel number; "Connected" gives 4 and any
                // other status gives 1.
                update(devId, i, "Connected".equals(channels.getJSONObject(i).getString("Status")) ? 4 : 1);
            }
            return 0;
        });
        FunSDK.DevGetConfigByJson(user[0], devId, "NetWork.ChnStatus", 1024, -1, 8000, 0);
    }

    private void update(final String devId, final int chnId, final int state) {
        final boolean changed;
        synchronized (this) {
            String key = devId + "_" + chnId;
            Integer old = states.put(key, state);
            // old is unboxed for the comparison, so equal values compare as equal numbers. A first
            // write always counts as a change.
            changed = old == null || old != state;
            if (old != null && changed) lastStates.put(key, old);
        }
        // The dispatch is posted outside the lock, so listeners run on the main thread without
        // holding it.
        handler.post(() -> {
            for (StateListener l : new ArrayList<>(stateListeners)) l.onDeviceChanged(devId, chnId, state, changed);
            for (ChannelListener l : new ArrayList<>(channelListeners)) l.onChannelStateChanged(devId, chnId, state, changed);
        });
    }

    public synchronized List<IOTEvents> getIotEvents(String devId) {
        return iotEvents.get(devId);
    }

    public void release() {
        synchronized (this) {
            // The maps are cleared under the lock, because update and the getters read them under
            // it.
            states.clear();
            lastStates.clear();
        }
        querying.clear();
        stateListeners.clear();
        channelListeners.clear();
        listeners.clear();
    }
}
