/*
 * Shows and edits the two PIR detection time windows stored in a device's "Alarm.PIR" config.
 * onSetup builds the rows and asks FunSDK for the config; the reply (message 5128) is parsed into
 * alarmInfo, whose two sections are copied into the arrays by parseSections and painted by
 * refreshView. Tapping a row opens an editor for result, and onActivityResult writes the returned
 * values into both the arrays and the section beans before saveConfig sends all of alarmInfo back
 * (reply 5129). Edits take effect only after a successful load, because every result branch checks
 * that the section beans are set.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;

import app.base.ErrorHandler;

import loading.LoadingDialog;

import convert.ByteConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 侦测持续时间设置
 */
public class DetectionDurationSetActivity extends BaseActivity {

    /**
     * Rows for section one and two; their title, tip and right text are rewritten by refreshView
     * and by onActivityResult.
     */
    public ListSelectItem pirSectionOne, pirSectionTwo;
    public boolean[] sectionEnabled = new boolean[2];  // 时间段使能，0-PIR时间段1  1-PIR时间段2
    /**
     * When the device reports an end of 00:00, parseSections stores the end hour as 24 and leaves
     * the end minute unchanged.
     */
    public int[][] sectionOneTimes = new int[2][2];    // PIR时间段1的时间  {{开始时间点[小时,分钟]},{结束时间点[小时,分钟]}}
    public int[][] sectionTwoTimes = new int[2][2];    // PIR时间段2的时间  {{开始时间点[小时,分钟]},{结束时间点[小时,分钟]}}
    public int[] weekMasks = new int[2];  // 星期掩码 0-PIR时间段1  1-PIR时间段2
    /**
     * Set to the same object held inside alarmInfo, so writing its fields changes what saveConfig
     * sends.
     */
    public AlarmInfoBean.PirTimeSections.PirTimeSection sectionOne;   // PIR时间段1
    public AlarmInfoBean.PirTimeSections.PirTimeSection sectionTwo;   // PIR时间段2
    /**
     * Null until the first "Alarm.PIR" reply parses; sectionOne and sectionTwo are assigned only
     * together with it.
     */
    public AlarmInfoBean alarmInfo;

    /**
     * Each editor gets a request code as its second-last argument, and onActivityResult branches
     * on that code to decide which section to update.
     */
    @Override
    public void onChannelChanged(int id) {
        switch (id) {
            case R.id.pir_section_one: {
                // Request code 1 sends the result to case 1, which updates section one.
                AlarmPeriodActivity.startForResult(this, sectionEnabled[0], sectionOneTimes[0], sectionOneTimes[1], weekMasks[0], 1, true);
                break;
            }
            case R.id.pir_section_two: {
                AlarmPeriodActivity.startForResult(this, sectionEnabled[1], sectionTwoTimes[0], sectionTwoTimes[1], weekMasks[1], 2, true);
                break;
            }
            case R.id.pir_start_end_time_one: {
                // Also uses request code 1, so case 1 must cope with a result that may lack
                // "enable" and "weekMask"; it falls back to the current values.
                StartEndTimeSetActivity.startForResult(this, getDevId(), sectionOneTimes[0], sectionOneTimes[1], 1);
                break;
            }
            case R.id.pir_week_one: {
                // Request code 3 returns to case 3, which saves the picked week mask for section 1.
                WeekSelectActivity.startForResult(this, weekMasks[0], 2, 3);
                break;
            }
        }
    }

