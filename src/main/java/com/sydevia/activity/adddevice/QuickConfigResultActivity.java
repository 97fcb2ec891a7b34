/*
 * Runs the device side of adding a device over Wi-Fi. It passes the chosen router's SSID and
 * password to the device by the SDK's AP config, by an AP-login config, or by a QR code shown on
 * screen, while a 180-second countdown and a radar animation run. SDK replies arrive in
 * OnFunSDKResult, and each branch there sends the next request of a chain: config data or a found
 * device, then GetRandomUser, loadCachedDevice, an optional SystemFunction and AppBindFlag check,
 * GetCloudCryNum, SysAddDevice and finally SystemInfo, after which another page opens. Fields such
 * as devId, devInfo, netConfig, devUser, devPwd, devToken and cloudCryNum carry state between
 * these asynchronous steps, so each step relies on an earlier one having filled them. A timeout,
 * cancel or destroy stops the SDK config and the countdown.
 */
package com.sydevia.activity.adddevice;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.widget.RadarSearchLayout;

import ability.AbilityChecker;
import app.base.AbstractSdkActivity;
import app.base.ErrorHandler;
import bus.MessageBus;
import callbacks.ToggleListener;
import convert.ByteConverter;
import cache.DeviceCacheHelper;
import app.event.EventLogBuilder;
import app.event.EventType;
import executor.BackgroundExecutor;
import loading.LoadingDialog;
import app.util.LogUtils;
import qrcode.QrCodeHelper;
import common.AppUtils;
import common.PreferenceStore;
import wifi.WifiConfigCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

/**
 * 快速添加状态页面显示
 */
public class QuickConfigResultActivity extends AbstractSdkActivity implements ToggleListener, WifiConfigCallback {
    // Title bar
    public XTitleBar titleBar;
    // Remaining time text
    public TextView countdownTv;
    // Cancel the quick add button
    public BtnColorBK cancelBtn;
    // Radar Dynamic Effect
    public RadarSearchLayout radarLayout;
    // Total configuration time 180s
    public int totalSeconds = 180;
    // Scanned Wi-Fi
    public ScanResult wifiResult;
    // IP address, network mask, gateway
    public DhcpInfo dhcpInfo;
    // Wifi name
    public String ssid;
    // wifi password
    public String wifiPwd;
    // Wifi encryption method
    public int pwdType;
    // Quick Navigation Animation
    public AnimatorSet animatorSet;
    // Device Information Network Configuration
    public SDK_CONFIG_NET_COMMON_V2 netConfig;
    // Device Information SDKDevice Information
    public SDBDeviceInfo devInfo;
    // Generated device name
    public String generatedDevName;

    /**
     * Inflated once by initTroubleDialogViews and later wrapped by showTroubleDialog, so every
     * showing of the dialog reuses the same view and its text.
     */
    public View troubleView;
    // Confirm button in the troubleshooting dialog box
    public BtnColorBK troubleBtn;
    // AP config button
    public BtnColorBK apConfigBtn;
    // QR Scanner Button
    public BtnColorBK qrCodeBtn;
    // Retry button
    public BtnColorBK retryBtn;
    // Close button in the troubleshooting dialog box
    public ImageView troubleCloseIv;
    // Troubleshooting dialog
    public AlertDialog troubleDialog;
    // Troubleshooting dialog headline
    public TextView troubleTitleTv;
    // Troubleshooting dialog content text
    public TextView troubleTv1, troubleTv2, troubleTv3;
    // Description text
    public TextView descriptionTv;

    /**
     * Dismissed when the QR confirm button is handled in onChannelChanged.
     */
    public AlertDialog qrCodeTipDialog;
    // QR Code Image Source
    public AnimationDrawable qrCodeAnim;

    /**
     * Shared loading overlay shown while SDK steps run; several OnFunSDKResult branches show or
     * dismiss it, and onDestroy dismisses it.
     */
    public LoadingDialog loadingDialog;

    /**
     * Created in initViews with this activity as its callback; setupQrCodeConfig gives it the
     * Wi-Fi data and every countdown tick updates its own count.
     */
    public ShowQRCodeDlg qrCodeDlg;
    /**
     * Created in readIntentExtras before setupQrCodeConfig, because the QR data and each result
     * query use its random UUID; loadCachedDevice and onDestroy stop it.
     */
    public QrCodeHelper qrCodeHelper;

    /**
     * Hidden at start; readIntentExtras and onResume show it depending on the calling page, the
     * AP-link flag and the stored add type.
     */
    public RelativeLayout contentLayout;
    // Device Username
    public String devUser;
    // device password
    public String devPwd;
    // SN of the selected device
    public String connectSn;
    // Device host name
    public String hostName;

    /**
     * SN of the device being added; most OnFunSDKResult branches reload it from devInfo, netConfig
     * or a search entry before isSnInvalid checks it.
     */
    public String devId;

    /**
     * Read from the isBle extra, default false.
     */
    public boolean isBle;
    // Device admin token
    public String devToken;

    /**
     * Random account name made on the first successful SystemInfo reply. While it is empty, that
     * reply starts ChangeRandomUser; once it is set, later SystemInfo replies skip that step,
     * which keeps the add chain from changing the user twice.
     */
    public String newUserName;

    /**
     * Random 16-character password paired with newUserName; saved as the device login once the
     * device answers the change.
     */
    public String newUserPwd;

    /**
     * Null until a GetRandomUser reply sets it; only an explicit true makes the SystemInfo branch
     * send ChangeRandomUser, while null or false go straight to GetCloudCryNum.
     */
    public Boolean supportAutoChangeRandomAcc;

    /**
     * Key from the GetCloudCryNum reply, appended as cryNum to the SysAddDevice parameter string
     * when not empty.
     */
    public String cloudCryNum;

    /**
     * Set by startApConfig; several failure events and the random-user success event are logged
     * only while it is true.
     */
    public boolean isConfigStarted;

    /**
     * From the linkDeviceByAP extra, default true; it picks the AP-login path in startWifiConfig,
     * affects what onResume shows, and selects the AP success event after SysAddDevice.
     */
    public boolean linkDeviceByAP = true;

    /**
     * Parser reused for each SystemInfo reply.
     */
    public HandleConfigData systemInfoData = new HandleConfigData<>();

    /**
     * Holds AdminToken; its JSON text goes to SysAddDevice only while devToken is not empty,
     * otherwise an empty string is sent.
     */
    public JSONObject tokenJson = new JSONObject();
    // Whether the device was added
    public boolean isDeviceAdded = false;


    /**
     * Seconds left, updated on every tick; onUserCancelConfig reports totalSeconds minus this
     * value.
     */
    public int remainSeconds = totalSeconds;

    /**
     * Countdown driven by what=1 messages whose arg1 is the value to show. Each tick shows it,
     * clears pending messages and posts the value minus one a second later, until 0 calls
     * onConfigTimeout. Starting as restartCountdown does, 179 shows one second after the restart
     * and 0 shows at 180 seconds. The no-argument Handler binds to the looper of the creating
     * thread.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message mesage) {
            // Messages with any other what value are ignored.
            if (mesage.what == 1) {
                if (mesage.arg1 >= 0) {
                    countdownTv.setText(mesage.arg1 + "'");

                    // The QR dialog mirrors the same count, but only while the activity is not
                    // finishing.
                    if (qrCodeDlg != null && !QuickConfigResultActivity.this.isFinishing()) {
                        qrCodeDlg.updateCountdown(mesage.arg1);
                    }
                    remainSeconds = mesage.arg1;
                    // Clearing before posting keeps a single tick chain even if a restart has
                    // posted another message meanwhile.
                    removeCallbacksAndMessages(null);
                    if (mesage.arg1 > 0) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = mesage.arg1 - 1;
                        sendMessageDelayed(msg, 1000L);
                    } else {
                        // Reaching 0 ends the run as a timeout.
                        onConfigTimeout();
                    }
                } else {
                    // A negative count also ends the run at once as a timeout.
                    removeCallbacksAndMessages(null);
                    onConfigTimeout();
                }
            }
        }
    };

    @Override
    public void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        setContentView(R.layout.activity_quick_config_result);

        // The layout must be set before initViews looks up views, and initViews must run before
        // setTitleBarListeners and readIntentExtras, which use titleBar, qrCodeDlg,
        // quickConfigTipTv and contentLayout.
        initViews();

        setTitleBarListeners();
        releasePresenter();

        readIntentExtras();
    }

    @Override
    public boolean checkDeviceSupport() {
        // Always answers false to the base class.
        return false;
    }

    /**
     * Dispatches by view id for the buttons wired in initViews and the QR dialog's confirm id.
     */
    @Override
    public void onChannelChanged(int channel) {
        switch (channel) {
            case R.id.quick_config_result_cancel:
                finish();
                break;
            // Resets the page texts and buttons and restarts both the countdown and the config.
            case R.id.retry: // Retry
                restartCountdown();
                break;
            case R.id.ap_config: // Jump, AP Custom Distribution Network
                // The AP path takes over. This page finishes, and the router setting and reminder
                // pages are closed by their simple class names.
                startActivity(new Intent(this, APConfigNetWorkTip.class));
                this.finish();
                List<String> data = new ArrayList<String>();
                data.add(RouteSettingActivity.class.getSimpleName());
                data.add(RouteRemindActivity.class.getSimpleName());
                MyApplication.getInstance().finishActivitiesByName(data);
                break;
            case R.id.square_code_button:  // QR guide
                showQrCodeAndQuery();
                break;
            // Sets full brightness, stops the tip animation and dismisses the tip dialog before
            // showing the QR dialog.
            case R.id.square_code_ok:
                if (qrCodeDlg != null) {
                    WindowManager.LayoutParams para1 = getWindow().getAttributes();
                    // 1F is the maximum window brightness.
                    para1.screenBrightness = 1F;
                    getWindow().setAttributes(para1);
                    if (qrCodeAnim != null && qrCodeAnim.isRunning()) {
                        qrCodeAnim.stop();
                    }
                    qrCodeTipDialog.dismiss();
                    // Only while isQrCodeFirstPressed is true does this start the normal config as
                    // well; the flag is then cleared, so this happens once.
                    if (isQrCodeFirstPressed) {
                        startApConfig();
                        isNormalConfigPressed = true;
                        isQrCodeFirstPressed = false;
                    }
                    qrCodeDlg.show(getSupportFragmentManager(), "QRCodeConfig");
                }
                break;
            default:
                break;
        }
    }

