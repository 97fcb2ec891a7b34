// Stands in for the maker's BasePresenter: the base of a screen's presenter. It holds the device id
// (and channel), registers with the device SDK for results, makes its model (the manager) through the
// hook its subclass overrides, follows the screen's lifecycle and unregisters on release.
package com.xm.activity.base;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.brivezo.ConfigManager;

public class BasePresenter<M> implements IFunSDKResult {
    public enum Lifecycle {
        CREATE, START, STOP, DESTROY
    }

    public int userId;
    private String devId;
    private int chnId = -1;
    private M manager;

    public BasePresenter() {
        userId = FunSDK.RegUser(this);
    }

    /** The device set on it, else the one the app made current (DataCenter) before opening the screen. */
    public String getDevId() {
        return devId != null ? devId : com.mobile.main.DataCenter.getInstance().getCurrentDevId();
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /** The channel the presenter works on; -1, all channels, unless a subclass knows better. */
    public int getChnId() {
        return chnId;
    }

    public int getChannelId() {
        return getChnId();
    }

    /** The model, made once by createModel. */
    public M getManager() {
        if (manager == null) {
            manager = createModel();
        }
        return manager;
    }

    /** Makes the model; by default the one getDeviceManager gives. */
    public M createModel() {
        return getDeviceManager();
    }

    public M getDeviceManager() {
        return null;
    }

    /** The device's shared config manager. */
    public static ConfigManager getConfigManager(String devId) {
        return ConfigManager.getInstance(null, null, devId, null);
    }

    public void onLifecycle(Lifecycle lifecycle) {
        if (lifecycle == Lifecycle.DESTROY) {
            release();
        }
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
