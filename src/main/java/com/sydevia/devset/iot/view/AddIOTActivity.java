package com.sydevia.devset.iot.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;
import convert.ByteConverter;

/**
 * Adds an IoT sub-device to the current base station: the station is put in add mode for 60 s
 * (as the camera's sensors are added) and pairs the sub-device in pairing mode, which it keeps on
 * its device list; the id it found is shown.
 */
public class AddIOTActivity extends BaseActivity {

    public TextView stateText;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_iot);
        ((XTitleBar) findViewById(R.id.add_iot_title)).setLeftClick(this::finish);
        stateText = findViewById(R.id.add_iot_state);
        stateText.setText(FunSDK.TS("TR_Add_IOT_Tips"));
        OPConsumerProCmdBean cmd = new OPConsumerProCmdBean();
        cmd.setCmd("StartAddDev");
        cmd.setArg1("60000");
        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 2046, "StartAddDev", 0, 1000 * 60,
                HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmd).getBytes(), -1, 0);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5131 && "StartAddDev".equals(msgContent.str)) {
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                return 0;
            }
            String devId = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData))
                    .getJSONObject("StartAddDev").getString("DevID");
            stateText.setText(devId);
            Toast.makeText(this, FunSDK.TS("add_success"), Toast.LENGTH_LONG).show();
        }
        return 0;
    }
}
