/*
 * Requests the station's NetWork.NetCommon once during setup. The reply fills the three address
 * fields, and the parsed JSON object is kept so that save can write the edited values into it and
 * send the whole object back. KEYS and fields share their order, so index i ties a config key to
 * its edit box. Replies for other configs are ignored, and the loading view shown for a get or set
 * is dismissed on the matching reply.
 */
package com.sydevia.devset.wbs.wired.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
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
 * Base station settings: the wired network. Shows the station's address, subnet mask and gateway
 * from its NetWork.NetCommon (kept there as "0x" and the four bytes, last first) and saves the
 * edited ones back with the rest of the config.
 */
public class DevWiredNetWorkSettingActivity extends BaseActivity {
    public static final String CONFIG = "NetWork.NetCommon";
    /**
     * Same order as fields: address, subnet mask, gateway.
     */
    public static final String[] KEYS = {"HostIP", "Submask", "GateWay"};

    public EditText[] fields;
    public JSONObject netCommon;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_wired_net_work_setting);
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("TR_Wired_Network"));
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTitleText(FunSDK.TS("Save"));
        titleBar.setRightTvClick(this::save);
        fields = new EditText[]{findViewById(R.id.et_host_ip), findViewById(R.id.et_submask), findViewById(R.id.et_gateway)};
        for (int i = 0; i < KEYS.length; i++) {
            // The key itself is passed through FunSDK.TS to give the hint text.
            fields[i].setHint(FunSDK.TS(KEYS[i]));
        }
        getHelper().showLoading();
        // The answer is handled in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), CONFIG, 1024, -1, 8000, 0);
    }

    /** "0x0101A8C0" as 192.168.1.1. */
    public static String toAddress(String hex) {
        // A null value, or one without the prefix, shows as an empty field.
        if (hex == null || !hex.startsWith("0x")) {
            return "";
        }
        long v = Long.parseLong(hex.substring(2), 16);
        // The lowest byte becomes the first number; for example, 0x0A00A8C0 reads as 192.168.0.10.
        return (v & 0xFF) + "." + (v >> 8 & 0xFF) + "." + (v >> 16 & 0xFF) + "." + (v >> 24 & 0xFF);
    }

    /** 192.168.1.1 as "0x0101A8C0". */
    public static String toHex(String address) {
        // trim lets surrounding blanks pass. A part that is not a number makes Integer.parseInt
        // throw the same NumberFormatException that save catches.
        String[] parts = address.trim().split("\\.");
        if (parts.length != 4) {
            throw new NumberFormatException(address);
        }
        long v = 0;
        for (int i = parts.length - 1; i >= 0; i--) {
            int part = Integer.parseInt(parts[i]);
            if (part < 0 || part > 255) {
                throw new NumberFormatException(address);
            }
            v = v << 8 | part;
        }
        return String.format("0x%08X", v);
    }

    public final void save() {
        // Nothing is saved before the config has loaded, since the object holding its other
        // settings would be missing.
        if (netCommon == null) {
            return;
        }
        try {
            for (int i = 0; i < KEYS.length; i++) {
                // A bad field stops the loop and the save with a toast; keys written before it
                // stay in netCommon.
                netCommon.put(KEYS[i], toHex(fields[i].getText().toString()));
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, FunSDK.TS("TR_Input_Error"), Toast.LENGTH_SHORT).show();
            return;
        }
        getHelper().showLoading();
        // The whole object, including the untouched keys, goes back under the same config name.
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), CONFIG, HandleConfigData.getSendData(CONFIG, "0x01", netCommon), -1, 8000, 0);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only replies that name this config are handled.
        if (msgContent == null || !CONFIG.equals(msgContent.str)) {
            return 0;
        }
        getHelper().dismissLoading();
        // On 5128 with a non-negative arg1 the body holds the config. 5129 reports a save, with
        // the sign of arg1 telling success. Any other reply counts as a failed load.
        if (msg.what == 5128 && msg.arg1 >= 0) {
            netCommon = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)).getJSONObject(CONFIG);
            for (int i = 0; i < KEYS.length; i++) {
                fields[i].setText(toAddress(netCommon.getString(KEYS[i])));
            }
        } else if (msg.what == 5129) {
            Toast.makeText(this, FunSDK.TS(msg.arg1 >= 0 ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }
}
