/*
 * Drives a device's settings screen. On setup it inflates the layout, subscribes to EventBus,
 * binds each list entry and registers the activity as its click listener. It then asks the device
 * for SystemInfo and SystemFunction through FunSDK and fetches service abilities. Replies arrive
 * in OnFunSDKResult, which caches the parsed beans, may link alarm push once per serial number,
 * and shows or hides entries by capability flags; door-lock entries follow a separate query or a
 * DoorlockUpdate event. onChannelChanged turns a view id into the screen to open, at times after a
 * permission request that resumes in onPermissionGranted, and onDestroy undoes the registrations
 * made at setup.
 */
package com.sydevia.devset;

import app.base.ErrorHandler;
import app.base.PermissionActivity;
import app.brivezo.AlarmPushController;
import app.brivezo.IndexListener;
import app.dialog.DeskShortcutDialog;
import app.event.EventLogBuilder;
import app.event.EventType;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.bluebutton.AddBlueAlarmButtonActivity;
import com.sydevia.devset.cameralink.CameraLinkSetActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.quareza.view.TimingSleepActivity;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import devicecontacts.DeviceUserManager;

import convert.ByteConverter;

import doorlock.DoorLockManager;

import loading.LoadingDialog;

import app.util.NetworkUtils2;

import permission.PermissionResult;

import thirdparty.ThirdPartyManager;

import common.AppUtils;
import common.PreferenceStore;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.SdkCallback;

/**
 * IndexListener lets a position change re-request device info; the third-party callback delivers
 * firmware news to the about entry.
 */
public class DevSettingActivity extends PermissionActivity implements IndexListener, ThirdPartyManager.ThirdPartyCallback {

    /**
     * Each entry below is bound in initViews by view id, and all but titleBar get this activity as
     * click listener; their visibility is later changed by device replies, ability results,
     * door-lock state and permissions.
     */
    public XTitleBar titleBar;
    public ListSelectItem basicSetItem;
    public ListSelectItem psdManageItem;
    public ListSelectItem dyncAlarmItem;
    public ListSelectItem storageManageItem;
    public ListSelectItem recordSetItem2;
    public ListSelectItem advancedSetItem;
    public ListSelectItem generalItem;
    public ListSelectItem netWorkSettingItem;
    public ListSelectItem psdAndPermItem;
    public ListSelectItem doorLockPowerItem;
    public ListSelectItem doorLockSceneItem;
    public ListSelectItem storageCloudItem;
    public ListSelectItem smartDeviceSetItem;
    public ListSelectItem oneKeyMaskVideoItem;
    public ListSelectItem timingSleepItem;
    public ListSelectItem extAlieleItem;
    public ListSelectItem basicCameraLinkItem;
    public ListSelectItem deviceDesktopItem;
    public ListSelectItem blueButtonManagerItem;


    /**
     * One parser is shared by both config replies: getDataObj reports whether the text parsed into
     * the given bean class, and getObj then returns that bean, so each getObj must follow its own
     * getDataObj.
     */
    public HandleConfigData configData = new HandleConfigData<>();

