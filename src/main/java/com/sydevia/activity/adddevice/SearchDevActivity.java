package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Searches the local network for devices to add.
 */
public class SearchDevActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dev);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
