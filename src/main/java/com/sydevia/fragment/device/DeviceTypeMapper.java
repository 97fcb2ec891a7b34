package com.sydevia.fragment.device;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.iot.IOTGateWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import convert.ByteConverter;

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

    /** The config that holds a device's paired IoT devices. */
    private static final String DEV_LIST = "GetAllDevList";

    public static DeviceTypeMapper instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HashMap<String, Integer> switchStates = new HashMap<>();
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

    /** devId's IoT devices: the station's device list (GetAllDevList), each as a gateway (DevID, DevName, DevType); null where the read failed. */
    public void queryIotGateways(String devId, DeviceTypeListener listener) {
        listeners.add(listener);
        readDevList(devId, devices -> {
            List<IOTGateWay> list = devices == null ? null : new ArrayList<>();
            for (int i = 0; list != null && i < devices.size(); i++) {
                JSONObject device = devices.getJSONObject(i);
                IOTGateWay gateway = new IOTGateWay();
                gateway.setDevID(device.getString("DevID"));
                gateway.setName(device.getString("DevName"));
                gateway.setSubType(device.getIntValue("DevType"));
                list.add(gateway);
            }
            listener.onGatewayListResult(list);
        });
    }

    /** Renames the gateway's device (its DevID) on the station's device list and saves the list on the station. */
    public void modifyIotGateway(String devId, IOTGateWay gateway, int position, DeviceTypeListener listener) {
        listeners.add(listener);
        readDevList(devId, devices -> {
            JSONObject device = find(devices, gateway.getDevID());
            if (device == null) {
                listener.onModifyGatewayResult(false);
                return;
            }
            device.put("DevName", gateway.getName());
            writeDevList(devId, devices, listener::onModifyGatewayResult);
        });
    }

    /** Takes the device gatewayId off the station's device list and saves the list on the station. */
    public void deleteIotGateway(String devId, String gatewayId, DeviceTypeListener listener) {
        listeners.add(listener);
        readDevList(devId, devices -> {
            JSONObject device = find(devices, gatewayId);
            if (device == null) {
                listener.onDeleteResult(false);
                return;
            }
            devices.remove(device);
            writeDevList(devId, devices, listener::onDeleteResult);
        });
    }

    private static JSONObject find(JSONArray devices, String devId) {
        for (int i = 0; devices != null && devId != null && i < devices.size(); i++) {
            if (devId.equals(devices.getJSONObject(i).getString("DevID"))) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    /** Reads devId's device list (GetAllDevList) and hands it to done on the main thread, null where the read failed. */
    private static void readDevList(String devId, Consumer<JSONArray> done) {
        int[] user = new int[1];
        user[0] = FunSDK.RegUser((msg, content) -> {
            FunSDK.UnRegUser(user[0]);
            done.accept(msg.arg1 < 0 ? null : JSON.parseObject(ByteConverter.bytesToString(content.pData)).getJSONArray(DEV_LIST));
            return 0;
        });
        FunSDK.DevGetConfigByJson(user[0], devId, DEV_LIST, 4096, -1, 8000, 0);
    }

    /** Saves devices as devId's device list and tells done whether the device took it. */
    private static void writeDevList(String devId, JSONArray devices, Consumer<Boolean> done) {
        int[] user = new int[1];
        user[0] = FunSDK.RegUser((msg, content) -> {
            FunSDK.UnRegUser(user[0]);
            done.accept(msg.arg1 >= 0);
            return 0;
        });
        FunSDK.DevSetConfigByJson(user[0], devId, DEV_LIST, HandleConfigData.getSendData(DEV_LIST, "0x08", devices), -1, 8000, 0);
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
        devices.clear();
        listeners.clear();
        callback = null;
    }
}
