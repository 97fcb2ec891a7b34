/*
 * Edits a device's do-not-disturb settings: a master switch, four feature switches and a start/end
 * time range. Stored values arrive from NoDisturbPresenter through the show and set-visible
 * callbacks. showTimeRange also keeps the range as hour/minute arrays plus the nextDay flag. Every
 * switch click, and every accepted result from the time-setting screen, calls saveSettings.
 * saveSettings rebuilds full date-time strings from startTime, endTime and nextDay and sends all
 * settings to the presenter together. deviceName is read in initLayout and read again in
 * onStateChanged.
 */
package com.sydevia.devset.idr.nodisturb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cg.NoDisturbView;
import cg.NoDisturbPresenter;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import base.BasePresenterActivity;

public class NoDisturbActivity extends BasePresenterActivity<NoDisturbPresenter> implements NoDisturbView, CompoundButton.OnCheckedChangeListener {
    /**
     * Cached device name used when launching the time screen, loading the configuration and saving
     * it.
     */
    public String deviceName;

    public ListSelectItem managerItem;
    public ListSelectItem timeItem;
    public ListSelectItem breathLampItem;
    public ListSelectItem callItem;
    public ListSelectItem pushItem;
    public ListSelectItem deepSleepItem;

    // 开始时间
    public int[] startTime = null;
    // 结束时间
    public int[] endTime = null;
    /**
     * True when the end time falls on the day after the start time. It is set by showTimeRange and
     * by the time-screen result, and read by saveSettings to push the end date forward one day.
     * startTime and endTime above hold {hour, minute}.
     */
    public boolean nextDay = false;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_no_disturb_act);
        // deviceName is read before initViews so that it is set by the time the click listener
        // passes it on.
        deviceName = getDeviceName();
        initViews();
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                NoDisturbActivity.this.onBackPressed();
            }
        });

        managerItem = (ListSelectItem) findViewById(R.id.no_disturb_manager);
        timeItem = (ListSelectItem) findViewById(R.id.no_disturb_time);
        breathLampItem = (ListSelectItem) findViewById(R.id.ls_breath_lamp);
        callItem = (ListSelectItem) findViewById(R.id.ls_call);
        pushItem = (ListSelectItem) findViewById(R.id.ls_push);
        deepSleepItem = (ListSelectItem) findViewById(R.id.ls_deep_sleep);

        managerItem.setOnRightClick(this::onManagerItemClick);
        breathLampItem.setOnRightClick(this::onBreathLampItemClick);
        callItem.setOnRightClick(this::onCallItemClick);
        pushItem.setOnRightClick(this::onPushItemClick);
        deepSleepItem.setOnRightClick(this::onDeepSleepItemClick);

        // The master switch starts off until showNoDisturbEnable reports the stored value.
        managerItem.setRightImage(0);
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTime and endTime are still null here if no range has been loaded or picked
                // yet.
                StartEndTimeSetActivity.launch(NoDisturbActivity.this, deviceName, startTime, endTime, true);
            }
        });
    }

    private void onManagerItemClick(ListSelectItem item, View checkbox) {
        // The dependent item group follows the switch's new value before the settings are saved.
        setViewVisibility2(R.id.ll_no_disturb_item, item.getRightValue() == 1 ? View.VISIBLE : View.GONE);
        saveSettings();
    }

    private void onBreathLampItemClick(ListSelectItem item, View checkbox) {
        saveSettings();
    }

    private void onCallItemClick(ListSelectItem item, View checkbox) {
        saveSettings();
    }

    private void onPushItemClick(ListSelectItem item, View checkbox) {
        saveSettings();
    }

    private void onDeepSleepItemClick(ListSelectItem item, View checkbox) {
        saveSettings();
    }

    public final void saveSettings() {
        String startStr = "";
        String endStr = "";
        // If either array is null, both strings stay empty and the presenter receives empty start
        // and end times.
        if (startTime != null && endTime != null) {
            // Example: start {22,0}, end {6,30} and nextDay true give today's date at 22:00:00 and
            // tomorrow's date at 06:30:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, startTime[0]);
            cal.set(Calendar.MINUTE, startTime[1]);
            cal.set(Calendar.SECOND, 0);
            startStr = sdf.format(cal.getTime());

            // 判断日期加1
            if (nextDay) {
                // Calendar is lenient by default, so day 31 + 1 rolls into the first day of the
                // next month.
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
            }
            cal.set(Calendar.HOUR_OF_DAY, endTime[0]);
            cal.set(Calendar.MINUTE, endTime[1]);
            // The seconds stay 0 from the earlier set, and the milliseconds are not part of the
            // pattern.
            endStr = sdf.format(cal.getTime());
        }
        presenter.saveSettings(deviceName, managerItem.getRightValue() == 1, breathLampItem.getRightValue() == 1,
                callItem.getRightValue() == 1, pushItem.getRightValue() == 1, deepSleepItem.getRightValue() == 1,
                startStr, endStr);
    }

    @Override
    public void loadData(boolean isSuccess) {
        // isSuccess is not checked; the request always uses the cached device name and 0.
        presenter.requestConfig(deviceName, 0);
    }

    @Override
    public void showNoDisturbEnable(boolean isSuccess) {
        // The parameter carries the stored enable flag; 1 shows the switch as on.
        managerItem.setRightImage(isSuccess ? 1 : 0);
        setViewVisibility2(R.id.ll_no_disturb_item, isSuccess ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBreathLampEnable(boolean isSuccess) {
        breathLampItem.setRightImage(isSuccess ? 1 : 0);
    }

    @Override
    public void showCallEnable(boolean isSuccess) {
        callItem.setRightImage(isSuccess ? 1 : 0);
    }

    @Override
    public void showPushEnable(boolean isSuccess) {
        pushItem.setRightImage(isSuccess ? 1 : 0);
    }

    @Override
    public void showDeepSleepEnable(boolean isSuccess) {
        deepSleepItem.setRightImage(isSuccess ? 1 : 0);
    }

    /**
     * Hides the call switch entirely when the presenter reports it unsupported or unavailable.
     */
    @Override
    public void setCallVisible(boolean isSuccess) {
        callItem.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBreathLampVisible(boolean isSuccess) {
        breathLampItem.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTimeRange(String startTime, String endTime) {
        // If either string is empty, the item shows the No_Set text, and startTime, endTime and
        // nextDay keep their previous values.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            timeItem.setRightText(FunSDK.TS("No_Set"));
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Date beginDate = simpleDateFormat.parse(startTime);
            Date endDate = simpleDateFormat.parse(endTime);
            String begin = format.format(beginDate);
            String end = format.format(endDate);
            stringBuffer.append(begin);
            stringBuffer.append("-");
            stringBuffer.append(end);
            nextDay = false;
            // Compares only the day of the month. For example, 22:00 on one day and 06:30 on the
            // next give "22:00-06:30" followed by the Next_Day text.
            if (beginDate.getDate() != endDate.getDate()) {
                // nextDay is reset above for every loaded range, so a same-day range loaded later
                // clears an earlier true value.
                nextDay = true;
                stringBuffer.append("(" + FunSDK.TS("Next_Day") + ")");
            }
            // The HH:mm strings are turned back into arrays so that the time screen reopens with
            // the loaded range and saveSettings can rebuild it.
            this.startTime = parseTime(begin);
            this.endTime = parseTime(end);
        } catch (ParseException e) {
            // On a parse failure the item shows an empty string, and the arrays are left as they
            // were.
            e.printStackTrace();
        }
        timeItem.setRightText(stringBuffer.toString());
    }

    /**
     * Turns "HH:mm" into {hour, minute}; for example, "07:05" gives {7,5}. It returns null for
     * empty input or for anything that does not split into exactly two parts.
     */
    public final int[] parseTime(String strTime) {
        if (TextUtils.isEmpty(strTime)) {
            return null;
        }
        String[] item = strTime.split(":");
        if (item != null && item.length == 2) {
            return new int[]{Integer.parseInt(item[0]), Integer.parseInt(item[1])};
        }
        return null;
    }

    @Override
    public void onStateChanged(boolean isSuccess) {
        super.onStateChanged(isSuccess);
        // Refreshes the cached name so that later loads and saves go to the current device.
        deviceName = getDeviceName();
    }

    @Override
    public NoDisturbPresenter createPresenter() {
        return new NoDisturbPresenter(this);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 0xf1 and RESULT_OK are handled; the picked range replaces
        // the arrays and the "interDay" flag replaces nextDay.
        if (requestCode == 0xf1 && resultCode == RESULT_OK) {
            startTime = data.getIntArrayExtra("startTime");
            endTime = data.getIntArrayExtra("endTime");
            nextDay = data.getBooleanExtra("interDay", false);
            if (startTime != null && endTime != null) {
                // Zero-pads each field; for example, {7,5} and {23,0} display as "07:05-23:00".
                String time = String.format("%02d:%02d-%02d:%02d", startTime[0], startTime[1], endTime[0], endTime[1]);
                if (nextDay) {
                    time += "(" + FunSDK.TS("Next_Day") + ")";
                }
                timeItem.setRightText(time);
            }
            // 保存修改
            saveSettings();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
