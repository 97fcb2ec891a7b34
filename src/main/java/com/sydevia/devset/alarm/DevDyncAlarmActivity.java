/*
 * Reads the motion detection config of the current device and channel, and lets one tap flip its
 * Enable flag. The read in onSetup fills alarmInfo, which toggleAlarm needs; until it arrives, or
 * if it fails, a tap shows a data error instead. A toggle changes the switch before the save is
 * sent, and OnFunSDKResult flips it back when the save fails. The ring row opens AlarmBellDialog
 * and shows the ring title stored in PreferenceStore, which F8 re-reads at setup and after a
 * ringtone is picked.
 */
package com.sydevia.devset.alarm;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.dialog.AlarmBellDialog;
import common.PreferenceStore;
import convert.ByteConverter;

/**
 * Device settings: alarm (dynamic detection) of the current device, switched on or off and saved
 * at once, with the ring the app plays for alarms, which AlarmBellDialog picks (a ringtone of the
 * phone comes back from the system picker with request code 1).
 */
public class DevDyncAlarmActivity extends BaseActivity {
    public static final String MOTION_DETECT = "Detect.MotionDetect";

    public ListSelectItem alarmSwitchItem;
    public ListSelectItem ringItem;
    public AlarmBellDialog bellDialog;
    public AlarmInfoBean alarmInfo;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_dync_alarm);
        XTitleBar titleBar = findViewById(R.id.dev_dync_alarm_title);
        titleBar.setTitleText(FunSDK.TS("Video_Motion"));
        titleBar.setLeftClick(this::finish);
        alarmSwitchItem = findViewById(R.id.lsi_dync_alarm_switch);
        alarmSwitchItem.setTitle(FunSDK.TS("Video_Motion"));
        alarmSwitchItem.setOnClickListener(v -> toggleAlarm());
        ringItem = findViewById(R.id.lsi_dync_alarm_ring);
        ringItem.setTitle(FunSDK.TS("ring_set"));
        ringItem.setOnClickListener(v -> {
            // Created once and reused, because onActivityResult needs this same dialog to save a
            // picked ringtone.
            if (bellDialog == null) {
                bellDialog = new AlarmBellDialog(this);
            }
            bellDialog.showDialog();
        });
        F8();
        getHelper().showLoading();
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), MOTION_DETECT, 1024, getChannel2(), 8000, 0);
    }

    /**
     * Called by AlarmBellDialog after the user picked another ring: the ring row shows its title.
     */
    public void F8() {
        ringItem.setRightText(PreferenceStore.getInstance(this).getString("ring_title", FunSDK.TS("ring_sys_default")));
    }

    public final void toggleAlarm() {
        if (alarmInfo == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Flipped before saving, so the switch shows the new state at once; a failed save undoes
        // it.
        alarmInfo.Enable = !alarmInfo.Enable;
        alarmSwitchItem.setRightImage(alarmInfo.Enable ? 1 : 0);
        getHelper().showLoading();
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), MOTION_DETECT,
                HandleConfigData.getSendData(HandleConfigData.getFullName(MOTION_DETECT, getChannel2()), "0x08", alarmInfo),
                getChannel2(), 8000, 0);
    }

    /** The ringtone picked in the system picker that AlarmBellDialog opened becomes the ring (flag 4). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && bellDialog != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                // Falls back to the last path segment of the URI when the system returns no
                // Ringtone.
                String title = ringtone != null ? ringtone.getTitle(this) : uri.getLastPathSegment();
                bellDialog.saveRingSelection(uri.toString(), 4, title);
                bellDialog.ringTitleView.setText(title);
                // Re-reads the stored title so the ring row matches the dialog.
                F8();
            }
        }
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Ignores any answer for another config name.
        if (msgContent == null || !StringUtils.contrast(msgContent.str, MOTION_DETECT)) {
            return 0;
        }
        // Hides the loading spinner shown by onSetup or toggleAlarm.
        getHelper().dismiss();
        if (msg.arg1 < 0) {
            Toast.makeText(this, FunSDK.TS(msg.what == 5129 ? "Save_Failed" : "get_config_f"), Toast.LENGTH_SHORT).show();
            // Restores the Enable value the device still holds after a rejected save.
            if (msg.what == 5129 && alarmInfo != null) {
                alarmInfo.Enable = !alarmInfo.Enable;
                alarmSwitchItem.setRightImage(alarmInfo.Enable ? 1 : 0);
            }
        } else if (msg.what == 5128) {
            HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
            // A reply that does not parse leaves alarmInfo as it was, which is null after the
            // first read, so taps keep showing the data error.
            if (msgContent.pData != null && data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                alarmInfo = data.getObj();
                alarmSwitchItem.setRightImage(alarmInfo.Enable ? 1 : 0);
            }
        } else if (msg.what == 5129) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }
}
