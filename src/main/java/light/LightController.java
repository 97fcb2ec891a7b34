package light;

import android.content.Context;
import android.os.Message;
import android.widget.LinearLayout;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.ui.controls.ListSelectItem;

import java.util.HashMap;
import java.util.Map;

import base.MonitorCallback;
import convert.ByteConverter;
import extra.ExtraController;

/**
 * The light panel of one camera in the monitor page (white light, double light, music light,
 * courtyard bulb ...): it shows the light's mode at night as the camera keeps it
 * (Dev.LP4GLedParameter's Type: 1 infrared, 2 white light); a tap picks another mode in the
 * page's number picker, whose pick comes back through setData and is saved on the camera.
 */
public class LightController extends ExtraController {
    /** The button the light's mode is picked for. */
    public static final int WHICH_MODE = 0;
    public static final String CONFIG = "Dev.LP4GLedParameter";

    public String devId;
    public Map<Integer, Integer> values = new HashMap<>();
    public Map<Integer, Boolean> manual = new HashMap<>();
    /** The light as the camera keeps it; null until the camera has answered. */
    public LP4GLedParameterBean light;
    public ListSelectItem modeItem;
    /** The light's mode before the last pick, put back when the camera refuses the pick. */
    private int keptType;

    public LightController(Context context, String devId) {
        super(context);
        this.devId = devId;
    }

    public LightController(Context context, String devId, boolean enabled) {
        this(context, devId);
        setEnable(enabled);
    }

    /** The mode's row, filled once the camera tells its light. */
    @Override
    public void initViews() {
        LinearLayout panel = (LinearLayout) contentView;
        panel.removeAllViews();
        modeItem = new ListSelectItem(context);
        modeItem.setTitle(FunSDK.TS("TR_White_Light"));
        modeItem.setOnClickListener(v -> {
            if (light != null && context instanceof MonitorCallback) {
                ((MonitorCallback) context).showNumberPickDialog(WHICH_MODE, R.array.light_vision_modes, false);
            }
        });
        panel.addView(modeItem);
        showMode();
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, -1, 8000, 0);
    }

    /** Keeps the value picked for a button (the mode's index) and saves the light's new mode on the camera. */
    @Override
    public boolean setData(int which, int value, boolean isManual) {
        values.put(which, value);
        manual.put(which, isManual);
        if (which != WHICH_MODE || light == null) {
            return false;
        }
        keptType = light.getType();
        light.setType(value + 1);
        showMode();
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, "0x01", light), -1, 8000, 0);
        return true;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        if (message.what == 5128 && message.arg1 >= 0 && CONFIG.equals(content.str) && content.pData != null) {
            HandleConfigData<LP4GLedParameterBean> data = new HandleConfigData<>();
            if (data.getDataObj(ByteConverter.bytesToString(content.pData), LP4GLedParameterBean.class)) {
                light = data.getObj();
                showMode();
            }
        } else if (message.what == 5129 && message.arg1 < 0 && CONFIG.equals(content.str) && light != null) {
            light.setType(keptType);
            showMode();
        }
        return super.OnFunSDKResult(message, content);
    }

    public final void showMode() {
        if (modeItem == null || light == null) {
            return;
        }
        String[] modes = context.getResources().getStringArray(R.array.light_vision_modes);
        int at = light.getType() - 1;
        modeItem.setRightText(at >= 0 && at < modes.length ? modes[at] : "");
    }
}
