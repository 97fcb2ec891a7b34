package devsetting;

import com.lib.sdk.struct.SDK_TitleDot;

/** Reads and saves a doorbell's basic settings. */
public interface BasicSetPresenter {
    void requestConfig(String devId, int channel);

    void saveSettings(String devId, int channel, String name, int sleepTime, SDK_TitleDot osdTitle, int lampMode,
                      int languagePosition, int lightMode, int flipLeftRight, int flipUpDown);

    /** Undoes the SDK registration; the screen calls it when it is destroyed. */
    void release();
}
