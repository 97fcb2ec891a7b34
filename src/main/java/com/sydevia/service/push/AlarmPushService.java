package com.sydevia.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.CustomPushBean;
import com.sydevia.service.NotificationClick;

import ability.AbilityChecker;
import alarmpush.AlarmPushHelper;
import app.push.PushManager;
import app.ringtone.RingtonePlayer;
import app.util.AppConfig;
import app.util.PushNotifier;
import app.util.RomUtils;
import callback.FunctionListener;
import common.PreferenceStore;
import convert.ByteConverter;
import log.AppLog;

/**
 * Keeps the alarm push running while the user is logged in; AlarmPushHelper starts and stops it.
 * An intent with "closeGooglePush" comes after the Google push preference was turned off, so the
 * service only has to stay on its own channel.
 * <p>
 * While it runs it receives what the phone's push services forward ("_action_push_message") and
 * hands it to the push SDK, which answers an alarm with its device. A doorbell's call opens the
 * visitor screen; every alarm rings, marks the device's new message and shows a notification
 * that opens the device's live view at its alarms (naming this service as "fromActivity"), and
 * whose action stops the ring (NotificationClick). A message naming no device is the app's own.
 */
public class AlarmPushService extends Service implements IFunSDKResult {
    public static final String ACTION_PUSH_MESSAGE = "_action_push_message";
    public static final String CHANNEL_ID = "AlarmPush";

    public boolean googlePushClosed;
    public AlarmPushHelper pushHelper;
    public int notificationId;

    public final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("_extra_push_data");
            if (!StringUtils.isStringNULL(data)) {
                pushHelper.onRecvAlarmJson(data, intent.getIntExtra("_extra_push_type", 0));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        pushHelper = new AlarmPushHelper(this, this);
        AppConfig.createNotificationChannel(CHANNEL_ID, FunSDK.TS("Alarm_Push"), FunSDK.TS("Alarm_Push"), this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver, new IntentFilter(ACTION_PUSH_MESSAGE), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, new IntentFilter(ACTION_PUSH_MESSAGE));
        }
        PushManager.instance.initPushType(phonePushType(), this);
    }

    /** The phone maker's push service (the types getPushTokenDesc names), else the app's own (1). */
    public static int phonePushType() {
        switch (RomUtils.getRomType()) {
            case EMUI:
                return 3;
            case MIUI:
                return 7;
            case VIVO:
                return 8;
            case OPPO:
                return 9;
            case HONOR:
                return 10;
            default:
                return 1;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("closeGooglePush", false)) {
            googlePushClosed = true;
        }
        if (intent != null && intent.hasExtra("devId")) {
            // An intent naming a device: the device's live view, at its alarm messages.
            RingtonePlayer.getInstance(this).stop();
            MonitorActivity.startFromAlarm(this, intent.getStringExtra("alarmTime"), intent.getStringExtra("devId"),
                    intent.getIntExtra("chnId", 0), intent.getIntExtra("devType", 0), 0, true);
        } else {
            // The phone's push token (a new one after a login) initialises the alarm push; a
            // refreshed device list ("refreshBindDev") then links the account's devices to it.
            boolean refreshBindDev = intent != null && intent.getBooleanExtra("refreshBindDev", false);
            PushManager.instance.fetchPushToken(this, PushManager.pushType, new FunctionListener() {
                @Override
                public void onSuccess(String token, int pushType) {
                    SMCInitInfoV2 info = new SMCInitInfoV2();
                    ByteConverter.setString(info.st_3_token, token);
                    pushHelper.initMps(info, pushType);
                    if (refreshBindDev) {
                        linkDevices();
                    }
                }

                @Override
                public void onFailure(int pushType, String errorMsg) {
                    AppLog.log("push token failed: " + errorMsg);
                }
            });
        }
        return START_STICKY;
    }

    /** Links the account's devices in one batch, save those whose push the user switched off (status 1). */
    public final void linkDevices() {
        StringBuilder sns = new StringBuilder();
        for (SDBDeviceInfo device : DataCenter.getInstance().getDevices()) {
            if (PreferenceStore.getInstance(this).getInt("device_subscribe_status_" + device.getSN(), 0) != 1) {
                sns.append(device.getSN()).append(';');
            }
        }
        pushHelper.linkDevsBatch(sns.toString(), pushHelper.token);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(pushReceiver);
        pushHelper.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == Mps.MSG_ALARM_RECEIVED && msg.arg1 >= 0 && msgContent.pData != null) {
            String json = ByteConverter.bytesToString(msgContent.pData);
            if (StringUtils.isStringNULL(msgContent.str)) {
                PushNotifier.postPushNotification(this, JSON.parseObject(json, CustomPushBean.class), false,
                        ++notificationId, (NotificationManager) getSystemService(NOTIFICATION_SERVICE));
            } else {
                showAlarm(msgContent.str, JSON.parseObject(json));
            }
        }
        return 0;
    }

    public final void showAlarm(String sn, JSONObject alarm) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(sn);
        int devType = device == null ? 0 : device.st_7_nType;
        int chnId = alarm.getIntValue("Channel");
        String event = alarm.getString("AlarmEvent");
        String time = alarm.getString("AlarmTime");
        String name = AbilityChecker.isIdrDevice(devType)
                ? AlarmPushHelper.handleIdrAlarm(this, sn, chnId, event, event, time, alarm.getString("AlarmID"), null)
                : AlarmPushHelper.getAlarmName(this, event == null ? "" : event, null, null);
        AlarmPushHelper.setHasNewPushMsg(this, sn, true);
        RingtonePlayer.getInstance(this).play();

        int id = ++notificationId;
        // The tap opens the live view itself (as MonitorActivity.startFromAlarm would): an activity
        // started from a service the tap ran is blocked on Android 12 and later.
        Intent open = new Intent(this, MonitorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("devIds", new String[]{sn}).putExtra("chnId", chnId).putExtra("alarmTime", time)
                .putExtra("fromActivity", getClass().getSimpleName()).putExtra("devTypes", new int[]{devType})
                .putExtra("isToPlayBack", false).putExtra("isToAlarmMsg", true).putExtra("cloudState", 0);
        Intent stopRing = new Intent(this, NotificationClick.class);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_logo)
                .setContentTitle(device == null ? sn : device.getDevName())
                .setContentText(name + " " + time)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(new Notification.Action.Builder(null, FunSDK.TS("TR_Stop_Ring"),
                        PendingIntent.getBroadcast(this, id, stopRing, PendingIntent.FLAG_IMMUTABLE)).build())
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
