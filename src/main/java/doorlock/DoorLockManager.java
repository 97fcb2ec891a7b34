/*
 * Talks to a door lock through one FunSDK user handle: it asks whether a lock was added and sends
 * lock commands. Each reply arrives in OnFunSDKResult, matched by MsgContent.str to the config
 * name or the command name. One callback waits per config or command name at a time. Callbacks are
 * taken out before they run, and release drops all waiting ones so that later replies are ignored.
 */
package doorlock;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.SdkCallback;
import convert.ByteConverter;

/**
 * A door lock behind a device: whether one was added (Consumer.IsDoorLockAdded), opening it
 * with a user's password (the OPDoorLockProCmd "DoorUnlock" command; the reply's Ret is the
 * result, 100 opened) and giving it a temporary password (the "TempPassWord" command, same reply).
 */
public class DoorLockManager implements IFunSDKResult {
    public static final String CONFIG_ADDED = "Consumer.IsDoorLockAdded";
    public static final String CMD_UNLOCK = "DoorUnlock";
    public static final String CMD_TEMP_PASSWORD = "TempPassWord";
    public static DoorLockManager instance;

    public int userId;
    public SdkCallback<DoorLockAdded> addedCallback;
    /** The callback waiting for each command's reply, by the command's name. */
    public final Map<String, SdkCallback<Integer>> commandCallbacks = new HashMap<>();

    public DoorLockManager() {
        // RegUser ties this object to the SDK; the returned handle goes with every request, so the
        // replies come back to OnFunSDKResult.
        userId = FunSDK.RegUser(this);
    }

    public static synchronized DoorLockManager getInstance() {
        if (instance == null) {
            instance = new DoorLockManager();
        }
        return instance;
    }

    public void queryDoorLockAdded(String devId, SdkCallback<DoorLockAdded> callback) {
        addedCallback = callback;
        // The reply buffer is 8 KB; querying again before the reply comes replaces the waiting
        // callback.
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_ADDED, 1024 * 8, -1, 8000, 0);
    }

    public void unlock(String devId, String userName, String password, SdkCallback<Integer> callback) {
        sendCommand(devId, CMD_UNLOCK, userName, password, callback);
    }

    /** Gives the lock a temporary password that opens it until it is used. */
    public void setTempPassword(String devId, String userName, String password, SdkCallback<Integer> callback) {
        sendCommand(devId, CMD_TEMP_PASSWORD, userName, password, callback);
    }

    public final void sendCommand(String devId, String name, String arg1, String arg2, SdkCallback<Integer> callback) {
        // Callbacks are keyed by command name, so a second command of the same name sent before
        // its reply replaces the first callback.
        commandCallbacks.put(name, callback);
        // The ordered fastjson object keeps Cmd, Arg1 and Arg2 in insertion order in the text that
        // is sent.
        JSONObject cmd = new JSONObject(true);
        cmd.put("Cmd", name);
        cmd.put("Arg1", arg1);
        cmd.put("Arg2", arg2);
        FunSDK.DevCmdGeneral(userId, devId, 2046, name, 0, 8000,
                HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmd).getBytes(), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null) {
            return 0;
        }
        if (CONFIG_ADDED.equals(ex.str) && addedCallback != null) {
            // The callback is cleared before it is called, so a callback that queries again keeps
            // its new callback.
            SdkCallback<DoorLockAdded> callback = addedCallback;
            addedCallback = null;
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (msg.arg1 >= 0 && data.getDataObj(ByteConverter.bytesToString(ex.pData), DoorLockAdded.class)) {
                Object obj = data.getObj();
                // The config may come back as a list, and then only its first entry is used; an
                // empty list or any other type gives onSuccess(null).
                if (obj instanceof List && !((List<?>) obj).isEmpty()) {
                    obj = ((List<?>) obj).get(0);
                }
                callback.onSuccess(obj instanceof DoorLockAdded ? (DoorLockAdded) obj : null);
            } else {
                callback.onFailed(msg, ex, null);
            }
        } else if (commandCallbacks.get(ex.str) != null) {
            // A negative arg1 is an SDK error; otherwise the reply's Ret is passed on, and a reply
            // with no data or no Ret counts as 100.
            SdkCallback<Integer> callback = commandCallbacks.remove(ex.str);
            if (msg.arg1 < 0) {
                callback.onFailed(msg, ex, null);
            } else {
                JSONObject reply = ex.pData == null ? null : JSON.parseObject(ByteConverter.bytesToString(ex.pData));
                callback.onSuccess(reply != null && reply.containsKey("Ret") ? reply.getInteger("Ret") : 100);
            }
        }
        return 0;
    }

    public void release() {
        // The FunSDK user stays registered, so replies still arrive but find no callback.
        addedCallback = null;
        commandCallbacks.clear();
    }
}
