package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Door lock settings: which lock events notify the user. Opened from web pages with
 * fromWeb true.
 */
public class DoorLockNoticeActivity extends BaseActivity {
    public boolean fromWeb;

    public static void launchActivity(Context context, boolean fromWeb) {
        Intent intent = new Intent(context, DoorLockNoticeActivity.class);
        intent.putExtra("fromWeb", fromWeb);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_door_lock_notice);
        fromWeb = getIntent().getBooleanExtra("fromWeb", false);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
