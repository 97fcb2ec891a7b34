/*
 * Retries login to a device with a user and password typed here. Pressing OK stores them as the
 * device's login info and reads its SystemInfo config, and the answer decides the next step in
 * OnFunSDKResult. A failed read shows the error and keeps the page, and a device already in
 * DataCenter goes straight on. Otherwise an SDBDeviceInfo is built from the stored login and the
 * reported device type and added through the SDK; that add's answer leads to goOn too.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;
import common.AppUtils;
import convert.ByteConverter;
import loading.LoadingDialog;

/**
 * Asks for the password of a device being added that refused the one the phone tried (devId).
 * The device is logged in with the typed user and password (its SystemInfo read again); once it
 * takes them, a device not yet in the account is added, then the naming page opens (or, with
 * isNeedBackMain, the main screen).
 */
public class InputDevicePsdActivity extends BaseActivity {

    public XMEditText userEdit;
    public XMPwdEditText pwdEdit;
    public String devId;
    /**
     * Built only for a device not yet in DataCenter, and read again when the 5004 answer arrives.
     */
    public SDBDeviceInfo deviceInfo;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_device_psd);
        devId = getIntent().getStringExtra("devId");
        ((XTitleBar) findViewById(R.id.input_psd_title)).setLeftClick(this::finish);
        ((TextView) findViewById(R.id.input_psd_sn)).setText(devId);
        userEdit = findViewById(R.id.input_psd_user);
        // Prefills the user name the SDK already keeps locally for this device.
        userEdit.setEditText(FunSDK.DevGetLocalUserName(devId));
        pwdEdit = findViewById(R.id.input_psd_pwd);
        findViewById(R.id.input_psd_ok).setOnClickListener(this);
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.input_psd_ok) {
            String user = userEdit.getEditText();
            // An empty user name is saved as admin; the password is saved as typed, even when
            // empty.
            AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(user) ? "admin" : user, pwdEdit.getEditText());
            LoadingDialog.getInstance(this).show();
            // The answer comes back to OnFunSDKResult, where it is matched by 5128 and the config
            // name.
            FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "SystemInfo", 1024, -1, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && "SystemInfo".equals(msgContent.str)) {
            LoadingDialog.getInstance(this).dismiss();
            if (msg.arg1 < 0) {
                // Another wrong password: the page stays for one more try.
                Toast.makeText(this, ErrorHandler.describeError(msg.arg1), Toast.LENGTH_SHORT).show();
            } else if (DataCenter.getInstance().containsDevice(devId)) {
                goOn();
            } else {
                deviceInfo = new SDBDeviceInfo();
                ByteConverter.setString(deviceInfo.st_0_Devmac, devId);
                ByteConverter.setString(deviceInfo.st_1_Devname, devId);
                // Login name and password come from the SDK's local store for the device, not from
                // the input fields.
                ByteConverter.setString(deviceInfo.st_4_loginName, FunSDK.DevGetLocalUserName(devId));
                ByteConverter.setString(deviceInfo.st_5_loginPsw, FunSDK.DevGetLocalPwd(devId));
                HandleConfigData data = new HandleConfigData();
                // The type is set only when the reply carries data that parses as SystemInfoBean;
                // otherwise it is left unset.
                if (msgContent.pData != null && data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                    deviceInfo.st_7_nType = ((SystemInfoBean) data.getObj()).getDeviceType();
                }
                FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), "", "", 0);
            }
        } else if (msg.what == 5004) {
            // A non-negative result counts as added, and so does -604101; any other error goes to
            // the shared handler and the page stays.
            if (msg.arg1 >= 0 || msg.arg1 == -604101) {
                DataCenter.getInstance().addDevice(deviceInfo);
                goOn();
            } else {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    /** The device takes the password: on to naming it, or back to the main screen. */
    public final void goOn() {
        // With isNeedBackMain, every activity except the main one is finished, so the whole add
        // flow closes at once.
        if (getIntent().getBooleanExtra("isNeedBackMain", false)) {
            startPage(MainActivity.class);
            MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
            return;
        }
        Intent intent = new Intent(this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
        // This page closes, so going back from the naming page skips it.
        finish();
    }
}
