/*
 * Backs a live preview screen for one device at a time. setDeviceId must come first, because it
 * binds the ConfigManager (dataSource) and the VR-follow preference that most other methods rely
 * on, together with deviceId. PTZ moves use a step length derived from per-device speed
 * preferences. Configs for detect tracking, one-key video masking and timing sleep come back
 * through onConfigSuccess and are mirrored on the view. Alarm messages requested by
 * searchAlarmInfo arrive in OnFunSDKResult, which pages backward through the day into alarmGroup,
 * then merges call records and hands the list to DataCenter.
 */
package app.preview;

import android.os.Message;
import android.util.Log;
import android.view.View;

import app.brivezo.ConfigManager;
import app.brivezo.IndexListener;
import common.AppUtils;
import common.PreferenceStore;
import listener.LifecycleListener;
import app.db.CallRecordDao;
import ability.AbilityChecker;
import app.player2.DetectTrackView;
import convert.ByteConverter;
import app.util.DeviceAbilityUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecordNew;
import com.sydevia.dialog.CommonDialogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PreviewPresenter implements IFunSDKResult, LifecycleListener, IndexListener {
    /**
     * searchAlarmInfo and controlPtz send through this handle, so their replies come back to
     * OnFunSDKResult.
     */
    public int handle;
    public DetectTrackView view;
    public ConfigManager dataSource;
    public DetectTrackBean detectTrackBean;
    /**
     * Refreshed by updateTurnStepLength; it stays 0.0 when a preference value matches no branch.
     */
    public double turnStepLength;
    public String deviceId;
    public boolean supportVr;
    /**
     * Holds the last flag sent by controlPtz; it starts true, so an opening call with true is
     * dropped.
     */
    public boolean ptzStopped = true;
    /**
     * Collects alarms across the successive pages of one search and is reset to null once that
     * search finishes.
     */
    public AlarmGroup alarmGroup = null;

    /**
     * Keyed by device id, so each device keeps its own flag when setDeviceId switches devices.
     */
    public HashMap<String, Boolean> playingStates = new HashMap<>();
    public HashMap<String,Boolean> recordingStates = new HashMap<>();
    public HandleConfigData configData = new HandleConfigData<>();

    /**
     * Registers for FunSDK results at once; setDeviceId must still be called before any config,
     * alarm or PTZ use.
     */
    public PreviewPresenter(DetectTrackView view){
        this.view = view;
        registerFunSdk();
    }

    /**
     * Maps a step multiplier to a step length using the speed index preference, which defaults to
     * 1. Indexes 0 and 1 share a coarse table and index 2 uses a finer one: speed 6.5 gives 0.5
     * under index 1 and 0.75 under index 2. Any other index leaves the length at 0.0.
     */
    public final void computeStepFromSpeed(float speed){
        int index = PreferenceStore.getInstance(view.getContext()).getInt("turn_around_speed"+deviceId,1);
        this.turnStepLength = 0.0;
        if (index == 0 || index == 1){
            // The test is strictly greater than 7, so a speed of exactly 7 lands in the 0.5 band.
            if (speed > 7){
                turnStepLength = 0.25;
            }else{
                if (speed >= 6){
                    turnStepLength = 0.5;
                }else if (speed >= 4){
                    turnStepLength = 0.75;
                }else{
                    turnStepLength = 1.0;
                }
            }
        }else if (index == 2){
            if (speed >= 8){
                turnStepLength = 0.25;
            }else{
                if (speed >= 7){
                    turnStepLength = 0.5;
                }else if (speed >= 6){
                    turnStepLength = 0.75;
                }else if (speed >= 5){
                    turnStepLength = 1.0;
                }else if (speed >= 4){
                    turnStepLength = 1.5;
                } else {
                    turnStepLength = 2.0;
                }
            }
        }
    }

    /**
     * A saved multiplier of 1 or more takes precedence. Otherwise the speed index alone picks 0.5,
     * 1.0 or 2.0, and the default index 1 gives 1.0.
     */
    public void updateTurnStepLength(){
        float speed = PreferenceStore.getInstance(view.getContext()).getFloat("turn_around_step_length_multi"+deviceId,0);

        // 设置了步长倍数时按倍数计算步长
        if(speed >= 1){
            computeStepFromSpeed(speed);
        }else{
            int index = PreferenceStore.getInstance(view.getContext()).getInt("turn_around_speed" + deviceId, 1);

            this.turnStepLength = 0.0;
            if (index == 0) {
                turnStepLength = 0.5;
            } else if (index == 1) {
                turnStepLength = 1.0;
            } else if (index == 2) {
                turnStepLength = 2.0;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        byte[] byteArray;
        String tmp;
        int msgId = message.what;

        AlarmInfo alarmInfo = null;
        AlarmInfo lastInfo = null;

        // 按时间查询报警消息的结果
        if (msgId == 6003) {
            try {
                // arg3 holds the number of records packed into pData; zero or less ends the
                // search.
                int arg = msgContent.arg3;
                if (arg > 0) {
                    int[] decodeLen = new int[1];
                    byteArray = msgContent.pData;
                    int startIndex = 0;
                    String date = "";
                    for (int i = 0; i < arg; i++) {
                        tmp = ByteConverter.readString(byteArray, startIndex, decodeLen);
                        // decodeLen[0] returns the offset just past the string read, so each
                        // record starts where the previous one ended.
                        startIndex = decodeLen[0];
                        alarmInfo = new AlarmInfo();
                        // A record that fails to parse as given is retried with a leading "{".
                        // lastInfo is assigned before the ext-user-data filter, so a skipped
                        // record still sets the boundary for the next page.
                        if (alarmInfo.onParse(tmp) || alarmInfo.onParse("{" + tmp)) {
                            // 过滤不必要的事件消息
                            lastInfo = alarmInfo;
                            AlarmInfo info = alarmInfo;
                            if (info.getExtInfo() != null) {
                                String extUserData = info.getExtUserData();
                                if (extUserData != null && extUserData.length() > 0) {
                                    continue;
                                }
                            }

                            if (AppUtils.isNotEmpty(alarmInfo.getStartTime())) {
                                if (alarmInfo.getStartTime().split(" ").length > 0) {
                                    // date is the part of the start time before the first space.
                                    // The group keeps the date of the first record that reaches
                                    // it.
                                    date = alarmInfo.getStartTime().split(" ")[0];
                                }
                            }
                            if (alarmGroup == null) {
                                alarmGroup = new AlarmGroup();
                                alarmGroup.setDate(date);
                            }
                            alarmGroup.getInfoList().add(alarmInfo);
                        }
                    }
                    // 最后一条报警时间减去1秒，继续查询当天更早的报警
                    String timeStr = lastInfo.getStartTime();
                    // Example: a last alarm at 14:30:05 queries again from 00:00:00 to 14:30:04 of
                    // the same day. searchAlarmInfo receives endTime (midnight) as its start and
                    // startTime as its end.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date lastTime = format.parse(timeStr);
                        Calendar startTime = Calendar.getInstance();
                        startTime.setTime(lastTime);
                        startTime.add(Calendar.SECOND, -1);
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(lastTime);
                        endTime.set(Calendar.HOUR_OF_DAY, 0);
                        endTime.set(Calendar.MINUTE, 0);
                        endTime.set(Calendar.SECOND, 0);
                        // A last alarm at exactly 00:00:00 moves startTime to the previous day,
                        // which fails this test, so the search ends.
                        if (startTime.getTimeInMillis() > endTime.getTimeInMillis()) {
                            searchAlarmInfo(endTime, startTime);
                        } else {
                            // Ending a search stores the merged list in DataCenter, shows the
                            // group date with the device-type support flag, and clears alarmGroup
                            // for the next search.
                            if (alarmGroup != null) {
                                List<AlarmInfo> infos = getAlarmInfoList();
                                DataCenter.getInstance().setAlarmInfos(infos);
                                view.showStatus(alarmGroup.getDate(), AbilityChecker.isSupportedType(DataCenter.getInstance().getDeviceTypeOrZero(deviceId)));
                                alarmGroup = null;
                            } else {
                                view.showStatus(null, false);
                            }
                        }
                    } catch (ParseException e) {
                        Log.e("PreviewPresenter", "查询报警消息时，服务器返回的时间格式不对");
                        e.printStackTrace();
                        view.showStatus(null, false);
                    }
                } else {
                    // A page with no records ends the search the same way as reaching midnight,
                    // and shows nothing if no alarm was kept.
                    if (alarmGroup != null) {
                        List<AlarmInfo> infos = getAlarmInfoList();
                        DataCenter.getInstance().setAlarmInfos(infos);
                        view.showStatus(alarmGroup.getDate(), AbilityChecker.isSupportedType(DataCenter.getInstance().getDeviceTypeOrZero(deviceId)));
                        alarmGroup = null;
                    } else {
                        view.showStatus(null, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.showStatus(null, false);
            }
        }
        return 0;
    }

    /**
     * Requires alarmGroup to hold at least one alarm. The start time of the last alarm, which the
     * paging treats as the earliest, bounds the CallRecordDao query. Every alarm whose id equals a
     * call record's alarm id and whose event is LocalAlarm is relabelled TYPE_RECEIVED_CALL. The
     * group's list is changed in place and that same list is returned.
     */
    public final List<AlarmInfo> getAlarmInfoList() {
        List<AlarmInfo> alarmInfos = alarmGroup.getInfoList();
        int size = alarmInfos.size();
        String minTime = alarmInfos.get(size - 1).getStartTime();
        List<CallRecordNew> datas = CallRecordDao.queryRecords(view.getContext(),deviceId,minTime);
        int itemCount = datas.size();
        for (int i = 0; i < itemCount; i++) {
            CallRecordNew callRecord = datas.get(i);
            for (int j = 0; j < size; j++) {
                boolean bFlag = false;
                int alarmCount = alarmInfos.size();
                for (int a = 0; a < alarmCount; a++) {
                    // Ids are compared as strings, with the numeric alarm id converted by
                    // String.valueOf.
                    if (StringUtils.contrast(String.valueOf(callRecord.getAlarmID()),
                            alarmInfos.get(a).getId())) {
                        if (StringUtils.contrast(alarmInfos.get(a).getEvent(), "LocalAlarm")) {
                            alarmInfos.get(a).setEvent("TYPE_RECEIVED_CALL");
                        }
                        bFlag = true;
                        break;
                    }
                }
                if (bFlag) {
                    break;
                }
            }
        }
        return alarmInfos;
    }

    @Override
    public void onConfigResult(Message message, MsgContent msgContent) {

    }

    public String getDeviceId(){
        return deviceId;
    }

    public void requestHumanDetection(){
        dataSource.requestConfig("Detect.HumanDetection", 0, HumanDetectionBean.class,true,false);
    }

    public void requestDetectTrack(){
        dataSource.requestConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true,false);
    }

    @Override
    public void onConfigFailed(String strType, int state) {

    }

    @Override
    public void onConfigSuccess(String strType, int jsonId) {
        // Both branches handle the same config names. jsonId 0 mirrors state on the view, while
        // jsonId 1 may also mute the view or open a dialog.
        if (jsonId == 0) {
            // Detect track results arrive with or without a "bypass@" prefix and are handled
            // alike.
            if (StringUtils.contrast("Detect.DetectTrack", strType)
                    || StringUtils.contrast("bypass@Detect.DetectTrack", strType)) {
                Object bean = dataSource.getConfigBean(strType);
                if (bean instanceof DetectTrackBean) {
                    detectTrackBean = (DetectTrackBean) bean;
                    // The bean is stored even while the view is inactive, so it stays available
                    // afterwards.
                    if (view.isActive()) {
                        view.showTrack(detectTrackBean);
                    }
                }
            }
            if(StringUtils.contrast(strType,"General.OneKeyMaskVideo")
                    && FunSDK.GetDevAbility(deviceId,"OtherFunction/SupportOneKeyMaskVideo")>0) {
                OPOneKeyMaskVideoBean maskVideoBean = (OPOneKeyMaskVideoBean) dataSource.getConfigBean(strType);
                if (maskVideoBean != null) {
                    // The first setRecording argument separates mask video (false) from timing
                    // sleep (true).
                    view.setRecording(false, maskVideoBean.isEnable());
                }
            }
            if(StringUtils.contrast(strType,"General.QuareZa")
                    && FunSDK.GetDevAbility(deviceId,"OtherFunction/SupportQuareZa")>0) {
                TimingSleepBean timingSleepBean = (TimingSleepBean) dataSource.getConfigBean(strType);
                if (timingSleepBean != null) {
                    view.setRecording(true, timingSleepBean.isEnable());

                }
            }
        } else if (jsonId == 1) {
            if(StringUtils.contrast(strType,"General.OneKeyMaskVideo")
                    || StringUtils.contrast(strType,"General.QuareZa")) {
                if(deviceId == null) return;
                // Both flags default to true, so a missing bean still mutes the view or shows the
                // prompt.
                boolean enableSleep = true;
                boolean enable = true;
                if(StringUtils.contrast(strType,"General.QuareZa")
                        && FunSDK.GetDevAbility(deviceId,"OtherFunction/SupportQuareZa")>0) {
                    TimingSleepBean timingSleepBean = (TimingSleepBean) dataSource.getConfigBean(strType);
                    if (timingSleepBean != null) {
                        enableSleep = (boolean) timingSleepBean.isEnable();
                    }
                    if(enableSleep){
                        view.setMuted(true);
                    }
                }
                if(StringUtils.contrast(strType,"General.OneKeyMaskVideo")
                        &&FunSDK.GetDevAbility(deviceId,"OtherFunction/SupportOneKeyMaskVideo")>0) {
                    OPOneKeyMaskVideoBean maskBean = (OPOneKeyMaskVideoBean) dataSource.getConfigBean(strType);
                    if (maskBean != null) {
                        enable = maskBean.isEnable();
                    }
                    // The tip is a translated format string filled with the device's name.
                    String tip = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(deviceId));
                    if(enable){

                        // Pressing OK runs onMaskVideoClick.
                        CommonDialogs.showOkButtonDialog(view.getContext(), tip,this::onMaskVideoClick,false);
                    }
                }
                return;
            }else if(StringUtils.contrast("Detect.DetectTrack", strType) || StringUtils.contrast("bypass@Detect.DetectTrack", strType)){
                detectTrackBean = (DetectTrackBean) dataSource.getConfigBean(strType);
                if (detectTrackBean != null) {
                    if (view.isActive()) {
                        view.showTrack(detectTrackBean);
                    }
                }
            }
        }
    }

    /**
     * Unmutes only for users allowed to modify config; for anyone else the view stays muted.
     */
    private void onMaskVideoClick(View clicked){
        if(DataCenter.getInstance().hasModifyConfigPermission(deviceId)) {
            view.setMuted(false);
        }
    }

    /**
     * Both beans must have loaded before setMaskVideoEnabled can save them; their results land in
     * onConfigSuccess.
     */
    public void requestMaskAndSleep(){
        // 遮蔽视频
        dataSource.requestConfigWithTimeout("General.OneKeyMaskVideo", 0, 5000, OPOneKeyMaskVideoBean.class, true,false);

        dataSource.requestConfig("General.QuareZa", 0, TimingSleepBean.class, true,false);
    }

    public final void registerFunSdk() {
        // Passes the current handle, which is 0 on the first call, along with this as the result
        // receiver.
        this.handle = FunSDK.GetId(this.handle, this);
    }

    @Override
    public void onIndexChanged(int index) {

    }

    public boolean isVrFollowEnabled() {
        // VR follow needs both the saved preference read in setDeviceId and the view being in VR
        // mode.
        return this.supportVr && view.isVrMode();
    }

    public boolean isBallTelescopic(){
        if(FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportBallTelescopic")>0 && DataCenter.getInstance().hasPTZPermission(deviceId)){
            return true;
        }
        return false;
    }

    public boolean supportsDetectTrackWatchPoint(){
        boolean bDetectSupportWatch = false;
        boolean bDetectTrackSupported =false;
        if(FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetDetectTrackWatchPoint")>0){
            bDetectSupportWatch = true;
        }
        if(FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportDetectTrack")>0){
            bDetectTrackSupported =true;
        }
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)&&bDetectTrackSupported && bDetectSupportWatch;
    }

    public boolean isPlaying() {
        // With no entry for the device, the result falls back to intercom permission alone, so a
        // device never set reads as playing whenever that permission exists.
        if (this.playingStates != null && this.playingStates.containsKey(this.deviceId)) {
            return Boolean.TRUE.equals(this.playingStates.get(this.deviceId)) && DataCenter.getInstance().hasIntercomPermission(this.deviceId);
        }
        return DataCenter.getInstance().hasIntercomPermission(this.deviceId);
    }

    public boolean isRecording(){
        // Unlike isPlaying, a missing entry reads as not recording.
        return this.recordingStates != null && this.recordingStates.containsKey(this.deviceId) && Boolean.TRUE.equals(this.recordingStates.get(this.deviceId)) && DataCenter.getInstance().hasModifyConfigPermission(this.deviceId);
    }

    public boolean supportsMaskVideo(){
        return DataCenter.getInstance().hasModifyConfigPermission(this.deviceId) && FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportOneKeyMaskVideo") > 0;
    }

    public boolean isSinglePip(){
        // The preference key appends "0" after the device id.
        return PreferenceStore.getInstance(view.getContext()).getBoolean("is_single_pip" + deviceId + "0", false);
    }

    public boolean supportsPtzPreset(){
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && DataCenter.getInstance().hasPTZPermission(deviceId) && DeviceAbilityUtils.supportsPtz(deviceId, 0) && FunSDK.GetDevAbility(deviceId,"OtherFunction/SupportSetPTZPresetAttribute")>0;
    }

    public boolean canUseTurnStep(){
        // Also refreshes turnStepLength as a side effect whenever PTZ or VR follow is available.
        boolean isPTZSupported = DeviceAbilityUtils.supportsPtz(deviceId, 0) || isVrFollowEnabled();
        if(isPTZSupported){
            updateTurnStepLength();
        }
        return isPTZSupported && DataCenter.getInstance().hasPTZPermission(deviceId);
    }

    public boolean supportsTimingSleep(){
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && FunSDK.GetDevAbility(deviceId,"OtherFunction/SupportQuareZa")>0;
    }

    public boolean supportsPtzTour(){
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && DataCenter.getInstance().hasPTZPermission(deviceId) && DeviceAbilityUtils.supportsPtz(deviceId, 0) && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPTZTour")>0;
    }

    public boolean canShowVrFollow(){
        return this.supportVr && view.isVrMode() && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    public void controlPtz(int controlId, boolean ptzCtrl){
        // Repeating the previous flag is a no-op, so repeated events with the same flag send
        // nothing.
        if (ptzStopped == ptzCtrl) return;

        updateTurnStepLength();
        ptzStopped = ptzCtrl;
        if (controlId == 2 || controlId == 3){
            // Controls 2 and 3 get four times the step length and the others twice, truncated and
            // floored at 1. A length of 0.75 gives 3 here and 1 in the other branch; 0.25 gives 1
            // in both.
            FunSDK.DevPTZControl(handle, deviceId, 0, controlId,ptzCtrl?1:0,Math.max(1,(int)(turnStepLength*4)), 0);
        }else{
            FunSDK.DevPTZControl(handle, deviceId, 0, controlId,ptzCtrl?1:0, Math.max(1,(int)(turnStepLength*2)), 0);
        }
    }

    public boolean setMaskVideoEnabled(boolean on) {
        // Mask video takes priority, so on a device that supports it, timing sleep is never
        // touched. Either path returns false when its bean has not been loaded yet.
        int maskAbility = FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportOneKeyMaskVideo");
        if (maskAbility > 0) {
            OPOneKeyMaskVideoBean configBean = (OPOneKeyMaskVideoBean) this.dataSource.getConfigBean("General.OneKeyMaskVideo");
            if(configBean != null) {
                configBean.setEnable(on);
                return this.dataSource.saveConfig("General.OneKeyMaskVideo", 0, true);
            }
            return false;
        }
        int sleepAbility = FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportQuareZa");
        if (sleepAbility > 0) {
            TimingSleepBean sleepBean = (TimingSleepBean) this.dataSource.getConfigBean("General.QuareZa");
            if(sleepBean != null) {
                sleepBean.setEnable(on);
                // Turning sleep on or off also clears the manual wake-up flag.
                sleepBean.setManualWakeUp(false);
                return this.dataSource.saveConfig("General.QuareZa", 0, true);
            }
            return false;
        }
        return false;
    }

    public final void searchAlarmInfo(Calendar startTime, Calendar endTime) {
        XPMS_SEARCH_ALARMINFO_REQ searchInfoReq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteConverter.writeString(searchInfoReq.st_00_Uuid, deviceId);
        searchInfoReq.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1 here and for the end time.
        searchInfoReq.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        searchInfoReq.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);

        searchInfoReq.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
        searchInfoReq.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        searchInfoReq.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);

        searchInfoReq.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        searchInfoReq.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        searchInfoReq.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);

        searchInfoReq.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        searchInfoReq.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        searchInfoReq.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);

        // Channel and number are 0 for every search.
        searchInfoReq.st_04_Channel = 0;
        searchInfoReq.st_06_Number = 0;
        // The reply is handled in OnFunSDKResult, whose 6003 branch calls this method again for
        // the next page.
        MpsClient.SearchAlarmInfoByTime(handle, ByteConverter.toBytes(searchInfoReq), 0);
    }

    public void setDeviceId(String sn) {
        this.deviceId = sn;
        // The ConfigManager is fetched for this class name and device, and its results return to
        // this presenter's callbacks.
        this.dataSource = ConfigManager.getInstance(view.getContext(), getClass().getName(), sn, this);
        this.supportVr = PreferenceStore.getInstance(view.getContext()).getBoolean("is_support_vr_follow" + deviceId, false);
    }

    public void setPlaying(boolean value) {
        // Stores the flag under the current device id, so this must follow setDeviceId.
        this.playingStates.put(this.deviceId, Boolean.valueOf(value));
    }

    public void setRecording(boolean value) {
        this.recordingStates.put(this.deviceId, Boolean.valueOf(value));
    }
}