    // Set from the AP_CONFIG_NETWORK_MODE extra
    public boolean isApConfigMode = false;
    public String fromActivity = null;
    public String wifiName = "";// Name of the wireless network passed in

    @Override
    public void onUserCancelConfig() {
        // Elapsed time is totalSeconds minus remainSeconds; for example, cancelling with 150
        // seconds left logs used_time 30.
        new EventLogBuilder(EventType.WIFI_CONFIG_USER_CANCEL)
                .addParam("used_time", "" + (totalSeconds - remainSeconds))
                .send();
        WindowManager.LayoutParams para1 = getWindow().getAttributes();
        // A negative brightness hands control back to the system setting, undoing
        // setFullBrightness.
        para1.screenBrightness = -1F;
        getWindow().setAttributes(para1);
    }

    /**
     * Builds the troubleshooting view and fills its texts from FunSDK.TS keys; click handlers are
     * attached later in showTroubleDialog.
     */
    public final void initTroubleDialogViews() {
        troubleView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        troubleBtn = troubleView.findViewById(R.id.trouble_btn);
        troubleCloseIv = troubleView.findViewById(R.id.trouble_close);
        troubleTitleTv = troubleView.findViewById(R.id.trouble_title);
        troubleTv1 = troubleView.findViewById(R.id.trouble_tv_1);
        troubleTv2 = troubleView.findViewById(R.id.trouble_tv_2);
        troubleTv3 = troubleView.findViewById(R.id.trouble_tv_3);

        // Set multi-language
        troubleTitleTv.setText(FunSDK.TS("remind_trouble_title"));
        troubleTv1.setText(FunSDK.TS("remind_trouble_1"));
        troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTv3.setText(FunSDK.TS("remind_trouble_3"));
        troubleBtn.setText(FunSDK.TS("remind_ok"));
    }


    /**
     * Looks up every view and wires the clicks; later methods assume these fields are non-null.
     */
    public final void initViews() {
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        titleBar = findViewById(R.id.quick_page_title);
        countdownTv = findViewById(R.id.tvSecond);
        descriptionTv = findViewById(R.id.tv_description);

        // Retry
        retryBtn = findViewById(R.id.retry);
        // Clicks from these buttons reach onChannelChanged by view id.
        retryBtn.setOnClickListener(this);
        // Customized distribution network
        apConfigBtn = findViewById(R.id.ap_config);
        apConfigBtn.setOnClickListener(this);
        // QR Guide
        qrCodeBtn = findViewById(R.id.square_code_button);
        qrCodeBtn.setOnClickListener(this);

        quickConfigTipTv = findViewById(R.id.quickConfigTextView);

        // Cancel the distribution network
        cancelBtn = findViewById(R.id.quick_config_result_cancel);
        cancelBtn.setOnClickListener(this);
        // Radar Dynamic Effect
        radarLayout = findViewById(R.id.rect_loading);
        // The QR dialog is created whatever the mode, so it exists before readIntentExtras uses
        // it.
        qrCodeDlg = new ShowQRCodeDlg();
        qrCodeDlg.setCallback(this);
        contentLayout = findViewById(com.beizi.ad.R.id.content);
        // Stays hidden until readIntentExtras or onResume decides otherwise.
        contentLayout.setVisibility(View.GONE);

        initTroubleDialogViews();
        troubleTitleTv = troubleView.findViewById(R.id.trouble_title);
        initAnimatorSet();

        loadingDialog = LoadingDialog.getInstance(this);
    }

    /**
     * Prepares an AnimatorSet with a 400 ms accelerate-decelerate timing; no animators are added
     * to it here.
     */
    public final void initAnimatorSet() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    // Read passed parameters
    public final void readIntentExtras() {
        // Get the information from the last page and start configuring the network
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        // DHCP data supplies the IP for the QR payload, and the gateway, mask and DNS for the AP
        // config info string.
        dhcpInfo = getIntent().getParcelableExtra("wifiDhcp");
        wifiPwd = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");

        // AP mode makes restarts call startWifiConfig and hides the QR entry points; otherwise
        // setupQrCodeConfig prepares the QR code and may show it at once.
        isApConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        linkDeviceByAP = getIntent().getBooleanExtra("linkDeviceByAP", true);
        fromActivity = getIntent().getStringExtra("fromActivity");

        // Here is the sn of a certain selected device
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);

        // Must exist before setupQrCodeConfig, which reads its random UUID.
        qrCodeHelper = new QrCodeHelper(this);
        if (isApConfigMode) {
            titleBar.setViewVisibility(XTitleBar.ViewType.mRightIv, View.GONE);
            quickConfigTipTv.setVisibility(View.GONE);
        } else {
            setupQrCodeConfig();
        }

