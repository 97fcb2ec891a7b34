/*
 * Shows and edits one device channel's alarm and push settings. Each row tap goes to an
 * AlarmPushPresenter, which reports back through the AlarmPushView callbacks here that redraw the
 * rows. onSetup inflates the layout, finds the views and binds listeners. Device login in
 * onResume, or a channel event with status 4, then calls createPresenter, which builds the
 * presenter and dialogs once and starts loading. Toggle methods branch on each ListSelectItem's
 * right value (1 on, 0 off). Handlers that need the presenter or dialogs return early until
 * createPresenter has run.
 */
package com.sydevia.devset.alarm.view;

import app.dialog.AlarmIntervalDialog;
import alarmdialog.AlarmSoundDialog;
import alarmdialog.AlarmTimeDialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import alarmpresenter.AlarmPushPresenter;

import alarmview.AlarmPushView;

import app.event.EventLogBuilder;
import app.event.EventType;

import app.base.ChannelActivity;

import channel.ChannelModel;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import common.AppUtils;
import common.PreferenceStore;

import devicecontrol.DeviceLoginController;

import loading.LoadingDialog;

import app.media.RingtoneUtils;

import permission.PermissionResult;

import app.ringtone.RingtonePlayer;
import app.ringtone.RingtoneSettings;

import app.ui.spinner.ExtraSpinnerAdapter;

import java.util.Map;

import app.util.DeviceFeatureUtils;
import app.util.PrivacyPrefs;

public class DevAlarmPushSetActivity extends ChannelActivity<ChannelModel> implements AlarmPushView {

    public XTitleBar titleBar;
    /**
     * Every ListSelectItem here is found in initViews. The toggle methods read getRightValue() ==
     * 1 or 0 to choose the new state, then call setRightImage with the other value.
     */
    public ListSelectItem alarmSwitchItem;
    public ListSelectItem advancedItem;
    public ListSelectItem pushSwitchItem;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem sensitivityItem;
    public ListSelectItem pushNotifyItem;
    public ListSelectItem oldPushNotifyItem; // 老版本的消息推送（Android O 之前）
    public ListSelectItem detectSwitchItem;
    public ListSelectItem humanRuleItem;
    public ListSelectItem trackItem;

    public ListSelectItem remoteCallItem;
    public ListSelectItem devPushSwitchItem;
    public ListSelectItem alarmModeItem;
    public ListSelectItem alarmIntervalItem;
    public TextView alarmSetTip;
    public ListSelectItem wechatPushItem;
    public ListSelectItem linePushItem;

    /**
     * Taken from sensitivityItem in initSensitivity, with entries whose data values are 6, 3 and
     * 1.
     */
    public ExtraSpinner sensitivitySpinner;

    /**
     * All three dialogs stay null until createPresenter builds them, so their toggle methods check
     * for null first.
     */
    public AlarmSoundDialog soundDialog;
    public AlarmIntervalDialog intervalDialog;
    public AlarmTimeDialog timeDialog;

    /**
     * Null until createPresenter and built only once, because createPresenter returns early when
     * it is already set.
     */
    public AlarmPushPresenter presenter;
    /**
     * Built lazily on the first attempt to turn the wechatPushItem on, then reused by later taps.
     */
    public AlarmGuideDialog guideDialog;

    /**
     * Listener set on soundDialog in createPresenter; it writes the chosen mode text into the
     * alarm mode row.
     */
    private void onModeSelected(String mode) {
        setModeText(mode);
    }

    /**
     * Listener set on intervalDialog in createPresenter; it shows the chosen interval text on the
     * interval row.
     */
    private void setIntervalText(String text) {
        alarmIntervalItem.setRightText(text);
    }

    /**
     * Title bar back tap. While the sensitivity row is expanded, the tap only calls
     * setExpanded(true) and the screen stays open. Otherwise the activity finishes.
     */
    private void onBackClick() {
        if (sensitivityItem.isExpanded()) {
            sensitivityItem.setExpanded(true);
        } else {
            finish();
        }
    }

    /**
     * Title bar save. It does nothing before the presenter exists. The loading shown here is
     * hidden again in onSaveSuccess.
     */
    private void onRightTvClick() {
        if (presenter == null){
            return;
        }
        getHelper().showLoading();
        presenter.save();
    }

    private void onDetectSwitchClicked(View view) {
        toggleDetectSwitch();
    }

