/*
 * Starts an add-device session on the current device and waits up to 60 seconds for it to report a
 * new device. onSetup sends StartAddDev and starts a one-second Timer whose ticks reach the UI
 * thread through countdownHandler. The countdown and the radar stop at zero or when message 5131
 * arrives. A 5131 reply carrying StartAddDev data returns its DevID as the "DevId" extra with
 * RESULT_OK. Cancel, the title-bar back button and onDestroy all send StopAddDev; addType from the
 * "type" extra picks OPConsumerProCmd (0) or OPDoorLockProCmd (1), and any other value sends no
 * command at all.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.RadarSearchLayout;

import app.base.ErrorHandler;

import java.util.Timer;
import java.util.TimerTask;

import convert.ByteConverter;

/**
 * Screen that puts the device into add mode for up to 60 seconds, shows a countdown and returns
 * the found device ID to the caller; addType chooses the command family (0 consumer, 1 door lock).
 */
public class AddAlarmDetectionActivity extends BaseActivity {

    public XTitleBar titleBar;
    public RadarSearchLayout radarLayout;
    public TextView countdownText; // 倒计时文本
    public BtnColorBK cancelButton; // 取消添加按钮
    /**
     * Seconds shown next. The timer thread posts the value and then decrements it, so the UI sees
     * 60, 59, … 0, with 0 arriving 60 seconds after the first tick.
     */
    public int secondsLeft = 60;
    public Timer countdownTimer;
    public OPConsumerProCmdBean cmdBean;
    public int addType = 0;
    // 用于更新UI界面
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdownText.setText(msg.what + "'"); //时间更新
            if (msg.what == 0) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                radarLayout.setSearching(false);
            }
        }
    };

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_alarm_detection);
        // A missing extra gives 0, the consumer command family.
        addType = getIntent().getIntExtra("type", 0);
        initViews();
        startCountdown();
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("StartAddDev");
        // Arg1 matches the 60000 ms timeout passed to DevCmdGeneral, the same span as the
        // on-screen countdown.
        cmdBean.setArg1("60000");
        if (addType == 0) {
            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 2046, "StartAddDev", 0, 1000 * 60,
                    HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        } else if (addType == 1) {
            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 2046, "StartAddDev", 0, 1000 * 60,
                    HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        }
    }

    /**
     * 开启添加报警器的倒计时
     */
    public final void startCountdown() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(secondsLeft--);
            }
        }, 0, 1000);// 每隔一秒刷新一次控件（倒计时秒数）
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.alarm_dection_title);
        radarLayout = (RadarSearchLayout) findViewById(R.id.radar);
        countdownText = (TextView) findViewById(R.id.tvSecond);
        cancelButton = (BtnColorBK) findViewById(R.id.alarm_dection_cancel_btn);
        // Clicks on this button are handled in onChannelChanged, which checks for this button's
        // id.
        cancelButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                stopAddDevice();
                finish();
            }

        });
        // The radar keeps animating until a reply, the countdown reaching zero or onDestroy turns
        // it off.
        radarLayout.setSearching(true);
    }

    @Override
    public void onChannelChanged(int channel) {
        if (channel == R.id.alarm_dection_cancel_btn) {
            stopAddDevice();
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5131:
                radarLayout.setSearching(false);
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Removing queued countdown messages keeps a tick that was already posted from
                // rewriting the text after the result. The timer is not nulled here, so onDestroy
                // cancels it again, and a repeated cancel has no effect.
                countdownHandler.removeCallbacksAndMessages(null);
                // A negative result goes to the error handler and leaves the screen open with the
                // search already stopped.
                if (msg.arg1 < 0) { // 异常错误码处理
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                } else if ("StartAddDev".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        String sJson = ByteConverter.bytesToString(msgContent.pData);
                        // Assumes the reply JSON holds a "StartAddDev" object; a missing object
                        // makes startAddDev null and getString throws.
                        JSONObject startAddDev = JSON.parseObject(sJson).getJSONObject("StartAddDev");
                        String devId = startAddDev.getString("DevID");
                        // 回传设备ID
                        Intent result = new Intent();
                        // A missing DevID is returned as an empty string, so the caller always
                        // gets a non-null extra.
                        result.putExtra("DevId", devId == null ? "" : devId);
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        // For a reply without payload only a toast is shown; the screen stays open
                        // with the countdown already stopped.
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * 停止添加设备
     */
    public final void stopAddDevice() {
        // A fresh bean replaces the start bean. Only the command is set, and the call uses an 8000
        // ms timeout.
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("StopAddDev");
        if (addType == 0) {
            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 2046, "StopAddDev", 0, 8000,
                    HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        } else if (addType == 1) {
            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 2046, "StopAddDev", 0, 8000,
                    HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        }
    }

    @Override
    public void onDestroy() {

        // Stops the radar, the timer and any queued ticks before sending StopAddDev, so leaving by
        // any path, including after a device was found, sends the stop command.
        radarLayout.setSearching(false);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownHandler.removeCallbacksAndMessages(null);
        stopAddDevice();
        super.onDestroy();
    }
}
