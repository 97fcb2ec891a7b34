package devicecontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The status of the IoT devices behind a gateway (0 and 2 offline, others online), as last
 * reported, and the screens told of it.
 */
public class DeviceStatusSource {

    private static DeviceStatusSource instance;

    public interface DeviceStatusListener {
        void onDeviceStatusChanged(String devUUID, String devId, String gwId, String ip, String port, String status, int channelNum);
    }

    private final Map<String, Integer> statuses = new HashMap<>();
    private final Map<String, String[]> reports = new HashMap<>();
    private final List<DeviceStatusListener> listeners = new ArrayList<>();

    public static synchronized DeviceStatusSource getInstance() {
        if (instance == null) {
            instance = new DeviceStatusSource();
        }
        return instance;
    }

    public void addListener(DeviceStatusListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DeviceStatusListener listener) {
        listeners.remove(listener);
    }

    /** Records a device's reported status: uuid, gateway, ip, port, status, channel count. */
    public synchronized void onStatusReport(String devUUID, String devId, String gwId, String ip, String port, String status, int channelNum) {
        try {
            statuses.put(devId, Integer.parseInt(status));
        } catch (NumberFormatException e) {
            statuses.put(devId, -1);
        }
        reports.put(devId, new String[]{devUUID, gwId, ip, port, status, String.valueOf(channelNum)});
        for (DeviceStatusListener l : new ArrayList<>(listeners)) {
            l.onDeviceStatusChanged(devUUID, devId, gwId, ip, port, status, channelNum);
        }
    }

    /** The status last reported for the device, -1 when none. */
    public synchronized int getDeviceStatus(String devId) {
        Integer status = statuses.get(devId);
        return status != null ? status : -1;
    }

    /** Tells the listeners again the statuses reported by the gateway's devices. */
    public synchronized void queryStatus(String gwId) {
        for (Map.Entry<String, String[]> e : reports.entrySet()) {
            String[] r = e.getValue();
            if (gwId != null && gwId.equals(r[1])) {
                for (DeviceStatusListener l : new ArrayList<>(listeners)) {
                    l.onDeviceStatusChanged(r[0], e.getKey(), r[1], r[2], r[3], r[4], Integer.parseInt(r[5]));
                }
            }
        }
    }

    public synchronized void release() {
        statuses.clear();
        reports.clear();
        listeners.clear();
    }
}
