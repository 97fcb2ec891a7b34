/*
 * Tracks a state per device serial number (SN) by passing calls to an IdrDetector, and keeps
 * per-SN data in a StateStore. The constructor registers with EventBus, so IDRStateResult events
 * reach receiverIDRSleep until release() unregisters. States reach the detector by two paths.
 * updateState only applies a state while the current one matches its condition. The event handler
 * applies a state unconditionally and then drops the SN's stored data.
 */
package idr;

import android.content.Context;
import android.text.TextUtils;

import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

import idrstate.IdrDetector;
import idrstate.StateStore;

public class IdrManager {
    public IdrDetector detector;
    public StateStore stateStore;
    /**
     * Held weakly so the manager does not keep the Context alive; release() clears it.
     */
    public WeakReference<Context> contextRef;


    /**
     * Registers this instance with EventBus.getDefault(); release() must be called to undo it.
     */
    public IdrManager(Context context, String[] snList) {
        detector = new IdrDetector(snList);
        stateStore = new StateStore();
        contextRef = new WeakReference<>(context);
        EventBus.getDefault().register(this);
    }

    public void attachSn(String sn){
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        detector.add(sn);
    }

    public void detachSn(String sn){
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        detector.remove(sn);
        // Detaching also cancels and discards the SN's stored data, so a later getCount starts
        // from whatever the store holds after removal.
        removeSn(sn);
    }

    public void release() {
        if (detector != null)
            detector.release();
        if (stateStore != null)
            stateStore.release();
        if (contextRef != null)
            contextRef.clear();
        // Pairs with the registration in the constructor; without it EventBus keeps delivering
        // events to a released instance.
        EventBus.getDefault().unregister(this);
    }

    public boolean registerCallback(String sn, CallBack callBack) {
        if (TextUtils.isEmpty(sn) || callBack == null) {
            return false;
        }
        return detector.registerCallback(sn, callBack);
    }

    public int getState(String sn) {
        if (TextUtils.isEmpty(sn)) {
            // Sentinel for an empty SN; callers must check for it before treating the result as a
            // real state.
            return Integer.MIN_VALUE;
        }
        return detector.getState(sn);
    }

    public int getCount(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return 0;
        }
        int count = stateStore.getCount(sn);
        // The count is read once: the entry is removed right after it is read.
        stateStore.remove(sn);
        return count;
    }

    public void updateState(String sn, int state) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        int currentState = detector.getState(sn);
        // the state is only taken over while the device is in state 10002 or 10004
        boolean isValid = currentState == 10002
                || currentState == 10004;
        if (!isValid) {
            return;
        }
        detector.setState(sn, state);
    }

    public void removeSn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // Cancel comes before remove, so the entry is stopped before it is discarded.
        stateStore.cancel(sn);
        stateStore.remove(sn);
    }

    /**
     * Event handler annotated with @Subscribe; applies the reported state unconditionally, unlike
     * updateState, then clears stored data for the SN.
     */
    @Subscribe
    public void receiverIDRSleep(IDRStateResult idrBean) {
        detector.setState(idrBean.getSN(), idrBean.getState());
        removeSn(idrBean.getSN());
    }

}
