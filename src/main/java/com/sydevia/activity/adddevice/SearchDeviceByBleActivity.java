/*
 * Lists the nearby devices passed in the intent's "dataList" in a vertical RecyclerView through
 * BluetoothDevAdapter. Tapping a row opens RouteSettingActivity with that device and the isBle
 * flag set. The title bar's left button closes the screen.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.data.DevicePojo;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices found nearby (dataList, two or more): a tap on one goes on to the router's Wi-Fi
 * for it, as picking the only one found does.
 */
public class SearchDeviceByBleActivity extends BaseActivity {

    public RecyclerView deviceList;
    public BluetoothDevAdapter adapter;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_device_by_ble);
        ((XTitleBar) findViewById(R.id.search_ble_title)).setLeftClick(this::finish);
        List<DevicePojo> devices = (List<DevicePojo>) getIntent().getSerializableExtra("dataList");
        // A missing list becomes an empty one, so the adapter always gets a non-null list and the
        // screen just shows no rows.
        adapter = new BluetoothDevAdapter(this, devices == null ? new ArrayList<>() : devices, false);
        adapter.setOnItemClickListener((position, pojo) -> {
            // This screen is not finished here, so it stays under the route setting page and back
            // from there returns to this list.
            Intent intent = new Intent(this, RouteSettingActivity.class);
            intent.putExtra("devicePojo", pojo);
            intent.putExtra("isBle", true);
            startActivity(intent);
        });
        deviceList = findViewById(R.id.rv_ble_devices);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setAdapter(adapter);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
