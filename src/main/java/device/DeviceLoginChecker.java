package device;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;

import common.PreferenceStore;
import convert.ByteConverter;

/**
 * Logs in to a device before it is opened: reads its SystemInfo, which makes the SDK log in, and
 * keeps the device's channel count (in the device's channel info too). The callback shows the wait and gets the result.
 */
public class DeviceLoginChecker implements IFunSDKResult {

    public interface Callback {
        void showLoading(boolean show);

        Context getContext();

        /** flag: the device's channel count when logged in, else the error code. */
        void onLoginResult(String devId, boolean success, int flag);
    }

    private final Callback callback;
    private int userId;
    private String devId;
    private boolean showLoading;

    public DeviceLoginChecker(Callback callback) {
        this.callback = callback;
    }

    public void login(String devId, boolean showLoading) {
        this.devId = devId;
        this.showLoading = showLoading;
        if (showLoading) {
            callback.showLoading(true);
        }
        userId = FunSDK.RegUser(this);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, -1, 8000, 0);
    }

    /** Logs in only when the channel count is not known yet; else answers at once. */
    public void loginWithCheck(String devId, boolean showLoading, boolean force) {
        int count = PreferenceStore.getInstance(callback.getContext()).getInt("device_chn_count" + devId, 0);
        if (!force && count > 0) {
            callback.onLoginResult(devId, true, count);
        } else {
            login(devId, showLoading);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || !"SystemInfo".equals(ex.str)) {
            return 0;
        }
        FunSDK.UnRegUser(userId);
        if (showLoading) {
            callback.showLoading(false);
        }
        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
            // A wrong device password: the device-login dialog, as DeviceLoginController shows it; its login tries again.
            CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(devId),
                    msg.what, FunSDK.TS("input_device_psd"), 2, true, index -> login(devId, showLoading), true);
            return 0;
        }
        if (msg.arg1 < 0) {
            callback.onLoginResult(devId, false, msg.arg1);
            return 0;
        }
        int count = 0;
        HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
        if (data.getDataObj(ByteConverter.bytesToString(ex.pData), SystemInfoBean.class)) {
            count = data.getObj().getVideoInChannel();
            PreferenceStore.getInstance(callback.getContext()).putInt("device_chn_count" + devId, count);
            // the device then carries its channels, as the list's reload is expected to give it
            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
            if (dev != null) {
                SDK_ChannelNameConfigAll channels = new SDK_ChannelNameConfigAll();
                channels.nChnCount = count;
                dev.setChannel(channels);
            }
        }
        callback.onLoginResult(devId, true, count);
        return 0;
    }
}
