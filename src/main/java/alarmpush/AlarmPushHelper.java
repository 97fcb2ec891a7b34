/*
 * Links and unlinks devices for alarm push through MpsClient, keeps a stored record of each
 * device's link state in PushLinkInfoStore, and maps alarm event strings to translated labels.
 * Requests go out from the link, unlink and batch methods. Their results come back through
 * OnFunSDKResult, which updates the stored records by message code and then forwards each message
 * to the outer listener. The fields token, pushType, context and linkMode are shared between the
 * request methods and that handler, so the context and mode set by the most recent request decide
 * how a later result is recorded. unlinkAll counts its outstanding requests in pendingCount and
 * fires the caller's callback through that handler. The static methods work alone: they read and
 * write per-device preferences, start or stop the push service, pick labels, and decide whether to
 * open the visitor call screen.
 */
package alarmpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import app.brivezo.PushLinkInfoStore;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.service.push.AlarmPushService;

import common.AppUtils;
import common.PreferenceStore;
import convert.ByteConverter;
import ability.AbilityChecker;

import app.util.LogUtils;
import app.util.LogUtils2;
import app.util.PushNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Passes itself to FunSDK as the result receiver, so results of requests sent with sdkUserId
 * arrive at this instance's OnFunSDKResult, where the shared counters and records are updated.
 */
public class AlarmPushHelper implements IFunSDKResult {

    /**
     * Number of unlink requests still waiting for a result. When it drops to zero or below,
     * the callback stored under the result's seq is fired.
     */
    public AtomicInteger pendingCount;
    /**
     * Push channel type, copied from DataCenter or set by initMps. Every saved record gets it, and
     * the value of pushType != 1 fills the record's boolean flag.
     */
    public int pushType;
    /**
     * SDK handle from RegUser or GetId, where 0 means none is held. Most request methods fetch one
     * before calling MpsClient, and release sets it back to 0.
     */
    public int sdkUserId;
    /**
     * Push token decoded from the stored init info. It stays null when no info is stored;
     * unlinkAll then reports success without sending anything, and unlinkDev and the 6000 handler
     * skip saving records.
     */
    public String token;
    /**
     * Set to 1 only by unlinkAll, which makes onUnlinkDevsResult check the account's device list
     * instead of the stored records. Nothing shown resets it, so later batch results on this
     * instance take the same branch.
     */
    public int linkMode;
    /**
     * Receives each SDK message after this class has handled it.
     */
    public IFunSDKResult outerListener;
    /**
     * Most recent context given to the first constructor or a request method. The result handler
     * logs and stores records with it, so results use whichever context was set last.
     */
    public Context context;
    /**
     * Callbacks keyed by the seq that unlinkAll sends with its requests, which is the callback's
     * hashCode. They are looked up on 6001 and 6020 results and are not removed here.
     */
    public HashMap<Integer, UnlinkCallback> callbacks;

    /**
     * Receives the unlinkAll outcome. Every call in this class passes true; per-device failures
     * are recorded in the stored link records instead.
     */
    public interface UnlinkCallback {
        void onResult(boolean result);
    }

    /**
     * Registers this object with FunSDK and loads the current push type and token from DataCenter.
     * token is set only when DataCenter already holds init info, which initMps stores.
     */
    public AlarmPushHelper(Context context, IFunSDKResult listener) {
        this.outerListener = listener;
        this.context = context;
        this.sdkUserId = FunSDK.RegUser(this);
        this.pushType = DataCenter.getInstance().getPushType();
        SMCInitInfoV2 info = DataCenter.getInstance().getSmcInitInfo();
        if (info != null) {
            this.token = ByteConverter.bytesToString(info.st_3_token);
        }
        this.pendingCount = new AtomicInteger();
    }

    /**
     * Loads the same values as the context constructor, but gets its SDK id through GetId starting
     * from the field's initial 0. context stays null until a request method sets it.
     */
    public AlarmPushHelper(IFunSDKResult listener) {
        this.outerListener = listener;
        this.sdkUserId = FunSDK.GetId(this.sdkUserId, this);
        this.pushType = DataCenter.getInstance().getPushType();
        SMCInitInfoV2 info = DataCenter.getInstance().getSmcInitInfo();
        if (info != null) {
            this.token = ByteConverter.bytesToString(info.st_3_token);
        }
        this.pendingCount = new AtomicInteger();
    }

    /**
     * Per-device preference keyed by the serial followed by a fixed suffix; isOpenCallView reads
     * it back.
     */
    public static void setOpenCallView(Context context,String sn,boolean open){
        PreferenceStore.getInstance(context.getApplicationContext()).putBoolean(sn+"IDR_OPEN_CALL_VIEW",open);
    }

    /**
     * Defaults to true, so a device whose preference was never set opens the call view.
     */
    public static boolean isOpenCallView(Context context,String sn){
        return PreferenceStore.getInstance(context.getApplicationContext()).getBoolean(sn+"IDR_OPEN_CALL_VIEW",true);
    }

