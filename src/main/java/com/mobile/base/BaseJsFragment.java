/*
 * Connects a WebView page to native device features. Its @JavascriptInterface methods either
 * return JSON strings built from DataCenter, FunSDK and feature flags, or start native settings,
 * alarm-media and QR-scan screens. createContentView registers the fragment with FunSDK and
 * creates the login and push helpers, and onDetach releases them, so bridge calls that use those
 * helpers depend on that window. The devId, channelId and userIdEnabled fields hold state written
 * by several bridge methods from page-supplied JSON. notifyOrderResult requests the motion-detect
 * config with the device id's hash as sequence, and OnFunSDKResult, which finds devices by that
 * kind of hash, switches motion detection on when a returned config has it off.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.OrderResultBean;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SimpleDialog;

import app.activity2.ActivityHolder;
import app.brivezo.AlarmPushController;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.util.DeviceFeatureUtils;
import app.util.FeatureFlags;
import app.util.NotificationSettingOpener;
import app.util.PushNotifier;

import devicecontrol.DeviceLoginController;

import bus.AppEventBus;
import common.AppUtils;
import common.PreferenceStore;
import crypto.KeyProvider;
import convert.ByteConverter;
import ability.AbilityChecker;
import cache.DeviceCacheHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base that implements every bridge method of BaseJsInterface and also acts as the
 * device-login, date-select and FunSDK result callback; closeWindow, finishWindow and the no-op
 * bridge methods are public, so a subclass can override them.
 */
