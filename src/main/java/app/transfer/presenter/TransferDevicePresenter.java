package app.transfer.presenter;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import app.transfer.view.TransferDeviceView;

/**
 * Lists the account's other own devices, to which a device's cloud service may move. The move
 * is the cloud's to make; the app has no call for it, so it is reported as failed.
 */
public class TransferDevicePresenter {

    private final TransferDeviceView view;
    private String devId;
    private final List<SDBDeviceInfo> targets = new ArrayList<>();

    public TransferDevicePresenter(TransferDeviceView view) {
        this.view = view;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        return device != null ? device.getDevName() : devId;
    }

    public void loadDeviceList() {
        targets.clear();
        for (SDBDeviceInfo device : DataCenter.getInstance().getDevices()) {
            if (!device.getSN().equals(devId) && !device.isSharedDev()) {
                targets.add(device);
            }
        }
        view.onDeviceListLoaded(targets);
    }

    public void transfer(int index) {
        view.onTransferResult(false);
    }
}
