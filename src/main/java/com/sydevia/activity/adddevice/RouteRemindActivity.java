package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Reminds the user to connect the phone to the router the device will use.
 */
public class RouteRemindActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_remind);
        findViewById(R.id.remind_btn_nextstep).setOnClickListener(this);
    }

    /** Next: the router's Wi-Fi name and password (the quick-config page closes both on its way to AP config). */
    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.remind_btn_nextstep) {
            startPage(RouteSettingActivity.class);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
