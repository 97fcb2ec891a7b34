package com.sydevia.devset.wificonnection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Device settings: the Wi-Fi the device connects to, for the device of the given product id and
 * serial number.
 */
public class WifiConfigActivity extends BaseActivity {
    public String pid;
    public String devId;

    public static void start(Activity activity, String pid, String devId) {
        Intent intent = new Intent(activity, WifiConfigActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("devId", devId);
        activity.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_config);
        pid = getIntent().getStringExtra("pid");
        devId = getIntent().getStringExtra("devId");
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
