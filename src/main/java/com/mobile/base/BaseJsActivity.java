/*
 * Bridges a WebView page to native device features. The page calls the JavascriptInterface methods
 * to read app, user and device data as JSON strings, to open native alarm, cloud-message, QR-scan
 * and phone settings screens, and to report payment results. onSetup must run first because it
 * builds the login and push controllers that checkDevLogin and notifyOrderResult use. The devId
 * and chnId fields are shared state: openCloudMessage and openAlarmSettings overwrite devId from
 * the page's JSON, and getSupportCloudServerDevList and openCloudMessage read it. A finished order
 * can start a Detect.MotionDetect fetch whose reply returns through OnFunSDKResult, which switches
 * detection on and writes the config back.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SimpleDialog;

import app.event.EventLogBuilder;
import app.event.EventType;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import cache.DeviceCacheHelper;

import crypto.AesKeyProvider;

import ability.AbilityChecker;

import convert.ByteConverter;

import events.EventDispatcher;

import app.brivezo.AlarmPushController;

import common.AppUtils;
import common.PreferenceStore;

import devicecontrol.DeviceLoginController;

import app.util.DeviceFeatureUtils;
import app.util.FeatureFlags;
import app.util.NotificationSettingOpener;
import app.util.PushNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract host for the web page: it answers the JavaScript calls itself, receives login callbacks
 * from DeviceLoginController and date callbacks from SimpleDialog.
 */
