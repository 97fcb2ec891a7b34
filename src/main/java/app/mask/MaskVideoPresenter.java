package app.mask;

import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;

import app.brivezo.ConfigManager;

import config.ConfigCallback;

import ui.MaskVideoView;

/**
 * Loads and saves the one-key mask video config and reflects it in the view.
 */
public class MaskVideoPresenter implements ConfigCallback {

    public MaskVideoView activityHost;
    public ConfigManager configManager;
    public String deviceId;

    public MaskVideoPresenter(String deviceId, MaskVideoView host) {
        this.deviceId = deviceId;
        activityHost = host;
        // The class name is the owner tag; unsubscribeMaskVideo releases using the same tag.
        configManager = ConfigManager.create(host.getActivity(), getClass().getName(), this.deviceId, this);
    }

    @Override
    public void onConfigFailed(String key, int msgId) {

        // Only load failures (msgId 0) show a message; save failures are silent.
        if (msgId == 0) {
            Toast.makeText(activityHost.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
        }
    }

    public void subscribeMaskVideo() {
        // Loads channel 0 with a 5000 timeout; the two boolean flags are passed through to
        // ConfigManager as they stand.
        configManager.requestConfig("General.OneKeyMaskVideo", 0, 5000, OPOneKeyMaskVideoBean.class, true, true);
    }

    public void unsubscribeMaskVideo() {
        configManager.release(getClass().getName());
    }

    public void setMaskEnabled(boolean enable) {
        // If the config has not loaded yet, the bean is null and the save still goes ahead without
        // the new value.
        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfig("General.OneKeyMaskVideo");
        if (bean != null) {
            bean.setEnable(enable);
        }
        configManager.saveConfig("General.OneKeyMaskVideo", 0, true);
    }

    @Override
    public void onConfigSuccess(String key, int msgId) {
        // msgId 0 is a completed load and 1 a completed save, matching the calls above.
        if (msgId == 0) {

            if (StringUtils.contrast(key, "General.OneKeyMaskVideo")) {
                OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfig(key);

                if (bean != null) {
                    activityHost.updateMaskSwitch(bean.isEnable());
                }
            }

        } else if (msgId == 1) {

            if (StringUtils.contrast(key, "General.OneKeyMaskVideo")) {
                Toast.makeText(activityHost.getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }

        }
    }


}
