/*
 * Drives the settings screen for one channel of a device: entries that open sub-screens, a channel
 * rename, reboot and factory reset, and a firmware upgrade with a progress dialog. onSetup builds
 * the views and shows a loading spinner. The first matching onChannelEvent with state 4 then calls
 * loadChannelState, which has the presenter load the channel's configs. Presenter callbacks such
 * as setBothStates, setRange, setTitle, setSwitchState, setTrackVisible and setDeviceName fill in
 * the UI. The upgrade path shares lastActionTime, handler, timeoutTask, wakeLock and updateTask,
 * so an upgrade left idle too long is reported as failed.
 */
package com.sydevia.devset.wbs.channelset.view;

import app.base.ChannelActivity;
import app.channel.ChannelSettingsPresenter;
import app.detectview.HumanDetectionView;
import app.dialog.OperationPromptDialog;
import permission.PermissionResult;
import app.util.FileUtils2;
import app.util.NameValidator;
import app.util.DialogUtils.UpgradeDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;

import java.io.File;

public class WbsChannelSettingActivity extends ChannelActivity<ChannelSettingsPresenter> implements HumanDetectionView {

    public XTitleBar titleBar;
    /**
     * Kept in a field so the TextWatcher given to the same dialog can change its length limit
     * while the user types.
     */
    public EditTextDialog editDialog;
    public ListSelectItem basicSetItem;
    public ListSelectItem dyncAlarmItem;
    public ListSelectItem humanDetectionItem;
    public ListSelectItem recordSetItem;
    public ListSelectItem generalItem;
    public ListSelectItem channelNameItem;
    public ListSelectItem restartItem;
    public ListSelectItem restoreItem;
    public ListSelectItem updateItem;
    public TextView osdTextView;
    /**
     * Shared upgrade dialog taken from UpgradeDialog.getInstance(); it shows loading, progress,
     * failure and success for the upgrade.
     */
    public UpgradeDialog updateTask;
    /**
     * Read from the "isIdrChn" intent extra in loadChannelState; when true, refresh leaves the
     * dynamic alarm entry as it is.
     */
    public boolean isIdrChannel;

    @Override
    public boolean needsChannelWakeUp() {
        return true;
    }

    @Override
    public boolean isMonitorEnabled() {
        return true;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // The spinner shown here stays up until onChannelEvent sees the channel reach state 4, or
        // until a presenter callback dismisses it.
        this.setContentView(R.layout.activity_wbs_channel_setting);
        initViews();
        getHelper().showLoading();
    }

