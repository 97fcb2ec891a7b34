package devicecontrol;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashSet;
import java.util.Set;

/**
 * Which devices this account may do owner's things with, such as retrieving a forgotten device
 * password: the devices it added, and its own (not shared) devices.
 */
public class DevicePermissionChecker {

    private static DevicePermissionChecker instance;

    private final Set<String> addedDevices = new HashSet<>();

    public static synchronized DevicePermissionChecker getInstance() {
        if (instance == null) {
            instance = new DevicePermissionChecker();
        }
        return instance;
    }

    public synchronized void onDeviceAdded(String devId) {
        addedDevices.add(devId);
    }

    public synchronized boolean canRetrievePassword(String devId) {
        if (addedDevices.contains(devId)) {
            return true;
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        return device != null && !device.isSharedDev();
    }

    public synchronized void release() {
        addedDevices.clear();
    }
}
