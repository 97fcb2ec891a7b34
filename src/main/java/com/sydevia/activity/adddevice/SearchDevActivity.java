/*
 * Starts a LAN search when the page opens and lists each found device by serial number. The search
 * answer replaces the devices array and the list adapter together, so list positions index into
 * devices. Tapping a row builds an SDBDeviceInfo from that device and asks the SDK to add it. The
 * add's answer stores the device in DataCenter, shows a toast and opens the main screen, and any
 * negative result goes to the shared error handler.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;

import app.base.ErrorHandler;
import common.AppUtils;
import convert.ByteConverter;

/**
 * Searches the local network for devices to add. A tap on a found device adds it to the account,
 * logging in as "admin" with an empty password as QuickConfigResultActivity does.
 */
public class SearchDevActivity extends BaseActivity {
    public ListView deviceList;
    /**
     * Starts empty, so no row can be tapped before results arrive.
     */
    public SDK_CONFIG_NET_COMMON_V2[] devices = new SDK_CONFIG_NET_COMMON_V2[0];
    public SDBDeviceInfo deviceInfo;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dev);
        deviceList = findViewById(R.id.lv_lan_devices);
        deviceList.setOnItemClickListener((parent, view, position, id) -> addDevice(devices[position]));
        // The result comes back to OnFunSDKResult under the handle registered here.
        FunSDK.DevSearchDevice(registerFunSdk(), 10000, 0);
    }

    public void addDevice(SDK_CONFIG_NET_COMMON_V2 item) {
        deviceInfo = new SDBDeviceInfo();
        String hostName = ByteConverter.bytesToString(item.st_00_HostName);
        ByteConverter.copyBytes(deviceInfo.st_0_Devmac, item.st_14_sSn);
        // An empty host name falls back to deviceInfo.getSN(), called after the serial was copied
        // in just above.
        ByteConverter.writeString(deviceInfo.st_1_Devname, AppUtils.isEmpty(hostName) ? deviceInfo.getSN() : hostName);
        ByteConverter.writeString(deviceInfo.st_4_loginName, "admin");
        ByteConverter.writeString(deviceInfo.st_5_loginPsw, "");
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.st_7_nType = item.st_15_DeviceType;
        // Only the latest tap is kept: a second tap before the answer replaces deviceInfo.
        FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), "", "", 0);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Errors are checked before the message type, so a failed search and a failed add both end
        // in the shared handler.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        } else if (msg.what == 5126) {
            // arg2 is the count of devices found, pData their configs one after another.
            devices = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
            String[] names = new String[msg.arg2];
            // Fills each array slot with one parsed config from pData, in order.
            ByteConverter.bytesToArray(devices, msgContent.pData);
            for (int i = 0; i < names.length; i++) {
                names[i] = ByteConverter.bytesToString(devices[i].st_14_sSn);
            }
            deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        } else if (msg.what == 5004) {
            // Stores the deviceInfo built by the last tap.
            DataCenter.getInstance().addDevice(deviceInfo);
            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return 0;
    }
}
