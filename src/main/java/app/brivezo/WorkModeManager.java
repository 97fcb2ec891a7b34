/*
 * Caches each device's work mode, fetched asynchronously through WorkModeHelper, so later checks
 * answer without asking the device. getInstance builds a shared instance on first use. release
 * empties the cache, releases the helper and drops that instance, so the next getInstance starts
 * fresh.
 */
package app.brivezo;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.devconfig.WorkModeHelper;
import callback.SdkCallback;

import java.util.HashMap;

public class WorkModeManager {

    private static WorkModeManager instance;

    public static WorkModeManager getInstance() {
        if (instance == null) {
            instance = new WorkModeManager();
        }
        return instance;
    }

    private HashMap<String, WorkModeBean> modes;
    private WorkModeHelper helper;

    public WorkModeManager() {
        modes = new HashMap<>();
        helper = new WorkModeHelper();
    }

    public void loadWorkMode(String deviceId) {
        // Devices that do not report the SupportLPWorkModeSwitchV2 ability are never queried, so
        // they stay out of the cache and read as not enabled.
        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportLPWorkModeSwitchV2") <= 0) {
            return;
        }

        helper.getWorkMode(deviceId, new SdkCallback<WorkModeBean>() {
            @Override
            public void onSuccess(@Nullable WorkModeBean workModeBean) {
                // A null result or a failure leaves any earlier entry for the device in place.
                if (workModeBean != null) {
                    modes.put(deviceId, workModeBean);
                }
            }

            @Override
            public void onFailed(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String s) {

            }
        });
    }

    public boolean isWorkModeEnabled(String deviceId) {
        if (modes == null) {
            return false;
        }
        WorkModeBean workModeBean = modes.get(deviceId);
        // Only a mode type of 1 counts as enabled; a device that has not been loaded yet reads as
        // false.
        return workModeBean != null && workModeBean.getModeType() == 1;
    }

    /** Forgets the device's cached work mode. */
    public void remove(String deviceId) {
        if (modes != null) {
            modes.remove(deviceId);
        }
    }

    public void release() {
        if (modes != null) {
            modes.clear();
            modes = null;
        }
        if (helper != null) {
            helper.release();
        }
        instance = null;
    }
}
