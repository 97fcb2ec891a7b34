/*
 * Runs an add-device screen that searches for nearby cameras over Bluetooth LE and the local
 * network, lists what it finds, and lets the user pick an add method or add a found device.
 * Searching starts from onResume, onRestart and the permission and Bluetooth callbacks, and a
 * fixed-rate SearchTimerTask repeats it while the screen is in the foreground. Both search paths
 * merge their hits into addedMacs, addedDeviceIds, devicePojos and the adapter, keyed by MAC. A
 * LAN device is added through a chain of FunSDK requests whose answers are handled in
 * OnFunSDKResult: GetRandomUser, SystemFunction, optionally General.AppBindFlag, then SystemInfo
 * and SysAddDevice, and for some devices NetWork.Wifi. The fields deviceInfo, loginUser, loginPwd
 * and extraJson carry state between those steps, so startLanAddDevice must run before any of them,
 * while BLE devices are handed to RouteSettingActivity instead.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jftech.jficsee.R;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.RadarSearchMiniView;

import app.base.ErrorHandler;
import app.base.PermissionActivity;
import ble.BleCallback;
import ble.BleManager;
import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;
import convert.ByteConverter;
import devicecontrol.DevicePermissionChecker;
import devicedata.BleDevInfo;
import device.DeviceManager;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.activity2.ActivityHolder;
import app.util.ImageLoader;
import app.brivezo.IndexListener;
import loading.LoadingDialog;
import events.EventCenter;
import permission.PermissionResult;
import settings.SettingsNavigator;
import app.dialog.BluetoothOpenDialog;
import app.dialog.WifiConfigDialog;
import app.util.DeviceTypeHelper;
import app.util.LogUtils2;
import app.util.NetworkUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

//添加设备

public class AddDeviceWithWifiBaseStationActivity extends PermissionActivity implements DeviceListAdapter.ItemListener, IndexListener, DevicePresenter.DeviceActionListener {

    public XTitleBar titleBar;

    public TextView searchDevView;//添加设备标题
    public ImageView addDevIcon, searchFailedIcon;

    public RecyclerView deviceRecycler;

    public RadarSearchMiniView radarView;

    /**
     * Hint rows shown while Wi-Fi or Bluetooth is off or lacks permission.
     * wifiBluetoothStateReceiver, refreshWifiBluetoothTips and onActivityResult toggle them, and
     * tapping either one opens the matching system settings from onChannelChanged.
     */
    public ListSelectItem bluetoothTipItem, wifiTipItem;

    public Button retrySearchButton;
    public RelativeLayout searchFailLayout, searchResultLayout;
    /**
     * Assigned in initBottomSheet and again in initRecyclerView, which runs later in onSetup, so
     * the instance from initRecyclerView is the one the receiver, onResume and the permission
     * callbacks use.
     */
    public BluetoothOpenDialog bluetoothStateHelper;

    public LinearLayout wifiCameraButton, fourGButton, baseStationButton, shareButton, nvrButton, bleSearchLayout;
    public BtnColorBK otherButton;

    /**
     * Both stay null until CHANGE_WIFI_MULTICAST_STATE is granted and registerMulticastLock runs;
     * onDestroy only releases or unregisters them when they are set.
     */
    public MulticastConnectivityReceiver connectivityReceiver;
    public WifiManager.MulticastLock multicastLock;

    /**
     * Sheet holding the AP, local and nearby add options. While it is showing, a new BLE hit does
     * not pop up devicePresenter, and dismissing it shows the presenter if needPresenterRefresh
     * was set meanwhile.
     */
    public BottomSheetDialog bottomSheetDialog;

    public AddDevByWifiDlg wifiDialog;
    public AddDevBy4GDlg add4GDialog;
    public AddDevByStationDlg stationDialog;

    /**
     * Set to true when the BLE search adds a new device and reset by onCancelScan; the bottom
     * sheet's dismiss listener reads it to decide whether to show devicePresenter.
     */
    public boolean needPresenterRefresh;
    public DevicePresenter devicePresenter;

    public SearchTimerTask searchTask;
    /**
     * Read at the start of every SearchTimerTask tick on the worker thread; stopSearchTimer sets
     * it before cancelling the task, and startSearchTimer clears it again.
     */
    public boolean searchStopped;

    public long connectTimeoutMs = 4000L;
    public long retryIntervalMs = 800L;
    /**
     * Passed to BleManager in milliseconds, so 30 seconds becomes a scan timeout of 30 * 1000 =
     * 30000.
     */
    public long bleScanSeconds = 30L;
    /**
     * The first tick comes searchDelaySeconds after startSearchTimer and later ones every
     * searchPeriodSeconds, so with 12 and 12 the result check runs at 12 s, 24 s, 36 s and so on.
     */
    public long searchDelaySeconds = 12L;
    public long searchPeriodSeconds = 12L;
    /**
     * Dedup keys for the search results: addedMacs gets the MAC of each new BLE or LAN hit,
     * addedDeviceIds only the device ids of LAN hits. An empty addedMacs at a timer tick switches
     * the screen to the failure layout.
     */
    public List<String> addedDeviceIds = new ArrayList<>();
    public List<String> addedMacs = new ArrayList<>();
    /**
     * The merged result list that onAddDeviceIconClicked reads. It can hold entries the adapter
     * does not show, because a LAN hit already known to DataCenter replaces a BLE entry here
     * without being added to the adapter.
     */
    public List<DevicePojo> devicePojos = new ArrayList<>();

    public DeviceListAdapter deviceAdapter;
    /**
     * Shared parser for the JSON in SDK answers: getDataObj parses into the given bean class and
     * getObj returns the result. It is created in initRecyclerView, so OnFunSDKResult depends on
     * onSetup having run.
     */
    public HandleConfigData<Object> configData;
    public DeviceTypeHelper deviceTypeHelper, wifiInfoHelper;
    /**
     * Boxed so that a reply without AutoChangeRandomAcc leaves it null, and nothing is then
     * written to preferences.
     */
    public Boolean autoChangeRandomAcc;
    public LoadingDialog loadingDialog;
    /**
     * Handle from registerFunSdk, taken in initRecyclerView and used for the config requests of
     * the add chain.
     */
    public int sdkHandle;
    public JSONObject configJson = new JSONObject();

    /**
     * Registered in onSetup only for a logged-in user. For Wi-Fi, any state other than enabled,
     * including the default 0 when the extra is missing, shows the Wi-Fi tip. For Bluetooth, only
     * STATE_ON and STATE_OFF are acted on; the turning-on and turning-off states leave the tip and
     * dialog unchanged.
     */
    public BroadcastReceiver wifiBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                        wifiTipItem.setVisibility(View.GONE);
                    } else {
                        wifiTipItem.setVisibility(View.VISIBLE);
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (bluetoothState) {

                        // On Android 12 and later the adapter being on is not enough to hide the
                        // tip; BLUETOOTH_SCAN must also be granted, which is the same permission
                        // searchDevices requires before it starts a BLE scan.
                        case BluetoothAdapter.STATE_ON:
                            // 蓝牙已开启
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                                    bluetoothTipItem.setVisibility(View.GONE);
                                } else {
                                    bluetoothTipItem.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bluetoothTipItem.setVisibility(View.GONE);
                            }
                            // The open dialog's button follows the adapter state whether or not
                            // the dialog is currently showing.
                            BluetoothOpenDialog bluetoothDialog = bluetoothStateHelper;
                            if (bluetoothDialog != null) {
                                bluetoothDialog.setOpenButtonState(true);
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // 蓝牙已关闭
                            bluetoothTipItem.setVisibility(View.VISIBLE);

                            BluetoothOpenDialog bluetoothDialog2 = bluetoothStateHelper;
                            if (bluetoothDialog2 != null) {
                                bluetoothDialog2.setOpenButtonState(false);
                            }
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private int getTimeZoneMinutesWest() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        // ZONE_OFFSET is in milliseconds east of UTC, and the device wants minutes west, so the
        // sign is flipped. For example, UTC+8 gives 28800000 / 60000 = 480 minutes, and the
        // result is -480. The offset is divided straight to minutes, so half-hour and
        // quarter-hour zones are kept.
        return -(zoneOffset / 60 / 1000);
    }

    /**
     * 处理添加设备
     */
    public final void startLanAddDevice(DevicePojo data) {
        // Starts a LAN add for a device from the search list. deviceInfo is rebuilt from the
        // picked entry, with the device id written into the MAC field, a fixed login name, port
        // 34567 and the online flag set, and deviceName is kept for the bullet_ test after the
        // add. The GetRandomUser request is sent without logging in, and its answer continues the
        // chain in case 5150. Every later step reads deviceInfo, so it has to stay unchanged until
        // the chain ends.
        getHelper().show();
        new EventLogBuilder(EventType.START_LAN_ADD).send();

        //局域网发现设备,跳转添加  添加流程：GetRandomUser>SystemFunction>SystemInfo>SysAddDevice
        deviceInfo = new SDBDeviceInfo();
        deviceName = data.deviceName;
        ByteConverter.setBytes(deviceInfo.st_0_Devmac, data.deviceId);
        ByteConverter.setBytes(deviceInfo.st_1_Devname, data.deviceName);
        ByteConverter.setBytes(deviceInfo.st_4_loginName, "admin");
        ByteConverter.setBytes(deviceInfo.st_5_loginPsw, "");
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;
        FunSDK.DevConfigJsonNotLogin(registerFunSdk(), data.deviceId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }

    /**
     * 局域网添加设备
     */
    public SDBDeviceInfo deviceInfo;
    /**
     * loginUser and loginPwd are filled from the decoded Info of GetRandomUser. Whether both are
     * non-empty is the test that later picks requestSystemInfo(false) over
     * requestSystemInfo(true). startLanAddDevice does not clear them.
     */
    public String adminToken;
    public String loginUser, loginPwd;
    public String deviceName;

    /**
     * 接收模块回调
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Dispatches SDK answers on msg.what; the config answers that share case 5128 are told
        // apart by msgContent.str. Every path returns 0.
        switch (msg.what) {
            case 6001:
                // In case 6001 the chain goes straight to SystemInfo, with the wait-login argument
                // chosen from the credentials exactly as in the SystemFunction branch.
                if (!TextUtils.isEmpty(loginUser) && !TextUtils.isEmpty(loginPwd)) {
                    requestSystemInfo(false);
                } else {

                    requestSystemInfo(true);
                }
                break;
            case 5004://添加返回
                // Both waiting indicators are closed first, whatever the outcome. A negative arg1
                // logs the code as a failure event; for the two codes -604101 and -99992 an event
                // of type 1 carrying the MAC is posted as well, before the error handler reports
                // the code.
                int result = msg.arg1;
                LoadingDialog loadingDialog = this.loadingDialog;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                getHelper().dismiss();
                String mac = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
                if (msg.arg1 < 0) {
                    new EventLogBuilder(EventType.LAN_SYS_ADD_DEV_FAILED).addParam("error_code_str", "" + msg.arg1).send();
                    if (result == -604101 || result == -99992) {
                        EventCenter.getDefault().post(new MessageEvent(1, mac));
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {

                    // If DataCenter already holds this MAC, the add stops with a feedback dialog
                    // instead of a second entry in the device list.
                    if (DataCenter.getInstance().containsDevice(mac)) {//存在设备，则停止并提示
                        CommonDialogs.showFeedbackDialog(AddDeviceWithWifiBaseStationActivity.this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                    } else {
                        new EventLogBuilder(EventType.LAN_SYS_ADD_DEV_SUCCESS).send();

                        Toast.makeText(AddDeviceWithWifiBaseStationActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        // On success the device is appended to DataCenter's list, its clock and
                        // time zone are set, the permission checker is told, and an event of type
                        // 5 with the device type is posted. The screen then either opens
                        // MainActivity or first asks the device for NetWork.Wifi.
                        DataCenter.getInstance().getDevices().add(deviceInfo);
                        syncDeviceTime(mac);

                        DevicePermissionChecker.getInstance().onDeviceAdded(mac);

                        EventCenter.getDefault().post(new MessageEvent(5, mac, deviceInfo.st_7_nType));

                        // bullet_ 设备在已连接网络且非设备热点时，还需获取设备当前连接的wifi
                        if (!DeviceTypeHelper.matchesPrefix(deviceName, "bullet_")
                                || NetworkUtils2.getNetworkType(this) == 0
                                || DeviceTypeHelper.isDeviceHotspot(currentSsid)) {
                            startPage(MainActivity.class);
                        } else {
                            // The NetWork.Wifi answer comes back in case 5128, where the device's
                            // SSID is compared with currentSsid.
                            FunSDK.DevGetConfigByJson(sdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                        }
                    }
                }
                break;
            //未登陆返回配置
            case 5150: {
                // Only a GetRandomUser answer is handled here; any other name in msgContent.str
                // does nothing. Parse errors are caught and printed, and the chain still moves on
                // to SystemFunction at the end, so an empty or unparsable reply skips the
                // credentials rather than stopping the add.
                String json = ByteConverter.bytesToString(msgContent.pData);
                Log.e("devlog", "DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {

                    if (!AppUtils.isStringEmpty(json)) {
                        try {
                            JSONObject object = JSON.parseObject(json);
                            if (object != null) {
                                JSONObject jsonObject = object.getJSONObject("GetRandomUser");
                                if (jsonObject != null) {
                                    if (jsonObject.containsKey("InfoUser")) {
                                        String isfInfoUser = jsonObject.getString("InfoUser");
                                        // InfoUser is decoded with the device serial and split on
                                        // spaces into key:value tokens, and only the value whose
                                        // key is p2 is kept, the last one if there are several.
                                        // For example, the tokens x:1 and p2:7 give p2 = 7. A
                                        // token p2: with no value splits into one part and is
                                        // skipped.
                                        String view = AppUtils.decodeBySn(deviceInfo.getSN(), isfInfoUser);
                                        String[] strings = view.split(" ");
                                        int length = strings.length;
                                        String p2 = null;
                                        for (int i = 0; i < length; ++i) {
                                            String string = strings[i].trim();
                                            if (string.contains(":")) {
                                                String[] split = string.split(":");
                                                if (split.length >= 2 && "p2".equals(split[0])) {
                                                    p2 = split[1];
                                                }
                                            }
                                        }
                                        // When p2 equals 102 the chain ends here: the waiting
                                        // indicator is dismissed, the connection-failed tip is
                                        // shown, and no SystemFunction request follows.
                                        if ("102".equals(p2)) {
                                            getHelper().dismiss();
                                            CommonDialogs.showSimpleConfirmDialog(AddDeviceWithWifiBaseStationActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"), null);
                                            return 0;
                                        }

                                    }

                                    // Info is read whether or not InfoUser was present.
                                    String info = jsonObject.getString("Info");
                                    // The flag is stored per device under
                                    // support_AutoChangeRandomAcc followed by the serial.
                                    autoChangeRandomAcc = jsonObject.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null)
                                        PreferenceStore.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + deviceInfo.getSN(), autoChangeRandomAcc);

                                    String parseInfo = AppUtils.decodeBySn(deviceInfo.getSN(), info);
                                    if (!AppUtils.isStringEmpty(parseInfo)) {
                                        // If decEncode returns null, loginUser and loginPwd keep
                                        // the values they already held, and the check below runs
                                        // on those.
                                        PasswordBean bean = PasswordBean.decEncode(parseInfo);
                                        if (bean != null) {
                                            loginUser = bean.getUser();
                                            loginPwd = bean.getPwd();
                                        }

                                        if (!TextUtils.isEmpty(loginUser) && !TextUtils.isEmpty(loginPwd)) {

                                            //获取到密码信息之后保存好密码
                                            AppUtils.saveDevicePassword(deviceInfo.getSN(), loginUser, loginPwd);
                                            FunSDK.DevLogout(registerFunSdk(), deviceInfo.getSN(), 0);
                                        }

                                    }


                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Next step of the chain: SystemFunction, whose answer arrives in case 5128.
                    FunSDK.DevGetConfigByJson(sdkHandle, deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);

                }
                break;
            }
            // Answers to DevGetConfigByJson arrive here, split by config name: SystemFunction,
            // General.AppBindFlag, SystemInfo and NetWork.Wifi, each of which leads to the next
            // step of the add.
            case 5128:
                if ("SystemFunction".equals(msgContent.str)) { /// 查询添加的设备是否支持返回

                    // The codes -11301 and -11318 open the device login dialog with the password
                    // prompt in mode 2, and -11302 opens it with a different title in mode 1;
                    // either way the chain stops here. sysFuncLoginPending records that this login
                    // came from the SystemFunction step, while the NetWork.Wifi branch sets it
                    // false.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {

                        sysFuncLoginPending = true;
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), deviceInfo, msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {

                        sysFuncLoginPending = true;
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), deviceInfo, msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                        return 0;
                    }

                    //判断设备的token
                    adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        extraJson.put("AdminToken", adminToken);
                    }

                    if (msgContent.pData != null) {
                        // If parsing succeeds and OtherFunction.SupportAppBindFlag is true, the
                        // chain detours through General.AppBindFlag. Otherwise, or when pData is
                        // null or cannot be parsed, it goes straight to SystemInfo.
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean ent = (SystemFunctionBean) configData.getObj();

                            // 需要判断是否支持设备绑定
                            if (ent != null && ent.OtherFunction.SupportAppBindFlag) {
                                FunSDK.DevGetConfigByJson(sdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                return 0;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(loginUser) && !TextUtils.isEmpty(loginPwd)) {
                        requestSystemInfo(false);
                    } else {

                        requestSystemInfo(true);
                    }

                } else if ("General.AppBindFlag".equals(msgContent.str)) {

                    if (msgContent.pData != null) {
                        // An unbound device is marked bound, the flag is written back, and all
                        // accounts linked to the device are unlinked; this branch returns without
                        // requesting SystemInfo. A device that is already bound, or a reply that
                        // cannot be parsed, goes on to SystemInfo.
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean ent = (DevAppBindFlagBean) configData.getObj();
                            if (ent != null && !ent.isBeBinded()) {// 如果没有被绑定，那么需要做绑定设备
                                ent.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(sdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", ent), -1, 8000, 0);
                                // 解除设备关联的所有账号
                                MpsClient.UnlinkAllAccountsOfDev(sdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), 0);
                                return 0;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(loginUser) && !TextUtils.isEmpty(loginPwd)) {
                        requestSystemInfo(false);
                    } else {

                        requestSystemInfo(true);
                    }

                } else if ("SystemInfo".equals(msgContent.str)) {
                    // Both waiting indicators close, and an error is handed to the error handler
                    // and ends the chain. On success the token is read again into extraJson, the
                    // parsed info is stored in DataCenter under its serial together with msg.arg2,
                    // the hardware and software versions are saved per serial, and addDeviceToSdk
                    // sends SysAddDevice, whose answer is case 5004.
                    LoadingDialog loadingDialog1 = this.loadingDialog;
                    if (loadingDialog1 != null) {
                        loadingDialog1.dismiss();
                    }
                    getHelper().dismiss();

                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                        if (!StringUtils.isStringNULL(adminToken)) {
                            extraJson.put("AdminToken", adminToken);
                        }
                        if (msgContent.pData != null) {
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                systemInfo = (SystemInfoBean) configData.getObj();

                                DataCenter.getInstance().setDeviceStateValueWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                                DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN());
                                PreferenceStore.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                                PreferenceStore.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());

                                addDeviceToSdk();
                            }
                        }
                    }

                } else if ("NetWork.Wifi".equals(msgContent.str)) {
                    // The same login codes as in SystemFunction reopen the login dialog, this time
                    // for the device already stored in DataCenter, with sysFuncLoginPending false.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {

                        sysFuncLoginPending = false;
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(ByteConverter.bytesToString(deviceInfo.st_0_Devmac)), msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {

                        sysFuncLoginPending = false;
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(ByteConverter.bytesToString(deviceInfo.st_0_Devmac)), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                        return 0;

                    }
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        if (msgContent.pData != null) {
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetWorkWiFiBean.class)) {
                                NetWorkWiFiBean info = (NetWorkWiFiBean) configData.getObj();
                                if (info != null) {
                                    DataCenter.getInstance().setWifiInfo(info);
                                    Log.d("wifilog", currentSsid + "///" + info.getSsid());
                                    // If the SSID the device uses differs from the phone's,
                                    // WifiConfigDialog is offered and the screen stays put.
                                    // Matching SSIDs, a null info, or a reply that cannot be
                                    // parsed all go to MainActivity.
                                    if (!currentSsid.equals(info.getSsid())) {
                                        new WifiConfigDialog(AddDeviceWithWifiBaseStationActivity.this, wifiInfoHelper, currentSsid, ByteConverter.bytesToString(deviceInfo.st_0_Devmac)).showDialog();
                                        return 0;
                                    }
                                }
                            }
                        }

                        startPage(MainActivity.class);
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Extra JSON sent with SysAddDevice; the SystemFunction and SystemInfo steps put AdminToken
     * into it.
     */
    public JSONObject extraJson = new JSONObject();

    //同步时间与时区
    public final void syncDeviceTime(String devId) {
        // Sends two settings to the device: first the time zone from getTimeZoneMinutesWest, then
        // the phone's current local date and time.
        SDK_TimeZone timeZone = new SDK_TimeZone();
        timeZone.st_0_minuteswest = getTimeZoneMinutesWest();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.CFG_TIME_ZONE,
                ByteConverter.objToBytes(timeZone), -1, 8000, 0);
        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        SDK_SYSTEM_TIME sysTime = new SDK_SYSTEM_TIME();
        // Date's getters count the year from 1900 and the month from 0, hence the +1900 and +1.
        // getDay gives the weekday with Sunday as 0, and the other fields are copied unchanged.
        sysTime.st_0_year = date.getYear() + 1900;
        sysTime.st_1_month = date.getMonth() + 1;
        sysTime.st_2_day = date.getDate();
        sysTime.st_3_wday = date.getDay();
        sysTime.st_4_hour = date.getHours();
        sysTime.st_5_minute = date.getMinutes();
        sysTime.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.SYS_TIME,
                ByteConverter.objToBytes(sysTime), -1, 8000, 0);
    }

    public final void addDeviceToSdk() {

        // The pid extra is sent as pid=<value> only for a logged-in user with a stored pid, and is
        // an empty string otherwise. extraJson is sent only when the device has a local token,
        // since that token is what the earlier steps put into extraJson; without one an empty
        // string goes in its place.
        String isfInput = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
        String token = AppUtils.getDevicePid(this, deviceInfo.getSN());
        String extra = "";
        if (DataCenter.getInstance().hasValidLoginType(this) && !TextUtils.isEmpty(token))
            extra = "pid=" + token;
        FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objToBytes(deviceInfo), extra, StringUtils.isStringNULL(isfInput) ? "" : extraJson.toJSONString(), 0);
    }

    /**
     * SystemInfo parsed in the last successful SystemInfo step of the add chain.
     */
    public SystemInfoBean systemInfo;

    public final void requestSystemInfo(boolean isWaitLogin) {
        //获取设备版本信息
        FunSDK.DevGetConfigByJson(sdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, isWaitLogin ? 100 : 0);
    }

    /**
     * Timer body run by ThreadUtils on a background thread; each tick posts to the main thread
     * because it touches views. With no MAC found yet it shows the failure layout with the retry
     * button; otherwise it keeps the results visible and starts another BLE and LAN search. The
     * fail, success and cancel callbacks do nothing.
     */
    public class SearchTimerTask<T> extends ThreadUtils.Task<T> {


        @Override
        public T doInBackground() throws Throwable {
            // searchStopped is checked before posting, not inside the runnable, so a stop that
            // comes after this check still lets the posted runnable run once.
            if (!searchStopped && addedMacs != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (addedMacs.isEmpty()) {
                            showSearchResult(false);
                        } else {
                            showSearchResult(true);
                            searchDevices();
                        }
                    }
                });
            }
            return null;

        }

        @Override
        public void onFail(Throwable throwable) {

        }

        @Override
        public void onSuccess(T t) {

        }

        @Override
        public void onCancel() {

        }
    }


    public boolean sysFuncLoginPending = false;

    /**
     * Binds views and click targets, then builds the bottom sheet, the add dialogs and the
     * presenter. deviceTypeHelper is set here, and isWifiConnected in onResume needs it. The BLE
     * search row is shown only for a logged-in user.
     */
    public final void initViews() {
        otherButton = (BtnColorBK) findViewById(R.id.btn_add_device_other);
        otherButton.setOnClickListener(this);

        wifiCameraButton = (LinearLayout) findViewById(R.id.bc_add_wifi_camera);
        fourGButton = (LinearLayout) findViewById(R.id.bc_add_4g_camera);
        baseStationButton = (LinearLayout) findViewById(R.id.bc_add_wireless_base_station);
        shareButton = (LinearLayout) findViewById(R.id.bc_add_from_share);
        nvrButton = (LinearLayout) findViewById(R.id.bc_add_nvr_dvr);
        wifiCameraButton.setOnClickListener(this);
        fourGButton.setOnClickListener(this);
        baseStationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        nvrButton.setOnClickListener(this);


        titleBar = (XTitleBar) findViewById(R.id.add_device_title);

        searchDevView = (TextView) findViewById(R.id.tv_search_dev);
        searchDevView.setOnClickListener(this);
        radarView = (RadarSearchMiniView) findViewById(R.id.rect_loading);
        bluetoothTipItem = (ListSelectItem) findViewById(R.id.open_bluetooth_tip);
        wifiTipItem = (ListSelectItem) findViewById(R.id.open_wifi_tip);
        deviceRecycler = (RecyclerView) findViewById(R.id.find_dev_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The found devices scroll horizontally.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        deviceRecycler.setLayoutManager(linearLayoutManager);
        addDevIcon = (ImageView) findViewById(R.id.iv_add_dev);
        addDevIcon.setOnClickListener(this);
        retrySearchButton = (Button) findViewById(R.id.retry_search);
        retrySearchButton.setOnClickListener(this);
        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_search_result_layout);
        searchFailLayout = (RelativeLayout) findViewById(R.id.rl_search_fail);
        bleSearchLayout = (LinearLayout) findViewById(R.id.ll_search_ble);
        bleSearchLayout.setVisibility(DataCenter.getInstance().hasValidLoginType(this) ? View.VISIBLE : View.GONE);

        titleBar.setLeftClick(() -> {
            finish();
        });

        initBottomSheet();
        initDialogs();
        initDevicePresenter();

        deviceTypeHelper = DeviceTypeHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this);
        searchFailedIcon = (ImageView) findViewById(R.id.iv_search_failed);
        ImageLoader.with(this).load(R.drawable.ic_search).into(searchFailedIcon);
    }

    public final void initDialogs() {
        wifiDialog = new AddDevByWifiDlg();
        add4GDialog = new AddDevBy4GDlg();
        stationDialog = new AddDevByStationDlg();
    }

    /**
     * Each option either stores add_dev_type or logs a click event before acting. The local option
     * sets locationPermissionPending before asking for fine location, so that onPermissionGranted
     * opens SearchDevApActivity instead of checking Bluetooth; the sheet hides only when
     * checkPermissionsSimple returns true.
     */
    public final void initBottomSheet() {
        bluetoothStateHelper = new BluetoothOpenDialog(this);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_dialog_add_device);
        FrameLayout bottomBg = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        bottomBg.setBackgroundColor(getResources().getColor(R.color.transparent));

        BaseActivity.translateViews((ViewGroup) bottomSheetDialog.findViewById(R.id.layoutRoot));
        // Shows devicePresenter once the sheet closes if a BLE hit arrived while it was open.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            if (needPresenterRefresh) devicePresenter.show();
        });
        bottomSheetDialog.findViewById(R.id.lsi_add_dev_by_ap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add_dev_type 4 marks the AP path; the buttons in onChannelChanged store 1, 2, 3
                // and 6.
                PreferenceStore.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 4);
                startPage(APConfigNetWorkTip.class);
                bottomSheetDialog.hide();
                new EventLogBuilder(EventType.CLiCK_AP_DEV).send();
            }
        });
        bottomSheetDialog.findViewById(R.id.lsi_add_dev_by_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventLogBuilder(EventType.CLiCK_CONNECT_BY_AP_DEV).send();
                locationPermissionPending = true;
                if (checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
                    bottomSheetDialog.hide();
            }
        });
        bottomSheetDialog.findViewById(R.id.lsi_add_dev_by_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventLogBuilder(EventType.CLiCK_NEARBY_DEV).send();
                // Opens the nearby search page and leaves the sheet open.
                Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevActivity.class);
                startActivity(intent);
            }
        });
    }

    public final void initDevicePresenter() {
        devicePresenter = new DevicePresenter(this);
        devicePresenter.setListener(this);
    }

    /**
     * Must run after initViews because it uses deviceRecycler and the tip items. It creates
     * configData and sdkHandle, which OnFunSDKResult and the config requests rely on, and for a
     * logged-in user starts the check chain of GPS, then permissions, then Bluetooth.
     */
    public final void initRecyclerView() {
        configData = new HandleConfigData<>();

        deviceAdapter = new DeviceListAdapter(this);
        deviceAdapter.setItemListener(this);
        deviceRecycler.setAdapter(deviceAdapter);
        RecyclerView.MarginLayoutParams params = (RecyclerView.MarginLayoutParams) deviceRecycler.getLayoutParams();
        deviceRecycler.setLayoutParams(params);
        //用户已经登录才检查
        if (DataCenter.getInstance().hasValidLoginType(this)) {

            //检查GPS是否打开
            checkGpsEnabled();
        }

        bluetoothTipItem.setOnClickListener(this);
        wifiTipItem.setOnClickListener(this);

        bluetoothStateHelper = new BluetoothOpenDialog(this);
        sdkHandle = registerFunSdk();
    }

    /**
     * Routes clicks by view id for the views that initViews and initRecyclerView register with
     * this activity. Each add-method button ignores rapid repeat taps through ClickGuard, stores
     * add_dev_type and opens its dialog or page. The NVR/DVR and base-station buttons share one
     * dialog, told apart by setStationMode(false) or setStationMode(true), and both store type 6.
     */
    @Override
    public void onChannelChanged(int id) {
        switch (id) {
            case R.id.bc_add_4g_camera:
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventLogBuilder(EventType.CLICK_4G_DEV_BUTTON).send();
                if (add4GDialog != null) {
                    PreferenceStore.getInstance(this).putInt("add_dev_type", 2);
                    add4GDialog.show(getSupportFragmentManager(), "AddDevBy4GDlg");
                }
                break;
            case R.id.bc_add_from_share: {
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventLogBuilder(EventType.CLICK_FROM_SHARE_DEV_BUTTON).send();
                PreferenceStore.getInstance(this).putInt("add_dev_type", 3);
                Intent intent = new Intent(this, SnAddDevActivity.class);
                intent.putExtra("Add_Dev_Type", 3);
                startActivity(intent);
                break;
            }
            case R.id.bc_add_nvr_dvr:
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventLogBuilder(EventType.CLICK_DVR_DEV_BUTTON).send();
                if (stationDialog != null) {
                    stationDialog.setStationMode(false);
                    PreferenceStore.getInstance(this).putInt("add_dev_type", 6);
                    stationDialog.show(getSupportFragmentManager(), "AddDevByStationDlg");
                }
                break;
            case R.id.bc_add_wifi_camera:
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                if (wifiDialog != null) {
                    PreferenceStore.getInstance(this).putInt("add_dev_type", 1);
                    wifiDialog.show(getSupportFragmentManager(), "AddDevByWifiDlg");
                    new EventLogBuilder(EventType.CLICK_WIFI_CONFIG_BUTTON).send();
                }
                break;
            case R.id.bc_add_wireless_base_station:
                if (ClickGuard.getInstance().isFastClick(id)) {
                    return;
                }
                new EventLogBuilder(EventType.CLICK_WBS_DEV_BUTTON).send();
                if (stationDialog != null) {
                    stationDialog.setStationMode(true);
                    PreferenceStore.getInstance(this).putInt("add_dev_type", 6);
                    stationDialog.show(getSupportFragmentManager(), "AddDevByStationDlg");
                }
                break;
            case R.id.btn_add_device_other:
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.show();
                }
                break;
            case R.id.iv_add_dev:
                onAddDeviceIconClicked();
                break;
            case R.id.open_bluetooth_tip:
                bluetoothStateHelper.show();
                // The listener is set after show() on every tap and replaces any earlier one.
                bluetoothStateHelper.setListener(new BluetoothOpenDialog.BluetoothOpenListener() {
                    @Override
                    public void onOpen() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onSettings() {
                        SettingsNavigator.openAppSettings(AddDeviceWithWifiBaseStationActivity.this);
                    }
                });
                break;
            case R.id.open_wifi_tip:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.retry_search:
                // Hides the failure view, shows the radar and starts a new search. addedMacs is
                // not cleared, so the next timer tick still counts earlier results.
                retrySearchButton.setVisibility(View.GONE);
                radarView.setVisibility(View.VISIBLE);
                searchFailLayout.setVisibility(View.GONE);
                searchDevices();
                break;
            default:
                break;
        }
    }

    //检查GPS是否打开
    public void checkGpsEnabled() {
        // Either GPS or network location counts as enabled, and the flow then continues to
        // checkLocationPermission. Otherwise a dialog sends the user to the location settings with
        // request code 2.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            checkLocationPermission();
        } else {
            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_GPS_Permission_Denied_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转GPS设置页面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 2);
                }
            });
        }
    }

    public final IntentFilter buildStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }

    //检查定位权限（Android 12 及以上还需蓝牙权限）
    public final void checkLocationPermission() {
        // Clears locationPermissionPending so that a grant coming from this path leads to the
        // Bluetooth check rather than to SearchDevApActivity. Below Android 12 only fine location
        // is needed; from 12 on, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are requested with it. When
        // everything is already granted, ensureBluetoothEnabled runs at once.
        locationPermissionPending = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkPermissionsSimple(FunSDK.TS("TR_Location_Permission_Denied_Tip"), Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                ensureBluetoothEnabled();
            }
        } else if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
            checkPermissionsSimple(FunSDK.TS("TR_Location_Permission_Denied_Tip"), Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            ensureBluetoothEnabled();
        }
    }


    @Override
    public void onSetup(Bundle bundle) {
        // The state receiver is registered only for a logged-in user, and onDestroy unregisters it
        // under the same test. initViews must come before initRecyclerView, which uses the views
        // it binds.
        setContentView(R.layout.activity_add_device_wifi);
        if (DataCenter.getInstance().hasValidLoginType(this)) {
            registerReceiver(wifiBluetoothStateReceiver, buildStateFilter());
        }
        initViews();
        initRecyclerView();
    }

    /**
     * Request code 1 is also used when onPermissionGranted starts SearchDevApActivity, so that
     * activity's result goes through the REQUEST_SCAN branch of onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_ENABLE_BLUETOOTH = 3;

    public final void setBluetoothTipVisible(boolean visible) {
        bluetoothTipItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void requestEnableBluetooth() {
        // Falls back to the Bluetooth settings page if the enable request cannot be started. The
        // outcome of the request arrives in onActivityResult as REQUEST_ENABLE_BLUETOOTH.
        try {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    //设备列表搜索

    public final void searchDevices() {
        // A BLE scan needs fine location, plus BLUETOOTH_SCAN from Android 12; without them only
        // the LAN search runs, and it has no permission check here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN))
                startBleSearch();
        } else {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION))
                startBleSearch();
        }

        startLocalSearch();
    }

    /*
    蓝牙搜索
     */
    public final void startBleSearch() {
        Log.d(BaseActivity.TAG, "searchDevice: startSearchByBlue");
        // Scans on an io thread for bleScanSeconds, and each hit is emitted and handled on the
        // main thread. Every call builds a new scan and a new consumer.
        Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<XMBleInfo> emitter) throws Exception {
                        BleManager.getInstance().setScanTimeout((int) (bleScanSeconds * 1000)).startScan(AddDeviceWithWifiBaseStationActivity.this, new BleCallback() {
                            @Override
                            public void onBleScanResult(XMBleInfo xmBleInfo) {
                                super.onBleScanResult(xmBleInfo);
                                Log.d(BaseActivity.TAG, "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo + "] productId: [" + xmBleInfo.getProductId() + "] name: [" + xmBleInfo.getName() + "] mac: [" + xmBleInfo.getMac() + "]");
                                emitter.onNext(xmBleInfo);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<XMBleInfo>() {
                    @Override
                    public void accept(XMBleInfo deviceInfo) throws Exception {
                        String mac = deviceInfo.getMac();
                        if (mac == null) {
                            return;
                        }
                        // A MAC seen before only matters when a LAN entry (network type 1) holds
                        // it: that entry is swapped for a BLE entry (type 2) in both devicePojos
                        // and the adapter. A MAC already held as a BLE entry is ignored. The LAN
                        // search does the opposite swap, so the type shown follows whichever
                        // search reported that MAC last.
                        if (addedMacs.contains(mac)) {//搜索结果已存在
                            for (int i = 0; i < devicePojos.size(); i++) {
                                DevicePojo pojo = devicePojos.get(i);
                                if (StringUtils.contrast(pojo.getMac(), mac)) {
                                    // 局域网搜索到的同一设备，替换为蓝牙设备
                                    if (pojo.getNetWorkType() == 1) {
                                        devicePojos.remove(pojo);
                                        if (deviceAdapter.getDevices().contains(pojo)) {
                                            deviceAdapter.getDevices().remove(pojo);
                                        }
                                        DevicePojo devicePojo = new DevicePojo("", deviceInfo.getName(), deviceInfo.getMac(), deviceInfo.getProductId(), 2);
                                        Log.d(BaseActivity.TAG, "accept: devicepojo:" + devicePojo.mac + devicePojo.deviceId);
                                        devicePojos.add(devicePojo);
                                        deviceAdapter.addDevice(devicePojo);

                                        showSearchResult(true);
                                        break;
                                    }
                                }
                            }
                        } else {//如果搜索结果不存在
                            // A new BLE device is recorded, listed and passed to devicePresenter.
                            // The presenter is shown at once unless the bottom sheet is open, and
                            // needPresenterRefresh lets the sheet's dismissal show it later.
                            addedMacs.add(mac);
                            DevicePojo devicePojo = new DevicePojo("", deviceInfo.getName(), deviceInfo.getMac(), deviceInfo.getProductId(), 2);
                            Log.d(BaseActivity.TAG, "accept: devicepojo:" + devicePojo.toString());
                            devicePojos.add(devicePojo);
                            deviceAdapter.addDevice(devicePojo);
                            needPresenterRefresh = true;
                            if (devicePresenter != null) devicePresenter.addDevice(devicePojo);
                            if (devicePresenter != null && bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {
                                devicePresenter.show();
                            }
                            showSearchResult(true);
                        }
                    }
                });
    }

    /*
    局域网搜索
     */
    public final void startLocalSearch() {
        DeviceManager.getInstance().searchLanDevices(new DeviceManager.SearchCallback() {
            @Override
            public void onSearchResult(List<BleDevInfo> devList) {//刷新
                // Results come in batches, and a null batch is skipped. productId falls back to
                // the numeric product id when its string form is empty.
                if (devList == null) {
                    return;
                }

                LogUtils2.logError(BaseActivity.TAG, "onSearchLocalDevResult: " + devList.size());
                for (BleDevInfo data : devList) {
                    LogUtils2.logError(BaseActivity.TAG, "onSearchLocalDevResultData: " + data.toString());

                    String deviceId = data.getDeviceId();
                    String macString = data.getMac();

                    String productId = data.getProductIdString();
                    if (StringUtils.isStringNULL(productId)) {
                        productId = String.valueOf(data.getProductId());
                    }

                    // 1. 如果已经在列表中
                    if (addedMacs.contains(macString) || addedDeviceIds.contains(deviceId) || DataCenter.getInstance().containsDeviceMac(deviceId)) {
                        // A device id for which DataCenter.containsDeviceMac is true also lands in
                        // this branch. Its MAC is never added to addedMacs, so unless BLE listed
                        // it first, no entry matches and it is never shown.
                        for (int i = 0; i < devicePojos.size(); i++) {
                            DevicePojo pojo = devicePojos.get(i);
                            if (StringUtils.contrast(pojo.getMac(), macString)) {
                                // 蓝牙搜索到的同一设备，替换为局域网设备
                                if (pojo.getNetWorkType() == 2) {
                                    // The BLE entry is swapped for a LAN entry that carries ip,
                                    // port and the numeric product id. If DataCenter already knows
                                    // the device, the new entry stays only in devicePojos, so
                                    // after the removal the adapter shows nothing for it.
                                    devicePojos.remove(pojo);
                                    if (deviceAdapter.getDevices().contains(pojo)) {
                                        deviceAdapter.getDevices().remove(pojo);
                                    }
                                    DevicePojo devicePojo = new DevicePojo(data.getDeviceId(), data.getDeviceName(), data.getMac(), productId, 1, data.getIp(), data.getPort(), data.getProductId());
                                    devicePojos.add(devicePojo);

                                    if (!DataCenter.getInstance().containsDeviceMac(data.getDeviceId())) {
                                        deviceAdapter.addDevice(devicePojo);
                                        showSearchResult(true);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // 2. 如果不在列表中则直接添加，更新列表
                        addedMacs.add(macString);
                        // Both keys are recorded, so either one recognises the device in the next
                        // batch.
                        addedDeviceIds.add(deviceId);

                        DevicePojo devicePojo = new DevicePojo(data.getDeviceId(), data.getDeviceName(), data.getMac(), productId, 1, data.getIp(), data.getPort(), data.getProductId());
                        devicePojos.add(devicePojo);
                        deviceAdapter.addDevice(devicePojo);

                        showSearchResult(true);
                    }
                }
            }
        });
    }

    public final void showSearchResult(boolean b) {
        // true shows the results and the radar and hides the failure view and the retry button;
        // false does the opposite and also hides the radar.
        if (b) {
            searchResultLayout.setVisibility(View.VISIBLE);
            radarView.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.GONE);
            retrySearchButton.setVisibility(View.GONE);
        } else {
            radarView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            retrySearchButton.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void startSearchTimer() {
        // Cancels any running task first, so the repeated calls from onResume, onRestart,
        // ensureBluetoothEnabled and onActivityResult leave a single timer. Two calls a few
        // seconds apart restart the 12 s delay from the second call.
        stopSearchTimer();
        searchStopped = false;
        searchTask = new SearchTimerTask<>();
        ThreadUtils.executeBySingleAtFixRate(searchTask, searchDelaySeconds, searchPeriodSeconds, TimeUnit.SECONDS);
    }

    public final void stopSearchTimer() {
        // The flag is set before the task is cancelled, and a missing task is skipped.
        searchStopped = true;
        if (searchTask != null) {
            ThreadUtils.cancel(searchTask);
            searchTask = null;
        }
    }

    /**
     * Set only by refreshWifiBluetoothTips while Wi-Fi is connected, so otherwise it keeps its
     * last value or stays null. The add chain compares it with the device's SSID.
     */
    public String currentSsid;

    @Override
    public void onResume() {
        // Refreshes both tips and, for a logged-in user, searches at once and starts the timer.
        // After onRestart this runs again, and startSearchTimer replaces the task started there.
        radarView.setSearching(true);
        refreshWifiBluetoothTips();
        //用户登录才搜索
        if (DataCenter.getInstance().hasValidLoginType(this)) {
            searchDevices();
            startSearchTimer();
        }
        if (bluetoothStateHelper != null) {
            bluetoothStateHelper.checkBluetoothPermission();
        }
        super.onResume();
    }

    public final boolean isWifiConnected() {
        // Uses deviceTypeHelper, which initViews sets.
        if (deviceTypeHelper.isWifiConnected()) {
            return true;
        }
        return false;
    }

    public final boolean isBluetoothEnabled() {
        // Returns false when the Android 12+ scan or connect permission is missing, when the phone
        // has no adapter, or when the adapter is off. Only the last case updates the open dialog's
        // button.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上需要同时具备这两个权限
            if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))
                return false;
        }

        if (adapter == null) {
            return false;
        }

        if (!adapter.isEnabled()) {

            if (bluetoothStateHelper != null) {
                bluetoothStateHelper.setOpenButtonState(adapter.isEnabled());
            }
            return false;

        }
        return true;
    }


    //刷新wifi和蓝牙的tips
    public final void refreshWifiBluetoothTips() {
        // The SSID is read only while Wi-Fi is connected and stored formatted in currentSsid for
        // the NetWork.Wifi comparison.
        if (isWifiConnected()) {
            wifiInfoHelper = DeviceTypeHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this);
            currentSsid = AppUtils.formatSsid(wifiInfoHelper.getSsid());
            wifiTipItem.setVisibility(View.GONE);

        } else {
            wifiTipItem.setVisibility(View.VISIBLE);
        }

        if (isBluetoothEnabled()) {
            bluetoothTipItem.setVisibility(View.GONE);

        } else {
            bluetoothTipItem.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBleDevicesFound(List<DevicePojo> list) {
        // More than one device opens the list page; with one or none nothing opens. The presenter
        // is dismissed in either case.
        if (list.size() > 1) {
            Intent intent = new Intent(this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) list);
            startActivity(intent);
        }

        devicePresenter.dismiss();
    }

    @Override
    public void onCancelScan() {
        needPresenterRefresh = false;
    }

    public boolean locationPermissionPending;

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Continues whichever flow asked for the permission. From Android 13 a fine location grant
        // leads on to NEARBY_WIFI_DEVICES, and that grant then does what a fine location grant
        // does below 13: it opens SearchDevApActivity if the local sheet option asked, otherwise
        // it checks Bluetooth, and it marks permission as granted in the Bluetooth dialog.
        if (result != null) {

            if (result.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
                registerMulticastLock();
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(result.permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
                } else {
                    if (locationPermissionPending) {
                        startActivityForResult(new Intent(this, SearchDevApActivity.class), 1);
                    } else {
                        //检查蓝牙
                        ensureBluetoothEnabled();
                    }
                    BluetoothOpenDialog bluetoothDialog = bluetoothStateHelper;
                    if (bluetoothDialog != null) {
                        bluetoothDialog.setPermissionState(true);
                    }
                }
            } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(result.permission)) {
                if (locationPermissionPending) {
                    startActivityForResult(new Intent(this, SearchDevApActivity.class), 1);
                } else {
                    //检查蓝牙
                    ensureBluetoothEnabled();
                }
                BluetoothOpenDialog bluetoothDialog = bluetoothStateHelper;
                if (bluetoothDialog != null) {
                    bluetoothDialog.setPermissionState(true);
                }
            }

            // Checked apart from the branches above and only below Android 13, so a BLUETOOTH_SCAN
            // grant also leads to the Bluetooth check.
            if (result.permission.equals(Manifest.permission.BLUETOOTH_SCAN) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                ensureBluetoothEnabled();
            }
        }
    }

    public final void ensureBluetoothEnabled() {
        // If Bluetooth is not usable, a dialog offers to turn it on. Below Android 12 the legacy
        // BLUETOOTH permission, and from 12 BLUETOOTH_CONNECT, is requested first if missing, then
        // the enable request is made; a denial does nothing. If Bluetooth is usable, a logged-in
        // user gets a BLE scan and a restarted timer.
        if (!isBluetoothEnabled()) {
            CommonDialogs.showCenteredDialog(this, FunSDK.TS("tips"),
                    FunSDK.TS("TR_Ble_Open_Tips"),
                    FunSDK.TS("open"), FunSDK.TS("cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH)) {
                                    String mPermission = Manifest.permission.BLUETOOTH;
                                    PermissionUtils.permission(mPermission).callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(@NonNull List<String> granted) {
                                            requestEnableBluetooth();
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {

                                        }
                                    }).request();
                                } else {
                                    requestEnableBluetooth();
                                }
                            } else {
                                if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
                                    String mPermission = Manifest.permission.BLUETOOTH_CONNECT;
                                    PermissionUtils.permission(mPermission).callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(@NonNull List<String> granted) {
                                            requestEnableBluetooth();
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {

                                        }
                                    }).request();
                                } else {
                                    requestEnableBluetooth();
                                }

                            }
                        }
                    }, null);

        } else {
            // 用户已经登录才搜索
            if (DataCenter.getInstance().hasValidLoginType(AddDeviceWithWifiBaseStationActivity.this)) {
                startBleSearch();
                startSearchTimer();
            }

        }
    }

    @Override
    public void onItemClick(int type, DevicePojo devInfo) {
        // Tapping any item does the same as the add icon, whatever the item.
        onAddDeviceIconClicked();
    }


    public final void onAddDeviceIconClicked() {


        // With exactly one result, a BLE entry (type 2) goes to RouteSettingActivity and a LAN
        // entry starts the LAN add in place. With zero or several results, the full devicePojos
        // list is handed to SearchDeviceByBleActivity.
        if (devicePojos.size() == 1) {

            DevicePojo pojo = devicePojos.get(0);
            if (pojo.getNetWorkType() == 2) {

                Intent intent = new Intent(this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", pojo);
                intent.putExtra("isBle", true);
                startActivity(intent);

                new EventLogBuilder(EventType.CLICK_DEV_ICON).send();
            } else {
                startLanAddDevice(pojo);
            }
        } else {

            Intent intent = new Intent(this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) devicePojos);
            startActivity(intent);
            new EventLogBuilder(EventType.CLICK_DEV_ICON).send();
        }
    }

    @Override
    public void onBleDeviceSelected(DevicePojo data) {
        // A BLE device picked in the presenter goes to RouteSettingActivity flagged as BLE, and
        // the presenter closes.
        Intent intent = new Intent(this, RouteSettingActivity.class);
        intent.putExtra("devicePojo", data);
        intent.putExtra("isBle", true);
        startActivity(intent);
        devicePresenter.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_SCAN with RESULT_OK forwards the scanned text to SnAddDevActivity as add type 3.
        // REQUEST_ENABLE_BLUETOOTH with RESULT_OK hides the tip and, for a logged-in user, scans
        // and restarts the timer, while a cancel shows the tip. Other codes only reach the base
        // class.
        if (requestCode == REQUEST_SCAN) {
            if (resultCode == RESULT_OK) { //处理二维码扫描结果
                String result = data.getStringExtra("Scan_QrCode_Result");
                Intent intent = new Intent(this, SnAddDevActivity.class);
                intent.putExtra("Scan_QrCode_Result", result);
                intent.putExtra("Add_Dev_Type", 3);
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                setBluetoothTipVisible(false);
                if (DataCenter.getInstance().hasValidLoginType(AddDeviceWithWifiBaseStationActivity.this)) {
                    startBleSearch();
                    startSearchTimer();
                }
            } else if (resultCode == RESULT_CANCELED) {
                setBluetoothTipVisible(true);
            }
        }
    }

    @Override
    public void onIndexChanged(int index) {
        Log.d(BaseActivity.TAG, "onSendMsg: ");
        // Asks the device in deviceInfo for SystemFunction again, so the chain resumes in case
        // 5128; deviceInfo must already have been set by startLanAddDevice.
        FunSDK.DevGetConfigByJson(registerFunSdk(), deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);

    }

    @Override
    public void onCancel() {
        devicePresenter.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what was set up: the multicast receiver and lock only if registerMulticastLock
        // ran, and the state receiver under the same login test as onSetup. Then the timer is
        // stopped, the BLE scan is stopped, and DataCenter's group device lists are cleared.
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
        if (wifiBluetoothStateReceiver != null
                && DataCenter.getInstance().hasValidLoginType(this)) // 用户登录过才注册
            unregisterReceiver(wifiBluetoothStateReceiver);

        //释放资源
        if (multicastLock != null) {
            multicastLock.release();
        }

        stopSearchTimer();
        BleManager.getInstance().stopScan();

        DataCenter.getInstance().clearGroupDeviceLists();
    }

    // 网络变化时重新获取组播锁
    public class MulticastConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only CONNECTIVITY_ACTION is registered for this receiver, and the action is checked
            // again here before the lock is released and taken again.
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (multicastLock != null) {
                    multicastLock.release();
                    multicastLock.acquire();
                }
            }
        }
    }

    /**
     * 获取组播锁，并监听网络变化
     */
    public final void registerMulticastLock() {
        // Registers the connectivity receiver and takes the lock together, so onDestroy can undo
        // both. It runs each time CHANGE_WIFI_MULTICAST_STATE is reported as granted.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        if (wifiManager != null) {
            connectivityReceiver = new MulticastConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            multicastLock.acquire();
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // onResume follows, so the search and the timer started here are started again there;
        // startSearchTimer keeps only the later task.
        radarView.setSearching(true);
        //用户登录才搜索
        if (DataCenter.getInstance().hasValidLoginType(this)) {
            searchDevices();
            startSearchTimer();
        }

        Log.e("search===", "onRestart: 我重新开始了搜索局域网设备");
    }

    @Override
    public void onStop() {
        // Stops the radar animation and the timer; BleManager.stopScan is only called from
        // onDestroy.
        radarView.setSearching(false);

        stopSearchTimer();
        super.onStop();
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {

    }


}
