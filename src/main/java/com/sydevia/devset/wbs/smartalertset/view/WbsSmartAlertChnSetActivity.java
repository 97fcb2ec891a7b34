/*
 * Edits one channel's smart alert settings and saves them together. onSetup lays out and wires the
 * items, then initData reads the channel number from the "data" bundle and starts the presenter on
 * that channel. The configuration is requested only once onChannelEvent sees this channel's
 * wake-up event. The presenter then fills the screen through onGetConfigResult, onSupportPir,
 * onVolumeLoaded and onVoiceTipText. User edits go into the presenter and are sent only when the
 * title bar's right button reaches saveSettings, and a successful save closes the screen.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;

import app.base.ChannelActivity;
import alarmview.AlarmIntelliView;
import devicealarm.IntelliAlertPresenter;
import permission.PermissionResult;
import app.ui.spinner.ExtraSpinnerAdapter;

import java.io.Serializable;
import java.util.List;

public class WbsSmartAlertChnSetActivity extends ChannelActivity<IntelliAlertPresenter> implements AlarmIntelliView {

    public XTitleBar titleBar;
    public ListSelectItem switchItem;
    public ListSelectItem timeItem;
    public ListSelectItem lightItem;
    public ListSelectItem volumeItem;
    public ListSelectItem ringtoneItem;
    public ListSelectItem humanDetectionItem;
    public LinearLayout alarmSetLayout;
    public SeekBar volumeSeekBar;
    /**
     * Each label ends in "s", with the delay in seconds before it, and its index is the spinner
     * position. So 5, 10, 15 and 20 seconds map to positions 0 to 3.
     */
    public String[] delayLabels;
    public ExtraSpinner<Integer> delaySpinner;

    /**
     * Channel number taken from the "data" bundle. It starts the presenter and filters channel
     * events in onChannelEvent.
     */
    public int chnId;

    @Override
    public IntelliAlertPresenter createChannelModel() {
        return new IntelliAlertPresenter(this);
    }

    @Override
    public boolean needsChannelWakeUp() {
        return true;
    }

    @Override
    public boolean isMonitorEnabled() {
        return true;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_chn_set);
        initViews();
        initData();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.title_alarm_chn_set);
        switchItem = findViewById(R.id.lsi_alarm_switch);
        timeItem = findViewById(R.id.lsi_alarm_time);
        lightItem = findViewById(R.id.lsi_alarm_light);
        volumeItem = findViewById(R.id.lsi_alarm_volume);
        ringtoneItem = findViewById(R.id.lsi_alarm_ringtone);
        humanDetectionItem = findViewById(R.id.lsi_human_detection_alarm);
        alarmSetLayout = findViewById(R.id.ll_alarm_set);
        // Back and the right button both close an open time or volume panel first, checking time
        // before volume. Only with neither panel open does back finish or the right button save.
        titleBar.setLeftClick(this::handleBack);

        titleBar.setRightIvClick(this::handleRightClick);
        switchItem.setOnClickListener(this::onSwitchClick);

        delayLabels = new String[]{"5s", "10s", "15s", "20s"};
        this.delaySpinner = timeItem.getExtraSpinner();
        // The bound integers are positions, not seconds, so the seconds are always parsed back
        // from the label text.
        delaySpinner.initData(delayLabels, new Integer[]{0, 1, 2, 3});
        timeItem.setOnClickListener(this::onTimeClick);

        delaySpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value, Object bindData) {
                if (getPresenter() != null) {
                    // labels end with "s"; strip it to get the seconds
                    getPresenter().setDuration(Integer.parseInt(delayLabels[position].substring(0, delayLabels[position].length() - 1)));
                }
                // The row shows the picked label, for example "15s", and the panel closes after a
                // single pick.
                timeItem.setRightText(value);
                timeItem.hideExtra(true);
            }
        });
        SeekBar extraSeekbar = volumeItem.getExtraSeekbar();
        this.volumeSeekBar = extraSeekbar;
        if (extraSeekbar != null) {
            // With a maximum of 100 and the clamp in onProgressChanged, the volume passed to the
            // presenter stays within 1 to 100.
            extraSeekbar.setMax(100);
            // The activity itself is the listener, so onProgressChanged checks that the event
            // comes from this seek bar.
            volumeSeekBar.setOnSeekBarChangeListener(this);
            volumeItem.setOnClickListener(this::onVolumeClick);
        }
        ringtoneItem.setOnClickListener(this::onRingtoneClick);
        humanDetectionItem.setOnClickListener(this::onHumanDetectionClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown. The null check guards against no
        // presenter being present.
        if (getPresenter() != null) {
            getPresenter().release();
        }
    }

    private void handleBack() {
        if (timeItem.isExtraShowing()) {
            timeItem.hideExtra(true);
        } else if (volumeItem.isExtraShowing()) {
            volumeItem.hideExtra(true);
        } else {
            finish();
        }
    }

    private void handleRightClick() {
        if (timeItem.isExtraShowing()) {
            timeItem.hideExtra(true);
        } else if (volumeItem.isExtraShowing()) {
            volumeItem.hideExtra(true);
        } else {
            saveSettings();
        }
    }

    /**
     * The progress dialog shows only when the presenter accepts the save. onSaveConfigResult dismisses
     * it.
     */
    public final void saveSettings() {
        if (getPresenter() != null && getPresenter().saveAlarmConfig()) {
            getHelper().show();
        }
    }

    private void onSwitchClick(View v) {
        // The switch uses 1 for on and 0 for off; it is flipped first and the new state is handed
        // to the presenter. The settings block follows isAlarmEnabled rather than the switch, so
        // what is shown matches what the presenter holds.
        switchItem.setSwitchState(switchItem.getSwitchState() == 1 ? 0 : 1);
        getPresenter().setAlarmEnabled(switchItem.getSwitchState() == 1);
        alarmSetLayout.setVisibility(getPresenter().isAlarmEnabled() ? View.VISIBLE : View.GONE);
    }

    private void onTimeClick(View v) {
        timeItem.toggleExtra();
    }

    private void onVolumeClick(View v) {
        volumeItem.toggleExtra();
    }

    private void onRingtoneClick(View v) {
        if (getPresenter() != null) {
            // With no tip list, only a toast is shown and the picker is not opened.
            List<VoiceTipBean> voiceList = getPresenter().getVoiceTips();
            if (voiceList != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceList);
                intent.putExtra("devId", getDevId());
                intent.putExtra("selected", getPresenter().getVoiceType());
                // Request code 100 is matched in onActivityResult. The picker receives the tip
                // list, the device id, and the current voice type as its preselection.
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onHumanDetectionClick(View v) {
        startActivityWithDevId(HumanDetectionActivity.class);
    }

    /**
     * The progress dialog shown here is dismissed by onGetConfigResult.
     */
    public final void initData() {
        getHelper().show();

        Bundle b = getIntent().getBundleExtra("data");
        // Without the bundle there is no channel number, so the screen closes before the presenter
        // is started.
        if (b == null) {
            finish();
            return;
        } else {
            chnId = b.getInt("chnId");
            DataCenter.getInstance().setChannelCount(chnId);
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
            if (deviceInfo != null) {
                // The title becomes the channel's name only when DataCenter knows the device;
                // otherwise the laid-out title stays.
                titleBar.setTitleText(deviceInfo.getChnName(chnId));
            }
        }
        getPresenter().initChannel(chnId);
    }

    @Override
    public void onChannelChanged(int chnId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A missing extra reads as 0. The type is applied only if some tip's voice enum
                // equals it; for example, 2 is applied only when a tip has enum 2, and an
                // unmatched value changes neither the presenter nor the row.
                int voiceType = data.getIntExtra("voiceType", 0);
                if (getPresenter() != null) {
                    List<VoiceTipBean> ringBeans = getPresenter().getVoiceTips();
                    for (VoiceTipBean bean : ringBeans) {
                        if (bean.getVoiceEnum() == voiceType) {
                            getPresenter().setVoiceType(voiceType);
                            ringtoneItem.setRightText(bean.getVoiceText());
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onChannelEvent(String devId, int chnId, int msgId, boolean success) {
        // Only wake-up events (msgId 4) for this device and channel trigger the config request.
        // wakeUpDone records that the wake-up happened.
        if (StringUtils.contrast(devId, getDevId()) && chnId == this.chnId && msgId == 4) {
            getPresenter().requestAlarmConfig();
            wakeUpDone = true;
        }
    }

    @Override
    public void onSupportPir(boolean isSupport) {
        // This callback only ever shows the row and never hides it.
        if (isSupport) {
            humanDetectionItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveConfigResult(boolean isSuccess) {
        // Dismisses the dialog opened by saveSettings. On failure the screen stays open so the
        // save can be tried again.
        getHelper().dismiss();
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onGetConfigResult(boolean isSuccess) {
        // Dismisses the dialog opened in initData, whether or not the read succeeded.
        getHelper().dismiss();
        if (isSuccess) {
            switchItem.setSwitchState(getPresenter().isAlarmEnabled() ? 1 : 0);
            alarmSetLayout.setVisibility(getPresenter().isAlarmEnabled() ? View.VISIBLE : View.GONE);
            // Finds the label whose seconds equal the presenter's duration. For example, a
            // duration of 15 parses "15s" at index 2 and selects position 2. A duration that
            // matches no label leaves the spinner and the row text unchanged.
            for (int i = 0; i < delayLabels.length; i++) {
                if (Integer.parseInt(delayLabels[i].substring(0, delayLabels[i].length() - 1)) == getPresenter().getDuration()) {
                    if (delaySpinner != null) {
                        delaySpinner.setValue(i);
                    }
                    if (timeItem != null) {
                        timeItem.setRightText(delaySpinner.getSelectedName());
                    }
                }
            }
        }
    }

    @Override
    public void onVolumeLoaded(boolean isSupport) {
        if (isSupport) {
            volumeItem.setVisibility(View.VISIBLE);
            // Only the left volume is used, both as the seek bar position and as the row text.
            volumeSeekBar.setProgress(getPresenter().getLeftVolume());
            volumeItem.setRightText(String.valueOf(getPresenter().getLeftVolume()));
        }
    }

    @Override
    public void onVoiceTipText(String voiceName) {
        // A null name leaves the ringtone row as it is, and any other name reveals it with that
        // text.
        if (voiceName != null) {
            ringtoneItem.setVisibility(View.VISIBLE);
            ringtoneItem.setRightText(voiceName);
        }
    }

    private IntelliAlertPresenter getPresenter() {
        return channelModel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == volumeSeekBar) {
            // Progress 0 is pushed back to 1, which fires this listener again with 1. The row text
            // and the presenter therefore only see values from 1 to 100.
            if (progress <= 0) {
                seekBar.setProgress(1);
                return;
            }
            volumeItem.setRightText(String.valueOf(progress));
            getPresenter().setVolume(progress);
        }
    }

}
