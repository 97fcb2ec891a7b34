/*
 * Fetches a device's work mode through WorkModeHelper, keeps the last bean read in workMode and
 * reports each outcome to the view. setWorkMode changes only the mode type on that kept bean
 * before sending it. The other fields sent are therefore those last read, or a new bean's defaults
 * if no load has succeeded.
 */
package workmode;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.devconfig.WorkModeHelper;
import callback.SdkCallback;

/**
 * The work mode through WorkModeHelper (LPDev.WorkMode); a new mode is saved on the mode last
 * read. The battery level reaches the page through its DeviceCacheHelper listener.
 */
public class BatteryWorkModePresenterImpl implements BatteryWorkModePresenter {
    public String devId;
    public int channel;
    public BatteryWorkModeView view;
    public WorkModeHelper helper = new WorkModeHelper();
    public WorkModeBean workMode;

    public BatteryWorkModePresenterImpl(String devId, int channel, BatteryWorkModeView view) {
        this.devId = devId;
        this.channel = channel;
        this.view = view;
    }

    @Override
    public void load() {
        helper.getWorkMode(devId, new SdkCallback<WorkModeBean>() {
            @Override
            public void onSuccess(WorkModeBean result) {
                workMode = result;
                view.onWorkModeLoaded(result);
            }

            @Override
            public void onFailed(Message msg, MsgContent msgContent, String errorMessage) {
                view.onError(msg, msgContent, errorMessage);
            }
        });
    }

    @Override
    public void loadBatteryInfo() {
    }

    @Override
    public void setWorkMode(int modeType) {
        if (workMode == null) {
            workMode = new WorkModeBean();
        }
        // The kept bean is changed before the device answers, so after a failed save it still
        // holds the new mode type.
        workMode.setModeType(modeType);
        helper.setWorkMode(devId, workMode, new SdkCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Success carries no error text; failures go to onError exactly as the helper
                // reports them.
                view.onSaveResult(true, null);
            }

            @Override
            public void onFailed(Message msg, MsgContent msgContent, String errorMessage) {
                view.onError(msg, msgContent, errorMessage);
            }
        });
    }
}
