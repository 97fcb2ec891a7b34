/*
 * Hub screen listing the ways to add a device, with each row opening its own flow from
 * onChannelChanged. On setup it asks for the multicast permission. Once that is granted it takes a
 * Wi-Fi multicast lock and registers a connectivity receiver that renews the lock, and onDestroy
 * releases both. The connect-by-hotspot row chains the location permission and, on Android 13 or
 * later, the nearby Wi-Fi permission, then opens SearchDevApActivity for a result. A RESULT_OK
 * reply triggers requestSystemInfo against the device hotspot, and OnFunSDKResult handles the
 * answer by opening RouteSettingActivity in AP mode or by showing a login or error dialog. Outside
 * Chinese locales, part of the list starts hidden behind a More/Hide toggle.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.activity2.ActivityHolder;

import app.base.ErrorHandler;
import app.base.PermissionActivity;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

import loading.LoadingDialog;

import permission.PermissionResult;

import common.AppUtils;

import java.util.Locale;

public class AddDeviceActivity extends PermissionActivity {
    public XTitleBar titleBar;
    public ListSelectItem quickConfigItem;
    public ListSelectItem item4g;
    public ListSelectItem apItem;
    public ListSelectItem lanItem;
    public ListSelectItem scanQrItem;
    public ListSelectItem connectByApItem;

    public LinearLayout hideLayout;
    public WifiManager.MulticastLock multicastLock;
    public WifiStateReceiver wifiReceiver;

    /**
     * Request code checked in onActivityResult to recognise the reply from the hotspot search.
     */
    private final int REQUEST_SEARCH = 1;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device);

        initViews();
        initTitleBar();
        requestMulticastPermission();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // These error branches all return before the switch below, so the switch only sees
        // non-negative results.
        if (msg.arg1 < 0) {
            // 错误前端处理
            if (msg.arg1 == -11301 || msg.arg1 == -11318) { // 密码错误
                // The login dialog is posted with a 2000 ms delay. Its retry callback calls
                // requestSystemInfo again, so a repeated failure comes back through this method
                // and shows the dialog again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().dismissLoading();
                        // The dialog is shown on whatever activity is current when the delay ends,
                        // not necessarily this one. The type passed back by the dialog is ignored,
                        // and the same request is repeated.
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), null, msg.what, FunSDK.TS("input_device_psd"), 2, true, type -> retryFromDialog(type), true);
                    }

                    private void retryFromDialog(int type) {
                        retryConnect(AddDeviceActivity.this);
                    }
                }, 2000);
                return 0;
            } else if (msg.arg1 == -11302) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().dismissLoading();
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(), null, msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, type -> retryFromDialog(type), true);
                    }

                    private void retryFromDialog(int type) {
                        retryConnect(AddDeviceActivity.this);
                    }
                }, 2000);
                return 0;
            } else {
                // Any other error clears the loading dialog and goes to the shared ErrorHandler
                // with the message text.
                getHelper().dismissLoading();
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                return 0;
            }
        }

        switch (msg.what) {
            // Only a message with this id whose text is SystemInfo opens RouteSettingActivity with
            // AP_CONFIG_NETWORK_MODE set. SystemInfo is the config name that requestSystemInfo
            // asks for.
            case 5128:
                getHelper().dismissLoading();
                if ("SystemInfo".equals(msgContent.str)) { // 尝试使用热点设置
                    Intent intent = new Intent(AddDeviceActivity.this, RouteSettingActivity.class);
                    intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Same permission chain as the AP tip screen. Here the search screen is started for a
        // result, so its RESULT_OK can trigger requestSystemInfo.
        if (result != null && result.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
            // The multicast lock is only taken after this permission is granted. Without the
            // grant, the lock and the receiver stay null.
            acquireMulticastLock();
        } else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(result.permission)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                Intent intent = new Intent(AddDeviceActivity.this, SearchDevApActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(result.permission)) {
            Intent intent = new Intent(AddDeviceActivity.this, SearchDevApActivity.class);
            startActivityForResult(intent, REQUEST_SEARCH);
        }

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {

    }

    @Override
    public void onChannelChanged(int id) {
        // Every row except connect-by-hotspot opens its flow directly. The 4G row opens
        // SnAddDevActivity with Add_Dev_Type 2, while the scan row opens the same screen without
        // that extra.
        switch (id) {
            case R.id.lis_add_by_quick_config: // 快速配网
                startPage(RouteRemindActivity.class);
                break;
            case R.id.lis_add_by_lan:
                startPage(SearchDevActivity.class);
                break;
            case R.id.lis_add_by_ap: // 快连
                startPage(APConfigNetWorkTip.class);
                break;
            case R.id.lis_add_by_4g://4g
                Intent intent = new Intent(AddDeviceActivity.this, SnAddDevActivity.class);
                intent.putExtra("Add_Dev_Type", 2);
                startActivity(intent);
                break;
            case R.id.lis_add_by_scan_qr_code: // 扫一扫
                startPage(SnAddDevActivity.class);
                break;
            case R.id.lis_connect_by_ap:
                checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            default:
                break;
        }
    }

    /**
     * 通过设备热点地址获取设备系统信息
     */
    public final void requestSystemInfo() {
        // The loading dialog is dismissed in OnFunSDKResult, either in an error branch or when the
        // matching reply arrives.
        LoadingDialog.getInstance(this).show(FunSDK.TS("Try_connecting_device"));
        // Requests the SystemInfo config from the device at its hotspot address. The reply or
        // error is handled in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(registerFunSdk(), "192.168.10.1", "SystemInfo", 1024, -1, 8000, 0);
    }


    public final void acquireMulticastLock() {
        // The application context is used for the Wi-Fi service, so the manager does not keep a
        // reference to this activity.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        if (wifi != null) {
            wifiReceiver = new WifiStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From Android 13 the receiver export flag is passed explicitly, and older versions go
            // through the compat helper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppUtils.registerReceiverWithFlags(this, wifiReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                AppUtils.registerReceiverCompat(this, wifiReceiver, intentFilter);
            }
            multicastLock = wifi.createMulticastLock("multicast.test");
            // Acquired here. onDestroy releases it, and the receiver renews it on each
            // connectivity change.
            multicastLock.acquire();
        }
    }

    public final void requestMulticastPermission() {
        checkPermissionsSimple(FunSDK.TS("TR_CHANGE_WIFI_MULTICAST_STATE"), Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
    }

    /**
     * Registered for CONNECTIVITY_ACTION in acquireMulticastLock. On each network change it
     * releases the existing lock and acquires it again at once, and it does nothing while no lock
     * exists.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 释放多重锁定
                if (multicastLock != null) {
                    multicastLock.release();
                    multicastLock.acquire();
                }
            }

        }
    }

    public final void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back opens MainActivity and then asks MyApplication to finish every other
                // activity except MainActivity, rather than finishing only this one.
                openActivity(AddDeviceActivity.this, MainActivity.class);
                MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
            }
        });
    }

    public static void openActivity(AddDeviceActivity v, Class cls) {
        v.startPage(cls);
    }

    public static void retryConnect(AddDeviceActivity v) {
        v.requestSystemInfo();
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.add_device_title);
        quickConfigItem = (ListSelectItem) findViewById(R.id.lis_add_by_quick_config);
        item4g = (ListSelectItem) findViewById(R.id.lis_add_by_4g);
        apItem = (ListSelectItem) findViewById(R.id.lis_add_by_ap);
        lanItem = (ListSelectItem) findViewById(R.id.lis_add_by_lan);
        scanQrItem = (ListSelectItem) findViewById(R.id.lis_add_by_scan_qr_code);
        connectByApItem = (ListSelectItem) findViewById(R.id.lis_connect_by_ap);
        hideLayout = (LinearLayout) findViewById(R.id.ll_need_hide);

        quickConfigItem.setOnClickListener(this);
        lanItem.setOnClickListener(this);
        apItem.setOnClickListener(this);
        item4g.setOnClickListener(this);
        scanQrItem.setOnClickListener(this);
        connectByApItem.setOnClickListener(this);

        // 判断以下中文和英文环境实现隐藏和显示
        if (isNonChineseLocale()) {
            // 设置标题栏的“更多”按钮的点击事件
            titleBar.setRightTitleText(FunSDK.TS("more"));
            // The toggle state is read from the button text itself. While the text is the
            // translated "more", a tap reveals the hidden rows and switches the text to "Hide";
            // otherwise a tap hides the rows again.
            titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {

                    // 判断当前按钮文本并更新UI
                    if (StringUtils.contrast(titleBar.getRightTitleText(), FunSDK.TS("more"))) {
                        hideLayout.setVisibility(View.VISIBLE); // 显示隐藏的布局
                        titleBar.setRightTitleText(FunSDK.TS("Hide")); // 更新按钮文本为“隐藏”
                    } else {
                        hideLayout.setVisibility(View.GONE); // 隐藏布局
                        titleBar.setRightTitleText(FunSDK.TS("more")); // 更新按钮文本为“更多”
                    }
                }
            });

            // 初始时隐藏隐藏布局
            hideLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Returns true only when the country is not CN and the language is not zh. For example, zh
     * with country US and en with country CN both count as Chinese, and both skip the More toggle.
     */
    public final boolean isNonChineseLocale() {
        // 获取当前区域设置
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();

        // 检查语言是否为中文或国家是否为中国
        return !StringUtils.contrast(country, "CN") && !StringUtils.contrast(language, "zh");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the hotspot search starts the system-info request. Any
        // other result code starts nothing.
        if(requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK){
            requestSystemInfo();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver and the lock exist only if the multicast permission was granted, which is
        // why both are checked for null.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
        if (multicastLock != null) {
            multicastLock.release();//释放多重锁定
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
