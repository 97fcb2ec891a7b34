/*
 * Lists the current device's Bluetooth alarm buttons. requestButtons asks the device for its
 * GetAllDevList config, OnFunSDKResult parses the JSON answer and keeps only entries of type 105
 * before handing them to the adapter. The add button opens AddAlarmDetectionActivity for a result,
 * and a RESULT_OK for REQUEST_ADD requests the list again so the new button shows up.
 */
package com.sydevia.devset.bluebutton;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.ui.controls.XTitleBar;

import alarm.ui.BlueAlarmButtonAdapter;
import convert.ByteConverter;

import java.util.List;

/**
 * The camera's Bluetooth alarm buttons (the alarm buttons of its device list, GetAllDevList), and adding one: the
 * camera's add mode (AddAlarmDetectionActivity) pairs the button in pairing mode, and the list is
 * read again.
 */
public class AddBlueAlarmButtonActivity extends BaseActivity {

    /**
     * Ties the add screen started in onChannelChanged to its result in onActivityResult.
     */
    private static final int REQUEST_ADD = 1;
    /** The sensor type of an alarm button (the smart button of SmartDeviceSelectActivity.DEVICE_TYPES). */
    private static final int TYPE_ALARM_BUTTON = 105;

    public BlueAlarmButtonAdapter adapter;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_blue_alarm_button);
        ((XTitleBar) findViewById(R.id.blue_button_title)).setLeftClick(this::finish);
        adapter = new BlueAlarmButtonAdapter();
        RecyclerView buttons = findViewById(R.id.rv_blue_buttons);
        buttons.setLayoutManager(new LinearLayoutManager(this));
        buttons.setAdapter(adapter);
        // The activity itself is the listener; onChannelChanged compares the id against this
        // button.
        findViewById(R.id.add_blue_button).setOnClickListener(this);
        requestButtons();
    }

    public final void requestButtons() {
        // The config name passed here is the one OnFunSDKResult compares against msgContent.str
        // before parsing.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "GetAllDevList", 4096, -1, 8000, 0);
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.add_blue_button) {
            startActivityForResult(new Intent(this, AddAlarmDetectionActivity.class).putExtra("type", 0), REQUEST_ADD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add leaves the current list as it is, without a new request.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            requestButtons();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // All three checks must hold: message 5128, the GetAllDevList name and a non-negative
        // arg1. Any failed answer leaves the list shown as it was.
        if (msg.what == 5128 && "GetAllDevList".equals(msgContent.str) && msg.arg1 >= 0) {
            // The payload bytes become a string, which is parsed as a JSON object whose array sits
            // under the same GetAllDevList key.
            JSONArray list = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)).getJSONArray("GetAllDevList");
            List<GetAllDevListBean> buttons = list.toJavaList(GetAllDevListBean.class);
            // Filters in place. For example, entries of types 105, 3 and 105 leave two buttons,
            // and a device with no buttons hands over an empty list.
            buttons.removeIf(device -> device.DevType != TYPE_ALARM_BUTTON);
            adapter.setDevices(buttons);
        }
        return 0;
    }
}
