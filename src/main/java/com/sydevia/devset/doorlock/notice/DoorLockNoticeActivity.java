package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;

import app.brivezo.AlarmPushController;
import cache.DeviceCacheHelper;
import convert.ByteConverter;

/**
 * Door lock settings: which lock events notify the user. The switch links the lock's alarms to
 * this phone's push (or unlinks them); the push manager row lists the lock's users, whose unlocks
 * are pushed or not. Opened from web pages with fromWeb true: nothing woke the lock then, so this
 * screen wakes it and lets it sleep again on leaving.
 */
public class DoorLockNoticeActivity extends BaseActivity {
    public boolean fromWeb;
    public ListSelectItem alarmPushItem;
    public ListSelectItem pushManagerItem;
    public AlarmPushController pushController;
    public DeviceCacheHelper wakeHelper;

    public static void launchActivity(Context context, boolean fromWeb) {
        Intent intent = new Intent(context, DoorLockNoticeActivity.class);
        intent.putExtra("fromWeb", fromWeb);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_door_lock_notice);
        fromWeb = getIntent().getBooleanExtra("fromWeb", false);
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("Alarm_Notice"));
        titleBar.setLeftClick(this::finish);
        alarmPushItem = findViewById(R.id.lsi_doorlock_alarm_push);
        alarmPushItem.setTitle(FunSDK.TS("Alarm_Push"));
        alarmPushItem.setSwitchState(AlarmPushController.isDeviceLinked(getDevId()) ? 1 : 0);
        alarmPushItem.setOnRightClick((item, view) -> savePush(item.getSwitchState() == 1));
        pushManagerItem = findViewById(R.id.lsi_doorlock_push_manager);
        pushManagerItem.setTitle(FunSDK.TS("Push_Manager"));
        pushManagerItem.setOnClickListener(this);
        pushController = new AlarmPushController(this, this);
        if (fromWeb) {
            wakeHelper = new DeviceCacheHelper(this, DataCenter.getInstance().getDeviceTypeOrZero(getDevId()), getDevId());
            wakeHelper.wakeUp(null);
        }
    }

    /** Links the lock to this phone's push under its name, or unlinks it. */
    public final void savePush(boolean enable) {
        if (enable) {
            pushController.linkDevice(this, getDevId(), ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), 0);
        } else {
            pushController.unlinkDevice(getDevId(), 0);
        }
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.lsi_doorlock_push_manager) {
            startActivity(new Intent(this, PushManagerActivity.class));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeHelper != null) {
            wakeHelper.release();
            DeviceCacheHelper.sleepDevice(this, getDevId());
        }
    }
}
