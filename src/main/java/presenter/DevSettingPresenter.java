package presenter;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import ability.AbilityChecker;
import convert.ByteConverter;
import ui.listener.ToggleListener;

/**
 * Presenter of the base station settings screen: the current device and the channel chosen on
 * it, renaming the device and deleting one of its channels. Results go to the ToggleListener.
 */
public class DevSettingPresenter implements IFunSDKResult {
    public ToggleListener view;
    public String devId;
    public int channel;
    public int userId;

    public DevSettingPresenter(ToggleListener view) {
        this.view = view;
        this.devId = DataCenter.getInstance().getCurrentDevId();
        this.userId = FunSDK.RegUser(this);
    }

    /** Undoes the SDK registration; the screen calls it when it is destroyed. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public String getDevId() {
        return devId;
    }

    public SDBDeviceInfo getDevice() {
        return DataCenter.getInstance().getDeviceByMac(devId);
    }

    public String getDevName() {
        SDBDeviceInfo info = getDevice();
        return info == null ? "" : info.getDevName();
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** Picks up the device now current in DataCenter; its channels are read from there. */
    public void refresh() {
        devId = DataCenter.getInstance().getCurrentDevId();
    }

    /** Whether the channel holds a battery doorbell (IDR) device. */
    public boolean isIdrChannel(int index) {
        SDBDeviceInfo info = getDevice();
        if (info == null) {
            return false;
        }
        ChannelInfoBean bean = info.getChnInfo(index);
        return bean != null && AbilityChecker.isIdrDevice(bean.getDevType());
    }

    /** Writes the new name into the device's record and saves it; the reply is 5005. */
    public void modifyDevName(String name) {
        SDBDeviceInfo info = getDevice();
        if (info == null) {
            view.onModifyDevNameResult(false);
            return;
        }
        ByteConverter.copyStringTo(info.st_1_Devname, name);
        FunSDK.SysChangeDevInfo(userId, ByteConverter.structToBytes(info), "", "", 0);
    }

    /** Asks the base station to remove the camera on the channel (OPIPCControl "DeleteIPC"). */
    public void deleteChannel(int index) {
        JSONObject object = new JSONObject();
        object.put("Command", "DeleteIPC");
        FunSDK.DevCmdGeneral(userId, devId, 4010, "OPIPCControl", 1024, 5000,
                HandleConfigData.getSendData(BaseActivity.appendChannel("OPIPCControl", index), "0x01", object).getBytes(),
                -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5005) {
            view.onModifyDevNameResult(msg.arg1 >= 0);
        } else if (msg.what == 5131 && msgContent != null && StringUtils.contrast(msgContent.str, "OPIPCControl")) {
            view.onDeleteChannelResult(msg.arg1 >= 0);
        }
        return 0;
    }
}
