package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Alert settings of a device with a live preview (AlertSetPreviewFragment), which tells the page
 * whether it plays and when its layout changed.
 */
public class AlertSetActivity extends BaseActivity {
    public boolean previewPlaying;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
    }

    public void updatePlayState(boolean isPlaying) {
        previewPlaying = isPlaying;
    }

    public void onPreviewLayoutChanged() {
        getWindow().getDecorView().requestLayout();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
