/*
 * Static maps and sets hold per-serial-number state shared by every helper, while each instance
 * registers itself with FunSDK as a result receiver and keeps the callbacks for one device. wakeUp
 * marks the device waking and asks for SystemInfo, and OnFunSDKResult turns the answer into awake
 * or asleep. readStates then sends StorageInfo and battery answers out to the registered
 * listeners. A sleep request arms a main-thread timer through startSleep, which stop cancels and
 * resume arms again. release comes last, since it drops every callback and unregisters the FunSDK
 * user id.
 */
package cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.device.idr.IDRSleepService;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.xm.device.idr.entity.StorageInfo;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import channel.DeviceStateManager;
import convert.ByteConverter;
import devicecache.DeviceCacheCallback;
import devicecache.DeviceWakeUpTask;
import wake.WakeStateHelper;
import wakeup.WakeUpRequest;

/**
 * Wakes one low-power device (doorbell, door lock, peephole ...) and keeps its wake state:
 * 10000 awake, 10002 waking, 10003 asleep. A device is woken by reading its SystemInfo; once it
 * answers, its StorageInfo and Dev.ElectCapacity are read for the SD card and battery listeners.
 * The states and the marks (kept alive, cannot be woken, share cancelled, login locked) are kept
 * per serial number for the whole app.
 */
public class DeviceCacheHelper implements IFunSDKResult {
    public static final int STATE_AWAKE = 10000;
    public static final int STATE_WAKING = 10002;
    public static final int STATE_SLEEP = 10003;
    /** Time a page keeps a woken device awake before a pending sleep request runs. */
    public static final int SLEEP_DELAY = 60 * 1000;

    /**
     * Shared by every instance; a serial number with no entry reads as STATE_SLEEP through
     * getState.
     */
    public static final Map<String, Integer> states = new HashMap<>();
    /**
     * Devices in this set are skipped by sleepDevice and answered at once by wakeUp; this class
     * adds through keepAlive and never removes from it.
     */
    public static final Set<String> keepAliveSns = new HashSet<>();
    /**
     * This class only removes entries, on a successful SystemInfo answer and in refreshDevice.
     */
    public static final Set<String> unableToWakeSns = new HashSet<>();
    public static final Set<String> shareCanceledSns = new HashSet<>();
    public static final Set<String> loginLockedSns = new HashSet<>();
    /**
     * Added in markDeviceAdding and removed in refreshDevice; nothing else in this class reads it.
     */
    public static final Set<String> addingSns = new HashSet<>();

    public Context context;
    public int devType;
    public String devId;
    public int userId;
    /**
     * The delayed sleep task is posted and removed on this one main-thread queue, so cancelSleep
     * can always find it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * wakeCallback is the callback told of the SystemInfo answer; stateCallback is only kept so
     * start() can reuse it.
     */
    public CallBack wakeCallback;
    public CallBack<Boolean> stateCallback;
    public CallBack<List<StorageInfo>> storageCallback;
    public WakeUpRequest sleepRequest;
    public Runnable sleepTask;
    public boolean previewEnabled = true;
    public boolean stopped;
    public boolean listening = true;
    /**
     * -2 until the first StorageInfo answer, then -1 for a failed read, 1 when the reply contains
     * the "Partition" key, else 0.
     */
    public int sdCardState = -2;
    /**
     * Only compared in removeListener and cleared in release.
     */
    public Object owner;
    public DeviceStateManager.StateListener stateListener;
    public DeviceCacheCallback.Listener batteryListener;
    public WakeStateHelper.WakeStateListener wakeStateListener;
    public List<DeviceWakeUpTask.ResultListener> resultListeners = new ArrayList<>();

    public DeviceCacheHelper(Context context, int devType, String devId) {
        this.context = context;
        this.devType = devType;
        this.devId = devId;
        // Every request below passes this id, under which FunSDK delivers answers to
        // OnFunSDKResult; release unregisters it.
        this.userId = FunSDK.RegUser(this);
    }

    public static int getState(String sn) {
        Integer state = states.get(sn);
        // An unknown serial number reads as asleep, e.g. 10003 for a device never woken in this
        // run.
        return state == null ? STATE_SLEEP : state;
    }

    public static boolean isAwake(String sn) {
        return getState(sn) == STATE_AWAKE;
    }