    /**
     * Opens the rule screen in rule-only mode with request code 4. onActivityResult reads back a
     * HumanDetectionBean under "HumanDetection" and hands it to the presenter.
     */
    private void onRuleClicked(View view) {
        Intent intent = new Intent(this, IntelligentVigilanceActivity.class);
        intent.putExtra("is_only_show_rule", true);
        intent.putExtra("detection_title", FunSDK.TS("TR_Rule_Setting"));
        startActivityForResult(intent, 4);
    }

    private void onTrackClicked(View view) {
        toggleTrack();
    }

    private void onWechatClicked(View view) {
        toggleWechatPush();
    }

    private void onLinePushClicked(View view) {
        toggleLinePush();
    }

    private void onAlarmSwitchClicked(View view) {
        toggleAlarmSwitch();
    }

    private void onAdvancedClicked(View view) {
        toggleAdvanced();
    }

    private void onPushSwitchClicked(View view) {
        toggleDevPush();
    }

    private void onAlarmModeClicked(View view) {
        toggleAlarmSound();
    }

    private void onNoDisturbClicked(View view) {
        toggleNoDisturb();
    }

    private void onIntervalClicked(View view) {
        toggleInterval();
    }

    private void onAlarmTimeClicked(View view) {
        toggleTimeDialog();
    }

    private void onRemoteCallClicked(View view) {
        toggleRemoteCall();
    }

    /**
     * These static helpers take the activity explicitly. The anonymous listeners below use them to
     * read a field or the presenter at the moment of the tap, not when the listener was created.
     */
    public static void initPresenter(DevAlarmPushSetActivity shareActivity) {
        shareActivity.createPresenter();
    }

    public static ListSelectItem getSensitivityItem(DevAlarmPushSetActivity shareActivity) {
        return shareActivity.sensitivityItem;
    }

    public static AlarmPushPresenter getPresenter(DevAlarmPushSetActivity shareActivity) {
        return shareActivity.presenter;
    }

    public static ListSelectItem getAlarmSwitchItem(DevAlarmPushSetActivity shareActivity) {
        return shareActivity.alarmSwitchItem;
    }

    public static ListSelectItem getPushSwitchItem(DevAlarmPushSetActivity shareActivity) {
        return shareActivity.pushSwitchItem;
    }

    public static ListSelectItem getDetectSwitchItem(DevAlarmPushSetActivity shareActivity) {
        return shareActivity.detectSwitchItem;
    }

    @Override
    public void onSetup(Bundle bundle) {
        // The layout must be set before initViews, whose findViewById calls need it. bindListeners
        // must follow initViews, since it dereferences every field that method assigns.
        setContentView(R.layout.activity_dev_alarm_push_set);

        initViews();
        bindListeners();
    }
    @Override
    public void onDataException(){
        // Unusable data ends the screen after a long toast.
        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        finish();
    }
    @Override
    public void onDeviceInfoLoaded(boolean isFishEye) {
        // This hides the loading that createPresenter showed before presenter.load(). The rows are
        // refreshed only when isFishEye is true; otherwise only the loading goes away.
        getHelper().hideLoading();

        if (isFishEye) {
            alarmSwitchItem.setRightImage(this.presenter.isAlarmOn() ? 1 : 0);
            alarmModeItem.setRightText(this.presenter.getAlarmModeText());
            refreshAlarmSwitch();
            refreshSensitivity();
            refreshNoDisturbSwitch();
            refreshUploadSwitch();
        }
    }

