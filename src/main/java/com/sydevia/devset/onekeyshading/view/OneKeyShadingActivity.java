/*
 * Builds the single mask switch, then creates the presenter for the current device and subscribes
 * to its mask state. The presenter reports back through updateMaskSwitch, and a user toggle goes
 * the other way through setMaskEnabled. The subscription opened in onSetup is closed in onDestroy,
 * before the base class tears down.
 */
package com.sydevia.devset.onekeyshading.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.mask.MaskVideoPresenter;
import ui.MaskVideoView;

/**
 * Device settings: one-key shading, the switch that masks the camera's video, read and saved by
 * MaskVideoPresenter.
 */
public class OneKeyShadingActivity extends BaseActivity implements MaskVideoView {
    public ListSelectItem maskItem;
    public MaskVideoPresenter presenter;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_one_key_shading);
        ((XTitleBar) findViewById(R.id.one_key_shading_title)).setLeftClick(this::finish);
        maskItem = findViewById(R.id.lsi_one_key_mask);
        maskItem.setTitle(FunSDK.TS("TR_One_Key_Mask_Video"));
        // The lambda reads the presenter field at tap time, so it can be set up before the
        // presenter is created on the next line.
        maskItem.setOnRightClick((item, view) -> presenter.setMaskEnabled(item.getSwitchState() == 1));
        presenter = new MaskVideoPresenter(getDevId(), this);
        presenter.subscribeMaskVideo();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void updateMaskSwitch(boolean enabled) {
        // Switch states are ints here: 1 is on and 0 is off.
        maskItem.setSwitchState(enabled ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        presenter.unsubscribeMaskVideo();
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
