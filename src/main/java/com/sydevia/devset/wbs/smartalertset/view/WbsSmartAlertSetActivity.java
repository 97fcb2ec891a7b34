/*
 * Shows a device's alarm settings alongside its channel list, where tapping a channel opens
 * WbsSmartAlertChnSetActivity for it. onSetup wires the items, then initDevice fills the list from
 * DataCenter and loads the presenter's abilities, and the alarm sub-status is requested. Unlike
 * the channel screen, no channel wake-up is needed. Results arrive through onGetConfigResult,
 * onLocalTipSwitch, onVolume and onVoiceTipText, each of which reveals and fills its own section.
 * Saves answer in onSaveConfigResult, which only dismisses the dialog and toasts, so the screen
 * stays open after saving.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TopTextSeekBar;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import app.base.ChannelActivity;
import app.devicelist.ChannelListAdapter;
import alarmview.AlarmSettingView;
import devicealarm.AlarmSettingPresenter;
import permission.PermissionResult;

import java.io.Serializable;
import java.util.List;

/**
 * Device-wide alarm settings. Unlike the channel screen, every change is sent at once, each one
 * showing the progress dialog until onSaveConfigResult.
 */
public class WbsSmartAlertSetActivity extends ChannelActivity<AlarmSettingPresenter> implements AlarmSettingView {
    public XTitleBar titleBar;
    public ListSelectItem pushSwitchItem;
    public ExtraSpinner<Integer> delaySpinner;
    public ListSelectItem smartAlertSwitchItem;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem ringItem;
    public ListSelectItem voiceSwitchItem;
    public ListSelectItem lightSwitchItem;
    public LinearLayout smartAlertLayout;
    public ItemSetLayout chnListContainer;
    public RecyclerView chnListView;
    public ChannelListAdapter chnListAdapter;
    public LinearLayout smartAlarmSetLayout;
    public LinearLayout soundSetLayout;
    public TopTextSeekBar soundSeekBar;
    public View soundLine;
    /**
     * Same labels as the channel screen. The spinner position indexes this array, and the seconds
     * are parsed from the text before "s".
     */
    public String[] delayLabels;

    @Override
    public AlarmSettingPresenter createChannelModel() {
        return new AlarmSettingPresenter(this);
    }

    @Override
    public boolean needsChannelWakeUp() {
        return false;
    }

