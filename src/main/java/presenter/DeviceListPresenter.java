package presenter;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.activity.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import pageaction.ViewActionListener;

/**
 * Presenter of the device list: the serials of the account's devices, filled in place from
 * DataCenter so a list handed out earlier shows them; the view hears onDismiss when loading ends.
 */
public class DeviceListPresenter extends BasePresenter<Object> {
    public ViewActionListener view;
    public List<String> deviceList = new ArrayList<>();

    public DeviceListPresenter(ViewActionListener view) {
        this.view = view;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public void loadDeviceList() {
        deviceList.clear();
        for (SDBDeviceInfo info : DataCenter.getInstance().getDevices()) {
            deviceList.add(info.getSN());
        }
        view.onDismiss();
    }

    /** Makes the device current, for the screens opened next. */
    public void selectDevice(String devId) {
        setDevId(devId);
        DataCenter.getInstance().setCurrentDevId(devId);
    }
}
