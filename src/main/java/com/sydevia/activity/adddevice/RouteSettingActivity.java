/*
 * Collects the router Wi-Fi name and password for adding a device and passes them, with device and
 * scan details, to the next configuration screen. Setup reads the launch extras and binds the
 * views. onStart and the permission callbacks then decide whether the SSID comes from the phone's
 * current connection (SSID field disabled) or is typed by hand (field enabled), and initWifiState
 * with updateWifiUi fills the fields. Taps go through onChannelChanged: the SSID row scans
 * networks in the background and shows a picker, while the confirm button runs connectWifi,
 * validateAndConnect and then startConfigActivity. The SSID field's enabled state, apConfigMode
 * and isBle together choose the validation path and the target screen.
 */
package com.sydevia.activity.adddevice;

import app.base.PermissionActivity;
import app.brivezo.AccountStore;
import app.dialog.WifiListDialog;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.util.DeviceTypeHelper;
import util.WifiConnectHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.data.DevicePojo;
import com.sydevia.dialog.CommonDialogs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;

import permission.PermissionResult;

import loading.LoadingDialog;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the picker's selection listener. The view ids handled in onChannelChanged are the views
 * that initViews and initListeners give this activity as click listener.
 */
public class RouteSettingActivity extends PermissionActivity implements WifiListDialog.OnWifiSelectedListener {

