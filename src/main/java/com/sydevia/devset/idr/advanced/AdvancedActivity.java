/*
 * Declares the row helpers (row, choice, toggle, show) that DoorlockAdvancedActivity also imports,
 * plus the shared QUALITIES and PUSH_INTERVALS tables. choice and toggle rows write each user
 * change into settings through a callback. AdvancedPresenter.loadSettings calls the set methods,
 * and each one stores the device's value in settings and makes its row visible through show.
 * Saving hands the same settings object to the presenter.
 */
package com.sydevia.devset.idr.advanced;

import android.app.Activity;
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
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import advanced.IAdvancedView;
import app.base.ErrorHandler;
import common.DateFormatUtils;

/**
 * Doorbell settings: advanced. Hosts AdvancedPresenter for the current device's channel 0: each
 * row shows once the presenter read its setting, a change is kept in AdvancedSettings, and the
 * title's save hands them to the presenter.
 */
public class AdvancedActivity extends BaseActivity implements IAdvancedView {
    /**
     * The order matters: the stored value is the index, so 0 is Poor and 5 is Best, and indexes(6)
     * must match this length.
     */
    public static final String[] QUALITIES = {"Poor", "Bad", "General", "Good", "Better", "Best"};
    /**
     * These numbers are stored as-is as the chosen value; pushIntervalNames builds their labels in
     * the same order.
     */
    public static final Integer[] PUSH_INTERVALS = {30, 60, 180, 300, 600, 1800};