    @Override
    public void onReset() {
        // Makes the human detection entry visible again whenever the base class resets the screen.
        humanDetectionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChannelEvent(String sn, int channel, int state, boolean isWakeUp) {
        System.out.println("chnState:" + state);
        // Events whose serial number does not match this activity's device id under
        // StringUtils.contrast are dropped.
        if (!StringUtils.contrast(getDevId(), sn))
            return;
        // Only state 4 on this activity's channel counts, and wakeUpDone makes it count once, so
        // configs are not reloaded on later events.
        if (channel == getChannel2() && state == 4
                && !wakeUpDone) {
            loadChannelState();
            getHelper().dismissLoading();
            wakeUpDone = true;
        }
    }

    @Override
    public void onSave() {
        // Closes the upgrade dialog and releases the screen wake lock, so neither outlives the
        // screen being in use.
        updateTask.dismiss();
        releaseWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending timeout check so the watchdog cannot fire after the activity is
        // destroyed.
        handler.removeCallbacks(timeoutTask);
        releaseWakeLock();
        channelModel.release();
    }

    /**
     * Interval between watchdog checks while an upgrade runs.
     */
    private static final int CHECK_UPDATE_TIMEOUT = 2 * 1000;
    /**
     * How long the upgrade may go without a progress report before it is treated as failed.
     */
    private static final int UPDATE_TIMEOUT = 120 * 1000;
    /**
     * Set when an upgrade starts and on each progress report in setRange; timeoutTask measures
     * idle time from it.
     */
    public long lastActionTime;
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Starts as true, so tapping the update entry says "already latest" until setBothStates
     * reports a newer version.
     */
    public boolean isLatestVersion = true;
    public Handler handler = new Handler(MyApplication.getInstance().getMainLooper());
    /**
     * Watchdog that reposts itself every 2 s. Example: last progress at t=30 s and a check at
     * t=150.5 s gives 120.5 s > 120 s, so it calls setChannel(1). That call shows the failure view
     * and stops further checks.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastActionTime > UPDATE_TIMEOUT) {
                //超时
                WbsChannelSettingActivity.this.setChannel(1);
            } else {
                handler.postDelayed(this, CHECK_UPDATE_TIMEOUT);
            }
        }
    };


    @Override
    public ChannelSettingsPresenter createChannelModel() {
        return new ChannelSettingsPresenter(this);
    }

    public final void loadChannelState() {
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        }
        // Read before the configs load, so later presenter callbacks such as refresh see the right
        // channel type.
        isIdrChannel = intent.getBooleanExtra("isIdrChn", false);
        // The channel id must be set on the presenter before loadConfigs, which loads settings for
        // that channel.
        channelModel.setChannelId(getChannel2());
        channelModel.loadConfigs(this);
        // The general (about) entry is shown only when the presenter reports the camera version as
        // supported.
        if (channelModel.isCameraVersionSupported()) {
            generalItem.setVisibility(View.VISIBLE);
        } else {
            generalItem.setVisibility(View.GONE);
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        // The title bar's left button closes this screen.
        titleBar.setLeftClick(this::finish);

        basicSetItem = findViewById(R.id.basic_set);
        dyncAlarmItem = findViewById(R.id.dync_alarm);
        humanDetectionItem = findViewById(R.id.human_detection_set);
        recordSetItem = findViewById(R.id.record_set);
        generalItem = findViewById(R.id.general);
        channelNameItem = findViewById(R.id.lsi_chn_name);
        restartItem = findViewById(R.id.lsi_restart_ipc);
        restoreItem = findViewById(R.id.lsi_restore_ipc);
        updateItem = findViewById(R.id.lsi_update_ipc);

        // Every entry registers the activity as its click listener; onChannelChanged then
        // dispatches on the entry's view id.
        basicSetItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        channelNameItem.setOnClickListener(this);
        restartItem.setOnClickListener(this);
        restoreItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);

        // The record settings entry starts hidden, and no code in this activity makes it visible.
        recordSetItem.setVisibility(View.GONE);
        osdTextView = findViewById(R.id.osd_tv);
        updateTask = UpgradeDialog.getInstance();
    }

    @Override
    public void refresh() {
        // Shows the dynamic alarm entry only for non-IDR channels; this method never hides it.
        if (!isIdrChannel) {
            dyncAlarmItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChannelChanged(int id) {
        // Only the five navigation entries set this intent; rename, reboot, reset and update are
        // handled in place and leave it null.
        Intent intent = null;
        if (id == R.id.basic_set) {
            intent = new Intent(this, DevBasicSettingActivity.class);
        } else if (id == R.id.dync_alarm) {
            intent = new Intent(this, IntelligentVigilanceActivity.class);
            intent.putExtra("isNvr", true);
        } else if (id == R.id.human_detection_set) {
            intent = new Intent(this, HumanDetectionActivity.class);
        } else if (id == R.id.record_set) {
            intent = new Intent(this, DevRecordSettingActivity.class);
        } else if (id == R.id.general) {
            intent = new Intent(this, DevAboutChannelSettingActivity.class);
        } else if (id == R.id.lsi_chn_name) {
            // The initial limit depends on the current name: 32 characters for a wide name,
            // otherwise 21. An empty name also gets 21.
            int nameLengthLimit;
            if (StringUtils.isStringNULL(channelNameItem.getRightText()) || !NameValidator.isWideName(channelNameItem.getRightText())) {
                nameLengthLimit = 21;
            } else {
                nameLengthLimit = 32;
            }
            // The dialog is prefilled with the current channel name, and the chosen limit is its
            // maximum length.
            editDialog = CommonDialogs.showEditTextDialog(this, FunSDK.TS("TR_Modify_Channel_Name"), "", channelNameItem.getRightText(), channelNameItem.getRightText(), nameLengthLimit, new EditTextDialog.EditTextListener() {
                @Override
                public void onConfirm(String text) {
                    // Empty or whitespace-only input is ignored without a message, and the name
                    // stays unchanged.
                    if (StringUtils.isStringNULL(text) || StringUtils.isStringNULL(text.trim())) {
                        return;
                    }
                    // The length is checked again on confirm against the limit for the final text.
                    // Example: a 25-character name that is not wide is rejected with the
                    // 21-character tip.
                    if (NameValidator.isWideName(text)) {
                        if (text.length() > 32) {
                            Toast.makeText(WbsChannelSettingActivity.this,
                                String.format(FunSDK.TS("devname_null"), 32),
                                Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (text.length() > 21) {
                            Toast.makeText(WbsChannelSettingActivity.this,
                                String.format(FunSDK.TS("devname_null"), 21),
                                Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Only applied once the presenter has a video widget. The name goes to the
                    // list item, the on-screen title and the preview label before saving;
                    // setSwitchState later dismisses the spinner and shows the save result.
                    if (channelModel.getVideoWidget() != null) {
                        channelNameItem.setRightText(text);
                        channelModel.getVideoWidget().getChannelTitle().setName(text);
                        setTitleTextWidth(text);
                        getHelper().showLoadingMessage(FunSDK.TS("Saving"));
                        channelModel.saveVideoWidget();
                    }
                }
            }, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Re-evaluated after every edit, so typing a wide character raises the limit
                    // to 32 and removing it drops the limit back to 21.
                    if (NameValidator.isWideName(editable.toString())) {
                        editDialog.setMaxLength(32);
                        editDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 32));
                    } else {
                        editDialog.setMaxLength(21);
                        editDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 21));
                    }
                }
            });
        } else if (id == R.id.lsi_restart_ipc) {
            // true asks for a reboot and false asks for a factory reset; both share one confirm
            // dialog.
            showRestartDialog(true);
        } else if (id == R.id.lsi_restore_ipc) {
            showRestartDialog(false);
        } else if (id == R.id.lsi_update_ipc) {
            // The upgrade prompt is offered only when the presenter has reported that a newer
            // firmware exists.
            if (!isLatestVersion) {
                showUpdateDialog();
            } else {
                CommonDialogs.showOkDialog(this, FunSDK.TS("already_latest"), null);
            }
        }
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public String getText2() {
        // Returns the channel name currently shown on the rename entry.
        return channelNameItem.getRightText();
    }

    @Override
    public void setDeviceName(String deviceName) {
        channelNameItem.setRightText(deviceName);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Ignores every SDK message and returns 0; results arrive through the presenter callbacks
        // instead.
        return 0;
    }

    @Override
    public void setChecked2(boolean isSystemChecked) {
        // Used only to end the loading spinner.
        getHelper().dismissLoading();
    }

    /**
     * Acts as the upgrade failure handler. It is reached from the watchdog with 1 and from
     * setRange with out-of-range progress values. It shows the failure view, whose button starts
     * the upgrade again, and stops the watchdog.
     */
    @Override
    public void setChannel(int ch) {
        updateTask.showUpgradeFailed(view -> onUpdateButtonClicked(view));
        handler.removeCallbacks(timeoutTask);
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void createWakeLock() {
        // Any existing lock is released first, so at most one lock is held.
        releaseWakeLock();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A screen-bright lock keeps the display on during the upgrade; ON_AFTER_RELEASE keeps it
        // lit briefly after release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        // Setting the field to null after release makes repeated calls from onSave and onDestroy
        // do nothing.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public final void setTitleTextWidth(String text) {
        osdTextView.setText(text);
        // Example: a measured width of 53.4 px gives (int)53 % 8 = 5, so the width becomes
        // (int)(53.4 + 3) = 56.
        float length = osdTextView.getPaint().measureText(text);
        // Round the width up to a multiple of 8
        int temp = (int) length % 8;
        if (temp != 0)
            osdTextView.setWidth((int) (length + 8 - temp));
        else {
            osdTextView.setWidth((int) length);
        }
        osdTextView.requestLayout();
    }

    @Override
    public void setRange(int maxValue, int currentValue) {
        // Each of the three upgrade stages fills one third of the progress bar
        switch (maxValue) {
            // maxValue selects the stage: 1, 2 and 3 report progress and 10 reports the end.
            // Values outside 0..100 in stages 1 to 3 count as failure. All stage updates are
            // applied only while the upgrade dialog is showing.
            case 1:
                if (updateTask.isShowing()) {
                    if (currentValue >= 0 && currentValue <= 100) {
                        // A value of 100 in stages 1 and 2 is skipped and does not refresh
                        // lastActionTime; the next stage moves the bar on.
                        if (currentValue != 100) {
                            updateTask.setProgress(currentValue / 3);
                            lastActionTime = System.currentTimeMillis();
                        }
                    } else {
                        setChannel(currentValue);
                    }
                }
                break;
            case 2:
                if (updateTask.isShowing()) {
                    if (currentValue >= 0 && currentValue <= 100) {
                        if (currentValue != 100) {
                            // Example: stage 2 at 60 gives 60 / 3 + 33 = 53 on the progress bar.
                            updateTask.setProgress(currentValue / 3 + 33);
                            lastActionTime = System.currentTimeMillis();
                        }
                    } else {
                        setChannel(currentValue);
                    }
                }
                break;
            case 3:
                if (updateTask.isShowing()) {
                    if (currentValue >= 0 && currentValue <= 100) {
                        // Stage 3 does accept 100, which gives 100 / 3 + 66 = 99.
                        updateTask.setProgress(currentValue / 3 + 66);
                        lastActionTime = System.currentTimeMillis();
                    } else {
                        setChannel(currentValue);
                    }
                }
                break;
            case 10:
                // A negative final result is a failure. Any other value marks the channel as up to
                // date, even if the dialog is closed.
                if (currentValue < 0) {
                    setChannel(currentValue);
                } else {
                    updateItem.setRightText(FunSDK.TS("already_latest"));
                    isLatestVersion = true;
                    if (updateTask.isShowing()) {
                        // On success with the dialog open, it stops the watchdog, logs the device
                        // out, clears the SDK storage directory and then shows success.
                        handler.removeCallbacks(timeoutTask);
                        DataCenter.getInstance().logoutDevice(registerFunSdk(), 0);
                        FileUtils2.deleteDir(new File(MyApplication.sdkStoragePath));
                        updateTask.showUpgradeSuccess(null);
                    }
                }
                break;
        }
    }

    @Override
    public void setSwitchState(boolean success) {
        getHelper().dismissLoading();
        if (success) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setBothStates(boolean checked, boolean latestVersion) {
        // The checked argument is ignored. Only the version flag drives the entry's text, color
        // and enabled state, and the entry can be tapped only when an update exists.
        isLatestVersion = latestVersion;
        String text1 = latestVersion ? FunSDK.TS("already_latest")
                : FunSDK.TS("click_update");
        updateItem.setRightText(text1);
        int color = latestVersion ? WbsChannelSettingActivity.this.getResources()
                .getColor(R.color.item_right_cap_text_color) : WbsChannelSettingActivity.this
                .getResources().getColor(R.color.invalid_red);
        updateItem.setRightTextColor(color);
        updateItem.setEnable(!latestVersion);
    }

    @Override
    public void setTitle(String title) {
        getHelper().dismissLoading();
        // The reply title names the command that was sent. After a reboot or reset, a message that
        // cannot be cancelled stays up for 12 s, and then every activity except MainActivity is
        // finished.
        if ("RebootDev".equals(title)) {
            getHelper().showLoadingMessage(FunSDK.TS("Rebooting"));
            getHelper().setCancelable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MyApplication) getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
                }
            }, 12000);
        } else if ("ResetConfig".equals(title)) {
            getHelper().showLoadingMessage(FunSDK.TS("factory_settings_success_restart"));
            getHelper().setCancelable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MyApplication) getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
                }
            }, 12000);
        }
    }

    @Override
    public void setTrackVisible(boolean isVisible) {
        // The reboot and reset entries are always shown or hidden together.
        restartItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        restoreItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void showRestartDialog(boolean restart) {
        // The confirm button sends the command; cancelling does nothing more.
        CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS(restart ?
                "TR_Sure_To_Restart_Camera" : "reset_device"), (v) -> sendRebootOrReset(restart, v), null);
    }

    private void onUpdateButtonClicked(View v) {
        // Sets a debounced single-click handler on the button and also starts the upgrade for this
        // click.
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(v, (view) -> onUpdateClick(view));
        onUpdateClick(v);
    }

    private void onUpdateClick(View v) {
        startUpdate();
    }

    /**
     * Used by the failure view to retry: it restarts the upgrade and re-arms the watchdog from
     * now.
     */
    public final void startUpdate() {
        channelModel.startUpgrade();
        lastActionTime = System.currentTimeMillis();
        handler.postDelayed(timeoutTask, CHECK_UPDATE_TIMEOUT);
    }


    /**
     * The command strings are the same ones setTitle checks for when the device replies.
     */
    private void sendRebootOrReset(boolean restart, View v) {
        getHelper().showLoading();
        String cmd;
        if (restart) {
            cmd = "RebootDev";
        } else {
            cmd = "ResetConfig";
        }
        channelModel.sendIpcCommand(cmd);
    }

    @Override
    public void onPermissionResult(boolean allOk, PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    public final void showUpdateDialog() {
        // Clears the SDK storage directory before the prompt appears, whichever button the user
        // picks.
        FileUtils2.deleteDir(new File(MyApplication.sdkStoragePath));
        OperationPromptDialog dialog = new OperationPromptDialog(this);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right ("click now") button starts the upgrade. It shows the loading
                // view, arms the watchdog, starts the presenter's upgrade and keeps the screen on;
                // both buttons close the prompt.
                if (v.getId() == R.id.right_btn) {
                    if (updateTask == null) return;
                    updateTask.showLoading(WbsChannelSettingActivity.this);
                    lastActionTime = System.currentTimeMillis();
                    handler.postDelayed(timeoutTask, CHECK_UPDATE_TIMEOUT);
                    channelModel.startUpgrade();
                    createWakeLock();
                }
                dialog.dismiss();
            }
        });
        dialog.setRightButton(FunSDK.TS("click_now"));
        dialog.setLeftButton(FunSDK.TS("click_later"));
        dialog.showButtons();
        dialog.setContent(FunSDK.TS("firmware_update_prompt"));
        dialog.setTitle(FunSDK.TS("Important_Hints"));
        // The prompt is sized to 80% of the screen width and 50% of its height.
        dialog.setLayoutSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        dialog.show(this);
    }


}