    @Override
    public void onSetup(Bundle bundle) {
        // The layout must be set before initViews, whose findViewById lookups would otherwise find
        // nothing.
        setContentView(R.layout.dev_set);
        // Registration lets updateDoorlock receive DoorlockUpdate events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        initViews();
        // Both calls only start asynchronous work; their results arrive later in OnFunSDKResult
        // and in the ability callback.
        requestDeviceInfo();
        loadServiceSupport();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any reply first hides the loading dialog shown by requestDeviceInfo or by the password
        // entry, so the first of the two config replies already clears it.
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.what) {
            case 5128: {
                //请求出错
                if (msg.arg1 < 0) {
                    // A negative arg1 marks a failed request; it goes to the shared error handler
                    // with the password flag set, and nothing cached or shown is changed.
                    ErrorHandler.getInstance().handleErrorWithPassword(msg.what, msg.arg1, msgContent.str, true, DevSettingActivity.this);
                    return 0;
                }
                // Checked on every successful reply in this branch, so whichever config answers
                // first can reveal the network entry; nothing here hides it again.
                if (FunSDK.GetDevAbility(getDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
                    findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE); //支持网络模式切换时才显示入口
                }
                // msgContent.str tells which config replied, so SystemInfo and SystemFunction are
                // parsed separately within the same case.
                if (msgContent.str.equals("SystemInfo")) {
                    if (msgContent.pData != null) {
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            //设备基本信息
                            systemInfo = (SystemInfoBean) configData.getObj();
                            //updateDeviceState
                            DataCenter.getInstance().setDeviceStateValueWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                            // Versions are stored per device under a key made by appending the
                            // serial number to a fixed prefix, so several devices keep separate
                            // values.
                            PreferenceStore.getInstance(DevSettingActivity.this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                            PreferenceStore.getInstance(DevSettingActivity.this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());

                            //未订阅且未注册推送时，注册报警推送
                            int subscribeStatus = PreferenceStore.getInstance(this).getInt("device_subscribe_status_" + systemInfo.getSerialNo(), 0);
                            boolean push = PreferenceStore.getInstance(this).getBoolean("device_push_" + systemInfo.getSerialNo(), false);
                            // Push is linked at most once per serial: the login type must be
                            // valid, the stored status must be 0 (the default when never written),
                            // the push flag still false, and the account must hold alarm-push
                            // permission. The status becomes 2 before linking and the flag true
                            // after, so later replies skip the block.
                            if (DataCenter.getInstance().hasValidLoginType(this) && subscribeStatus == 0 && !push
                                    && DataCenter.getInstance().hasAlarmPushPermission(systemInfo.getSerialNo())) {
                                PreferenceStore.getInstance(this).putInt("device_subscribe_status_" + systemInfo.getSerialNo(), 2);
                                AlarmPushController alarmController = new AlarmPushController(this);
                                SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(systemInfo.getSerialNo());
                                // The device name comes from the device found by serial number,
                                // and falls back to the serial itself when no device matches.
                                alarmController.linkDeviceEx(systemInfo.getSerialNo(), deviceByMac != null ? deviceByMac.getDevName() : systemInfo.getSerialNo(), 0);
                                PreferenceStore.getInstance(this).putBoolean("device_push_" + systemInfo.getSerialNo(), true);
                            }
                        }
                    }
                }
                if (msgContent.str.equals("SystemFunction")) {
                    if (msgContent.pData != null) {
                        // Parsed capabilities decide which optional entries appear; most are only
                        // ever turned visible here, never hidden.
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            //设备能力集
                            systemFunction = (SystemFunctionBean) configData.getObj();
                            /// 请求门锁数据
                            if (systemFunction.OtherFunction.SupportDoorLock) {
                                // Starts an asynchronous query; door-lock entries appear only if
                                // its reply says a lock is added.
                                checkDoorLockAdded();
                            }
                            //支持传感器报警联动时显示智能设备入口
                            if (systemFunction.AlarmFunction.ConsumerRemote && systemFunction.AlarmFunction.SensorAlarmCenter && systemFunction.OtherFunction.SupportConsSensorAlarmLink) {
                                // All three alarm flags must be true; otherwise the smart-device
                                // entry is explicitly hidden.
                                smartDeviceSetItem.setVisibility(View.VISIBLE);
                            } else {
                                smartDeviceSetItem.setVisibility(View.GONE);
                            }

                            // Only the title changes with this flag, between the translated
                            // smart-alarm and normal-alarm texts; the alarm entry's visibility is
                            // set in initViews.
                            if (systemFunction.AlarmFunction.PEAInHumanPed) {
                                dyncAlarmItem.setTitle(FunSDK.TS("TR_Smart_Alarm"));
                            } else {
                                dyncAlarmItem.setTitle(FunSDK.TS("TR_Normal_Alarm"));
                            }
                            //显示支持的开关文本
                            if (systemFunction.OtherFunction.SupportOneKeyMaskVideo) {
                                setViewVisibility2(R.id.one_key_mask_video, View.VISIBLE);
                            }
                            if (systemFunction.OtherFunction.SupportQuareZa) {
                                setViewVisibility2(R.id.timing_sleep, View.VISIBLE);
                            }
                            //枪云台联动
                            if (systemFunction.OtherFunction.SupportGunBallTwoSensorPtzLocate) {
                                basicCameraLinkItem.setVisibility(View.VISIBLE);
                            }
                            //蓝牙按钮管理
                            if (systemFunction.OtherFunction.SupportBleButtonManager && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
                                // The Bluetooth button entry needs both the capability and
                                // permission to modify the device config.
                                blueButtonManagerItem.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            }
            case 5150: {
                LoadingDialog.getInstance(this).dismiss();
                // Reply to the GetRandomUser request sent from the password entry: the JSON
                // payload's Info field is decrypted with the device id and decoded into a
                // PasswordBean.
                String infoStr = ByteConverter.bytesToString(msgContent.pData);
                if (!AppUtils.isEmptyString(infoStr)) {
                    JSONObject jsonObject = JSON.parseObject(infoStr);
                    if (jsonObject != null) {
                        JSONObject getRandomUser = jsonObject.getJSONObject("GetRandomUser");
                        if (getRandomUser != null) {
                            String info = getRandomUser.getString("Info");
                            String devicePassword = AppUtils.decryptPassword(getDevId(), info);
                            String username = null;
                            String password = null;
                            // An empty decrypted string skips decoding, leaving both credentials
                            // null.
                            PasswordBean passwordBean = !AppUtils.isEmptyString(devicePassword) ? PasswordBean.decEncode(devicePassword) : null;
                            if (passwordBean != null) {
                                username = passwordBean.getUser();
                                password = passwordBean.getPwd();
                            }
                            // Only when both user and password are non-empty are they saved and
                            // the password screen opened with the login-name field shown; an empty
                            // payload, missing object or failed decode falls through to the
                            // ordinary password-management screen.
                            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                                AppUtils.saveDevicePassword(this.getDevId(), username, password);
                                Intent intent = new Intent(this, SetDevPsdActivity.class);
                                intent.putExtra("fromActivity", DevSettingActivity.class.getSimpleName());
                                intent.putExtra("isShowLoginNameEt", true);
                                startActivity(intent);
                                // Returning here keeps the fallback screen below from opening as
                                // well.
                                return 0;
                            }
                        }
                    }
                }
                startActivity(new Intent(this, DevPsdManageActivity.class));
                break;
            }
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onChannelChanged(int viewId) {
        // Stays null for branches that act themselves (permission requests, async fetches,
        // toasts), so the single start at the end opens nothing for them.
        Intent intent = null;
        switch (viewId) {
            case R.id.basic_set: {
                intent = new Intent(this, DevBasicSettingActivity.class);
                break;
            }
            case R.id.psd_manage: {
                // With login type 3 the credentials are first asked from the device without
                // logging in; the reply's GetRandomUser branch in OnFunSDKResult picks the screen.
                // Other login types open password management directly.
                if (DataCenter.getInstance().getLastLoginType(this) == 3) {
                    //跟设备请求用户名密码
                    LoadingDialog.getInstance(this).show();
                    FunSDK.DevConfigJsonNotLogin(registerFunSdk(), getDevId(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    intent = new Intent(this, DevPsdManageActivity.class);
                }
                break;
            }
            case R.id.dync_alarm: {
                intent = new Intent(this, DevAlarmPushSetActivity.class);
                // The click is logged as an event in addition to opening the alarm screen.
                new EventLogBuilder(EventType.CLICK_DEVICE_SETTING_ALARM).send();
                break;
            }

            case R.id.storage_manage: {
                intent = new Intent(this, DevStorageSettingActivity.class);
                break;
            }

            case R.id.basic_camera_link: {
                intent = new Intent(this, CameraLinkSetActivity.class);
                break;
            }
            case R.id.record_set: {
                intent = new Intent(this, DevRecordSettingActivity.class);
                break;
            }
            case R.id.advanced_set: {
                intent = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            }
            case R.id.device_desktop: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Below API 26 a tap does nothing; the shortcut itself is created only after
                    // this permission is granted, in onPermissionGranted.
                    checkPermissionsSimple(FunSDK.TS("No_Permission_ADD_DESK"), Manifest.permission.INSTALL_SHORTCUT);
                }
                break;
            }
            case R.id.general: {
                intent = new Intent(this, DevAboutSettingActivity.class);
                break;
            }
            case R.id.net_work_setting: {
                //地理位置权限检测
                checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            }
            case R.id.psd_and_per: {
                intent = new Intent(this, PassAndPermActivity.class);
                break;
            }
            case R.id.door_lock_power: {
                intent = new Intent(this, ContactsPowerActivity.class);
                break;
            }
            case R.id.door_lock_scene: {
                intent = new Intent(this, SceneActivity.class);
                break;
            }
            case R.id.storage_cloud: {

                // A network state of 0 is treated as offline: a toast is shown and the method
                // returns before any screen opens.
                if (NetworkUtils2.getNetworkState(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }

                // Both abilities default to false when unknown. A non-master account is blocked
                // only if either service is supported, so for a device with neither any account
                // reaches the cloud page.
                boolean hasPicService = DeviceAbilityManager.getInstance().getBooleanAbility(this, getDevId(), "xmc.css.pic.support", false, null);
                boolean hasVidService = DeviceAbilityManager.getInstance().getBooleanAbility(this, getDevId(), "xmc.css.vid.support", false, null);
                if (!DeviceUserManager.isMasterAccount(this, getDevId()) && (hasPicService || hasVidService)) {
                    //主账号才能进入
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                } else {
                    // The cloud page is the new or the old web screen depending on the app
                    // setting, both opened at the index route.
                    if (AppUtils.isNewCloudEnabled()) {
                        intent = new Intent(this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("routing", "index");
                }
                break;
            }
            case R.id.smart_device_set: {
                // Started directly while intent stays null, so the closing start call does not
                // open it twice.
                Intent intent1 = new Intent(this, SmartDeviceAlarmActivity.class);
                startActivity(intent1);
                break;
            }
            case R.id.one_key_mask_video: {
                intent = new Intent(this, OneKeyShadingActivity.class);
                break;
            }
            case R.id.timing_sleep: {
                intent = new Intent(this, TimingSleepActivity.class);
                break;
            }

            case R.id.lis_blue_button_manager: {
                intent = new Intent(this, AddBlueAlarmButtonActivity.class);
                break;
            }
            case R.id.ext_aliele: {
                // Abilities are fetched on each tap and the screen opens only inside the callback;
                // if the map is null or lacks the enable key, the tap does nothing.
                DeviceAbilityManager.getInstance().fetchAbilities(this, getDevId(), false, new ConfigCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> abilities) {

                        try {
                            if (abilities != null && abilities.containsKey("ext.aliele.enable")) {
                                Boolean enable = (boolean) abilities.get("ext.aliele.enable");
                                String expirationTime = abilities.get("ext.aliele.expirationtime").toString();
                                // Expiry is compared in seconds: with expiration 1000 and now 900
                                // the difference is 100, so service is still valid; a difference
                                // of 0 or less counts as expired.
                                long time = System.currentTimeMillis() / 1000L;
                                long cha = Long.parseLong(expirationTime) - time;
                                boolean timeOver = cha <= 0;
                                // Enabled and unexpired opens the kitchen settings; otherwise the
                                // cloud web page opens with the goods type set so the service can
                                // be bought or renewed.
                                if (enable && !timeOver) {
                                    //已开通
                                    Intent intent = new Intent(DevSettingActivity.this, SunshineKitchenSetActivity.class);
                                    intent.putExtra("devId", getDevId());
                                    startActivity(intent);
                                } else {
                                    //未开通(已开通但服务过期)
                                    Intent intent;
                                    if (AppUtils.isNewCloudEnabled()) {
                                        intent = new Intent(DevSettingActivity.this, CloudWebActivity.class);
                                    } else {
                                        intent = new Intent(DevSettingActivity.this, OldCloudWebActivity.class);
                                    }
                                    intent.putExtra("devId", getDevId());
                                    intent.putExtra("goodsType", "ext.aliele");
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            // A failed cast or number parse is only printed, and no screen opens.
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
        // Single start point for every branch that set an intent.
        if (intent != null) {
            startActivity(intent);
        }
    }



    @Override
    public void onPermissionGranted(PermissionResult permission) {
        // Permission grants resume the flows started from clicks: location leads to Wi-Fi
        // permission or the network screen, Wi-Fi to the network screen, shortcut permission to
        // the desktop shortcut.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.permission)) {
            //android 13以上需要在请求一次WIFI权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the network screen waits for this second grant, handled by
                // the NEARBY_WIFI_DEVICES branch below.
                checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                //网络设置
                Intent intent = new Intent(DevSettingActivity.this, DevWirelessNetWorkSettingActivity.class);
                startActivity(intent);
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(permission.permission)) {
            Intent intent = new Intent(DevSettingActivity.this, DevWirelessNetWorkSettingActivity.class);
            startActivity(intent);
        } else if (Manifest.permission.INSTALL_SHORTCUT.equals(permission.permission)) {
            // The version check is repeated because createDeskShortcut requires API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createDeskShortcut();
            }
        }
    }

    /**
     * Denials change nothing; the requested screen or shortcut is simply not opened.
     */
    @Override
    public void onPermissionDenied(PermissionResult permission) {

    }

    /**
     * Left empty; grants are handled in onPermissionGranted instead.
     */
    @Override
    public void onPermissionResult(boolean result, PermissionResult permission) {

    }

    /**
     * Pins a launcher shortcut only when pinning is supported and the current device has a
     * non-empty name; the shortcut opens the welcome page with this device's id as an extra.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createDeskShortcut() {
        ShortcutManager shortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
        String devName = getDeviceName();
        if (shortcutManager.isRequestPinShortcutSupported() && !TextUtils.isEmpty(devName)) {

            Intent shortcutIntent = new Intent(this, WelcomePageActivity.class);
            shortcutIntent.putExtra("xmApp", "addShortCut");
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtra("DESK_DEVICE_ID", getDevId());

            // The shortcut id is a fixed prefix plus the device id, so each device has one
            // shortcut id and a repeated request targets the same id.
            ShortcutInfo info = new ShortcutInfo.Builder(this, "xmDesk" + getDevId())
                    .setIcon(Icon.createWithResource(this, R.drawable.icon_device_desktop_logo))
                    .setShortLabel(devName)
                    .setIntent(shortcutIntent)
                    .build();

            Intent shortcutCallBackIntent = new Intent(this, ShortcutReceiver.class);

            PendingIntent shortcutCallbackPendingIntent = null;

            //Android 12新规必须添加FLAG_IMMUTABLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                shortcutCallbackPendingIntent = PendingIntent.getBroadcast(this, 0, shortcutCallBackIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Request code 0 with the same receiver intent means every call maps to one
                // PendingIntent; below API 31 its extras are refreshed rather than fixed.
                shortcutCallbackPendingIntent = PendingIntent.getBroadcast(this, 0, shortcutCallBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The launcher reports the user's choice by broadcasting to ShortcutReceiver through
            // this sender.
            shortcutManager.requestPinShortcut(info, shortcutCallbackPendingIntent.getIntentSender());


            // The hint dialog is shown right after the request, without waiting for the launcher's
            // answer.
            DeskShortcutDialog shortcutDialog = new DeskShortcutDialog();
            shortcutDialog.show(this, findViewById(R.id.layoutRoot));
        }
    }

    /**
     * Null means no current device; initViews then hides the desktop entry and createDeskShortcut
     * does nothing.
     */
    public final String getDeviceName() {
        if (DataCenter.getInstance() != null) {
            if (DataCenter.getInstance().getCurrentDevice() != null) {
                return DataCenter.getInstance().getCurrentDevice().getDevName();
            }
        }
        return null;
    }

    /**
     * Shows the loading dialog and asks whether a door lock is added; only a non-null reply with
     * ADD true swaps password management for the door-lock entries, while a failure just hides the
     * dialog.
     */
    public final void checkDoorLockAdded() {
        LoadingDialog.getInstance(this).show();
        DoorLockManager.getInstance().queryDoorLockAdded(getDevId(), new SdkCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(@Nullable final DoorLockAdded doorLockAdded) {
                LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
                //门锁已添加时显示门锁相关入口
                if (doorLockAdded == null || !doorLockAdded.ADD) {
                    return;
                }

                // The callback reaches the entries through static accessors on the outer activity.
                getPsdAndPermItem(DevSettingActivity.this).setVisibility(View.VISIBLE);
                getPsdManageItem(DevSettingActivity.this).setVisibility(View.GONE);
                getDoorLockPowerItem(DevSettingActivity.this).setVisibility(View.VISIBLE);
                doorLockSceneItem.setVisibility(View.VISIBLE);

                // Enabled state and icon are then set by whether the account is the master
                // account.
                refreshDoorLockItems(DevSettingActivity.this);
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String info) {
                LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
            }
        });
    }

    /**
     * Static forwards used from anonymous callbacks, which pass the outer activity explicitly.
     */
    public static void applyStorageCloud(DevSettingActivity activity, Map<String, Object> abilities) {
        activity.updateStorageCloudItem(abilities);
    }

    public static void applyAliele(DevSettingActivity activity, Map<String, Object> abilities) {
        activity.updateAlieleItem(abilities);
    }

    public static ListSelectItem getPsdAndPermItem(DevSettingActivity activity) {
        return activity.psdAndPermItem;
    }

    public static ListSelectItem getPsdManageItem(DevSettingActivity activity) {
        return activity.psdManageItem;
    }

    public static ListSelectItem getDoorLockPowerItem(DevSettingActivity activity) {
        return activity.doorLockPowerItem;
    }


    public static void refreshDoorLockItems(DevSettingActivity activity) {
        activity.updateDoorLockItems();
    }

    /**
     * Only the master account gets the contacts and scene entries enabled; the icon is swapped in
     * a posted runnable so it runs on the item's UI thread after the current pass. onRestart calls
     * this again so returning to the screen refreshes it.
     */
    public final void updateDoorLockItems() {
        final boolean visiable = DeviceUserManager.isMasterAccount(this, this.getDevId());
        doorLockPowerItem.setEnabled(visiable);
        doorLockSceneItem.setEnabled(visiable);
        doorLockPowerItem.post(new Runnable() {
            @Override
            public void run() {
                getDoorLockPowerItem(DevSettingActivity.this)
                        .getImageLeft()
                        .setBackgroundResource(visiable ? R.drawable.contact_power : R.drawable.contact_power_off);
            }
        });
    }

    /**
     * Sets the kitchen entry from four states: enabled with a future expiry shows in-use green;
     * enabled but expired or without expiry shows out-of-date red; only supported shows
     * not-opened; otherwise hidden. A null map or missing cloud-web permission leaves everything
     * unchanged.
     */
    public final void updateAlieleItem(Map<String, Object> abilities) {
        if (abilities == null)
            return;
        try {
            if (!DataCenter.getInstance().hasViewCloudWebPermission(getDevId()))
                return;
            boolean support = false, enable = false, vaild = false;
            if (abilities.containsKey("ext.aliele.support"))
                support = (boolean) abilities.get("ext.aliele.support");
            if (abilities.containsKey("ext.aliele.enable"))
                enable = (boolean) abilities.get("ext.aliele.enable");

            Object timeOut = abilities.get("ext.aliele.expirationtime");
            if (timeOut != null) {
                // Example: enable true and expiry 10 seconds in the past gives a difference of
                // -10, so vaild stays false and the out-of-date branch runs.
                long timeout = Long.parseLong(timeOut.toString());
                long time = System.currentTimeMillis() / 1000L;
                long cha = timeout - time;
                //在有效期内
                vaild = enable && cha > 0;
            }

            if (vaild) {
                extAlieleItem.setVisibility(View.VISIBLE);
                // The shared cloud container is shown whenever the kitchen entry is shown.
                setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
                extAlieleItem.setRightText(FunSDK.TS("in_normal_use"));
                extAlieleItem.setRightTextColor(getResources().getColor(R.color.healthy_green));

            } else {
                //已开通但未在有效期内  || 未开通
                if (enable) {
                    extAlieleItem.setVisibility(View.VISIBLE);
                    setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("out_of_date"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.invalid_red));
                } else if (support) {
                    extAlieleItem.setVisibility(View.VISIBLE);
                    setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("not_opened"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.hint_color));
                } else {
                    extAlieleItem.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A wrong value type or unparsable expiry is printed and leaves the entry as it was.
            e.printStackTrace();
        }
    }

    /**
     * The map must be non-null; its only caller checks that. Unsupported or without permission
     * hides only the cloud entry and leaves the shared container as the kitchen update may have
     * set it.
     */
    public final void updateStorageCloudItem(Map<String, Object> abilities) {
        boolean support = false;
        if (abilities.containsKey("xmc.service.support"))
            support = (boolean) abilities.get("xmc.service.support");
        if (support && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
            storageCloudItem.setVisibility(View.VISIBLE);
            setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
        } else {
            storageCloudItem.setVisibility(View.GONE);
        }

    }


    public final void loadServiceSupport() {
        // One fetch, with the extra key argument shown, feeds both the cloud-storage and kitchen
        // entries; a null map leaves both unchanged.
        DeviceAbilityManager.getInstance().fetchAbilities(this, getDevId(), true, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> abilities) {
                if (abilities == null) {
                    return;
                }

                applyStorageCloud(DevSettingActivity.this, abilities);

                applyAliele(DevSettingActivity.this, abilities);


            }
        }, "xmc.service");

    }

    /**
     * Both config requests share one loading dialog; the first reply dismisses it. Called at setup
     * and on each index change, which also registers the device with the third-party manager
     * again.
     */
    public final void requestDeviceInfo() {
        LoadingDialog.getInstance(this).show();
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
        controller = ThirdPartyManager.getInstance(this);
        // After this, firmware news for the device reaches onFirmwareInfo.
        controller.register(getDevId());
    }

    public final void initViews() {

        titleBar = findViewById(R.id.dev_set_title);
        // The title's back button closes the screen.
        titleBar.setLeftClick(this::exitActivity);

        //基本设置
        basicSetItem = findViewById(R.id.basic_set);
        //密码管理
        psdManageItem = findViewById(R.id.psd_manage);
        //报警设置
        dyncAlarmItem = findViewById(R.id.dync_alarm);
        //存储设置
        storageManageItem = findViewById(R.id.storage_manage);
        //录像设置
        recordSetItem2 = findViewById(R.id.record_set);
        //高级设置
        advancedSetItem = findViewById(R.id.advanced_set);
        //关于设备
        generalItem = findViewById(R.id.general);
        //网络设置
        netWorkSettingItem = findViewById(R.id.net_work_setting);
        //密码与权限
        psdAndPermItem = findViewById(R.id.psd_and_per);
        //门锁联系人
        doorLockPowerItem = findViewById(R.id.door_lock_power);
        //门锁场景
        doorLockSceneItem = findViewById(R.id.door_lock_scene);
        // 云存储
        storageCloudItem = findViewById(R.id.storage_cloud);
        // 智能设备
        smartDeviceSetItem = findViewById(R.id.smart_device_set);
        // 录像隐私模式
        oneKeyMaskVideoItem = findViewById(R.id.one_key_mask_video);
        // 定时休眠
        timingSleepItem = findViewById(R.id.timing_sleep);
        //阳光厨房
        extAlieleItem = findViewById(R.id.ext_aliele);
        //枪联动云台
        basicCameraLinkItem = findViewById(R.id.basic_camera_link);
        deviceDesktopItem = findViewById(R.id.device_desktop);

        //蓝牙按钮管理
        blueButtonManagerItem = findViewById(R.id.lis_blue_button_manager);

        basicSetItem.setOnClickListener(this);
        psdManageItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        storageManageItem.setOnClickListener(this);
        recordSetItem2.setOnClickListener(this);
        advancedSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        netWorkSettingItem.setOnClickListener(this);
        psdAndPermItem.setOnClickListener(this);
        doorLockPowerItem.setOnClickListener(this);
        doorLockSceneItem.setOnClickListener(this);
        storageCloudItem.setOnClickListener(this);
        smartDeviceSetItem.setOnClickListener(this);
        oneKeyMaskVideoItem.setOnClickListener(this);
        timingSleepItem.setOnClickListener(this);
        extAlieleItem.setOnClickListener(this);
        basicCameraLinkItem.setOnClickListener(this);
        deviceDesktopItem.setOnClickListener(this);
        blueButtonManagerItem.setOnClickListener(this);

        // The desktop entry needs the same conditions createDeskShortcut checks, API 26 and a
        // device name, so a visible entry can actually create a shortcut.
        boolean supportDeskAddButton = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(getDeviceName());

        deviceDesktopItem.setVisibility(supportDeskAddButton ? View.VISIBLE : View.GONE);

        // The alarm entry depends only on a valid login type.
        if (DataCenter.getInstance().hasValidLoginType(this)) {
            dyncAlarmItem.setVisibility(View.VISIBLE);
        } else {
            dyncAlarmItem.setVisibility(View.GONE);
        }

        // Password management needs permission to change the password and no locally stored
        // encryption token; updateDoorlock repeats this test when a lock is removed.
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            psdManageItem.setVisibility(View.VISIBLE);
        } else {
            psdManageItem.setVisibility(View.GONE);
        }
    }

    private void exitActivity() {
        finish();
    }

    /**
     * Null until the matching reply is parsed in OnFunSDKResult.
     */
    public SystemInfoBean systemInfo;
    public SystemFunctionBean systemFunction;
    /**
     * Set in requestDeviceInfo; onDestroy checks it for null before unregistering.
     */
    public ThirdPartyManager controller;


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the door-lock manager and removes this screen from the third-party manager,
        // undoing setup.
        DoorLockManager.getInstance().release();
        if (controller != null) {
            controller.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Master-account status may have changed on the screens opened from here, so door-lock
        // entries are refreshed on return.
        updateDoorLockItems();
    }

    @Override
    public void onResume() {
        // Only the base behaviour runs; entries are not refreshed on resume.
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean firmwareInfoBean) {
        // Only news for this screen's device counts: a non-null firmware bean shows the
        // new-version text, null clears it.
        if (StringUtils.contrast(devId, getDevId())) {
            generalItem.setRightText(firmwareInfoBean != null ? FunSDK.TS("new_version") : "");
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // A changed index re-requests both configs so entries reflect the newly selected device.
        requestDeviceInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorlock(DoorlockUpdate event) {
        if (event.devId.equals(getDevId())) {
            // Without a lock the door-lock entries go away and the password entry returns under
            // initViews' rule; with one the door-lock entries replace it and get their
            // master-account state.
            if (event.noDoorlock) {
                psdAndPermItem.setVisibility(View.GONE);

                if (DataCenter.getInstance().hasModifyPwdPermission(getDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
                    psdManageItem.setVisibility(View.VISIBLE);
                } else {
                    psdManageItem.setVisibility(View.GONE);
                }

                doorLockPowerItem.setVisibility(View.GONE);
                doorLockSceneItem.setVisibility(View.GONE);
            } else {
                psdAndPermItem.setVisibility(View.VISIBLE);
                psdManageItem.setVisibility(View.GONE);

                doorLockPowerItem.setVisibility(View.VISIBLE);
                doorLockSceneItem.setVisibility(View.VISIBLE);
                updateDoorLockItems();
            }
        }
    }


    /**
     * Broadcast target for the shortcut pin callback; receiving does nothing.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
