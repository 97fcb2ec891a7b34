/*
 * Edits a device's interval wake-up settings: a time of day, an interval length, a set of wake-up
 * actions and an on/off switch. The presenter fills the rows through the view callbacks
 * (setSetTime, setTimeInterval, setNotifyOptions, setEnabled). The activity keeps the current
 * values only as row display text plus the timeOfDay array. Tapping a row opens a time dialog or a
 * child fragment, and each of their callbacks updates one row and then calls sendIntervalSettings.
 * That method parses every row's text back into a Bundle for the presenter's save, so the text
 * written by setTimeInterval and getWakeUpModeText must stay parseable there.
 */
package com.sydevia.devset.idr.intervalmanager;

import app.wakeup.IntervalWakeUpCallback;
import app.wakeup.IntervalWakeUpPresenter;
import app.wakeup.IntervalWakeUpView;
import app.wakeup.SettingsListener;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.idr.reservation.CallModeFragment;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import reserve.wakeup.ChannelSettingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import base.BasePresenterActivity;

public class IntervalManagerActivity extends BasePresenterActivity<IntervalWakeUpCallback> implements IntervalWakeUpView, ListSelectItem.OnRightClickListener, DateNumberPickDialog.OnPickListener,
        ChannelSettingListener, SettingsListener {

    public ListSelectItem setTimeItem;
    public ListSelectItem intervalItem;
    public ListSelectItem wakeUpModeItem;
    /**
     * The dialog and the two fragments are created on the first tap of their row and reused after
     * that.
     */
    public TimePickBottomDialog timePickDialog;
    public CallModeFragment callModeFragment;
    public IntervalTimeSetFragment intervalTimeFragment;
    public ListSelectItem advFunctionItem;
    // 0: hour, 1: minute
    public int[] timeOfDay = new int[2];

    @Override
    public void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        setContentView(R.layout.activity_interval_manager);
        // Must follow setContentView, because initViews looks the rows up in this layout and the
        // fields stay null until it runs.
        initViews();

    }

    @Override
    public void resetWakeUpViews() {
        // Only the switch row is shown here; the other rows are left as they are.
        advFunctionItem.setVisibility(View.VISIBLE);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // 1 stands for enabled and 0 for disabled; elsewhere the state is read back with
        // getRightValue() == 1.
        advFunctionItem.setRightImage(enabled ? 1:0);
        // When disabled, the whole container of detail rows is hidden, not only greyed out.
        setViewVisibility2(R.id.ll_interval_function_item, enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTimeInterval(int minutes) {
        // Multiples of 60 are shown in whole hours and other values in minutes, so the text
        // parses back to the same value later.
        if (minutes < 60 || minutes % 60 != 0) {
            // For example, 30 gives "30" plus the minute word, and 90 also stays in minutes
            // because 90 % 60 is 30.
            intervalItem.setRightText(minutes + FunSDK.TS("minute"));
        } else {
            // For example, 120 gives "2" plus the hour word, which sendIntervalSettings multiplies
            // back to 120.
            intervalItem.setRightText(minutes/60 + FunSDK.TS("hour"));
        }
    }

    @Override
    public void setSetTime(String time) {
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            // The device sends a full date-time, but only its hour and minute are kept.
            Date date = sdf.parse(time);
            timeOfDay[0] = date.getHours();
            timeOfDay[1] = date.getMinutes();
            // For example, a time part of 07:05:00 is shown as "07:05", the form that
            // sendIntervalSettings splits on ':'.
            time = String.format("%02d:%02d", timeOfDay[0], timeOfDay[1]);
        } catch (ParseException e) {
            // If parsing fails, timeOfDay keeps its previous values and the raw string is shown
            // unchanged.
            e.printStackTrace();
        }
        setTimeItem.setRightText(time);
    }

    @Override
    public void setNotifyOptions(boolean alarm, boolean timeLapse, boolean photo, boolean doorbell) {
        wakeUpModeItem.setRightText(getWakeUpModeText(alarm, timeLapse, photo, doorbell));
    }

    @Override
    public IntervalWakeUpCallback createPresenter() {
        return new IntervalWakeUpPresenter(this, this);
    }

    /**
     * Joins the chosen actions with '/' in a fixed order (Bell, Capture, Alarm_message_push,
     * Records), whatever the order of the arguments. For example, doorbell and alarm give
     * "Bell/Alarm_message_push" in translated form, and all false gives "". sendIntervalSettings
     * finds each action again with contains().
     */
    public final String getWakeUpModeText(boolean alarm, boolean timeLapse, boolean photo, boolean doorbell) {
        StringBuffer stringBuffer = new StringBuffer();
        if (doorbell) {
            stringBuffer.append(FunSDK.TS("Bell"));
        }

        if (photo) {
            // A separator is added only after an earlier label, so no leading slash appears.
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Capture"));
        }

        if (alarm) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Alarm_message_push"));
        }

        if (timeLapse) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Records"));
        }

        return stringBuffer.toString();
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.interval_manager_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        advFunctionItem = findViewById(R.id.adv_interval_function);
        setTimeItem = findViewById(R.id.ls_interval_settime);
        intervalItem = findViewById(R.id.ls_interval_time);
        wakeUpModeItem = findViewById(R.id.ls_wakeup_mode);

        // The switch row reacts only to right-clicks. The other three rows also take plain clicks,
        // and onRightClick sends their right-clicks on to onClick.
        advFunctionItem.setOnRightClick(this);
        setTimeItem.setOnRightClick(this);
        setTimeItem.setOnClickListener(this);
        intervalItem.setOnRightClick(this);
        intervalItem.setOnClickListener(this);
        wakeUpModeItem.setOnRightClick(this);
        wakeUpModeItem.setOnClickListener(this);
    }

    /**
     * Rebuilds the full settings from the current row texts each time any single value changes, so
     * every field is sent, not just the changed one.
     */
    public final void sendIntervalSettings() {
        Bundle bundle = new Bundle();
        final boolean intervalFunctionEnable = advFunctionItem.getRightValue() == 1;
        bundle.putBoolean("intervalFunctionEnable", intervalFunctionEnable);

        String strInterval = intervalItem.getRightText();
        // An empty interval text leaves timeInterval out of the bundle. Text holding neither unit
        // word sends 0. Otherwise the text must be digits plus one unit word, as setTimeInterval
        // and the list items produce.
        if (!StringUtils.isStringNULL(strInterval)) {
            int minutes = 0;
            if (strInterval.contains(FunSDK.TS("minute"))) {
                minutes = Integer.parseInt(strInterval.replace(FunSDK.TS("minute"), ""));
            } else if (strInterval.contains(FunSDK.TS("hour"))) {
                String strHour = strInterval.replace(FunSDK.TS("hour"), "");
                // For example, "2" plus the hour word becomes 2 * 60 = 120 minutes.
                minutes = Integer.parseInt(strHour) * 60;
            }
            bundle.putInt("timeInterval", minutes);
        }

        String strSetTime = setTimeItem.getRightText();

        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String[] times = strSetTime.split(":");
        // Only an "HH:mm" text updates timeOfDay. A raw date-time shown after a failed parse
        // splits into more than two parts, so the last known values are kept.
        if (times != null && times.length == 2) {
            timeOfDay[0] = Integer.parseInt(times[0]);
            timeOfDay[1] = Integer.parseInt(times[1]);
        }
        // Uses today's date with the chosen hour and minute and zero seconds. For example, {7, 5}
        // is formatted with a time of 07:05:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timeOfDay[0]); // 24小时制
        calendar.set(Calendar.MINUTE, timeOfDay[1]);
        calendar.set(Calendar.SECOND, 0);
        String formattedDate = sdf.format(calendar.getTime());
        bundle.putString("intervalSetTime", formattedDate);

        String wakeUpMode = wakeUpModeItem.getRightText();
        if (!StringUtils.isStringNULL(wakeUpMode)) {
            // Only selected actions are put, as true; unselected ones leave their keys out of the
            // bundle rather than storing false.
            if (wakeUpMode.contains(FunSDK.TS("Bell"))) {
                bundle.putBoolean("intervalDoorBellEnable", true);
            }
            if (wakeUpMode.contains(FunSDK.TS("Capture"))) {
                bundle.putBoolean("intervalSnapEnable", true);
            }
            if (wakeUpMode.contains(FunSDK.TS("Alarm_message_push"))) {
                bundle.putBoolean("intervalPushMsgEnable", true);
            }
            if (wakeUpMode.contains(FunSDK.TS("Records"))) {
                bundle.putBoolean("intervalRecordEnable", true);
            }
        }

        // 时间间隔休眠
        presenter.onSaveRequested(getDevId(), 0, bundle);
    }

    @Override
    public void onStateChanged(boolean isSuccess) {
        super.onStateChanged(isSuccess);
    }

    @Override
    public void loadData(boolean isSuccess) {
        // isSuccess is ignored; the load uses the same 0 as the save in sendIntervalSettings.
        presenter.onLoadRequested(getDevId(), 0);
    }

    @Override
    public void onSaveComplete() {
        // Only a toast is shown; the rows are not reloaded from the device.
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRightClick(ListSelectItem listSelectItem, View v) {
        if (listSelectItem == advFunctionItem) {
            // Visibility follows the switch's new value, and the change is saved at once.
            setViewVisibility2(R.id.ll_interval_function_item, advFunctionItem.getRightValue() == 1 ? View.VISIBLE : View.GONE);
            sendIntervalSettings();
        } else if (listSelectItem == wakeUpModeItem
                || listSelectItem == intervalItem
                || listSelectItem == setTimeItem) {
            // Sends right-clicks on these rows down the same path as a plain click, through
            // onClick.
            listSelectItem.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == setTimeItem) {
            // The dialog opens at the last known hour and minute, which is 00:00 before anything
            // has loaded.
            if (timePickDialog == null) {
                timePickDialog = new TimePickBottomDialog();
                timePickDialog.setListener(this);
            }
            if (timeOfDay == null) {
                Calendar calendar = Calendar.getInstance();
                timePickDialog.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                timePickDialog.setTime(timeOfDay[0], timeOfDay[1]);
            }
            timePickDialog.show(getSupportFragmentManager(), "intervalSetTime");
        } else if (v == intervalItem) {
            if (intervalTimeFragment == null) {
                intervalTimeFragment = IntervalTimeSetFragment.newInstance();
            }
            // The fragment replaces the container and goes on the back stack, so popping it
            // returns to these rows.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out,
                            R.anim.quick_right_in, R.anim.quick_right_out)
                    .addToBackStack(null) // 将事务添加到返回栈
                    .replace(R.id.fragment_container, intervalTimeFragment, "intervalTimeSetFragment")
                    .commit();
            // commit() is scheduled rather than run at once, and the fragment reads selectedValue
            // only when its list draws, so setting it after commit still takes effect.
            int selectValue = 0;
            String strInterval = intervalItem.getRightText();
            if (strInterval.contains(FunSDK.TS("minute"))) {
                selectValue = Integer.parseInt(strInterval.replace(FunSDK.TS("minute"), ""));
            } else if (strInterval.contains(FunSDK.TS("hour"))) {
                String hour = strInterval.replace(FunSDK.TS("hour"), "");
                selectValue = Integer.parseInt(hour) * 60;
            }
            intervalTimeFragment.setSelectedValue(selectValue);
        } else if (v == wakeUpModeItem) {
            if (callModeFragment == null) {
                callModeFragment = CallModeFragment.newInstance();
                callModeFragment.setTitle(FunSDK.TS("WakeUpMode"));
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out,
                            R.anim.quick_right_in, R.anim.quick_right_out)
                    .addToBackStack(null) // 将事务添加到返回栈
                    .replace(R.id.fragment_container, callModeFragment, "callModeFragment")
                    .commit();
            // Passes the current label text so the fragment can reflect the actions that are
            // already chosen.
            callModeFragment.setCallMode(wakeUpModeItem.getRightText());
        }
        // super.onClick still runs for every view, including the rows handled above.
        super.onClick(v);
    }

    @Override
    public void onSaveRequested(String title, String strWeek, String strJsonWeek, String timeHour, String timeMin, int freshTemp) {
        // Only the hour and minute strings are used; the other arguments are ignored here. For
        // example, "7" and "5" display as "07:05" and are then saved.
        timeOfDay[0] = Integer.parseInt(timeHour);
        timeOfDay[1] = Integer.parseInt(timeMin);
        String weeks = String.format("%02d:%02d", timeOfDay[0], timeOfDay[1]);
        setTimeItem.setRightText(weeks);
        sendIntervalSettings();
    }

    @Override
    public void onStateChanged(boolean doorbell, boolean photo, boolean alarm, boolean timeLapse) {
        // The flags come in a different order from getWakeUpModeText's parameters, so they are
        // reordered by name. The row is relabelled and then saved.
        wakeUpModeItem.setRightText(getWakeUpModeText(alarm, timeLapse, photo, doorbell));
        sendIntervalSettings();
    }

    /**
     * Shown by setTimeInterval's minute-to-hour rule. The new value is then saved right away.
     */
    @Override
    public void onResult(int data) {
        setTimeInterval(data);
        sendIntervalSettings();
    }

    @Override
    public void onIndexesChanged(int[] indexes) {

    }
}