    /**
     * Three gates must pass first: the event is non-empty, calling is not disabled for the device,
     * and the preference is on. For example, "LocalAlarm" on channel 0 opens only if that channel
     * supports local calls, "DoorLockCall" opens whenever the gates pass, and "PIRAlarm" returns
     * false.
     */
    public static boolean shouldOpenCallView(Context context,String event,String sn,int chnId){
        if(!com.lib.sdk.bean.StringUtils.isStringNULL(event) && !AbilityChecker.isCallDisabled(sn) && isOpenCallView(context,sn)) {
            switch (event) {
                case "LocalAlarm":
                    return AbilityChecker.supportsLocalCall(chnId);
                case "RemoteCallAlarm":
                case "DoorLockCall":
                case "ForceDismantleAlarm":
                    return true;
                default:
                    return false;
            }
       }
       return false;
    }

    /**
     * Runs one second after the visitor screen is started. The toast appears only if that activity
     * is not running by then.
     */
    public static void showNoCallerTip(final Context context) {
        if(!AppUtils.isActivityRunning(context, "com.xm.device.idr.ui.visitor.view.IDRVisitorActivity")) {
            Toast.makeText(context, FunSDK.TS("Have_No_Caller_Tip"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the label for msgId, or an empty string when the serial or msgId is empty. When the
     * call view should open, it starts the visitor activity with the application context and the
     * device looked up by serial, then schedules the no-caller check.
     */
    public static String handleIdrAlarm(Context context,String sn,int chnId,String msgId,String msg,String time,String id,String extra){
        if(TextUtils.isEmpty(sn)||TextUtils.isEmpty(msgId)){
            return "";
        }
        String tipId = getIdrAlarmName(msgId);
        boolean open = shouldOpenCallView(context,msgId,sn,chnId);
        if(open){
            IDRVisitorActivity.startVisitor(context.getApplicationContext(),sn,msg,time,id,extra,DataCenter.getInstance().getDeviceByMac(sn));
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one, such as the main thread. The lambda holds the given context
            // until it runs.
            new Handler().postDelayed(() -> showNoCallerTip(context), 1000L);
        }
        return tipId;
    }

    /**
     * Seven event names get labels of their own here. Unlike getEventName, "LocalAlarm" maps to
     * the caller label rather than the missed-call label. Any other name falls through to
     * getEventName, which returns the raw string when nothing matches. A null event throws,
     * because a string switch on null raises NullPointerException.
     */
    public static String getIdrAlarmName(String event) {
        switch(event) {
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "LocalAlarm":
                return FunSDK.TS("Caller");
            default:
                return getEventName(event);
        }
    }

    /**
     * Returns an empty string for a null context before event is read. event must be non-null,
     * since the string switch throws on null. Door lock notices and alarms use subType for a finer
     * label through the two door lock helpers, and unknown events come back unchanged.
     */
    public static String getAlarmName(Context context, String event, String userName, String subType) {
        if (context == null)
            return "";
        switch (event) {
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "VideoMotion":
            case "MotionDetect":
                return FunSDK.TS("Video_Motion");
            case "IPCAlarm":
                return FunSDK.TS("TR_IPC_Alarm");
            case "DoorLockNotify":
                if (subType != null) {
                    return getDoorLockNotifyName(context, subType, userName);
                }
                return FunSDK.TS("Notice_Message_2");
            case "RemoteSnap":
                return FunSDK.TS("TR_Remote_Snap");
            case "LossDetect":
            case "VideoLoss":
                return FunSDK.TS("Video_Loss");
            case "LocalAlarm":
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            case "VideoAnalyze":
                return FunSDK.TS("smart_analyze");
            case "appEventRenraNiaAlarm":
            case "RenraNia":
                return FunSDK.TS("Human_Detection");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "StorageNotExist":
                return FunSDK.TS("TR_Alarm_Storage_Not_Exist");
            case "FaceRecognition":
                return FunSDK.TS("TR_FaceRecognition");
            case "DoorLockCall":
                // A bell ring is named only when subType matches "DoorBell" by
                // StringUtils.contrast. Any other or missing subtype gets the generic notice
                // label.
                if (subType != null && StringUtils.contrast(subType, "DoorBell")) {
                    return FunSDK.TS("libfunsdk_alarm_type_door_bell_ring");
                }
                return FunSDK.TS("Notice_Message_2");
            case "Exception_Message":
                return FunSDK.TS("Exception_Message");
            case "BlindDetect":
            case "VideoBlind":
                return FunSDK.TS("Video_Blind");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "StorageLowSpace":
            // Both spellings map to the same label, so an event arriving in either form is named.
            case "StorrageLowSpace":
                return FunSDK.TS("TR_Alarm_Storage_Low_Space");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "FaceDetection":
            case "FaceDetect":
                return FunSDK.TS("TR_FaceDetect");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "TYPE_RECEIVED_CALL":
                return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
            case "DoorLockAlarm":
                if (subType != null) {
                    return getDoorLockAlarmName(context, subType, userName);
                }
                return FunSDK.TS("Exception_Message");
            case "Door_Noice_Msg":
                return FunSDK.TS("Notice_Message_2");
            case "StorageReadError":
                return FunSDK.TS("TR_Alarm_Storage_Read_Error");
            case "StorageWriteError":
                return FunSDK.TS("TR_Alarm_Storage_Write_Error");
            case "LocalIO":
                return FunSDK.TS("TR_Local_Alert");
            default:
                return event;
        }
    }

    /**
     * Needs no context and covers more events than getAlarmName, such as speed, G-sensor, IP
     * conflict, serial, storage failure and car shape, but has no subtype handling. Door lock
     * events get only the generic notice or exception label.
     */
    public static String getEventName(String event) {
        switch (event) {
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "VideoMotion":
            case "MotionDetect":
                return FunSDK.TS("Video_Motion");
            case "SpeedAlarm":
                return FunSDK.TS("TR_Alarm_Speed");
            case "IPCAlarm":
                return FunSDK.TS("TR_IPC_Alarm");
            case "offduty":
                return FunSDK.TS("TR_Off_duty");
            case "DoorLockNotify":
                return FunSDK.TS("Notice_Message_2");
            case "RemoteSnap":
                return FunSDK.TS("TR_Remote_Snap");
            case "LossDetect":
            case "VideoLoss":
                return FunSDK.TS("Video_Loss");
            case "LocalAlarm":
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            case "VideoAnalyze":
                return FunSDK.TS("smart_analyze");
            case "appEventRenraNiaAlarm":
            case "RenraNia":
                return FunSDK.TS("Human_Detection");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "GSensorAlarm":
                return FunSDK.TS("TR_Alarm_G_Sensor");
            case "StorageNotExist":
                return FunSDK.TS("TR_Alarm_Storage_Not_Exist");
            case "FaceRecognition":
            case "recface":
                return FunSDK.TS("TR_FaceRecognition");
            case "DoorLockCall":
                return FunSDK.TS("Notice_Message_2");
            case "Exception_Message":
                return FunSDK.TS("Exception_Message");
            case "BlindDetect":
            case "VideoBlind":
                return FunSDK.TS("Video_Blind");
            case "NetIPConflict":
                return FunSDK.TS("TR_Alarm_Net_Ip_Conflict");
            case "SerialAlarm":
                return FunSDK.TS("TR_Alarm_Serial");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "StorageLowSpace":
            case "StorrageLowSpace":
                return FunSDK.TS("TR_Alarm_Storage_Low_Space");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "FaceDetection":
            case "FaceDetect":
                return FunSDK.TS("TR_FaceDetect");
            case "ConsSensorAlarm":
                return FunSDK.TS("TR_Alarm_Cons_Sensor");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "TYPE_RECEIVED_CALL":
                return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
            case "DoorLockAlarm":
                return FunSDK.TS("Exception_Message");
            case "StorageFailure":
                return FunSDK.TS("TR_Alarm_Storage_Failure");
            case "Door_Noice_Msg":
                return FunSDK.TS("Notice_Message_2");
            case "StorageReadError":
                return FunSDK.TS("TR_Alarm_Storage_Read_Error");
            case "CarShapeDetect":
                return FunSDK.TS("TR_Car_Shape_Detect");
            case "StorageWriteError":
                return FunSDK.TS("TR_Alarm_Storage_Write_Error");
            case "LocalIO":
                return FunSDK.TS("TR_Local_Alert");
        }
        // Reached for any name not in the table, so the caller gets the event string as given.
        return event;
    }

    /**
     * Only a forced alarm puts the user name in front, joined to the translated text with no
     * separator, so any space must already be in name. A null or unknown lockType gives the
     * exception label, and a null context gives an empty string.
     */
    public static String getDoorLockAlarmName(Context context, String lockType, String name) {
        String result = "";
        if (context == null) {
            return result;
        }

        if (lockType != null) {
            switch (lockType) {
                case "Force":
                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(name)) {
                        result = name + FunSDK.TS("libfunsdk_alarm_type_force");
                    } else {
                        result = FunSDK.TS("libfunsdk_alarm_type_force");
                    }
                    break;
                case "ForceDelAlarm":
                    result = FunSDK.TS("libfunsdk_alarm_type_force_del_alarm");
                    break;
                case "TrialError":
                    result = FunSDK.TS("libfunsdk_alarm_type_trial_error");
                    break;
                case "PasswdError":
                    result = FunSDK.TS("libfunsdk_alarm_type_pass_wd_open_error");
                    break;
                case "CardError":
                    result = FunSDK.TS("libfunsdk_alarm_type_card_open_error");
                    break;
                case "FingerPrintError":
                    result = FunSDK.TS("libfunsdk_alarm_type_finger_open_error");
                    break;
                case "Trespassing":
                    result = FunSDK.TS("libfunsdk_alarm_type_trespassing");
                    break;
                case "StayAlarm":
                    result = FunSDK.TS("libfunsdk_alarm_type_stay_away");
                    break;
                default:
                    result = FunSDK.TS("Exception_Message");
                    break;
            }
        } else {
            result = FunSDK.TS("Exception_Message");
        }
        return result;
    }

    /**
     * Password, card, fingerprint and face openings put the user name in front when it is
     * non-empty. Key, remote, low battery, open or close state and open count ignore it. A null or
     * unknown openType gives the generic notice label.
     */
    public static String getDoorLockNotifyName(Context context,String openType,String name){
        String result = "";
        if (context == null) {
            return result;
        }

        if (openType != null) {
            switch (openType) {
                case "Passwd":
                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(name)) {
                        result = name + FunSDK.TS("libfunsdk_alarm_type_pass_wd_open");
                    } else {
                        result = FunSDK.TS("libfunsdk_alarm_type_pass_wd_open");
                    }
                    break;
                case "Key":
                    result = FunSDK.TS("libfunsdk_alarm_type_key_open");
                    break;
                case "Remote":
                    result = FunSDK.TS("common_remote_unlock");
                    break;
                case "Card":
                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(name)) {
                        result = name + FunSDK.TS("libfunsdk_alarm_type_card_open");
                    } else {
                        result = FunSDK.TS("libfunsdk_alarm_type_card_open");
                    }
                    break;
                case "FingerPrint":
                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(name)) {
                        result = name + FunSDK.TS("libfunsdk_alarm_type_finger_open");
                    } else {
                        result = FunSDK.TS("libfunsdk_alarm_type_finger_open");
                    }
                    break;
                case "Face":
                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(name)) {
                        result = name + FunSDK.TS("libfunsdk_alarm_type_face_open");
                    } else {
                        result = FunSDK.TS("libfunsdk_alarm_type_face_open");
                    }
                    break;
                case "LowBattery":
                    result = FunSDK.TS("Alarm_Low_Battery");
                    break;
                case "HasBeenOpen":
                    result = FunSDK.TS("libfunsdk_alarm_type_door_open");
                    break;
                case "HasBeenClose":
                    result = FunSDK.TS("libfunsdk_alarm_type_door_close");
                    break;
                case "DoorLockOpenCount":
                    result = FunSDK.TS("libfunsdk_alarm_type_open_count");
                    break;
                default:
                    result = FunSDK.TS("Notice_Message_2");
                    break;
            }
        } else {
            result = FunSDK.TS("Notice_Message_2");
        }
        return result;
    }

    /**
     * Stores the context so the 6001 result can log and update records with it, then sends the
     * request.
     */
    public void unlink(Context context, String devId, int typeToken) {
        this.context = context;
        unlinkDev( devId,  typeToken);
    }

    /**
     * Sends the unlink and at once saves a record with its link flag false, before the server
     * answers. The 6001 result later deletes that record on success or marks it failed. No record
     * is saved when context or token is missing.
     */
    public void unlinkDev(String devId, int typeToken) {
        // Ensure sdkUserId is valid
        if (sdkUserId == 0) {
            // 0 means no handle is held yet, for example after release; GetId obtains one tied to
            // this receiver before the request is sent.
            sdkUserId = FunSDK.GetId(sdkUserId, this);
        }

        LogUtils.record(context, String.format("UnlinkDev[%s]", devId));
        // Call MPS client unlink
        MpsClient.UnlinkDev(sdkUserId, devId, typeToken);

        if (context != null && token != null) {
            AlarmPushLinkInfo linkInfo = new AlarmPushLinkInfo(
                    devId,
                    token,
                    pushType != 1,
                    pushType,
                    System.currentTimeMillis(),
                    false
            );
            saveLinkInfo(context, linkInfo);
        }
    }

    /**
     * Tries the abnormal unlink with the token id stored for the device. It falls back to a plain
     * UnlinkDev when no record is stored, when the call returns a negative code, or when anything
     * throws.
     */
    public void unlinkDevAbnormal(Context context, String devId, int pushServerType) {
        if (sdkUserId == 0) {
            sdkUserId = FunSDK.GetId(sdkUserId, this);
        }

        this.context = context;

        try {
            AlarmPushLinkInfo linkInfo = getLinkInfo(context, devId);
            if (linkInfo != null) {
                // The delete flag is set before the request and saved on both branches, so the
                // record stays flagged even when the fallback unlink is used.
                linkInfo.setIsDelete(true);
                if (MpsClient.UnlinkDevAbnormal(
                        sdkUserId,
                        devId,
                        linkInfo.getTokenId(),
                        pushServerType
                ) < 0) {
                    MpsClient.UnlinkDev(
                            sdkUserId,
                            devId,
                            pushServerType
                    );
                } else {
                    // Only a non-negative return clears the record's link flag.
                    linkInfo.setIsLink(false);
                }
                updateLinkInfo(context, linkInfo);
            } else {
                MpsClient.UnlinkDev(
                        sdkUserId,
                        devId,
                        pushServerType
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            MpsClient.UnlinkDev(
                    sdkUserId,
                    devId,
                    pushServerType
            );
        }
    }

    /**
     * Unlinks every device of the account, plus the user-level link. Valid serials are joined as
     * "sn;" and sent in batches, each list entry counting toward the 200 limit; invalid serials
     * are unlinked one by one. Every batch and single request raises pendingCount. Example: 450
     * entries with 10 invalid ones among the first 200 give 10 single requests, batches at entries
     * 200 and 400 (the first holding 190 serials) and a last batch of 50, so pendingCount ends at
     * 13.
     */
    @SuppressLint("DefaultLocale")
    public void unlinkAll(Context context, UnlinkCallback callback) {
        // Without a token nothing is sent and the callback gets true at once.
        if (token == null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        StringBuffer unlinkSnsBuffer;
        if (sdkUserId == 0) {
            sdkUserId = FunSDK.GetId(sdkUserId, this);
        }

        this.context = context;
        // Resets the count, so starting another unlinkAll before the first finishes drops the
        // outstanding count of the first.
        pendingCount.set(0);
        // Makes the 6020 results that follow compare against the device list.
        linkMode = 1;
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDevices();
        if (deviceList != null) {
            unlinkSnsBuffer = new StringBuffer();
            int seq = 0;
            if (callbacks == null) {
                callbacks = new java.util.HashMap();
            }
            // Without a callback, seq stays 0 and nothing is stored, so the results find no
            // callback to fire.
            if (callback != null) {
                seq = callback.hashCode();
                callbacks.put(seq, callback);
            }
            int count = 0;
            // Serial numbers are sent in batches of 200
            for (int i = 0; i < deviceList.size(); i++) {
                SDBDeviceInfo deviceInfo = deviceList.get(i);
                if (deviceInfo != null) {
                    if (AppUtils.isValidSn(deviceInfo.getSN())) {
                        unlinkSnsBuffer.append(deviceInfo.getSN());
                        unlinkSnsBuffer.append(";");
                    } else {
                        pendingCount.incrementAndGet();
                        // seq goes as the last argument here, as it does for the batch calls, and
                        // the 6001 handler looks the callback up by msgContent.seq.
                        MpsClient.UnlinkDev(sdkUserId, deviceInfo.getSN(), seq);
                    }
                }
                // Counts every entry, including null ones and invalid serials sent singly, so a
                // batch can hold fewer than 200 serials.
                count++;
                if (count >= 200) {
                    pendingCount.incrementAndGet();
                    FunSDK.Log("unLinkAlarmSns = " + unlinkSnsBuffer);
                    MpsClient.UnLinkDevsBatch(
                            sdkUserId,
                            unlinkSnsBuffer.toString(),
                            token != null ? token : "",
                            0,
                            seq
                    );
                    // Starts a fresh buffer after each sent batch so no serial is sent twice.
                    unlinkSnsBuffer = new StringBuffer();
                    count = 0;
                }
            }
            // Sends the remainder. Skipped when the entry count was an exact multiple of 200 or no
            // valid serials were left after the last batch.
            if (unlinkSnsBuffer.length() > 0) {
                pendingCount.incrementAndGet();
                FunSDK.Log("unLinkAlarmSns = " + unlinkSnsBuffer);
                MpsClient.UnLinkDevsBatch(
                        sdkUserId,
                        unlinkSnsBuffer.toString(),
                        token != null ? token : "",
                        0,
                        seq
                );
                System.out.println("unlink:3" + unlinkSnsBuffer.toString());
            }
        }

        // String attribute 12 is read as the login user id, the same read initMps makes before
        // linking by user id.
        String loginUserId = FunSDK.GetFunStrAttr(12);
        // The user-level unlink is sent whether or not a device list exists and is not counted, so
        // its result does not hold back the callback.
        MpsClient.UnLinkByUserID(
                sdkUserId,
                loginUserId,
                token,
                0,
                pushType
        );

        LogUtils.record(context, String.format("UnLinkDevsBatch[%d]", pendingCount.get()));

        // Fires the callback here only when no counted request was sent. Otherwise the last 6020 or 6001
        // result fires it.
        if (pendingCount.get() == 0 && callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Handles results of the requests above by msg.what. msgContent.str carries the serial or
     * serial list and msg.arg1 the status, where a negative value counts as failure. Each message,
     * handled or not, is then passed to outerListener, and 0 is returned.
     */
    @Override
    public int OnFunSDKResult(android.os.Message msg, MsgContent msgContent) {
        AlarmPushLinkInfo linkInfo;

        switch (msg.what) {
            case 6000:
                // LinkDev result
                LogUtils.record(context, String.format("LinkDev[%s]:%d", msgContent.str, msg.arg1));
                // Needs both context and token. The notification permission tip is shown when the
                // app cannot post notifications, because alarm notifications could not appear
                // otherwise.
                if (context != null && token != null) {
                    if (!PushNotifier.isNotificationEnabled(context)) {
                        CommonDialogs.showNotificationPermissionTip(
                                FunSDK.TS("TR_Open_Notification_Permission_Tips"),
                                FunSDK.TS("Can_Not_Show_Alarm_Notification")
                        );
                    }
                    linkInfo = new AlarmPushLinkInfo(
                            msgContent.str,
                            token,
                            pushType != 1,
                            pushType,
                            System.currentTimeMillis(),
                            true
                    );
                    saveLinkInfo(context, linkInfo);
                }
                break;

            case 6001:
                // UnLinkDev result
                if (context != null) {
                    LogUtils.record(context, String.format("UnLinkDev[%s]:%d", msgContent.str, msg.arg1));
                }
                // A non-negative arg1 removes the device's record; a negative one keeps the record
                // and flags it as unlink failed.
                if (msg.arg1 >= 0) {
                    deleteLinkInfo(context, msgContent.str);
                } else {
                    markUnlinkFailed(context, msgContent.str);
                }
                // For a standalone unlinkDev nothing raised the count, so it goes below zero here.
                // A callback is fired only if one is stored under the result's seq.
                if (pendingCount.decrementAndGet() <= 0) {
                    if (callbacks != null) {
                        UnlinkCallback cb = callbacks.get(msgContent.seq);
                        if (cb != null) {
                            cb.onResult(true);
                        }
                    }
                }
                LogUtils.record(context, String.format("UnLinkDevResult[%d]", pendingCount.get()));
                break;

            case 6019:
                // LinkDevs result
                LogUtils.record(context, String.format("LinkDevs[%s]:%d", msgContent.str, msg.arg1));
                if (!PushNotifier.isNotificationEnabled(context)) {
                    CommonDialogs.showNotificationPermissionTip(
                            FunSDK.TS("TR_Open_Notification_Permission_Tips"),
                            FunSDK.TS("Can_Not_Show_Alarm_Notification")
                    );
                }
                // Success means arg1 >= 0; on failure no linked records are written.
                onLinkDevsResult(msgContent.str, msg.arg1 >= 0);
                break;

            case 6020:
                // UnLinkDevsBatch result
                LogUtils.record(context, String.format("UnLinkDevs[%s]:%d", msgContent.str, msg.arg1));
                // Records are updated before the count drops, so when the callback fires the
                // stored records already reflect this batch.
                onUnlinkDevsResult(msgContent.str, msg.arg1 >= 0);
                if (pendingCount.decrementAndGet() <= 0) {
                    if (callbacks != null) {
                        UnlinkCallback cb = callbacks.get(msgContent.seq);
                        if (cb != null) {
                            cb.onResult(true);
                        }
                    }
                }
                LogUtils.record(context, String.format(
                        "UnLinkDevsBatchResult[%d,%s,%d]",
                        msg.arg1,
                        msgContent.str,
                        pendingCount.get()
                ));
                break;

            default:
                break;
        }

        if (outerListener != null) {
            outerListener.OnFunSDKResult(msg, msgContent);
        }
        return 0;
    }

    /**
     * Splits the serial list on semicolons; a trailing one yields no empty entry, because
     * String.split drops trailing empty strings. On success a linked record is built for each
     * serial and all are saved in one store call. On failure an empty list is passed to the store.
     */
    public final void onLinkDevsResult(String snsStr, boolean isOnline) {
        if (!com.lib.sdk.bean.StringUtils.isStringNULL(snsStr)) {
            List<String> snList = Arrays.asList(snsStr.split(";"));
            List<AlarmPushLinkInfo> linkInfos = new ArrayList<>();
            for (String sn : snList) {
                if (isOnline) {
                    AlarmPushLinkInfo linkInfo = new AlarmPushLinkInfo(
                            sn,
                            token,
                            pushType != 1,
                            pushType,
                            System.currentTimeMillis(),
                            true
                    );
                    linkInfos.add(linkInfo);
                }
            }
            saveLinkInfos(context, linkInfos);
        }
    }

    /**
     * In whole-account mode, an empty result marks every known device as failed. Otherwise the
     * devices with a valid serial that are missing from the returned list are marked. In other
     * modes, stored records missing from the list are marked. On success the records for the
     * returned serials are then deleted, otherwise they are marked as failed.
     */
    public final void onUnlinkDevsResult(String snsStr, boolean success) {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(snsStr)) {
            if (linkMode == 1) {
                List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
                if (devices != null) {
                    for (SDBDeviceInfo deviceInfo : devices) {
                        markUnlinkFailed(context, deviceInfo.getSN());
                    }
                }
            }
        } else {
            // Example in whole-account mode: devices A, B and C with valid serials and the result
            // "A;B" with success mark C as failed and delete the records for A and B. The same
            // result with failure marks all three.
            List<String> split = Arrays.asList(snsStr.split(";"));
            if (linkMode == 1) {
                List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
                if (devices != null) {
                    for (SDBDeviceInfo deviceInfo : devices) {
                        if (AppUtils.isValidSn(deviceInfo.getSN()) && !split.contains(deviceInfo.getSN())) {
                            markUnlinkFailed(context, deviceInfo.getSN());
                        }
                    }
                }
            } else {
                // Outside whole-account mode only records already stored are checked against the
                // returned list.
                List<AlarmPushLinkInfo> linkInfos = getLinkInfos(context);
                if (linkInfos != null) {
                    for (AlarmPushLinkInfo alarmPushLinkInfo : linkInfos) {
                        if (!split.contains(alarmPushLinkInfo.getDevId())) {
                            markUnlinkFailed(context, alarmPushLinkInfo.getDevId());
                        }
                    }
                }
            }
            if (success) {
                deleteLinkInfos(context, split);
            } else {
                for (String sn : split) {
                    markUnlinkFailed(context, sn);
                }
            }
        }
    }

    /**
     * Runs only with a valid login type. The flag and the explicit class aim the intent at the
     * push service. A startService failure, for example under background start limits, is caught
     * and logged.
     */
    public static void startPushService(Context context, Intent intent) {
        if (context!=null&&intent!=null&&DataCenter.getInstance().hasValidLoginType(context)) {
            try {
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setClass(context, AlarmPushService.class);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the service by its class and does nothing for a null context.
     */
    public static void stopPushService(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, AlarmPushService.class));
        }
    }

    /**
     * Writes through the same store method as saveLinkInfo.
     */
    public static void updateLinkInfo(Context context, AlarmPushLinkInfo alarmPushLinkInfo) {
        PushLinkInfoStore.getInstance().saveLinkInfo(context, alarmPushLinkInfo);
    }

    /**
     * Looks the record up and sets its unlink-failed flag. Exceptions are caught and logged, so
     * one bad record does not stop the loops in onUnlinkDevsResult.
     */
    public static void markUnlinkFailed(Context context, String devId) {
        try {
            AlarmPushLinkInfo linkInfo = getLinkInfo(context, devId);
            if (linkInfo != null) {
                linkInfo.setIsUnLinkFailed(true);
            }
            updateLinkInfo(context,linkInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLinkInfo(Context context, AlarmPushLinkInfo alarmPushLinkInfo) {
        PushLinkInfoStore.getInstance().saveLinkInfo(context, alarmPushLinkInfo);
    }

    public static void saveLinkInfos(Context context, List<AlarmPushLinkInfo> list) {
        PushLinkInfoStore.getInstance().saveAllLinkInfo(context, list);
    }

    /**
     * Setting the flag to false also stores the current time under a second per-serial key.
     * Invalid serials and a null context are ignored.
     */
    public static void setHasNewPushMsg(Context context,String sn,boolean hasNew) {
        if(AppUtils.isValidSn(sn)&& context!=null){
            PreferenceStore.getInstance(context).putBoolean("new_push_msg_" + sn, hasNew);
            if(!hasNew){
                PreferenceStore.getInstance(context).putLong("last_check_new_message_time"+sn,System.currentTimeMillis());
            }
        }
    }

    public static AlarmPushLinkInfo getLinkInfo(Context context, String devId) {
        return PushLinkInfoStore.getInstance().getLinkInfo(context, devId);
    }

    public static List<AlarmPushLinkInfo> getLinkInfos(Context context) {
        return PushLinkInfoStore.getInstance().getAllLinkInfo(context);
    }

    /**
     * Only state 1 counts as linked.
     */
    public static boolean isLinked(String devId) {
        return MpsClient.GetLinkState(devId)==1;
    }

    /**
     * Defaults to false, and also returns false for an invalid serial or a null context.
     */
    public static boolean hasNewPushMsg(Context context,String sn) {
        if(AppUtils.isValidSn(sn)&& context!=null){
            return PreferenceStore.getInstance(context).getBoolean("new_push_msg_" + sn, false);
        }
        return false;
    }

    /**
     * Checks for a running service by the service's class name, and returns false for a null
     * context.
     */
    public static boolean isPushServiceRunning(Context context) {
        if (context != null) {
            return AppUtils.isServiceRunning(context, AlarmPushService.class.getName());
        }
        return false;
    }

    /**
     * Turns off the stored support flag first, then starts the service with an extra asking it to
     * close that push channel.
     */
    public static void closeGooglePush(Context context) {
        if (context != null) {
            PreferenceStore.getInstance(context).putBoolean("is_support_google_push", false);
            Intent intent = new Intent(context, AlarmPushService.class);
            intent.putExtra("closeGooglePush", true);
            context.startService(intent);
        }
    }

    public static void deleteLinkInfo(Context context,String devId){
        PushLinkInfoStore.getInstance().removeLinkInfo(context,devId);
    }

    /**
     * Removes the records for the given serials in one store call; a successful batch unlink uses
     * it.
     */
    public static void deleteLinkInfos(Context context,List<String> list){
        PushLinkInfoStore.getInstance().removeAllLinkInfo(context,list);
    }

    /**
     * Stores token and push type both on this instance and in DataCenter, so helpers constructed
     * later load the same values. InitV2 receives the struct serialised to bytes and runs before
     * LinkByUserID, which links the logged-in user for this push type. The type is also saved in
     * the event_info preferences. A null struct leaves everything unchanged.
     */
    public void initMps(SMCInitInfoV2 sMCInitInfoV2, int type) {
        if (this.sdkUserId == 0) {
            this.sdkUserId = FunSDK.GetId(this.sdkUserId,this);
        }

        if (sMCInitInfoV2 != null) {
            this.pushType = type;
            this.token = ByteConverter.bytesToString(sMCInitInfoV2.st_3_token);
            DataCenter.getInstance().setSmcInitInfo(sMCInitInfoV2);
            DataCenter.getInstance().setPushType(type);
            MpsClient.InitV2(this.sdkUserId, ByteConverter.objToBytes(sMCInitInfoV2), type);
            String funStrAttr = FunSDK.GetFunStrAttr(12);
            LogUtils2.logWarn("tag1", "loginUserId = " + funStrAttr);
            MpsClient.LinkByUserID(this.sdkUserId, funStrAttr, "", "", "", type);
            SPUtils.getInstance("event_info").put("pushType", type);
        }
    }

    /**
     * Returns an empty string for a null context, and for any type other than 2, 3, 7, 8, 9 or 10
     * without reading the device token. Otherwise it puts a fixed label and a colon in front of
     * the token; type 7, for example, gives its label followed by the token string.
     */
    public String getPushTokenDesc(Context context,int pushType) {
        String prefix = "";
        if (context == null) {
            return prefix;
        }

        switch (pushType) {
            case 2:
                prefix = "Google:";
                break;
            case 3:
                prefix = "HuaWeiV2:";
                break;
            case 7:
                prefix = "XiaoMi:";
                break;
            case 8:
                prefix = "ViVo:";
                break;
            case 9:
                prefix = "Oppo:";
                break;
            case 10:
                prefix = "Honor:";
                break;
            default:
                return "";
        }
        return prefix + AppUtils.getDeviceToken(context);
    }

    /**
     * Unregisters once and sets sdkUserId to 0, so the next request method gets a new handle
     * through GetId rather than using the dropped one.
     */
    public void release(){
        if (sdkUserId != 0) {
            FunSDK.UnRegUser(sdkUserId);
            sdkUserId = 0;
        }
    }

    /**
     * Stores the context for logging and for the 6000 result, which saves the linked record.
     */
    public void link(Context context, String devId, String pushToken, int type) {
        this.context = context;
        linkDev(devId, pushToken, type);
    }

    /**
     * Only devId, pushToken and type are filled; the other string arguments are sent empty.
     */
    public void linkDev(String devId, String pushToken, int type) {
        if (this.sdkUserId == 0) {
            this.sdkUserId = FunSDK.GetId(this.sdkUserId, this);
        }

        if (this.context != null) {
            LogUtils.record(this.context, String.format("LinkDevEx[%s]", devId));
        }
        MpsClient.LinkDevEx(this.sdkUserId, devId,"","",pushToken,"", type);
    }

    /**
     * Uses the current sdkUserId as it stands, with type 0. The 6019 result splits the returned
     * serial list on semicolons and saves linked records.
     */
    public void linkDevsBatch(String devIds, String pushToken) {
        LogUtils.record(this.context, String.format("LinkDevsBatch[%s]", devIds));
        MpsClient.LinkDevsBatch(this.sdkUserId,devIds,pushToken,"","","","","", 0);
    }

    /**
     * Passes the raw alarm JSON and its type to the SDK, fetching a handle first if none is held.
     */
    public void onRecvAlarmJson(String json, int type) {
        if (this.sdkUserId == 0) {
            this.sdkUserId = FunSDK.GetId(this.sdkUserId, this);
        }
        MpsClient.OnRecvAlarmJsonData(this.sdkUserId, json, type);
    }

}
