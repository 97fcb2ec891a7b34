/*
 * Shows one alarm's picture. The alarm arrives in the intent; its type name becomes the title when
 * it has an event, and its start time goes under the picture. A placeholder shows at once while a
 * ThumbLoader built for the intent's device fetches the picture and hands it to showPicture. The
 * loader is released in onDestroy.
 */
package com.sydevia.activity.alarm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.brivezo.ThumbLoader;
import brivezo.AlarmPushHelper;

/**
 * Shows the picture of an alarm message ("alarm", of device "devId"), fetched from the cloud as
 * the alarm lists fetch theirs, with the alarm's time.
 */
public class AlarmPicViewActivity extends BaseActivity {
    public AlarmInfo alarm;
    public ImageView pictureView;
    public TextView timeView;
    public ThumbLoader thumbLoader;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_view);
        XTitleBar titleBar = findViewById(R.id.alarm_pic_view_title);
        pictureView = findViewById(R.id.iv_alarm_pic_view);
        timeView = findViewById(R.id.tv_alarm_pic_view_time);
        titleBar.setLeftClick(this::finish);
        alarm = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        // Without an alarm there is nothing to show, so the screen closes before any field below
        // is used.
        if (alarm == null) {
            finish();
            return;
        }
        if (alarm.getEvent() != null) {
            titleBar.setTitleText(AlarmPushHelper.getAlarmTypeName(alarm.getEvent()));
        }
        timeView.setText(alarm.getStartTime());
        pictureView.setImageResource(R.drawable.ic_alarm_no_pic);
        thumbLoader = new ThumbLoader(this, getIntent().getStringExtra("devId"));
        thumbLoader.loadThumb(alarm, 2, 0, 0, 0, this::showPicture);
    }

    public final void showPicture(boolean success, String path, Bitmap bitmap, int type, int position) {
        // A failed load leaves the placeholder in place, and a result that arrives after finish()
        // has begun is dropped.
        if (success && !isFinishing()) {
            pictureView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        // thumbLoader is still null when onSetup returned early for a missing alarm.
        if (thumbLoader != null) {
            thumbLoader.release(false);
        }
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
