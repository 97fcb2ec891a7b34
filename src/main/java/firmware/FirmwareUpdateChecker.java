package firmware;

import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.sydevia.fragment.device.DeviceEventManager;
import com.lib.sdk.bean.iot.IOTEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers which devices have new firmware, from the firmware info the device events report
 * (info present: an update is there). The owner is told of the info through DeviceEventManager.
 */
public class FirmwareUpdateChecker implements DeviceEventManager.Listener {

    public interface Listener {
        void onFirmwareInfo(String devSn, DevFirmwareInfoBean bean);
    }

    public Listener listener;
    public Map<String, Boolean> newFirmware = new HashMap<>();

    public FirmwareUpdateChecker(Listener listener) {
        this.listener = listener;
    }

    public static FirmwareUpdateChecker create(Listener listener) {
        FirmwareUpdateChecker checker = new FirmwareUpdateChecker(listener);
        DeviceEventManager.getInstance().addListener(checker);
        return checker;
    }

    public boolean hasNewFirmware(String devSn) {
        return Boolean.TRUE.equals(newFirmware.get(devSn));
    }

    @Override
    public void onFirmwareInfo(String devSn, DevFirmwareInfoBean bean) {
        newFirmware.put(devSn, bean != null);
    }

    @Override
    public void onIotEvents(String devSn, List<IOTEvents> data) {
    }

    public void release() {
        DeviceEventManager.getInstance().removeListener(this);
        listener = null;
    }
}