    @Override
    public boolean isMonitorEnabled() {
        return false;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_set);
        initViews();
        initDevice();
        getPresenter().requestAlarmSubStatus();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_wbs_smart_alert_set);
        pushSwitchItem = findViewById(R.id.lsi_push_switch);
        smartAlertSwitchItem = findViewById(R.id.lsi_smart_alert_switch);
        soundSetLayout = findViewById(R.id.ll_sound_set);
        soundLine = findViewById(R.id.sound_line);
        ringItem = findViewById(R.id.lsi_smart_alert_ring);
        smartAlertLayout = findViewById(R.id.ll_smart_alert);
        chnListContainer = findViewById(R.id.il_chn_list);
        smartAlarmSetLayout = findViewById(R.id.ll_smart_alarm_set);
        alarmTimeItem = findViewById(R.id.lsi_alarm_time);
        // The recycler view sits inside the item layout's main layout, so it is looked up there.
        // If it is absent, no adapter is made and the channel list stays empty.
        chnListView = (RecyclerView) chnListContainer.getMainLayout().findViewById(R.id.rv_chn_list);
        if (chnListView != null) {
            chnListView.setLayoutManager(new LinearLayoutManager(this));
            chnListAdapter = new ChannelListAdapter(chnListView);
            chnListAdapter.setActionListener(new ChannelListAdapter.ChannelActionListener() {
                @Override
                public void onChannelDelete(int position) {
                }

                @Override
                public void onChannelSelect(int position) {
                    // The tapped list position is passed on as the channel number.
                    openChannelAlert(position);
                }

                @Override
                public void onChannelAdd(int position) {
                }
            });
            chnListView.setAdapter(chnListAdapter);
        }
        soundSeekBar = findViewById(R.id.xb_alarm_sound_set);
        voiceSwitchItem = findViewById(R.id.lsi_alarm_voice_switch);
        lightSwitchItem = findViewById(R.id.lsi_alarm_light_switch);

        titleBar.setLeftClick(this::handleBack);
        pushSwitchItem.setOnClickListener(this::onPushSwitchClick);
        smartAlertSwitchItem.setOnClickListener(this::onSmartAlertSwitchClick);
        ringItem.setOnClickListener(this::onRingClick);

        soundSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is held at 1 or more. Setting it to 1 re-enters this listener, which
                // then writes "1" as the top text.
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    return;
                }
                // While dragging, only the label moves; no volume is sent from here.
                soundSeekBar.setTopText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent once, when the drag ends. The dialog appears only when
                // setVolume returns true.
                if (getPresenter() != null && getPresenter().setVolume(seekBar.getProgress())) {
                    getHelper().show();
                }
            }
        });

        // This re-syncs the top text with the progress after layout, because setProgress from
        // onVolume may not fire the listener text update.
        soundSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(this::updateSoundText);

        delayLabels = new String[]{"5s", "10s", "15s", "20s"};
        this.delaySpinner = alarmTimeItem.getExtraSpinner();
        // The bound integers are positions 0 to 3, not seconds.
        delaySpinner.initData(delayLabels, new Integer[]{0, 1, 2, 3});
        alarmTimeItem.setOnClickListener(this::onAlarmTimeClick);
        delaySpinner.setOnExtraSpinnerItemListener((position, value, bindData) -> onDelaySelected(position, value, bindData));

        // The push row appears only when this device has alarm push permission, and
        // onPushSwitchClick checks the same permission again at click time.
        if (DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            pushSwitchItem.setVisibility(View.VISIBLE);
        } else {
            pushSwitchItem.setVisibility(View.GONE);
        }
        voiceSwitchItem.setOnClickListener(this::onVoiceSwitchClick);
        lightSwitchItem.setOnClickListener(this::onLightSwitchClick);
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
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onChannelEvent(String devId, int chnId, int msgId, boolean success) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 pairs with onRingClick. The returned type, 0 if the extra is missing,
        // is applied only when some tip's voice enum equals it. Without a match, nothing changes
        // and no dialog appears.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                int voiceType = data.getIntExtra("voiceType", 0);
                if (getPresenter() != null) {
                    List<VoiceTipBean> ringBeans = getPresenter().getVoiceTips();
                    for (VoiceTipBean bean : ringBeans) {
                        if (bean.getVoiceEnum() == voiceType) {
                            getHelper().show();
                            getPresenter().setVoiceType(voiceType);
                            ringItem.setRightText(bean.getVoiceText());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void updateSoundText() {
        // Copies the current progress into the top text, for example "37" for progress 37.
        soundSeekBar.setTopText(String.valueOf(soundSeekBar.getProgress()));
    }

    private AlarmSettingPresenter getPresenter() {
        return channelModel;
    }

    public final void initDevice() {
        // A device unknown to DataCenter closes the screen. Otherwise its channel infos feed the
        // list, and the dialog stays up while abilities load.
        if (DataCenter.getInstance().getDeviceByMac(getDevId()) != null) {
            if (chnListAdapter != null) {
                chnListAdapter.setChannels(DataCenter.getInstance().getDeviceByMac(getDevId()).getChnInfos());
            }
            getHelper().show();
            getPresenter().loadAbilities();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getPresenter() != null) {
            getPresenter().release();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void handleBack() {
        // Back first closes an open delay panel; only with it closed does the screen finish.
        if (alarmTimeItem.isExtraShowing()) {
            alarmTimeItem.hideExtra(true);
        } else {
            finish();
        }
    }

    private void onPushSwitchClick(View v) {
        // Without permission, the switch keeps its state and only a toast appears.
        if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
        } else {
            // The switch is flipped before the request, so it shows the new state while the dialog
            // is up; 1 means on.
            pushSwitchItem.setSwitchState(pushSwitchItem.getSwitchState() == 1 ? 0 : 1);
            getHelper().show();
            getPresenter().setPushEnabled(pushSwitchItem.getSwitchState() != 0);
        }
    }

    private void onSmartAlertSwitchClick(View v) {
        smartAlertSwitchItem.setSwitchState(smartAlertSwitchItem.getSwitchState() == 1 ? 0 : 1);
        // The dialog is shown only when setAlarmEnabled returns true. The settings block and the
        // sound seek bar are laid out from isAlarmEnabled either way.
        if (getPresenter().setAlarmEnabled(smartAlertSwitchItem.getSwitchState() == 1)) {
            getHelper().show();
        }
        boolean enable = getPresenter().isAlarmEnabled();
        if (enable) {
            smartAlarmSetLayout.setVisibility(View.VISIBLE);
            soundSeekBar.setVisibility(View.VISIBLE);
        } else {
            smartAlarmSetLayout.setVisibility(View.GONE);
            soundSeekBar.setVisibility(View.GONE);
        }
    }

    private void onRingClick(View v) {
        if (getPresenter() != null) {
            List<VoiceTipBean> voiceList = getPresenter().getVoiceTips();
            if (voiceList != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceList);
                intent.putExtra("devId", getDevId());
                intent.putExtra("selected", getPresenter().getVoiceType());
                // Same ringtone picker as the channel screen, with request code 200 matched in
                // onActivityResult.
                startActivityForResult(intent, 200);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** A channel's own smart alert settings, as WbsSmartAlertChnSetActivity reads its channel. */
    private void openChannelAlert(int chnId) {
        Bundle data = new Bundle();
        data.putInt("chnId", chnId);
        startActivity(new Intent(this, WbsSmartAlertChnSetActivity.class).putExtra("data", data));
    }

    private void onAlarmTimeClick(View v) {
        alarmTimeItem.toggleExtra();
    }

    private void onDelaySelected(int position, String value, Object bindData) {
        if (getPresenter() != null) {
            // The dialog is shown before the new duration is sent. The row text and the panel
            // close happen even without a presenter.
            getHelper().show();
            // labels end with "s"; strip it to get the seconds
            getPresenter().setDuration(Integer.parseInt(delayLabels[position].substring(0, delayLabels[position].length() - 1)));
        }
        alarmTimeItem.setRightText(value);
        alarmTimeItem.hideExtra(true);
    }

    private void onVoiceSwitchClick(View v) {
        // The light and voice switches show "on" as 1, and the presenter takes an "on" flag,
        // hence the != 0 test.
        voiceSwitchItem.setSwitchState(voiceSwitchItem.getSwitchState() == 1 ? 0 : 1);
        getHelper().show();
        getPresenter().setVoiceTip(voiceSwitchItem.getSwitchState() != 0);
    }

    private void onLightSwitchClick(View v) {
        lightSwitchItem.setSwitchState(lightSwitchItem.getSwitchState() == 1 ? 0 : 1);
        getHelper().show();
        // Mirrors the voice switch: flip, show the dialog, then send the "on" flag.
        getPresenter().setLedTip(lightSwitchItem.getSwitchState() != 0);
    }

    @Override
    public int getPushMode() {
        // Returns the raw switch state, 1 for on and 0 for off, as the push mode.
        return pushSwitchItem.getSwitchState();
    }

    @Override
    public void onLocalTipSwitch(boolean isIntegralNightVisionShowing, boolean isLightShowing) {
        // Each call reveals both tip switches, whatever the flags are.
        voiceSwitchItem.setVisibility(View.VISIBLE);
        lightSwitchItem.setVisibility(View.VISIBLE);
        // These flags are shown as they are: a true value shows the switch on.
        voiceSwitchItem.setSwitchState(isIntegralNightVisionShowing ? 1 : 0);
        lightSwitchItem.setSwitchState(isLightShowing ? 1 : 0);
    }

    @Override
    public void onVolume(int volume) {
        // Reveals the sound section and its divider. Progress 0 is lifted to 1 by the seek bar
        // listener, and the top text is synced by updateSoundText on the next layout.
        soundSetLayout.setVisibility(View.VISIBLE);
        soundLine.setVisibility(View.VISIBLE);
        soundSeekBar.setProgress(volume);
    }

    @Override
    public void onVoiceTipText(String voiceName) {
        ringItem.setRightText(voiceName);
    }

    @Override
    public void onSaveConfigResult(boolean isSuccess) {
        getHelper().dismiss();
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetConfigResult(boolean isSuccess) {
        getHelper().dismiss();
        // The push switch is refreshed even when the read failed. The smart alert section is shown
        // only on success and hidden otherwise.
        pushSwitchItem.setSwitchState(getPresenter().isPushEnabled() ? 1 : 0);
        if (isSuccess) {
            smartAlertLayout.setVisibility(View.VISIBLE);
            smartAlertSwitchItem.setSwitchState(getPresenter().isAlarmEnabled() ? 1 : 0);
            if (getPresenter().isAlarmEnabled()) {
                smartAlarmSetLayout.setVisibility(View.VISIBLE);
            } else {
                smartAlarmSetLayout.setVisibility(View.GONE);
            }
            // Selects the label whose seconds equal the duration; for example, 20 matches "20s" at
            // index 3. With no match, the spinner and the row keep their current values.
            for (int i = 0; i < delayLabels.length; i++) {
                if (Integer.parseInt(delayLabels[i].substring(0, delayLabels[i].length() - 1)) == getPresenter().getDuration()) {
                    if (delaySpinner != null) {
                        delaySpinner.setValue(i);
                    }
                    if (alarmTimeItem != null) {
                        alarmTimeItem.setRightText(delaySpinner.getSelectedName());
                    }
                }
            }
        } else {
            smartAlertLayout.setVisibility(View.GONE);
        }
    }
}
