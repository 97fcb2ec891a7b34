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
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