public abstract class BaseJsFragment extends BaseFragment implements BaseJsInterface, DeviceLoginController.LoginCallback
        , SimpleDialog.OnDateSelectListener, IFunSDKResult {

    /**
     * FunSDK handle from createContentView; 0 means not registered, which onDetach both checks and
     * restores after unregistering.
     */
    public int funSdkId;
    public DeviceLoginController loginHelper;
    public AlarmPushController pushManager;
    /**
     * Last device id parsed by openAlarmSettings, openCloudPlayBack or openCloudMessage; each of
     * them overwrites it, and openCloudMessage reads it back afterwards.
     */
    public String devId;
    /**
     * Only overwritten when the page JSON contains "chnId", so otherwise it keeps the value from
     * an earlier call.
     */
    public int channelId;
    /**
     * Set by openCloudPlayBack to the page's "isEnableUserId", or to 0 when the key is absent.
     */
    public int userIdEnabled;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        // Obtains the FunSDK id that routes results to this fragment's OnFunSDKResult; the
        // previous funSdkId is passed in, and onDetach unregisters it.
        funSdkId = FunSDK.GetId(funSdkId, this);
        loginHelper = new DeviceLoginController(this);
        // Both helpers get this fragment as callback target and are released in onDetach, so they
        // exist only between these two lifecycle points.
        pushManager = new AlarmPushController(getContext(), this);
        return super.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                // A negative arg1 is ignored, and only the "Detect.MotionDetect" config with a
                // payload is handled; any other message falls through to return 0.
                if (msg.arg1 >= 0 && "Detect.MotionDetect".equals(msgContent.str) && msgContent.pData != null) {

                    HandleConfigData<AlarmInfoBean> handleConfigData = new HandleConfigData<>();
                    // If the payload does not parse as AlarmInfoBean, the method returns without
                    // writing anything back.
                    if (!handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                            AlarmInfoBean.class)) {
                        return 0;
                    }

                    AlarmInfoBean alarmInfoBean = (AlarmInfoBean) handleConfigData.getObj();
                    // Only a disabled config is rewritten; an already enabled one needs no write
                    // and is left alone.
                    if (!alarmInfoBean.Enable) {
                        alarmInfoBean.Enable = true;
                        // The device is found from the request sequence number treated as a serial
                        // hash, e.g. notifyOrderResult sends devId.hashCode() as its sequence; if
                        // no device matches, the enabled flag is set only on the local bean and
                        // nothing is sent.
                        SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        if (info != null) {
                            // Sends the received config back with only Enable changed, so the
                            // other motion-detect settings are kept as the device reported them.
                            FunSDK.DevSetConfigByJson(funSdkId, info.getSN(),
                                    "Detect.MotionDetect",
                                    handleConfigData.getSendData(BaseActivity.appendChannelIfSet(
                                            "Detect.MotionDetect"), alarmInfoBean), 0,
                                    8000, -1);
                        }
                    }

                }
            }
            break;
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int code) {
        // The error code is not used; confirming the dialog posts MessageEvent(3) on the app event
        // bus for its subscribers.
        CommonDialogs.showOkDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), v -> {
            AppEventBus.getDefault().post(new MessageEvent(3));
        });
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(String devSN) {
        // Returns 0 when the device data for this serial is missing, and 1 when it is present.
        if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), devSN)) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devSN);
            if (null != deviceInfo && deviceInfo.isOnline) {
                // Bridge methods run on a WebView background thread, so the login is posted to the
                // main looper; the static getLoginHelper accessor is used from inside the lambda.
                new Handler(Looper.getMainLooper()).post(() -> getLoginHelper(BaseJsFragment.this).loginDevice(devSN));
            } else {
                // An offline device, or one DataCenter cannot find by this serial, only gets a
                // toast and no login attempt.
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
        finishWindow();
    }

    @JavascriptInterface
    public void eventLog(String event) {
        // Posts logEvent through a Handler on the calling thread's own Looper rather than running
        // it inline.
        new Handler(Looper.myLooper()).post(() -> logEvent(event));
    }

    public static DeviceLoginController getLoginHelper(BaseJsFragment baseJsFragment) {
        return baseJsFragment.loginHelper;
    }

    /**
     * Target of closeWindow from the page; it does nothing here, so closing depends on a subclass
     * overriding it.
     */
    public void finishWindow() {

    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String devSn) {
        return "getDevInfo";
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        JSONObject jsonObject = new JSONObject();
        // Returns four feature-flag values under the keys uuid, appKey, secret and moveCard, as
        // one JSON object string.
        jsonObject.put("uuid", FeatureFlags.getValue(getContext(), "APP_UUID"));
        jsonObject.put("appKey", FeatureFlags.getValue(getContext(), "APP_KEY"));
        jsonObject.put("secret", FeatureFlags.getValue(getContext(), "APP_SECRET"));
        jsonObject.put("moveCard", FeatureFlags.getValue(getContext(), "APP_MOVECARD"));
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String devSn) {
        JSONObject jsonObject = new JSONObject();
        String localUserName = FunSDK.DevGetLocalUserName(devSn);

        // A device with no stored local user name is reported with the user name "admin".
        if (TextUtils.isEmpty(localUserName)) {
            localUserName = "admin";
        }

        // User name and password are both encrypted with FunSDK.EncAesEcb128 using the KeyProvider
        // key and sent as "u" and "p".
        String userName = FunSDK.EncAesEcb128(localUserName, KeyProvider.getKey());
        jsonObject.put("u", userName);
        String passWord = FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(devSn), KeyProvider.getKey());
        jsonObject.put("p", passWord);
        String sToken = FunSDK.DevGetLocalEncToken(devSn);
        // The "adminToken" key is added only when the SDK has a non-empty stored token for this
        // serial.
        if (!TextUtils.isEmpty((sToken))) {
            jsonObject.put("adminToken", sToken);
        }
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        H5DevListBean h5DevListBean = new H5DevListBean();
        h5DevListBean.setAppName(AppUtils.getAppName(getContext()));
        h5DevListBean.setAppVersion(AppUtils.getVersionName(getContext()) + "(" + AppUtils.getVersionCode(getContext()) + ")");
        h5DevListBean.setPackageName(AppUtils.getPackageName(getContext()));
        XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
        // When no user is logged in, userId is null.
        h5DevListBean.setUserId(userInfoBean == null ? null : userInfoBean.getUserId());
        final List<H5DevListBean.DevBean> devBeans = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        if (null != devices && devices.size() > 0) {
            for (SDBDeviceInfo deviceInfo : devices) {
                // Shared devices are never offered in this list.
                if (deviceInfo.isSharedDev()) {
                    continue;
                }
                // Each device is added only inside its ability callback, and only when
                // "xmc.service.support" reports true.
                DeviceAbilityManager.getInstance().checkAbility(getContext(), deviceInfo.getSN(),
                        "xmc.service.support",
                        false, new ConfigCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean support) {
                                System.out.println("SysAbilityManager:" + deviceInfo.getSN() + " -> " + support);
                                if (support) {
                                    H5DevListBean.DevBean bean = new H5DevListBean.DevBean();
                                    // The device MAC bytes become the DevBean id and also the key
                                    // for the OEM id lookup.
                                    String sDevmac = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
                                    bean.setDevId(sDevmac);
                                    bean.setDevName(ByteConverter.bytesToString(deviceInfo.st_1_Devname));
                                    bean.setDevType(deviceInfo.st_7_nType);
                                    bean.setOemId(DataCenter.getInstance().getDeviceStringValue(sDevmac));
                                    bean.setDevState(deviceInfo.isOnline ? 1 : 0);
                                    List<ChannelInfoBean> chnInfos = deviceInfo.getChnInfos();
                                    // chnList is set only when the device has channel info;
                                    // otherwise the bean has no channel list.
                                    if (null != chnInfos && !chnInfos.isEmpty()) {
                                        List<H5DevListBean.ChnBean> chnList = new ArrayList<>();
                                        for (ChannelInfoBean chnInfo : chnInfos) {
                                            chnList.add(new H5DevListBean.ChnBean(chnInfo.getChnId(),
                                                    chnInfo.getChnState()));
                                        }
                                        bean.setChnList(chnList);
                                    }
                                    devBeans.add(bean);
                                }
                            }
                        });

            }
        }

        // The list is serialized right after the loop, so it holds only the beans added by
        // callbacks that have already run by this point.
        h5DevListBean.setDevList(devBeans);
        Gson gson = new GsonBuilder().create();
        return gson.toJson(h5DevListBean);
    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enable) {
    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String setTopBottomBar) {
    }

    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
        JSONObject jsonObject = new JSONObject();
        // With no logged-in user the page gets {"uid":""}.
        jsonObject.put("uid", userInfoBean == null ? "" : userInfoBean.getUserId());
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int state) {
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
        // Starting an activity from a bridge call is posted to the main looper; the scan result
        // comes back to onActivityResult with request code 8.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String deviceInfo) {
        // A null or unparsable argument, a JSON object without "devId", or a device unknown to
        // DataCenter all end the call without any screen or toast.
        if (null != deviceInfo) {
            try {
                JSONObject jsonObject = JSON.parseObject(deviceInfo);
                if (null != jsonObject) {
                    if (!jsonObject.containsKey("devId")) {
                        return;
                    }

                    devId = jsonObject.getString("devId");
                    SDBDeviceInfo deviceInfoBean = DataCenter.getInstance()
                            .getDeviceByMac(devId);

                    if (null != deviceInfoBean) {
                        // An offline device only gets a connection-error toast and the current
                        // device id is left unchanged.
                        if (!deviceInfoBean.isOnline) {
                            Toast.makeText(getContext(),
                                    FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Set before any settings screen starts; the screens are launched without
                        // a device extra.
                        DataCenter.getInstance().setCurrentDevId(devId);

                        // Base-code, multi-channel and linked devices take the first branch, and
                        // low-power devices the second; the same three-way test decides isLink in
                        // notifyOrderResult.
                        if (DeviceFeatureUtils.isBaseCode(deviceInfoBean.st_7_nType)
                                || DeviceFeatureUtils.hasMultipleChannels(getContext(),
                                deviceInfoBean.getSN())
                                || DeviceAbilityManager.getInstance().isLinkDevice(getContext(), deviceInfoBean.getSN())) {
                            // Users allowed to change config get the smart-alert screen, and the
                            // others only the push settings screen.
                            if (deviceInfoBean.hasPermissionModifyConfig()) {
                                startActivity(new Intent(getContext(),
                                        WbsSmartAlertSetActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        } else if (AbilityChecker.isLowPowerDevice(deviceInfoBean.st_7_nType)) {
                            // When wake-up is blocked for this serial, a toast is shown instead of
                            // a screen.
                            if (DeviceCacheHelper.isWakeUpBlocked(deviceInfoBean.getSN())) {
                                Toast.makeText(getContext(),
                                        FunSDK.TS("Can_Not_Wake_Up"),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                if (AbilityChecker.isDoorLock(deviceInfoBean.st_7_nType)) {
                                    //门锁推送
                                    DoorLockNoticeActivity.launchActivity(getContext(), true);
                                } else {
                                    //低功耗设备推送
                                    DevIntelligentAlertActivity
                                            .launchActivity(getContext(), true);
                                }
                            }
                        } else {
                            // Any other device opens the alarm-push screen if config may be
                            // changed, otherwise the push settings screen.
                            if (deviceInfoBean.hasPermissionModifyConfig()) {
                                startActivity(new Intent(getContext(),
                                        DevAlarmPushSetActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String deviceInfo) {
        if (null != deviceInfo) {
            try {
                JSONObject jsonObject = JSON.parseObject(deviceInfo);
                if (null != jsonObject) {
                    if (!jsonObject.containsKey("devId")) {
                        return;
                    }

                    // Only stores devId, channelId and userIdEnabled from the JSON; this method
                    // starts no screen itself.
                    devId = jsonObject.getString("devId");
                    if (jsonObject.containsKey("chnId")) {
                        channelId = jsonObject.getIntValue("chnId");
                    }

                    // userIdEnabled is always overwritten, so a JSON object without the key resets
                    // it to 0.
                    int isEnableUserId = 0;
                    if (jsonObject.containsKey("isEnableUserId")){
                       isEnableUserId = jsonObject.getIntValue("isEnableUserId");
                    }

                    userIdEnabled = isEnableUserId;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openCloudMessage(String deviceInfo) {
        if (null != deviceInfo) {
            try {
                JSONObject jsonObject = JSON.parseObject(deviceInfo);
                if (null != jsonObject) {
                    if (!jsonObject.containsKey("devId")) {
                        return;
                    }

                    devId = jsonObject.getString("devId");
                    if (jsonObject.containsKey("chnId")) {
                        channelId = jsonObject.getIntValue("chnId");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when deviceInfo was null or failed to parse, and then uses devId from an
        // earlier call; nothing opens when that id is null or unknown.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        if (info != null) {
            Intent intent;

            // The screen is picked by whether the device's video is portrait, and cloudState 1 is
            // passed as an extra.
            if (DeviceFeatureUtils.isPortraitVideo(getActivity(), devId)) {
                intent = new Intent(getActivity(), AlarmPicVideoShowPortraitActivity.class);
            } else {
                intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
            }

            intent.putExtra("devId", devId);
            intent.putExtra("devType", info.st_7_nType);
            intent.putExtra("cloudState", 1);
            startActivity(intent);
        }
    }


    @Override
    @JavascriptInterface
    public void notifyOrderResult(String orderStr) {
        // Expects a JSON order object; the devId branch and the Gson branch below run
        // independently on the same string.
        JSONObject jsonObj = JSON.parseObject(orderStr);
        if (null != jsonObj && jsonObj.containsKey("devId")) {
            String devId = jsonObj.getString("devId");
            // Ability refresh for "xmc.service" runs for any order with a devId, finished or not,
            // and its result map goes to onOrderCallback.
            DeviceAbilityManager.getInstance().refreshAbilities(activity, devId, true,
                    map -> onOrderCallback(map),
                    "xmc.service");
            if (jsonObj.containsKey("orderState") &&
                    "finish".equals(jsonObj.getString("orderState"))) {
                new EventLogBuilder(EventType.WEBVIEW_PAY_SUCCESS).send();
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
                if (null != info) {
                    int isLink = 0;
                    // isLink is 1 for base-code, multi-channel or linked devices, matching the
                    // routing in openAlarmSettings.
                    if (!DeviceFeatureUtils.isBaseCode(info.st_7_nType)
                            && !DeviceFeatureUtils.hasMultipleChannels(activity, info.getSN())
                            && !DeviceAbilityManager.getInstance().isLinkDevice(activity, info.getSN())) {
                        isLink = 0;
                    } else {
                        isLink = 1;
                    }
                    // Only non-linked devices with config permission request the motion-detect
                    // config; the last argument devId.hashCode() is the sequence that
                    // OnFunSDKResult looks up with getDeviceBySnHash.
                    if (DataCenter.getInstance().hasModifyConfigPermission(info.getSN()) && isLink == 0) {
                        FunSDK.DevGetConfigByJson(funSdkId, devId, "Detect.MotionDetect",
                                1024, 0, 8000, devId.hashCode());
                    }

                    // Links push unless the device is both marked in preferences and already
                    // linked, e.g. pref true with isDeviceLinked false still relinks; afterwards
                    // the "device_push_" flag is true and the subscribe status is 2.
                    if (DataCenter.getInstance().hasAlarmPushPermission(devId) &&
                            !(PreferenceStore.getInstance(getContext()).getBoolean("device_push_" + devId, false)
                                    && AlarmPushController.isDeviceLinked(devId))) {
                        pushManager.linkDeviceEx(devId, info.getDevName(), 0);
                        PreferenceStore.getInstance(getContext()).putBoolean("device_push_" + devId, true);
                        PreferenceStore.getInstance(getContext()).putInt("device_subscribe_status_" + devId, 2);
                    }
                }
            }
        }

        // Any exception here, such as a null bean or a null classifyId or orderState, is caught
        // and printed, so only a finished "xmc.cloud.disk" order sets the cloud switch preference.
        try {
            Gson gson = new Gson();
            OrderResultBean bean = gson.fromJson(orderStr, OrderResultBean.class);
            if (bean.getClassifyId().equals("xmc.cloud.disk") && bean.getOrderState().equals("finish")) {
                PreferenceStore.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", true);
                Log.e("tag1", "购买云盘成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String enterType) {
        if (null != enterType) {
            try {
                JSONObject jsonObject = JSON.parseObject(enterType);
                // Only the "phonePushNotifyPermission" setting name opens anything, and it uses
                // the activity currently held by ActivityHolder.
                if (jsonObject.containsKey("settingName")) {
                    String settingName = jsonObject.getString("settingName");
                    if ("phonePushNotifyPermission".equals(settingName)) {
                        NotificationSettingOpener.open(ActivityHolder.getCurrentActivity());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String param) {
        // The param argument is not read; the result is {"phonePushNotifyPermission":true or
        // false}, and Gson serializes the fastjson JSONObject as a map.
        boolean hasPermission = PushNotifier.isNotificationEnabled(getContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phonePushNotifyPermission", hasPermission);
        Gson gson = new GsonBuilder().create();
        return gson.toJson(jsonObject);
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String deviceInfo) {

    }

    /**
     * Sends the page's event JSON unchanged to EventLogBuilder.
     */
    public static void logEvent(String event) {
        EventLogBuilder.Companion.sendFromJson(event);
    }

    /**
     * Receives the ability map from notifyOrderResult's refresh and does nothing with it here.
     */
    public static void onOrderCallback(Map map) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each release is null-guarded, and funSdkId is reset to 0 after UnRegUser so a second
        // detach does not unregister again.
        if (null != pushManager) {
            pushManager.release();
        }
        if (null != loginHelper) {
            loginHelper.release();
        }
        if (0 != funSdkId) {
            FunSDK.UnRegUser(funSdkId);
            funSdkId = 0;
        }
    }
}
