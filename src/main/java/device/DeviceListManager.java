package device;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.playback.CloudPlayBackActivity;

import java.util.List;

import ability.AbilityChecker;
import callback.DeviceItemListener;
import common.PreferenceStore;
import convert.ByteConverter;
import devshare.DevShare;

/**
 * The account's device list on the home screen: loads it from the SDK into DataCenter, keeps each
 * device's online state, and tells the screen what changed (see Callback).
 */
public class DeviceListManager implements IFunSDKResult {

    /** SDK messages: the device list, one device's state, a device deleted. */
    private static final int MSG_DEV_LIST = 5000;
    private static final int MSG_DEV_STATE = 5009;
    private static final int MSG_DEV_DELETE = 5006;

    /**
     * Told of events: 0 list changed, 1 state refresh done, 2 reload, 3 device removed (param:
     * serial), 4 doorbell added (param: serial), 5 share accepted (code 1) or rejected (code 2)
     * with a Boolean result, 6 load finished.
     */
    public interface Callback {
        void onEventResult(int eventId, int code, Object param);
    }

    public interface RefreshCallback {
        void onRefreshed();
    }

    private final Context context;
    private final int userId;
    private Callback callback;
    private DeviceItemListener deviceListener;
    private RefreshCallback refreshCallback;
    private String refreshing;
    private int pendingStates;

    public DeviceListManager(Context context) {
        this.context = context;
        userId = FunSDK.RegUser(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDeviceListener(DeviceItemListener listener) {
        deviceListener = listener;
    }

    private void notify(int eventId, int code, Object param) {
        if (callback != null) {
            callback.onEventResult(eventId, code, param);
        }
    }

    // ---- the list ----

    public List<SDBDeviceInfo> getDevices() {
        return DataCenter.getInstance().getDevices();
    }

    public SDBDeviceInfo getDevice(int position) {
        List<SDBDeviceInfo> devices = getDevices();
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    public boolean hasNoDevice() {
        return getDevices().isEmpty();
    }

    public void loadDevices() {
        FunSDK.SysGetDevList(userId, "", "", 0);
    }

    /**
     * The list is read from DataCenter on each call, so there is nothing to fetch here: asking the
     * SDK would answer with event 0, whose handler calls this again, without end.
     */
    public void updateDeviceList() {
    }

    /** Keeps when the device was added, for sorting by adding time. */
    public void onDeviceAdded(String devId) {
        PreferenceStore.getInstance(context).putString("device_add_time" + devId, String.valueOf(System.currentTimeMillis()));
        loadDevices();
    }

    public String getAddTime(String devId) {
        return PreferenceStore.getInstance(context).getString("device_add_time" + devId, "0");
    }

    /** Removes a device shared with this account from the list; an own one is deleted from the account. */
    public void deleteDevice(int position) {
        SDBDeviceInfo device = getDevice(position);
        if (device != null) {
            String sn = device.getSN();
            if (!device.isSharedDev()) {
                FunSDK.SysDeleteDev(userId, sn, "", "", 0);
                return;
            }
            DataCenter.getInstance().removeSharedDevice(sn);
            notify(3, 0, sn);
        }
    }

    // ---- states ----

    public void refreshDeviceStates() {
        List<SDBDeviceInfo> devices = getDevices();
        pendingStates = devices.size();
        if (pendingStates == 0) {
            notify(1, 0, null);
        }
        for (SDBDeviceInfo device : devices) {
            if (AbilityChecker.isIdr(device.st_7_nType)) {
                notify(4, 0, device.getSN()); // the screen watches each doorbell's wake state
            }
            FunSDK.SysGetDevState(userId, device.getSN(), 0);
        }
    }

    public void updateDeviceState(String devId) {
        FunSDK.SysGetDevState(userId, devId, 1);
    }

    public void refreshDevice(String devId, RefreshCallback callback) {
        refreshing = devId;
        refreshCallback = callback;
        FunSDK.SysGetDevState(userId, devId, 1);
    }

    // ---- shares ----

    /** -1 an own device, else the share's state (0 waiting for an answer). */
    public int getShareState(int position) {
        SDBDeviceInfo device = getDevice(position);
        OtherShareDevUserBean share = device == null ? null : device.getOtherShareDevUserBean();
        return share == null || share.getShareState() == null ? -1 : share.getShareState();
    }

    public String getSharerName(int position) {
        SDBDeviceInfo device = getDevice(position);
        OtherShareDevUserBean share = device == null ? null : device.getOtherShareDevUserBean();
        return share == null ? "" : share.getAccount();
    }

    /** Accepts the share of the device at position on the share server; an accepted device keeps its place, marked accepted. */
    public void acceptShare(int position) {
        answerShare(position, true);
    }

    /** Rejects it there; the device leaves the list. */
    public void rejectShare(int position) {
        answerShare(position, false);
    }

    private void answerShare(int position, final boolean accept) {
        SDBDeviceInfo device = getDevice(position);
        final OtherShareDevUserBean share = device == null ? null : device.getOtherShareDevUserBean();
        if (share == null) {
            notify(5, accept ? 1 : 2, Boolean.FALSE);
            return;
        }
        final DevShare server = new DevShare(context, (DevShare.OnResultListener) result -> {
            if (result.isSuccess() && accept) {
                share.setShareState(1);
                DataCenter.getInstance().updateSharedDevice(share);
            } else if (result.isSuccess()) {
                share.setShareState(2);
                DataCenter.getInstance().removeSharedDevice(share.getDevId());
            }
            notify(5, accept ? 1 : 2, result.isSuccess());
        });
        if (accept) {
            server.acceptShare(share);
        } else {
            server.rejectShare(share);
        }
    }

    public void openCloudVideo(String devId) {
        Intent intent = new Intent(context, CloudPlayBackActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("chnId", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == MSG_DEV_LIST) {
            if (msg.arg1 >= 0 && ex != null && ex.pData != null) {
                DataCenter.getInstance().replaceDevicesFromBytes(ex.pData);
                notify(0, 0, null);
                // the list comes without states: the loader's "Get_Device_Status" asks for them
                refreshDeviceStates();
            }
            notify(6, msg.arg1, null);
        } else if (msg.what == MSG_DEV_DELETE && msg.arg1 >= 0) {
            DataCenter.getInstance().removeDeviceAt(getDevices().indexOf(DataCenter.getInstance().getDeviceByMac(ex.str)));
            notify(3, 0, ex.str);
        } else if (msg.what == MSG_DEV_STATE && ex != null) {
            String sn = ex.str;
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(sn);
            if (device != null) {
                device.isOnline = msg.arg1 > 0;
            }
            if (ex.seq == 0) {
                if (--pendingStates <= 0) {
                    notify(1, 0, null);
                }
            } else {
                notify(0, 0, null);
                if (refreshCallback != null && sn != null && sn.equals(refreshing)) {
                    refreshCallback.onRefreshed();
                    refreshCallback = null;
                }
            }
        }
        return 0;
    }

    public void release() {
        callback = null;
        deviceListener = null;
        refreshCallback = null;
        FunSDK.UnRegUser(userId);
    }
}
