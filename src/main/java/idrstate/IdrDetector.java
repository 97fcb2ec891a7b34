/*
 * Tracks doorbells by serial in a states map, where Integer.MIN_VALUE marks a watched serial with
 * no state reported yet. registerCallback starts a wake through DeviceCacheHelper and keeps the
 * callback until that wake ends, and while it is kept setState passes each new state to it. Only
 * serials that were added first are accepted.
 */
package idrstate;

import android.os.Message;

import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;

import java.util.HashMap;
import java.util.Map;

import cache.DeviceCacheHelper;

/**
 * The wake states of the watched doorbells, by serial number; a callback registered for a
 * serial hears each new state of it.
 */
public class IdrDetector {
    public Map<String, Integer> states = new HashMap<>();
    public Map<String, CallBack> callbacks = new HashMap<>();

    /**
     * A null list watches nothing, and a serial listed twice is added once.
     */
    public IdrDetector(String[] snList) {
        if (snList != null) {
            for (String sn : snList) {
                add(sn);
            }
        }
    }

    public void add(String sn) {
        // Adding a serial that is already watched keeps its last state rather than resetting it to
        // MIN_VALUE.
        if (sn != null && !states.containsKey(sn)) {
            states.put(sn, Integer.MIN_VALUE);
        }
    }

    public void remove(String sn) {
        states.remove(sn);
        callbacks.remove(sn);
    }

    /** False when the serial is not watched; else wakes the doorbell: the callback hears 1 once it is awake. */
    public boolean registerCallback(String sn, CallBack callBack) {
        if (!states.containsKey(sn)) {
            return false;
        }
        callbacks.put(sn, callBack);
        DeviceCacheHelper waker = new DeviceCacheHelper(null, 21, sn);
        waker.wakeUp(new CallBack<Boolean>() {
            @Override
            public void onStartWakeUp() {
                callBack.onStartWakeUp();
            }

            @Override
            public void onSuccess(Boolean awake) {
                // However the wake ends, the waker is freed and the callback dropped, so later
                // setState calls no longer reach it.
                waker.release();
                callbacks.remove(sn);
                callBack.onSuccess(1);
            }

            @Override
            public void onError(Message msg, MsgContent msgContent) {
                waker.release();
                callbacks.remove(sn);
                callBack.onError(msg, msgContent);
            }

            @Override
            public void onFail(int reason) {
                waker.release();
                callbacks.remove(sn);
                callBack.onFail(reason);
            }
        });
        return true;
    }

    /** The last state reported, Integer.MIN_VALUE when none was. */
    public int getState(String sn) {
        Integer state = states.get(sn);
        return state == null ? Integer.MIN_VALUE : state;
    }

    @SuppressWarnings("unchecked")
    public void setState(String sn, int state) {
        if (!states.containsKey(sn)) {
            return;
        }
        // The state is stored even when no callback is kept.
        states.put(sn, state);
        CallBack callBack = callbacks.get(sn);
        if (callBack != null) {
            callBack.onSuccess(state);
        }
    }

    /**
     * After release no serial is watched, so registerCallback returns false and setState ignores
     * every serial until add is called again.
     */
    public void release() {
        states.clear();
        callbacks.clear();
    }
}
