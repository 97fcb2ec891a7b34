/*
 * Tells the user why a device's live view can't be shown and lets them fix it. onSetup picks at
 * most one presenter from the device's abilities. openVideo turns off whatever that presenter
 * controls, reopens the live view with the same device list and closes this page. onDestroy
 * releases whichever presenter was made.
 */
package com.sydevia.activity.monitor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.activity.ActivityView;
import app.mask.MaskVideoPresenter;
import app.quareza.TimingSleepPresenter;
import common.AppUtils;
import ui.MaskVideoView;

/**
 * Page for a device ("devId", of the live view's "devIds" and "devTypes") whose live view cannot
 * be shown: its video is masked (General.OneKeyMaskVideo) or it sleeps on its timing
 * (General.QuareZa). It says so; its button turns the mask, else the sleep, off on the device and
 * opens the live view again.
 */
public class NotPreviewActivity extends BaseActivity implements MaskVideoView, ActivityView {
    public String devId;
    public MaskVideoPresenter maskPresenter;
    public TimingSleepPresenter sleepPresenter;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_not_preview);
        devId = getIntent().getStringExtra("devId");
        XTitleBar titleBar = findViewById(R.id.not_preview_title);
        titleBar.setTitleText(AppUtils.getDevName(devId));
        titleBar.setLeftClick(this::finish);
        TextView tip = findViewById(R.id.tv_not_preview_tip);
        tip.setText(String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDevName(devId)));
        findViewById(R.id.btn_not_preview_open).setOnClickListener(v -> openVideo());
        // The mask ability is checked first, so a device that has both abilities gets only the
        // mask presenter. A device whose abilities are both 0 or less gets no presenter.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportOneKeyMaskVideo") > 0) {
            maskPresenter = new MaskVideoPresenter(devId, this);
            maskPresenter.subscribeMaskVideo();
        } else if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportQuareZa") > 0) {
            sleepPresenter = new TimingSleepPresenter(devId, this);
            sleepPresenter.getTimingSleepConfig();
        }
    }

    /**
     * With no presenter, the live view opens with nothing changed on the device. MonitorActivity
     * starts as soon as the presenter calls return, and nothing here waits for the device to
     * answer.
     */
    public final void openVideo() {
        if (maskPresenter != null) {
            maskPresenter.setMaskEnabled(false);
        } else if (sleepPresenter != null) {
            sleepPresenter.setEnable(false);
            sleepPresenter.saveConfig();
        }
        Intent intent = new Intent(this, MonitorActivity.class);
        // devIds and devTypes are copied unchanged from this page's own intent, so they are null
        // when this page was opened without them.
        intent.putExtra("devIds", getIntent().getStringArrayExtra("devIds"));
        intent.putExtra("devTypes", getIntent().getIntArrayExtra("devTypes"));
        // The sender is named by its simple class name, "NotPreviewActivity".
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        // Finishing keeps this page off the back stack, so Back from the live view does not return
        // here.
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * This callback and the three below are empty, so presenter results never change what this
     * page shows.
     */
    @Override
    public void updateMaskSwitch(boolean enabled) {
    }

    @Override
    public void setLoading(boolean z) {
    }

    @Override
    public void setSaveButtonEnabled(boolean z) {
    }

    @Override
    public void showTimeSlots(int[] iArr, int[] iArr2) {
    }

    @Override
    public void onDestroy() {
        // Each presenter is released only if onSetup made it, and both are released before
        // super.onDestroy().
        if (maskPresenter != null) {
            maskPresenter.unsubscribeMaskVideo();
        }
        if (sleepPresenter != null) {
            sleepPresenter.cancelRequests();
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
