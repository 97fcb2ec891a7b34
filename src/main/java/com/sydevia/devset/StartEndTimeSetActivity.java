/*
 * Lets the user set a start and an end time of day and hands them back to the caller as the
 * activity result. Callers open it through one of three starters, and each builds its intent with
 * createIntent. Only launch sets a device name for the title, and only the overloads that take the
 * flag can ask for the next-day check. onSetup fills the pickers from the extras. On leaving,
 * onBackPressed reads the pickers back, works out the next-day flag and sets RESULT_OK before the
 * page closes.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TimePicker;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

/**
 * Picks a start and an end time ([hour, minute]), a time picker for each. Leaving the page
 * returns them as "startTime" and "endTime", with "interDay" true when the end falls on the next
 * day.
 */
public class StartEndTimeSetActivity extends BaseActivity {
    /**
     * The request code of launch and of the start with a next-day flag (0xf1).
     */
    public static final int REQUEST_CODE = 0xf1;

    public int[] startTime;
    public int[] endTime;
    public boolean supportInterDay;
    public TimePicker startPicker;
    public TimePicker endPicker;

    /**
     * Passes false for supportInterDay, so "interDay" in the result is always false when the page
     * is opened this way.
     */
    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, int requestCode) {
        activity.startActivityForResult(createIntent(activity, devId, startTime, endTime, false), requestCode);
    }

    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, boolean supportInterDay) {
        activity.startActivityForResult(createIntent(activity, devId, startTime, endTime, supportInterDay), REQUEST_CODE);
    }

    /**
     * Puts no device id in the intent; the device name is used only as the title text.
     */
    public static void launch(Activity activity, String devName, int[] startTime, int[] endTime, boolean supportInterDay) {
        Intent intent = createIntent(activity, null, startTime, endTime, supportInterDay);
        intent.putExtra("devName", devName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static Intent createIntent(Activity activity, String devId, int[] startTime, int[] endTime, boolean supportInterDay) {
        Intent intent = new Intent(activity, StartEndTimeSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("supportInterDay", supportInterDay);
        return intent;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_end_time_set);
        startTime = getIntent().getIntArrayExtra("startTime");
        endTime = getIntent().getIntArrayExtra("endTime");
        supportInterDay = getIntent().getBooleanExtra("supportInterDay", false);
        XTitleBar titleBar = findViewById(R.id.start_end_time_title);
        if (getIntent().getStringExtra("devName") != null) {
            titleBar.setTitleText(getIntent().getStringExtra("devName"));
        }
        // The back arrow also goes through onBackPressed, so leaving either way returns the picked
        // times.
        titleBar.setLeftClick(this::onBackPressed);
        startPicker = initPicker(R.id.tp_start_time, startTime);
        endPicker = initPicker(R.id.tp_end_time, endTime);
    }

    /** A 24-hour picker showing time, which is [hour, minute] or missing (00:00). */
    public final TimePicker initPicker(int id, int[] time) {
        TimePicker picker = findViewById(id);
        picker.setIs24HourView(true);
        // A missing array, or one shorter than two, sets both hour and minute to 0.
        picker.setHour(time != null && time.length >= 2 ? time[0] : 0);
        picker.setMinute(time != null && time.length >= 2 ? time[1] : 0);
        return picker;
    }

    /**
     * An end not later than the start lies on the next day.
     */
    public final boolean isInterDay() {
        if (startTime == null || endTime == null || startTime.length < 2 || endTime.length < 2) {
            return false;
        }
        // Compares minutes since midnight: start 22:00 is 1320 and end 06:00 is 360, so 360 <=
        // 1320 gives true. Equal times, such as 08:00 to 08:00, also count as the next day.
        return endTime[0] * 60 + endTime[1] <= startTime[0] * 60 + startTime[1];
    }

    @Override
    public void onBackPressed() {
        // The fields are replaced from the pickers before isInterDay runs, so the flag follows
        // what the user set, not the times passed in.
        startTime = new int[]{startPicker.getHour(), startPicker.getMinute()};
        endTime = new int[]{endPicker.getHour(), endPicker.getMinute()};
        Intent data = new Intent();
        data.putExtra("startTime", startTime);
        data.putExtra("endTime", endTime);
        // True only when the caller asked for the check through supportInterDay.
        data.putExtra("interDay", supportInterDay && isInterDay());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
