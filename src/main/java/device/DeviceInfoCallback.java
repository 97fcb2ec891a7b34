package device;

import com.sydevia.activity.adddevice.DeviceListAdapter;
import com.sydevia.data.GroupDeviceListResp;

/** Given the model information (name, picture) of a kind of device. */
public interface DeviceInfoCallback extends DeviceListAdapter.OnGroupDeviceListListener {
    void onResult(GroupDeviceListResp info);

    @Override
    default void onGroupDeviceList(GroupDeviceListResp resp) {
        onResult(resp);
    }
}
