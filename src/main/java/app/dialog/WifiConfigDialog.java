/*
 * Lets the user enter a Wi-Fi password for one SSID and pushes a "NetWork.Wifi" config to the
 * device devId through FunSDK. Construction builds the views, fills in a saved password and
 * registers this object as a FunSDK message user. sdkRegistered keeps RegUser and UnRegUser paired
 * across showDialog and dismissDialog. A config click looks up the scan result, rejects the 5 GHz
 * band, stores the password and sends the config. A 5129 result then either moves to MainActivity
 * or hands the error to ErrorHandler.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.MainActivity;
import com.sydevia.dialog.BaseWifiDialog;

import app.activity2.ActivityHolder;
import app.base.ErrorHandler;
import app.brivezo.AccountStore;
import common.AppUtils;
import app.util.DeviceTypeHelper;

public class WifiConfigDialog extends BaseWifiDialog {

    public Activity activity;
    public DeviceTypeHelper wifiHelper;

    public TextView ssidText;

    public EditText passwordEdit;

    public String ssid;

    public ButtonCheck showPasswordCheck;
    public BtnColorBK configButton;

    public String password;

    public ScanResult scanResult;
    public DhcpInfo dhcpInfo;
    public WifiInfo wifiInfo;

    public String devId;

    /**
     * Comes from AppUtils.getKeyType on the scan result's capabilities; value 3 is the only case
     * where convertWepKey is applied.
     */
    public int keyType;

    public HandleConfigData<Object> configData;

    public View dialogView;

    /**
     * Handle returned by RegUser; used as the sender of DevSetConfigByJson and passed to
     * UnRegUser.
     */
    public int msgUserId;

    /**
     * Guards against registering twice or unregistering a handle that is already released.
     */
    private boolean sdkRegistered;

    public NetWorkWiFiBean wifiBean;

    public WifiConfigDialog(Activity activity, DeviceTypeHelper wifiHelper, String ssid, String devId) {
        this.activity = activity;
        this.wifiHelper = wifiHelper;
        this.ssid = ssid;
        this.devId = devId;

        // initViews calls initData, so registration and prefill already happen during
        // construction.
        initViews();
    }

    public final void initViews() {
        dialog = new Dialog(activity, R.style.SimpleDialog);

        dialogView = LayoutInflater.from(activity).inflate(R.layout.dlg_wifi_config, null);

        ViewGroup rootLayout = findLayoutRoot(dialogView);
        BaseActivity.translateViews(rootLayout);

        dialog.setContentView(dialogView);

        adjustStatusBar((ViewGroup) dialogView);

        configButton = (BtnColorBK) dialogView.findViewById(R.id.wifi_config);
        ssidText = (TextView) dialogView.findViewById(R.id.wifi);
        passwordEdit = (EditText) dialogView.findViewById(R.id.wifi_psd);
        showPasswordCheck = (ButtonCheck) dialogView.findViewById(R.id.psd_show);

        initData();
    }

    public final void initData() {
        configData = new HandleConfigData<Object>();
        // Marking registered here means the first showDialog does not register again; a showDialog
        // after dismissDialog does.
        msgUserId = FunSDK.RegUser(this);
        sdkRegistered = true;
        // Prefills the password AccountStore saved for this SSID.
        password = AccountStore.getInstance(activity).getWifiPassword(activity, ssid);
        ssidText.setText(ssid);
        passwordEdit.setText(password);

        configButton.setOnClickListener(this);

        showPasswordCheck.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // Toggles how the password field is shown; returning true reports the click as
                // handled.
                togglePasswordVisibility(getDialogView(WifiConfigDialog.this), R.id.wifi_psd);
                return true;
            }
        });
    }

    public void showDialog() {
        if (!sdkRegistered) {
            msgUserId = FunSDK.RegUser(this);
            sdkRegistered = true;
        }
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
        if (sdkRegistered) {
            FunSDK.UnRegUser(msgUserId);
            sdkRegistered = false;
        }
    }

    /**
     * Needs scanResult and password to be non-null, which onClick ensures before calling. Only for
     * key type 3 and lengths 10 or 26 is the password converted; other lengths are sent as typed.
     */
    public final void configWifi() {
        keyType = AppUtils.getKeyType(scanResult.capabilities);
        if (keyType == 3) {
            if (password.length() == 10 || password.length() == 26) {
                password = AppUtils.convertWepKey(password);
            }
        }

        // Must run before the setters below, since it fills the authType and encryptionType they
        // read.
        parseWifiSecurity(scanResult.capabilities);

        DataCenter dataCenter = DataCenter.getInstance();
        // Changes the object DataCenter returns in place, then serialises it with configData.
        wifiBean = dataCenter.getWifiInfo();
        (wifiBean).setAuth(authType);
        wifiBean.setEncrypType(encryptionType);
        wifiBean.setKeys(password);
        wifiBean.setSsid(ssid);
        wifiBean.setKeyType(keyType);

        // Paired with releasePresenter when the 5129 result arrives.
        ActivityHolder.stopPresenter();

        FunSDK.DevSetConfigByJson(msgUserId, devId, "NetWork.Wifi", configData.getSendData("NetWork.Wifi", wifiBean),
                -1, 8000, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_config:
                // Frequencies strictly between 4900 and 5900 MHz are refused before anything is
                // saved. For example, 5180 shows the toast and returns, while 2437 goes on.
                scanResult = wifiHelper.findScanResult(ssid);
                if (scanResult != null) {
                    int frequency = scanResult.frequency;
                    if ((frequency > 4900) && (frequency < 5900)) {
                        Toast.makeText(activity, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // A missing scan result, for example when the SSID was not found in the scan,
                // shows the open_gps hint and sends nothing.
                if (null == scanResult) {
                    Toast.makeText(activity, FunSDK.TS("open_gps"), Toast.LENGTH_LONG).show();
                } else {
                    dhcpInfo = wifiHelper.getDhcpInfo();
                    wifiInfo = wifiHelper.getWifiInfo();
                    // The typed password is saved before sending, so it is kept even if the device
                    // rejects the config.
                    password = passwordEdit.getText().toString();
                    AccountStore.getInstance(activity).saveWifiPassword(activity, password, ssid);
                    configWifi();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // result of the device config request
            case 5129: {
                ActivityHolder.releasePresenter();
                if (msg.arg1 >= 0) {
                    Toast.makeText(activity, FunSDK.TS("search_config_success"), Toast.LENGTH_SHORT).show();
                    // Dismissing first unregisters the FunSDK user before the activity is
                    // finished.
                    dismissDialog();
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }

                break;
            }
        }
        return 0;
    }

    private View getDialogView(WifiConfigDialog wifiConfigDialog) {
        return wifiConfigDialog.dialogView;
    }
}
