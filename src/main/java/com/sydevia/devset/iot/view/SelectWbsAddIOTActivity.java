/*
 * Filters the app's device list once, during setup, down to stations that are online, of an
 * extended type and configurable by the user, and lists their names. The names list and the
 * stations field are filled in the same loop, so a row's position is also its index in stations. A
 * tap makes that station current, hands every extra of the incoming intent on to the guide and
 * closes this screen.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.util.DeviceFeatureUtils;
import convert.ByteConverter;

/**
 * Picks the base station an IoT sub-device is added to, among the online ones the user may
 * configure; the chosen one becomes the current device and the pairing guide opens with the
 * scanned code's extras.
 */
public class SelectWbsAddIOTActivity extends BaseActivity {

    public ListView stationList;
    public final List<SDBDeviceInfo> stations = new ArrayList<>();

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_wbs_add_iot);
        ((XTitleBar) findViewById(R.id.select_wbs_title)).setLeftClick(this::finish);
        List<String> names = new ArrayList<>();
        // A device that fails any of the three checks is skipped, so the list can be empty and
        // then nothing can be tapped.
        for (SDBDeviceInfo dev : DataCenter.getInstance().getDevices()) {
            if (dev.isOnline && DeviceFeatureUtils.isExtendedCode(dev.st_7_nType) && dev.hasPermissionModifyConfig()) {
                stations.add(dev);
                names.add(ByteConverter.bytesToString(dev.st_1_Devname));
            }
        }
        stationList = findViewById(R.id.lv_wbs);
        stationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        stationList.setOnItemClickListener((parent, view, position, id) -> {
            DataCenter.getInstance().setCurrentDevId(stations.get(position).getSN());
            // finish() right after the start keeps this picker out of the back stack.
            startActivity(new Intent(this, AddIOTGuideActivity.class).putExtras(getIntent()));
            finish();
        });
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
