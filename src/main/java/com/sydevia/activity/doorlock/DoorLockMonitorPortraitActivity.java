package com.sydevia.activity.doorlock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Live view of a door lock's camera in portrait. Its door lock menu fragment sets talkTouchListener on
 * its talk button: holding the button talks, releasing it listens again.
 */
public class DoorLockMonitorPortraitActivity extends BaseActivity {
    public boolean talking;

    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener talkTouchListener = (v, event) -> {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            talking = true;
            v.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            talking = false;
            v.setPressed(false);
        }
        return true;
    };

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_door_lock_monitor_portrait);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
