/*
 * Settings screen for one device, opened for the current device ID, that turns the device's login
 * result and a chain of FunSDK replies into visible rows. onSetup binds the rows and decides
 * static visibility in initView, starts the login in initData and asks for cloud abilities. When
 * onLoginResult reports success it fills the channel list, possibly the IoT gateway list, and
 * calls requestDevConfigs. OnFunSDKResult then matches each reply by msg.what and msgContent.str,
 * and some replies start the next request: SystemInfo leads to MultiLanguage, then to
 * General.Location.Language, and SystemFunction can lead to WIFINVR.BaseStationMode. Row taps
 * arrive in onChannelChanged, and the adapter and presenter callbacks report back through the
 * listener methods at the end.
 */
package com.sydevia.devset.wbs.view;

import app.dialog.DeskShortcutDialog;
import app.base.ChannelActivity;
import app.base.ErrorHandler;
import app.brivezo.IndexListener;
import app.devicelist.ChannelListAdapter;
import app.devicelist.IotGatewayAdapter;
import app.util.DeviceFeatureUtils;
import app.util.NameValidator;
import app.util.NetworkUtils;
import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import convert.DataConverter;
import devicecontacts.DeviceUserManager;
import devicecontrol.DeviceLoginController;
import devicecontrol.DeviceStatusSource;
import sdk.SdkHelper;
import common.AppUtils;
import common.ClickGuard;
import permission.PermissionResult;
import presenter.DevSettingPresenter;
import monitor.StatusMonitor;
import loading.LoadingDialog;
import ui.listener.ToggleListener;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.wbs.RelayModeSwitchActivity;
import com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.DeviceTypeMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

//wbs设备设置
public class WbsDevSettingActivity extends ChannelActivity<DevSettingPresenter> implements IndexListener, ToggleListener, IotGatewayAdapter.GatewayActionListener, StatusMonitor.StatusListener, ChannelListAdapter.ChannelActionListener, DeviceTypeMapper.DeviceTypeListener, DeviceStatusSource.DeviceStatusListener, DeviceLoginController.LoginCallback {

    /**
     * The ListSelectItem rows are bound in initView, where most of them register this activity as
     * their click listener; onChannelChanged compares its id argument against their layout ids.
     */
    public ListSelectItem lsiPsdManage;//密码管理
    public ListSelectItem lsiStorageManage;//存储管理
    public ListSelectItem lsiCloudStorage;//云存储
    public ListSelectItem lsiTimeZone;//时区
    public ListSelectItem lsiAlertSet;//报警设置
    public ListSelectItem lsiAbout;//关于设备
    public ListSelectItem lsiDeviceLanguage;//当前语言
    public ListSelectItem lsiRelayMode;//中继模式切换
    public ListSelectItem lsiChnList;//通道列表
    public ListSelectItem lsiIotList;//iot设备列表
    public ListSelectItem lsiAdvanceSet;//高级设置
    public ListSelectItem lsiDeviceDesktop;//添加桌面
    public XTitleBar titleBar;
    public ListSelectItem lsiModifyDevName;//修改设备名称
    /**
     * Set from a successful SystemInfo reply and handed to DataCenter together with msg.arg2.
     */
    public SystemInfoBean systemInfoBean;
    /**
     * Set from a successful SystemFunction reply; its OtherFunction flags decide the channel
     * adapter's add and delete icons and whether the base station mode is queried.
     */
    public SystemFunctionBean systemFunctionBean;
    public LinearLayout llIotList;
    public RelativeLayout layoutIotList;
    public RelativeLayout llChnList;
    public TimeTextView ttSyncTime;//同步设备时间
    public TextView tvTimeZone;// 当前时区
    /**
     * Taken from StatusMonitor.getInstance in initData and again in onRestart, and released in
     * onDestroy.
     */
    public StatusMonitor statusMonitor;
    public DeviceLoginController loginController;
    /**
     * Raw language keys from the MultiLanguage reply, in device order; spinner value i stands for
     * languages[i]. Stays null until a reply with a non-empty array arrives.
     */
    public String[] languages;
    public ExtraSpinner<Integer> languageSpinner;
    /**
     * The last General.Location.Language object read from the device; onLanguageSelected edits
     * this same object and sends it back whole, so any other keys it holds go back unchanged.
     */
    public JSONObject languageConfig;
    public RecyclerView rvChnList;
    public ChannelListAdapter chnListAdapter;
    public ImageView ivAddIot;//添加iot设备图标
    /**
     * Shared parser: getDataObj parses into it and getObj returns that result, so each reply
     * branch reads getObj right after its own getDataObj call.
     */
    public HandleConfigData handleConfigData = new HandleConfigData();
    /**
     * From the General.Location reply; supplies the summer-time rule for the time zone text and
     * the location sent when the time is synced.
     */
    public LocationBean locationBean;
    /**
     * Created in initData only for device types that pass isExtendedCode, so it stays null for
     * other devices and every use checks for null first.
     */
    public DeviceTypeMapper deviceTypeMapper;
    public DeviceStatusSource deviceStatusSource;
    public IotGatewayAdapter iotGatewayAdapter;
    /**
     * Kept in a field so the name dialog's TextWatcher can change the dialog's own length limit
     * while the user types.
     */
    public EditTextDialog devNameDialog;
    /**
     * Result of the last login; it starts true, and after a failed login onRestart skips the
     * status check and the new login attempt.
     */
    public Boolean loginSucceeded = true;

