package thirdparty;

import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.iot.IOTEvents;
import com.sydevia.fragment.device.DeviceEventManager;

import java.util.List;

/**
 * Passes the firmware information of one device (a newer version, or null) to a settings screen
 * while it is open.
 */
public class ThirdPartyManager implements DeviceEventManager.Listener {

    public interface ThirdPartyCallback {
        void onFirmwareInfo(String devId, DevFirmwareInfoBean firmwareInfoBean);
    }

    private final ThirdPartyCallback callback;
    private String devId;

    public ThirdPartyManager(ThirdPartyCallback callback) {
        this.callback = callback;
    }

    public static ThirdPartyManager getInstance(ThirdPartyCallback callback) {
        return new ThirdPartyManager(callback);
    }

    /** Starts passing on the firmware information of the device. */
    public void register(String devId) {
        this.devId = devId;
        DeviceEventManager.getInstance().addListener(this);
    }

    public void unregister(ThirdPartyCallback callback) {
        DeviceEventManager.getInstance().removeListener(this);
    }

    @Override
    public void onFirmwareInfo(String devSn, DevFirmwareInfoBean bean) {
        if (devSn != null && devSn.equals(devId)) {
            callback.onFirmwareInfo(devSn, bean);
        }
    }

    @Override
    public void onIotEvents(String devSn, List<IOTEvents> data) {
    }
}
