package monitor;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks whether a device has new firmware, through the device SDK's upgrade check, and tells
 * the screens that listen (a screen that is a StatusListener listens once it asks for the
 * monitor): the firmware's info when there is new firmware, null when not.
 */
public class StatusMonitor implements IFunSDKResult {

    public interface StatusListener {
        void onFirmwareChecked(String devId, DevFirmwareInfoBean firmware);
    }

    private static StatusMonitor instance;

    private final int userId;
    private final List<StatusListener> listeners = new ArrayList<>();
    private final Map<Integer, String> checking = new HashMap<>();
    private int nextSeq = 1;

    private StatusMonitor() {
        userId = FunSDK.RegUser(this);
    }

    public static synchronized StatusMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new StatusMonitor();
        }
        if (context instanceof StatusListener) {
            instance.addListener((StatusListener) context);
        }
        return instance;
    }

    public void addListener(StatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    public void check(String devId) {
        int seq = nextSeq++;
        checking.put(seq, devId);
        FunSDK.DevCheckUpgradeAllNet(userId, devId, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        String devId = ex == null ? null : checking.remove(ex.seq);
        if (devId == null) {
            return 0;
        }
        // A positive answer means the device has firmware to upgrade to.
        DevFirmwareInfoBean firmware = msg.arg1 > 0 ? new DevFirmwareInfoBean() : null;
        for (StatusListener listener : new ArrayList<>(listeners)) {
            listener.onFirmwareChecked(devId, firmware);
        }
        return 0;
    }
}
