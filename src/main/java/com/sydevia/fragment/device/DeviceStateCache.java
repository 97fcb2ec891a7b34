package com.sydevia.fragment.device;

import java.util.HashMap;

/**
 * Remembers per device a flag the device list set once (for example that its state was already
 * asked for), so it is done only once per app run.
 */
public class DeviceStateCache {
    public static DeviceStateCache instance;

    public final HashMap<String, Boolean> states = new HashMap<>();

    public static synchronized DeviceStateCache getInstance() {
        if (instance == null) {
            instance = new DeviceStateCache();
        }
        return instance;
    }

    public boolean contains(String devId) {
        return states.containsKey(devId);
    }

    public void put(String devId, boolean value) {
        states.put(devId, value);
    }
}
