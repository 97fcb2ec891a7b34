package com.sydevia.fragment.device;

import android.os.Handler;
import android.os.Looper;

import com.lib.sdk.bean.iot.IOTGateWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The IoT side of the device list: the on/off state of switch devices and the IoT gateways of a
 * base station. Results come back on the main thread through Callback (switches) and
 * DeviceTypeListener (gateways).
 */
public class DeviceTypeMapper {

    public interface Callback {
        void onSwitchStateChanged(String devId, int state);
    }

    public interface DeviceTypeListener {
        void onGatewayListResult(List<IOTGateWay> list);

        void onModifyGatewayResult(boolean result);

        void onDeleteResult(boolean result);
    }

    public static DeviceTypeMapper instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HashMap<String, Integer> switchStates = new HashMap<>();
    public final HashMap<String, List<IOTGateWay>> gateways = new HashMap<>();
    public final Set<String> devices = new HashSet<>();
    public final Set<DeviceTypeListener> listeners = new HashSet<>();
    public Callback callback;

    public static synchronized DeviceTypeMapper getInstance() {
        if (instance == null) {
            instance = new DeviceTypeMapper();
        }
        return instance;
    }

    /**
     * The connection type the add-IoT pages use for the QR code's "Cn" value.
     */
    public static int getConnectionType(int cn) {
        return Math.max(cn, 0);
    }

    /**
     * The scene of an IoT device, named by its type (EM) and sensor (ES) from the QR code.
     */
    public static String getSceneName(String em, String es) {
        return em + "_" + es;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void addDevice(String devId) {
        devices.add(devId);
    }

    /**
     * The switch state of devId, -1 while unknown.
     */
    public int getSwitchState(String devId) {
        Integer state = switchStates.get(devId);
        return state == null ? -1 : state;
    }

    public void switchControl(String devId, int state) {
        switchStates.put(devId, state);
        handler.post(() -> {
            if (callback != null) {
                callback.onSwitchStateChanged(devId, state);
            }
        });
    }

    /**
     * Asks for devId's IoT mode (0 disarmed, 1 away, 2 at home); a known mode is told again
     * through Callback.onSwitchStateChanged.
     */
    public void requestIotMode(String devId) {
        int state = getSwitchState(devId);
        if (state >= 0) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onSwitchStateChanged(devId, state);
                }
            });
        }
    }

    public void queryIotGateways(String devId, DeviceTypeListener listener) {
        listeners.add(listener);
        List<IOTGateWay> list = new ArrayList<>(gatewaysOf(devId));
        handler.post(() -> listener.onGatewayListResult(list));
    }

    public void modifyIotGateway(String devId, IOTGateWay gateway, int position, DeviceTypeListener listener) {
        listeners.add(listener);
        List<IOTGateWay> list = gatewaysOf(devId);
        boolean found = position >= 0 && position < list.size();
        if (found) {
            list.set(position, gateway);
        }
        handler.post(() -> listener.onModifyGatewayResult(found));
    }

    public void deleteIotGateway(String devId, String gatewayId, DeviceTypeListener listener) {
        listeners.add(listener);
        List<IOTGateWay> list = gatewaysOf(devId);
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (gatewayId != null && gatewayId.equals(list.get(i).getDevID())) {
                list.remove(i);
                removed = true;
            }
        }
        boolean result = removed;
        handler.post(() -> listener.onDeleteResult(result));
    }

    public final List<IOTGateWay> gatewaysOf(String devId) {
        List<IOTGateWay> list = gateways.get(devId);
        if (list == null) {
            list = new ArrayList<>();
            gateways.put(devId, list);
        }
        return list;
    }

    public void removeListener(DeviceTypeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Forgets everything, as the main page does when it closes.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        switchStates.clear();
        gateways.clear();
        devices.clear();
        listeners.clear();
        callback = null;
    }
}
