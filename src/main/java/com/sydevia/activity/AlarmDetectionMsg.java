/*
 * Shows one day's alarm messages for a single sub-device of the current device, opened either from
 * a push notice or from inside the app. onSetup silences the ringtone and picks the device ID; for
 * a push it comes from "sn_val" and also becomes the current device. It then zeroes the stored
 * push counter for this device and sub-device and sends a search by time. OnFunSDKResult handles
 * the 6003 reply: it parses each record into an AlarmInfo, keeps the ones for subSn and refreshes
 * the adapter that shares the alarmInfos list.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MyListView;

import app.base.ErrorHandler;

import adapters.AlarmDividerDecoration;

import common.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import convert.ByteConverter;

import app.ringtone.RingtonePlayer;

public class AlarmDetectionMsg extends BaseActivity implements MyListView.XListViewListener {
    public XTitleBar titleBar;
    public MyListView listView;
    public AlarmDividerDecoration alarmAdapter;
    public String devId;
    public String subSn; // 子设备SN
    /**
     * Set once in initListView to the current time, so every request, including each refresh,
     * covers that same calendar day.
     */
    public Date searchDate;
    /**
     * The same list instance the adapter was built with, so it is changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    public List<AlarmInfo> alarmInfos;
    public XPMS_SEARCH_ALARMINFO_REQ searchReq;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        RingtonePlayer.getInstance(this).stop();
        setContentView(R.layout.alarm_detection_msg_activity);

        boolean isPush = getIntent().getBooleanExtra("push_notice", false);
        if (isPush) {
            devId = getIntent().getStringExtra("sn_val");
            DataCenter.getInstance().setCurrentDevId(devId);
        } else {
            devId = DataCenter.getInstance().getCurrentDevId();
        }
        subSn = getIntent().getStringExtra("subSn");
        // The key joins devId and subSn; when the subSn extra is missing, Java string
        // concatenation makes the key end in the text "null".
        PreferenceStore.getInstance(this).putInt("sensor_push" + devId + subSn, 0);
        initListView();
        requestAlarmList(); // 获取列表数据
    }

    public final void initListView() {
        titleBar = (XTitleBar) findViewById(R.id.msg_title);
        listView = (MyListView) findViewById(R.id.msg_list_view);
        // Only pull-to-refresh is enabled, which matches the empty onLoadMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        alarmInfos = new ArrayList<AlarmInfo>();
        alarmAdapter = new AlarmDividerDecoration(this, alarmInfos);
        listView.setAdapter(alarmAdapter);
        // 获取系统当前时间
        searchDate = new Date();
    }

    public final void requestAlarmList() {
        getHelper().showLoadingText("");
        searchReq = new XPMS_SEARCH_ALARMINFO_REQ();
        // Start and end fall on the same day, from 00:00:00 to 23:59:59. Calendar months start at
        // 0, so +1 turns March (2) into 3.
        ByteConverter.copyString(searchReq.st_00_Uuid, devId);
        Calendar c = Calendar.getInstance();
        c.setTime(searchDate);
        searchReq.st_02_StarTime.st_0_year = c.get(Calendar.YEAR);
        searchReq.st_02_StarTime.st_1_month = c.get(Calendar.MONTH) + 1;
        searchReq.st_02_StarTime.st_2_day = c.get(Calendar.DATE);
        searchReq.st_02_StarTime.st_4_hour = 0;
        searchReq.st_02_StarTime.st_5_minute = 0;
        searchReq.st_02_StarTime.st_6_second = 0;
        searchReq.st_03_EndTime.st_0_year = c.get(Calendar.YEAR);
        searchReq.st_03_EndTime.st_1_month = c.get(Calendar.MONTH) + 1;
        searchReq.st_03_EndTime.st_2_day = c.get(Calendar.DATE);
        searchReq.st_03_EndTime.st_4_hour = 23;
        searchReq.st_03_EndTime.st_5_minute = 59;
        searchReq.st_03_EndTime.st_6_second = 59;
        searchReq.st_04_Channel = 0;
        searchReq.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(registerFunSdk(), ByteConverter.objToBytes(searchReq), 0);
    }

    @Override
    public void onChannelChanged(int channel) {
    }

    @Override
    public void onRefresh() {
        requestAlarmList();
        // This runs before the reply arrives; the list is cleared and refilled in OnFunSDKResult,
        // which notifies the adapter again.
        alarmAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog and the refresh spinner are closed on every callback, whether it is
        // an error or not.
        getHelper().dismissLoading(); // 关闭等待框
        if (listView.isRefreshing()) {// 刷新
            listView.stopRefresh();
        }
        switch (msg.arg1) {
            // A not-found reply shows a toast and returns before the list is touched, so the
            // previous entries stay on screen.
            case -222400:
                Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                return 0;
        }
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            // 查询报警信息列表
            case 6003:
                if (null != alarmInfos && alarmInfos.size() > 0) {
                    alarmInfos.clear();
                }
                // pData holds msgContent.arg3 strings back to back. readString writes the next
                // start into pos[0], which becomes the offset for the following record.
                int pos[] = {0};
                int offset = 0;
                for (int i = 0; i < msgContent.arg3; ++i) {
                    String alarmMsg = ByteConverter.readString(msgContent.pData, offset, pos);
                    offset = pos[0];
                    AlarmInfo alarmInfo = new AlarmInfo();
                    // A record that fails to parse is retried with a leading "{", and the
                    // retried record is kept like any other.
                    if ((alarmInfo.onParse(alarmMsg) || alarmInfo.onParse("{" + alarmMsg))
                            && alarmInfo.getLinkCenterExt() != null) {
                        // Only alarms whose linked sub-device SN matches subSn are kept.
                        if (StringUtils.contrast(subSn, alarmInfo.getLinkCenterExt().getSubSn()))
                            alarmInfos.add(alarmInfo);
                    }
                }

                // An empty list here also covers replies in which every record belonged to another
                // sub-device.
                if (alarmInfos.size() <= 0) { // 没有更多数据
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
                alarmAdapter.notifyDataSetChanged();
                break;
        }
        return 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RingtonePlayer.getInstance(this).stop();
    }

}