    public final void toggleAlarmSwitch() {
        if (presenter == null){
            return;
        }
        // isOpen is true when the switch currently reads 0, so the event records the state the
        // user is moving to.
        new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_OPEN)
            .addParam("isOpen", alarmSwitchItem.getRightValue() == 0).send();
        getHelper().showLoading();
        if (presenter == null){
            return;
        }
        // Turning the switch off first asks DeviceAbilityManager about cloud video for this
        // serial. Nothing changes until the callback answers.
        if (alarmSwitchItem.getRightValue() == 1) {
            DeviceAbilityManager.getInstance()
                    .checkCloudVideo(this, presenter.getSn(), false, new ConfigCallback<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> info) {
                            // A null answer leaves everything unchanged, including the loading
                            // shown above.
                            if (info != null) {
                                int status = DeviceAbilityManager.getInstance().getCloudStatus(info);
                                // status 1: ask for confirmation before turning the alarm off
                                if (status == 1) {
                                    // The loading is hidden while the dialog waits. It is shown
                                    // again only if the user confirms, and the switch is turned
                                    // off only on confirm.
                                    getHelper().hideLoading();
                                    CommonDialogs.showSimpleConfirmDialog(DevAlarmPushSetActivity.this, FunSDK.TS("tips"),
                                            FunSDK.TS("TR_Alarm_Close_No_Cloud_Video_Tips"), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    getHelper().showLoading();
                                                    setViewVisibility2(R.id.sv_alarm_push, View.GONE);
                                                    getAlarmSwitchItem(DevAlarmPushSetActivity.this).setRightImage(0);
                                                    getAlarmSwitchItem(DevAlarmPushSetActivity.this).setRight(0);
                                                    getPresenter(DevAlarmPushSetActivity.this).setAlarmEnabled(false);
                                                }
                                            });
                                } else {
                                    // For any status other than 1, the switch turns off at once.
                                    // The alarm panel is hidden, the row is set to 0 and the
                                    // presenter disables the alarm.
                                    setViewVisibility2(R.id.sv_alarm_push, View.GONE);
                                    getAlarmSwitchItem(DevAlarmPushSetActivity.this).setRightImage(0);
                                    getAlarmSwitchItem(DevAlarmPushSetActivity.this).setRight(0);
                                    getPresenter(DevAlarmPushSetActivity.this).setAlarmEnabled(false);
                                }
                            }
                        }
                    }, "xmc.service");
        } else if (alarmSwitchItem.getRightValue() == 0) { // 报警主开关已关闭时可以正常打开
            // Turning the alarm on needs no cloud check: the panel is shown, the row set to 1 and
            // the presenter enables the alarm.
            setViewVisibility2(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitchItem.setRightImage(1);
            presenter.setAlarmEnabled(true);
        }
    }

    public final void toggleLinePush() {
        // The row is not changed here. Its image is set later by onLinePushChanged or
        // onBindStateChanged, and the latter also hides this loading.
        getHelper().showLoading();
        new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH)
            .addParam("isOpen", linePushItem.getRightValue() == 0)
            .addParam("push_type", "line")
            .send();
        if (linePushItem.getRightValue() == 1) {
            presenter.disableLinePush();
        } else {
            presenter.enableLinePush();
        }
    }

    public final void toggleWechatPush() {
        new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH)
            .addParam("isOpen", wechatPushItem.getRightValue() == 0)
            .addParam("push_type", "wechat")
            .send();
        // Turning off goes straight to the presenter with loading shown. onWechatSaved later hides
        // the loading and sets the row.
        if (wechatPushItem.getRightValue() == 1) {
            getHelper().showLoading();
            presenter.disableWechat();
        } else {
            if (guideDialog == null) {
                guideDialog = new AlarmGuideDialog();
                // Both the cancel and confirm buttons of the guide enable the push, so closing the
                // guide by either button still sends the enable request.
                guideDialog.setGuideListener(new AlarmGuideDialog.AlarmGuideListener() {
                    @Override
                    public void onCancel() {
                        getHelper().showLoading();
                        presenter.enableWechat();
                    }

                    @Override
                    public void onConfirm() {
                        getHelper().showLoading();
                        presenter.enableWechat();
                    }
                });
            }
            // The isAdded check keeps a quick second tap from adding the same fragment dialog
            // twice.
            if (!guideDialog.isAdded()){
                guideDialog.show(getSupportFragmentManager(), "guideDialog");
            }
        }
    }

    public final void toggleTrack() {
        // The track switch flips the row and the presenter together, with no event log and no
        // loading.
        if (trackItem.getRightValue() == 1) {
            trackItem.setRightImage(0);
            presenter.setTrackEnabled(false);
        } else {
            trackItem.setRightImage(1);
            presenter.setTrackEnabled(true);
        }
    }

    public final void toggleDetectSwitch() {
        // As elsewhere, isOpen is true when the row reads 0, so it records the intended new state.
        new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_PERSON_CHECK)
            .addParam("isOpen", detectSwitchItem.getRightValue() == 0)
            .send();
        if (detectSwitchItem.getRightValue() == 1) {
            detectSwitchItem.setRightImage(0);
            presenter.setDetectEnabled(false);
        } else {
            // When human detection is supported but not selected, turning on asks for confirmation
            // first. The row and presenter change only on confirm, and dismissing leaves both off.
            if (presenter.isHumanSupported() && !presenter.isHumanSelected()) {
                CommonDialogs.showConfirmDismissDialog(getContext(),
                        FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDetectSwitchItem(DevAlarmPushSetActivity.this).setRightImage(1);
                                getPresenter(DevAlarmPushSetActivity.this).setDetectEnabled(true);
                            }
                        }, null);
            } else {
                detectSwitchItem.setRightImage(1);
                presenter.setDetectEnabled(true);
            }
        }
        // This runs right after the branch, before any confirm dialog is answered, so the tip text
        // follows the row value at that moment.
        refreshDetectText();
    }

    public final void toggleDevPush() {
        new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_ALARM_UPLOAD)
            .addParam("isOpen", devPushSwitchItem.getRightValue() == 0).send();
        // The upload flag changes in the row and the presenter together. Nothing is sent to the
        // device until the title bar save.
        if (devPushSwitchItem.getRightValue() == 1) {
            devPushSwitchItem.setRightImage(0);
            presenter.setUploadEnabled(false);
        } else {
            devPushSwitchItem.setRightImage(1);
            presenter.setUploadEnabled(true);
        }
    }

    public final void toggleAdvanced() {
        new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_ALARM_EX)
            .addParam("isOpen", advancedItem.getRightValue() == 0).send();
        // This only expands or collapses the advanced block on screen. The presenter is not told.
        if (advancedItem.getRightValue() == 1) {
            setViewVisibility2(R.id.ll_advanced, View.GONE);
            advancedItem.setRightImage(0);
        } else if (advancedItem.getRightValue() == 0) {
            setViewVisibility2(R.id.ll_advanced, View.VISIBLE);
            advancedItem.setRightImage(1);
        }
    }

    public final void toggleNoDisturb() {
        new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB)
            .addParam("isOpen", pushSwitchItem.getRightValue() == 0).send();
        // Without push permission for this device, the method returns before any change, after the
        // click event is already logged.
        if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // pushSwitchItem reads 1 while pushes are received. Turning it to 0 sets no-disturb on at
        // once.
        if (pushSwitchItem.getRightValue() == 1) {
            pushSwitchItem.setRightImage(0);
            presenter.setNoDisturb(true);
        } else {
            // Going from 0 to 1 waits for the confirm dialog. On confirm the row becomes 1 and
            // no-disturb is set to false; dismissing changes nothing.
            CommonDialogs.showConfirmDismissDialog(this,
                    FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DevAlarmPushSetActivity.getPushSwitchItem(DevAlarmPushSetActivity.this).setRightImage(1);
                            DevAlarmPushSetActivity.getPresenter(DevAlarmPushSetActivity.this).setNoDisturb(false);
                        }
                    }, null);
        }

    }

    /**
     * These dialogs are created in createPresenter, so a tap before that does nothing.
     */
    public final void toggleInterval() {
        if (intervalDialog == null){
            return;
        }
        // A hidden dialog gets loadConfig() rather than show(); a visible one is dismissed, so a
        // second tap closes it.
        if (!intervalDialog.isShowing()) {
            intervalDialog.loadConfig();
        } else {
            intervalDialog.dismiss();
        }
    }

    /**
     * Opening passes the presenter's current time data. The presenter is non-null here, because
     * timeDialog is created only after it in createPresenter.
     */
    public final void toggleTimeDialog() {
        if (timeDialog == null){
            return;
        }
        if (!timeDialog.isShowing()) {
            timeDialog.show(this.presenter.getTimeData());
        } else {
            timeDialog.dismiss();
        }
    }

    public final void toggleRemoteCall() {
        if (remoteCallItem.getRightValue() == 1) {
            remoteCallItem.setRightImage(0);
            presenter.setRemoteCallEnabled(false);
        } else {
            remoteCallItem.setRightImage(1);
            presenter.setRemoteCallEnabled(true);
        }
    }

    public final void toggleAlarmSound() {
        if (soundDialog == null){
            return;
        }
        // The sound dialog is opened with the same getTimeData() value as the time dialog.
        if (!soundDialog.isShowing()) {
            soundDialog.show(presenter.getTimeData());
        } else {
            soundDialog.dismiss();
        }
    }

    public final void setModeText(String text) {
        alarmModeItem.setRightText(text);
    }

    @Override
    public void onWechatChecked(boolean isOn) {
        wechatPushItem.setRightImage(isOn ? 1 : 0);
    }

    @Override
    public void onLinePushChanged(boolean isOn) {
        linePushItem.setRightImage(isOn ? 1 : 0);
    }

    /**
     * needsChannelWakeUp and isBaseCodeDevice return the same result:
     * DeviceFeatureUtils.isBaseCode on this device's type from DataCenter.
     */
    @Override
    public boolean needsChannelWakeUp() {
        return DeviceFeatureUtils.isBaseCode(DataCenter.getInstance().getDeviceTypeOrZero(getDevId()));
    }

    @Override
    public boolean isBaseCodeDevice() {
        return DeviceFeatureUtils.isBaseCode(DataCenter.getInstance().getDeviceTypeOrZero(getDevId()));
    }

    @Override
    public void onSaveSuccess(boolean isFishEye) {
        getHelper().hideLoading();
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        // Detection and the alarm switch are redrawn from the presenter only when the detect row
        // is visible.
        if (detectSwitchItem.getVisibility() == View.VISIBLE) {
            refreshHumanDetection();
            refreshAlarmSwitch();
        }
    }

    /**
     * The presenter can read the switch positions straight from the rows through these two
     * getters.
     */
    @Override
    public int getAlarmSwitchValue() {
        return this.alarmSwitchItem.getRightValue();
    }

    @Override
    public int getNoDisturbValue() {
        return this.pushSwitchItem.getRightValue();
    }

    @Override
    public void onBindStateChanged(boolean time, boolean timed) {
        getHelper().hideLoading();
        // The line row follows timed. The not-bound dialog is shown only when timed is true and
        // time is false.
        linePushItem.setRightImage(timed ? 1 : 0);
        if (timed && !time)
            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
    }

    @Override
    public void onRemoteCallVisible(boolean isVisible) {
        if (isVisible) {
            remoteCallItem.setVisibility(View.VISIBLE);
            // The remote call row is refreshed from the presenter only when it becomes visible.
            refreshRemoteCallSwitch();
        } else {
            remoteCallItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetectVisible(boolean isVisible) {
        if (isVisible) {
            // Showing the detect row also refreshes detection, which sets rule and track
            // visibility, and the track switch.
            detectSwitchItem.setVisibility(View.VISIBLE);
            refreshHumanDetection();
            refreshTrackSwitch();
        } else {
            detectSwitchItem.setVisibility(View.GONE);
        }
    }

    public final void refreshUploadSwitch() {
        // Maps the presenter's upload flag straight onto the row: true gives 1, false gives 0.
        if (this.presenter.isUploadEnabled()) {
            this.devPushSwitchItem.setRightImage(1);
        } else {
            this.devPushSwitchItem.setRightImage(0);
        }
    }

    /**
     * This mapping is inverted. No-disturb enabled shows the push row as 0, and disabled shows it
     * as 1, matching how toggleNoDisturb reads that row.
     */
    public final void refreshNoDisturbSwitch() {
        if (presenter.isNoDisturbEnabled()) {
            this.pushSwitchItem.setRightImage(0);
        } else {
            this.pushSwitchItem.setRightImage(1);
        }
    }

    public final void refreshRemoteCallSwitch() {
        if (this.presenter.isRemoteCallEnabled()) {
            this.remoteCallItem.setRightImage(1);
        } else {
            this.remoteCallItem.setRightImage(0);
        }
    }

    /**
     * When the presenter says on, the panel is shown and the row set to 1. When it says off, the
     * panel is hidden only if the row already reads 0; a row at 1 is left as it is.
     */
    public final void refreshAlarmSwitch() {
        if (this.presenter.isAlarmOn()) {
            setViewVisibility2(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitchItem.setRightImage(1);
        } else if (alarmSwitchItem.getRightValue() == 0) {
            setViewVisibility2(R.id.sv_alarm_push, View.GONE);
            alarmSwitchItem.setRightImage(0);
        }
    }

    @Override
    public void onWechatSaved(boolean isOn) {
        // Ends the loading from toggleWechatPush and sets the row to the saved state.
        getHelper().hideLoading();
        wechatPushItem.setRightImage(isOn ? 1 : 0);
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 carries "voiceType" (0 if absent) for the sound dialog. This is ignored when
        // the dialog has not been built.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                if (soundDialog == null) {
                    return;
                }
                int type = data.getIntExtra("voiceType", 0);
                soundDialog.setVoiceType(type);
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if (timeDialog == null) {
                    return;
                }
                TimeItem item = (TimeItem) data.getSerializableExtra("timeInfo");
                int position = data.getIntExtra("mPosition", -1);
                timeDialog.setTimeItem(position, item);
                item.setTimeSection(position + 1, timeDialog.alarmInfo.EventHandler.TimeSection);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                int time = data.getIntExtra("alarmLightTime", 0);
                soundDialog.setLightTime(time);
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK && data != null) {
                HumanDetectionBean alarm = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");

                if (alarm != null && presenter != null) {
                    presenter.setHumanDetection(alarm);
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onChannelEvent(String sn, int channel, int status, boolean isOnline) {
        // Events for other devices are ignored, matched by comparing the serial with getDevId().
        if (!StringUtils.contrast(getDevId(), sn)) {
            return;
        }
        // Status 4 builds the presenter the first time it arrives. wakeUpDone keeps later status 4
        // events from repeating this.
        if (status == 4 && !wakeUpDone) {
            createPresenter();
            getHelper().hideLoading();
            wakeUpDone = true;
        }
    }

    @Override
    public void onChannelChanged(int channel) {

    }

    @Override
    public ChannelModel createChannelModel() {
        // No channel model is supplied; this screen keeps its state in the presenter and the rows.
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final void createPresenter() {
        // Both onResume and onChannelEvent can reach this, and the guard turns every call after
        // the first into a no-op.
        if (presenter != null) {
            return;
        }
        String sn = getDevId();
        presenter = new AlarmPushPresenter(this);
        presenter.setDevId(sn);
        presenter.setChannel(getChannel2());
        // The presenter is given its device id and channel and then init() is called, all before
        // the dialogs are built, because soundDialog needs presenter.getSn().
        presenter.init();
        //init Dialog
        soundDialog = new AlarmSoundDialog(this, presenter.getSn());
        soundDialog.setListener(this::onModeSelected);
        intervalDialog = new AlarmIntervalDialog(this);
        intervalDialog.setListener(this::setIntervalText);
        timeDialog = new AlarmTimeDialog(this);
        //init view
        titleBar.setTitleText(FunSDK.TS(presenter.isSmartAlarm() ? "TR_Smart_Alarm" : "TR_Normal_Alarm"));
        // The advanced block always starts collapsed, so its row and visibility agree with
        // toggleAdvanced.
        advancedItem.setRightImage(0);
        setViewVisibility2(R.id.ll_advanced, View.GONE);

        // onDeviceInfoLoaded hides this loading once load() reports back.
        getHelper().showLoading();
        presenter.load();
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.xb_dev_alarm_push_title);

        alarmSwitchItem = (ListSelectItem) findViewById(R.id.lsi_alarm_switch);
        detectSwitchItem = (ListSelectItem) findViewById(R.id.lsi_detect_switch);
        devPushSwitchItem = (ListSelectItem) findViewById(R.id.lsi_dev_push_switch);
        wechatPushItem = (ListSelectItem) findViewById(R.id.lsi_push_wechat);
        linePushItem = (ListSelectItem) findViewById(R.id.lsi_push_line);
        pushSwitchItem = (ListSelectItem) findViewById(R.id.lsi_push_switch);
        advancedItem = (ListSelectItem) findViewById(R.id.lsi_advanced);
        alarmModeItem = (ListSelectItem) findViewById(R.id.lsi_alarm_mode);
        humanRuleItem = (ListSelectItem) findViewById(R.id.lsi_human_detection_rule);
        alarmIntervalItem = (ListSelectItem) findViewById(R.id.lsi_alarm_interval);
        alarmTimeItem = (ListSelectItem) findViewById(R.id.lsi_alarm_time);
        sensitivityItem = (ListSelectItem) findViewById(R.id.lsi_alarm_sensitivity);
        trackItem = (ListSelectItem) findViewById(R.id.lsi_human_detection_track);
        alarmSetTip = (TextView) findViewById(R.id.itv_alarm_set_tip);
        remoteCallItem = (ListSelectItem) findViewById(R.id.remote_call_alarm_set);
        // No cast is needed here, because findViewById infers the field type.
        pushNotifyItem = findViewById(R.id.lsi_push_notify_set);
        oldPushNotifyItem = findViewById(R.id.lsi_old_push_notify_set);
        // These two calls need sensitivityItem and both notify rows, so they must run after the
        // lookups above.
        initSensitivity();
        refreshOldNotify();
    }

    public final void initSensitivity() {
        // Labels High, Middle and Low line up with data values 6, 3 and 1 by index.
        String[] texts = {FunSDK.TS("Intelligent_level_Height"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Low")};
        Integer[] ids = {6, 3, 1};
        this.sensitivitySpinner = this.sensitivityItem.getExtraSpinner();
        sensitivitySpinner.setEntries(texts, ids);
        // The stored "turn_around_speed" value for this device (default 1) is used as an index.
        // Values of 3 or more reset to 0. Example: stored 1 gives value 3 and Middle; stored 5
        // becomes 0, giving 6 and High.
        int value = PreferenceStore.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1);
        if (value >= 3) {
            value = 0;
        }
        sensitivitySpinner.setValue(ids[value]);
        sensitivityItem.setRightText(texts[value]);
        // Tapping the row only expands or collapses its spinner.
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevAlarmPushSetActivity.getSensitivityItem(DevAlarmPushSetActivity.this).toggleExpanded();
            }
        });
        sensitivitySpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int pos, String value, Integer data) {
                getHelper().showLoading();
                DevAlarmPushSetActivity.getPresenter(DevAlarmPushSetActivity.this).setSensitivity(data);
                DevAlarmPushSetActivity.getSensitivityItem(DevAlarmPushSetActivity.this).setRightText(value);
                DevAlarmPushSetActivity.getSensitivityItem(DevAlarmPushSetActivity.this).setExpanded(true);
            }
        });
    }

    public final void bindListeners() {
        titleBar.setLeftClick(this::onBackClick);
        titleBar.setRightTvClick(this::onRightTvClick);
        alarmSwitchItem.setOnClickListener(this::onAlarmSwitchClicked);
        advancedItem.setOnClickListener(this::onAdvancedClicked);
        devPushSwitchItem.setOnClickListener(this::onPushSwitchClicked);
        alarmModeItem.setOnClickListener(this::onAlarmModeClicked);
        pushSwitchItem.setOnClickListener(this::onNoDisturbClicked);
        alarmIntervalItem.setOnClickListener(this::onIntervalClicked);
        alarmTimeItem.setOnClickListener(this::onAlarmTimeClicked);
        remoteCallItem.setOnClickListener(this::onRemoteCallClicked);
        detectSwitchItem.setOnClickListener(this::onDetectSwitchClicked);
        humanRuleItem.setOnClickListener(this::onRuleClicked);
        trackItem.setOnClickListener(this::onTrackClicked);
        wechatPushItem.setOnClickListener(this::onWechatClicked);
        linePushItem.setOnClickListener(this::onLinePushClicked);
        // This handler first checks push permission. When the "AlarmPush" feature is off it opens
        // the privacy dialog; otherwise the tap does nothing more.
        pushNotifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtils.isFeatureEnabled("AlarmPush", getApplicationContext())) {
                    PrivacyPrefs.showPrivacyDialog(getApplicationContext());
                }
            }
        });
        oldPushNotifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The ring picker is added over the whole content view and pushed on the back
                // stack, so a back press pops it and returns here.
                SelectXMNotifyRingFragment fragment = new SelectXMNotifyRingFragment();

                getSupportFragmentManager()
                        .beginTransaction().add(android.R.id.content, fragment)
                        .addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName())
                        .commit();
            }
        });
    }

    public final void refreshHumanDetection() {
        // When detection is on, the rule row is shown and the track row appears only if the
        // presenter supports tracking. Both titles get a Human_Detection suffix. When off, both
        // rows are hidden.
        boolean humanEnable = presenter.isHumanEnabled();
        if (humanEnable) {
            detectSwitchItem.setRightImage(1);
            humanRuleItem.setVisibility(View.VISIBLE);
            trackItem.setVisibility(presenter.isTrackSupported() ? View.VISIBLE : View.GONE);
            humanRuleItem.setTitle(String.format("%s(%s)",
                    FunSDK.TS("TR_Rule_Setting"),
                    FunSDK.TS("Human_Detection")));
            trackItem.setTitle(String.format("%s(%s)",
                    FunSDK.TS("Show_traces"),
                    FunSDK.TS("Human_Detection")));
        } else {
            detectSwitchItem.setRightImage(0);
            humanRuleItem.setVisibility(View.GONE);
            trackItem.setVisibility(View.GONE);
        }
        // The tip text is updated after the switch image is set, so it reads the new value.
        refreshDetectText();
    }

    public final void refreshDetectText() {
        if (detectSwitchItem == null) {
            return;
        }
        // The tip names human detection when the detect row reads 1, and video motion otherwise.
        if (detectSwitchItem.getRightValue() == 1) {
            alarmSetTip.setText(FunSDK.TS("alarm_set") + "(" + FunSDK.TS("Human_Detection") + ")");
        } else {
            alarmSetTip.setText(FunSDK.TS("alarm_set") + "(" + FunSDK.TS("Video_Motion") + ")");
        }
    }

    public final void refreshTrackSwitch() {
        if (presenter.isTrackEnabled()) {
            this.trackItem.setRightImage(1);
        } else {
            this.trackItem.setRightImage(0);
        }
    }

    public final void refreshSensitivity() {
        // Device values fall into buckets: 2 or less selects 1, 3 to 4 selects 3, 5 to 6 selects
        // 6. Above 6 the spinner keeps its previous value. Example: 4 selects 3, shown as Middle.
        int backStatus = presenter.getSensitivity();
        if (backStatus <= 2) {
            sensitivitySpinner.setValue(1);
        } else if (backStatus <= 4) {
            sensitivitySpinner.setValue(3);
        } else if (backStatus <= 6) {
            sensitivitySpinner.setValue(6);
        }
        // The row text comes from the spinner's selected name, so it always matches whatever entry
        // is selected.
        sensitivityItem.setRightText(this.sensitivitySpinner.getSelectedName());
    }

    @Override
    public void onWechatVisible(boolean isVisible) {
        wechatPushItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLineVisible(boolean isVisible) {
        linePushItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While the old notify row is visible, the ring is rebuilt from the stored
        // "XM_NOTIFY_RING" (default -1) and the row label refreshed, before super handles the back
        // press. Any exception is printed and the back press still goes ahead.
        if (oldPushNotifyItem.getVisibility() == View.VISIBLE) {
            try {
                Uri ringtone = RingtoneUtils.getRingtoneUri(this,
                        PreferenceStore.getInstance(this).getInt("XM_NOTIFY_RING", -1));
                RingtonePlayer.getInstance(this)
                        .createRingtone(ringtone);
                String ringName = RingtoneSettings.getInstance(this)
                        .getRingtoneName(this);
                if (ringName != null) {
                    oldPushNotifyItem.setRightText(ringName);
                } else {
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {

        // The device is logged in again on every resume, with the callback showing or hiding a
        // loading dialog. A successful login calls initPresenter, which does nothing once the
        // presenter exists.
        new DeviceLoginController(new DeviceLoginController.LoginCallback() {
            @Override
            public void setLoading(boolean loading) {
                if (loading) {
                    LoadingDialog.getInstance(DevAlarmPushSetActivity.this).show();
                } else {
                    LoadingDialog.getInstance(DevAlarmPushSetActivity.this).hide();
                }
            }

            @Override
            public Context getContext() {
                return DevAlarmPushSetActivity.this.getContext();
            }

            @Override
            public void onLoginResult(String devId, boolean isLogin, int errId) {
                if (isLogin) {
                    initPresenter(DevAlarmPushSetActivity.this);
                }
            }
        }).loginDeviceWithFlag(getDevId(), true);

        super.onResume();
    }

    public final void refreshOldNotify() {
        // Either notify row is shown only for push type 1 or 2. From Android O up the newer row
        // appears; below O the ring row appears instead.
        int level = DataCenter.getInstance().getPushType();
        if (level == 1 || level == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushNotifyItem.setVisibility(View.VISIBLE);
            } else {
                oldPushNotifyItem.setVisibility(View.VISIBLE);
                String longName = RingtoneSettings.getInstance(this)
                        .getRingtoneName(this);
                // The ring row shows the current ring name, or the follow-system text when there
                // is no name.
                if (longName != null) {
                    oldPushNotifyItem.setRightText(longName);
                } else {
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }
}
