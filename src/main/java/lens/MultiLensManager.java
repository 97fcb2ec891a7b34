package lens;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;

import java.util.ArrayList;

import convert.ByteConverter;

/**
 * A multi-lens camera's lenses through the device SDK: reads a channel's sensor (lens) info, and
 * switches the lens shown, telling the listener.
 */
public class MultiLensManager implements IFunSDKResult {

    private static final String SENSOR_INFO = "Camera.SensorInfo";
    private static final String SWITCH = "OPSensorSwitch";
    private static final int CMD_SWITCH = 1400;

    public interface Listener {
        void onSensorInfo(String devId, int channel, SensorInfoBean info);

        /** The zoom levels of the lenses. */
        default void onZoomRatios(String devId, ArrayList<Float> ratios) {
        }

        default void onZoomChanged(String devId, float zoom, boolean success) {
        }

        default void onLensSwitched(String devId, boolean success) {
        }
    }

    /** The same listener, under the other name callers use. */
    public interface OnLensListener extends Listener {
    }

    private final Listener listener;
    private final int userId;
    private String devId;

    private MultiLensManager(Listener listener) {
        this.listener = listener;
        userId = FunSDK.RegUser(this);
    }

    public static MultiLensManager create(Listener listener) {
        return new MultiLensManager(listener);
    }

    /** Undoes the SDK registration; call when the screen that made this manager is destroyed. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public void requestLensInfo(String devId, int channel, int seq) {
        this.devId = devId;
        FunSDK.DevGetConfigByJson(userId, devId, SENSOR_INFO, 1024, channel, 8000, channel);
    }

    /** Shows the lens given (0 the wide one). */
    public void switchLens(String devId, int lens, int channel, int seq) {
        this.devId = devId;
        String data = HandleConfigData.getSendData(SWITCH, "0x08", lens);
        FunSDK.DevCmdGeneral(userId, devId, CMD_SWITCH, SWITCH, channel, 8000, data.getBytes(), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || ex.str == null) {
            return 0;
        }
        if (SENSOR_INFO.equals(ex.str)) {
            if (msg.arg1 >= 0) {
                HandleConfigData<SensorInfoBean> data = new HandleConfigData<>();
                if (data.getDataObj(ByteConverter.bytesToString(ex.pData), SensorInfoBean.class)) {
                    listener.onSensorInfo(devId, ex.seq, data.getObj());
                }
            }
        } else if (SWITCH.equals(ex.str)) {
            listener.onLensSwitched(devId, msg.arg1 >= 0);
        }
        return 0;
    }
}
