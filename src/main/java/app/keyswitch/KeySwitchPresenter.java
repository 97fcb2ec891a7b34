package app.keyswitch;

import app.base.BasePresenter;

/**
 * Loads and saves the short-press and long-press key switch config.
 */
public interface KeySwitchPresenter extends BasePresenter {
    void loadKeySwitch(String str, int i);

    void saveKeySwitch(String str, int i, boolean z, boolean[] zArr, boolean z2, boolean[] zArr2);
}
