/*
 * Registers with the device SDK, asks a device for its door-lock user config as JSON, and on a
 * non-negative answer for that config parses the bytes into a DoorLockAuthManageBean. The bean is
 * kept as data and its users are handed to the view. requestUserList starts the round trip,
 * getData stays null until one parse succeeds, and release drops the registration.
 */
package pf;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import convert.ByteConverter;

/** Reads a door lock's users (its "DoorLockAuthManage" config) for the push manager list. */
public class PushManagerPresenter implements IFunSDKResult {

    private static final String CONFIG = "DoorLockAuthManage";

    private final PushManagerView view;
    private final int userId;
    private DoorLockAuthManageBean data;

    public PushManagerPresenter(PushManagerView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    /** Undoes the SDK registration; the screen calls it when it is destroyed. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public void requestUserList(String devId) {
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    /** The lock's users as last read, or null. */
    public DoorLockAuthManageBean getData() {
        return data;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Failures and answers for other configs are dropped without telling the view.
        if (msg.arg1 < 0 || ex == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        HandleConfigData<Object> config = new HandleConfigData<>();
        if (config.getDataObj(ByteConverter.bytesToString(ex.pData), DoorLockAuthManageBean.class)) {
            Object obj = config.getObj();
            // The parser may give a list, in which case its first element is taken; an empty list
            // stays a List, fails the next check and leaves data unchanged.
            if (obj instanceof List && !((List<?>) obj).isEmpty()) {
                obj = ((List<?>) obj).get(0);
            }
            if (obj instanceof DoorLockAuthManageBean) {
                data = (DoorLockAuthManageBean) obj;
                view.updateUserList(data.getAllUserInfo());
            }
        }
        return 0;
    }
}
