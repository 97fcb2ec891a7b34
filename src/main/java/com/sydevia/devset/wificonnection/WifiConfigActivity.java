/*
 * The device id comes from the intent, falling back to the current device, and the screen requests
 * that device's NetWork.Wifi config once during setup. The list holds the SSIDs from the helper's
 * scan results at the moment the screen opens and is not refreshed afterwards. A tapped SSID opens
 * WifiConfigDialog with that name, the helper and the device id. The reply to the config request
 * stores the parsed bean in DataCenter and shows the device's current SSID.
 */
package com.sydevia.devset.wificonnection;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;

import app.base.ErrorHandler;
import app.dialog.WifiConfigDialog;
import app.util.DeviceTypeHelper;
import convert.ByteConverter;

/**
 * Device settings: the Wi-Fi the device connects to, for the device of the given product id and
 * serial number: the network it uses now (its NetWork.Wifi), and the networks the phone sees; a
 * tapped one is given to the device, with its password, by WifiConfigDialog.
 */
public class WifiConfigActivity extends BaseActivity {
    public String pid;
    public String devId;
    public DeviceTypeHelper wifiHelper;
    public ListSelectItem currentItem;
    public ArrayAdapter<String> networks;

    public static void start(Activity activity, String pid, String devId) {
        Intent intent = new Intent(activity, WifiConfigActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("devId", devId);
        activity.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_config);
        pid = getIntent().getStringExtra("pid");
        devId = getIntent().getStringExtra("devId");
        // A missing extra and an empty one both fall back to the current device.
        if (TextUtils.isEmpty(devId)) {
            devId = getDevId();
        }
        ((XTitleBar) findViewById(R.id.wifi_config_title)).setLeftClick(this::finish);
        currentItem = findViewById(R.id.lsi_device_wifi);
        currentItem.setTitle(FunSDK.TS("TR_Device_Wifi"));
        wifiHelper = DeviceTypeHelper.getInstance(this);
        networks = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        for (ScanResult network : wifiHelper.getScanResults()) {
            // Hidden networks report an empty SSID and are left out.
            if (!TextUtils.isEmpty(network.SSID)) {
                networks.add(network.SSID);
            }
        }
        ListView list = findViewById(R.id.lv_wifi_networks);
        list.setAdapter(networks);
        list.setOnItemClickListener((parent, view, position, id) ->
                new WifiConfigDialog(this, wifiHelper, networks.getItem(position), devId).showDialog());
        // The reply is handled in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "NetWork.Wifi", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only the get reply for NetWork.Wifi is handled; all other messages pass through.
        if (msg.what == 5128 && "NetWork.Wifi".equals(msgContent.str)) {
            HandleConfigData<NetWorkWiFiBean> data = new HandleConfigData<>();
            // A negative arg1, or a body that does not parse, goes to the central error handler
            // and nothing is stored.
            if (msg.arg1 < 0 || !data.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetWorkWiFiBean.class)) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                return 0;
            }
            // WifiConfigDialog sends this bean, changed, back to the device.
            DataCenter.getInstance().setWifiInfo(data.getObj());
            // The right-hand text shows the SSID from the bean just stored.
            currentItem.setRightText(data.getObj().getSsid());
        }
        return 0;
    }

    @Override
    public void onChannelChanged(int id) {
    }
}
