package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.os.Message;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

public class CloudWebActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
