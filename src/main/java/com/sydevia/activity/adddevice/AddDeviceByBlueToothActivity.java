/*
 * Provisions a device onto Wi-Fi over Bluetooth and then registers it with the account through
 * FunSDK. initIntentData connects to the device's MAC. Once connected, a data listener is
 * registered, the Wi-Fi credentials are sent once, and a 5-second disconnect-and-reconnect loop
 * runs until the device acknowledges the command. The device's result bytes are parsed on a worker
 * thread and handed to bleHandler, which builds deviceInfo and starts a chain of SDK requests
 * whose replies return through OnFunSDKResult: GetRandomUser, an optional ChangeRandomUser,
 * SystemInfo, GetCloudCryNum and finally SysAddDevice. Progress is carried between steps in fields
 * such as devId, deviceInfo, devToken and the random credentials, and a 180-second countdown
 * started in findViews bounds the whole flow.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.RadarSearchLayout;

import ability.AbilityChecker;
import app.base.AbstractSdkActivity;
import app.base.ErrorHandler;
import ble.BleCallback;
import ble.BleManager;
import devicedata.BleDevInfo;
import convert.ByteConverter;
import device.DeviceManager;
import app.event.EventLogBuilder;
import app.event.EventType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import loading.LoadingDialog;
import logger.AppLogger;
import manager.DevStateManager;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

import common.AppUtils;
import common.PreferenceStore;

/**
 * 蓝牙配网
 */
public class AddDeviceByBlueToothActivity extends AbstractSdkActivity {

    /**
     * Non-null only while the reconnect loop is scheduled; startReconnectTimer creates it only
     * when null, and cancelReconnectTimer cancels it and sets it back to null.
     */
    public Timer reconnectTimer;

    /**
     * Subscription of the connect attempt in progress; it is disposed when the first connect
     * result arrives and again in onDestroy.
     */
    public Disposable connectDisposable;
    public TextView tvSecond;

    public RadarSearchLayout loading;
    public ScanResult scanResult;
    public DhcpInfo dhcpInfo;
    public String wifiPassword;
    public String wifiName = "";
    public String devId;
    public TextView tv_connect_dev_Ble;
    public TextView tv_send_msg_to_dev;
    public TextView tv_dev_connecting;
    public TextView tv_dev_connect_success;
    public LoadingDialog loadingHelper;
    public String bleHexData;
    public String encodedWifiName;
    /**
     * Set to true on each path of the SysAddDevice reply that counts as added, and to false when
     * that reply carries -604126.
     */
    public boolean isAdded = false;
    public Boolean isBle;
    public DevicePojo devicePojo;
    public XTitleBar titleBar;
    public SDBDeviceInfo deviceInfo;
    public String devToken = "";
    /**
     * Starts empty and receives an AdminToken entry only when a ChangeRandomUser reply contains
     * one; SysAddDevice sends it only when devToken is non-empty.
     */
    public JSONObject tokenJson = new JSONObject();
    public HandleConfigData handleConfigData = new HandleConfigData<>();
    /**
     * Created and started in findViews and set to null by cancelCountdown;
     * onBleConnectFailedInstance and onBackPressed treat null as a countdown that has already
     * ended.
     */
    public MyCountTime countDownTimer;
    /**
     * Length of the whole flow in seconds; findViews converts it to milliseconds, 180 * 1000 =
     * 180000, and onBackPressed subtracts the seconds left from it.
     */
    public int countTime = 180;
    public String connectSn;

    public String deviceName;
    public String randomUser;
    public String randomPwd;
    public String cloudCryNum;

