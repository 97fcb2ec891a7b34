/*
 * Screen side of the basic settings. BasicSetPresenterImpl calls these methods with values read
 * from the device, and calls onSaveSuccess once every write was accepted.
 */
package devsetting;

import android.content.Context;

import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;

/** A doorbell's basic settings screen. */
public interface BasicSetView {
    Context getContext();

    void showMessage(String msg);

    void onNameModified(String name);

    void showSleepTime(int sleep);

    void showTalkMode(boolean isVisible);

    /** The device's languages, and their positions. */
    void showLanguages(String[] languages, int[] values);

    /**
     * The position indexes the array last passed to showLanguages.
     */
    void setLanguageSelection(int position);

    void showTurnSpeed();

    void showMicVolume(DevVolumeBean volume);

    void showAudioVolume(DevVolumeBean volume);

    void showLightMode(int position);

    void showOpenLamp(int value);

    void showFlipState(CameraParamBean cameraBean);

    void onSaveSuccess();
}
