/*
 * Builds its rows with AdvancedActivity's static helpers, and every row's callback writes into the
 * one DoorLockSettings object. presenter.fetchAll reads the device and calls the update methods,
 * each of which stores the device's value in that object and shows its row through show. The
 * title's save passes the same object to saveSettings, so the saved values are the device's own
 * except where the user picked otherwise.
 */
package com.sydevia.devset.doorlock.advanced;

import static com.sydevia.devset.idr.advanced.AdvancedActivity.choice;
import static com.sydevia.devset.idr.advanced.AdvancedActivity.indexes;
import static com.sydevia.devset.idr.advanced.AdvancedActivity.names;
import static com.sydevia.devset.idr.advanced.AdvancedActivity.row;
import static com.sydevia.devset.idr.advanced.AdvancedActivity.show;
import static com.sydevia.devset.idr.advanced.AdvancedActivity.toggle;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.idr.advanced.AdvancedActivity;

import app.base.ErrorHandler;
import devconfig.AdvancedView;

/**
 * Door lock settings: advanced. Hosts DoorLockAdvancedPresenter for the current device's channel
 * 0 (fetchAll, then saveSettings from the title's save), with the rows of the doorbell's advanced
 * page that a lock has.
 */
public class DoorlockAdvancedActivity extends BaseActivity implements AdvancedView {
    public DoorLockAdvancedPresenter presenter;
    /**
     * Final and shared: the row lambdas, the update callbacks and the save all use this one
     * instance.
     */
    public final DoorLockSettings settings = new DoorLockSettings();
    public ListSelectItem videoQualityItem, recordLatchItem, videoEnableItem, recordModeItem, storageItem, snapQualityItem,
            captureTypeItem, manualSnapItem, pushIntervalItem, wifiWakeupItem, lowBatteryItem;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_doorlock_advanced);
        // These parts must exist before any row callback or presenter update writes to
        // settings.videoSettings, snapSettings or pushSettings, or those writes would throw a
        // NullPointerException.
        settings.videoSettings = new DoorLockSettings.VideoSettings();
        settings.snapSettings = new DoorLockSettings.SnapSettings();
        settings.pushSettings = new DoorLockSettings.PushSettings();
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("Advanced_Setting"));
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTitleText(FunSDK.TS("Save"));
        // The presenter field is assigned later in onSetup; this lambda only runs on a tap, after
        // that.
        titleBar.setRightTvClick(() -> presenter.saveSettings(getDevId(), 0, settings));
        // Quality values are indexes into QUALITIES, so choosing "Good" stores 3.
        videoQualityItem = choice(this, R.id.lsi_main_quality, "Main_Stream_Quality", names(AdvancedActivity.QUALITIES), indexes(6), v -> settings.videoSettings.quality = v);
        // The stored values are the seconds themselves (5, 10 or 15), not indexes, and these
        // labels are not translated.
        recordLatchItem = choice(this, R.id.lsi_record_latch, "Record_Duration", new String[]{"5s", "10s", "15s"}, new Integer[]{5, 10, 15}, v -> settings.videoSettings.recordLatch = v);
        videoEnableItem = toggle(this, R.id.lsi_record_enable, "Record", on -> settings.videoSettings.enabled = on);
        // Record mode and storage are display-only rows: they have no listener and are not part of
        // settings.
        recordModeItem = row(this, R.id.lsi_record_mode, "Record_Mode");
        storageItem = row(this, R.id.lsi_storage_total, "Storage_Total");
        snapQualityItem = choice(this, R.id.lsi_snap_quality, "Snapshot_Quality", names(AdvancedActivity.QUALITIES), indexes(6), v -> settings.snapSettings.quality = v);
        captureTypeItem = choice(this, R.id.lsi_capture_type, "Capture_Priority", names(new String[]{"Record", "Snapshot"}), indexes(2), v -> settings.snapSettings.type = v);
        manualSnapItem = toggle(this, R.id.lsi_manual_snap, "Manual_Snapshot", on -> settings.snapSettings.manualSnap = on);
        // The stored values are the PUSH_INTERVALS numbers themselves, so updatePushInterval must
        // receive one of them for show to select a label.
        pushIntervalItem = choice(this, R.id.lsi_push_interval, "IntervalTime", AdvancedActivity.pushIntervalNames(), AdvancedActivity.PUSH_INTERVALS, v -> settings.pushSettings.pushInterval = v);
        wifiWakeupItem = choice(this, R.id.lsi_wifi_wakeup, "WakeUpMode", names(new String[]{"TR_Close", "TR_Open"}), indexes(2), v -> settings.pushSettings.wifiType = v);
        lowBatteryItem = toggle(this, R.id.lsi_battery_low, "Low_Battery_Push", on -> settings.pushSettings.batteryEnabled = on);
        // Created after every row field is set, because fetchAll's updates call show on those
        // rows.
        presenter = new DoorLockAdvancedPresenter(this, this);
        presenter.fetchAll(getDevId(), 0);
    }

    /**
     * Both parameters are ignored; only the helper's loading indicator is shown.
     */
    @Override
    public void showWaitDialog(boolean cancelable, String message) {
        getHelper().showLoading();
    }

    @Override
    public void dismissWaitDialog() {
        getHelper().dismissLoading();
    }

    @Override
    public void onFailed(Message msg, MsgContent content, String error) {
        // With both msg and content, the error goes to ErrorHandler's password-aware handling;
        // otherwise the plain error text is shown as a toast.
        if (msg != null && content != null) {
            ErrorHandler.getInstance().handleErrorWithPassword(msg.what, msg.arg1, content.str, true, this);
        } else {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateLowBatteryPush(boolean enable) {
        settings.pushSettings.batteryEnabled = enable;
        // The boolean overload of show sets the switch state; the int overload used for choice
        // rows selects a spinner value.
        show(lowBatteryItem, enable);
    }

    @Override
    public void updateVideoEnable(boolean enable) {
        settings.videoSettings.enabled = enable;
        show(videoEnableItem, enable);
    }

    @Override
    public void updateRecordLatch(int seconds) {
        settings.videoSettings.recordLatch = seconds;
        show(recordLatchItem, seconds);
    }

    @Override
    public void updateWifiWakeup(int type) {
        settings.pushSettings.wifiType = type;
        show(wifiWakeupItem, type);
    }

    @Override
    public void updateCapturePriority(int type) {
        settings.snapSettings.type = type;
        show(captureTypeItem, type);
    }

    @Override
    public void updatePushInterval(int interval) {
        settings.pushSettings.pushInterval = interval;
        show(pushIntervalItem, interval);
    }

    @Override
    public void updateManualSnap(boolean manual) {
        settings.snapSettings.manualSnap = manual;
        show(manualSnapItem, manual);
    }

    @Override
    public void updateStorageSpace(int total) {
        // The total is shown as-is with an M suffix, so 512 reads "512M".
        storageItem.setRightText(total + "M");
        storageItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateRecordMode(int mode) {
        // Mode 0 reads Always_Record; any other mode reads Alarm_Record.
        recordModeItem.setRightText(FunSDK.TS(mode == 0 ? "Always_Record" : "Alarm_Record"));
        recordModeItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateVideoQuality(int quality) {
        settings.videoSettings.quality = quality;
        show(videoQualityItem, quality);
    }

    @Override
    public void updateSnapQuality(int quality) {
        settings.snapSettings.quality = quality;
        show(snapQualityItem, quality);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