    /**
     * 查询PIR配置信息
     */
    public final void requestConfig() {
        // The dialog cannot be dismissed by the user while the request is in flight.
        LoadingDialog loadingDialog = LoadingDialog.getInstance(DetectionDurationSetActivity.this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The reply comes back through OnFunSDKResult as message 5128.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
    }

    /**
     * 加载设备配置信息
     */
    public final void loadConfig() {
        getIntent();
        // Any exception while starting the request closes the screen rather than leaving an empty
        // form.
        try {
            requestConfig();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 解析时间段数据
     */
    public final void parseSections() {
        // Times are exchanged with the device as "HH:mm" text.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date = sdf.parse((sectionOne.StartTime));
            if (date != null) {
                sectionOneTimes[0][0] = date.getHours();
                sectionOneTimes[0][1] = date.getMinutes();
            }
            date = sdf.parse(sectionOne.EndTime);
            if (date != null) {
                // An end of exactly 00:00 is read as the end of the day. For example,
                // "08:00"/"00:00" becomes start {8,0} and end hour 24.
                if (StringUtils.contrast("0", date.getHours() + "") &&
                        StringUtils.contrast("0", date.getMinutes() + "")) {
                    sectionOneTimes[1][0] = 24;
                } else {
                    sectionOneTimes[1][0] = date.getHours();
                    sectionOneTimes[1][1] = date.getMinutes();
                }
            }
            date = sdf.parse(sectionTwo.StartTime);
            if (date != null) {
                sectionTwoTimes[0][0] = date.getHours();
                sectionTwoTimes[0][1] = date.getMinutes();
            }
            date = sdf.parse(sectionTwo.EndTime);
            if (date != null) {
                if (StringUtils.contrast("0", date.getHours() + "") &&
                        StringUtils.contrast("0", date.getMinutes() + "")) {
                    sectionTwoTimes[1][0] = 24;
                } else {
                    sectionTwoTimes[1][0] = date.getHours();
                    sectionTwoTimes[1][1] = date.getMinutes();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weekMasks[0] = sectionOne.WeekMask;
        weekMasks[1] = sectionTwo.WeekMask;
        sectionEnabled[0] = sectionOne.Enable;
        sectionEnabled[1] = sectionTwo.Enable;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // initView must run before loadConfig, because the config reply calls refreshView on the
        // row views.
        setContentView(R.layout.activity_detection_duration_set);
        initView();
        loadConfig();
    }

    public final void initView() {
        ((XTitleBar) findViewById(R.id.xb_duration_set)).setLeftClick(this::finish);
        pirSectionOne = (ListSelectItem) findViewById(R.id.pir_section_one);
        pirSectionTwo = (ListSelectItem) findViewById(R.id.pir_section_two);
        pirSectionOne.setOnClickListener(this);
        pirSectionTwo.setOnClickListener(this);
    }

    /**
     * 刷新视图
     */
    public final void refreshView() {
        String timeOne, timeTwo;
        // For example, start {8,0} and end {24,0} format as "08:00-24:00".
        timeOne = String.format("%02d:%02d-%02d:%02d", sectionOneTimes[0][0], sectionOneTimes[0][1],
                sectionOneTimes[1][0], sectionOneTimes[1][1]);
        timeTwo = String.format("%02d:%02d-%02d:%02d", sectionTwoTimes[0][0], sectionTwoTimes[0][1],
                sectionTwoTimes[1][0], sectionTwoTimes[1][1]);
        pirSectionOne.setTitle(timeOne);
        pirSectionOne.setTip(WeekSelectActivity.weekMaskToText(weekMasks[0]));
        pirSectionOne.setRightText(sectionEnabled[0] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));

        pirSectionTwo.setTitle(timeTwo);
        pirSectionTwo.setTip(WeekSelectActivity.weekMaskToText(weekMasks[1]));
        pirSectionTwo.setRightText(sectionEnabled[1] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));
    }

    /**
     * 保存配置信息
     */
    public final void saveConfig() {
        // Sends the whole alarmInfo, so both sections are written back even if only one was
        // edited. Callers check that a section bean is set, which implies alarmInfo is set too.
        getHelper().showLoading(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Alarm.PIR",
                HandleConfigData.getSendData(appendChannel("Alarm.PIR", 0),
                        "0x01", alarmInfo), 0, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Reply to the get request; a negative arg1 is an error code.
            case 5128:
                if (msg.arg1 < 0) {
                    getHelper().dismissLoading();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                // Replies for other config names are ignored here.
                if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                    getHelper().dismissLoading();
                    HandleConfigData<AlarmInfoBean> pirConfig = new HandleConfigData<>();
                    // If parsing fails, alarmInfo and the sections stay unset, so later editor
                    // results are dropped.
                    if (pirConfig.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        alarmInfo = pirConfig.getObj();
                        AlarmInfoBean.PirTimeSections sections = alarmInfo.PirTimeSection;
                        sectionOne = sections.PirTimeSectionOne;    // PIR时间段1
                        sectionTwo = sections.PirTimeSectionTwo;    // PIR时间段2
                        parseSections();                            // 解析PIR时间段数据
                        refreshView();
                    }
                }
                break;
            // Reply to the set request from saveConfig; here the loading indicator is dismissed
            // before the error check.
            case 5129:
                getHelper().dismissLoading();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                    Toast.makeText(DetectionDurationSetActivity.this,
                            FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Results that arrive before the config has loaded are ignored.
                if (resultCode == RESULT_OK && null != sectionOne) {
                    int[] startTime = data.getIntArrayExtra("startTime");
                    int[] endTime = data.getIntArrayExtra("endTime");
                    // Falls back to the current value when the extra is missing, as with results
                    // from StartEndTimeSetActivity.
                    sectionEnabled[0] = data.getBooleanExtra("enable", sectionEnabled[0]);
                    pirSectionOne.setRightText(sectionEnabled[0] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));

                    weekMasks[0] = data.getIntExtra("weekMask", weekMasks[0]);
                    pirSectionOne.setTip(WeekSelectActivity.weekMaskToText(weekMasks[0]));
                    sectionOne.WeekMask = weekMasks[0];
                    sectionOne.Enable = sectionEnabled[0];

                    // A save happens only when both times came back. Otherwise the enable and week
                    // changes stay in memory until a later save.
                    if (null != startTime && null != endTime) {
                        // The returned arrays replace the rows of sectionOneTimes in place.
                        sectionOneTimes[0] = startTime;
                        sectionOneTimes[1] = endTime;
                        String time = String.format("%02d:%02d-%02d:%02d",
                                sectionOneTimes[0][0], sectionOneTimes[0][1],
                                sectionOneTimes[1][0], sectionOneTimes[1][1]);
                        pirSectionOne.setTitle(time);
                        // Splitting "08:00-24:00" on "-" gives the "HH:mm" start and end strings
                        // written to the bean.
                        String[] times = time.split("-");
                        if (times.length == 2) {
                            sectionOne.StartTime = times[0];
                            sectionOne.EndTime = times[1];
                        }
                        saveConfig();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && null != sectionTwo) {
                    int[] startTime = data.getIntArrayExtra("startTime");
                    int[] endTime = data.getIntArrayExtra("endTime");
                    // Unlike case 1, missing extras default to disabled and a zero week mask
                    // rather than the current values.
                    sectionEnabled[1] = data.getBooleanExtra("enable", false);
                    pirSectionTwo.setRightText(sectionEnabled[1] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));

                    weekMasks[1] = data.getIntExtra("weekMask", 0);
                    pirSectionTwo.setTip(WeekSelectActivity.weekMaskToText(weekMasks[1]));
                    sectionTwo.WeekMask = weekMasks[1];
                    sectionTwo.Enable = sectionEnabled[1];

                    if (null != startTime && null != endTime) {
                        sectionTwoTimes[0] = startTime;
                        sectionTwoTimes[1] = endTime;
                        String time = String.format("%02d:%02d-%02d:%02d",
                                sectionTwoTimes[0][0], sectionTwoTimes[0][1],
                                sectionTwoTimes[1][0], sectionTwoTimes[1][1]);
                        pirSectionTwo.setTitle(time);
                        String[] times = time.split("-");
                        if (times.length == 2) {
                            sectionTwo.StartTime = times[0];
                            sectionTwo.EndTime = times[1];
                        }
                        saveConfig();
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK && null != sectionOne) {
                    // This branch reads the key "WeekMask", which differs in case from the
                    // "weekMask" key read in cases 1 and 2.
                    weekMasks[0] = data.getIntExtra("WeekMask", weekMasks[0]);
                    pirSectionOne.setTip(WeekSelectActivity.weekMaskToText(weekMasks[0]));
                    sectionOne.WeekMask = weekMasks[0];
                    saveConfig();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Once the config has loaded, finish is called explicitly; super.onBackPressed runs in
        // either case.
        if (alarmInfo != null) {
            finish();
        }
        super.onBackPressed();
    }

}