        // When opened from the wireless settings page, the content area shows and the countdown
        // and config start straight away.
        if (StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            restartSearchDevice();
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void setTitleBarListeners() {
        // Setting the back button
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent();
                intent.putExtra("isFromQuick", true);
                // Back returns RESULT_CODE_CONFIG with isFromQuick true to the caller before
                // closing.
                setResult(RouteSettingActivity.RESULT_CODE_CONFIG, intent);
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The right icon reopens the QR dialog and schedules another result query.
                showQrCodeAndQuery();
            }
        });
    }


    /**
     * Prepares the QR code config data
     */
    public final void setupQrCodeConfig() {
        String ssid = AppUtils.formatSsid(wifiName);

        // Without a scan result the type defaults to 1; with one it is derived from the
        // capabilities string.
        int secType = wifiResult != null ? AppUtils.getEncryptType(wifiResult.capabilities) : 1;
        // Under type 3, a password of 10 or 26 characters is turned into hex form; any other
        // length stays as typed.
        if (secType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)) {
            wifiPwd = AppUtils.toHexPassword(wifiPwd);
        }
        // If the password is 0 length, the type is without password "0"
        secType = wifiPwd.length() == 0 ? 0 : secType;
        // Without DHCP data there is no IP for the QR payload, so the page closes.
        if (dhcpInfo == null) {
            finish();
            return;
        }
        String ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        // Colons are stripped, for example AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        String mac = AppUtils.getMacAddress().replace(":", "");
        if (qrCodeDlg == null) {
            return;
        }

        // The same UUID is later passed to queryConfigResult, tying the shown code to its result.
        qrCodeDlg.setConfigInfo(ssid, wifiPwd, secType, mac, ip, qrCodeHelper.getRandomUuid());

        // Stored add type, default 1. addDevType is assigned only here, so in AP mode it stays 0,
        // which matters for the success event choice in OnFunSDKResult and the tip reset in
        // playTipFadeOut.
        addDevType = PreferenceStore.getInstance(this).getInt("add_dev_type", 1);
        // Type 1 shows the QR icon and opens the QR dialog at once; type 6 hides the icon and
        // shows a different tip; other values leave the views unchanged.
        if (addDevType == 1) {
            titleBar.setRightVisible(View.VISIBLE);
            quickConfigTipTv.setText(FunSDK.TS("Quick_config_tip"));
            showQrCodeAndQuery();
        } else if (addDevType == 6) {
            titleBar.setRightVisible(View.GONE);
            quickConfigTipTv.setText(FunSDK.TS("TR_Config_WiFI_WBS_Tips"));
        }
    }

    public final void showQrCodeAndQuery() {
        // Every call shows the dialog again and schedules its own delayed query with the same
        // UUID.
        qrCodeDlg.show(getSupportFragmentManager(), "showQrCode");
        // Start checking the QR code config result after 10s
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Logs a fixed message before the query starts.
                FunSDK.Log("\u5f00\u59cb\u67e5\u8be2\u4e8c\u7ef4\u7801\u914d\u7f51\u7ed3\u679c");
                new EventLogBuilder(EventType.START_QRCODE_CONFIG).send();
                qrCodeHelper.queryConfigResult(qrCodeHelper.getRandomUuid());
            }
        }, 10000);
    }


    /**
     * Start normal distribution network
     */
    public final void startApConfig() {
        // Recomputes ssid and pwdType into fields that startWifiConfig reuses later.
        ssid = AppUtils.formatSsid(wifiName);
        // Same type rules as setupQrCodeConfig: 1 without a scan result, hex conversion for type 3
        // with 10 or 26 characters, and 0 for an empty password.
        pwdType = wifiResult != null ? AppUtils.getEncryptType(wifiResult.capabilities) : 1;

        if (pwdType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)) {
            wifiPwd = AppUtils.toHexPassword(wifiPwd);
        }

        // If the password is zero in length, the type is without password "0"
        pwdType = wifiPwd.length() == 0 ? 0 : pwdType;

        // The three parts are joined with no separator; SSID Home, password abc12345 and type 2
        // give S:HomeP:abc12345T:2.
        StringBuffer data = new StringBuffer();
        data.append("S:").append(ssid)
                .append("P:").append(wifiPwd)
                .append("T:").append(pwdType);

        // A zero netmask in the DHCP data is replaced with 255.255.255.0.
        String netMask = dhcpInfo.netmask == 0 ? "255.255.255.0" : Formatter.formatIpAddress
                (dhcpInfo.netmask);// Subnet mask
        String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);// Gateway
        String ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        String dns1 = Formatter.formatIpAddress(dhcpInfo.dns1);
        String dns2 = Formatter.formatIpAddress(dhcpInfo.dns2);
        String mac = AppUtils.getMacAddress();
        StringBuffer info = new StringBuffer();
        info.append("gateway:").append(gateway).append(" ")
                .append("ip:").append(ip).append(" ")
                .append("submask:").append(netMask).append(" ")
                .append("dns1:").append(dns1).append(" ")
                .append("dns2:").append(dns2).append(" ")
                .append("mac:").append(mac).append(" ");

        // The 180000 ms limit matches the 180-second countdown; results are handled in
        // OnFunSDKResult.
        FunSDK.DevStartAPConfig(registerFunSdk(), 2, ssid,

                data.toString(), info.toString(), gateway, pwdType, 0, mac, 180000);

        // fre becomes 1 only for a frequency strictly between 4900 and 5900, so 5180 logs 5G and
        // 2437 logs 2.4G; without a scan result the frequency parameter is left out. p_length is
        // YES for passwords of 32 or more characters.
        int fre = 0;
        if (wifiResult != null) {
            if (wifiResult.frequency > 4900 && wifiResult.frequency < 5900) {
                fre = 1;
            }
            new EventLogBuilder(EventType.START_WIFI_CONFIG)
                    .addParam("wifi_frequency", fre == 0 ? "2.4G" : "5G")
                    .addParam("wifi_pwd_type", pwdType + "")
                    .addParam("p_length", wifiPwd.length() >= 32 ? "YES" : "NO")
                    .send();
        } else {
            new EventLogBuilder(EventType.START_WIFI_CONFIG)
                    .addParam("wifi_pwd_type", pwdType + "")
                    .addParam("p_length", wifiPwd.length() >= 32 ? "YES" : "NO")
                    .send();
        }
        LogUtils.logInfo("cfg-------", "sendConfigData: " + EventType.START_WIFI_CONFIG);

        // From here on, later failure steps are logged.
        isConfigStarted = true;
    }

    /**
     * Start Wi-Fi Distribution Network
     */
    public final void startWifiConfig() {
        // pwdType is not recomputed here; it keeps the value left by an earlier startApConfig, or
        // 0 if none ran.
        ssid = AppUtils.formatSsid(wifiName);

        // WEP keys of length 10 or 26 are converted to hex
        if (pwdType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)) {
            wifiPwd = AppUtils.toHexPassword(wifiPwd);
        }

        if (linkDeviceByAP) {
            final int msg = registerFunSdk();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FunSDK.DevStartWifiConfigByAPLogin(msg, "192.168.10.1", ssid, wifiPwd, -1);
                }
            }).start();

            LogUtils.logInfo("cfg-------", "msg   :ssid  :  " + ssid);
        } else {
            // Otherwise DevStartWifiConfig runs on the calling thread against getDevId().
            FunSDK.DevStartWifiConfig(registerFunSdk(), getDevId(), ssid, wifiPwd, -1);
            LogUtils.logInfo("cfg-------", "msg   :  GetCurDevId() :" + getDevId() + "ssid  :  " + ssid);
        }
    }

    /**
     * Stops the AP config; onConfigTimeout calls it through BackgroundExecutor, off the main
     * thread.
     */
    public static void stopApConfigOnTimeout() {
        FunSDK.DevStopAPConfig();
    }

    /**
     * Stops both the AP and the Wi-Fi config; onDestroy runs it on a background thread.
     */
    public static void stopAllWifiConfig() {
        FunSDK.DevStopAPConfig();
        FunSDK.DevStopWifiConfig();
    }

    /**
     * Same stop, used by onToggle when the QR config reports success.
     */
    public static void stopApConfigOnSuccess() {
        FunSDK.DevStopAPConfig();
    }

    /**
     * Same stop, used once config data arrives in OnFunSDKResult.
     */
    public static void stopApConfigOnConfigured() {
        FunSDK.DevStopAPConfig();
    }

    /**
     * Set by onToggle; after a QR success it picks the QR success event when SysAddDevice succeeds
     * and no earlier event type matched.
     */
    public boolean isQrCodeConfigSuccess = false;

    /**
     * Takes the QR config result. On true, the AP config and radar stop and a device search with
     * seq 100 starts, whose reply goes to checkDeviceSupportAndQuery. On false, the result is
     * polled again 100 ms later unless the activity is destroyed.
     */
    @Override
    public void onToggle(boolean isChecked) {
        // Logs a fixed message with the result.
        FunSDK.Log("\u4e8c\u7ef4\u7801\u914d\u7f51\u7ed3\u675f" + isChecked);
        if (isChecked) {
            isQrCodeConfigSuccess = true;
            playTipFadeOut();
            BackgroundExecutor.getInstance().execute(() -> stopApConfigOnSuccess());

            radarLayout.setSearching(false);

            // Distribution success
            loadingDialog.showLoading(FunSDK.TS("TR_Init_Dev_Config"));
            // Seq 100 lets the search reply be told apart from the retry searches with seq 1 to 3.
            FunSDK.DevSearchDevice(registerFunSdk(), 10000, 100);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the poll after onDestroy.
                    if (!isDestroyed()) {
                        qrCodeHelper.queryConfigResult(qrCodeHelper.getRandomUuid());
                    }
                }
            }, 100);
            isQrCodeConfigSuccess = false;
        }
    }

    @Override
    public void onRestartConfig() {
        // Restarts the countdown and config without the text and button reset that
        // restartCountdown does.
        restartSearchDevice();
    }

    /**
     * Stored add type; see setupQrCodeConfig.
     */
    public int addDevType;

    /**
     * Central handler for SDK replies. It switches on msg.what and, for JSON replies, on
     * msgContent.str, and each branch sends the next request of the add chain. msgContent.seq
     * carries the retry count chosen by the sender. Most branches reload devId and return early
     * when isSnInvalid is true, since that call has already shown a closing dialog. Always returns
     * 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Handles the SystemFunction, General.AppBindFlag and SystemInfo results, told apart
            // by msgContent.str; these are the names this class requests with DevGetConfigByJson.
            case 5128: {
                if ("SystemFunction".equals(msgContent.str)) {
                    FunSDK.Log("DEV_GET_JSON SystemFunction arg1:" + msg.arg1);
                    // The assignment inside the call refreshes devId from devInfo before the local
                    // token is read; a non-empty local token replaces devToken and goes into
                    // tokenJson.
                    String sysDevToken = FunSDK.DevGetLocalEncToken(devId = ByteConverter.bytesToString(devInfo.st_0_Devmac));
                    if (!StringUtils.isStringNULL(sysDevToken)) {
                        devToken = sysDevToken;
                    }
                    if (!StringUtils.isStringNULL(devToken)) {
                        tokenJson.put("AdminToken", devToken);
                    }
                    if (isSnInvalid()) return 0;
                    // If the function list supports the app bind flag, the chain detours through
                    // General.AppBindFlag and this branch stops.
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData data = new HandleConfigData<>();
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean functionBean = (SystemFunctionBean) data.getObj();
                            if (functionBean != null && functionBean.OtherFunction.SupportAppBindFlag) {
                                FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
                                return 0;
                            }
                        }
                    }
                    // Otherwise all account links of the device are removed and no further request
                    // is sent from here.
                    MpsClient.UnlinkAllAccountsOfDev(registerFunSdk(), devId, 0);
                    // Failure steps are numbered 1 config data, 2 add device, 3 SystemFunction, 4
                    // GetRandomUser and 5 GetCloudCryNum.
                    if (msg.arg1 < 0 && isConfigStarted) {
                        new EventLogBuilder(EventType.WIFI_CONFIG_FAILED)
                                .addParam("error_code_str", "" + msg.arg1)
                                .addParam("error_what", msgContent.str)
                                .addParam("step", "3")
                                .send();
                    }
                    return 0;
                }
                // Bind flag result, read for the device in devInfo.
                if ("General.AppBindFlag".equals(msgContent.str)) {
                    FunSDK.Log("DEV_GET_JSON General.AppBindFlag arg1:" + msg.arg1);
                    devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                    if (isSnInvalid()) return 0;
                    HandleConfigData data = new HandleConfigData<>();
                    if (msg.arg1 >= 0) {
                        byte[] pData = msgContent.pData;
                        if (pData != null && data.getDataObj(ByteConverter.bytesToString(pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bindFlag = (DevAppBindFlagBean) data.getObj();
                            // An unbound device is marked bound, written back, and its account
                            // links are removed. A bound one goes to SystemInfo when credentials
                            // are known, or to GetCloudCryNum at seq 0 when they are not.
                            if (bindFlag != null && !bindFlag.isBeBinded()) {
                                bindFlag.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(registerFunSdk(), devId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlag), -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(registerFunSdk(), devId, 0);
                                return 0;
                            }
                            if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                                requestSystemInfo();
                                return 0;
                            }
                            fetchCloudCryNumWithSeq(devId, 0);
                            return 0;
                        }
                    }
                    // A failed or unparsable reply only removes the account links.
                    MpsClient.UnlinkAllAccountsOfDev(registerFunSdk(), devId, 0);
                    return 0;
                }
                // SystemInfo result. The loading overlay closes, and the local token, if any,
                // replaces devToken before the SN check.
                if ("SystemInfo".equals(msgContent.str)) {
                    loadingDialog.dismissLoading();
                    String sysDevToken = FunSDK.DevGetLocalEncToken(devId = ByteConverter.bytesToString(devInfo.st_0_Devmac));
                    if (!StringUtils.isStringNULL(sysDevToken)) {
                        devToken = sysDevToken;
                    }
                    FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1);
                    if (!StringUtils.isStringNULL(devToken)) {
                        tokenJson.put("AdminToken", devToken);
                    }
                    if (isSnInvalid()) return 0;

                    // On success, the PID is saved per devId, and the hardware and software
                    // versions are saved under keys built from the serial number, e.g.
                    // device_hardware followed by the serial.
                    if (msg.arg1 >= 0) {
                        if (msgContent.pData != null && systemInfoData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfo = (SystemInfoBean) systemInfoData.getObj();
                            if (!TextUtils.isEmpty(systemInfo.getPid())) {
                                AppUtils.saveDevPid(this, devId, systemInfo.getPid());
                            }
                            DataCenter.getInstance().setDeviceStateValueWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);

                            // Save device hardware information
                            PreferenceStore.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                            // Save device software
                            PreferenceStore.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                        }
                        new EventLogBuilder(EventType.WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS).send();
                        LogUtils.logInfo("cfg-------", "OnFunSDKResult: " + EventType.WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS);

                        DataCenter.getInstance().setCurrentDevId(devId);
                        // Without an admin token, time and timezone are synced and
                        // SetDevPsdActivity opens; it shows the login name field only when
                        // GetRandomUser supplied credentials, in which case devInfo is also added
                        // to the list if missing.
                        if (AppUtils.isEmpty(devToken)) { // No device token
                            setDeviceTime(registerFunSdk(), getDevId());
                            setDeviceTimeZone(registerFunSdk(), getDevId());
                            Intent intent = new Intent(this, SetDevPsdActivity.class);
                            boolean isShowLoginNameEt = false;
                            if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                                isShowLoginNameEt = true;
                                if (DataCenter.getInstance().getDeviceByMac(devId) == null) {
                                    DataCenter.getInstance().addDevice(devInfo);
                                }
                            }
                            intent.putExtra("isShowLoginNameEt", isShowLoginNameEt);
                            intent.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                            if (this.addDevType == 1) {
                                PreferenceStore.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                            }
                            return 0;
                        }
                        // First pass: an 8-character letter-and-digit name and a 16-character
                        // password from SecureRandom, sent as ChangeRandomUser together with the
                        // current local user (admin when empty) and local password. The answer is
                        // handled by the ChangeRandomUser branch below.
                        if (TextUtils.isEmpty(newUserName)) { // Random user not changed yet
                            SecureRandom secureRandom = new SecureRandom();
                            newUserName = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
                            newUserPwd = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);
                            String devAdmin = FunSDK.DevGetLocalUserName(devId);
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            try {
                                org.json.JSONObject changeUser = new org.json.JSONObject();
                                // If empty, the admin default
                                changeUser.put("RandomName", TextUtils.isEmpty(devAdmin) ? "admin" : devAdmin);
                                changeUser.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                                changeUser.put("NewName", newUserName);
                                changeUser.put("NewPwd", newUserPwd);
                                jsonObject.put("ChangeRandomUser", changeUser);
                                jsonObject.put("Name", "ChangeRandomUser");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LoadingDialog.obtain(this).showLoading();
                            // Only an explicit true sends the change; otherwise the chain goes to
                            // GetCloudCryNum with the random user unchanged.
                            if (supportAutoChangeRandomAcc != null && supportAutoChangeRandomAcc) {
                                FunSDK.DevConfigJsonNotLoginPtl(registerFunSdk(), devId, "ChangeRandomUser", jsonObject.toString(), 1660, -1, 0, 15000, 0, 0);
                                return 0;
                            }
                            fetchCloudCryNum();
                            return 0;
                        }
                        // Later pass after the user change: a device already listed by SN goes to
                        // naming, and any other device goes through GetCloudCryNum and
                        // SysAddDevice again.
                        if (DataCenter.getInstance().containsDeviceMac(devId)) {
                            openSetDevName();
                            return 0;
                        }
                        fetchCloudCryNum();
                        return 0;
                    }
                    // Codes -11301 and -11318 open the password input page. Any other error shows
                    // the SDK error when credentials are known, or a toast and the guide page
                    // limited to alarm settings when they are not.
                    if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                        // Device failed to add
                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                            return 0;
                        }
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                        intent.putExtra("devId", devId);
                        intent.putExtra("isJustShowAlarmSet", true);
                        startActivity(intent);
                        return 0;
                    }
                    Intent intent = new Intent(this, InputDevicePsdActivity.class);
                    intent.putExtra("devId", devId);
                    startActivity(intent);
                }
                break;
            }
            // Add-device result, logged as SYS_ADD_DEVICE; its seq counts resends.
            case 5004: {
                // The per-device flag for add type 1 is stored before the SN check runs.
                devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                if (this.addDevType == 1) {
                    PreferenceStore.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                }
                if (isSnInvalid()) return 0;

                if (msg.arg1 < 0 && isConfigStarted) {
                    new EventLogBuilder(EventType.WIFI_CONFIG_FAILED)
                            .addParam("error_code_str", "" + msg.arg1)
                            .addParam("error_what", msgContent.str)
                            .addParam("step", "2")
                            .send();
                }

                FunSDK.Log("SYS_ADD_DEVICE arg1:" + msg.arg1);

                // Codes -604101, -200004 and -99992 count as an added device; -604128 shows a
                // dialog whose button closes the page; any other negative code is resent.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    if (-200004 != msg.arg1 && msg.arg1 != -99992) {
                        if (msg.arg1 == -604128) {
                            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            return 0;
                        }
                        // Resend trace: a call sent with seq 0 that fails is resent with seq 1,
                        // then 2, then 3; a failure at seq 3 shows the error, so there are at most
                        // three resends.
                        if (msgContent.seq < 3) {
                            // Retry up to 3 times
                            if (DataCenter.getInstance().hasValidLoginType(QuickConfigResultActivity.this)) {
                                // The parameter string grows with the key and PID when present;
                                // cryNum abc and pid 123 give
                                // ma=true&delOth=true&cryNum=abc&pid=123. Without a valid login
                                // type, an empty string is sent instead.
                                String cryNum = "ma=true&delOth=true";
                                if (!StringUtils.isStringNULL(cloudCryNum)) {
                                    cryNum += "&cryNum=" + cloudCryNum;
                                }
                                String pid = AppUtils.getDevPid(QuickConfigResultActivity.this, devId);
                                if (!TextUtils.isEmpty(pid)) {
                                    cryNum += "&pid=" + pid;
                                }
                                FunSDK.SysAddDevice(registerFunSdk()
                                        , ByteConverter.objectToBytes(devInfo), cryNum,
                                        StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), msgContent.seq + 1);
                            } else {
                                FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objectToBytes(devInfo), "",
                                        StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), msgContent.seq + 1);
                            }
                        } else {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        return 0;
                    }
                    // The two listed error codes count as added. With no credentials, the local
                    // user name is saved with an empty password, and the master account is then
                    // set.
                    isDeviceAdded = true;
                    // If the user didn't log in, use the local user name with an empty password
                    if (TextUtils.isEmpty(devUser) && TextUtils.isEmpty(devPwd)) {
                        AppUtils.saveDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                    }
                    FunSDK.SysSetDevMasterAccount(registerFunSdk(), devId, FunSDK.GetFunStrAttr(12), 0);
                } else {
                    // Success for a device not yet listed: it is appended to the in-memory list
                    // and its SDK cache entry is stamped with the current Unix time in seconds.
                    if (msg.arg1 != -604101 && !DataCenter.getInstance().containsDevice(devId)) {
                        isDeviceAdded = true;
                        DataCenter.getInstance().getDevices().add(devInfo);
                        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000L, 0, 0, "");
                    } else {
                        isDeviceAdded = true;
                        if (StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(devId))) {
                            AppUtils.saveDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                        }
                        FunSDK.SysSetDevMasterAccount(registerFunSdk(), devId, FunSDK.GetFunStrAttr(12), 0);
                        if (msg.arg1 != -604101) {
                            FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000L, 0, 0, "");
                        }
                    }
                }

                // Only the first match is logged, checked in the order add type 1, AP link, add
                // type 5, QR success; since linkDeviceByAP defaults to true, type 5 is reached
                // only when that extra was false.
                if (addDevType == 1) {
                    new EventLogBuilder(EventType.WIFI_SYS_ADD_DEV_SUCCESS).send();
                    LogUtils.logInfo("cfg-------", "OnFunSDKResult: " + EventType.WIFI_SYS_ADD_DEV_SUCCESS);
                } else if (linkDeviceByAP) {
                    new EventLogBuilder(EventType.AP_SYS_ADD_DEV_SUCCESS).send();
                    LogUtils.logInfo("cfg-------", "OnFunSDKResult: " + EventType.AP_SYS_ADD_DEV_SUCCESS);
                } else if (addDevType == 5) {
                    new EventLogBuilder(EventType.LAN_SYS_ADD_DEV_SUCCESS).send();
                    LogUtils.logInfo("cfg-------", "OnFunSDKResult: " + EventType.LAN_SYS_ADD_DEV_SUCCESS);
                } else if (isQrCodeConfigSuccess) {
                    new EventLogBuilder(EventType.QR_SYS_ADD_DEV_SUCCESS).send();
                    LogUtils.logInfo("cfg-------", "OnFunSDKResult: " + EventType.QR_SYS_ADD_DEV_SUCCESS);
                }

                // Every added outcome meets here. The device becomes current, a type-5
                // MessageEvent is posted, and SystemInfo plus time and timezone are requested,
                // which leads back to the SystemInfo branch above.
                loadingDialog.showLoading(FunSDK.TS("TR_Init_Dev_Config"));
                DataCenter.getInstance().setCurrentDevId(devId);
                DataCenter.getInstance().setCurrentDevType(devInfo.st_7_nType);
                AbilityChecker.recordAddedDevice(devId);
                MessageBus.getInstance().post(new MessageEvent(5, devId, devInfo.st_7_nType));
                // Get device information
                FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "SystemInfo", 1024, -1, 8000, 0);
                // Sync Device Time
                setDeviceTime(registerFunSdk(), devId);
                setDeviceTimeZone(registerFunSdk(), devId);
                break;
            }
            // GetCloudCryNum result for requests from fetchCloudCryNumWithSeq.
            case 5131:
                if (msgContent.str.equals("GetCloudCryNum")) {
                    if (msg.arg1 < 0) {
                        new EventLogBuilder(EventType.WIFI_CONFIG_FAILED)
                                .addParam("error_code_str", "" + msg.arg1)
                                .addParam("error_what", msgContent.str)
                                .addParam("step", "5")
                                .send();

                        // Only -11307 is resent, up to seq 3; other failures, and -11307 at seq 3,
                        // fall through and still add the device.
                        if (msg.arg1 == -11307 && msgContent.seq < 3) {
                            fetchCloudCryNumWithSeq(devId, msgContent.seq + 1);
                            break;
                        }
                    }

                    // The key is read from GetCloudCryNum.CloudCryNum in the reply; a parse
                    // failure is printed and cloudCryNum keeps its earlier value.
                    String str = ByteConverter.bytesToString(msgContent.pData);
                    if (!StringUtils.isStringNULL(str)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(str);
                            str = jsonObject.getJSONObject("GetCloudCryNum").getString
                                    ("CloudCryNum");
                            cloudCryNum = str;
                            LogUtils.logInfo("cry--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Each add starts at seq 0, so the SysAddDevice resend count restarts every
                    // time this reply arrives.
                    if (!DataCenter.getInstance().hasValidLoginType(QuickConfigResultActivity.this)) {
                        FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objectToBytes(devInfo), ""
                                , StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), 0);
                    } else {
                        String cryNum = "ma=true&delOth=true";
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            cryNum += "&cryNum=" + cloudCryNum;
                        }
                        String pid = AppUtils.getDevPid(QuickConfigResultActivity.this, devId);
                        if (!TextUtils.isEmpty(pid)) {
                            cryNum += "&pid=" + pid;
                        }
                        FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.objectToBytes(devInfo), cryNum
                                , StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), 0);
                    }
                }
                break;
            // On success the device is announced with a type-5 MessageEvent; failures are ignored.
            case 5069: {
                if (msg.arg1 >= 0) {
                    devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                    if (isSnInvalid()) return 0;
                    MessageBus.getInstance().post(new MessageEvent(5, devId, devInfo.st_7_nType));
                }
                break;
            }
            // Not-login JSON results, told apart as ChangeRandomUser and GetRandomUser.
            case 5150: {
                String json = ByteConverter.bytesToString(msgContent.pData);
                FunSDK.Log("DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    String tmpToken = null;
                    // Success with an AdminToken stores the token, saves the new credentials, logs
                    // out, sets the token locally and continues to GetCloudCryNum. Success without
                    // a token saves the new name (admin when empty), logs out and rereads
                    // SystemInfo. Failure goes straight to GetCloudCryNum.
                    if (msg.arg1 >= 0) {
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject.containsKey("AdminToken")) {
                            tmpToken = jsonObject.getString("AdminToken");
                        }
                        if (tmpToken != null) {
                            devToken = tmpToken;
                            tokenJson.put("AdminToken", tmpToken);
                            AppUtils.saveDevLoginInfo(devId, newUserName, newUserPwd);

                            FunSDK.DevLogout(registerFunSdk(), devId, 0);// Logout
                            FunSDK.DevSetLocalEncToken(devId, tmpToken);// Set New Token
                            LogUtils.logWarn("SDK_LOG", "ChangeRandomUser jsonToken");
                            fetchCloudCryNum();
                        } else {
                            AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(newUserName) ?
                                    "admin" : newUserName, newUserPwd);
                            FunSDK.DevLogout(registerFunSdk(), devId, 0);// Logout
                            // Get device information
                            requestSystemInfo();
                        }
                    } else {
                        fetchCloudCryNum();
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    // InfoUser is decrypted with the device SN and split into space-separated
                    // key:value items; for p1:5 p2:102, p2Value is 102, which stops the flow with
                    // a dialog whose button closes the page.
                    if (!AppUtils.isEmpty(json)) {
                        try {
                            JSONObject jObject = JSON.parseObject(json);
                            if (jObject != null) {
                                JSONObject object = jObject.getJSONObject("GetRandomUser");
                                if (object != null) {
                                    if (object.containsKey("InfoUser")) {
                                        String encInfoUser = object.getString("InfoUser");
                                        String decInfoUser = AppUtils.decryptInfo(devInfo.getSN(), encInfoUser);
                                        String[] array = decInfoUser.split(" ");
                                        String p2Value = null;
                                        for (String str : array) {
                                            String item = str.trim();
                                            if (item.contains(":")) {
                                                String[] kv = item.split(":");
                                                // Items with nothing after the colon are skipped.
                                                if (kv.length < 2) {
                                                    continue;
                                                }
                                                if ("p2".equals(kv[0])) {
                                                    p2Value = kv[1];
                                                }
                                            }
                                        }
                                        if ("102".equals(p2Value)) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismissLoading();
                                            }
                                            CommonDialogs.showCancelableConfirmDialog(QuickConfigResultActivity.this, FunSDK.TS("tips"),
                                                    FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"), view -> onBackClicked(view), false);
                                            return 0;
                                        }
                                    }
                                    // Info decrypts to the device user and password, saved as its
                                    // login when both are present; AutoChangeRandomAcc is stored
                                    // in preferences per SN and kept in the field the SystemInfo
                                    // branch reads.
                                    String encInfo = object.getString("Info");
                                    supportAutoChangeRandomAcc = object.getBoolean("AutoChangeRandomAcc");
                                    devId = ByteConverter.bytesToString(netConfig.st_14_sSn);
                                    if (supportAutoChangeRandomAcc != null) {
                                        PreferenceStore.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + devId, supportAutoChangeRandomAcc);
                                    }
                                    if (isSnInvalid()) return 0;
                                    String info = AppUtils.decryptInfo(devId, encInfo);
                                    if (!AppUtils.isEmpty(info)) {
                                        PasswordBean decoded = PasswordBean.decEncode(info);
                                        if (decoded != null) {
                                            devUser = decoded.getUser();
                                            devPwd = decoded.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                                            AppUtils.saveDevLoginInfo(devId, devUser, devPwd);
                                        }
                                    }

                                    // Get random username success
                                    if (isConfigStarted) {
                                        new EventLogBuilder(EventType.WIFI_CONFIG_GET_RANDOM_SUCCESS).send();
                                        LogUtils.logInfo("cfg-------", "OnFunSDKResult: " + EventType.WIFI_CONFIG_GET_RANDOM_SUCCESS);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse or decrypt exceptions are printed, and the chain still
                            // continues to loadCachedDevice.
                            e.printStackTrace();
                        }
                    }
                    if (msg.arg1 < 0 && isConfigStarted) {
                        new EventLogBuilder(EventType.WIFI_CONFIG_FAILED)
                                .addParam("error_code_str", "" + msg.arg1)
                                .addParam("error_what", msgContent.str)
                                .addParam("step", "4")
                                .send();
                    }
                    // Continues the add whatever the reply status was.
                    loadCachedDevice();
                }
                break;
            }
            case 5126: {
                // The found list is not read here; checkDeviceSupportAndQuery works from the
                // config saved earlier in DataCenter.
                if (msgContent.seq == 100) { // Search started by the QR code config
                    FunSDK.Log("Search Device Result arg2:" + msg.arg2);
                    checkDeviceSupportAndQuery();
                    return 0;
                }
                if (msg.arg1 < 0) {
                    getHelper().dismissLoading();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                // arg2 is the number of entries; that many empty structs are allocated and then
                // filled from pData.
                int count = msg.arg2;
                SDK_CONFIG_NET_COMMON_V2[] devices = new SDK_CONFIG_NET_COMMON_V2[count];
                for (int i = 0; i < count; i++) {
                    devices[i] = new SDK_CONFIG_NET_COMMON_V2();
                }

                ByteConverter.bytesToArray(devices, msgContent.pData);

                for (int i = 0; i < count; i++) {
                    SDK_CONFIG_NET_COMMON_V2 item = devices[i];
                    devId = ByteConverter.bytesToString(item.st_14_sSn);
                    // Only the entry whose SN matches connectSn is used.
                    if (StringUtils.contrast(devId, connectSn) && isSnInvalid()) return 0;

                    if (StringUtils.contrast(devId, connectSn)) {
                        // In AP mode, coming from the wireless settings page, the found device
                        // opens the live view directly; only slot 0 of the four-slot arrays is
                        // filled.
                        if (isApConfigMode && DevWirelessNetWorkSettingActivity.class.getSimpleName().equals(fromActivity)) {
                            // Jump to Live Interface
                            Intent intent = new Intent(this, MonitorActivity.class);
                            String[] devIds = new String[4];
                            int[] devTypes = new int[4];
                            devTypes[0] = item.st_15_DeviceType;
                            devIds[0] = devId;
                            intent.putExtra("devIds", devIds);
                            intent.putExtra("devTypes", devTypes);
                            intent.putExtra("fromActivity", QuickConfigResultActivity.class
                                    .getSimpleName());
                            startActivity(intent);
                            finish();
                            return 0;
                        }
                        // Otherwise devInfo is built from the entry: the SN as its name when the
                        // host name is empty, port 34567, user admin and an empty password.
                        // GetRandomUser is then sent.
                        netConfig = item;

                        hostName = ByteConverter.bytesToString(item.st_00_HostName);
                        devInfo = new SDBDeviceInfo();
                        if (AppUtils.isEmpty(hostName)) {
                            hostName = devId;
                        }
                        ByteConverter.copyBytes(devInfo.st_0_Devmac, item.st_14_sSn);
                        ByteConverter.writeString(devInfo.st_1_Devname, hostName);
                        ByteConverter.writeString(devInfo.st_4_loginName, "admin");
                        ByteConverter.writeString(devInfo.st_5_loginPsw, "");
                        devInfo.st_6_nDMZTcpPort = 34567;
                        devInfo.st_7_nType = item.st_15_DeviceType;
                        devInfo.isOnline = true;
                        DataCenter.getInstance().setNetCommonConfig(item);
                        FunSDK.DevConfigJsonNotLogin(registerFunSdk(), devId, "GetRandomUser",
                                null, 1660, -1, 0, 8000, 0);
                        // Once true it stays true for this activity, so later search replies skip
                        // the retry steps.
                        isDeviceFound = Boolean.TRUE;
                        break;
                    }
                }
                // Search retries: seq 1 without a match searches again 2 seconds later as seq 2,
                // then as seq 3; seq 3 without a match shows a failure dialog whose button opens
                // the main page.
                if (msgContent.seq == 1 && !isDeviceFound) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunSDK.DevSearchDevice(registerFunSdk(), 10000, 2);
                        }
                    }, 2000);
                }
                if (msgContent.seq == 2 && !isDeviceFound) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunSDK.DevSearchDevice(registerFunSdk(), 10000, 3);
                        }
                    }, 2000);

                }
                if (msgContent.seq == 3 && !isDeviceFound) {
                    CommonDialogs.showOkButtonDialog(QuickConfigResultActivity.this,
                            FunSDK.TS("add_failed"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startPage(MainActivity.class);
                                }
                            }, false);
                }
                break;
            }
            // Config data from the device; it is decoded into netConfig and saved in DataCenter,
            // where loadCachedDevice and checkDeviceSupportAndQuery read it.
            case 5106: {
                try {
                    if (msg.arg1 >= 0) {
                        // Receiving data means the device got the config, so stop the countdown
                        countdownHandler.removeCallbacksAndMessages(null);
                        ByteConverter.bytesToObject(netConfig = new SDK_CONFIG_NET_COMMON_V2(), msgContent.pData);
                        DataCenter.getInstance().setNetCommonConfig(netConfig);
                        if (netConfig == null) {
                            return 0;
                        }

                        // The success event is skipped in AP mode.
                        if (!isApConfigMode) {
                            new EventLogBuilder(EventType.WIFI_CONFIG_SUCCESS).send();
                        }

                        BackgroundExecutor.getInstance().execute(() -> stopApConfigOnConfigured());

                        radarLayout.setSearching(false);
                        playTipFadeOut();
                        devId = ByteConverter.bytesToString(netConfig.st_14_sSn);
                        if (isSnInvalid()) return 0;
                        loadingDialog.showLoading(FunSDK.TS("TR_Init_Dev_Config"));
                        // Only gets the random user, no login involved
                        FunSDK.DevConfigJsonNotLogin(registerFunSdk(), devId, "GetRandomUser", null
                                , 1660, -1, 0, 8000, 0);
                        return 0;
                    }
                    // Failure is logged as step 1, and the countdown keeps running until it times
                    // out.
                    new EventLogBuilder(EventType.WIFI_CONFIG_FAILED)
                            .addParam("error_code", "" + msg.arg1)
                            .addParam("step", "1")
                            .send();
                    return 0;
                } catch (Exception e) {
                    // Decoding exceptions are printed and swallowed.
                    e.printStackTrace();
                    return 0;
                }
            }
            // Reads SystemInfo and syncs time and timezone for the device in devInfo.
            case 5005: {
                devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                if (isSnInvalid()) return 0;
                FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "SystemInfo", 1024, -1, 8000, 0);
                setDeviceTime(registerFunSdk(), devId);
                setDeviceTimeZone(registerFunSdk(), devId);
                break;
            }
            // Results of the AP-login config: arg1 values 1 and 244 are handled, and other
            // non-negative values are ignored.
            case 5127: {
                if (msg.arg1 < 0) {
                    return 0;
                }
                if (msg.arg1 == 1) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    loadingDialog.showLoading(FunSDK.TS("Connect_router_network"));
                    FunSDK.DevLogout(registerFunSdk(), "192.168.10.1", 0);
                    String savedSsid = PreferenceStore.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    if (!getWifiHelper().isConnectedTo(savedSsid)) {
                        showSwitchWifiDialog(savedSsid);
                        return 0;
                    }
                    startPage(MainActivity.class);
                    return 0;
                }
                // Value 244 carries the device config: the countdown and the Wi-Fi config stop,
                // and admin with an empty password is saved for 192.168.10.1.
                if (msg.arg1 == 244) {
                    countdownHandler.removeCallbacksAndMessages(null);
                    ByteConverter.bytesToObject(netConfig = new SDK_CONFIG_NET_COMMON_V2(), msgContent.pData);
                    DataCenter.getInstance().setNetCommonConfig(netConfig);
                    if (netConfig == null) {
                        return 0;
                    }
                    devId = ByteConverter.bytesToString(netConfig.st_14_sSn);
                    if (isSnInvalid()) return 0;
                    FunSDK.DevStopWifiConfig();
                    AppUtils.saveDevLoginInfo("192.168.10.1", "admin", "");
                    // From the router setting page the add continues 2 seconds later through
                    // loadCachedDevice; from any other page the result is RESULT_OK and the page
                    // closes.
                    if (StringUtils.contrast(RouteSettingActivity.class.getSimpleName(), fromActivity)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                radarLayout.setSearching(false);
                                loadCachedDevice();
                            }
                        }, 2000);
                        return 0;
                    }
                    if (StringUtils.contrast(DevWirelessNetWorkSettingActivity.class.getSimpleName(), fromActivity)) {
                        radarLayout.setSearching(false);
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                        return 0;
                    }
                    radarLayout.setSearching(false);
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
            // Continues with SystemInfo when the device credentials are known, else with
            // GetCloudCryNum at seq 0.
            case 6001: {
                if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                    requestSystemInfo();
                    return 0;
                }
                fetchCloudCryNumWithSeq(devId, 0);
                break;
            }
            default:
                break;
        }
        return 0;
    }

    // Restart the countdown after a failed config
    public final void restartCountdown() {
        // The text shows 180' at once and 179 is posted a second later, continuing the handler's
        // tick chain; pending ticks are cleared first so only one chain runs. Tip, buttons and
        // radar are reset before startWifiConfig in AP mode or startApConfig otherwise.
        countdownTv.setText("180'");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = totalSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000);
        descriptionTv.setText(FunSDK.TS("quick_set_tip")); // Reset Quick Matching Boot Tips
        cancelBtn.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
        qrCodeBtn.setVisibility(View.GONE);
        radarLayout.setSearching(true);

        // Perform functionality again
        if (isApConfigMode) {
            startWifiConfig();
        } else {
            startApConfig();
        }
    }

    // Restart the countdown and the config
    public final void restartSearchDevice() {
        // Same countdown and config restart as restartCountdown, without touching texts or
        // buttons; readIntentExtras, onRestartConfig and onResume call it.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = totalSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000);
        radarLayout.setSearching(true);

        // Perform functionality again
        if (isApConfigMode) {
            startWifiConfig();
        } else {
            startApConfig();
        }
    }

    /**
     * Sets 1F, full brightness; onUserCancelConfig hands it back to the system.
     */
    @Override
    public void setFullBrightness() {
        WindowManager.LayoutParams para1 = getWindow().getAttributes();
        para1.screenBrightness = 1F;
        getWindow().setAttributes(para1);
    }

    /**
     * Turns the config saved in DataCenter into devInfo and starts the add. QR polling stops
     * first. generateDeviceName reads devId, so devId is assigned before it. GetRandomUser
     * credentials are used when present, else admin with an empty password. A valid login type or
     * known credentials lead to SystemFunction, and anything else goes straight to GetCloudCryNum.
     */
    public final void loadCachedDevice() {
        qrCodeHelper.stop();
        SDK_CONFIG_NET_COMMON_V2 info = DataCenter.getInstance().getNetCommonConfig();

        if (info != null) {
            devId = ByteConverter.bytesToString(info.st_14_sSn);
            if (isSnInvalid()) return;
            DeviceCacheHelper.markDeviceAdding(QuickConfigResultActivity.this, devId);
            // The loading overlay cannot be cancelled while adding.
            loadingDialog.setCancelable(false);
            loadingDialog.showLoading(FunSDK.TS("Adding_device"));
            devInfo = new SDBDeviceInfo();
            ByteConverter.writeString(devInfo.st_0_Devmac, devId);
            ByteConverter.writeString(devInfo.st_1_Devname, generateDeviceName(info.st_15_DeviceType));
            if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                ByteConverter.writeString(devInfo.st_4_loginName, devUser);
                ByteConverter.writeString(devInfo.st_5_loginPsw, devPwd);
                AppUtils.saveDevLoginInfo(devId, devUser, devPwd);

            } else { // Anonymous Login
                ByteConverter.writeString(devInfo.st_4_loginName, "admin");
                ByteConverter.writeString(devInfo.st_5_loginPsw, "");
                AppUtils.saveDevLoginInfo(devId, "admin", "");
            }
            devInfo.st_6_nDMZTcpPort = 34567;
            devInfo.st_7_nType = info.st_15_DeviceType;

            if (DataCenter.getInstance().hasValidLoginType(QuickConfigResultActivity.this)
                    || !TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                fetchCloudCryNum();
            }
        } else {
            // With no saved config, only a toast appears and the page stays.
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    public final void fetchCloudCryNum() {
        fetchCloudCryNumWithSeq(devId, 0);
    }

    /**
     * Sends the body {"Name":"GetCloudCryNum"}; msgSeq comes back as msgContent.seq, which the
     * reply branch uses to resend -11307 up to seq 3.
     */
    public final void fetchCloudCryNumWithSeq(String sn, int msgSeq) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", "GetCloudCryNum");
        String reqDataStr = jsonObject.toJSONString();
        byte[] reqData = reqDataStr.getBytes();
        FunSDK.DevCmdGeneral(registerFunSdk(), sn, 1020, "GetCloudCryNum", 0, 8000, reqData, -1, msgSeq);
    }

    /**
     * The base name is DEFAULT_DEVICE_NAME from the app's manifest metadata when present and not
     * blank; otherwise a translated name is chosen by productType, falling back to the device key.
     */
    public final String generateDeviceName(int productType) {
        String devName = null;
        try {
            // A missing metadata bundle throws here and is caught, leaving devName null.
            devName = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("DEFAULT_DEVICE_NAME");
            if (devName != null) {
                devName = devName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((devName != null) && (devName.length() > 0)) {
            generatedDevName = devName;
        } else {

            if (productType == 6 || productType == 601) {
                generatedDevName = FunSDK.TS("xiao_yu_dian");
            } else if (productType == 7) {
                generatedDevName = FunSDK.TS("ji_qi_ren");
            } else if (productType == 11) {
                generatedDevName = FunSDK.TS("xiao_huang_ren");
            } else if (productType == 9) {
                generatedDevName = FunSDK.TS("device_feye");
            } else if (productType == 10) {
                generatedDevName = FunSDK.TS("device_fbulb");
            } else if (productType == 5) {
                generatedDevName = FunSDK.TS("device_beye");
            } else if (productType == 23) {
                generatedDevName = FunSDK.TS("device_drum");
            } else if (productType == 21) {
                generatedDevName = FunSDK.TS("Device_door_bell");
            } else if (productType == 26) {
                generatedDevName = FunSDK.TS("PEEPHOLE");
            } else if (productType == 286457857) {
                generatedDevName = FunSDK.TS("DEV_CZ_IDR");
            } else if (AbilityChecker.isDoorLock(productType)) {
                generatedDevName = FunSDK.TS("DEV_DOORLOCK");
            } else if(productType == 22){
                generatedDevName = FunSDK.TS("BULLET_ED");
            }else if(productType == 288423984){
                generatedDevName = FunSDK.TS("BULLET_EB");
            }
            else if(productType == 288423977){
                generatedDevName = FunSDK.TS("BULLET_EC");
            }else if(productType == 288423976){
                generatedDevName = FunSDK.TS("BULLET_EG");
            }

            else {
                generatedDevName = FunSDK.TS("device");
            }
        }

        // Append the first number that no other device name uses
        int listSize = DataCenter.getInstance().getDevices().size();
        // isNameValid is true when the candidate clashes. Trace with base device and a
        // three-device list holding device1 and device2: i=1 clashes, i=2 clashes, i=3 finds no
        // clash and stops, giving device3. The bound listSize+1 always leaves a free number, and
        // an empty list gives device1.
        boolean isNameValid = true;
        String tmpName = null;
        for (int i = 1; isNameValid && i <= listSize + 1; ++i) {
            tmpName = generatedDevName + i;
            isNameValid = false;
            for (int j = 0; j < listSize; ++j) {
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceAt(j);
                if (deviceInfo == null) {
                    continue;
                }
                // A listed device with the same SN keeps its current name, which ends the search.
                if (StringUtils.contrast(ByteConverter.bytesToString(deviceInfo.st_0_Devmac), devId)) {
                    tmpName = ByteConverter.bytesToString(deviceInfo.st_1_Devname);
                    break;
                } else {
                    if (tmpName.equals(ByteConverter.bytesToString(deviceInfo.st_1_Devname))) {
                        isNameValid = true;
                        break;
                    }
                }
            }
        }
        generatedDevName = tmpName;
        // The chosen name is also passed to DataCenter.setAccountName.
        DataCenter.getInstance().setAccountName(generatedDevName);
        return generatedDevName;
    }

    /**
     * Needs devInfo to be set; the result reaches the SystemInfo branch of OnFunSDKResult.
     */
    public final void requestSystemInfo() {
        FunSDK.DevGetConfigByJson(registerFunSdk(), devInfo.getSN(), "SystemInfo", 1024, -1, 8000, 0);
    }

    /**
     * Shows a dialog and returns true when the SN is invalid.
     *
     * @return
     */
    public final boolean isSnInvalid() {
        // The dialog's only button closes the page, so callers return right after a true result
        // without sending more requests.
        if (!AppUtils.isValidSn(devId)) {
            CommonDialogs.showOkButtonDialog(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    /**
     * Countdown over, the config failed.
     */
    public final void onConfigTimeout() {
        // AP mode only stops the Wi-Fi config and offers retry, with no event, sound or dialog.
        if (isApConfigMode) {
            FunSDK.DevStopWifiConfig();
            descriptionTv.setText(FunSDK.TS(""));
            radarLayout.setSearching(false);
            cancelBtn.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
        } else {
            // Normal mode also logs the timeout with the QR UUID, plays a failure sound picked by
            // app language, and shows the troubleshooting dialog, building it on the first timeout
            // and reusing it afterwards.
            BackgroundExecutor.getInstance().execute(() -> stopApConfigOnTimeout());
            // Stop Radar Dynamic Effect
            radarLayout.setSearching(false);
            descriptionTv.setText(FunSDK.TS(""));
            cancelBtn.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
            qrCodeBtn.setVisibility(View.GONE);

            new EventLogBuilder(EventType.WIFI_CONFIG_TIMEOUT)
                    .addParam("randomUuid", qrCodeHelper == null ? "null" : qrCodeHelper.getRandomUuid())
                    .send();
            LogUtils.logInfo("cfg-------", "configFailed: " + EventType.WIFI_CONFIG_TIMEOUT);
            // Play the failure sound in the current language
            if (isVietnamese()) {
                playNotificationSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            } else if (isJapanese()) {
                playNotificationSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            } else {
                playNotificationSound(R.raw.connected_failed, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            }

            // Pop-up troubleshooting dialog
            if (troubleDialog == null) {
                showTroubleDialog();
            } else {
                troubleDialog.show();
            }

            // Tip Information Fading Display
            playTipFadeOut();
        }
    }

    /**
     * Shows the troubleshooting dialog
     */
    public final void showTroubleDialog() {
        // The dialog cannot be cancelled with Back; both the confirm button and the close icon
        // dismiss it and close the page.
        troubleDialog = new AlertDialog.Builder(this).setView(troubleView).create();
        troubleDialog.setCancelable(false); // Back Key cannot be cancelled
        troubleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        // Closing dialog box
        troubleCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleDialog.show();
    }

    public final void showSwitchWifiDialog(String ssid) {
        // Asks to rejoin the given SSID. Cancel closes this page and opens the main page; the
        // other button opens the system Wi-Fi settings and leaves this page open.
        CommonDialogs.showCustomButtonsDialogCancelable(this, String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssid), FunSDK.TS("cancel"),
                FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        startPage(MainActivity.class);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                }, false);
    }

    /**
     * Set when the QR confirm starts the normal config; playTipFadeOut clears it.
     */
    public boolean isNormalConfigPressed = false;// Whether the normal distribution network was pressed before
    /**
     * Only a true value lets the QR confirm button start the normal config, and that branch then
     * clears it.
     */
    public boolean isQrCodeFirstPressed = false;// Was the first press on the QR code addition

    /**
     * Queries the random user of the device found after the QR code config
     */
    public final void checkDeviceSupportAndQuery() {
        // Relies on the config saved by an earlier config-data reply; the search results
        // themselves are not used. A bad SN also dismisses the loading overlay before returning.
        netConfig = DataCenter.getInstance().getNetCommonConfig();
        devId = ByteConverter.bytesToString(netConfig.st_14_sSn);
        if (isSnInvalid()) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            return;
        }
        FunSDK.DevConfigJsonNotLogin(registerFunSdk(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }

    /**
     * Only CONNECTED with msgWhat 1 is acted on; other states are ignored.
     */
    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int msgWhat, String arg1, String arg2) {
        switch (state) {
            case CONNECTED:
                if (msgWhat == 1) {
                    // Drops the first and last character, so a quoted "Home" becomes Home.
                    String name = arg1.substring(1, arg1.length() - 1);
                    String savedSsid = PreferenceStore.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    // Reaching the saved SSID ends the loading shown after a successful AP-login
                    // save.
                    if (savedSsid.equals(name)) {
                        loadingDialog.dismissLoading();
                    }
                    // In AP mode, joining the target Wi-Fi starts the search with seq 1, the first
                    // of up to three searches.
                    if (isApConfigMode) {
                        if (StringUtils.contrast(name, wifiName)) {
                            FunSDK.DevSearchDevice(registerFunSdk(), 10000, 1);
                        }
                    }
                }
                break;

            case DISCONNECTED:
                break;

            default:
                break;
        }
    }

    /**
     * Set when a search finds connectSn; read by the search retry steps.
     */
    public Boolean isDeviceFound = Boolean.FALSE;

    @Override
    public void onSwitchChanged(boolean isChecked) {
    }

    /**
     * Fades the tip out over 250 ms. Without fill-after the view returns to full opacity when the
     * animation ends, and at that point the text is reset unless addDevType is 6.
     */
    public final void playTipFadeOut() {
        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(250);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (addDevType != 6) {
                    quickConfigTipTv.setText(FunSDK.TS("Quick_config_tip"));
                }
            }
        });
        quickConfigTipTv.startAnimation(outAnimation);
        isNormalConfigPressed = false;
    }



    /**
     * Closes the page
     *
     * @param v
     */
    private void onBackClicked(View v) {
        // Closes the page; used by the GetRandomUser failure dialog.
        finish();
    }

    public TextView quickConfigTipTv;

    /**
     * Opens the naming page for the current devId.
     */
    public final void openSetDevName() {
        Intent intent = new Intent(QuickConfigResultActivity.this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // When a device was added, a type-7 MessageEvent announces it and device types that need
        // it are refreshed in the cache.
        if (isDeviceAdded) {
            MessageBus.getInstance().post(new MessageEvent(7, ByteConverter.bytesToString(devInfo.st_0_Devmac), devInfo.st_7_nType));
            if (AbilityChecker.needsDeviceRefresh(devInfo.st_7_nType)) {
                DeviceCacheHelper.refreshDevice(this, ByteConverter.bytesToString(devInfo.st_0_Devmac));
            }
        }
        AbilityChecker.reset();
        // Removing pending messages stops any further tick from calling onConfigTimeout after
        // destruction.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        radarLayout.setSearching(false);
        // Stops both config modes off the main thread.
        BackgroundExecutor.getInstance().execute(() -> stopAllWifiConfig());
        qrCodeHelper.stop();
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The content area shows for add types 6 and 4, for an AP link, or when coming from the
        // wireless settings page; in that case every resume with an add type other than 1 restarts
        // the countdown and config. restartSearchDevice clears pending ticks first, so a restart
        // already begun in readIntentExtras is replaced rather than doubled.
        int type = PreferenceStore.getInstance(this).getInt("add_dev_type", 1);
        if (type != 6 && type != 4 && !linkDeviceByAP && !StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (type != 1) {
                restartSearchDevice();
            }
        }
    }

}
