/*
 * Edits a device's alarm settings: app, WeChat and Line push, PIR detection, the intelligent alert
 * alarm, human detection, recording and volume. onSetup first wakes the device through a
 * DeviceCacheHelper, and only a successful wake runs initDeviceState, which sends the first config
 * queries. Their replies arrive in OnFunSDKResult, which parses each JSON config into a bean
 * field, updates the matching views and can chain further queries. pendingRequests counts
 * outstanding queries so the getHelper() indicator is dismissed when the last one returns. User
 * edits change the bean in memory, and a save method then sends the whole bean back.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TopTextSeekBar;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.DetectionDurationSetActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.base.ErrorHandler;
import app.brivezo.AlarmPushController;
import app.ui.spinner.ExtraSpinnerAdapter;
import app.util.FeatureFlags;

import events.EventDispatcher;

import common.PreferenceStore;

import convert.ByteConverter;

import ability.AbilityChecker;

import cache.DeviceCacheHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * # 智能警情
 */
public class DevIntelligentAlertActivity extends BaseActivity {

    //标题
    public XTitleBar titleBar;
    //推送通知
    public ListSelectItem noticeAlarmItem;//通知
    /**
     * Hidden unless initDeviceState sees login type 5, the SUPPORT_WECHAT_PUSH flag and an
     * unshared device; the 5066 reply then makes it visible and sets its state.
     */
    public ListSelectItem wxAlarmItem;//微信
    /**
     * Hidden unless initDeviceState sees login type 8, the SUPPORT_LINE_PUSH flag and an unshared
     * device; the 5085 reply then makes it visible and sets its state.
     */
    public ListSelectItem linePushItem;//Line推送
    /**
     * Mirrors alarmInfo.Enable and is hidden when the LPDev.WorkMode reply sets isNormalPowerMode
     * to false.
     */
    public ListSelectItem detectionAlarmItem;//侦测告警开关
    public ListSelectItem detectionSensitiveItem;//侦测灵敏度
    /**
     * Offers the five TR_PIR_* labels with the values 1 to 5; the chosen value is written to
     * alarmInfo.PirSensitive.
     */
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ListSelectItem pirAlarmTypeItem;//红外报警类型
    /**
     * Offers four labels with the values 1 to 4; the chosen value is written to
     * alarmInfo.AlarmType.
     */
    public ExtraSpinner<Integer> alarmTypeSpinner;

    /**
     * Stays hidden until Detect.HumanDetection has been parsed; saveHumanDetection copies its
     * state into humanDetection.
     */
    public ListSelectItem detectSwitchItem;
    public ListSelectItem detectionScheduleItem;//侦测计划
    /**
     * Edits intelliAlertAlarm.Enable. It is shown only while alarmInfo.Enable is true, and
     * updateIntelliAlertViews, updatePirViews and the detection_alarm click each recheck that.
     */
    public ListSelectItem gardenAlarmSwitchItem;//花园告警开关

    public ListSelectItem recordDurationItem;//告警之后录像时长
    /**
     * Offers the values 5, 10 and 15, which are written to alarmInfo.EventHandler.RecordLatch.
     */
    public ExtraSpinner<Integer> recordDurationSpinner;
    /**
     * Built in initAlarmTimeSpinner in the same order as the values 5, 10, 15 and 20, so label and
     * value share an index.
     */
    public String[] alarmTimeLabels;//报警持续时长
    /**
     * The chosen value is written to intelliAlertAlarm.Duration and saved right away.
     */
    public ExtraSpinner<Integer> alarmTimeSpinner;
    /**
     * Shown only after NetWork.SetEnableVideo parses to a non-null bean.
     */
    public ListSelectItem recordEnableItem;//录像开关

    public LinearLayout alarmSetLayout;//报警配置
    /**
     * updateIntelliAlertViews always hides this item, so on this screen intelliAlertAlarm.Enable
     * is changed through gardenAlarmSwitchItem.
     */
    public ListSelectItem alarmSwitchItem;//AlarmSwitch
    public ListSelectItem alarmTimeItem;//AlarmInterval
    public ListSelectItem smartAlarmLightItem;//智能警灯模式
    /**
     * Made visible only when the Ability.VoiceTipType list holds an entry whose enum equals the
     * current VoiceType.
     */
    public ListSelectItem alarmRingtoneItem;//警报铃声

    /**
     * Its text is set from the LPDev.WorkMode reply. Its visibility is set in initDeviceState by
     * ability, and again in that reply.
     */
    public ListSelectItem workModeItem;//工作模式

    public LinearLayout soundSetLayout;//声音配置
    public View soundLine;
    /**
     * Shows the left volume of volumeBean; a drag writes the same value to both channels.
     */
    public TopTextSeekBar volumeSeekBar;//音量调节

    public SeekBar pirDurationSeekBar;//pir持续时长
    /**
     * Holds 26 values, so the seek bar runs from index 0 to 25. For example, index 11 is 15.0
     * seconds and is shown as 15s.
     */
    public float[] pirCheckTimeValues = {0.6f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f, 15.0f, 20.0f, 25.0f, 30.0f, 40.0f, 50.0f, 60.0f, 70.0f, 80.0f, 90.0f, 100.0f, 120.0f, 140.0f, 160.0f, 180.0f};
    public TextView pirDurationText;//pir持续时长
    /**
     * Set from the SupportLowPowerSetAlarmLed ability; only when it is true is the smart alarm
     * light item shown.
     */
    public boolean supportsLowPowerLed;

    /**
     * Shown only when human detection is on, isNormalPowerMode is false and the device reports
     * PEAInHumanPed.
     */
    public LinearLayout advancedLayout;//高级设置
    public ListSelectItem humanRuleItem;//人体规则设置
    public ListSelectItem showTrackItem;//显示轨迹

    public SDBDeviceInfo deviceInfo;
    /**
     * initDeviceState creates it anew on every wake. Each query that expects a counted reply
     * increments it, and the 5128, 5066 and 5085 branches decrement it, dismissing the indicator
     * when it reaches zero.
     */
    public AtomicInteger pendingRequests;//待完成的异步请求数
    /**
     * Created in initDeviceState. saveAlarmPushSwitch and the token check in the 6022 branch use
     * it.
     */
    public AlarmPushController pushController;

    /**
     * Created once on the first WeChat switch-on and then reused; isAdded stops a second show
     * while it is already attached.
     */
    public AlarmGuideDialog alarmGuideDialog;
    /**
     * Null until fVideo.Volume parses. The seek bar's stop handler skips saving while it is null.
     */
    public DevVolumeBean volumeBean;//音量

    public AlarmInfoBean alarmInfo;
    public IntelliAlertAlarmBean intelliAlertAlarm;
    public NetWorkSetEnableVideo videoEnableConfig;
    public List<VoiceTipBean> voiceTips;//警报铃声
    public WorkModeBean workMode;
    public HumanDetectionBean humanDetection;
    public ChannelHumanRuleLimitBean humanRuleLimit;

    /**
     * Set by queryDevAlarmSubStatus and later split on "&&" in the 6022 branch.
     */
    public String token;

    /**
     * Defaults to true and changes only in the LPDev.WorkMode reply. That reply asks for Alarm.PIR
     * afterwards, so updatePirViews sees the final value.
     */
    public boolean isNormalPowerMode = true;// 是否普通低功耗模式
    /**
     * Created in onSetup. It wakes the device and must be released in onDestroy.
     */
    public DeviceCacheHelper taskManager;

    /**
     * Returns false until Detect.HumanDetection has been parsed, so updateShowTrackSwitch shows
     * off before then.
     */
    public final boolean isTrackShown() {
        if (humanDetection != null) {
            return humanDetection.isShowTrack();
        }
        return false;
    }

    /**
     * Returns false while humanDetection is null, so the rule and track items stay hidden.
     */
    public final boolean isHumanDetectionEnabled() {
        if (humanDetection != null) {
            return humanDetection.isEnable();
        }
        return false;
    }

