package app.transfer.presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import app.transfer.view.TransferDeviceView;

/**
 * Lists the account's other own devices, to which a device's cloud service may move, and asks the
 * cloud to move it: the cloud moves a service bought for the device and refuses one that is not.
 */
public class TransferDevicePresenter implements IFunSDKResult {

    private final TransferDeviceView view;
    private String devId;
    private final List<SDBDeviceInfo> targets = new ArrayList<>();
    private int userId;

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
        userId = FunSDK.GetId(userId, this);
        FunSDK.SysTransferCloudService(userId, devId, targets.get(index).getSN(), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == FunSDK.MSG_SYS_TRANSFER_CLOUD_SERVICE) {
            FunSDK.UnRegUser(userId);
            userId = 0;
            view.onTransferResult(msg.arg1 >= 0);
        }
        return 0;
    }
}
