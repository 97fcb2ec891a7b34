package com.sydevia.devset.alarm;

import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Device settings: alarm (dynamic detection) with its ring, which AlarmBellDialog picks.
 */
public class DevDyncAlarmActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_dync_alarm);
    }

    /**
     * Called by AlarmBellDialog after the user picked another ring; the page has nothing of its
     * own to redraw for it.
     */
    public void F8() {
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
