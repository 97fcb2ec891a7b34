package smartalarm;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.HandleConfigData;

import java.util.ArrayList;
import java.util.List;

import app.base.ErrorHandler;
import convert.ByteConverter;
import remotectrl.RemoteControlView;

/**
 * Presenter of the smart device alarm screen of one host device: its alarm mode (away, at home, or
 * the custom mode, whose name the user may change) and the list of smart devices added to it, with
 * the state of the wall switches and curtains among them. Both are read and written as the host's
 * device configs ("Consumer.AlarmMode" and "GetAllDevList"); replies arrive in OnFunSDKResult.
 */
public class DeviceAlarmPresenter implements IFunSDKResult {

    private static final String MODE_CONFIG = "Consumer.AlarmMode";
    private static final String DEV_LIST_CONFIG = "GetAllDevList";
    /** The custom mode's row; the only one whose name can be edited. */
    private static final int CUSTOM_MODE = 2;

    private final String devId;
    private final RemoteControlView view;
    private final int userId;
    private final List<AlarmModeMenuBean> modeList = new ArrayList<>();
    private final List<GetAllDevListBean> deviceList = new ArrayList<>();
    /** The mode config as last read, e.g. {"Mode":0,"CustomName":""}. */
    private JSONObject modeInfo = new JSONObject(true);
    /** The device list as last read, each entry with the fields the device sent (State, Value ...). */
    private JSONArray devices = new JSONArray();
    /** The device the last control or state change was for; setDeviceValue applies to it. */
    private int currentIndex = -1;
    private boolean paused;

    public DeviceAlarmPresenter(Context context, String devId, RemoteControlView view) {
        this.devId = devId;
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    public void initModeList() {
        modeList.clear();
        modeList.add(mode(R.drawable.ic_dev_iot_leave_home_nor, FunSDK.TS("Leave_Home_Mode")));
        modeList.add(mode(R.drawable.ic_dev_iot_at_home_nor, FunSDK.TS("At_Home_Mode")));
        modeList.add(mode(R.drawable.ic_dev_iot_scene_set_nor, FunSDK.TS("Custom_Mode")));
    }

    private static AlarmModeMenuBean mode(int icon, String title) {
        AlarmModeMenuBean bean = new AlarmModeMenuBean();
        bean.icon = icon;
        bean.title = title;
        bean.content = "";
        return bean;
    }

    public List<AlarmModeMenuBean> getModeList() {
        return modeList;
    }

    public List<GetAllDevListBean> getDeviceList() {
        return deviceList;
    }

    public String getModeName() {
        int mode = modeInfo.getIntValue("Mode");
        return mode >= 0 && mode < modeList.size() ? modeList.get(mode).title : "";
    }

    public void requestModeInfo() {
        FunSDK.DevGetConfigByJson(userId, devId, MODE_CONFIG, 1024, -1, 8000, 0);
    }

    public void requestDeviceList() {
        FunSDK.DevGetConfigByJson(userId, devId, DEV_LIST_CONFIG, 4096, -1, 8000, 0);
    }

    public void selectMode(int mode) {
        modeInfo.put("Mode", mode);
        saveModeInfo();
    }

    public void saveModeName(String name) {
        modeInfo.put("CustomName", name);
        if (modeList.size() > CUSTOM_MODE) {
            modeList.get(CUSTOM_MODE).title = name;
        }
        saveModeInfo();
    }

    private void saveModeInfo() {
        FunSDK.DevSetConfigByJson(userId, devId, MODE_CONFIG,
                HandleConfigData.getSendData(MODE_CONFIG, "0x08", modeInfo), -1, 8000, 0);
        if (!paused) {
            view.onRefresh2();
        }
    }

    public void renameDevice(int position, String name) {
        if (entry(position) == null) {
            return;
        }
        entry(position).put("DevName", name);
        deviceList.get(position).DevName = name;
        saveDeviceList();
        if (!paused) {
            view.onStop2();
        }
    }

    /** A wall switch turned on (1) or off (0). */
    public void setDeviceState(int position, int value) {
        if (entry(position) == null) {
            return;
        }
        currentIndex = position;
        entry(position).put("State", value);
        saveDeviceList();
        view.setState(position, value == 1);
    }

    /** A curtain's switch tapped: it opens when closed and closes when open. */
    public void controlDevice(int position) {
        if (entry(position) == null) {
            return;
        }
        setDeviceState(position, entry(position).getIntValue("State") == 1 ? 0 : 1);
    }

    /** The opening (min to max) of the device last controlled. */
    public void setDeviceValue(int value, int min, int max) {
        if (entry(currentIndex) == null) {
            return;
        }
        entry(currentIndex).put("Value", Math.max(min, Math.min(max, value)));
        saveDeviceList();
    }

    private JSONObject entry(int position) {
        return position >= 0 && position < devices.size() ? devices.getJSONObject(position) : null;
    }

    private void saveDeviceList() {
        FunSDK.DevSetConfigByJson(userId, devId, DEV_LIST_CONFIG,
                HandleConfigData.getSendData(DEV_LIST_CONFIG, "0x08", devices), -1, 8000, 0);
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || msg.what != FunSDK.MSG_DEV_GET_CONFIG_BY_JSON && msg.what != FunSDK.MSG_DEV_SET_CONFIG_BY_JSON) {
            return 0;
        }
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            if (DEV_LIST_CONFIG.equals(ex.str) && !paused) {
                // The pull to refresh ends on a failed read as well.
                view.onStop2();
            }
            return 0;
        }
        if (msg.what != FunSDK.MSG_DEV_GET_CONFIG_BY_JSON) {
            return 0;
        }
        JSONObject doc = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
        if (doc == null) {
            return 0;
        }
        if (MODE_CONFIG.equals(ex.str)) {
            JSONObject info = doc.getJSONObject(MODE_CONFIG);
            modeInfo = info != null ? info : new JSONObject(true);
            String customName = modeInfo.getString("CustomName");
            if (customName != null && !customName.isEmpty() && modeList.size() > CUSTOM_MODE) {
                modeList.get(CUSTOM_MODE).title = customName;
            }
            if (!paused) {
                view.onRefresh2();
            }
        } else if (DEV_LIST_CONFIG.equals(ex.str)) {
            JSONArray list = doc.getJSONArray(DEV_LIST_CONFIG);
            devices = list != null ? list : new JSONArray();
            deviceList.clear();
            for (int i = 0; i < devices.size(); i++) {
                deviceList.add(devices.getJSONObject(i).toJavaObject(GetAllDevListBean.class));
                view.setState(i, devices.getJSONObject(i).getIntValue("State") == 1);
            }
            if (!paused) {
                // Presets link the added devices to camera positions, so they are offered once
                // there is a device.
                if (!deviceList.isEmpty()) {
                    view.onStart2();
                }
                view.onStop2();
            }
        }
        return 0;
    }
}
