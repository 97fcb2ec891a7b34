package com.sydevia.activity.adddevice.guide.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.ui.controls.XTitleBar;

import app.util.PushManager;

/**
 * Guide shown after a device (devId) has been added: its alarm set, which turns the device's
 * motion alarm and messages on and its alarm push to this phone (PushManager), then the main
 * screen; or straight to the main screen.
 */
public class AfterAddDevGuideActivity extends BaseActivity {

    public String devId;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_after_add_dev_guide);
        devId = getIntent().getStringExtra("devId");
        ((XTitleBar) findViewById(R.id.after_add_title)).setLeftClick(this::backToMain);
        ((TextView) findViewById(R.id.after_add_tip)).setText(FunSDK.TS("TR_Alarm_Push_Guide_Tip"));
        findViewById(R.id.after_add_alarm_set).setOnClickListener(this);
        findViewById(R.id.after_add_done).setOnClickListener(this);
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.after_add_alarm_set) {
            PushManager push = new PushManager(this, DataCenter.getInstance().getDeviceByMac(devId), true);
            push.setListener(this::backToMain);
            push.start();
        } else if (id == R.id.after_add_done) {
            backToMain();
        }
    }

    public final void backToMain() {
        startPage(MainActivity.class);
        MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