    /**
     * The order matters: initData and the cloud ability callback write into views, so initView
     * must bind them first.
     */
    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_wbs_dev_set);
        initView();
        initData();
        queryCloudAbility();
    }

    @Override
    public boolean needsChannelWakeUp() {
        return true;
    }

    @Override
    public boolean isMonitorEnabled() {
        return false;
    }

    /**
     * Uses the base class helper dialog, which is separate from the LoadingDialog singleton that
     * initData shows and OnFunSDKResult dismisses.
     */
    @Override
    public void setLoading(boolean show) {
        if (show) {
            getHelper().show();
        } else {
            getHelper().dismiss();
        }
    }

    /**
     * Requests the "xmc.service" ability group with the flag set to true; a null result returns
     * early and leaves the cloud row's visibility as the layout set it.
     */
    public final void queryCloudAbility() {
        DeviceAbilityManager.getInstance().queryAbilities(this, getDevId(), true, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> value) {
                if (null == value) {
                    return;
                }
                updateCloudStorageItem(value);
            }
        }, "xmc.service");
    }

    /**
     * The row shows only if the map has "xmc.service.support" set to true and DataCenter grants
     * cloud web permission for this device; otherwise it is removed from the layout with GONE.
     */
    public final void updateCloudStorageItem(Map<String, Object> map) {
        boolean supportCloud = map.containsKey("xmc.service.support") && (boolean) map.get("xmc.service.support");
        if (supportCloud && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
            lsiCloudStorage.setVisibility(View.VISIBLE);
        } else {
            lsiCloudStorage.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is built with the RecyclerView itself and reports add, delete and select actions
     * back to this activity; nothing is wired if the layout has no rv_chn_list.
     */
    public final void initChnList() {
        RecyclerView rvChnList = findViewById(R.id.rv_chn_list);
        this.rvChnList = rvChnList;
        if (rvChnList != null) {
            rvChnList.setLayoutManager(new LinearLayoutManager(this));
            chnListAdapter = new ChannelListAdapter(this.rvChnList);
            chnListAdapter.setActionListener(this);
            this.rvChnList.setAdapter(chnListAdapter);
        }
    }

    /**
     * Binds every row, attaches click handling and sets the visibility that is known before any
     * device reply arrives; rows that depend on the device (language, time zone, relay mode,
     * lists) are changed later in OnFunSDKResult and onLoginResult.
     */
    public final void initView() {
        titleBar = findViewById(R.id.dev_set_title);
        lsiModifyDevName = findViewById(R.id.lsi_modify_dev_name);
        lsiPsdManage = findViewById(R.id.psd_manage);
        lsiTimeZone = findViewById(R.id.lsi_time_zone);
        lsiStorageManage = findViewById(R.id.storage_manage);
        lsiAlertSet = findViewById(R.id.lsi_alert_set);
        lsiCloudStorage = findViewById(R.id.storage_cloud);
        lsiAbout = findViewById(R.id.general);
        lsiRelayMode = findViewById(R.id.lsi_relay_mode);
        lsiDeviceLanguage = findViewById(R.id.lsi_device_language);
        lsiAdvanceSet = findViewById(R.id.lsi_advance_set);
        lsiIotList = findViewById(R.id.lsi_iot_list);
        lsiChnList = findViewById(R.id.lsi_chn_list);
        llIotList = findViewById(R.id.ll_iot_list);
        llChnList = findViewById(R.id.ll_chn_list);
        layoutIotList = findViewById(R.id.layout_iot_list);
        // The time zone row's right-side extra view holds both the ticking device clock and the
        // zone label, so both are looked up inside it rather than in the activity layout.
        ttSyncTime = (TimeTextView) lsiTimeZone.getRightExtraView().findViewById(R.id.tt_sync_time);
        tvTimeZone = (TextView) lsiTimeZone.getRightExtraView().findViewById(R.id.tv_time_zone);
        lsiDeviceDesktop = findViewById(R.id.device_desktop);
        titleBar.setLeftClick(() -> onBackClick());
        lsiTimeZone.setOnClickListener(this);
        lsiPsdManage.setOnClickListener(this);
        lsiModifyDevName.setOnClickListener(this);
        lsiStorageManage.setOnClickListener(this);
        lsiAlertSet.setOnClickListener(this);
        lsiCloudStorage.setOnClickListener(this);
        lsiAbout.setOnClickListener(this);
        lsiRelayMode.setOnClickListener(this);
        lsiIotList.setOnClickListener(this);
        lsiChnList.setOnClickListener(this);
        lsiAdvanceSet.setOnClickListener(this);
        lsiDeviceDesktop.setOnClickListener(this);
        // The desktop row needs Android 8.0 (API 26) or later for pinned shortcuts and a non-empty
        // current device name to use as the shortcut label.
        boolean hasShortcut = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(getCurDevName())) {
            hasShortcut = true;
        }
        lsiDeviceDesktop.setVisibility(hasShortcut ? View.VISIBLE : View.GONE);
        // The alert settings row shows only when DataCenter.isChina returns true for this context.
        if (DataCenter.getInstance().isChina(this)) {
            lsiAlertSet.setVisibility(View.VISIBLE);
        } else {
            lsiAlertSet.setVisibility(View.GONE);
        }
        // Modify-password permission is used here as the local-device test for the password row.
        boolean isLocalDevice = DataCenter.getInstance().hasModifyPwdPermission(getDevId());
        // noLocalToken is true when the SDK returns no local encrypted token, so password management
        // shows only for a local device that has no such token.
        boolean noLocalToken = TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()));
        if (isLocalDevice && noLocalToken) {
            lsiPsdManage.setVisibility(View.VISIBLE);
        } else {
            lsiPsdManage.setVisibility(View.GONE);
        }
        // Both lists are set up at the end, after the rows they expand under have been bound.
        initChnList();
        initIotList();
    }

    /**
     * ivAddIot is used without a null check, so the layout must contain iv_add_iot; the gateway
     * adapter is created only if rv_iot_list exists.
     */
    public final void initIotList() {
        RecyclerView rvIotList = findViewById(R.id.rv_iot_list);
        ivAddIot = findViewById(R.id.iv_add_iot);
        ivAddIot.setOnClickListener(this);
        if (rvIotList != null) {
            rvIotList.setLayoutManager(new LinearLayoutManager(this));
            iotGatewayAdapter = new IotGatewayAdapter();
            iotGatewayAdapter.setActionListener(this);
            rvIotList.setAdapter(iotGatewayAdapter);
        }
    }

    /**
     * Reached only from onPermissionGranted after the install-shortcut permission request; nothing
     * happens when the launcher cannot pin shortcuts or the device name is empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void addDeskShortcut() {
        ShortcutManager shortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
        String shortcutName = getCurDevName();
        // The name is read again here because it may have changed since initView decided whether
        // to show the row.
        if (shortcutManager.isRequestPinShortcutSupported() && !TextUtils.isEmpty(shortcutName)) {
            //创建快捷方式的intent
            Intent shortcutInfoIntent = new Intent(this, WelcomePageActivity.class);
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent.putExtra("xmApp", "addShortCut");
            shortcutInfoIntent.putExtra("DESK_DEVICE_ID", getDevId());
            // The shortcut id is "xmDesk" plus the device ID, so each device gets one id; tapping
            // the shortcut starts WelcomePageActivity with the "xmApp" and "DESK_DEVICE_ID" extras
            // that name the device.
            ShortcutInfo info = new ShortcutInfo
                    .Builder(this, "xmDesk" + getDevId())
                    .setIcon(Icon.createWithResource(this, R.drawable.icon_device_desktop_logo))
                    .setShortLabel(shortcutName)//快捷方式标题
                    .setIntent(shortcutInfoIntent)//快捷方式启动的intent
                    .build();
            // 快捷方式添加结果的回调
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, WbsShortcutReceiver.class),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            // Android 12 and later need an explicit mutability flag on a PendingIntent, so
            // FLAG_IMMUTABLE is used there and FLAG_UPDATE_CURRENT before that; the launcher sends
            // the pin result to WbsShortcutReceiver.
            shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());
            // The dialog opens right after the request, without waiting for the launcher's answer.
            new DeskShortcutDialog().show(this, findViewById(R.id.layoutRoot));
        }
    }

    /**
     * Returns null when DataCenter or its current device is missing; callers treat null like an
     * empty name through TextUtils.isEmpty.
     */
    public final String getCurDevName() {
        if (DataCenter.getInstance() == null || DataCenter.getInstance().getCurrentDevice() == null) {
            return null;
        }
        return DataCenter.getInstance().getCurrentDevice().getDevName();
    }

    /**
     * Static, so the system can create it on its own to receive the pin result broadcast from
     * addDeskShortcut.
     */
    public static class WbsShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Also runs from onIndexChanged, so it reuses an existing login controller instead of building
     * a second one.
     */
    public final void initData() {
        // This dialog stays up until the first FunSDK reply, because OnFunSDKResult dismisses it
        // at the start of every call.
        LoadingDialog.getInstance(this).show();
        statusMonitor = StatusMonitor.getInstance(this);
        statusMonitor.check(getDevId());
        if (loginController == null) {
            loginController = new DeviceLoginController(this);
        }
        // Shows the presenter's device name at once; after a rename, onConfirm overwrites this
        // text before the device confirms.
        lsiModifyDevName.setRightText(channelModel.getDevName());
        // The outcome arrives in onLoginResult, and only a successful login starts the config
        // requests and fills the lists.
        loginController.loginDeviceWithFlag(getDevId(), true);
        titleBar.setTitleText(FunSDK.TS("main_dev_set"));
        //Device Type
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (deviceInfo != null) {
            // Only extended-code device types get the gateway mapper and a status listener;
            // registering here means onDeviceStatusChanged can fire before login completes.
            if (DeviceFeatureUtils.isExtendedCode(deviceInfo.st_7_nType)) {
                deviceTypeMapper = DeviceTypeMapper.getInstance();
                deviceStatusSource = DeviceStatusSource.getInstance();
                deviceStatusSource.addListener(this);
            }
            // Base-code device types get a different title for the About row.
            if (DeviceFeatureUtils.isBaseCode(deviceInfo.st_7_nType)) {
                lsiAbout.setTitle(FunSDK.TS("TR_About_Wbs"));
            } else {
                lsiAbout.setTitle(FunSDK.TS("About_Device"));
            }
            // Devices shared from another account cannot be renamed from this screen, so the
            // rename row is hidden.
            if (deviceInfo.isSharedDev()) {
                lsiModifyDevName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null firmware bean means an update was found and the About row shows the "new_version"
     * text; a null bean clears the text. Reports for other device IDs are ignored.
     */
    @Override
    public void onFirmwareChecked(String devId, DevFirmwareInfoBean devFirmwareInfoBean) {
        if (StringUtils.contrast(devId, getDevId())) {
            lsiAbout.setRightText(devFirmwareInfoBean != null ? FunSDK.TS("new_version") : "");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A new login runs only if the previous one succeeded. The lists and the relay mode are
     * refreshed only while their rows are visible, because hidden rows mean the device never
     * reported those features.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // loginSucceeded is a Boolean object and is unboxed here; every assignment in this file
        // gives it a value.
        if (loginSucceeded) {
            statusMonitor = StatusMonitor.getInstance(this);
            statusMonitor.check(getDevId());
            if (loginController == null) {
                loginController = new DeviceLoginController(this);
            }
            loginController.loginDeviceWithFlag(getDevId(), true);
        }
        if (chnListAdapter != null) {
            chnListAdapter.notifyDataSetChanged();
        }
        // The gateways are queried again in case they were changed on another screen.
        if (llIotList.getVisibility() == View.VISIBLE && deviceTypeMapper != null) {
            deviceTypeMapper.queryIotGateways(getDevId(), this);
        }
        // The relay mode is queried again because RelayModeSwitchActivity, opened from this row,
        // can change it.
        if (lsiRelayMode.getVisibility() == View.VISIBLE) {
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
        }
    }

    /**
     * Sends five requests at once; their replies come back in OnFunSDKResult in any order. The
     * time zone text needs locationBean for its summer-time suffix, so if General.Location answers
     * after System.TimeZone the suffix is left off until the zone is fetched again.
     */
    public final void requestDevConfigs() {
        //获取设备系统信息
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        //获取设备功能信息
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
        // 获取设备位置信息
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "General.Location", 1024, -1, 8000, 0);
        //设备时间
        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1452, "OPTimeQuery", -1,8000, null,0,0);
        // 获取设备时区
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
        // Asks the presenter to reload its own data as well.
        channelModel.refresh();
    }

    /**
     * Click dispatcher for the rows, keyed by layout id; branches that only open a screen set
     * intent, which one startActivity call at the end launches.
     */
    @Override
    public void onChannelChanged(int xmlButId) {
        Intent intent = null;
        // Rename: fast double taps are ignored, and the starting limit is 32 characters if the
        // current name qualifies as a long name, otherwise 21.
        if (xmlButId == R.id.lsi_modify_dev_name) {
            if (!ClickGuard.getInstance().isFastClick(xmlButId)) {
                // 支持长名称时最多32个字符，否则最多21个
                devNameDialog = CommonDialogs.showEditTextDialog(this,
                        FunSDK.TS("modify_dev_name"), "", "",
                        lsiModifyDevName.getRightText(), (!StringUtils.isStringNULL(lsiModifyDevName.getRightText()) && NameValidator.isLongNameAllowed(lsiModifyDevName.getRightText())) ? 32 : 21,
                        new EditTextDialog.EditTextListener() {
                            @Override
                            public void onConfirm(final String text) {
                                // Both the raw text and the trimmed text must be non-empty, so a
                                // name made only of spaces is silently dropped while the dialog's
                                // confirm still fires.
                                if (!StringUtils.isStringNULL(text)) {
                                    if (!StringUtils.isStringNULL(text.trim())) {
                                        // Example: a 25-character name is refused with a toast if
                                        // isLongNameAllowed rejects it (25 > 21), but sent if it
                                        // qualifies (25 <= 32).
                                        if (NameValidator.isLongNameAllowed(text)) {
                                            if (text.length() > 32) {
                                                Toast.makeText(WbsDevSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        } else {
                                            if (text.length() > 21) {
                                                Toast.makeText(WbsDevSettingActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }
                                        // The row shows the new name before the device confirms
                                        // it; onModifyDevNameResult closes the loading dialog and
                                        // shows only a toast, so after a failure the row still
                                        // shows the new text.
                                        setLoading(true);
                                        lsiModifyDevName.setRightText(text);
                                        ((DevSettingPresenter) channelModel).modifyDevName(text);
                                    }
                                }
                            }
                        },
                        new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Checks the whole text after every edit, so typing a character
                                // that disqualifies long names drops the limit from 32 to 21 at
                                // once.
                                if (!NameValidator.isLongNameAllowed(s.toString())) {
                                    devNameDialog.setMaxLength(21);
                                    devNameDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 21));
                                } else {
                                    devNameDialog.setMaxLength(32);
                                    devNameDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 32));
                                }
                            }
                        });
            }
        } else if (xmlButId == R.id.psd_manage) {
            intent = new Intent(this, DevPsdManageActivity.class);
        } else if (xmlButId == R.id.storage_manage) {
            intent = new Intent(this, DevStorageSettingActivity.class);
        } else if (xmlButId == R.id.lsi_advance_set) {
            intent = new Intent(this, WbsAdvanceSettingActivity.class);
        } else if (xmlButId == R.id.general) {
            intent = new Intent(this, DevAboutSettingActivity.class);
        } else if (xmlButId == R.id.storage_cloud) {
            // A network type of 0 stops here with a toast before any ability lookup.
            if (NetworkUtils.getNetworkType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                return;
            }

            // Both calls read the cached abilities with default false; if the device supports
            // either cloud feature, only the master account may continue.
            boolean isSupportRecordCloudNew = DeviceAbilityManager.getInstance().isSupported(this, getDevId(), "xmc.service.support",
                    false, null);
            boolean isSupportRecordCloud = DeviceAbilityManager.getInstance().isSupported(this, getDevId(), "xmc.css.vid.support",
                    false, null);
            if (!DeviceUserManager.isMasterAccount(this, getDevId())
                    && (isSupportRecordCloudNew || isSupportRecordCloud)) {
                Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                return;
            }

            // Reads the "xmc.service" abilities again without the force flag, then opens the new
            // or the old cloud web page as AppUtils.isNewCloudWeb decides. A null result opens
            // nothing.
            DeviceAbilityManager.getInstance().queryAbilities(this, getDevId(), false, new ConfigCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> value) {
                    if (null == value) {
                        return;
                    }

                    try {
                        Intent it = null;
                        if (AppUtils.isNewCloudWeb()) {
                            it = new Intent(WbsDevSettingActivity.this, CloudWebActivity.class);
                        } else {
                            it = new Intent(WbsDevSettingActivity.this, OldCloudWebActivity.class);
                        }

                        // The cloud page gets the device ID, the "index" route, and a flag that
                        // the device should sleep when that page is destroyed.
                        it.putExtra("is_activity_destroy_sleep_dev", true);
                        it.putExtra("devId", getDevId());
                        it.putExtra("routing", "index");
                        startActivity(it);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else if (xmlButId == R.id.lsi_alert_set) {
            intent = new Intent(this, WbsSmartAlertSetActivity.class);
        } else if (xmlButId == R.id.lsi_time_zone) {
            // Sync runs only after the user confirms; it sends the zone and location from the last
            // General.Location reply, then fetches the zone again so the label updates.
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeviceTimeZoneAndLocation(registerFunSdk(), getDevId(), locationBean);
                    requestTimeZone(registerFunSdk(), getDevId());
                }
            }, null);
        } else if (xmlButId == R.id.lsi_relay_mode) {
            intent = new Intent(this, RelayModeSwitchActivity.class);
        } else if (xmlButId == R.id.iv_add_iot) {
            intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
            // Add_Dev_Type is set to 9 for the QR scan screen opened from the IoT add icon.
            intent.putExtra("Add_Dev_Type", 9);
        } else if (xmlButId == R.id.lsi_iot_list) {
            // Toggling the IoT list changes only its container and the arrow and divider state;
            // the data is untouched.
            if (layoutIotList.getVisibility() != View.VISIBLE) {
                layoutIotList.setVisibility(View.VISIBLE);
                lsiIotList.setRightImage(1);
                lsiIotList.setShowBottomLine(true);
            } else {
                layoutIotList.setVisibility(View.GONE);
                lsiIotList.setRightImage(0);
                lsiIotList.setShowBottomLine(false);
            }
        } else if (xmlButId == R.id.lsi_chn_list) {
            // The channel list toggles the RecyclerView itself, while the IoT list toggles its
            // wrapping layout.
            if (rvChnList.getVisibility() != View.VISIBLE) {
                rvChnList.setVisibility(View.VISIBLE);
                lsiChnList.setRightImage(1);
                lsiChnList.setShowBottomLine(true);
            } else {
                rvChnList.setVisibility(View.GONE);
                lsiChnList.setRightImage(0);
                lsiChnList.setShowBottomLine(false);
            }

        } else if (xmlButId == R.id.device_desktop && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //添加到桌面
            requestPermission(FunSDK.TS("No_Permission_ADD_DESK"), "com.android.launcher.permission.INSTALL_SHORTCUT");
        }
        // Rows that open a dialog or change the page themselves leave intent null, so nothing
        // starts here.
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Back first closes an open language picker and only finishes the activity when none is
     * showing.
     */
    private void onBackClick() {
        if (lsiDeviceLanguage.isExtraViewShowing()) {
            lsiDeviceLanguage.hideExtraView(true);
            return;
        }
        finish();
    }

    /**
     * Every reply first dismisses the LoadingDialog singleton, even one for an unrelated request.
     * msg.arg1 below 0 is treated as failure, and msgContent.str names the config or command that
     * answered. Any exception thrown while parsing is printed and swallowed, and the method always
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(this).dismiss();
        try {
            switch (msg.what) {
                case 5128: {
                    if (msg.arg1 >= 0) {//成功
                        // Runs on every successful reply in this branch, whatever config it
                        // answers, and only ever makes net_work_setting visible.
                        if (FunSDK.GetDevAbility(getDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
                            findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                        }
                        // A SystemInfo reply, even one with no data, goes on to request the
                        // MultiLanguage command, so the language row depends on this reply
                        // arriving.
                        if (StringUtils.contrast(msgContent.str, "SystemInfo")) {
                            if (msgContent.pData != null) {
                                if (handleConfigData.getDataObj(DataConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                    systemInfoBean = (SystemInfoBean) handleConfigData.getObj();
                                    DataCenter.getInstance().setDeviceStateValueWithInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                                }
                            }
                            //获取系统支持的语言
                            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1360,
                                    "MultiLanguage", -1,
                                    8000, null, 0,0);
                        } else if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                            if (msgContent.pData != null) {
                                if (handleConfigData.getDataObj(DataConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                    systemFunctionBean = (SystemFunctionBean) handleConfigData.getObj();
                                    // Delete and add icons follow what the device reports it
                                    // supports for app control of channels.
                                    if (chnListAdapter != null) {
                                        chnListAdapter.setShowDeleteIcon(systemFunctionBean.OtherFunction.SupportAPPDeleteDigitalChannel);
                                        chnListAdapter.setShowAddIcon(systemFunctionBean.OtherFunction.SupportAPPCtrlWifiNVRPairIPC);
                                    }
                                    //判断是否支持修改接入模式
                                    if (systemFunctionBean.OtherFunction.SupprotBaseStationModeChange) {
                                        // Only a device that reports base-station mode change
                                        // support gets the mode query; the relay row stays as the
                                        // layout set it otherwise.
                                        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
                                    }
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                            if (handleConfigData.getDataObj(DataConverter.bytesToString(msgContent.pData), LocationBean.class)) {
                                locationBean = (LocationBean) handleConfigData.getObj();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                            if (handleConfigData.getDataObj(DataConverter.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                                TimeZoneBean timeZoneBean = (TimeZoneBean) handleConfigData.getObj();
                                if (timeZoneBean != null) {
                                    lsiTimeZone.setVisibility(View.VISIBLE);
                                    // The summer-time suffix is added only when the stored
                                    // location's DST rule is exactly "On"; a missing locationBean
                                    // gives the plain offset.
                                    if (locationBean != null && StringUtils.contrast(locationBean.getdSTRule(), "On")) {
                                        tvTimeZone.setText(formatUtcOffset(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                    } else {
                                        tvTimeZone.setText(formatUtcOffset(timeZoneBean.timeMin));
                                    }
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                            // Selects the spinner entry whose raw key equals the device's current
                            // language and shows its translated name; the early return ends the
                            // loop at the first match, and an unknown key changes nothing.
                            if (msgContent.pData != null && msgContent.pData.length > 0) {
                                languageConfig = JSON.parseObject(DataConverter.bytesToString(msgContent.pData));
                                String language = languageConfig.getString("General.Location.Language");
                                if (languages != null) {
                                    for (int i = 0; i < languages.length; i++) {
                                        if (languages[i].equals(language)) {
                                            languageSpinner.setValue(i);
                                            lsiDeviceLanguage.setRightText(FunSDK.TS(language));
                                            return 0;
                                        }
                                    }
                                }
                            }
                        } else if (StringUtils.contrast("WIFINVR.BaseStationMode", msgContent.str)) {
                            // A separate typed parser reads the mode, so the shared
                            // handleConfigData keeps its last result.
                            HandleConfigData<BaseStationMode> baseStationMode = new HandleConfigData<>();
                            if (baseStationMode.getDataObj(DataConverter.bytesToString(msgContent.pData), BaseStationMode.class)) {
                                BaseStationMode base = baseStationMode.getObj();
                                // Modes 1 and 2 show the relay switch row and mode 3 hides it; any
                                // other value leaves the row as it was.
                                if (base.getBaseStaMode() == 1 || base.getBaseStaMode() == 2) {
                                    lsiRelayMode.setVisibility(View.VISIBLE);
                                } else if (base.getBaseStaMode() == 3) {
                                    //不显示
                                    lsiRelayMode.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Any failed reply in this branch shows an error dialog; a reply that was
                        // only a follow-up request fails the same way.
                        ErrorHandler.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, true, this);
                    }
                    break;
                }
                case 5129: {
                    // In this branch msgContent.str is compared with equals on the string itself,
                    // unlike the null-tolerant StringUtils.contrast used elsewhere.
                    if (msgContent.str.equals("OPTimeSetting")) {
                        if (msg.arg1 < 0) {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                            break;
                        }
                        // After a successful sync the clock restarts from the phone's current time
                        // instead of querying the device again, and the zone is fetched once more
                        // for the label.
                        ttSyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        ttSyncTime.startTick();
                        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    } else if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                        // Saving the language also checks arg1, and it
                        // closes the loading dialog opened in onLanguageSelected.
                        getHelper().dismiss();
                        // A failed save shows an error and the spinner keeps the user's choice;
                        // nothing reloads the device's actual value.
                        if (msg.arg1 < 0) {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                case 5131:
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            // The device returns its time as a "yyyy-MM-dd HH:mm:ss" string, which
                            // is parsed in the phone's default time zone and given to the ticking
                            // view; a null string leaves the clock untouched.
                            String devTimeStr = JSON.parseObject(DataConverter.bytesToString(msgContent.pData))
                                    .getString("OPTimeQuery");
                            if (devTimeStr != null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = sdf.parse(devTimeStr);
                                long devTimeLong = date.getTime();
                                ttSyncTime.setDevSysTime(devTimeLong);
                                ttSyncTime.startTick();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "MultiLanguage")) {
                            // The language keys arrive as a JSON array under "MultiLanguage"; an
                            // empty or missing array leaves the language row as it was.
                            JSONArray array = (JSONArray) JSON.parseObject(DataConverter.bytesToString(msgContent.pData))
                                    .get("MultiLanguage");
                            if (array != null && array.size() > 0) {
                                // languages must be set before initLanguageSpinner, which sizes
                                // its arrays from it.
                                languages = array.toArray(new String[array.size()]);
                                initLanguageSpinner();
                                lsiDeviceLanguage.setVisibility(View.VISIBLE);
                                // The current language is requested only after the spinner exists,
                                // so its reply can select an index.
                                FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "General.Location.Language",
                                        1024, -1, 8000, 0);
                            }
                        }
                    } else {
                        // If the time query fails, the clock falls back to the phone's time so the
                        // row still ticks, and the error dialog is shown too.
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            ttSyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                            ttSyncTime.startTick();
                        }
                        ErrorHandler.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, true, this);
                    }
                    break;
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            // Swallowing here means a bad reply, such as unparseable JSON or a date in another
            // format, only skips that update and the screen carries on.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Opens or closes the spinner under the language row instead of starting another screen.
     */
    private void onLanguageItemClick(View view) {
        lsiDeviceLanguage.toggleExtraView();
    }

    /**
     * The spinner value is an index into languages, set in initLanguageSpinner. Nothing is sent
     * until both the language list and the current language config have arrived.
     */
    private void onLanguageSelected(int id, String key, Integer value) {
        if (languageConfig != null && languages != null) {
            // Only the language key is replaced in the stored config object before the whole
            // object is sent back.
            languageConfig.put("General.Location.Language", languages[value]);
            getHelper().show();
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "General.Location.Language", languageConfig.toJSONString(), 0, 8000, 0);
        }
    }

    /**
     * Builds parallel arrays, so entry i shows the translated name of languages[i] and carries
     * value i; for example, a device list of three keys gives the values 0, 1 and 2. It replaces
     * the row's click handler with the spinner toggle.
     */
    public final void initLanguageSpinner() {
        String[] strTemp = new String[languages.length];
        Integer[] valueTemp = new Integer[languages.length];
        for (int i = 0; i < languages.length; i++) {
            valueTemp[i] = i;
            strTemp[i] = FunSDK.TS(languages[i]);
        }
        languageSpinner = lsiDeviceLanguage.getExtraSpinner();
        languageSpinner.setData(strTemp, valueTemp);
        lsiDeviceLanguage.setOnClickListener(this::onLanguageItemClick);
        lsiDeviceLanguage.setOnExtraSpinnerItemListener(this::onLanguageSelected);
    }

    /**
     * A remote index change runs initData again, which logs in again and reapplies the device-type
     * checks.
     */
    @Override
    public void onIndexChanged(int remoteIndex) {
        initData();
    }

    /**
     * Only the install-shortcut permission leads anywhere; the version check repeats because
     * addDeskShortcut needs API 26.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {
        if ("com.android.launcher.permission.INSTALL_SHORTCUT".equals(result.permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addDeskShortcut();
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionResult(boolean result, PermissionResult permission) {
    }

    /**
     * Listeners are removed from the shared singletons so they stop calling back into a destroyed
     * activity; the presenter is released before the base class tears down.
     */
    @Override
    public void onDestroy() {
        SdkHelper.getInstance().release();
        if (statusMonitor != null) {
            statusMonitor.removeListener(this);
            statusMonitor = null;
        }
        if (null != deviceTypeMapper) {
            deviceTypeMapper.removeListener(this);
        }
        if (deviceStatusSource != null) {
            deviceStatusSource.removeListener(this);
        }
        channelModel.release();
        super.onDestroy();
    }

    /**
     * A non-null list, even an empty one, fills the adapter and expands the IoT section; a null
     * result changes nothing.
     */
    @Override
    public void onGatewayListResult(List<IOTGateWay> list) {
        if (null != list) {
            if (null != iotGatewayAdapter) {
                iotGatewayAdapter.setGateways(list);
            }
            layoutIotList.setVisibility(View.VISIBLE);
            lsiIotList.setRightImage(1);
            lsiIotList.setShowBottomLine(true);
        }
    }

    /**
     * Rename allows up to 32 characters and starts from the gateway's current name.
     */
    @Override
    public void onGatewayClick(IOTGateWay gateway, int position) {
        CommonDialogs.showEditTextDialogWithFlags(this,
                FunSDK.TS("TR_Modify_alarm_name"), "",
                gateway.getName(), gateway.getName(), 32, new EditTextDialog.EditTextListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (StringUtils.isStringNULL(text) || StringUtils.isStringNULL(text.trim())) {
                            Toast.makeText(WbsDevSettingActivity.this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setLoading(true);
                        // The name is set on the gateway object before the request;
                        // onModifyGatewayResult then reloads the list from the device.
                        gateway.setName(text);
                        if (null != deviceTypeMapper) {
                            deviceTypeMapper.modifyIotGateway(getDevId(), gateway, position, WbsDevSettingActivity.this);
                        }
                    }
                });
    }

    /**
     * Deletion is by the gateway's own device ID under this device, after the user confirms.
     */
    @Override
    public void onGatewayDelete(IOTGateWay gateway) {
        CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoading(true);
                if (null != deviceTypeMapper) {
                    deviceTypeMapper.deleteIotGateway(getDevId(), gateway.getDevID(), WbsDevSettingActivity.this);
                }
            }
        }, null);
    }

    /**
     * Closes the loading dialog opened by the rename confirm and shows only a toast; the row text
     * is not reverted here.
     */
    @Override
    public void onModifyDevNameResult(boolean result) {
        setLoading(false);
        if (result) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Status updates are filtered by the parent device ID, then routed to the gateway row by the
     * child device ID with its channel count.
     */
    @Override
    public void onDeviceStatusChanged(String devUUID, String devId, String gwId, String ip, String port, String status, int channelNum) {
        if (StringUtils.contrast(devUUID, getDevId())) {
            if (null != iotGatewayAdapter) {
                iotGatewayAdapter.updateStatus(devId, channelNum);
            }
        }
    }

    /**
     * The gateway list is fetched again whether or not the modify call succeeded, so the rows show
     * the device's data.
     */
    @Override
    public void onModifyGatewayResult(boolean result) {
        setLoading(false);
        if (result) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_SHORT).show();
        }
        if (null != deviceTypeMapper) {
            deviceTypeMapper.queryIotGateways(getDevId(), this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * After a channel delete, whether it succeeded or not, a separate login is done just to reload
     * the channel list. On success it takes the channels from DataCenter and each index's state
     * from the base class state provider.
     */
    @Override
    public void onDeleteChannelResult(boolean result) {
        Toast.makeText(this, FunSDK.TS(result ? "Delete_dev_s" : "delete_f"), Toast.LENGTH_LONG).show();
        setLoading(false);
        // check if channel device is online and add to channelList
        DeviceLoginController mDeviceLoginController = new DeviceLoginController(new DeviceLoginController.LoginCallback() {
            @Override
            public Context getContext() {
                return WbsDevSettingActivity.this;
            }

            @Override
            public void onLoginResult(String devId, boolean state, int error) {
                // A failed login here leaves the channel list as it was, with no message.
                if (state) {
                    if (chnListAdapter != null) {
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
                        if (deviceInfo != null) {
                            chnListAdapter.setChannels(deviceInfo.getChnInfos());
                            // States are matched by position, so index i in the adapter gets the
                            // provider's state for channel i.
                            for (int i = 0; i < deviceInfo.getChnInfos().size(); ++i) {
                                chnListAdapter.updateChannelState(i, stateProvider.getChannelState(devId, i));
                            }
                        }
                    }
                }
            }

            @Override
            public void setLoading(boolean state) {
                // no need
            }
        });
        // The controller is local; only its callback keeps it in use, and it never touches this
        // activity's loading state.
        mDeviceLoginController.loginDeviceWithFlag(getDevId(), true);
    }

    @Override
    public DevSettingPresenter createChannelModel() {
        return new DevSettingPresenter(this);
    }

    /**
     * Events for other devices are dropped; any event for this device also sets the base class
     * wakeUpDone flag.
     */
    @Override
    public void onChannelEvent(String devId, int channelIndex, int state, boolean fromUser) {
        if (!StringUtils.contrast(channelModel.getDevId(), devId)) {
            return;
        }
        if (chnListAdapter != null) {
            chnListAdapter.updateChannelState(channelIndex, state);
        }
        wakeUpDone = true;
    }

    /**
     * The presenter deletes the channel after the user confirms, and the result comes back in
     * onDeleteChannelResult.
     */
    @Override
    public void onChannelDelete(int channelIndex) {
        CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Chn"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoading(true);
                ((DevSettingPresenter) channelModel).deleteChannel(channelIndex);
            }
        },null);
    }

    @Override
    public void onChannelSelect(int channelIndex) {
        // The channel index is stored both in the presenter and in DataCenter before opening
        // channel settings; the channel's screens read it as DataCenter's channel (getChannel2).
        channelModel.setChannel(channelIndex);
        DataCenter.getInstance().setCurrentChannel(channelIndex);
        DataCenter.getInstance().setChannelCount(channelIndex);
        Intent it = new Intent(this, WbsChannelSettingActivity.class);
        it.putExtra("devId", getDevId());
        // Tells the channel settings screen whether the presenter counts this index as an IDR
        // channel.
        it.putExtra("isIdrChn", channelModel.isIdrChannel(channelIndex));
        startActivity(it);
    }

    /**
     * Shared result handler for gateway deletion; only a successful delete reloads the gateway
     * list.
     */
    @Override
    public void onDeleteResult(boolean result) {
        setLoading(false);
        if (result) {
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
            if (deviceTypeMapper != null) {
                deviceTypeMapper.queryIotGateways(getDevId(), this);
            }
        } else {
            Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The only place that sets loginSucceeded; on failure nothing else runs, and onRestart will
     * not try again.
     */
    @Override
    public void onLoginResult(String devId, boolean state, int error) {
        loginSucceeded = state;
        if (state) {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
            // The IoT section needs an extended-code device and both helpers from initData;
            // without them it stays hidden.
            if (info != null && DeviceFeatureUtils.isExtendedCode(info.st_7_nType)) {
                if (deviceStatusSource != null && deviceTypeMapper != null) {
                    deviceStatusSource.queryStatus(getDevId());
                    llIotList.setVisibility(View.VISIBLE);
                    deviceTypeMapper.queryIotGateways(getDevId(), this);
                }
            }
            // The channel section is shown after every successful login, using the channel list
            // DataCenter holds for this device.
            llChnList.setVisibility(View.VISIBLE);
            if (chnListAdapter != null) {
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
                if (deviceInfo != null) {
                    chnListAdapter.setChannels(deviceInfo.getChnInfos());
                }
            }
            // stateProvider comes from the base class and may be null, so channel states are
            // requested only when it exists.
            if (stateProvider != null) {
                stateProvider.requestState(this, getDevId());
            }
            // Config requests wait for a successful login, since their replies drive the rows in
            // OnFunSDKResult.
            requestDevConfigs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The index is not used; adding a channel always opens the wireless pairing guide.
     */
    @Override
    public void onChannelAdd(int channelIndex) {
        startPage(WirelessPairingGuideActivity.class);
    }
}