    /**
     * Makes connectBleDevice show the loading dialog only on its first subscription, which
     * initIntentData makes, and not on reconnects.
     */
    public Boolean firstConnect = true;
    public int retryCount = 0;
    /**
     * Receives the parsed Wi-Fi result posted by handleBleHexData's worker thread as message what
     * 1, a HashMap with isSuccess and then either devInfo or errorId. It is created with the
     * no-argument constructor while the activity is being built, so handleMessage runs on that
     * thread's looper and may touch views.
     */
    public Handler bleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d(BaseActivity.TAG, "handleMessage: " + Thread.currentThread().getName());
                HashMap configResult = (HashMap) msg.obj;
                boolean isSuccess = (boolean) configResult.get("isSuccess");
                AppLogger.log("[APP_BEL]->", "BLEManger parseBleWiFiConfigResult：" + isSuccess);
                try {
                    if (isSuccess) {
                        BleDevInfo devInfo = (BleDevInfo) configResult.get("devInfo");
                        // Runs before the fields below are filled; it stores the token and device
                        // id on devicePojo and saves the login info, or finishes the activity when
                        // the id is null.
                        onConnectWifiSuccess(devInfo.getDevId(), devInfo.getUserName(), devInfo.getPassword(), devInfo.getToken());
                        randomPwd = devInfo.getPassword();
                        randomUser = devInfo.getUserName();
                        devId = devInfo.getDevId();
                        AppUtils.saveDevPid(getActivity(), devId, devicePojo.getPid());
                        devToken = devInfo.getToken();
                        // Stores the token locally under devId; the GetCloudCryNum step later
                        // refuses to add the device unless a local token is found for deviceInfo's
                        // SN.
                        FunSDK.DevSetLocalEncToken(devId, devToken);
                        // deviceInfo is created only here, and every later OnFunSDKResult branch
                        // reads it, so those replies depend on a successful BLE result having been
                        // handled first.
                        deviceInfo = new SDBDeviceInfo();
                        ByteConverter.writeString(deviceInfo.st_0_Devmac, devId);
                        // devId must already be assigned at this point, because the name lookup
                        // keeps the stored name of a listed device whose MAC field equals devId.
                        ByteConverter.writeString(deviceInfo.st_1_Devname, getDefaultDeviceNameInstance(devInfo.getDevType()));
                        // The random credentials are used only when both are non-empty; otherwise
                        // the login falls back to "admin" with an empty password.
                        if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                            ByteConverter.writeString(deviceInfo.st_4_loginName, randomUser);
                            ByteConverter.writeString(deviceInfo.st_5_loginPsw, randomPwd);
                        } else {
                            ByteConverter.writeString(deviceInfo.st_4_loginName, "admin");
                            ByteConverter.writeString(deviceInfo.st_5_loginPsw, "");
                        }
                        deviceInfo.st_6_nDMZTcpPort = 34567;
                        deviceInfo.st_7_nType = devInfo.getDevType();
                        deviceInfo.isOnline = true;
                        // Starts the SDK chain; the reply comes back to OnFunSDKResult as message
                        // 5150 with ex.str "GetRandomUser".
                        FunSDK.DevConfigJsonNotLogin(registerFunSdk(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                    } else {
                        int errorId = (int) configResult.get("errorId");
                        AppLogger.log("[APP_BEL]->", "BLEManger error: " + errorId);
                        // Passing 83 as errorCode selects the wrong-password dialog in
                        // showConfigErrorDialog; any other errorId passes -1 and gets the
                        // empty-data dialog.
                        if (errorId == 83) {
                            showConfigErrorDialog("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId);
                        } else {
                            showConfigErrorDialog("配网失败：" + errorId, -1, errorId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showConfigErrorDialog("配网失败：", -2, -2);
                }
            }
        }
    };

    /**
     * Countdown for the whole provisioning flow; each tick writes the remaining seconds to
     * tvSecond, and reaching zero shows the timeout dialog.
     */
    public class MyCountTime extends CountDownTimer {
        /**
         * Stays 0 until the first onTick, so callers that read it before a tick see no time left.
         */
        public int secondsLeft;

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public int getSecondsLeft() {
            return secondsLeft;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 179500 ms left becomes 179 and is shown as 179'.
            secondsLeft = (int) (millisUntilFinished / 1000);
            tvSecond.setText(String.format("%s'", Integer.valueOf(secondsLeft)));
        }

        @Override
        public void onFinish() {
            showConnectTimeout();
        }
    }

    /**
     * Listener for the cancel dialog shown when GetRandomUser reports p2 "102"; closes the
     * activity.
     */
    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Called after every successful BLE connect. Only a call that finds reconnectTimer null sends
     * the Wi-Fi info and schedules the loop, so reconnects made by the loop itself show the labels
     * again but do not resend the credentials.
     */
    public final void startReconnectTimer() {
        // The returned SSID is used both to find a matching scan result and as the SSID sent to
        // the device.
        String Available_SSID = AppUtils.getAvailableSsid(wifiName);
        encodedWifiName = Available_SSID;
        ScanResult result = wifiHelper.findScanResult(Available_SSID);
        tv_connect_dev_Ble.setVisibility(View.VISIBLE);
        tv_send_msg_to_dev.setVisibility(View.VISIBLE);
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            AppLogger.log("[APP_BEL]->", "reconnect Timer start");
            // First run after 5000 ms and then every 5000 ms on the Timer's own thread, until
            // onBleAckChanged, showConfigErrorDialog, a connect timeout or onDestroy cancels it.
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Drops the link and clears the ack flag before reconnecting, so the next
                    // cmdId 2 reply is read as an ack state again and not as a result.
                    BleManager.getInstance().disconnect(devicePojo.getMac());
                    resetBleCmdAckedInstance();
                    AppLogger.log("[APP_BEL]->", "reconnect ble send");
                    connectBleDevice(devicePojo.getMac());
                }
            }, 5000, 5000);
            // "0" is sent when no scan result matches; otherwise the ScanResult capabilities
            // string, such as "[WPA2-PSK-CCMP][ESS]", is sent.
            String encrypt = "0";
            if (result != null) {
                encrypt = result.capabilities;
            }

