package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Sets the password of a new account.
 */
public class RegisterSetPwdActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_set_pwd);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