    public static boolean isDeviceSleeping(String sn) {
        return getState(sn) == STATE_SLEEP;
    }

    public static boolean isKeepAlive(String sn) {
        return keepAliveSns.contains(sn);
    }

    public static boolean isAlwaysOnline(String sn) {
        return isKeepAlive(sn);
    }

    public static boolean isUnableWakeUp(String sn) {
        return unableToWakeSns.contains(sn);
    }

    public static boolean isUnableToWake(String sn) {
        return isUnableWakeUp(sn);
    }

    public static boolean isWakeUpBlocked(String sn) {
        return isUnableWakeUp(sn);
    }

    public static boolean cannotWakeUp(String sn) {
        return isUnableWakeUp(sn);
    }

    public static boolean canWakeUp(String sn) {
        return !isUnableWakeUp(sn);
    }

    public static boolean isShareCanceled(String sn) {
        return shareCanceledSns.contains(sn);
    }

    public static boolean isUnavailable(String sn) {
        return isShareCanceled(sn);
    }

    public static boolean isLoginLocked(String sn) {
        return loginLockedSns.contains(sn);
    }

    /** A device being added is taken as awake: it has just joined the network. */
    public static void markDeviceAdding(Context context, String sn) {
        addingSns.add(sn);
        states.put(sn, STATE_AWAKE);
    }

    /** Forgets what is known of the device, so its state is asked again. */
    public static void refreshDevice(Context context, String sn) {
        // The keep-alive, share-cancelled and login-locked marks are left as they are.
        addingSns.remove(sn);
        states.remove(sn);
        unableToWakeSns.remove(sn);
    }

    public static void refresh(Context context, String sn) {
        refreshDevice(context, sn);
    }

    /**
     * Lets the device sleep: a screen (a context given) hands it to the sleep service, which logs
     * out of it in the background (operation 501); the service's own call logs out of it here.
     */
    public static void sleepDevice(Context context, String sn) {
        // A keep-alive device is neither logged out nor marked asleep.
        if (keepAliveSns.contains(sn)) {
            return;
        }
        if (context != null) {
            // On this path the state map is left unchanged here, so the device keeps its current
            // state until an update arrives.
            ContextCompat.startForegroundService(context, new Intent(context, IDRSleepService.class)
                    .putExtra("operation", 501).putExtra("sn", sn));
        } else {
            // Without a context the logout is done directly and the sleep recorded at once.
            FunSDK.DevLogout(0, sn, 0);
            states.put(sn, STATE_SLEEP);
        }
    }

    public static void clearCache(Context context, String sn) {
        sleepDevice(context, sn);
    }

    public String getDeviceId() {
        return devId;
    }

    public String getDevId() {
        return devId;
    }

    public int getState() {
        return getState(devId);
    }

    public int getWakeState() {
        return getState();
    }

    public int getDeviceState() {
        return getState();
    }

    public boolean isWakeSupported() {
        return !isUnableWakeUp(devId);
    }