            sendWifiToDevice(devicePojo.getMac(), encodedWifiName, wifiPassword, encrypt);
        }
    }

    /**
     * Wraps BleManager.connect in an Observable subscribed on the io scheduler and observed on the
     * main thread. The first connect code emitted decides the outcome: 0 registers the data
     * listener and starts the reconnect loop, and any other code goes to
     * onBleConnectFailedInstance. The emitter is never completed, so the subscriber disposes the
     * subscription itself.
     */
    public final void connectBleDevice(final String mac) {
        connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                BleManager.getInstance().connect(mac, new BleCallback() {
                    @Override
                    public void onConnectResult(String mac, int c) {
                        super.onConnectResult(mac, c);
                        emitter.onNext(c);
                        new EventLogBuilder(EventType.START_CONNECT_BLUE_DEV).send();
                        Log.d(BaseActivity.TAG, "onConnectBleResult: " + EventType.START_CONNECT_BLUE_DEV);
                    }

                });
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe sits after subscribeOn and runs on the thread that
                        // subscribes; on the first call that is initIntentData's main thread,
                        // where the dialog can be shown.
                        if (firstConnect) {
                            firstConnect = false;
                            LoadingDialog.getInstance(getActivity()).show();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Disposing after the first value means any further onConnectResult calls
                        // for this attempt are dropped; a new attempt needs a new call.
                        if (connectDisposable != null) {
                            connectDisposable.dispose();
                            connectDisposable = null;
                        }
                        Log.d(BaseActivity.TAG, "accept: " + integer);
                        if (integer == 0) {
                            //监听蓝牙那边返回的数据
                            BleManager.getInstance().registerDataListener(mac, new BleCallback() {
                                @Override
                                public void onDataReceived(String mac, XMBleData bleData, int e) {
                                    super.onDataReceived(mac, bleData, e);
                                    if (bleData != null && bleData.getFunId() == 2) {
                                        handleBleDataInstance(bleData);
                                    }
                                }

                            });

                            startReconnectTimer();
                        } else {
                            //蓝牙连接失败
                            onBleConnectFailedInstance(integer);
                        }
                    }
                });
    }

    /**
     * Sends the SSID, password and security string to the device. The send callback only reveals
     * the label whatever its code; the device's ack arrives later through the data listener.
     */
    public final void sendWifiToDevice(String mac, String ssid, String password, String encrypt) {
        BleManager.getInstance().sendWifiInfo(mac, ssid, password, encrypt, new BleCallback() {
            @Override
            public void onSendResult(String mac, int code) {
                super.onSendResult(mac, code);
                tv_send_msg_to_dev.setVisibility(View.VISIBLE);
            }

        });
        new EventLogBuilder(EventType.START_SEND_WIFI_TO_BLUE_DEV).send();
        Log.d(BaseActivity.TAG, "connectWiFiByBle: " + EventType.START_SEND_WIFI_TO_BLUE_DEV);
    }


    /**
     * Stops the reconnect loop and the countdown first, so the timeout dialog cannot appear over
     * this one. errorCode picks the dialog: 83 shows the wrong-password text, -1 and -2 show the
     * same empty-data text, and other values show no dialog. OK on any of these dialogs finishes
     * the activity, and errorId is logged in each case.
     */
    public final void showConfigErrorDialog(String string, int errorCode, int errorId) {
        cancelReconnectTimer();
        cancelCountdown();

        if (errorCode == 83) {
            CommonDialogs.showOkButtonDialog(getActivity(), FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        if (errorCode == -1) {
            CommonDialogs.showOkButtonDialog(getActivity(), FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        if (errorCode == -2) {
            CommonDialogs.showOkButtonDialog(getActivity(), FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        new EventLogBuilder(EventType.BLUE_CONFIG_FAILED)
                .addParam("error_code_str", errorId + "").addParam("error_what", "dev_connect_wifi_failed").send();
    }

    /**
     * Records the device id and token on devicePojo, saves the random login through DeviceManager
     * and refreshes the device state. When StringUtils.isStringNULL reports the id as empty the
     * activity finishes; handleBleDataInstance passes null here when a packet cannot be read.
     */
    public final void onConnectWifiSuccess(String deviceId, String randomUser, String random, String token) {
        if (!StringUtils.isStringNULL(deviceId)) {
            tv_dev_connecting.setVisibility(View.VISIBLE);
            devicePojo.setToken(token);
            devicePojo.setDeviceId(deviceId);
            devToken = token;
            DeviceManager.getInstance().saveLoginInfo(deviceId, randomUser, random);
            Log.d(BaseActivity.TAG, "connectWiFiSuccess: " + deviceId);
            DevStateManager.getInstance().refreshDevice(null, deviceId);

        } else {
            finish();
        }
    }

    /**
     * 连接设备超时
     */
    public final void showConnectTimeout() {

        if (getActivity() == null) return;
        CommonDialogs.showOkButtonDialog(getActivity(), FunSDK.TS("TR_Device_Connect_Timeout"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK leaves provisioning by opening MainActivity and finishing this page.
                startPage(MainActivity.class);
                finish();
            }
        }, false);
    }

    /**
     * Once the device has acknowledged the Wi-Fi command, the reconnect loop stops so the link
     * stays up for the result packet.
     */
    public final void onBleAckChanged(boolean acked) {
        if (acked) {
            cancelReconnectTimer();
        }
    }

    /**
     * 处理设备上报数据
     *
     * @param xmBleData
     */
    public final void handleBleDataInstance(XMBleData xmBleData) {
        // cmdId 3 is always a result. cmdId 2 is read as an ack state until bleCmdAcked is true,
        // and as a result after that.
        if (xmBleData == null) {
            return;
        }
        AppLogger.log("[APP_BEL]->", "Received data from device:" + xmBleData.getContentDataHexString());
        try {
            if ((xmBleData.getCmdId() == 0x02 && bleCmdAcked) || xmBleData.getCmdId() == 0x03) {
                String contentDataHexString = xmBleData.getContentDataHexString();
                handleBleHexData(contentDataHexString);
            } else if (xmBleData.getCmdId() == 0x02) {
                // The first byte as two hex digits gives the ack state, for example "01..."
                // becomes 1. Content shorter than two characters throws, and the catch below then
                // finishes the activity through onConnectWifiSuccess with null.
                String hexState = xmBleData.getContentDataHexString().substring(0, 2);
                int state = com.blankj.utilcode.util.ConvertUtils.hexString2Int(hexState);
                if (state == 1) {
                    AppLogger.log("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
                    bleCmdAcked = true;
                    onBleAckChanged(true);
                } else {
                    AppLogger.log("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device  responded failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onConnectWifiSuccess(null, null, null, null);
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState netState, int type, String wifiName, String buf) {
        switch (netState) {
            case CONNECTED:
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // Drops the first and last characters, so a quoted name such as "\"Home\""
                    // becomes Home before the comparison.
                    String currentSsid = wifiName.substring(1, wifiName.length() - 1);
                    String ssid = PreferenceStore.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    if (ssid.equals(currentSsid)) {
                        loadingHelper.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The last argument travels back as ex.seq, so OnFunSDKResult can count retries; the reply is
     * handled under message 5131 with ex.str "GetCloudCryNum".
     */
    public final void requestCloudCryNum(String s, int i) {
        JSONObject object = new JSONObject();
        object.put("Name", "GetCloudCryNum");

        FunSDK.DevCmdGeneral(registerFunSdk(), s, 1020, "GetCloudCryNum", 0, 8000, object.toJSONString().getBytes(), -1, i);
    }

    /**
     * Chooses a base name, then adds the smallest numeric suffix not used by a listed device. The
     * base name is the trimmed DEFAULT_DEVICE_NAME metadata when it is non-empty, and otherwise a
     * translated name picked by device type. Any failure while reading the metadata leaves string
     * null, so the type table decides. The result is also stored as DataCenter's account name.
     */
    public final String getDefaultDeviceNameInstance(int type) {
        String string = null;
        try {
            //获取META_DATA中的DEFAULT_DEVICE_NAME字段，修改默认设备名字
            string = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DEFAULT_DEVICE_NAME");
            if (string != null) {
                string = string.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (string != null && string.length() > 0) {
            deviceName = string;
        } else if (type == 0x06 || type == 0x259) {
            deviceName = FunSDK.TS("xiao_yu_dian");
        } else if (type == 0x7) {
            deviceName = FunSDK.TS("ji_qi_ren");
        } else if (type == 0xB) {
            deviceName = FunSDK.TS("xiao_huang_ren");
        } else if (type == 0x9) {
            deviceName = FunSDK.TS("device_feye");
        } else if (type == 0xA) {
            deviceName = FunSDK.TS("device_fbulb");
        } else if (type == 0x5) {
            deviceName = FunSDK.TS("device_beye");
        } else if (type == 0x17) {
            deviceName = FunSDK.TS("device_drum");
        } else if (type == 0x15) {
            deviceName = FunSDK.TS("Device_door_bell");
        } else if (type == 0x1A) {
            deviceName = FunSDK.TS("PEEPHOLE");
        } else if (type == 286457857) {
            deviceName = FunSDK.TS("DEV_CZ_IDR");
        } else if (AbilityChecker.isDoorLock(type)) {
            deviceName = FunSDK.TS("DEV_DOORLOCK");
        }else if (type == 0x16) {
            deviceName = FunSDK.TS("BULLET_ED");
        }else if (type == 288423984) {
            deviceName = FunSDK.TS("BULLET_EB");
        }else if (type == 288423977) {
            deviceName = FunSDK.TS("BULLET_EC");
        }else if (type == 288423976) {
            deviceName = FunSDK.TS("BULLET_EG");
        } else {
            deviceName = FunSDK.TS("device");
        }


        String nm = null;
        int loopCount = DataCenter.getInstance().getDevices().size();
        boolean isNameRepeated = true;
        int i = 1;
        // With n listed devices at most n suffixes can clash, so trying 1 to n + 1 always finds a
        // free one. With base "X" and devices "X1" and "X2", the tries are X1, which clashes, then
        // X2, which clashes, then X3, which is chosen.
        for (; isNameRepeated && i <= loopCount + 1; i++) {
            nm = deviceName + i;
            isNameRepeated = false;
            for (int j = 0; j < loopCount; j++) {
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceAt(j);
                if (info != null) {
                    // If the scan reaches a device whose MAC field equals devId before any clash,
                    // that device's stored name is kept and the search stops.
                    if (StringUtils.contrast(ByteConverter.bytesToString(info
                            .st_0_Devmac), devId)) {
                        nm = ByteConverter.bytesToString(info.st_1_Devname);
                        break;
                    }
                    if (nm.equals(ByteConverter
                            .bytesToString(info.st_1_Devname))) {
                        isNameRepeated = true;
                        break;
                    }
                }
            }
        }
        deviceName = nm;
        DataCenter.getInstance().setAccountName(deviceName);
        return deviceName;
    }

    /**
     * Reads the Wi-Fi and device extras and starts the BLE connection at once. findViews must have
     * run first because loading is used here, and devicePojo must be in the intent because its mac
     * is read right away.
     */
    public final void initIntentData() {
        loading.setSearching(true);
        loadingHelper = LoadingDialog.getInstance(this);
        scanResult = getIntent().getParcelableExtra("wifiResult");
        dhcpInfo = getIntent().getParcelableExtra("wifiDhcp");
        wifiPassword = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);

        devicePojo = (DevicePojo) getIntent().getSerializableExtra("devicePojo");
        new EventLogBuilder(EventType.START_BLUE_CONFIG).send();
        Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventType.START_BLUE_CONFIG);

        connectBleDevice(devicePojo.mac);
    }

    public final void setupTitleBar() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean checkDeviceSupport() {
        return false;
    }

    @Override
    public void onPermissionResult(boolean hasPermission) {

    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        setContentView(R.layout.activity_add_dev_by_bluetooth_result);

        findViews();
        initIntentData();
        setupTitleBar();

    }

    public final void findViews() {
        titleBar = findViewById(R.id.add_blue_page_title);
        tvSecond = findViewById(R.id.tvSecond);
        loading = findViewById(R.id.rect_loading);
        tv_connect_dev_Ble = findViewById(R.id.tv_connect_dev_Ble);
        tv_send_msg_to_dev = findViewById(R.id.tv_send_msg_to_dev);
        tv_dev_connecting = findViewById(R.id.tv_dev_connecting);
        tv_dev_connect_success = findViewById(R.id.tv_dev_connect_success);
        // The countdown starts as soon as the views are bound, so the 180 seconds cover
        // connecting, sending and all later SDK steps.
        countDownTimer = new MyCountTime(countTime * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * A null payload ends the flow with the -1 dialog. Otherwise the payload is parsed on a new
     * thread, and the result is posted to bleHandler as message what 1.
     */
    public final void handleBleHexData(String hexData) {
        AppLogger.log("[APP_BEL]->", "BLEManger hexData : " + hexData);
        if (hexData == null) {
            showConfigErrorDialog("device_add_connect_wifi_failed_with_empty_data", -1, -1);
            return;
        }
        bleHexData = hexData;
        loadingHelper.showWithMessage(FunSDK.TS("TR_Init_Dev_Config"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                new EventLogBuilder(EventType.BLUE_CONFIG_SEARCH_DEV).send();
                // Removes any result message still queued and not yet delivered, so when results
                // arrive close together a stale queued one is not handled as well.
                bleHandler.removeCallbacksAndMessages(null);
                HashMap ble_oadData = BleManager.parseWifiConfigResult(devicePojo.getPid(), hexData);
                Message message = Message.obtain();
                message.obj = ble_oadData;
                message.what = 1;
                bleHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5131: {
                if (ex.str.equals("GetCloudCryNum")) {
                    // Only -11307 is retried: requests with seq 0, 1 and 2 are resent with seq +
                    // 1, so at most four requests are made. Other failures, and a fourth -11307,
                    // fall through and add the device without a cryNum.
                    if (msg.arg1 < 0) {
                        if (msg.arg1 == -11307 && ex.seq < 3) {
                            requestCloudCryNum(devId, ex.seq + 1);
                            return 0;
                        }
                    }
                    String jsonString = ByteConverter.bytesToString(ex.pData);
                    if (!StringUtils.isStringNULL(jsonString)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(jsonString);
                            JSONObject obj = jsonObject.getJSONObject("GetCloudCryNum");
                            cloudCryNum = obj.getString("CloudCryNum");
                            Log.d("dbg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("dbg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);

                    // Adding needs a local encryption token for the device's SN; without one the
                    // flow stops with the missing-token dialog.
                    if (!TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                        if (DataCenter.getInstance().hasValidLoginType(this)) {
                            // With cloudCryNum "ab12" and pid "P1", the query becomes
                            // "ma=true&delOth=true&cryNum=ab12&pid=P1"; each part is left out when
                            // its value is empty.
                            String p = "ma=true&delOth=true";
                            if (!StringUtils.isStringNULL(cloudCryNum)) {
                                p += "&cryNum=" + cloudCryNum;
                            }

                            String pid = AppUtils.getDevPid(this, devId);
                            if (!TextUtils.isEmpty(pid)) {
                                p += "&pid=" + pid;
                            }
                            FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.structToBytes(deviceInfo), p, StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), 0);
                        } else {
                            // Without a valid login type, the add request carries no query
                            // parameters.
                            FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.structToBytes(deviceInfo), "", StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), 0);
                        }
                    } else {
                        showMissingTokenError();
                        return 0;
                    }
                }
            }
            break;
            case 5004:
                // devId is reassigned from deviceInfo's MAC field so all later steps use the same
                // id.
                String deviceId = devId = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
                // The per-device flag is written before the result code is examined, so failed
                // replies also set it.
                PreferenceStore.getInstance(this).putBoolean("is_wifi_added" + deviceId, true);
                if (msg.arg1 < 0) {
                    new EventLogBuilder(EventType.BLUE_CONFIG_FAILED)
                            .addParam("error_code_str", msg.arg1 + "")
                            .addParam("error_what", ex.str).send();
                }
                // An SN that fails validation stops here with the invalid-SN dialog.
                if (checkSnInvalid()) {
                    return 0;
                }
                // Negative codes other than -604101, -200004 and -99992 are handled as failures.
                // -604126 and -604128 get their own dialogs. Other failures are retried while
                // ex.seq is under 3, which allows up to three retries, and after that ErrorHandler
                // shows the error.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    if (-200004 != msg.arg1 && msg.arg1 != -99992) {

                        if (msg.arg1 == -604126) {
                            isAdded = false;
                            CommonDialogs.showOkButtonDialog(this, FunSDK.TS("TR_Add_Device_Error_Tip"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, false);
                        } else if (msg.arg1 == -604128) {
                            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else if (ex.seq < 3) {
                            String p = "ma=true&delOth=true";
                            if (DataCenter.getInstance().hasValidLoginType(this)) {
                                if (tokenJson != null) {
                                    if (!StringUtils.isStringNULL(cloudCryNum)) {
                                        p += "&cryNum=" + cloudCryNum;
                                    }
                                    String pid = AppUtils.getDevPid(this, devId);
                                    if (!TextUtils.isEmpty(pid)) {
                                        p += "&pid=" + pid;
                                    }
                                    FunSDK.SysAddDevice(registerFunSdk(), ByteConverter
                                            .structToBytes(deviceInfo), p, tokenJson.toJSONString(), ex.seq + 1);
                                } else if (TextUtils
                                        .isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                                    showMissingTokenError();
                                    return 0;
                                }
                            } else {
                                FunSDK.SysAddDevice(registerFunSdk(), ByteConverter
                                        .structToBytes(deviceInfo), "", "", ex.seq + 1);
                            }
                        } else {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                        }
                        return 0;
                    }
                    // -200004 and -99992 take this branch: the add is counted as done, the login
                    // is saved if no random credentials exist, and the master account is set
                    // before the common steps below.
                    isAdded = true;
                    if (TextUtils.isEmpty(randomUser) && TextUtils.isEmpty(randomPwd)) {
                        AppUtils.saveDevLoginInfo(deviceId,
                                FunSDK.DevGetLocalUserName
                                        (deviceId),
                                "");
                    }
                    // Passes FunSDK's string attribute 12 as the master account for the device.
                    FunSDK.SysSetDevMasterAccount(registerFunSdk(), deviceId,
                            FunSDK.GetFunStrAttr(12), 0);
                } else if (msg.arg1 == -604101 || DataCenter.getInstance().containsDevice(deviceId)) {
                    isAdded = true;
                    startPage(MainActivity.class);
                    finish();
                } else {
                    new EventLogBuilder(EventType.BLUETOOTH_SYS_ADD_DEV_SUCCESS).send();
                    Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventType.BLUETOOTH_SYS_ADD_DEV_SUCCESS);
                    isAdded = true;
                    loadingHelper.dismiss();
                    tv_dev_connect_success.setVisibility(View.VISIBLE);
                    // Adding deviceInfo to DataCenter's list lets later name lookups and
                    // containsDevice checks see the new device.
                    DataCenter.getInstance().getDevices().add(deviceInfo);
                    Log.d(BaseActivity.TAG, "OnFunSDKResult: " + deviceId);
                    // The cache timestamp is in whole seconds, for example 1500 ms becomes 1.
                    FunSDK.SysModifyCacheDevInfo(deviceId, System.currentTimeMillis() / 1000, 0, 0, "");
                    Intent intent = new Intent(this, SetDevNameActivity.class);

                    intent.putExtra("devId", deviceId);
                    intent.putExtra("isJustShowAlarmSet", false);

                    startActivity(intent);
                }
                // Runs for each add outcome that did not return above: makes the device current,
                // refreshes its abilities, posts MessageEvent 5 and sets its time zone and time.
                DataCenter.getInstance().setCurrentDevId(deviceId);
                DataCenter.getInstance()
                        .setCurrentDevType(deviceInfo.st_7_nType);
                AbilityChecker.updateDevAbility(deviceId);
                EventBus.getDefault().post(new MessageEvent(5, deviceId, deviceInfo.st_7_nType));

                setDeviceTimeZone(registerFunSdk(), deviceId);
                setDeviceTime(registerFunSdk(), deviceId);
                break;
            case 5128: {
                // On success, stores the pid if SystemInfo has one and moves on to GetCloudCryNum
                // with seq 0. On failure, shows the error and logs it, and the chain ends here.
                if ("SystemInfo".equals(ex.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData info = new HandleConfigData();
                        if (ex.pData != null && info.getDataObj(ByteConverter.bytesToString(ex
                                .pData), SystemInfoBean.class)) {
                            SystemInfoBean bean = (SystemInfoBean) info
                                    .getObj();
                            if (!TextUtils.isEmpty(bean.getPid())) {
                                AppUtils.saveDevPid(this, devId, bean.getPid());
                            }
                        }
                        requestCloudCryNum(devId, 0);
                        new EventLogBuilder(EventType.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS).send();
                        Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventType.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS);
                    } else {
                        loadingHelper.dismiss();
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str,
                                true);
                        new EventLogBuilder(EventType.BLUE_CONFIG_FAILED)
                                .addParam("error_code_str", msg.arg1 + "")
                                .addParam("error_what", ex.str).send();
                    }
                }
            }
            break;

            case 5150: {
                // Handles the random-account reply. InfoUser is decrypted with the SN into
                // space-separated key:value tokens; for example "p1:5 p2:102" gives p2Info "102",
                // which stops the flow with a cancel dialog.
                if (StringUtils.contrast(ex.str, "GetRandomUser")) {
                    String info = ByteConverter.bytesToString(ex.pData);
                    if (!AppUtils.isEmptyString(info)) {
                        try {
                            JSONObject object = JSON.parseObject(info);
                            if (object != null) {
                                JSONObject rootObj = object.getJSONObject("GetRandomUser");
                                if (rootObj != null) {
                                    if (rootObj.containsKey("InfoUser")) {
                                        String infoUser = rootObj.getString("InfoUser");
                                        String deciResult = AppUtils.decrypt(deviceInfo.getSN(), infoUser);
                                        String[] infoArr = deciResult.split(" ");
                                        String p2Info = null;
                                        for (String val : infoArr) {
                                            String token = val.trim();
                                            if (token.contains(":")) {
                                                String[] keyValue = token.split(":");
                                                if (keyValue.length >= 2 && "p2".equals(keyValue[0])) {
                                                    p2Info = keyValue[1];
                                                }
                                            }
                                        }
                                        if ("102".equals(p2Info)) {
                                            if (loadingHelper != null)
                                                loadingHelper.dismiss();
                                            CommonDialogs.showCancelableConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"), v -> onCancelClick(v), false);
                                            return 0;
                                        }
                                    }

                                    String info2 = rootObj.getString("Info");
                                    // The AutoChangeRandomAcc flag is kept per device id only when
                                    // the reply contains it.
                                    autoChangeRandomAcc = rootObj.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null) {
                                        PreferenceStore.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                    }
                                    if (checkSnInvalid()) {
                                        return 0;
                                    }
                                    // Info is decrypted with devId as the key. The parsed user and
                                    // password are saved only when both are non-empty.
                                    String decode = AppUtils.decrypt(devId, info2);
                                    if (!AppUtils.isEmptyString(decode)) {

                                        PasswordBean pb = PasswordBean.decEncode(decode);
                                        if (pb != null) {
                                            randomUser = pb.getUser();
                                            randomPwd = pb.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                                            AppUtils.saveDevLoginInfo(devId, randomUser, randomPwd);
                                        }
                                        new EventLogBuilder(EventType.BLUE_CONFIG_GET_RANDOM_SUCCESS).send();
                                        Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventType.BLUE_CONFIG_GET_RANDOM_SUCCESS);
                                    }
                                    // When the device asks for it, a new 8-character alphanumeric
                                    // user and a 16-character alphanumeric password are generated
                                    // from SecureRandom, and the chain continues from the
                                    // ChangeRandomUser reply instead of here.
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        newUserName = RandomStringUtils.randomAlphanumeric(8);
                                        newUserPwd = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                        changeRandomUser(devId, newUserName, newUserPwd);
                                        return 0;
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Reached after an empty reply, a parse exception or a reply without
                    // auto-change; the chain moves on to SystemInfo, and a negative code is only
                    // logged.
                    FunSDK.DevGetConfigByJson(registerFunSdk(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    if (msg.arg1 < 0) {
                        new EventLogBuilder(EventType.BLUE_CONFIG_FAILED)
                                .addParam("error_code_str", msg.arg1 + "")
                                .addParam("error_what", ex.str).send();
                    }
                } else if (StringUtils.contrast(ex.str, "ChangeRandomUser")) {
                    // On success, an AdminToken in the reply becomes the device token and is put
                    // into tokenJson, the new credentials are saved, the session is logged out and
                    // the local token is replaced. Without a token, only the credentials are
                    // saved, with "admin" used for an empty user name.
                    String info = ByteConverter.bytesToString(ex.pData);
                    if (msg.arg1 >= 0) {
                        JSONObject jsonObject = JSON.parseObject(info);
                        String adminToken = null;
                        if (jsonObject.containsKey("AdminToken")) {
                            adminToken = jsonObject.getString("AdminToken");
                        }
                        if (adminToken != null) {
                            devToken = adminToken;
                            tokenJson.put("AdminToken", adminToken);
                            AppUtils.saveDevLoginInfo(devId, newUserName, newUserPwd);
                            FunSDK.DevLogout(registerFunSdk(), devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, adminToken);
                            Log.e("SDK_LOG", "ChangeRandomUser jsonToken received");
                        } else {
                            AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(newUserName) ? "admin" : newUserName, newUserPwd);
                            FunSDK.DevLogout(registerFunSdk(), devId, 0);
                        }
                    }

                    // SystemInfo is requested whether or not ChangeRandomUser succeeded.
                    FunSDK.DevGetConfigByJson(registerFunSdk(),
                            ByteConverter.bytesToString(deviceInfo.st_0_Devmac),
                            "SystemInfo", 1024, -1, 8000, 0);
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Dismisses the loading dialog and shows the missing-token message; OK finishes the activity.
     */
    public final void showMissingTokenError() {
        loadingHelper.dismiss();
        CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Blue_pairing_failed_miss_token"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * False until a cmdId 2 reply reports state 1; reset on every reconnect and in onDestroy.
     */
    public boolean bleCmdAcked = false;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new EventLogBuilder(EventType.BLUE_CONFIG_USER_CANCEL)
                .addParam("used_time", countDownTimer == null ? "null" :
                        (countTime - countDownTimer.getSecondsLeft()) + "").send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetBleCmdAckedInstance();
        if (connectDisposable != null) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
        cancelReconnectTimer();
        cancelCountdown();
        BleManager.getInstance().disconnect(devicePojo.getMac());
        AbilityChecker.clear();
        Log.d("dbg-->", "onDestroy: " + devicePojo.getMac());
    }

    /**
     * Generated before ChangeRandomUser is sent and read again when its reply arrives, to save the
     * new login.
     */
    public String newUserName;
    public String newUserPwd;
    public Boolean autoChangeRandomAcc;
    /**
     * A snapshot of the SDK's stored credentials taken on the first changeRandomUser call; later
     * calls reuse it instead of reading the SDK again.
     */
    public String localPwd;
    public String localUserName;

    /**
     * Builds {"Name":"ChangeRandomUser","ChangeRandomUser":{RandomName,RandomPwd,NewName,NewPwd}}
     * with "admin" standing in for an empty current user. The new login is saved before the
     * request is sent, and the reply returns as message 5150 with ex.str "ChangeRandomUser".
     */
    public void changeRandomUser(String devId, String userName, String pwd) {
        try {
            String currentUser = FunSDK.DevGetLocalUserName(devId);
            String currentPwd = FunSDK.DevGetLocalPwd(devId);

            if (localPwd == null) {
                localPwd = currentPwd;
            } else {
                currentPwd = localPwd;
            }
            if (localUserName == null) {
                localUserName = currentUser;
            } else {
                currentUser = localUserName;
            }

            org.json.JSONObject jsonRoot = new org.json.JSONObject();
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("RandomName", TextUtils.isEmpty(currentUser) ? "admin" : currentUser);
            jsonObject.put("RandomPwd", currentPwd);
            jsonObject.put("NewName", userName);
            jsonObject.put("NewPwd", pwd);
            jsonRoot.put("ChangeRandomUser", jsonObject);
            jsonRoot.put("Name", "ChangeRandomUser");
            DeviceManager.getInstance().saveLoginInfo(devId, userName, pwd);

            FunSDK.DevConfigJsonNotLoginPtl(registerFunSdk(), devId, "ChangeRandomUser", jsonRoot.toString(), 1660, -1, 0, 10000, 0, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true after showing the invalid-SN dialog when devId fails validation; callers return
     * right away so the chain stops.
     */
    public final boolean checkSnInvalid() {
        if (!AppUtils.isValidSn(devId)) {
            CommonDialogs.showOkButtonDialog(getActivity(), FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    public final void resetBleCmdAckedInstance() {
        bleCmdAcked = false;
    }

    /**
     * Safe to call repeatedly; after the first call reconnectTimer is null and later calls do
     * nothing.
     */
    public final void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
            AppLogger.log("[APP_BEL]->", "close bleReconnectTimer");
        }
    }

    /**
     * Besides stopping the ticks, setting the field to null makes onBleConnectFailedInstance skip
     * both the retry and the timeout dialog.
     */
    public final void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            tvSecond.setText("0\'");
            countDownTimer = null;
        }
    }

    /**
     * Retries the connection while more than 30 seconds remain, for example 45, and otherwise
     * stops both timers and shows the timeout dialog; 30 seconds left already counts as a timeout.
     * Each failure is logged whatever the outcome.
     */
    public final void onBleConnectFailedInstance(Integer bleResult) {
        if (countDownTimer != null) {
            if (countDownTimer.getSecondsLeft() > 30) {
                connectBleDevice(devicePojo.getMac());
            } else {
                cancelCountdown();
                cancelReconnectTimer();
                showConnectTimeout();
            }
        }
        new EventLogBuilder(EventType.BLUE_CONFIG_FAILED)
                .addParam("error_code_str", bleResult + "")
                .addParam("error_what", "connectBLEFailed").send();
    }

    /**
     * Returns this activity, giving dialogs and helpers a context.
     */
    public final Activity getActivity() {
        return this;
    }



}
