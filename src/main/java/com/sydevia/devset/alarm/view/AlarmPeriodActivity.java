/*
 * Receives one alarm period through intent extras, keeps it in public fields and returns it as a
 * RESULT_OK intent when the user goes back. Callers start it through startForResult, whose extra
 * keys are the ones onSetup reads and onBackPressed writes back.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Edits one alarm period: whether it is on, its start and end time ([hour, minute]) and its week
 * mask. Leaving the page hands the period back to the caller under the same keys.
 */
public class AlarmPeriodActivity extends BaseActivity {
    public boolean enable;
    public int[] startTime;
    public int[] endTime;
    public int weekMask;
    public boolean showWeek;

    /**
     * The requestCode comes back to the caller's onActivityResult, so the caller can tell this
     * result apart from others.
     */
    public static void startForResult(Activity activity, boolean enable, int[] startTime, int[] endTime,
                                      int weekMask, int requestCode, boolean showWeek) {
        Intent intent = new Intent(activity, AlarmPeriodActivity.class);
        intent.putExtra("enable", enable);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("weekMask", weekMask);
        intent.putExtra("showWeek", showWeek);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_period);
        Intent intent = getIntent();
        // Missing extras fall back to false and 0, and the two time arrays stay null, so a caller
        // that omits them gets null arrays back.
        enable = intent.getBooleanExtra("enable", false);
        startTime = intent.getIntArrayExtra("startTime");
        endTime = intent.getIntArrayExtra("endTime");
        weekMask = intent.getIntExtra("weekMask", 0);
        showWeek = intent.getBooleanExtra("showWeek", false);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, because Android only
        // delivers a result set before finish.
        Intent data = new Intent();
        data.putExtra("enable", enable);
        data.putExtra("startTime", startTime);
        data.putExtra("endTime", endTime);
        data.putExtra("weekMask", weekMask);
        // showWeek is read in onSetup but not returned; only enable, the two times and the week
        // mask go back.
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
