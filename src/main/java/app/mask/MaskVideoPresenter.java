/*
 * Drives a one-key mask-video switch for a single device through a ConfigManager that reports back
 * to this presenter. subscribeMaskVideo requests the "General.OneKeyMaskVideo" config, and
 * onConfigSuccess with msgId 0 copies the loaded enable flag onto the view's switch.
 * setMaskEnabled edits the loaded bean and saves it, and msgId 1 then reports how the save went.
 * unsubscribeMaskVideo releases the manager under the same class-name tag that was used to create
 * it.
 */
package app.mask;

import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;

import app.brivezo.ConfigManager;

import config.ConfigCallback;

import ui.MaskVideoView;

public class MaskVideoPresenter implements ConfigCallback {

    public MaskVideoView activityHost;
    public ConfigManager configManager;
    public String deviceId;

    public MaskVideoPresenter(String deviceId, MaskVideoView host) {
        this.deviceId = deviceId;
        activityHost = host;
        // The class name passed here is the same tag that release receives in
        // unsubscribeMaskVideo, so the two calls must keep using the same name.
        configManager = ConfigManager.create(host.getActivity(), getClass().getName(), this.deviceId, this);
    }

    @Override
    public void onConfigFailed(String key, int msgId) {

        // Load failures (msgId 0) show a message; save failures (msgId 1) show a message and reload the device state.
        if (msgId == 0) {
            Toast.makeText(activityHost.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
        } else if (msgId == 1 && StringUtils.contrast(key, "General.OneKeyMaskVideo")) {
            Toast.makeText(activityHost.getActivity(), FunSDK.TS("set_config_f"), Toast.LENGTH_SHORT).show();
            // After a failed save the config is requested again, so a successful reload can set
            // the switch back to the stored value through onConfigSuccess.
            subscribeMaskVideo();
        }
    }

    public void subscribeMaskVideo() {
        // The key here must match the key that the callbacks and setMaskEnabled compare against,
        // or results for this request are ignored.
        configManager.requestConfig("General.OneKeyMaskVideo", 0, 5000, OPOneKeyMaskVideoBean.class, true, true);
    }

    public void unsubscribeMaskVideo() {
        configManager.release(getClass().getName());
    }

    public void setMaskEnabled(boolean enable) {
        // If the config has not loaded yet, the bean is null; the switch is reset and nothing is
        // saved.
        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfig("General.OneKeyMaskVideo");
        if (bean == null) {
            Toast.makeText(activityHost.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
            // The switch is given the opposite of the requested state, which undoes the user's
            // toggle because nothing was saved.
            activityHost.updateMaskSwitch(!enable);
            return;
        }
        // The flag has to be set on the bean before saveConfig is called for the save to carry the
        // new state.
        bean.setEnable(enable);
        configManager.saveConfig("General.OneKeyMaskVideo", 0, true);
    }

    @Override
    public void onConfigSuccess(String key, int msgId) {
        if (msgId == 0) {

            if (StringUtils.contrast(key, "General.OneKeyMaskVideo")) {
                OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfig(key);

                // If the bean is null, the switch stays unchanged.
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
