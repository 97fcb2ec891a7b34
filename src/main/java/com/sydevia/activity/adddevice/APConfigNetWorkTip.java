/*
 * Tip screen shown before AP-mode network setup; it gathers the permissions needed to search for a
 * device hotspot. The next-step button asks for fine location. Once that is granted, Android 13
 * (TIRAMISU) or later also asks for NEARBY_WIFI_DEVICES. SearchDevApActivity starts only after the
 * last needed permission is granted, and it gets this class's simple name as the fromActivity
 * extra. The underlined help text opens an OK dialog with the device reset tip.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.base.PermissionActivity;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import permission.PermissionResult;

import common.ClickGuard;

public class APConfigNetWorkTip extends PermissionActivity {
    public XTitleBar titleBar;
    public TextView doSth;
    public BtnColorBK nextStep;
    public View notice;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // window throws.
        this.requestWindowFeature(1);
        setContentView(R.layout.activity_apconfig_network_tip);

        initViews();
    }

    @Override
    public void onChannelChanged(int id) {
        // A repeated fast tap on the same view id is ignored, so the permission request or the
        // dialog is not started twice.
        if(ClickGuard.getInstance().isFastClick(id)){
            return;
        }
        switch (id) {
            case R.id.remind_btn_nextstep:
                checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.remind_tv_3:
                View.OnClickListener onButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                CommonDialogs.showOkButtonDialog(this, FunSDK.TS("Reset_Device_tip"), onButtonListener, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {

    }


    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.remind_title);
        doSth = (TextView) findViewById(R.id.remind_tv_3);
        doSth.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        nextStep = (BtnColorBK) findViewById(R.id.remind_btn_nextstep);

        notice = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);

        // The activity is the click listener for both views, and their ids are the cases handled
        // in onChannelChanged.
        doSth.setOnClickListener(this);
        nextStep.setOnClickListener(this);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Two-step chain: location first, then nearby Wi-Fi devices on Android 13 or later. The
        // search screen opens from whichever grant completes the chain for the running version.
        if (result.permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),  Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                Intent intent = new Intent(APConfigNetWorkTip.this, SearchDevApActivity.class);
                // Tells SearchDevApActivity which screen launched it.
                intent.putExtra("fromActivity", this.getClass().getSimpleName());
                startActivity(intent);
            }

        } else if (result.permission.equals(Manifest.permission.NEARBY_WIFI_DEVICES)) {
            Intent intent = new Intent(APConfigNetWorkTip.this, SearchDevApActivity.class);
            intent.putExtra("fromActivity", this.getClass().getSimpleName());
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }
}
