package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;

import app.util.DeviceTypeHelper;

/**
 * Searches for a device in access-point mode to add it (started from the add-device pages; its name is passed on as fromActivity).
 */
public class SearchDevApActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dev_ap);
        TextView wifiSetting = findViewById(R.id.search_ap_wifi_setting);
        wifiSetting.setText(FunSDK.TS("System_wifi_setting"));
        wifiSetting.setOnClickListener(this);
    }

    /** Once the phone is on a device's own access point, the caller goes on (RESULT_OK). */
    @Override
    public void onResume() {
        super.onResume();
        if (DeviceTypeHelper.isDeviceHotspot(DeviceTypeHelper.from(this).getSsid())) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /** The phone joins the device's access point in the system's Wi-Fi settings. */
    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.search_ap_wifi_setting) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