    /**
     * Request code sent when the configuration screen is launched; onActivityResult reads
     * isFromQuick only when that screen returns result code 100.
     */
    public static int REQUEST_CODE_CONFIG = 99, RESULT_CODE_CONFIG = 100;
    public XTitleBar titleBar;
    public EditText ssidEdit;
    public EditText passwordEdit;
    public ButtonCheck passwordToggle;
    /**
     * SSID used for the scan lookup, the saved password and the saved Wi-Fi config. It is set from
     * the current connection in updateWifiUi or from the picker in onWifiSelected, so in manual
     * entry it can differ from the SSID field text.
     */
    public String currentSsid;
    public String wifiPassword;
    public BtnColorBK routeSetButton;
    public WifiConnectHelper wifiConnectHelper;
    public ImageView wifiDropIcon;
    public ViewGroup wifiSsidLayout;
    public WifiListDialog wifiDropDialog;
    /**
     * Set when the SSID row is tapped outside AP mode; startConfigActivity then saves one Wi-Fi
     * config for currentSsid and clears the flag.
     */
    public boolean pendingWifiSave;
    public TextView connectQueText;
    public TextView titleQueText;
    public TextView contentQueText;
    public TextView promptQueText;
    public ImageView cancelQueIcon;
    /**
     * Forwarded unchanged as the configType extra; -1 is its starting value.
     */
    public int configType = -1;
    public DevicePojo devicePojo;
    /**
     * Read from the isBle extra. It chooses the Bluetooth add screen over the quick config result
     * screen and decides which click event is logged.
     */
    public boolean isBle;
    /**
     * Read from the AP_CONFIG_NETWORK_MODE extra. In this mode the SSID comes from the picker or
     * the last saved SSID, connectWifi skips the scan lookup, and no Wi-Fi config is marked for
     * saving.
     */
    public boolean apConfigMode = false;
    /**
     * Scan entry that connectWifi's lookup found for currentSsid, sent on as the wifiResult extra;
     * it is not refreshed when the lookup is skipped.
     */
    public ScanResult selectedScanResult;
    public DeviceTypeHelper wifiManager;
    /**
     * Subscription of connectWifi's scan lookup; its own subscriber disposes it on the first
     * value, and onDestroy disposes it if it is still pending.
     */
    public Disposable disposable;
    public String connectSn;
    /**
     * Taken from the configuration screen's result; while true, updateWifiUi does not show the
     * 5GHz warning.
     */
    public boolean fromQuick;
    /**
     * Built without a looper argument while the activity is constructed, so messages from the
     * background scan are handled on the main thread, where the dialogs can be touched.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 means the scan list is ready: refresh the picker, close the progress
            // dialog, then show the picker. Message 2 only closes the progress dialog. A scan
            // that ends after the screen is gone does neither.
            if (isDestroyed()) return;
            switch (msg.what) {
                case 1:
                    wifiDropDialog.refreshWifiList();
                    getHelper().dismiss();
                    wifiDropDialog.show();
                    break;
                case 2:
                    getHelper().dismiss();
                    break;
            }
        }
    };

    /**
     * This screen does nothing with SDK results and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);

        // AP mode and the device serial come only from the launch intent; connectSn is forwarded
        // untouched to the next screen.
        apConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        connectSn = getIntent().getStringExtra("connectSn");

        // Only the sound resource depends on the locale; the text key and the English fallback are
        // the same in every branch.
        if (isVietnamese()) {
            playNotificationSound(R.raw.input_psd_vita, FunSDK.TS("input_psd_en"), "Please input wireless router password, click OK");
        } else if (isJapanese()) {
            playNotificationSound(R.raw.input_psd_ja, FunSDK.TS("input_psd_en"), "Please input wireless router password, click OK");
        } else {
            playNotificationSound(R.raw.input_psd, FunSDK.TS("input_psd_en"), "Please input wireless router password, click OK");
        }

        // Views must be bound first, because readIntentExtras enables the confirm button and the
        // later steps use the fields set here.
        initViews();
        initListeners();

        // wifiManager backs every Wi-Fi query on this screen, including the checks in onStart and
        // onChannelChanged.
        wifiManager = DeviceTypeHelper.from(this);

        readIntentExtras();

    }


    @Override
    public void onPermissionDenied(PermissionResult result) {
        // Refusing location or nearby-device access falls back to manual entry. An enabled SSID
        // field tells updateWifiUi and validateAndConnect that the user types the name.
        if ("android.permission.ACCESS_FINE_LOCATION".equals(result.permission) || "android.permission.NEARBY_WIFI_DEVICES".equals(result.permission)) {
            ssidEdit.setEnabled(true);
            initWifiState();
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        if ("android.permission.ACCESS_FINE_LOCATION".equals(result.permission)) {
            // On Android 13 and later the NEARBY_WIFI_DEVICES request is chained after fine
            // location, and requestLocationEnable waits for that second grant; older versions
            // continue at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //这里需要吊起一个距离Android Manifest Permissions——NEARBY_WIFI_DEVICES
                checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), "android.permission.NEARBY_WIFI_DEVICES");
            } else {
                requestLocationEnable();
            }
        } else if ("android.permission.NEARBY_WIFI_DEVICES".equals(result.permission)) {
            // Last grant of the chain on newer Android versions.
            requestLocationEnable();
        }
    }

    @Override
    public void onPermissionResult(boolean showRational, PermissionResult result) {
        if ("android.permission.ACCESS_FINE_LOCATION".equals(result.permission)) {
            // When the fine location result reports no rationale, the screen switches to manual
            // entry, just as it does on denial.
            if (!showRational) {
                ssidEdit.setEnabled(true);
                initWifiState();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair carries isFromQuick; other results leave fromQuick as
        // it was.
        if (requestCode == REQUEST_CODE_CONFIG && resultCode == RESULT_CODE_CONFIG) {
            fromQuick = data.getBooleanExtra("isFromQuick", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends a scan lookup still pending from connectWifi, so its subscriber is not called after
        // the screen is destroyed.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // The helper exists only after initWifiState has run, hence the null check.
        if (wifiConnectHelper != null) {
            wifiConnectHelper.release();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the toggle's state to the password field each time the screen resumes; a toggle
        // value of 1 selects the visible state.
        setPasswordVisible(R.id.wifi_psd, passwordToggle.getBtnValue() == 1);
    }

    @Override
    public void onStart() {
        super.onStart();

        // checkLocationPermission returns true only when Wi-Fi is on, and only then is fine
        // location requested, which starts the permission chain above. With Wi-Fi off, the method
        // has already queued its own check.
        if (checkLocationPermission()) {
            checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    /**
     * The result reports whether Wi-Fi is enabled. When Wi-Fi is off, a background task checks
     * location permission. Only if it is missing does the task show an Open Wi-Fi dialog on the
     * main thread: the first listener switches to manual entry and the second opens system Wi-Fi
     * settings. The method returns false before that task finishes.
     */
    public final boolean checkLocationPermission() {
        if (wifiManager.isWifiEnabled()) {
            return true;
        }

        BackgroundExecutor.getInstance().submit(new Thread(new Runnable() {
            @Override
            public void run() {
                // The permission check runs off the main thread; when permission is present,
                // nothing more happens here.
                if (wifiManager.hasLocationPermission()) {
                    return;
                }

                // Dialogs have to be shown from the main thread, so the work is posted back to it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        CommonDialogs.showCustomButtonsDialog(RouteSettingActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initWifiState();
                                ssidEdit.setEnabled(true);
                                ssidEdit.requestFocus();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
                    }
                });
            }
        }));

        return false;
    }

    /**
     * Logs a click event and then validates. Outside AP mode, with an auto-filled SSID, it first
     * looks up the scan entry for currentSsid on a new thread behind a loading dialog.
     */
    public final void connectWifi() {
        // Bluetooth and plain Wi-Fi flows log different events; AP mode without Bluetooth logs
        // none.
        if (isBle) {
            (new EventLogBuilder(EventType.CLICK_BLUE_DEV_SET_ROUTER_CONFIRM)).send();
        }

        if (!isBle && !apConfigMode)
            (new EventLogBuilder(EventType.CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON)).send();

        // AP mode and manual entry go straight to validation; only the auto-filled case needs the
        // scan entry.
        if (apConfigMode) {
            validateAndConnect();
            return;
        }
        if (ssidEdit.isEnabled()) {
            validateAndConnect();
        } else {
            disposable = Observable.create(new ObservableOnSubscribe() {

                @Override
                public void subscribe(@NonNull ObservableEmitter e) throws Exception {
                    // Nothing is emitted when no SSID has been read.
                    if (currentSsid == null) return;

                    // The callback stores the entry in selectedScanResult and emits it. When
                    // nothing matched it emits 0 instead, because RxJava 2 does not accept null
                    // values.
                    wifiManager.requestScanResult(currentSsid.trim(), new DeviceTypeHelper.WifiScanCallback() {
                        @Override
                        public void onScanResult(ScanResult scanResult) {
                            selectedScanResult = scanResult;

                            if (selectedScanResult == null) {
                                e.onNext(0);
                            } else {
                                e.onNext(selectedScanResult);
                            }
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // doOnSubscribe sits below subscribeOn, so the loading dialog is shown
                            // on the subscribing main thread before the lookup thread starts.
                            LoadingDialog.getInstance(RouteSettingActivity.this).show();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The lookup needs only one value, so the subscriber ends its own
                            // subscription before handling it.
                            if (disposable != null) {
                                disposable.dispose();
                                disposable = null;
                            }
                            LoadingDialog.getInstance(RouteSettingActivity.this).dismiss();

                            // 0 means no scan result was found for the current SSID
                            if (o instanceof Integer && (int) o == 0) {
                                // On retry the fields are refreshed first. If updateWifiUi found
                                // no connection (drop icon shown), tapping the SSID row opens the
                                // picker; otherwise connectWifi runs the lookup again.
                                CommonDialogs.showConfirmDismissDialog(RouteSettingActivity.this, FunSDK.TS("TR_Get_WiFi_Result_F_Try_Again"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateWifiUi();
                                        if (wifiDropIcon.getVisibility() == View.VISIBLE) {
                                            wifiSsidLayout.performClick();
                                        } else {
                                            connectWifi();
                                        }

                                    }
                                }, null);
                                return;
                            }

                            // A matching entry was found and is already in selectedScanResult for
                            // the next screen.
                            validateAndConnect();
                        }
                    });
        }

    }

    /**
     * In manual entry the SSID must be non-blank, and then a blank password only asks for
     * confirmation. With an auto-filled SSID only the password check applies. The trims serve the
     * checks only, and startConfigActivity sends the untrimmed text. Each path starts the
     * Bluetooth add screen when isBle is set, otherwise the quick config result screen.
     */
    public final void validateAndConnect() {
        if (ssidEdit.isEnabled()) {
            if (!StringUtils.isStringNULL(ssidEdit.getText().toString().trim())) {
                if (!StringUtils.isStringNULL(passwordEdit.getText().toString().trim())) {
                    if (isBle) {
                        startConfigActivity(AddDeviceByBlueToothActivity.class, true, configType, apConfigMode);
                    } else {
                        startConfigActivity(QuickConfigResultActivity.class, true, configType, apConfigMode);
                    }
                } else {
                    // An empty password is accepted once the user confirms the tip.
                    CommonDialogs.showConfirmDismissDialog(RouteSettingActivity.this, FunSDK.TS("TR_WiFi_Pwd_Is_Empty_Tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isBle) {
                                startConfigActivity(AddDeviceByBlueToothActivity.class, true, configType, apConfigMode);
                            } else {
                                startConfigActivity(QuickConfigResultActivity.class, true, configType, apConfigMode);
                            }
                        }
                    }, null);
                }
            } else {
                // A blank SSID stops the flow with a notice and nothing else.
                CommonDialogs.showOkDialog(RouteSettingActivity.this, FunSDK.TS("TR_Please_Enter_WiFi_Name"), null);
            }
        } else {
            if (StringUtils.isStringNULL(passwordEdit.getText().toString().trim())) {
                CommonDialogs.showConfirmDismissDialog(RouteSettingActivity.this, FunSDK.TS("TR_WiFi_Pwd_Is_Empty_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isBle) {
                            startConfigActivity(AddDeviceByBlueToothActivity.class, true, configType, apConfigMode);
                        } else {
                            startConfigActivity(QuickConfigResultActivity.class, true, configType, apConfigMode);
                        }
                    }
                }, null);
                return;
            }
            if (isBle) {
                startConfigActivity(AddDeviceByBlueToothActivity.class, true, configType, apConfigMode);
            } else {
                startConfigActivity(QuickConfigResultActivity.class, true, configType, apConfigMode);
            }
        }

    }

    /**
     * @brief 显示连接问答对话框
     */
    public final void showConnectQueDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_connect_que, (ViewGroup) findViewById(R.id.conn_que));

        titleQueText = (TextView) layout.findViewById(R.id.title_que);
        contentQueText = (TextView) layout.findViewById(R.id.content_que);
        promptQueText = (TextView) layout.findViewById(R.id.prompt_que);
        cancelQueIcon = (ImageView) layout.findViewById(R.id.cancel_que);

        titleQueText.setText(FunSDK.TS("title_que"));
        contentQueText.setText(FunSDK.TS("content_que"));
        promptQueText.setText(FunSDK.TS("prompt_que"));

        // The dialog window is transparent and centered, so the inflated layout supplies the
        // visible frame.
        final AlertDialog openDialog = new AlertDialog.Builder(this).create();
        openDialog.setView(layout);
        openDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        openDialog.getWindow().setGravity(Gravity.CENTER);
        openDialog.show();

        // The cancel icon in the layout dismisses the captured dialog instance.
        cancelQueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog.dismiss();
            }
        });
    }

    /**
     * One choice opens system Wi-Fi settings; the other passes no listener, so the flow goes on
     * unchanged.
     */
    public final void show5GhzWarning(String currentSsid) {
        CommonDialogs.showCustomButtonsDialog(this, FunSDK.TS("TR_5GHz_WiFi_Continue"), FunSDK.TS("TR_Go_Wifi_setting"), FunSDK.TS("continue_clear"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }, null);
    }

    @Override
    public void onChannelChanged(int id) {
        // ClickGuard filters repeated taps per view id before any handling.
        if (ClickGuard.getInstance().isBlocked(id))
            return;

        switch (id) {
            case R.id.wifi:
            case R.id.rl_wifi_ssid:
                // The SSID field counts as a picker trigger only while updateWifiUi has left it
                // clickable, which is in AP mode or when no connection was found.
                if (id == R.id.wifi && !ssidEdit.isClickable()) return;

                if (!apConfigMode) {
                    // Choosing a network here outside AP mode marks the chosen credentials to be
                    // saved as a Wi-Fi config when the flow continues.
                    pendingWifiSave = true;
                }
                // With Wi-Fi off, no scan runs. A background check requests fine location when
                // permission is already present, and shows the Open Wi-Fi dialog when it is
                // missing.
                if (!wifiManager.isWifiEnabled()) {
                    BackgroundExecutor.getInstance().submit(new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (wifiManager.hasLocationPermission()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{"android.permission.ACCESS_FINE_LOCATION"});
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonDialogs.showCustomButtonsDialog(RouteSettingActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initWifiState();
                                                if (ssidEdit != null) {
                                                    ssidEdit.setEnabled(true);
                                                    ssidEdit.requestFocus();
                                                }
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                            }
                                        });
                                    }
                                });

                            }
                        }
                    }));
                    return;
                }

                // Wi-Fi is on, so scan and show the picker.
                scanWifiNetworks();
                break;
            case R.id.btn_route_set:
                connectWifi();
                break;
            case R.id.connect_que:
                showConnectQueDialog();
                break;
        }
    }

    /**
     * Shows a progress dialog, scans on a prioritized background task and reports back through
     * handler. Message 2 is sent when the scan found nothing and the error code is 0; otherwise
     * message 1 follows after the filtered list is published to DataCenter. An empty list with a
     * non-zero error code still takes the message 1 path.
     */
    public final void scanWifiNetworks() {
        getHelper().show(FunSDK.TS("Scanning_WiFi"));

        BackgroundExecutor.getInstance().submitWithPriority(new Thread() {
            @Override
            public void run() {
                wifiManager.startWifiScan(RouteSettingActivity.this, 2, 2000);

                ArrayList<ScanResult> scanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
                if (scanResults.size() == 0 && wifiManager.getScanErrorCode() == 0) {
                    handler.sendEmptyMessage(2);
                    return;
                }

                List<ScanResult> scanResultList = new ArrayList();
                Iterator iterator = scanResults.iterator();

                // The outer loop body runs once: it filters every result, publishes the list and
                // returns.
                while (true) {
                    // skip networks without SSID and 5GHz networks
                    while (iterator.hasNext()) {
                        ScanResult result = (ScanResult) iterator.next();
                        // Both band bounds are exclusive. For example, 2437 and 4900 MHz are kept,
                        // while 5180 and 5745 MHz are dropped. This mirrors the 5GHz test in
                        // updateWifiUi.
                        if (!"".equals(result.SSID) && (result.frequency <= 4900 || result.frequency >= 5900)) {
                            scanResultList.add(result);
                        }
                    }

                    // The filtered list is stored in DataCenter before message 1 is sent, so it is
                    // in place when the handler refreshes the picker.
                    DataCenter.getInstance().setWifiScanResults(scanResultList);
                    handler.sendEmptyMessage(1);
                    return;
                }
            }
        }, 1);

    }

    @Override
    public void onWifiSelected(String ssid) {
        // A picked network fills the SSID field, currentSsid and any password stored for that
        // SSID, and enables confirm.
        ssidEdit.setText(ssid);
        currentSsid = ssid;
        wifiPassword = AccountStore.getInstance(this).getPasswordFor(this, currentSsid);
        passwordEdit.setText(wifiPassword);
        setViewEnabled(R.id.btn_route_set, true);
    }

    /**
     * In AP mode only the picker prompt is shown. Otherwise the current connection decides. When
     * connected, the SSID is locked, either shown or cleared for manual entry, and confirm is
     * enabled; when not connected, the picker prompt is shown. The scan entry for currentSsid can
     * then raise a WPA3 tip and a 5GHz warning, and a background scan is started. Finally the
     * password field gets the stored password and the toggle is reset to 0.
     */
    public final void updateWifiUi() {
        if (apConfigMode) {
            ssidEdit.setText(FunSDK.TS("connect_wifi"));
            wifiDropIcon.setVisibility(View.VISIBLE);
            wifiSsidLayout.setClickable(true);
            ssidEdit.setClickable(true);
            setViewEnabled(R.id.btn_route_set, true);
        } else {
            currentSsid = AppUtils.extractSsid(wifiManager.getSsid());
            wifiPassword = AccountStore.getInstance(this).getPasswordFor(this, currentSsid);
            // Connected here means a Wi-Fi manager exists, DHCP gave a non-zero IP address, and
            // the extracted SSID is not the literal "0x".
            if (wifiManager.getWifiManager() != null && wifiManager.getDhcpInfo().ipAddress != 0 && !currentSsid.equals("0x")) {
                wifiDropIcon.setVisibility(View.GONE);
                wifiSsidLayout.setClickable(false);
                ssidEdit.setClickable(false);
                setViewEnabled(R.id.btn_route_set, true);
                // An enabled field means manual entry, so the connected name is left out and focus
                // goes to the SSID field; otherwise the name is shown and focus moves to the
                // password field.
                if (ssidEdit.isEnabled()) {
                    ssidEdit.setText("");
                    ssidEdit.requestFocus();
                } else {
                    ssidEdit.setText(currentSsid);
                    passwordEdit.requestFocus();
                }
            } else {
                ssidEdit.setText(FunSDK.TS("connect_wifi"));
                wifiDropIcon.setVisibility(View.VISIBLE);
                wifiSsidLayout.setClickable(true);
                ssidEdit.setClickable(true);
            }
            ScanResult result = wifiManager.findScanResult(currentSsid);
            if (result != null) {
                FunSDK.Log("Wifi capabilities:" + result.capabilities);
            }
            // WPA3-only networks get a warning first; 5GHz networks get a 5GHz warning
            if (result != null && result.capabilities.contains("SAE") && !result.capabilities.contains("WPA2")) {
                // For example, capabilities "[RSN-SAE-CCMP]" raise this tip, while
                // "[WPA2-PSK-CCMP][SAE]" skip it and go straight to the band check. Here the 5GHz
                // warning waits until the tip is confirmed.
                CommonDialogs.showSimpleConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_WiFi_Pwd_Type_Is_WPA3_Tips"), v -> {
                    // A frequency strictly between 4900 and 5900 MHz, such as 5180, counts as
                    // 5GHz; fromQuick suppresses the warning.
                    if (result.frequency > 4900 && result.frequency < 5900) {
                        if (!fromQuick) {
                            show5GhzWarning(currentSsid);
                        }
                    }
                });
            } else if (result != null) {
                if (result.frequency > 4900 && result.frequency < 5900) {
                    if (!fromQuick) {
                        show5GhzWarning(currentSsid);
                    }
                }
            }
            // A scan is started in the background after the fields are set; its results are not
            // awaited here.
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    wifiManager.startWifiScan(RouteSettingActivity.this, 2, 2000);
                }
            });
        }

        passwordEdit.setText(wifiPassword);
        passwordToggle.setBtnValue(0);
    }

    /**
     * Each call creates a new WifiConnectHelper, which onDestroy releases. In AP mode it then
     * replaces updateWifiUi's text with the last SSID saved by startConfigActivity and that SSID's
     * stored password, or with a choose-network prompt when none was saved.
     */
    public final void initWifiState() {
        wifiConnectHelper = new WifiConnectHelper(this, wifiManager);

        updateWifiUi();

        if (apConfigMode) {
            wifiDropIcon.setVisibility(View.VISIBLE);
            wifiSsidLayout.setClickable(true);
            ssidEdit.setClickable(true);
            if (PreferenceStore.getInstance(getApplicationContext()).getString("Available_Network_SSID", "").equals("")) {
                ssidEdit.setText(FunSDK.TS("Choose_router_network"));
                passwordEdit.setText("");
            } else {
                ssidEdit.setText(PreferenceStore.getInstance(getApplicationContext()).getString("Available_Network_SSID", ""));
                passwordEdit.setText(AccountStore.getInstance(this).getPasswordFor(this, ssidEdit.getText().toString()));
            }
        }
    }

    /**
     * devicePojo and isBle come from the launch intent. A Bluetooth flow enables confirm at once
     * instead of waiting for updateWifiUi or the picker.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();

        if (intent != null) {
            devicePojo = (DevicePojo) intent.getSerializableExtra("devicePojo");
            isBle = intent.getBooleanExtra("isBle", false);
        }

        if (isBle) setViewEnabled(R.id.btn_route_set, true);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        wifiSsidLayout.setOnClickListener(this);

        routeSetButton.setOnClickListener(this);

        ssidEdit.setOnClickListener(this);

        // Each tap flips the password field between visible and hidden.
        passwordToggle.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck btn, boolean isChecked) {
                togglePasswordVisible(R.id.wifi_psd);

                return true;
            }
        });
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.route_title);
        ssidEdit = (EditText) findViewById(R.id.wifi);
        passwordEdit = (EditText) findViewById(R.id.wifi_psd);
        passwordToggle = (ButtonCheck) findViewById(R.id.psd_show);
        routeSetButton = (BtnColorBK) findViewById(R.id.btn_route_set);
        // The picker reports its choice back through onWifiSelected.
        wifiDropDialog = new WifiListDialog(this);
        wifiDropDialog.setListener(this);
        wifiDropIcon = (ImageView) findViewById(R.id.wifi_drop);
        wifiSsidLayout = (ViewGroup) findViewById(R.id.rl_wifi_ssid);
        connectQueText = (TextView) findViewById(R.id.connect_que);
        connectQueText.setOnClickListener(this);

        // Confirm starts disabled until a connection, a picked network or the Bluetooth flow
        // enables it.
        setViewEnabled(R.id.btn_route_set, false);
    }

    /**
     * Reads the password as typed and saves a Wi-Fi config when pendingWifiSave is set. It stores
     * the SSID and password in PreferenceStore, keyed per SSID in AccountStore, then starts clz
     * for a result with all the flow extras.
     */
    public final void startConfigActivity(Class<? extends Activity> clz, boolean isConfigStep2, int configType, boolean apConfigMode) {
        wifiPassword = passwordEdit.getText().toString();

        if (pendingWifiSave) {
            // The flag is cleared right after saving, so one pick saves at most once.
            wifiManager.saveWifiConfig(wifiManager.buildWifiConfig(currentSsid, wifiPassword));
            pendingWifiSave = false;
        }

        // initWifiState reads these keys back on the next AP-mode visit.
        PreferenceStore.getInstance(getApplicationContext()).putString("Available_Network_SSID", ssidEdit.getText().toString());
        PreferenceStore.getInstance(getApplicationContext()).putString("Available_Network_Password", passwordEdit.getText().toString());

        Intent intent = new Intent(this, clz);

        intent.putExtra("configType", configType);
        intent.putExtra("WifiName", ssidEdit.getText().toString());
        intent.putExtra("wifiResult", selectedScanResult);
        intent.putExtra("wifiDhcp", wifiManager.getDhcp());
        intent.putExtra("password", passwordEdit.getText().toString());
        intent.putExtra("AP_CONFIG_NETWORK_MODE", apConfigMode);
        intent.putExtra("connectSn", connectSn);
        intent.putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        // 是否是蓝牙连接
        intent.putExtra("isBle", isBle);
        intent.putExtra("devicePojo", devicePojo);

        // Saved under the SSID text, matching the per-SSID lookups in onWifiSelected, updateWifiUi
        // and initWifiState.
        AccountStore.getInstance(this).savePassword(this, wifiPassword, ssidEdit.getText().toString());

        startActivityForResult(intent, REQUEST_CODE_CONFIG);
    }

    /**
     * When AppUtils reports that scanning is unsupported, the user can continue with manual entry
     * or open location settings. Otherwise the SSID field is disabled, so updateWifiUi fills it
     * from the current connection.
     */
    public final void requestLocationEnable() {
        if (!AppUtils.isWifiScanSupported(this)) {
            CommonDialogs.showCustomButtonsDialog(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ssidEdit.setEnabled(true);
                    initWifiState();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开定位服务开关
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        } else {
            ssidEdit.setEnabled(false);
            initWifiState();
        }
    }
}