    /**
     * Starts a wake-up and returns true when one was started; an awake device answers at once and
     * false is returned.
     */
    public boolean wakeUp(CallBack callBack) {
        // A pending sleep timer is cancelled first so it cannot put the device down while it is
        // being woken.
        cancelSleep();
        wakeCallback = callBack;
        // A keep-alive device counts as awake whatever the map says; its SD card and battery are
        // still read again.
        if (isAwake(devId) || isKeepAlive(devId)) {
            if (callBack != null) {
                callBack.onSuccess(true);
            }
            readStates();
            return false;
        }
        if (callBack != null) {
            callBack.onStartWakeUp();
        }
        // Marked waking before the request, so cancelWakeUp can roll it back and other helpers see
        // a wake in progress.
        states.put(devId, STATE_WAKING);
        // Reading SystemInfo is what wakes the device; the answer comes back through
        // OnFunSDKResult.
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, -1, 8000, 0);
        return true;
    }

    public boolean wakeUpOnRestart(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean wakeUpAgain(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean resumeWakeUp(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean checkWakeUp(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean requestWakeUp(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean queryWakeState(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean start(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean restart(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean requestState(CallBack callBack) {
        return wakeUp(callBack);
    }

    public boolean requestSdCardState(CallBack callBack) {
        return wakeUp(callBack);
    }

    /** Starts the check of a device whose callback is set later through setCallback. */
    public void start() {
        // Without a setCallback call before this, stateCallback is null and the wake runs with no
        // callback.
        wakeUp(stateCallback);
    }

    public void load() {
        wakeUp(null);
    }

    public void startCheck() {
        readStates();
    }

    public void refresh() {
        readStates();
    }

    public void setCallback(CallBack<Boolean> callback) {
        stateCallback = callback;
        // Both fields are set, so a wake already under way reports to the new callback.
        wakeCallback = callback;
    }

    public void cancelWakeUp() {
        wakeCallback = null;
        // Only a wake in progress is rolled back; a SystemInfo answer that still arrives finds no
        // callback but sets the state again.
        if (getState() == STATE_WAKING) {
            states.put(devId, STATE_SLEEP);
        }
    }

    /** Lets the device sleep; returns true when it was awake. */
    public boolean requestSleep(CallBack callBack) {
        // Read before sleepDevice, whose direct-logout path sets the state to asleep.
        boolean awake = isAwake(devId);
        sleepDevice(context, devId);
        if (callBack != null) {
            callBack.onSuccess(awake);
        }
        return awake;
    }

    public void keepAlive() {
        cancelSleep();
        // From now on sleepDevice ignores this serial number for every helper, not just this one.
        keepAliveSns.add(devId);
    }

    public void requestStorageInfo(CallBack<List<StorageInfo>> callBack) {
        storageCallback = callBack;
        // A success hands storageCallback an empty list, not parsed entries; a failed read does
        // not call it.
        FunSDK.DevGetConfigByJson(userId, devId, "StorageInfo", 1024, -1, 8000, 0);
    }

    public int getSdCardState() {
        return sdCardState;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public void setStateListener(DeviceStateManager.StateListener listener) {
        stateListener = listener;
    }

    public void setAlarmListener(DeviceStateManager.StateListener listener) {
        stateListener = listener;
    }

    /** The battery listener hears the device's battery as soon as it is read. */
    public void setListener(DeviceCacheCallback.Listener listener) {
        batteryListener = listener;
        readStates();
    }

    public void setWakeStateListener(WakeStateHelper.WakeStateListener listener) {
        wakeStateListener = listener;
    }

    public void addResultListener(DeviceWakeUpTask.ResultListener listener) {
        // Switches listening back on after stopListening; a listener already in the list is not
        // added twice.
        listening = true;
        if (!resultListeners.contains(listener)) {
            resultListeners.add(listener);
        }
    }

    public void stopListening() {
        listening = false;
        resultListeners.clear();
    }

    public void attach(Object owner) {
        this.owner = owner;
    }

    public void addListener(Object owner) {
        attach(owner);
    }

    public void removeListener(Object owner) {
        // Compared by identity, so only the owner that was attached can detach itself.
        if (this.owner == owner) {
            this.owner = null;
        }
    }

    public int getSleepDelay() {
        return SLEEP_DELAY;
    }

    public int getSleepInfo() {
        return getSleepDelay();
    }

    public int getWakeInfo() {
        return getSleepDelay();
    }

    /** Puts the device to sleep once the request's delay has passed; a newer request replaces it. */
    public void sendRequest(WakeUpRequest request) {
        // The request is kept after it fires, so resume can arm the same delay again.
        sleepRequest = request;
        startSleep();
    }

    public void resendRequest(WakeUpRequest request) {
        sendRequest(request);
    }

    public void addWakeUpRequest(WakeUpRequest request) {
        sendRequest(request);
    }

    public void resetWakeUpRequest(WakeUpRequest request) {
        sendRequest(request);
    }

    public void setWakeUpRequest(WakeUpRequest request) {
        sendRequest(request);
    }

    public void executeWakeUpRequest(WakeUpRequest request) {
        sendRequest(request);
    }

    public void startSleep() {
        cancelSleep();
        // With no request, or while stopped, no timer is armed; cancelSleep beforehand keeps at
        // most one timer pending.
        if (sleepRequest == null || stopped) {
            return;
        }
        sleepTask = new Runnable() {
            @Override
            public void run() {
                sleepDevice(context, devId);
            }
        };
        // The delay is in milliseconds: a request whose getDelay is 60000 puts the device to sleep
        // a minute later unless wakeUp, keepAlive, stop or a newer request cancels it first.
        handler.postDelayed(sleepTask, sleepRequest.getDelay());
    }

    public void cancelSleep() {
        if (sleepTask != null) {
            handler.removeCallbacks(sleepTask);
            sleepTask = null;
        }
    }

    public void resume() {
        stopped = false;
        // Arms the sleep timer again with the last request, which stop does not clear.
        startSleep();
    }

    public void onResume() {
        resume();
    }

    /** A page that is no longer seen holds no sleep timer. */
    public void stop() {
        // Keeps startSleep from arming a timer until resume.
        stopped = true;
        cancelSleep();
    }

    public void onStop() {
        stop();
    }

    public void pause() {
        stop();
    }

    public void release() {
        stop();
        wakeCallback = null;
        stateCallback = null;
        stateListener = null;
        batteryListener = null;
        wakeStateListener = null;
        resultListeners.clear();
        owner = null;
        // Drops the id taken in the constructor, so this instance gets no further FunSDK answers.
        FunSDK.UnRegUser(userId);
    }

    public void destroy() {
        release();
    }

    /** Reads the SD card and battery state of an awake device. */
    public void readStates() {
        // Both reads are sent at once; their answers arrive separately and in any order.
        FunSDK.DevGetConfigByJson(userId, devId, "StorageInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, "Dev.ElectCapacity", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Everything but message 5128 with content is ignored, and 0 is returned for every
        // message.
        if (msg.what != 5128 || ex == null) {
            return 0;
        }
        if ("SystemInfo".equals(ex.str)) {
            // Read once, so the callback told is the one set when the answer arrived.
            CallBack callBack = wakeCallback;
            // A non-negative arg1 means the read succeeded and the device answered.
            if (msg.arg1 >= 0) {
                states.put(devId, STATE_AWAKE);
                unableToWakeSns.remove(devId);
                if (callBack != null) {
                    callBack.onSuccess(true);
                }
                readStates();
            } else {
                states.put(devId, STATE_SLEEP);
                if (callBack != null) {
                    callBack.onError(msg, ex);
                }
            }
        } else if ("StorageInfo".equals(ex.str)) {
            String json = ex.pData == null ? null : ByteConverter.bytesToString(ex.pData);
            int lastSdCardState = sdCardState;
            // Example: arg1 of -3 gives -1; a reply containing the "Partition" key gives 1; any
            // other successful reply, or one with no data, gives 0.
            sdCardState = msg.arg1 < 0 ? -1 : (json != null && json.contains("\"Partition\"") ? 1 : 0);
            if (storageCallback != null && msg.arg1 >= 0) {
                storageCallback.onSuccess(new ArrayList<StorageInfo>());
            }
            if (listening) {
                // Iterates a copy, so a listener may call addResultListener or stopListening while
                // being told.
                for (DeviceWakeUpTask.ResultListener listener : new ArrayList<>(resultListeners)) {
                    listener.onOperationResult(sdCardState, 0, msg.arg1, 0);
                }
            }
            // The first answer always reports, since -2 is never a result.
            if (stateListener != null && sdCardState != lastSdCardState) { // the card's state changed
                stateListener.onStateChanged(sdCardState, 3, 0, -1);
            }
        } else if ("Dev.ElectCapacity".equals(ex.str) && msg.arg1 >= 0 && ex.pData != null) {
            JSONObject obj = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
            ElectCapacityBean bean = obj == null ? null
                    : obj.getObject("Dev.ElectCapacity", ElectCapacityBean.class);
            // When the reply has no Dev.ElectCapacity object, no listener is told.
            if (bean == null) {
                return 0;
            }
            if (stateListener != null) {
                // The state listener gets the last known SD card state along with the battery
                // fields.
                stateListener.onStateChanged(sdCardState, bean.getElectable(), 0, bean.getPercent());
            }
            if (batteryListener != null) {
                batteryListener.onBatteryChanged(0, bean.getElectable(), 0, bean.getPercent());
            }
            if (wakeStateListener != null) {
                wakeStateListener.onWakeStateChanged(0, bean.getElectable(), 0, bean.getPercent());
            }
        }
        return 0;
    }
}
