/*
 * Loads the device's timed-sleep config through the presenter, which fills the two switches and
 * the time rows back through this view's callbacks. start and end each hold an hour and a minute;
 * the time picker edits them in place and showTimeSlots redraws both rows. Save copies the
 * switches and the two times into the presenter before asking it to store the config, and pending
 * requests are cancelled on destroy.
 */
package com.sydevia.devset.quareza.view;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.Locale;

import app.activity.ActivityView;
import app.quareza.TimingSleepPresenter;

/**
 * Device settings: timed sleep (General.QuareZa), its switch, daily repeat and the period the
 * camera sleeps, read and saved by TimingSleepPresenter.
 */
public class TimingSleepActivity extends BaseActivity implements ActivityView {
    public ListSelectItem enableItem;
    public ListSelectItem repeatItem;
    public ListSelectItem startItem;
    public ListSelectItem endItem;
    /**
     * Index 0 is the hour and index 1 the minute. Both read midnight until the presenter sends the
     * stored times.
     */
    public int[] start = {0, 0};
    public int[] end = {0, 0};
    public TimingSleepPresenter presenter;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quare_za);
        XTitleBar title = findViewById(R.id.quare_za_title);
        title.setLeftClick(this::finish);
        title.setRightTitleText(FunSDK.TS("Save"));
        title.setRightTvClick(this::save);
        enableItem = findViewById(R.id.lsi_quare_za_enable);
        repeatItem = findViewById(R.id.lsi_quare_za_repeat);
        startItem = findViewById(R.id.lsi_quare_za_start);
        endItem = findViewById(R.id.lsi_quare_za_end);
        enableItem.setTitle(FunSDK.TS("TR_Timing_Sleep"));
        repeatItem.setTitle(FunSDK.TS("Repeat"));
        startItem.setTitle(FunSDK.TS("Start_Time"));
        endItem.setTitle(FunSDK.TS("End_Time"));
        // The lambdas read the fields on each tap, so they pick up any arrays the presenter hands
        // over in showTimeSlots.
        startItem.setOnClickListener(v -> pickTime(start));
        endItem.setOnClickListener(v -> pickTime(end));
        presenter = new TimingSleepPresenter(getDevId(), this);
        presenter.getTimingSleepConfig();
    }

    public void pickTime(int[] time) {
        // The final true selects the 24-hour picker, matching the 0 to 23 hours kept here.
        new TimePickerDialog(this, (picker, hour, minute) -> {
            time[0] = hour;
            time[1] = minute;
            // Both rows are redrawn, because the same method serves the picker and the presenter.
            showTimeSlots(start, end);
        }, time[0], time[1], true).show();
    }

    public void save() {
        // saveConfig is called after all three setters, so it stores the values just staged.
        presenter.setEnable(enableItem.getSwitchState() == 1);
        presenter.setRepeatType(repeatItem.getSwitchState() == 1);
        presenter.setWorkPeriod(start, end);
        presenter.saveConfig();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** The repeat switch, as the presenter passes the repeat flag. */
    @Override
    public void setLoading(boolean repeat) {
        repeatItem.setSwitchState(repeat ? 1 : 0);
    }

    /** The timed-sleep switch, as the presenter passes the config's Enable. */
    @Override
    public void setSaveButtonEnabled(boolean enable) {
        enableItem.setSwitchState(enable ? 1 : 0);
    }

    @Override
    public void showTimeSlots(int[] startTime, int[] endTime) {
        // The presenter's arrays replace the fields, so later picks edit those arrays directly.
        start = startTime;
        end = endTime;
        // Zero-padded 24-hour text; for example, 7 and 5 give "07:05".
        startItem.setRightText(String.format(Locale.ENGLISH, "%02d:%02d", start[0], start[1]));
        endItem.setRightText(String.format(Locale.ENGLISH, "%02d:%02d", end[0], end[1]));
    }

    @Override
    public void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
