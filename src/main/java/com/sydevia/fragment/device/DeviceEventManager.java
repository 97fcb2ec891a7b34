package com.sydevia.fragment.device;

import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.iot.IOTEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Device events for the device list: firmware information and IoT events reach the registered
 * listeners; the Wi-Fi signal level of each device is kept once asked for.
 */
public class DeviceEventManager {

    public interface Listener {
        void onFirmwareInfo(String devSn, DevFirmwareInfoBean bean);

        void onIotEvents(String devSn, List<IOTEvents> data);
    }

    public static DeviceEventManager instance;

    public final List<Listener> listeners = new ArrayList<>();
    public final HashMap<String, Integer> signalLevels = new HashMap<>();

    public static synchronized DeviceEventManager getInstance() {
        if (instance == null) {
            instance = new DeviceEventManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Marks the signal of devSn as wanted; the level is known once a device reports it.
     */
    public void requestSignal(String devSn, boolean request) {
        if (request && !signalLevels.containsKey(devSn)) {
            signalLevels.put(devSn, -1);
        }
    }

    /**
     * The signal level of devSn, -1 while unknown.
     */
    public int getSignalLevel(String devSn) {
        Integer level = signalLevels.get(devSn);
        return level == null ? -1 : level;
    }
}