    public AdvancedPresenter presenter;
    public final AdvancedSettings settings = new AdvancedSettings();
    public ListSelectItem mainQualityItem, recordLatchItem, recordEnableItem, recordModeItem, storageItem, snapQualityItem,
            captureTypeItem, manualSnapItem, pushIntervalItem, wifiWakeupItem, batteryLowItem, shutDownModeItem,
            notifyLightItem, chargeItem;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_advanced);
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("Advanced_Setting"));
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTitleText(FunSDK.TS("Save"));
        // The presenter field is assigned later in onSetup; this lambda only runs on a tap.
        titleBar.setRightTvClick(() -> presenter.saveSettings(getDevId(), 0, settings));
        mainQualityItem = choice(this, R.id.lsi_main_quality, "Main_Stream_Quality", names(QUALITIES), indexes(6), v -> settings.mainSettings.quality = v);
        recordLatchItem = choice(this, R.id.lsi_record_latch, "Record_Duration", new String[]{"5s", "10s", "15s"}, new Integer[]{5, 10, 15}, v -> settings.mainSettings.recordLatch = v);
        recordEnableItem = toggle(this, R.id.lsi_record_enable, "Record", on -> settings.mainSettings.recordEnabled = on);
        // Record mode and storage are display-only: no listener, and their values are not kept in
        // settings.
        recordModeItem = row(this, R.id.lsi_record_mode, "Record_Mode");
        storageItem = row(this, R.id.lsi_storage_total, "Storage_Total");
        snapQualityItem = choice(this, R.id.lsi_snap_quality, "Snapshot_Quality", names(QUALITIES), indexes(6), v -> settings.snapSettings.quality = v);
        captureTypeItem = choice(this, R.id.lsi_capture_type, "Capture_Priority", names(new String[]{"Record", "Snapshot"}), indexes(2), v -> settings.snapSettings.captureType = v);
        manualSnapItem = toggle(this, R.id.lsi_manual_snap, "Manual_Snapshot", on -> settings.snapSettings.manualSnap = on);
        pushIntervalItem = choice(this, R.id.lsi_push_interval, "IntervalTime", pushIntervalNames(), PUSH_INTERVALS, v -> settings.otherSettings.pushInterval = v);
        wifiWakeupItem = choice(this, R.id.lsi_wifi_wakeup, "WakeUpMode", names(new String[]{"TR_Close", "TR_Open"}), indexes(2), v -> settings.otherSettings.wifiType = v);
        batteryLowItem = toggle(this, R.id.lsi_battery_low, "Low_Battery_Push", on -> settings.otherSettings.batteryLowEnabled = on);
        shutDownModeItem = choice(this, R.id.lsi_shutdown_mode, "Force_Shutdown_Mode", names(new String[]{"TR_Close", "TR_Open"}), indexes(2), v -> settings.otherSettings.shutDownMode = v);
        notifyLightItem = toggle(this, R.id.lsi_notify_light, "Notify_Light", on -> settings.otherSettings.notifyEnabled = on);
        chargeItem = toggle(this, R.id.lsi_charge_no_shutdown, "Charge_No_Shutdown", on -> settings.otherSettings.chargeEnabled = on);
        presenter = new AdvancedPresenter(this, this);
        // Called after every row field is assigned, because the set callbacks call show on those
        // rows.
        presenter.loadSettings(getDevId(), 0);
    }

    /** The names of PUSH_INTERVALS, in their order. */
    public static String[] pushIntervalNames() {
        String[] names = new String[PUSH_INTERVALS.length];
        for (int i = 0; i < names.length; i++) {
            // Each label comes from DateFormatUtils.formatTime applied to the matching
            // PUSH_INTERVALS entry.
            names[i] = DateFormatUtils.formatTime(PUSH_INTERVALS[i]);
        }
        return names;
    }

    public static String[] names(String[] keys) {
        // Returns an array of the same length and order, each key translated through FunSDK.TS.
        String[] names = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            names[i] = FunSDK.TS(keys[i]);
        }
        return names;
    }

    public static Integer[] indexes(int count) {
        // For example, indexes(3) gives {0, 1, 2}; a count of 0 gives an empty array.
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; i++) {
            values[i] = i;
        }
        return values;
    }

    public static ListSelectItem row(Activity activity, int id, String title) {
        // The id must belong to a ListSelectItem in the activity's current layout, since the
        // result is used as one.
        ListSelectItem item = activity.findViewById(id);
        item.setTitle(FunSDK.TS(title));
        return item;
    }

    /** A row whose choices fold out under it on a tap; the chosen value is kept and its name shown. */
    public static ListSelectItem choice(Activity activity, int id, String title, String[] names, Integer[] values, IntConsumer keep) {
        ListSelectItem item = row(activity, id, title);
        ExtraSpinner<Integer> spinner = item.getExtraSpinner();
        // names and values are handed over in parallel order; show later selects by value and
        // reads the matching name back.
        spinner.initData(names, values);
        // On a pick, the value goes to the callback first, then the row shows the picked name and
        // folds the list closed.
        spinner.setOnExtraSpinnerItemListener((position, name, value) -> {
            keep.accept(value);
            item.setRightText(name);
            item.toggleExtraView();
        });
        // A tap on the row itself opens or closes the list of choices.
        item.setOnClickListener(v -> item.toggleExtraView());
        return item;
    }

    /** A row with a switch; its state is kept on each tap. */
    public static ListSelectItem toggle(Activity activity, int id, String title, Consumer<Boolean> keep) {
        ListSelectItem item = row(activity, id, title);
        // The switch state is read after the tap, and 1 counts as on.
        item.setOnRightClick((i, v) -> keep.accept(i.getSwitchState() == 1));
        return item;
    }

    /** Shows the choice row with the device's value chosen. */
    public static void show(ListSelectItem item, int value) {
        ExtraSpinner<Integer> spinner = item.getExtraSpinner();
        // The value must be one of the row's values; for example, a push interval of 180 selects
        // its formatted label.
        spinner.setValue(value);
        item.setRightText(spinner.getSelectedName());
        item.setVisibility(View.VISIBLE);
    }

    /** Shows the switch row in the device's state. */
    public static void show(ListSelectItem item, boolean on) {
        // Any true value shows switch state 1 and false shows 0; the row is made visible in both
        // cases.
        item.setSwitchState(on ? 1 : 0);
        item.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(boolean cancelable, String message) {
        // Both parameters are ignored; only the helper's loading indicator is shown.
        getHelper().showLoading();
    }

    @Override
    public void hideLoading() {
        getHelper().dismissLoading();
    }

    @Override
    public void onError(Message msg, MsgContent ex, String errorMessage) {
        // With both msg and ex, the error goes to ErrorHandler's password-aware handling;
        // otherwise the plain message is shown as a toast.
        if (msg != null && ex != null) {
            ErrorHandler.getInstance().handleErrorWithPassword(msg.what, msg.arg1, ex.str, true, this);
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveFinished() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setMainQuality(int quality) {
        settings.mainSettings.quality = quality;
        show(mainQualityItem, quality);
    }

    @Override
    public void setSnapQuality(int quality) {
        settings.snapSettings.quality = quality;
        show(snapQualityItem, quality);
    }

    @Override
    public void setStorageTotal(int totalSpace) {
        // The total is shown as-is with an M suffix, so 512 reads "512M".
        storageItem.setRightText(totalSpace + "M");
        storageItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRecordMode(int mode) {
        // Mode 0 reads Always_Record; any other mode reads Alarm_Record.
        recordModeItem.setRightText(FunSDK.TS(mode == 0 ? "Always_Record" : "Alarm_Record"));
        recordModeItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPushInterval(int interval) {
        settings.otherSettings.pushInterval = interval;
        // The interval must be one of the PUSH_INTERVALS numbers for show to select its label.
        show(pushIntervalItem, interval);
    }

    @Override
    public void setCaptureType(int type) {
        settings.snapSettings.captureType = type;
        show(captureTypeItem, type);
    }

    @Override
    public void setWifiWakeupType(int type) {
        settings.otherSettings.wifiType = type;
        show(wifiWakeupItem, type);
    }

    @Override
    public void setBatteryLowPush(boolean enable) {
        settings.otherSettings.batteryLowEnabled = enable;
        show(batteryLowItem, enable);
    }

    @Override
    public void setForceShutDownMode(int mode) {
        settings.otherSettings.shutDownMode = mode;
        // Mode is an index into the TR_Close and TR_Open choices, so 0 is close and 1 is open.
        show(shutDownModeItem, mode);
    }

    @Override
    public void setNotifyLightEnabled(boolean enable) {
        settings.otherSettings.notifyEnabled = enable;
        show(notifyLightItem, enable);
    }

    @Override
    public void setRecordLatch(int latch) {
        settings.mainSettings.recordLatch = latch;
        show(recordLatchItem, latch);
    }

    @Override
    public void setVideoEnabled(boolean enable) {
        settings.mainSettings.recordEnabled = enable;
        show(recordEnableItem, enable);
    }

    @Override
    public void setSnapManual(boolean manual) {
        settings.snapSettings.manualSnap = manual;
        show(manualSnapItem, manual);
    }

    @Override
    public void setChargeNoShutdownEnabled(boolean enable) {
        settings.otherSettings.chargeEnabled = enable;
        show(chargeItem, enable);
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