public abstract class BaseJsActivity extends BaseActivity implements BaseJsInterface, DeviceLoginController.LoginCallback, SimpleDialog.OnDateSelectListener {
    /**
     * Channel taken from the last openCloudMessage JSON that carried chnId; it keeps its old value
     * when that key is absent.
     */
    public int chnId;
    /**
     * Device serial the page last selected; openCloudMessage and openAlarmSettings overwrite it,
     * and getSupportCloudServerDevList uses it as its only filter.
     */
    public String devId;
    public int pendingCode;
    public DeviceLoginController presenter;
    public AlarmPushController pushHelper;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // Both controllers are created here, so a JavaScript call that reaches checkDevLogin or
        // notifyOrderResult before onSetup would find them null.
        presenter = new DeviceLoginController(this);
        pushHelper = new AlarmPushController(getContext(), this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 收到移动侦测配置后，若未开启则开启并下发
        if (msg.what == 5128) {
            // Negative arg1 results are ignored; only non-negative ones are parsed and acted on.
            if (msg.arg1 >= 0) {
                if ("Detect.MotionDetect".equals(msgContent.str)
                        && msgContent.pData != null) {
                    // The config payload arrives as bytes and is turned into a JSON string before
                    // being parsed into an AlarmInfoBean.
                    String utf8 = ByteConverter.bytesToString(msgContent.pData);
                    HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
                    if (configData.getDataObj(utf8, AlarmInfoBean.class)) {
                        AlarmInfoBean item = configData.getObj();
                        if (!item.Enable) {
                            item.Enable = true;
                            // seq carries the value notifyOrderResult passed as devMac.hashCode(),
                            // so the device is looked up from that hash rather than from the
                            // message text.
                            SDBDeviceInfo devByMac = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                            if (devByMac != null) {
                                // Sends the same bean back with Enable now true, under the config
                                // name returned by BaseActivity.appendChannelIfSet.
                                FunSDK.DevSetConfigByJson(registerFunSdk(), devByMac.getSN(), "Detect.MotionDetect", configData.getSendData(BaseActivity.appendChannelIfSet("Detect.MotionDetect"), item),
                                        0, 8000, -1);
                            }
                        }
                    }
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int errorCode) {
        // errorCode is not used, so every token error shows the same dialog; pressing OK posts
        // MessageEvent(3) through EventDispatcher.
        CommonDialogs.showOkDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().post(new MessageEvent(3));
            }
        });
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(String devId) {
        // Returns 0 when device info is reported missing and 1 otherwise; in the 0 case an online
        // known device gets a login attempt and any other device gets a toast.
        if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), devId)) {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
            if (info != null && info.isOnline) {
                // WebView bridge calls run off the main thread, so the login is posted to the main
                // looper.
                android.os.Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loginDevice(devId);
                    }
                });
            } else {
                Toast.makeText(getContext(),
                        FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"),
                        Toast.LENGTH_LONG).show();
            }
            return 0;
        }
        return 1;
    }

    @Override
    @JavascriptInterface
    public void back() {

    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        finish();
    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String deviceId) {
        return "getDevInfo";
    }

    @JavascriptInterface
    public void eventLog(String event) {
        // Forwards the page's raw JSON string unchanged to the event-log sender.
        EventLogBuilder.Companion.sendFromJson(event);
    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String alarmEvent) {
        // alarmEvent is ignored; the reply only reports whether the phone allows notifications,
        // for example {"phonePushNotifyPermission":true}.
        boolean granted = PushNotifier.isNotificationEnabled(getContext());
        JSONObject object = new JSONObject();
        object.put("phonePushNotifyPermission", granted);
        return object.toString();
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        JSONObject object = new JSONObject();
        // Each value is read from FeatureFlags by key and returned as one JSON object with the
        // keys uuid, appKey, secret and moveCard.
        object.put("uuid", FeatureFlags.getValue(this, "APP_UUID"));
        object.put("appKey", FeatureFlags.getValue(this, "APP_KEY"));
        object.put("secret", FeatureFlags.getValue(this, "APP_SECRET"));
        object.put("moveCard", FeatureFlags.getValue(this, "APP_MOVECARD"));
        return object.toString();
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String devId) {
        JSONObject object = new JSONObject();
        // The parameter shadows the devId field, so this reads the device the page names, not the
        // one last selected.
        String userName = FunSDK.DevGetLocalUserName(devId);
        // An empty local user name falls back to admin; user name and password are both encrypted
        // with the same key from AesKeyProvider before being returned.
        object.put("u", FunSDK.EncAesEcb128(TextUtils.isEmpty(userName) ? "admin" : userName, AesKeyProvider.getKey()));
        object.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(devId), AesKeyProvider.getKey()));
        String token = FunSDK.DevGetLocalEncToken(devId);
        // adminToken is added only when a local encrypted token exists, so the page must treat
        // that key as optional.
        if (!TextUtils.isEmpty(token)) object.put("adminToken", token);
        return object.toString();
    }

    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
        JSONObject object = new JSONObject();
        // A missing user yields an empty uid rather than null, so the uid key is always present.
        object.put("uid", userInfo == null ? "" : userInfo.getUserId());
        return object.toString();
    }

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        // The reply combines app identity, the user id and a device list; a null user id is left
        // out of the JSON because Gson skips null fields by default.
        H5DevListBean h5DevListBean = new H5DevListBean();
        h5DevListBean.setAppName(AppUtils.getAppName(this));
        h5DevListBean.setAppVersion(AppUtils.getVersionName(this) + "(" + AppUtils.getVersionCode(this) + ")");
        h5DevListBean.setPackageName(AppUtils.getPackageName(this));
        XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
        h5DevListBean.setUserId(userInfo == null ? null : userInfo.getUserId());
        final List<H5DevListBean.DevBean> devList = new ArrayList<>();
        List<SDBDeviceInfo> list = DataCenter.getInstance().getDevices();
        if (list != null && list.size() > 0) {
            for (final SDBDeviceInfo info : list) {
                // Only the device whose serial equals the devId field is considered; when
                // isStringNULL reports devId as empty, no device matches.
                if (!StringUtils.isStringNULL(devId) && devId.equals(info.getSN())) {
                    // The bean for the matching device is built and added inside this callback,
                    // and only when the xmc.service.support ability comes back true.
                    DeviceAbilityManager.getInstance().querySupport(this, info.getSN(),
                            "xmc.service.support", false,
                            new ConfigCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean support) {
                                    System.out.println("SysAbilityManager:" + info.getSN() + " -> " + support);
                                    if (support) {
                                        H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                                        devBean.setDevId(ByteConverter.bytesToString(info.st_0_Devmac));
                                        devBean.setDevName(ByteConverter.bytesToString(info.st_1_Devname));
                                        devBean.setDevType(info.st_7_nType);
                                        devBean.setOemId(DataCenter.getInstance()
                                                .getDeviceStringValue(ByteConverter.bytesToString(info.st_0_Devmac)));
                                        // Online state is flattened to 1 for online and 0
                                        // otherwise.
                                        devBean.setDevState(info.isOnline ? 1 : 0);
                                        List<ChannelInfoBean> chnList = info.getChnInfos();
                                        // chnList is set only when the device has channels, so the
                                        // page may receive a device without that list.
                                        if (chnList != null && !chnList.isEmpty()) {
                                            List<H5DevListBean.ChnBean> chnBeans = new ArrayList<>();
                                            for (ChannelInfoBean channelInfoBean : chnList) {
                                                chnBeans.add(new H5DevListBean.ChnBean(channelInfoBean.getChnId(),
                                                        channelInfoBean.getChnState()));
                                            }
                                            devBean.setChnList(chnBeans);
                                        }
                                        devList.add(devBean);
                                    }
                                }
                            });
                }
            }
        }
        h5DevListBean.setDevList(devList);
        Gson gson = new GsonBuilder()
                .create();
        return gson.toJson(h5DevListBean);
    }

    @Override
    @JavascriptInterface
    public void openCloudMessage(String strJson) {
        // A null argument skips parsing and opens the screen for the devId already held; JSON
        // without devId returns at once.
        if (strJson != null) {
            try {
                JSONObject json = JSON.parseObject(strJson);
                if (json == null) {
                    return;
                }
                if (!json.containsKey("devId")) {
                    return;
                }
                devId = json.getString("devId");
                if (json.containsKey("chnId")) {
                    chnId = json.getIntValue("chnId");
                }
            } catch (Exception e) {
                // A parse error is only logged; the method then goes on with whatever devId was
                // held before.
                e.printStackTrace();
            }
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (devInfo != null) {
            Intent intent;
            // Chooses the portrait or landscape alarm picture and video screen from a device
            // feature check; both get devId, the device type and cloudState 1.
            if (DeviceFeatureUtils.isPortraitVideo(this, devId)) {
                intent = new Intent(this, AlarmPicVideoShowPortraitActivity.class);
            } else {
                intent = new Intent(this, AlarmPicVideoShowActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devInfo.st_7_nType);
            intent.putExtra("cloudState", 1);
            startActivity(intent);
        }
    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String strJson) {

    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String strJson) {
        // Only known, online devices open a screen; offline ones get a connection-error toast and
        // unknown ones are ignored, as are a null argument and JSON without devId.
        if (strJson != null) {
            try {
                JSONObject json = JSON.parseObject(strJson);
                if (json == null) {
                    return;
                }
                if (!json.containsKey("devId")) {
                    return;
                }
                devId = json.getString("devId");
                SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
                if (devInfo != null) {
                    if (devInfo.isOnline) {
                        // The settings screens are launched without extras, so the device is
                        // passed on only as DataCenter's current id.
                        DataCenter.getInstance().setCurrentDevId(devId);
                        // Base-code, multi-channel or smart-alert devices open
                        // WbsSmartAlertSetActivity when the user may modify config, and
                        // DevPushSetActivity otherwise.
                        if (DeviceFeatureUtils.isBaseCode(devInfo.st_7_nType)
                                || DeviceFeatureUtils.hasMultipleChannels(getContext(), devInfo.getSN())
                                || DeviceAbilityManager.getInstance().hasSmartAlertAbility(getContext(), devInfo.getSN())) {
                            if (devInfo.hasPermissionModifyConfig()) {
                                startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        } else if (AbilityChecker.isLowPowerDevice(devInfo.st_7_nType)) {
                            if (DeviceCacheHelper.isWakeUpBlocked(devInfo.getSN())) {
                                Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (AbilityChecker.isDoorLock(devInfo.st_7_nType)) {
                                    DoorLockNoticeActivity.launchActivity(getContext(), true);
                                } else {
                                    DevIntelligentAlertActivity.launchActivity(getContext(), true);
                                }
                            }
                        } else {
                            // Remaining devices choose between DevAlarmPushSetActivity and
                            // DevPushSetActivity by the same modify-config permission.
                            if (devInfo.hasPermissionModifyConfig()) {
                                startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or from the checks is logged, and no screen is
                // opened.
                e.printStackTrace();
            }

        }
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String strJson) {

    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String strJson) {
        if (strJson != null) {
            try {
                JSONObject json = JSON.parseObject(strJson);
                // Only the setting name phonePushNotifyPermission opens anything; other names are
                // ignored.
                if (!json.containsKey("settingName")) {
                    return;
                }
                String settingName = json.getString("settingName");
                if ("phonePushNotifyPermission".equals(settingName)) {
                    NotificationSettingOpener.open(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
        // Posted to the main looper because bridge calls arrive off the UI thread; request code 8
        // identifies the scan result when it comes back.
        android.os.Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String strJson) {

    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enable) {

    }


    /**
     * 拉取订阅结果处理
     *
     * @param suportAbilityConfig 支持能力
     */
    public static void onSubscribeResult(Map suportAbilityConfig) {

    }

    /**
     * 前端通知SDK订单结果
     *
     * @param params 订单信息 JSON，包含 devId 和 orderState
     */
    @Override
    @JavascriptInterface
    public void notifyOrderResult(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            if (jsonObject.containsKey("devId")) {
                String devMac = jsonObject.getString("devId");
                // The xmc.service ability refresh runs for any devId, before orderState is
                // checked, and its result is handed to onSubscribeResult.
                DeviceAbilityManager.getInstance().refreshAbility(getContext(), devMac, true,
                        map -> onSubscribeResult(map), "xmc.service");
                // Everything below runs only for orderState finish, which is also logged as a
                // WEBVIEW_PAY_SUCCESS event.
                if (jsonObject.containsKey("orderState") && "finish".equals(jsonObject.getString("orderState"))) {
                    new EventLogBuilder(EventType.WEBVIEW_PAY_SUCCESS).send();
                    if (jsonObject.containsKey("orderState") && "finish".equals(jsonObject.getString("orderState"))) {
                        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devMac);
                        if (info != null) {
                            int type = info.st_7_nType;
                            int persistence = 0;
                            // persistence becomes 1 for devices whose alert support is judged from
                            // abilities, for example a multi-channel device, and those skip the
                            // motion-detect fetch below.
                            if (DeviceFeatureUtils.isBaseCode(type) || DeviceFeatureUtils.hasMultipleChannels(this, info.getSN())
                                    || DeviceAbilityManager.getInstance().hasSmartAlertAbility(this, info.getSN())) {
                                //能力集直接判断

                                persistence = 1;
                            }
                            // Other devices with modify permission fetch Detect.MotionDetect with
                            // devMac.hashCode() as the tag, so that OnFunSDKResult can find the
                            // device and enable detection.
                            if (DataCenter.getInstance().hasModifyConfigPermission(info.getSN()) && persistence == 0) {
                                //老设备 获取移动侦测配置
                                FunSDK.DevGetConfigByJson(registerFunSdk(), devMac,
                                        "Detect.MotionDetect", 1024, 0, 8000, devMac.hashCode());
                            }
                            if (DataCenter.getInstance().hasAlarmPushPermission(devMac)) {
                                // Push is linked again when the stored device_push_ flag is false
                                // or AlarmPushController reports no link; afterwards the flag is
                                // stored as true and device_subscribe_status_ as 2.
                                if (!PreferenceStore.getInstance(getContext()).getBoolean("device_push_" + devMac, false) || !AlarmPushController.isPushLinked(devMac)) {
                                    // 绑定设备推送
                                    pushHelper.linkDeviceEx(devMac, info.getDevName(), 0);
                                    PreferenceStore.getInstance(getContext()).putBoolean("device_push_" + devMac, true);
                                    PreferenceStore.getInstance(getContext()).putInt("device_subscribe_status_" + devMac, 2);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int params) {

    }
}