    /**
     * Reads the HumanRuleLimit reply, not the detection config; it decides whether the track item
     * may appear at all.
     */
    public final boolean isHumanRuleShowTrack() {
        if (humanRuleLimit != null) {
            return humanRuleLimit.isShowTrack();
        }
        return false;
    }

    /**
     * Static wrapper; type 2 and type 1 pick different prompt texts in showRetryDialog.
     */
    public static void showErrorDialog(DevIntelligentAlertActivity activity, int type, Message msg) {
        activity.showRetryDialog(type, msg);

    }

    /**
     * Static wrapper used by taskCallback on a successful wake.
     */
    public static void refreshDeviceState(DevIntelligentAlertActivity devIntelligentAlertActivity) {
        devIntelligentAlertActivity.initDeviceState();
    }

    /**
     * Any type other than 1 or 2 leaves the message empty. The dialog's callback retries the wake
     * through showSearchingIfRunning with the channel it reports.
     */
    public final void showRetryDialog(int type, Message msg) {
        String message = "";
        if (type == 2) {
            message = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            message = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(getDevId()),msg.what, message, type, true,
                channel -> showSearchingIfRunning(channel), true);
    }

    /**
     * Receives the result of every wake attempt. Success reloads all state, while failure or error
     * only dismisses the indicator and possibly shows a dialog.
     */
    public CallBack<Boolean> taskCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            //唤醒成功
            refreshDeviceState(DevIntelligentAlertActivity.this);
        }

        @Override
        public void onFail(int retryCount) {
            // Only the indicator is closed, so the screen stays without data and no further retry
            // is made here.
            getHelper().dismiss();
        }

        @Override
        public void onStartWakeUp() {

        }

        // Dismisses first, so a login dialog is never shown over the waiting indicator.
        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismiss();
            //弹出用户名或密码错误
            switch (msg.arg1) {
                // -11301 and -11318 open the type 2 dialog, -11302 opens the type 1 dialog, and
                // any other code only shows a toast.
                case -11301:
                case -11318:
                    showErrorDialog(DevIntelligentAlertActivity.this, 2, msg);
                    break;
                case -11302:
                    //用户名或密码错误
                    showErrorDialog(DevIntelligentAlertActivity.this, 1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The "Searching" text appears only if wakeUp returns true; a false return leaves the screen
     * as it is.
     */
    private void showSearchingIfRunning(int channel) {
        if (taskManager.wakeUp(taskCallback)) {
            getHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * The boolean extra is read again in onDestroy to decide whether the device is put back to
     * sleep.
     */
    public static void launchActivity(Context context, boolean isActivityDestroySleepDev) {
        Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDestroySleepDev);
        context.startActivity(intent);
    }

    /**
     * findViews must run before bindListeners, which reads the views and creates the spinners.
     * Both must run before the wake, whose callback fills those views.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_intelligent_alert);
        findViews();
        bindListeners();
        getHelper().show(FunSDK.TS("Waking_up"));
        // The value 21 is passed through to DeviceCacheHelper unchanged.
        this.taskManager = new DeviceCacheHelper(this, 21, getDevId());
        taskManager.wakeUp(this.taskCallback);
    }

    /**
     * Anything but RESULT_OK is ignored. Request 200 carries a ringtone choice and request 300
     * carries a PIR time section.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            // The chosen enum is applied and saved only if it matches one of the loaded voiceTips;
            // an unknown value changes nothing.
            int voiceType = data.getIntExtra("voiceType", 0);
            if (voiceTips != null && intelliAlertAlarm != null) {
                for (VoiceTipBean voiceTip : voiceTips) {
                    if (voiceTip.getVoiceEnum() == voiceType) {
                        intelliAlertAlarm.EventHandler.VoiceType = voiceType;
                        alarmRingtoneItem.setRightText(voiceTip.getVoiceText());//警报铃声
                        saveIntelliAlertAlarm();
                        break;
                    }
                }
            }
        } else if (requestCode == 300) {
            // Only the in-memory PirTimeSectionOne is updated here. Each nested null check returns
            // quietly when the PIR config or its section is missing.
            boolean enable = data.getBooleanExtra("enable", false);
            int[][] time = new int[2][2];
            time[0] = data.getIntArrayExtra("startTime");
            time[1] = data.getIntArrayExtra("endTime");
            int weekMask = data.getIntExtra("weekMaskOne", 0);
            // For example, a start of {8,5} and an end of {17,30} format as "08:05-17:30", and the
            // split gives StartTime "08:05" and EndTime "17:30".
            String timeSection = String.format("%02d:%02d-%02d:%02d", time[0][0], time[0][1], time[1][0], time[1][1]);
            if (alarmInfo != null) {
                if (alarmInfo.PirTimeSection != null) {
                    if (alarmInfo.PirTimeSection.PirTimeSectionOne != null) {
                        //更新数据
                        alarmInfo.PirTimeSection.PirTimeSectionOne.Enable = enable;
                        alarmInfo.PirTimeSection.PirTimeSectionOne.WeekMask = weekMask;
                        String[] timeSections = timeSection.split("-");
                        if (timeSections.length == 2) {
                            alarmInfo.PirTimeSection.PirTimeSectionOne.StartTime = timeSections[0];
                            alarmInfo.PirTimeSection.PirTimeSectionOne.EndTime = timeSections[1];
                        }
                    }
                }
            }
        }

    }

    /**
     * Button callback for the Line binding dialog; it closes the screen.
     */
    private void finishOnClick(View v) {
        finish();
    }

    /**
     * Branches on msg.what and, inside some branches, on the config name in msgContent.str. A
     * negative msg.arg1 marks an error. It always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Counted replies: the decrement happens before the error check, so failed queries
            // also bring the counter toward zero.
            case 5128:
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismiss();
                }
                if (msg.arg1 < 0) {
                    // An error for Ability.VoiceTipType is silent because the ringtone item simply
                    // stays hidden. Any other error dismisses the indicator and goes to
                    // ErrorHandler.
                    if (!StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {//语音提示类型不处理错误
                        getHelper().dismiss();
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    // A parsed alarm config updates the views and then chains two counted queries,
                    // VoiceTipType and, when supported, fVideo.Volume. So the counter stays above
                    // zero until those replies arrive too.
                    if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {//智能警情配置
                        HandleConfigData<IntelliAlertAlarmBean> info = new HandleConfigData<>();
                        if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                            intelliAlertAlarm = info.getObj();
                            updateIntelliAlertViews();
                            //查询发声类型
                            queryVoiceTipType();
                            //查询是否支持音量设置
                            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
                                // Counted before the query so the indicator stays open until the
                                // volume reply arrives.
                                pendingRequests.incrementAndGet();
                                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
                            }
                        } else {
                            getHelper().dismiss();
                        }
                    } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {//获得发声类型
                        // Dismisses at once, whatever the counter holds.
                        getHelper().dismiss();
                        HandleConfigData<VoiceTipTypeBean> info = new HandleConfigData<>();
                        if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                            List<VoiceTipBean> voiceTipCloses = info.getObj().getVoiceTips();
                            voiceTips = voiceTipCloses;
                            String voiceTypeTitle = null;
                            if (voiceTipCloses != null) {
                                for (VoiceTipBean voiceTip : voiceTipCloses) {
                                    // intelliAlertAlarm was set before this query was sent, so it
                                    // is non-null here. If several tips match, the last one's text
                                    // wins.
                                    if (voiceTip.getVoiceEnum() == intelliAlertAlarm.EventHandler.VoiceType) {
                                        voiceTypeTitle = voiceTip.getVoiceText();
                                    }
                                }
                            }
                            // When nothing matches, the ringtone item keeps its layout visibility
                            // and no text is set.
                            if (voiceTypeTitle != null) {
                                alarmRingtoneItem.setVisibility(View.VISIBLE);
                                alarmRingtoneItem.setRightText(voiceTypeTitle);//警报铃声
                            }
                        }
                    } else if ("fVideo.Volume".equals(msgContent.str)) {//音量调节
                        // The config is read first as a JSON array under the name from
                        // appendChannel(...,-1), using its first element. If the array is missing
                        // or empty, or parsing throws, the whole payload is parsed through
                        // HandleConfigData instead.
                        byte[] data = msgContent.pData;
                        if (data != null) {
                            try {
                                String jsonStr = ByteConverter.bytesToString(data);
                                JSONObject jsons = JSON.parseObject(jsonStr);
                                // saveVolume writes a one-element list under the same
                                // appendChannel name, so reads and writes use one shape.
                                String name = appendChannel("fVideo.Volume", -1);
                                JSONArray jsonArray = jsons.getJSONArray(name);

                                if (jsonArray != null && jsonArray.size() > 0) {
                                    JSONObject json = (JSONObject) jsonArray.get(0);
                                    volumeBean = new DevVolumeBean();
                                    volumeBean.setAudioMode(json.getString("AudioMode"));
                                    volumeBean.setLeftVolume(json.getIntValue("LeftVolume"));
                                    volumeBean.setRightVolume(json.getIntValue("RightVolume"));
                                    showVolumeViews();
                                } else {
                                    HandleConfigData<DevVolumeBean> info = new HandleConfigData<>();
                                    if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                        volumeBean = info.getObj();
                                        showVolumeViews();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                HandleConfigData<DevVolumeBean> info = new HandleConfigData<>();
                                if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                    volumeBean = info.getObj();
                                    showVolumeViews();
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                        // PIR data arrives after the work mode reply when the device has that
                        // ability, so isNormalPowerMode is already final for updatePirViews.
                        getHelper().dismiss();
                        HandleConfigData<AlarmInfoBean> info = new HandleConfigData<>();
                        if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            alarmInfo = info.getObj();
                            updatePirViews();
                            // Human detection is queried only after PIR parses, and only for
                            // devices with PEAInHumanPed. The same ability check appears in
                            // isSupportsPeaInHumanPed.
                            if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
                                pendingRequests.incrementAndGet();
                                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Detect.HumanDetection", 4096, 0, 8000, 0);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                        // This branch does not dismiss the indicator; it relies on the counter
                        // decrement at the top of the case.
                        HandleConfigData<HumanDetectionBean> typeConfigData = new HandleConfigData<>();
                        if (typeConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                            humanDetection = typeConfigData.getObj();
                            detectSwitchItem.setVisibility(View.VISIBLE);
                            detectSwitchItem.setSwitchState(humanDetection.isEnable() ? 1 : 0);
                            // Matches the rule used in the lsi_detect_switch click, so the
                            // advanced section looks the same after a reload as after a toggle.
                            if (humanDetection.isEnable() && !isNormalPowerMode && isSupportsPeaInHumanPed()) {
                                advancedLayout.setVisibility(View.VISIBLE);
                            } else {
                                advancedLayout.setVisibility(View.GONE);
                            }
                            // Sent without incrementing pendingRequests; its reply is handled in
                            // the 5131 branch and never affects the indicator.
                            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
                        if (msg.arg1 >= 0) {
                            HandleConfigData<NetWorkSetEnableVideo> devPirLatchTimeConfigData = new HandleConfigData<>();
                            if (devPirLatchTimeConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetWorkSetEnableVideo.class)) {
                                videoEnableConfig = devPirLatchTimeConfigData.getObj();
                                if (videoEnableConfig != null) {
                                    recordEnableItem.setVisibility(View.VISIBLE);
                                    recordEnableItem.setSwitchState(videoEnableConfig.Enable ? 1 : 0);//录像开关
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode")) {
                        // Work mode replies are decoded with decodeBytes rather than
                        // bytesToString, unlike the other configs.
                        if (msg.arg1 >= 0) {
                            HandleConfigData<WorkModeBean> devPirLatchTimeConfigData = new HandleConfigData<>();
                            if (devPirLatchTimeConfigData.getDataObj(ByteConverter.decodeBytes(msgContent.pData), WorkModeBean.class)) {
                                workMode = devPirLatchTimeConfigData.getObj();
                                if (workMode != null) {
                                    //WorkStateNow 用做标记 当前是 1: 实时模式 0: 节电模式  -1 非智慧省电 所以使用负值判

                                    if (workMode.getWorkStateNow() < 0) {
                                        // A negative WorkStateNow shows only the mode name:
                                        // ModeType 0 gives TR_SuperPowerMode, and any other value
                                        // gives TR_SmartPowerMode.
                                        workModeItem.setRightText(workMode.getModeType() == 0 ? FunSDK.TS("TR_SuperPowerMode") : FunSDK.TS("TR_SmartPowerMode"));
                                    } else {
                                        // For example, ModeType 1 with WorkStateNow 0 shows
                                        // "TR_SmartPowerMode(TR_Smart_PowerSaving)" built from
                                        // FunSDK.TS, and WorkStateNow 1 uses TR_Smart_PowerReal
                                        // instead.
                                        if (workMode.getModeType() == 1) {
                                            workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode") + "(" + FunSDK.TS(workMode.getWorkStateNow() == 0 ? "TR_Smart_PowerSaving" : "TR_Smart_PowerReal") + ")");
                                        } else {
                                            workModeItem.setRightText(workMode.getModeType() == 0 ? FunSDK.TS("TR_SuperPowerMode") : FunSDK.TS("TR_SmartPowerMode"));
                                        }
                                    }

                                }
                                // Both branches decide isNormalPowerMode. Only ModeType 1 with
                                // WorkStateNow negative or 1 hides the detection switch and sets
                                // it false; every other pair shows the work mode item and sets it
                                // true.
                                if (workMode.getWorkStateNow() < 0) {
                                    if (workMode.getModeType() == 1) {//非智慧省电
                                        detectionAlarmItem.setVisibility(View.GONE);
                                        isNormalPowerMode = false;
                                    } else {
                                        //其他情况显示工作模式
                                        workModeItem.setVisibility(View.VISIBLE);
                                        isNormalPowerMode = true;
                                    }

                                } else {
                                    // For example, ModeType 1 with WorkStateNow 0 falls to the
                                    // else branch, so it counts as normal power mode.
                                    if (workMode.getModeType() == 1 && workMode.getWorkStateNow() == 1) {//智慧省电不需要显示推送通告的按钮
                                        detectionAlarmItem.setVisibility(View.GONE);

                                        isNormalPowerMode = false;
                                    } else {
                                        //其他情况显示工作模式
                                        workModeItem.setVisibility(View.VISIBLE);
                                        isNormalPowerMode = true;
                                    }
                                }

                            }
                        }
                        // The same PIR and intelligent alarm queries that initDeviceState sends
                        // for devices without SupportLPWorkModeSwitchV2 are sent here, after
                        // isNormalPowerMode is known. Without the modify-config permission neither
                        // is sent, and those sections keep their layout visibility.
                        if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN())) {
                            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPirAlarm") > 0) {
                                pendingRequests.incrementAndGet();
                                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Alarm.PIR", 1024 * 1, 0, 8000, 0);
                            } else {
                                findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                            }
                            if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                                pendingRequests.incrementAndGet();
                                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Alarm.IntellAlertAlarm", 1024 * 1, -1, 8000, 0);
                            } else {
                                findViewById(R.id.ll_intelligent_function).setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            // Replies to the save calls. An error dismisses and reports; success shows a toast
            // only for the five listed config names.
            case 5129:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                //智能警情设置
                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")
                        || StringUtils.contrast(msgContent.str, "fVideo.Volume")
                        || StringUtils.contrast(msgContent.str, "Alarm.PIR")
                        || StringUtils.contrast(msgContent.str, "Detect.HumanDetection")
                        || StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")
                ) {
                    // Rechecks the rule item visibility because a saved human detection switch may
                    // have changed isHumanDetectionEnabled.
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    updateHumanRuleVisibility();
                }
                break;
            // Carries the HumanRuleLimit command reply; it is parsed only when the name matches
            // and does not touch the counter.
            case 5131:
                //人体规则限制
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> info = new HandleConfigData<>();
                    if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        humanRuleLimit = info.getObj();
                        updateHumanRuleVisibility();
                        updateShowTrackSwitch();
                    }
                }
                break;
            // Compares the push tokens returned for the device with the local tokens. Any
            // exception, such as a missing payload, is printed and the branch ends with no other
            // effect.
            case 6022:
                try {
                    String result = ByteConverter.bytesToString(msgContent.pData);
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONObject alarmCenter = jsonObject.getJSONObject("AlarmCenter");
                    if (alarmCenter != null) {
                        JSONArray jsonArray = alarmCenter.getJSONArray("Body");
                        if (jsonArray != null && jsonArray.size() >= 1) {
                            JSONArray tokenArray = jsonArray.getJSONObject(0).getJSONArray("Token");
                            if (tokenArray != null && tokenArray.size() >= 1) {
                                String[] tokens = new String[tokenArray.size()];
                                // The local token string can hold several tokens joined by "&&".
                                // For example, "a&&b" gives two entries.
                                String[] mTokens = token.split("&&");
                                for (int i = 0; i < tokenArray.size(); i++) {
                                    tokens[i] = tokenArray.getString(i);
                                }
                                // The comparison runs only while the app push switch is on,
                                // because a refresh re-registers push.
                                if (noticeAlarmItem.getSwitchState() == 1) {

                                    // A count mismatch triggers one refresh and leaves the switch.
                                    // For example, local "a&&b" against a server list of ["a"]
                                    // gives 1 against 2.
                                    if (tokens.length == 0 || tokens.length != mTokens.length) {
                                        pushController.refreshAlarmPush(deviceInfo.getSN(), deviceInfo.getDevName(), 0);
                                        break;
                                    }
                                    // With equal counts, each server token must appear locally.
                                    // The inner break stops after the first refresh, so at most
                                    // one refresh is sent.
                                    for (String token : tokens) {
                                        if (!Arrays.asList(mTokens).contains(token)) {
                                            pushController.refreshAlarmPush(deviceInfo.getSN(), deviceInfo.getDevName(), 0);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // On success the push flag saved here is the one initDeviceState reads back to set the
            // notice switch. The subscribe status is stored as 2, while the 6001 branch stores 1.
            case 6000:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    // The key is "device_push_" plus the device id, so each device keeps its own
                    // switch.
                    PreferenceStore.getInstance(this).putBoolean("device_push_" + getDevId(), true);
                    // 订阅状态
                    PreferenceStore.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 2);
                    AbilityChecker.setDevicePushEnabled(this, getDevId(), true);
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            // Mirror of 6000 for the off state: the stored flag becomes false and the subscribe
            // status 1.
            case 6001:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    PreferenceStore.getInstance(this).putBoolean("device_push_" + getDevId(), false);
                    // 订阅状态
                    PreferenceStore.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 1);
                    AbilityChecker.setDevicePushEnabled(this, getDevId(), false);
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            // Counted reply: -604602 still shows the Line item, but switched off. Any other error
            // is reported, and success shows it switched on.
            case 5085://Line通知
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismiss();
                }
                if (msg.arg1 < 0) {
                    // This specific code is treated as the off state rather than as a failure.
                    if (msg.arg1 == -604602) {
                        linePushItem.setVisibility(View.VISIBLE);
                        linePushItem.setSwitchState(0);
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    linePushItem.setVisibility(View.VISIBLE);
                    linePushItem.setSwitchState(1);
                }
                break;
            // Both codes share one path. The JSON in msgContent.str is checked for a "data"
            // object, and parse failures are printed and treated as no restriction.
            case 5083:
            case 5084:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                } else {
                    //Json解析，判断是否可以开启
                    String result = msgContent.str;
                    boolean isRestrict = false;//是否限制了
                    try {
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null && jsonObject.containsKey("data")) {
                            String lineBean = jsonObject.getString("data");
                            if (!StringUtils.isStringNULL(lineBean)) {
                                LinePushSwitchBean linePushSwitchBean = JSON.parseObject(lineBean, LinePushSwitchBean.class);
                                if (linePushSwitchBean != null) {
                                    // When the data says open but not bound to the third-party
                                    // platform, a dialog whose button closes the screen is shown
                                    // and the success toast is skipped.
                                    if (linePushSwitchBean.isOpen()) {
                                        if (!linePushSwitchBean.isBindThirdPlatform()) {
                                            isRestrict = true;
                                            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), this::finishOnClick);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The break leaves the switch without dismissing the indicator; the dialog
                    // closes the screen instead.
                    if (isRestrict) {
                        break;
                    }
                }
                // Reached on success without restriction, or when the JSON is absent or fails to
                // parse.
                getHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
            // Counted reply for WeChat: -604600 shows the item switched off, any other error is
            // reported, and success shows it switched on.
            case 5066:
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismiss();
                }
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604600) {
                        wxAlarmItem.setVisibility(View.VISIBLE);
                        wxAlarmItem.setSwitchState(0);
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    wxAlarmItem.setVisibility(View.VISIBLE);
                    wxAlarmItem.setSwitchState(1);
                }
                break;
            // Plain save replies: an error dismisses and reports, success dismisses and shows a
            // toast.
            case 5064:
            case 5065:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return 0;
    }

    /**
     * Called after each parsed HumanRuleLimit and after each successful save. With detection off
     * both items hide; with it on, the track item additionally needs isHumanRuleShowTrack.
     */
    public final void updateHumanRuleVisibility() {
        if (isHumanDetectionEnabled()) {
            humanRuleItem.setVisibility(View.VISIBLE);
            showTrackItem.setVisibility(isHumanRuleShowTrack() ? View.VISIBLE : View.GONE);
            humanRuleItem.setTitle(String.format("%s(%s)", FunSDK.TS("TR_Rule_Setting"), FunSDK.TS("Human_Detection")));
            showTrackItem.setTitle(String.format("%s(%s)", FunSDK.TS("Show_traces"), FunSDK.TS("Human_Detection")));
        } else {
            humanRuleItem.setVisibility(View.GONE);
            showTrackItem.setVisibility(View.GONE);
        }
    }

    /**
     * Asked again on every call rather than cached.
     */
    public boolean isSupportsPeaInHumanPed() {
        return FunSDK.GetDevAbility(getDevId(), "AlarmFunction/PEAInHumanPed") > 0;
    }

    /**
     * Requires intelliAlertAlarm to be set. It shows the alarm section, copies Enable and Duration
     * into the views, and syncs the garden switch with PIR only if alarmInfo has already arrived.
     */
    public final void updateIntelliAlertViews() {
        findViewById(R.id.ll_intelligent_function).setVisibility(View.VISIBLE);
        alarmSwitchItem.setSwitchState(intelliAlertAlarm.Enable ? 1 : 0);
        alarmTimeItem.setRightText(intelliAlertAlarm.Duration + FunSDK.TS("s"));
        alarmTimeSpinner.setValue(intelliAlertAlarm.Duration);
        // Cached here so the smart alarm light item is shown and set below only for devices that
        // report the ability.
        supportsLowPowerLed = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLowPowerSetAlarmLed") > 0;
        gardenAlarmSwitchItem.setSwitchState(intelliAlertAlarm.Enable ? 1 : 0);
        // If PIR arrives later, updatePirViews applies the same visibility rule, so the order of
        // the two replies does not matter.
        if (alarmInfo != null) {
            gardenAlarmSwitchItem.setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
        }
        // Hidden after its state is set, so only the garden switch edits Enable on this screen.
        alarmSwitchItem.setVisibility(View.GONE);
        alarmTimeItem.setShowTopLine(false);
        alarmSetLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.detection_alarm_ll).setVisibility(View.VISIBLE);
        recordDurationItem.setVisibility(View.VISIBLE);
        if (supportsLowPowerLed) {
            smartAlarmLightItem.setVisibility(View.VISIBLE);
            smartAlarmLightItem.setSwitchState(intelliAlertAlarm.EventHandler.AlarmOutEnable ? 1 : 0);
        }
    }

    /**
     * Enables the bar, which findViews disabled, registers a listener that saves on release, and
     * then moves the bar to the stored value's index.
     */
    public final void setupPirCheckTimeSeekBar(float pirCheckTimeValue) {
        pirDurationSeekBar.setEnabled(true);
        // A max of length minus 1 makes each progress step equal an array index, from 0 to 25.
        pirDurationSeekBar.setMax(pirCheckTimeValues.length - 1);
        pirDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Index 0 keeps the decimal and shows "0.6s". Every other value is whole, so the
                // int cast shows, for example, "15s" instead of "15.0s".
                if (progress == 0) {
                    pirDurationText.setText(pirCheckTimeValues[progress] + FunSDK.TS("s"));
                } else {
                    pirDurationText.setText((int) pirCheckTimeValues[progress] + FunSDK.TS("s"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only on release, not on every progress change, so dragging sends one save.
                if (alarmInfo != null) {
                    alarmInfo.PIRCheckTime = pirCheckTimeValues[seekBar.getProgress()];
                    savePirConfig();
                }
            }
        });
        // setProgress runs after the listener is set, and the text is also set directly in case
        // the progress does not change.
        int index = findPirCheckTimeIndex(pirCheckTimeValue);
        pirDurationSeekBar.setProgress(index);
        if (index == 0) {
            pirDurationText.setText(pirCheckTimeValues[(index)] + FunSDK.TS("s"));
        } else {
            pirDurationText.setText((int) pirCheckTimeValues[(index)] + FunSDK.TS("s"));
        }
    }

    /**
     * Requires alarmInfo to be set. It shows the PIR section, copies Enable, the check time,
     * sensitivity, alarm type and record latch into the views, and hides the optional items by
     * ability and power mode.
     */
    public final void updatePirViews() {
        findViewById(R.id.ll_pir_function).setVisibility(View.VISIBLE);
        findViewById(R.id.detection_alarm_ll).setVisibility(View.VISIBLE);
        recordDurationItem.setVisibility(View.VISIBLE);
        if (intelliAlertAlarm != null) {
            // Applies only when the alarm config already arrived; otherwise
            // updateIntelliAlertViews does this check later.
            gardenAlarmSwitchItem.setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
        }
        detectionAlarmItem.setSwitchState(alarmInfo.Enable ? 1 : 0);
        setupPirCheckTimeSeekBar(alarmInfo.PIRCheckTime);
        // Either the SupportHidePirCheckTime ability or a power mode other than normal hides the
        // duration row; the two checks are independent.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportHidePirCheckTime") > 0) {
            findViewById(R.id.pir_duration_line).setVisibility(View.GONE);
            findViewById(R.id.ll_pir_duration_set).setVisibility(View.GONE);
        }
        if (!isNormalPowerMode) {
            findViewById(R.id.pir_duration_line).setVisibility(View.GONE);
            findViewById(R.id.ll_pir_duration_set).setVisibility(View.GONE);
        }

        // Each optional PIR item needs both its ability and normal power mode. An item already
        // visible in the layout is not hidden here.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPirSensitive") > 0 && isNormalPowerMode) {
            detectionSensitiveItem.setVisibility(View.VISIBLE);
            sensitivitySpinner.setValue(alarmInfo.PirSensitive);
            detectionSensitiveItem.setRightText(sensitivitySpinner.getSelectedName());
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPIRMicrowaveAlarm") > 0 && isNormalPowerMode) {
            pirAlarmTypeItem.setVisibility(View.VISIBLE);
            alarmTypeSpinner.setValue(alarmInfo.AlarmType);
            pirAlarmTypeItem.setRightText(alarmTypeSpinner.getSelectedName());
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPirTimeSection") > 0 && isNormalPowerMode) {
            detectionScheduleItem.setVisibility(View.VISIBLE);
        }
        // The text and the spinner selection both come from RecordLatch, so they agree after a
        // reload.
        recordDurationItem.setRightText(alarmInfo.EventHandler.RecordLatch + FunSDK.TS("s"));
        recordDurationSpinner.setValue(alarmInfo.EventHandler.RecordLatch);
    }

    /**
     * Requires volumeBean to be set; only the left volume is shown on the bar.
     */
    public final void showVolumeViews() {
        soundSetLayout.setVisibility(View.VISIBLE);
        soundLine.setVisibility(View.VISIBLE);
        volumeSeekBar.setProgress(volumeBean.getLeftVolume());
    }

    /**
     * The first back tap only closes any open spinner; the screen closes when nothing was open.
     */
    private void finishIfUnchanged() {
        if (isAnyItemExpanded()) {
            finish();
        }
    }

    /**
     * Returns false after closing the first open extra view among four items, checked in a fixed
     * order, and true when none was open.
     */
    public final boolean isAnyItemExpanded() {
        if (detectionSensitiveItem.isExtraViewShown()) {
            detectionSensitiveItem.closeExtraView(true);
            return false;
        }
        if (pirAlarmTypeItem.isExtraViewShown()) {
            pirAlarmTypeItem.closeExtraView(true);
            return false;
        }
        if (recordDurationItem.isExtraViewShown()) {
            recordDurationItem.closeExtraView(true);
            return false;
        }
        if (alarmTimeItem.isExtraViewShown()) {
            alarmTimeItem.closeExtraView(true);
            return false;
        }
        return true;
    }

    private void onTrackToggleClick(View v) {
        toggleShowTrack();
    }

    /**
     * Uses the detection config flag, not the rule limit, for the switch state.
     */
    public final void updateShowTrackSwitch() {
        if (isTrackShown()) {
            showTrackItem.setSwitchState(1);
        } else {
            showTrackItem.setSwitchState(0);
        }
    }

    /**
     * Runs on each global layout so the top text follows progress that was set in code, such as in
     * showVolumeViews.
     */
    private void updateVolumeText() {
        volumeSeekBar.setTopText("" + volumeSeekBar.getProgress());
    }

    /**
     * The value goes into alarmInfo.AlarmType, and the whole PIR config is saved; when alarmInfo
     * is null only the label changes.
     */
    private void onAlarmTypeSelected(int index, String name, Integer type) {
        pirAlarmTypeItem.setRightText(name);//pir报警类型
        pirAlarmTypeItem.closeExtraView(true);
        if (alarmInfo != null) {
            alarmInfo.AlarmType = type;
            savePirConfig();
        }
    }

    /**
     * Same pattern as the alarm type. The boxed value is cast to Integer before it is stored in
     * PirSensitive.
     */
    private void onSensitivitySelected(int index, String name, Object value) {
        detectionSensitiveItem.setRightText(name);
        detectionSensitiveItem.closeExtraView(true);
        if (alarmInfo != null) {
            alarmInfo.PirSensitive = ((Integer) value);
            savePirConfig();
        }
    }

    /**
     * Flips the view first and then saves the new state, so a failed save leaves the view ahead of
     * the device.
     */
    public final void toggleShowTrack() {
        if (showTrackItem.getSwitchState() == 1) {
            showTrackItem.setSwitchState(0);
            saveShowTrack(false);
        } else {
            showTrackItem.setSwitchState(1);
            saveShowTrack(true);
        }

    }

    /**
     * Branches on the clicked view id. Switch items flip their displayed state first, and the
     * matching save method then reads that state.
     */
    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.notice_alarm) {//通知
            //开关处理
            noticeAlarmItem.setSwitchState((noticeAlarmItem.getSwitchState() == 1 ? 0 : 1));
            saveAlarmPushSwitch();
        } else if (id == R.id.notice_wx_alarm) {//微信通知
            wxAlarmItem.setSwitchState((wxAlarmItem.getSwitchState() == 1 ? 0 : 1));
            // The guide dialog appears only when turning the switch on. The save is sent in both
            // directions.
            if (wxAlarmItem.getSwitchState() == 1) {
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();
                    alarmGuideDialog.setGuideListener(new AlarmGuideDialog.AlarmGuideListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Prevents showing the same fragment twice if the user toggles quickly.
                if (!alarmGuideDialog.isAdded()) {
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
                }

            }
            saveWxPushSwitch();
        } else if (id == R.id.lsi_push_line) {//Line通知
            linePushItem.setSwitchState((linePushItem.getSwitchState() == 1 ? 0 : 1));
            saveLinePushSwitch();
        } else if (id == R.id.detection_alarm) {//侦测警报
            if (alarmInfo != null) {
                // Ignored until PIR config has loaded. The new state drives both alarmInfo.Enable
                // and the garden switch visibility.
                detectionAlarmItem.setSwitchState((detectionAlarmItem.getSwitchState() == 1 ? 0 : 1));
                boolean checked = detectionAlarmItem.getSwitchState() == 1;
                if (intelliAlertAlarm != null) {
                    gardenAlarmSwitchItem.setVisibility(checked ? View.VISIBLE : View.GONE);
                }
                alarmInfo.Enable = checked;
                savePirConfig();
            }
        } else if (id == R.id.detection_sensitive) {//侦测灵敏度
            detectionSensitiveItem.toggleExtraView();
        } else if (id == R.id.lsi_pir_alarm_type) {//红外报警类型
            pirAlarmTypeItem.toggleExtraView();
        } else if (id == R.id.lsi_detect_switch) {//人体侦测
            // Advanced settings follow the same three-part rule used when the config loads,
            // applied to the new switch state.
            detectSwitchItem.setSwitchState((detectSwitchItem.getSwitchState() == 1 ? 0 : 1));
            if (detectSwitchItem.getSwitchState() == 1 && !isNormalPowerMode && isSupportsPeaInHumanPed()) {
                advancedLayout.setVisibility(View.VISIBLE);
            } else {
                advancedLayout.setVisibility(View.GONE);
            }
            saveHumanDetection();
        } else if (id == R.id.detection_schedule) {//侦测计划，独立页面
            openDetectionSchedule();
        } else if (id == R.id.lsi_garden_alarm_switch) {//花园告警开关
            if (intelliAlertAlarm != null) {
                // Ignored until the alarm config has loaded; otherwise Enable is flipped and the
                // whole config is saved.
                gardenAlarmSwitchItem.setSwitchState((gardenAlarmSwitchItem.getSwitchState() == 1 ? 0 : 1));
                intelliAlertAlarm.Enable = gardenAlarmSwitchItem.getSwitchState() == 1;
                saveIntelliAlertAlarm();
            }
        } else if (id == R.id.lsi_record_enable) {//录像开关
            recordEnableItem.setSwitchState((recordEnableItem.getSwitchState() == 1 ? 0 : 1));
            saveVideoEnable();
        } else if (id == R.id.lsi_record_duration) {//告警之后录像时长 调用spinner
            if (alarmInfo != null) {
                recordDurationItem.toggleExtraView();
            }
        } else if (id == R.id.lsi_alarm_switch) {//报警开关
            if (intelliAlertAlarm != null) {
                // The item is hidden by updateIntelliAlertViews; if clicked, it also shows or
                // hides the alarm section.
                alarmSwitchItem.setSwitchState((alarmSwitchItem.getSwitchState() == 1 ? 0 : 1));
                boolean enabled = alarmSwitchItem.getSwitchState() == 1;
                intelliAlertAlarm.Enable = enabled;
                alarmSetLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
                saveIntelliAlertAlarm();
            }
        } else if (id == R.id.lsi_alarm_time) {//报警间隔
            alarmTimeItem.toggleExtraView();
        } else if (id == R.id.lsi_alarm_ringtone) {//警报铃声
            // Needs the voice tip list and the event handler. The picker returns its choice to
            // onActivityResult under request 200.
            if (voiceTips != null && intelliAlertAlarm != null && intelliAlertAlarm.EventHandler != null) {
                Intent i = new Intent(this, DeviceAlarmBellActivity.class);
                // The list is cast to Serializable for the extra.
                i.putExtra("voiceTips", (Serializable) voiceTips);
                i.putExtra("devId", getDevId());
                i.putExtra("selected", intelliAlertAlarm.EventHandler.VoiceType);//当前发声模式
                startActivityForResult(i, 200);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.lsi_smart_alarm_light) {//智能警灯 AlarmOutEnable
            if (intelliAlertAlarm != null && intelliAlertAlarm.EventHandler != null) {
                // Changes AlarmOutEnable inside EventHandler and saves the whole alarm config.
                smartAlarmLightItem.setSwitchState((smartAlarmLightItem.getSwitchState() == 1 ? 0 : 1));
                intelliAlertAlarm.EventHandler.AlarmOutEnable = smartAlarmLightItem.getSwitchState() == 1;
                saveIntelliAlertAlarm();
            }
        } else if (id == R.id.lsi_human_detection_rule) {//人体侦测规则
            // Opens the rule screen in rule-only mode; request code 4 has no branch in
            // onActivityResult.
            Intent intent = new Intent(this, IntelligentVigilanceActivity.class);
            intent.putExtra("is_only_show_rule", true);
            intent.putExtra("detection_title", FunSDK.TS("TR_Rule_Setting"));
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Sets the flag and saves the human detection config under the name from getFullName with
     * channel 0. With no config loaded, it shows a toast and closes the screen.
     */
    public final void saveShowTrack(boolean show) {
        if (humanDetection != null) {
            getHelper().show(FunSDK.TS("Saving"));
            humanDetection.setShowTrack(show);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Detect.HumanDetection", HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", 0), "0x08", humanDetection),
                    0, 8000, -1);
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Started without a request code, so the schedule result does not come back through
     * onActivityResult here.
     */
    public final void openDetectionSchedule() {
        Intent intent = new Intent(this, DetectionDurationSetActivity.class);
        startActivity(intent);
    }

    //根据时长找pir持续时长的index
    public final int findPirCheckTimeIndex(float alarmInfo) {
        // Returns the first index whose range (previous value, value] holds the input. For
        // example, 2.5 gives index 3 (3.0) and 0.6 gives 0. Values of zero or below, or above 180,
        // also fall back to 0.
        float before = 0;
        for (int i = 0; i < pirCheckTimeValues.length; i++) {
            if (alarmInfo > before && alarmInfo <= pirCheckTimeValues[i]) {
                return i;
            }
            before = (pirCheckTimeValues[i]);
        }
        return 0;
    }

    //保存PIR配置
    public final void savePirConfig() {
        // Sends the whole alarmInfo under the channel 0 name, so every PIR edit also resends
        // RecordLatch, sensitivity, type and schedule.
        getHelper().show(FunSDK.TS("Saving"));
        String tag = "Alarm.PIR";
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), tag, HandleConfigData.getSendData(appendChannel(tag, 0), "0x01", alarmInfo),
                0, 8000, 0);
    }

    /**
     * Does nothing without SMC init info. Otherwise it stores the token for the 6022 comparison
     * and asks for the status without counting it.
     */
    public final void queryDevAlarmSubStatus() {
        SMCInitInfoV2 smcInitInfoV2 = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfoV2 != null) {
            token = ByteConverter.bytesToString(smcInitInfoV2.st_3_token);
            MpsClient.GetDevAlarmSubStatusByToken(registerFunSdk(), deviceInfo.getSN(), token, 0);//查询token
        }
    }

    /**
     * Runs after every successful wake. It rebuilds the counter and the push controller and sends
     * every first query.
     */
    public final void initDeviceState() {
        // A new counter per wake means replies to earlier wakes cannot lower the new count below
        // its own requests.
        pendingRequests = new AtomicInteger();
        pendingRequests.set(0);
        deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        // Without a device record the screen closes before any query is sent.
        if (deviceInfo == null) {
            finish();
            return;
        }
        pushController = new AlarmPushController(this);
        // Without a valid login or push permission, the notice item is hidden. saveAlarmPushSwitch
        // then returns early because of the visibility check.
        if (DataCenter.getInstance().hasValidLoginType(this) && DataCenter.getInstance().hasAlarmPushPermission(deviceInfo.getSN())) {//判断有没有通知权限，是否是分享设备通知
            // 加载本地保存的推送开关状态，并应用到 UI
            boolean pushEnabled = PreferenceStore.getInstance(this).getBoolean("device_push_" + getDevId(), false);
            noticeAlarmItem.setSwitchState(pushEnabled ? 1 : 0);
        } else {
            noticeAlarmItem.setVisibility(View.GONE);
        }

        // The WeChat check is counted; its reply in the 5066 branch shows the item.
        if (DataCenter.getInstance().getLastLoginType(this) == 5 && FeatureFlags.isSupported(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isSharedDevice(deviceInfo.getSN())) {
            pendingRequests.incrementAndGet();
            FunSDK.SysWXAlarmStateCheck(registerFunSdk(), getDevId(), 0);
        } else {
            wxAlarmItem.setVisibility(View.GONE);
        }
        if (DataCenter.getInstance().getLastLoginType(this) == 8 && FeatureFlags.isSupported(this, "SUPPORT_LINE_PUSH") && !DataCenter.getInstance().isSharedDevice(deviceInfo.getSN())) {
            pendingRequests.incrementAndGet();
            FunSDK.SysThirdPartyAlarmStateCheck(registerFunSdk(), getDevId(), "line", 6);
        } else {
            linePushItem.setVisibility(View.GONE);
        }

        //获取是否关闭了录像
        pendingRequests.incrementAndGet();
        // The video enable query is always sent and counted; its reply is handled in the
        // NetWork.SetEnableVideo branch.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
        //查询设备能力集对应项目设置工作模式
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLPWorkModeSwitchV2") > 0) {
            // With work mode support, PIR and the intelligent alarm are asked for only after the
            // work mode reply, so isNormalPowerMode is known first.
            findViewById(R.id.lis_work_mode).setVisibility(View.VISIBLE);
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "LPDev.WorkMode", 1024, -1, 8000, 0);
        } else {
            findViewById(R.id.lis_work_mode).setVisibility(View.GONE);
            // Without work mode support, isNormalPowerMode keeps its default of true while PIR
            // loads.
            if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN())) {
                if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPirAlarm") > 0) {
                    pendingRequests.incrementAndGet();
                    FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Alarm.PIR", 1024 * 1, 0, 8000, 0);
                } else {
                    findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                }
                if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                    pendingRequests.incrementAndGet();
                    FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Alarm.IntellAlertAlarm", 1024 * 1, -1, 8000, 0);
                } else {
                    findViewById(R.id.ll_intelligent_function).setVisibility(View.GONE);
                }
            }
        }

        // The indicator opens without text only when something was counted; the wake indicator is
        // otherwise left to earlier calls.
        if (pendingRequests.get() > 0) {
            getHelper().show();
        }

        // Sent after the counted queries and never counted itself.
        queryDevAlarmSubStatus();


    }

    /**
     * Counted so the 5128 decrement for the VoiceTipType reply balances it.
     */
    public final void queryVoiceTipType() {
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Ability.VoiceTipType", 1024, -1, 8000, 0);
    }

    /**
     * Creates the labels and values as parallel arrays. The listener saves only when the alarm
     * config exists but always updates the text and closes the list.
     */
    public final void initAlarmTimeSpinner() {
        alarmTimeLabels = new String[]{
                5 + FunSDK.TS("s"),
                10 + FunSDK.TS("s"),
                15 + FunSDK.TS("s"),
                20 + FunSDK.TS("s"),
        };//报警持续时长
        alarmTimeSpinner = alarmTimeItem.getExtraSpinner();
        alarmTimeSpinner.setData(alarmTimeLabels, new Integer[]{5, 10, 15, 20});//传多少秒秒
        // For example, picking index 2 gives the value 15, which becomes
        // intelliAlertAlarm.Duration before the save.
        alarmTimeSpinner.setOnExtraSpinnerItemListener((ExtraSpinnerAdapter.OnItemSelectListener<Integer>) (index, name, value) -> {
            if (intelliAlertAlarm != null) {
                intelliAlertAlarm.Duration = value;
                saveIntelliAlertAlarm();
            }
            alarmTimeItem.setRightText(name);
            alarmTimeItem.closeExtraView(true);
        });
    }

    /**
     * Sends the whole intelliAlertAlarm under the channel -1 name; the 5129 branch reports the
     * result.
     */
    public void saveIntelliAlertAlarm() {
        getHelper().show(FunSDK.TS("Saving"));
        String tag = "Alarm.IntellAlertAlarm";
        // The "0x1" argument is passed to getSendData as it stands.
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), tag, HandleConfigData.getSendData(appendChannel(tag, -1), "0x1", intelliAlertAlarm),
                -1, 8000, 0);
    }

    //保存推送通知开关
    public final void saveAlarmPushSwitch() {
        // Returns early when the item is hidden or the state is missing; otherwise it shows the
        // indicator and opens or closes push based on the switch.
        if (noticeAlarmItem.getVisibility() != View.VISIBLE || pushController == null || deviceInfo == null) {
            return;
        }
        getHelper().show(FunSDK.TS("Saving"));
        if (noticeAlarmItem.getSwitchState() == 1) {//开启
            pushController.openAlarmPush(this, deviceInfo.getSN(), deviceInfo.getDevName(), 0);
        } else {
            pushController.closeAlarmPush(this, deviceInfo.getSN(), 0);
        }
    }

    /**
     * Copies the switch into humanDetection and saves under the channel 0 name; it does nothing
     * while the config is unloaded.
     */
    public final void saveHumanDetection() {
        if (humanDetection != null) {
            getHelper().show(FunSDK.TS("Saving"));
            humanDetection.setEnable(detectSwitchItem.getSwitchState() == 1);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Detect.HumanDetection", HandleConfigData.getSendData(appendChannel("Detect.HumanDetection", 0), "0x1", humanDetection),
                    0, 8000, 0);
        }
    }

    /**
     * Acts only while the item is visible, and the item is visible only after the 5085 reply. The
     * reply to the open or close call is handled in the 5083/5084 branch.
     */
    public final void saveLinePushSwitch() {
        if (linePushItem.getVisibility() != View.VISIBLE) {
            return;
        }
        getHelper().show(FunSDK.TS("Saving"));
        if (linePushItem.getSwitchState() == 1) {
            FunSDK.SysThirdPartyOpenAlarmListen(registerFunSdk(), deviceInfo.getSN(), "line", 6);
        } else {
            FunSDK.SysThirdPartyCloseAlarmListen(registerFunSdk(), deviceInfo.getSN(), "line", 6);
        }
    }

    //保存录像开关
    public final void saveVideoEnable() {
        // Does nothing until the video enable config has loaded, so toggling before then changes
        // only the view.
        if (videoEnableConfig != null) {
            getHelper().show(FunSDK.TS("Saving"));
            String tag = "NetWork.SetEnableVideo";
            videoEnableConfig.Enable = (recordEnableItem.getSwitchState() == 1);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), tag, HandleConfigData.getSendData(appendChannel(tag, -1), "0x1", videoEnableConfig),
                    -1, 8000, 0);
        }
    }

    public final void saveVolume() {
        getHelper().show(FunSDK.TS("Saving"));
        List<DevVolumeBean> beans = new ArrayList<>();
        // Wrapped in a one-element list, the array shape that the fVideo.Volume read expects
        // first.
        beans.add(volumeBean);
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume", HandleConfigData.getSendData(appendChannel("fVideo.Volume", -1), "0x01", beans),
                -1, 8000, 0);
    }

    /**
     * Acts only while the item is visible; the reply is handled in the 5064/5065 branch.
     */
    public final void saveWxPushSwitch() {
        if (wxAlarmItem.getVisibility() != View.VISIBLE) {
            return;
        }
        getHelper().show(FunSDK.TS("Saving"));
        if (wxAlarmItem.getSwitchState() == 1) {
            FunSDK.SysOpenWXAlarmListen(registerFunSdk(), deviceInfo.getSN(), 0);
        } else {
            FunSDK.SysCloseWXAlarmListen(registerFunSdk(), deviceInfo.getSN(), 0);
        }
    }

    /**
     * Runs once in onSetup before any data arrives. It creates all four spinners, so the update
     * methods can set their values later.
     */
    public final void bindListeners() {
        // The title bar's back action goes through finishIfUnchanged, so an open spinner is closed
        // first.
        titleBar.setLeftClick(() -> finishIfUnchanged());
        noticeAlarmItem.setOnClickListener(this);
        wxAlarmItem.setOnClickListener(this);
        linePushItem.setOnClickListener(this);
        detectionAlarmItem.setOnClickListener(this);
        detectionSensitiveItem.setOnClickListener(this);
        pirAlarmTypeItem.setOnClickListener(this);
        detectSwitchItem.setOnClickListener(this);

        initSensitivitySpinner();
        initAlarmTypeSpinner();

        detectionScheduleItem.setOnClickListener(this);
        gardenAlarmSwitchItem.setOnClickListener(this);
        initRecordDurationSpinner();

        recordDurationItem.setOnClickListener(this);
        recordEnableItem.setOnClickListener(this);

        alarmSwitchItem.setOnClickListener(this);
        initAlarmTimeSpinner();//设置时间
        alarmTimeItem.setOnClickListener(this);
        alarmRingtoneItem.setOnClickListener(this);
        smartAlarmLightItem.setOnClickListener(this);

        // The track item uses its own listener rather than the id switch in onChannelChanged.
        showTrackItem.setOnClickListener(v -> onTrackToggleClick(v));
        humanRuleItem.setOnClickListener(this);

        // Volume changes are applied live to the text and saved once on release.
        volumeSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 进度为0时设置为1，禁止拖到0
                if (progress <= 0) {
                    // Progress never stays at 0: resetting to 1 fires this listener again, which
                    // then shows "1".
                    seekBar.setProgress(1);
                } else {
                    volumeSeekBar.setTopText("" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both channels get the same value, because the bar shows only one.
                if (volumeBean != null) {
                    volumeBean.setLeftVolume(seekBar.getProgress());
                    volumeBean.setRightVolume(seekBar.getProgress());
                    saveVolume();
                }

            }
        });

        // Keeps the text above the thumb in step with the progress whenever the layout changes.
        volumeSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                updateVolumeText()
        );
    }

    /**
     * Labels and values are parallel arrays, so for example TR_Microwave_Alarm maps to 2.
     */
    public final void initAlarmTypeSpinner() {
        alarmTypeSpinner = pirAlarmTypeItem.getExtraSpinner();
        alarmTypeSpinner.setData(new String[]{FunSDK.TS("TR_PIR_Alarm"), FunSDK.TS("TR_Microwave_Alarm"), FunSDK.TS("TR_Sensitive_Trigger"), FunSDK.TS("TR_Precise_Trigger")}, new Integer[]{1, 2, 3, 4});
        alarmTypeSpinner.setOnExtraSpinnerItemListener((ExtraSpinnerAdapter.OnItemSelectListener<Integer>) (index, name, value) -> onAlarmTypeSelected(index, name, value));
    }

    /**
     * Record latch choices are 5, 10 or 15, shown as the number followed by FunSDK.TS("s").
     */
    public final void initRecordDurationSpinner() {
        String[] recordDurationLabels = new String[]{//告警之后录像时长
                5 + FunSDK.TS("s"),
                10 + FunSDK.TS("s"),
                15 + FunSDK.TS("s"),
        };
        recordDurationSpinner = recordDurationItem.getExtraSpinner();
        recordDurationSpinner.setData(recordDurationLabels, new Integer[]{5, 10, 15});
        recordDurationSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {

            @Override
            public void onItemSelected(int position, String displayName, Integer value) {
                // 设置告警录像时长
                if (alarmInfo != null) {
                    // The label and RecordLatch change only when PIR config exists, but the popup
                    // is closed in both cases.
                    recordDurationItem.setRightText(displayName);
                    alarmInfo.EventHandler.RecordLatch = value;
                    savePirConfig();
                }
                // 关闭popup
                recordDurationItem.toggleExtraView();
            }
        });
    }

    /**
     * The lambda passes the selected Integer as an Object, which onSensitivitySelected casts back.
     */
    public final void initSensitivitySpinner() {
        sensitivitySpinner = detectionSensitiveItem.getExtraSpinner();
        sensitivitySpinner.setData(new String[]{FunSDK.TS("TR_PIR_lowest"), FunSDK.TS("TR_PIR_Lower"), FunSDK.TS("TR_PIR_Medium"), FunSDK.TS("TR_PIR_Higher"), FunSDK.TS("TR_PIR_Hightext")}, new Integer[]{1, 2, 3, 4, 5});
        sensitivitySpinner.setOnExtraSpinnerItemListener((index, name, value) -> onSensitivitySelected(index, name, value));

    }

    /**
     * Only looks up views. The PIR seek bar starts disabled until setupPirCheckTimeSeekBar enables
     * it.
     */
    public final void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.title_alarm_chn_set);
        noticeAlarmItem = (ListSelectItem) findViewById(R.id.notice_alarm);
        wxAlarmItem = (ListSelectItem) findViewById(R.id.notice_wx_alarm);
        linePushItem = (ListSelectItem) findViewById(R.id.lsi_push_line);
        detectionAlarmItem = (ListSelectItem) findViewById(R.id.detection_alarm);
        detectionSensitiveItem = (ListSelectItem) findViewById(R.id.detection_sensitive);
        pirAlarmTypeItem = (ListSelectItem) findViewById(R.id.lsi_pir_alarm_type);
        detectSwitchItem = (ListSelectItem) findViewById(R.id.lsi_detect_switch);
        detectionScheduleItem = (ListSelectItem) findViewById(R.id.detection_schedule);
        gardenAlarmSwitchItem = (ListSelectItem) findViewById(R.id.lsi_garden_alarm_switch);
        recordEnableItem = (ListSelectItem) findViewById(R.id.lsi_record_enable);
        recordDurationItem = (ListSelectItem) findViewById(R.id.lsi_record_duration);

        alarmSwitchItem = (ListSelectItem) findViewById(R.id.lsi_alarm_switch);
        alarmTimeItem = (ListSelectItem) findViewById(R.id.lsi_alarm_time);
        smartAlarmLightItem = (ListSelectItem) findViewById(R.id.lsi_smart_alarm_light);

        alarmRingtoneItem = (ListSelectItem) findViewById(R.id.lsi_alarm_ringtone);

        alarmSetLayout = (LinearLayout) findViewById(R.id.ll_alarm_set);//报警配置
        workModeItem = (ListSelectItem) findViewById(R.id.lis_work_mode);//工作模式
        // Removes the item's right image, since it is display-only.
        workModeItem.setRightImage(null);

        soundSetLayout = (LinearLayout) findViewById(R.id.ll_sound_set);
        soundLine = findViewById(R.id.sound_line);
        volumeSeekBar = (TopTextSeekBar) findViewById(R.id.top_text_seekbar);

        pirDurationSeekBar = (SeekBar) findViewById(R.id.sb_pir_duration_set);
        pirDurationText = (TextView) findViewById(R.id.tv_pir_duration);
        pirDurationSeekBar.setEnabled(false);//默认关闭状态
        advancedLayout = (LinearLayout) findViewById(R.id.ll_advanced);
        humanRuleItem = (ListSelectItem) findViewById(R.id.lsi_human_detection_rule);
        showTrackItem = (ListSelectItem) findViewById(R.id.lsi_human_detection_track);

    }

    /**
     * Sleeps the device only when the launch extra asked for it. The helper is released in every
     * case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports sleep, puts the device to sleep, and then posts its state so other screens can
        // update.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            AbilityChecker.onDeviceSleep(getDevId());
            DeviceCacheHelper.sleepDevice(this, getDevId());
            int forDeviceState = taskManager.getDeviceState();
            // A state of 10000 is posted as 10003; every other state is posted unchanged.
            if (forDeviceState == 10000) {
                forDeviceState = 10003;
            }
            EventDispatcher.getInstance().post(new IDRStateResult(getDevId(), forDeviceState));
        }
        taskManager.release();
    }
}
