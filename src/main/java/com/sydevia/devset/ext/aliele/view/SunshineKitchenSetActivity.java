/*
 * Creates Gb28181Config with a device id and this activity as its view; the config reports back
 * through updateSwitch, onSaveResult and onAbilityLoaded. A tap on the switch passes its new state
 * to saveConfig, and the server line is filled from the config's getters once ability loading is
 * done.
 */
package com.sydevia.devset.ext.aliele.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.gb28181.Gb28181Config;
import app.gbview.Gb28181ConfigView;

/**
 * Device settings: the sunshine-kitchen service (opened only while the service is bought): the
 * switch that connects the camera to the service's platform (NetWork.SPVMN), through
 * Gb28181Config, and the platform's details once connected.
 */
public class SunshineKitchenSetActivity extends BaseActivity implements Gb28181ConfigView {
    public ListSelectItem connectItem;
    public TextView serverText;
    public Gb28181Config config;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sunshine_kitchen_set);
        ((XTitleBar) findViewById(R.id.sunshine_kitchen_title)).setLeftClick(this::finish);
        connectItem = findViewById(R.id.lsi_sunshine_kitchen);
        serverText = findViewById(R.id.tv_sunshine_kitchen_server);
        connectItem.setTitle(FunSDK.TS("TR_Sunshine_Kitchen"));
        // config is assigned a few lines below; this lambda only runs on a tap, after onSetup has
        // finished.
        connectItem.setOnRightClick((item, view) -> config.saveConfig(item.getSwitchState() == 1));
        // A "devId" extra takes precedence; without it the current device is used.
        String devId = getIntent().getStringExtra("devId");
        config = new Gb28181Config(devId != null ? devId : getDevId(), this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateSwitch(boolean isOn) {
        connectItem.setSwitchState(isOn ? 1 : 0);
    }

    @Override
    public void onSaveResult(boolean success) {
        Toast.makeText(this, FunSDK.TS(success ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAbilityLoaded() {
        // Reads as server DN, a space, IP:port, a space, then the device number.
        serverText.setText(config.getServerDn() + " " + config.getCsIp() + ":" + config.getCsPort() + " " + config.getDeviceNo());
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
