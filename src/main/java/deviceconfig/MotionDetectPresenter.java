/*
 * Loads a device's motion-detection config through FunSDK, keeps the parsed copy, and writes it
 * back with alarm and message triggering switched on, reporting each outcome to a ContextView.
 * setDevId must come first, since every call is keyed by devId and the request methods do nothing
 * while it is null. saveMotionConfig only sends once a reply to requestMotionConfig has filled
 * alarmInfo. setPushEnabled separately stores the per-device push choice in preferences and links
 * or unlinks the device for alarm push.
 */
package deviceconfig;

import android.os.Message;

import androidx.annotation.NonNull;

import app.brivezo.AlarmPushController;
import app.view.ContextView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;

import common.PreferenceStore;

import convert.ByteConverter;

public class MotionDetectPresenter implements IFunSDKResult {
    public String devId;
    public AlarmInfoBean alarmInfo;
    public ContextView view;
    public int handleId;

    public MotionDetectPresenter(@NonNull ContextView view) {
        this.view = view;
        initHandle();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what){

            // The view gets (true, 0) only when arg1 is non-negative and parsing succeeds; a
            // negative arg1 is passed through, e.g. -11 gives (false, -11), and a non-negative
            // reply that fails to parse gives (false, -1).
            case 5128:
                if (StringUtils.contrast(ex.str, "Detect.MotionDetect")) {
                    boolean parsed = false;
                    if (msg.arg1 >= 0) {
                        HandleConfigData<AlarmInfoBean> config = new HandleConfigData<AlarmInfoBean>();
                        if (config.getDataObj(ByteConverter.toText(ex.pData), AlarmInfoBean.class)) {
                            alarmInfo = config.getObj();
                            parsed = true;
                        }
                    }
                    view.setRecordEnabled(parsed, parsed ? 0 : (msg.arg1 < 0 ? msg.arg1 : -1));
                }
                break;
            // Codes 6000 and 6001 both go to setSnapEnabled, with success meaning a non-negative
            // arg1, which is also passed on as the code.
            case 6000:
                view.setSnapEnabled(msg.arg1 >= 0, msg.arg1);
                break;
            case 6001:
                view.setSnapEnabled(msg.arg1 >= 0, msg.arg1);
                break;
        }
        return 0;
    }

    /**
     * 请求移动侦测配置
     */
    public void requestMotionConfig() {
        if (devId != null) {
            FunSDK.DevGetConfigByJson(handleId, devId, "Detect.MotionDetect", 1024, 0, 8000, 0);
        }
    }

    public final void initHandle() {
        this.handleId = FunSDK.GetId(handleId, this);
    }

    public boolean isPushEnabled() {
        return PreferenceStore.getInstance(view.getContext()).getBoolean("device_push_" + devId, false);
    }

    public void saveMotionConfig() {
        if (devId == null) {
            return;
        }
        if (alarmInfo != null) {
            alarmInfo.Enable = true;
            alarmInfo.EventHandler.MessageEnable = true;
            FunSDK.DevSetConfigByJson(
                    handleId,
                    devId,
                    "Detect.MotionDetect",
                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo),
                    0,
                    8000,
                    -1
            );
            // Success is reported as soon as the request is issued, without waiting for any reply
            // from the device.
            view.setPushEnabled(true, 0);
        } else {
            // No config loaded, so nothing was sent; reported as failure.
            view.setPushEnabled(false, -1);
        }
    }

    public void setPushEnabled(boolean open) {

        // Without a valid login type nothing is stored or linked, and the view gets (false, -1)
        // through setSnapEnabled.
        if (DataCenter.getInstance().hasValidLoginType(view.getContext())) {
            PreferenceStore.getInstance(view.getContext()).putBoolean("device_push_" + devId, open);
            // Subscription status is stored as 2 when opening and 1 when closing, beside the flag
            // that isPushEnabled reads back with a default of false.
            PreferenceStore.getInstance(view.getContext()).putInt("device_subscribe_status_" + devId, open ? 2 : 1);
            if (open) {
                new AlarmPushController(view.getContext(), this).linkDeviceEx(devId, "", 0);
            } else {
                new AlarmPushController(view.getContext(), this).unlinkDevice(devId, 0);
            }
        } else {
            view.setSnapEnabled(false, -1);
        }
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
