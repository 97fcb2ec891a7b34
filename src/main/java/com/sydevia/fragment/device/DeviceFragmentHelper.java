package com.sydevia.fragment.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The channels of the live view: which channel windows are selected and which voice state
 * (index) each has. The live view registers itself as a callback.
 */
public class DeviceFragmentHelper {

    public interface DeviceCallback {
    }

    public static DeviceFragmentHelper instance;

    public final List<DeviceCallback> callbacks = new ArrayList<>();
    public final HashMap<String, Boolean> selected = new HashMap<>();
    public final HashMap<String, Integer> channelIndexes = new HashMap<>();

    public static synchronized DeviceFragmentHelper getInstance() {
        if (instance == null) {
            instance = new DeviceFragmentHelper();
        }
        return instance;
    }

    public void addCallback(DeviceCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void setChannelSelected(String channel, boolean isSelected) {
        selected.put(channel, isSelected);
    }

    /**
     * The index stored for channel, 0 when none.
     */
    public int getChannelIndex(String channel) {
        Integer index = channelIndexes.get(channel);
        return index == null ? 0 : index;
    }
}
