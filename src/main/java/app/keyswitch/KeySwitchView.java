/*
 * Screen callbacks for key-switch settings: confirming a save and displaying the loaded
 * short-press and long-press flags.
 */
package app.keyswitch;

import app.base.BaseView;

public interface KeySwitchView extends BaseView<KeySwitchPresenter> {
    void onSaveSuccess();

    void showConfig(boolean shortEnable, boolean[] shortFlags, boolean longEnable, boolean[] longFlags);
}
