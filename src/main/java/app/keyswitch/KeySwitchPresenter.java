/*
 * Load and save operations for a device channel's short-press and long-press key-switch settings.
 */
package app.keyswitch;

import app.base.BasePresenter;

public interface KeySwitchPresenter extends BasePresenter {
    void loadKeySwitch(String deviceId, int channel);

    void saveKeySwitch(String deviceId, int channel, boolean shortEnable, boolean[] shortFlags, boolean longEnable, boolean[] longFlags);
}
