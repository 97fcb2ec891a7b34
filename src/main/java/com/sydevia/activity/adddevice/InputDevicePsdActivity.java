package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Asks for the password of a device being added.
 */
public class InputDevicePsdActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_device_psd);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
