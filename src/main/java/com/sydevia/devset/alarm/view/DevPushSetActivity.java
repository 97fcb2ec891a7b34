/*
 * Shows one switch row for alarm push, starting from AlarmPushController.isSubscribed for the
 * current device. A tap goes through togglePush, which checks permission, shows loading and asks
 * the controller to close or open push. The answer comes back to OnFunSDKResult as message 6000 or
 * 6001, which hides the loading and is the only place the switch image changes. The controller is
 * created in onSetup and released in onDestroy.
 */
package com.sydevia.devset.alarm.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.brivezo.AlarmPushController;

/**
 * Device settings: alarm push, for the current device of a user who may not change its configs:
 * its alarms pushed to this phone or not, switched through the push service (6000 linked, 6001
 * unlinked).
 */
public class DevPushSetActivity extends BaseActivity {
    public ListSelectItem pushSwitchItem;
    public AlarmPushController pushController;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_push_set);
        XTitleBar titleBar = findViewById(R.id.dev_push_set_title);
        titleBar.setTitleText(FunSDK.TS("Alarm_Push"));
        titleBar.setLeftClick(this::finish);
        pushSwitchItem = findViewById(R.id.lsi_dev_push_switch);
        pushSwitchItem.setTitle(FunSDK.TS("Alarm_Push"));
        // Right image 1 means on; togglePush reads this same value back to decide whether to close
        // or open.
        pushSwitchItem.setRightImage(AlarmPushController.isSubscribed(getDevId()) ? 1 : 0);
        pushSwitchItem.setOnClickListener(v -> togglePush());
        pushController = new AlarmPushController(this, this);
    }

    /**
     * Without alarm push permission it returns before showing loading, so no 6000 or 6001 answer
     * is awaited and the switch stays as it is.
     */
    public final void togglePush() {
        if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        getHelper().showLoading();
        if (pushSwitchItem.getRightValue() == 1) {
            pushController.closeAlarmPush(this, getDevId(), 0);
        } else {
            // When the device is not found in DataCenter, its id is used as the name sent with the
            // open request.
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
            pushController.openAlarmPush(this, getDevId(), info == null ? getDevId() : info.getDevName(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so no controller callback is left pointing at this
        // finished activity.
        pushController.release();
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Either answer dismisses the loading. A negative arg1 is a failure and leaves the switch
        // unchanged; for example 6000 with arg1 0 sets image 1 and shows Save_Success.
        if (msg.what == 6000 || msg.what == 6001) {
            getHelper().dismiss();
            if (msg.arg1 < 0) {
                Toast.makeText(this, FunSDK.TS("EE_ACCOUNT_NODE_ERROR"), Toast.LENGTH_SHORT).show();
            } else {
                pushSwitchItem.setRightImage(msg.what == 6000 ? 1 : 0);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
        return 0;
    }
}
