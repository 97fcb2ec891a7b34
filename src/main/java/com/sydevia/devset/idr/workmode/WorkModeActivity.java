/*
 * Shows and edits a device's work mode, held in the one WorkModeBean field workMode. loadData asks
 * the presenter for the mode; onWorkModeResult stores the bean, ticks the low-power item for mode
 * type 0 or the smart item for type 1, and fills the no-disturb period rows. Edits change the bean
 * in place and redraw the matching row: mode choice, period switch, week mask from
 * WeekSelectActivity and start/end time from StartEndTimeSetActivity. Nothing is sent until the
 * title bar's right text hands the whole bean to presenter.setWorkMode. Until a result arrives,
 * workMode is null and every handler leaves it untouched.
 */
package com.sydevia.devset.idr.workmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;

import fg.WorkModePresenter;
import fg.WorkModePresenterContract;
import fg.WorkModeView;

import base.BasePresenterActivity;

/**
 * 工作模式
 */
public class WorkModeActivity extends BasePresenterActivity<WorkModePresenterContract> implements WorkModeView {

    /**
     * The request code repeatItem passes to WeekSelectActivity; week results are applied only
     * for it.
     */
    private static final int REQ_CHOOSE_WEEK = 255;

    /**
     * Request code whose result carries startTime and endTime int arrays and an interDay flag; the
     * arrays are shown as HH:MM from their first two elements.
     */
    private static final int REQ_CHOOSE_SLEEP_TIME = 241;

    /**
     * Null until onWorkModeResult gets a bean, and null again if a query returns null.
     */
    public WorkModeBean workMode;

    public XTitleBar titleBar;

    public LinearLayout workModeLayout;

    public ListSelectItem lowPowerItem, noSleepItem,
                    repeatItem, smartModeItem, timeItem;

