/*
 * Takes the station from the intent or the current device, then waits for the start button. Each
 * press shows the loading view and sends the pair command with Action Start. The loading view
 * stays until the matching 5131 reply, which either toasts a failure or reads the channel from the
 * reply body and shows it one-based in the tip text.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import convert.ByteConverter;

/**
 * Guide for pairing a camera with a base station (the intent's "devId", else the current
 * device): with the camera in pairing mode, the start sends the station the "PairIPC" command;
 * the station answers the channel it put the camera on.
 */
public class WirelessPairingGuideActivity extends BaseActivity {
    public static final String CMD_PAIR = "PairIPC";

    public String stationId;
    public TextView tipText;
    public Button startButton;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_pairing_guide);
        stationId = getIntent().getStringExtra("devId");
        // A missing extra and an empty one both mean pairing against the current device.
        if (TextUtils.isEmpty(stationId)) {
            stationId = getDevId();
        }
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("TR_Wireless_Pairing"));
        titleBar.setLeftClick(this::finish);
        tipText = findViewById(R.id.tv_pairing_tip);
        tipText.setText(FunSDK.TS("TR_Wireless_Pairing_Guide_Tip"));
        startButton = findViewById(R.id.btn_start_pairing);
        startButton.setText(FunSDK.TS("TR_Start_Pairing"));
        startButton.setOnClickListener(v -> startPairing());
    }

    public final void startPairing() {
        getHelper().showLoading();
        JSONObject pair = new JSONObject();
        pair.put("Action", "Start");
        // The wait is 60000 ms, and the body wraps the Start action under the command name.
        FunSDK.DevCmdGeneral(registerFunSdk(), stationId, 1450, CMD_PAIR, -1, 60000,
                HandleConfigData.getSendData(CMD_PAIR, "0x01", pair).getBytes(), -1, 0);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Other replies, or replies for another command, leave the loading view shown.
        if (msg.what != 5131 || msgContent == null || !CMD_PAIR.equals(msgContent.str)) {
            return 0;
        }
        getHelper().dismissLoading();
        if (msg.arg1 < 0) {
            Toast.makeText(this, FunSDK.TS("TR_Pairing_Failed"), Toast.LENGTH_LONG).show();
            return 0;
        }
        // Channel is read from the object under PairIPC; getIntValue gives 0 when the key is
        // missing.
        int channel = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)).getJSONObject(CMD_PAIR).getIntValue("Channel");
        // Shown one-based, so a Channel of 0 reads as channel 1.
        tipText.setText(FunSDK.TS("TR_Pairing_Success") + " " + FunSDK.TS("Channel") + (channel + 1));
        return 0;
    }
}
