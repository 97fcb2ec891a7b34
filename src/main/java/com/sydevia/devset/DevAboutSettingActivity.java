package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.wbs.view.UpgradeActivity;
import com.sydevia.data.UpgradeBean;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import common.AppUtils;
import convert.ByteConverter;

/**
 * Device settings: about the device. The device page of DevAboutChannelSettingActivity: it reads the
 * device's SystemInfo for its serial number and versions, and checks for newer firmware.
 */
public class DevAboutSettingActivity extends BaseActivity {
    public ButtonCheck snCopyButton;
    public ListSelectItem devVersionItem;
    public ListSelectItem softwareItem;
    public ListSelectItem dateItem;
    public TextView videoUpdateText;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.devset_about);
        XTitleBar titleBar = findViewById(R.id.about_dev_title);
        titleBar.setTitleText(FunSDK.TS("TR_About_IPC"));
        titleBar.setLeftClick(this::finish);
        snCopyButton = ((ListSelectItem) findViewById(R.id.about_sn)).getRightExtraView().findViewById(R.id.btn_dev_info_sn);
        devVersionItem = findViewById(R.id.about_dev_version);
        softwareItem = findViewById(R.id.about_soft);
        dateItem = findViewById(R.id.about_date);
        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        // As on the channel page, reset, reboot, network mode and device time are not shown.
        for (int id : new int[]{R.id.about_tip, R.id.reboot_dev, R.id.about_net_mode, R.id.rl_device_time}) {
            findViewById(id).setVisibility(View.GONE);
        }
        // The device's login user and password, where they may be changed (as the password rows of the settings).
        View user = findViewById(R.id.about_user);
        user.setVisibility(DataCenter.getInstance().hasModifyPwdPermission(getDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId())) ? View.VISIBLE : View.GONE);
        user.setOnClickListener(v -> startActivity(new Intent(this, AboutDevModifyPwdActivity.class)));
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        // 检查设备是否有升级包
        FunSDK.DevCheckUpgradeAllNet(registerFunSdk(), getDevId(), 0);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && "SystemInfo".equals(msgContent.str) && msg.arg1 >= 0) {
            HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                SystemInfoBean info = data.getObj();
                snCopyButton.setLeftText(AppUtils.formatSerialNo(info.getSerialNo()));
                devVersionItem.setRightText(info.getHardWare());
                softwareItem.setRightText(info.getSoftWareVersion());
                dateItem.setRightText(info.getBuildTime());
            }
        } else if (msg.what == 5125) {
            // A positive answer means the device has firmware to upgrade to.
            findViewById(R.id.progress_view).setVisibility(View.GONE);
            videoUpdateText.setText(FunSDK.TS(msg.arg1 > 0 ? "click_update" : "already_latest"));
            if (msg.arg1 > 0) {
                // A tap opens the offered firmware's upgrade (as UpgradeChecker opens it from live view).
                UpgradeBean offered = new Gson().fromJson(msgContent.str, UpgradeBean.class);
                videoUpdateText.setOnClickListener(v -> {
                    offered.setCurVersion(softwareItem.getRightText());
                    UpgradeActivity.start(this, offered);
                });
            }
        }
        return 0;
    }
}