    /**
     * The layout must be set before findViews, and the views must be found before setListeners
     * uses them.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        setContentView(R.layout.activity_work_mode);
        findViews();
        setListeners();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public WorkModePresenterContract createPresenter() {
        return new WorkModePresenter(this);
    }

    @Override
    public void loadData(boolean connect) {
        requestWorkMode();
    }

    public final void requestWorkMode() {
        // Loading is shown before the query; -1 is passed as given, the same value setWorkMode
        // gets.
        getHelper().showLoading();
        presenter.queryWorkMode(getDevId(), -1);
    }

    @Override
    public void onWorkModeResult(WorkModeBean workMode) {
        this.workMode = workMode;
        if (this.workMode != null) {
            lowPowerItem.setVisibility(View.VISIBLE);
            smartModeItem.setVisibility(View.VISIBLE);

            // Mode types other than 0 and 1 leave both ticks as they were, but the period rows are
            // still refreshed.
            if (this.workMode.getModeType() == 0) {
                lowPowerItem.setRightImage(1);
                smartModeItem.setRightImage(0);
            } else if (this.workMode.getModeType() == 1) {
                lowPowerItem.setRightImage(0);
                smartModeItem.setRightImage(1);
            }

            updateNoSleepPeriod();
        } else {
            // With no bean, both mode rows hide; workModeLayout keeps whatever visibility it had
            // before.
            lowPowerItem.setVisibility(View.GONE);
            smartModeItem.setVisibility(View.GONE);
        }
    }

    public final void setListeners() {

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightTvClick(new XTitleBar.OnRightTvClickListener() {
            @Override
            public void onRightTvClick() {
                // Sends the bean with all local edits; if no result has arrived yet, this passes
                // null.
                presenter.setWorkMode(getDevId(), -1, workMode);
            }
        });

        lowPowerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick moves even when workMode is null; only the bean update and the period
                // refresh depend on it.
                lowPowerItem.setRightImage(1);
                smartModeItem.setRightImage(0);
                if (workMode != null) {
                    workMode.setModeType(0);
                }
                updateNoSleepPeriod();
            }
        });

        smartModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerItem.setRightImage(0);
                smartModeItem.setRightImage(1);
                if (workMode != null) {
                    workMode.setModeType(1);
                }
                updateNoSleepPeriod();
            }
        });

        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode != null) {
                    StartEndTimeSetActivity.startForResult(WorkModeActivity.this, getDevId(), workMode.getStartTimeBySelMode(),
                            workMode.getEndTimeBySelMode(), false);
                }
            }
        });

        repeatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode != null) {
                    WeekSelectActivity.startForResult(WorkModeActivity.this, workMode.getWeekMaskBySelMode(), REQ_CHOOSE_WEEK);
                }
            }
        });

        noSleepItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode != null) {
                    // Flips the switch of the currently selected mode, then redraws the tick from
                    // the bean rather than from the old image.
                    workMode.setEnableBySelMode(!workMode.isEnableBySelMode());
                    noSleepItem.setRightImage(workMode.isEnableBySelMode() ? 1 : 0);
                }
            }
        });
    }

    public final void findViews() {
        titleBar = findViewById(R.id.xb_work_mode);
        lowPowerItem = findViewById(R.id.lsi_low_power_mode);
        noSleepItem = findViewById(R.id.lsi_no_sleep_period);
        repeatItem = findViewById(R.id.lsi_repeat);
        smartModeItem = findViewById(R.id.lsi_smart_mode);
        timeItem = findViewById(R.id.lsi_time);
        workModeLayout = findViewById(R.id.ll_work_mode);
    }

    /**
     * Shows the period rows only when the selected mode supports a time set. A null period leaves
     * the previous texts in place, and any exception is printed and swallowed.
     */
    public final void updateNoSleepPeriod() {
        try {
            if (workMode != null) {
                int modeType = workMode.getModeType();
                if (workMode.isSupportTimeSet(modeType)) {
                    //支持免打扰时间段的模式
                    workModeLayout.setVisibility(View.VISIBLE);

                    //获取免打扰时间段
                    WorkModeBean.NoSleepTimeSection period = workMode.getNoSleepTimeSection();

                    if (period != null) {
                        noSleepItem.setRightImage(period.isEnable() ? 1 : 0);
                        timeItem.setRightText(period.getStartTime() + "-" + period.getEndTime());
                        repeatItem.setRightText(WeekSelectActivity.getWeekText(period.getWeekMask()));
                    }
                } else {
                    //该模式没有免打扰时间段
                    workModeLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHOOSE_WEEK:
                // The week result is applied whenever data is present, whatever resultCode is; a
                // missing WeekMask reads as 0 and is stored and shown as such.
                if (data != null) {
                    try {
                        int weekMask = data.getIntExtra("WeekMask", 0);
                        if (workMode != null) {
                            workMode.setWeekMaskBySelMode(weekMask);
                        }
                        repeatItem.setRightText(WeekSelectActivity.getWeekText(weekMask));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case REQ_CHOOSE_SLEEP_TIME:
                if (resultCode == RESULT_OK) {
                    int[] startTime = data.getIntArrayExtra("startTime");
                    int[] endTime = data.getIntArrayExtra("endTime");
                    if (workMode != null) {
                        // The bean takes the arrays even when they are null; the row text changes
                        // only when both are present.
                        workMode.setStartTimeBySelMode(startTime);
                        workMode.setEndTimeBySelMode(endTime);
                    }

                    boolean interDay = data.getBooleanExtra("interDay", false);

                    if (startTime != null && endTime != null) {
                        // Start {22, 0} and end {6, 30} with interDay true show 22:00-06:30
                        // followed by the Next_Day text in parentheses.
                        String time = String.format("%02d:%02d-%02d:%02d", startTime[0], startTime[1], endTime[0], endTime[1]);
                        if (interDay) {
                            time += ("(" + FunSDK.TS("Next_Day") + ")");
                        }
                        timeItem.setRightText(time);
                    }
                }
                break;
        }
    }
}
