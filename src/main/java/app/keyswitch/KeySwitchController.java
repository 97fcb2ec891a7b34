/*
 * Loads a device's key-switch configuration through KeySwitchRepository, shows it in
 * KeySwitchView, and writes edited values back onto the loaded bean before saving it. A save only
 * proceeds after a successful load, because the failed and configReady flags, reset at each load,
 * gate saveKeySwitch. Device types that need waking are woken first, and pushConfig runs only when
 * the wake-up succeeds. pushConfig then copies the short-press and long-press settings into config
 * and sends it.
 */
package app.keyswitch;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.KeySwitchManagerBean;
import com.mobile.main.DataCenter;

import callback.SdkCallback;
import ability.AbilityChecker;

public class KeySwitchController implements KeySwitchPresenter {
    /**
     * Bean from the last successful load; pushConfig edits it in place and sends it, so it stays
     * null until a load succeeds.
     */
    public KeySwitchManagerBean config;
    /**
     * Set by pushConfig when config is null; the save callbacks do nothing while it is true.
     */
    public boolean configMissing = false;
    public boolean failed = false;
    public KeySwitchRepository repository;
    /**
     * Cleared at the start of each load and set when a load or save succeeds; saveKeySwitch
     * requires it to be true.
     */
    public boolean configReady = false;
    public KeySwitchView view;

    public KeySwitchController(KeySwitchView view) {
        this.view = view;
        this.repository = new KeySwitchRepository();
    }

    /**
     * Each flags array is read at indexes 0 to 3, so it needs at least four entries or an
     * ArrayIndexOutOfBoundsException is thrown. Short-press index 3 is message push while
     * long-press index 3 is AP, the same order as the arrays built in loadKeySwitch.
     */
    public final void pushConfig(String deviceId, int channel, boolean shortEnable, boolean[] shortFlags, boolean longEnable,
            boolean[] longFlags) {
        // With no loaded bean nothing is sent and neither callback below runs.
        if (this.config == null) {
            this.configMissing = true;
        } else {
            this.configMissing = false;
            this.config.getShortPress().setEnable(shortEnable);
            this.config.getShortPress().setHintTone(shortFlags[0]);
            this.config.getShortPress().setRecordEnable(shortFlags[1]);
            this.config.getShortPress().setSnapEnable(shortFlags[2]);
            this.config.getShortPress().setMessagePushEnable(shortFlags[3]);
            this.config.getLongPress().setEnable(longEnable);
            this.config.getLongPress().setHintTone(longFlags[0]);
            this.config.getLongPress().setRecordEnable(longFlags[1]);
            this.config.getLongPress().setSnapEnable(longFlags[2]);
            this.config.getLongPress().setApEnable(longFlags[3]);
            // The callbacks read configMissing when they run, not when the save was issued.
            this.repository.saveConfig(deviceId, channel, this.config, new SdkCallback<Object>() {

                @Override
                public void onFailed(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String msg) {
                    if (!KeySwitchController.this.configMissing) {
                        // Setting failed to true blocks further saves until the next reload.
                        KeySwitchController.this.failed = true;
                        KeySwitchController.this.view.hideWaitDialog();
                        KeySwitchController.this.view.showError(message, msgContent, msg);
                    }
                }

                @Override
                public void onSuccess(@Nullable Object response) {
                    if (!KeySwitchController.this.configMissing) {
                        KeySwitchController.this.configReady = true;
                        KeySwitchController.this.view.hideWaitDialog();
                        KeySwitchController.this.view.onSaveSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void loadKeySwitch(String deviceId, int channel) {
        // App加载前的开启一些Loading效果
        this.view.showWaitDialog(true, null);
        // Both flags are cleared before the request, so a save attempted while loading is refused.
        this.failed = false;
        this.configReady = false;
        this.repository.loadConfig(deviceId, new SdkCallback<KeySwitchManagerBean>() {
            @Override
            public void onSuccess(@Nullable KeySwitchManagerBean keySwitchManagerBean) {
                // A null bean is handled as a failed load and saving stays disabled.
                if (keySwitchManagerBean != null) {
                    KeySwitchController.this.config = keySwitchManagerBean;
                    KeySwitchController.this.failed = false;
                    // failed false with configReady true is the only state saveKeySwitch accepts.
                    KeySwitchController.this.configReady = true;
                    KeySwitchController.this.view.showConfig(keySwitchManagerBean.getShortPress().isEnable(),
                            new boolean[]{keySwitchManagerBean.getShortPress().isHintTone(),
                                    keySwitchManagerBean.getShortPress().isRecordEnable(), keySwitchManagerBean.getShortPress().isSnapEnable(),
                                    keySwitchManagerBean.getShortPress().isMessagePushEnable()},
                            keySwitchManagerBean.getLongPress().isEnable(),
                            new boolean[]{keySwitchManagerBean.getLongPress().isHintTone(),
                                    keySwitchManagerBean.getLongPress().isRecordEnable(), keySwitchManagerBean.getLongPress().isSnapEnable(),
                                    keySwitchManagerBean.getLongPress().isApEnable()});
                    KeySwitchController.this.view.hideWaitDialog();
                } else {
                    // Goes through the same onFailed as an SDK error, so the wait dialog is hidden
                    // and the error for the get_config_f key is shown.
                    onFailed(null, null, FunSDK.TS("get_config_f"));
                }
            }

            @Override
            public void onFailed(@Nullable Message message, @Nullable MsgContent errorMsg, @Nullable String msg) {
                KeySwitchController.this.failed = true;
                KeySwitchController.this.view.hideWaitDialog();
                KeySwitchController.this.view.showError(message, errorMsg, msg);
            }
        });
    }

    @Override
    public void saveKeySwitch(final String deviceId, final int channel, final boolean shortEnable, final boolean[] shortFlags, final boolean longEnable,
            final boolean[] longFlags) {
        // Saves only if the last load succeeded and no save has failed since. For example, after
        // loadKeySwitch fails, failed is true and the message for the Save_Failed key is shown
        // instead.
        if (!this.failed && this.configReady) {
            this.view.showWaitDialog(true, FunSDK.TS("Saving"));
            // The device type is looked up in DataCenter by device id, and AbilityChecker decides
            // from it whether a wake-up must come first.
            if (AbilityChecker.needsWakeUp(DataCenter.getInstance().getDeviceTypeOrZero(deviceId))) {
                this.repository.wakeUpDevice(deviceId, new SdkCallback<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object response) {
                        // The config is pushed only after the device answers the wake-up.
                        KeySwitchController.this.pushConfig(deviceId, channel, shortEnable, shortFlags, longEnable, longFlags);
                    }

                    @Override
                    public void onFailed(@Nullable Message message, @Nullable MsgContent errorMsg, @Nullable String msg) {
                        // A wake failure leaves failed and configReady unchanged, so saving can be
                        // tried again.
                        KeySwitchController.this.view.hideWaitDialog();
                        KeySwitchController.this.view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                    }
                });
            } else {
                pushConfig(deviceId, channel, shortEnable, shortFlags, longEnable, longFlags);
            }
            // Returning here skips the refusal message below.
            return;
        }
        this.view.showError(null, null, FunSDK.TS("Save_Failed"));
    }
}
