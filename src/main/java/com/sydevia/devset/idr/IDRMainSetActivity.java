/*
 * Shows and edits the settings of one low-power device. onSetup wakes the device, and each success
 * then sends the next FunSDK request. Replies arrive in OnFunSDKResult: the SystemFunction reply
 * decides which rows are shown and starts the AVEnc.VideoWidget/ChannelTitle reads and the
 * MultiLanguage read, and the language reply leads to a SystemInfo read. Renaming chains
 * VideoWidget, ChannelTitle, a rendered TitleDot bitmap and the cached device record. The shared
 * wakeController is created in initDeviceState, then resumed, stopped, re-woken on restart and
 * released on destroy by the lifecycle callbacks. Row taps arrive by view id in onChannelChanged.
 */
package com.sydevia.devset.idr;

import ability.AbilityChecker;
import devicecontacts.DeviceUserManager;
import app.brivezo.AlarmPushController;
import app.brivezo.WorkModeManager;
import app.base.ErrorHandler;
import app.base.PermissionActivity;
import convert.ByteConverter;
import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;
import events.EventCenter;
import app.activity2.ActivityHolder;
import loading.LoadingDialog;
import permission.PermissionResult;
import app.dialog.DeskShortcutDialog;
import app.ui.spinner.ExtraSpinnerAdapter;
import app.util.DeviceAbilityUtils;
import app.util.NameValidator;
import app.util.NetworkUtils2;
import cache.DeviceCacheHelper;
import wake.WakeStateHelper;
import wakeup.WakeUpRequest;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.sydevia.dialog.EditTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 猫眼的设置页面
 */
public class IDRMainSetActivity extends PermissionActivity {

    /**
     * Keyed by device id and static, so it lasts across instances of this screen in the same
     * process. A device gets true on its first low-battery reading, and false once the user taps
     * the no-longer-prompt button, which silences later readings.
     */
    public static HashMap<String, Boolean> lowBatteryPromptMap = new HashMap<>();

    /**
     * Its right text holds the current device name, and later rename steps read it back from here.
     */
    public ListSelectItem devNameItem;
    public EditTextDialog devNameDialog;
    /**
     * The view's text and width are set by setOsdTitle, and AppUtils.getTextViewDots turns it into
     * the pixel bitmap sent to the device as TitleDot.
     */
    public TextView osdTextView;
    /** 密码设置 */
    public ListSelectItem passwordItem;

    /** 修改语言 */
    public ListSelectItem languageItem;
    /**
     * Filled from the MultiLanguage reply. Spinner values are indices into this array, not the
     * codes themselves.
     */
    public String[] languageCodes;
    /**
     * The whole parsed General.Location.Language reply. A selection edits one key in it and sends
     * the object back. It stays null until that reply is read, so selections do nothing before
     * then.
     */
    public JSONObject languageConfig;
    /**
     * Null until setupLanguageSpinner runs. onChannelChanged ignores taps on the language row
     * while it is null.
     */
    public ExtraSpinner<Integer> languageSpinner;

    /** 智能报警 */
    public ListSelectItem intelligentAlertItem;

    /**
     * 间隔唤醒
     */
    public ListSelectItem intervalManagerItem;
    /**
     * 来电预约
     */
    public ListSelectItem callReservationItem;

    /**
     * 免打扰
     */
    public ListSelectItem noDisturbItem;

    /**
     * 钥匙管理
     */
    public ListSelectItem keyManagerItem;

    /**
     * 工作模式
     */
    public ListSelectItem workModeItem;
    /** 音视频设置 */
    public ListSelectItem voiceVideoItem;
    /** 灯光设置 */
    public ListSelectItem lightSetItem;
    /** Sd卡设置 */
    public ListSelectItem sdCardSetItem;
    /** ptz设置 */
    public ListSelectItem ptzSetItem;
    /** 关于设置 */
    public ListSelectItem aboutSetItem;

    /** 云存储 */
    public ListSelectItem cloudStorageItem;

    /** 电池工作模式 */
    public ListSelectItem batteryWorkModeItem;

    /** 桌面快捷方式 */
    public ListSelectItem desktopShortcutItem;

    /**
     * Parsed from the ChannelTitle reply. During a rename, the entry at getChannel2() is replaced
     * with the new name before the list is sent back.
     */
    public List<String> channelTitles;

    /** 为避免频繁吵人 当唤醒检测到电量不足时 会显示一次不再提示的开关 */
    public boolean lowBatteryWarned = false;

     /**
     * 猫眼的控制设备方式
     */
    public DeviceCacheHelper wakeController;
    /**
     * Created in initDeviceState and used only by disableDevicePush.
     */
    public AlarmPushController pushManager;

    /**
     * Rebuilt on each rename from osdTextView's current size and pixels.
     */
    public SDK_TitleDot titleDot;

    /**
     * Null until the AVEnc.VideoWidget reply parses. A rename sends config to the device only when
     * this is set.
     */
    public VideoWidgetBean videoWidget;

    /**
     * isSd travels as the "storage" extra. isDestroySleep becomes is_activity_destroy_sleep_dev,
     * which is read by the SystemFunction reply, by deviceWakeCallback and by onDestroy.
     */
    public static void startActivityFor(Context activity, int isSd, boolean isDestroySleep) {
        Intent intent = new Intent(activity, IDRMainSetActivity.class);
        intent.putExtra("storage", isSd);
        intent.putExtra("is_activity_destroy_sleep_dev", isDestroySleep);
        activity.startActivity(intent);
    }

    /** 休眠电池电量改变监听 */
    public WakeStateHelper.WakeStateListener wakeStateListener = new WakeStateHelper.WakeStateListener() {
        // Readings with state 3 or higher are ignored. For a level from 0 to 20, the first reading
        // for a device stores true in the map. Later readings copy the stored value into
        // lowBatteryWarned.
        @Override
        public void onWakeStateChanged(int human, int state, int type, int level) {
            if(state >= 3){
                return;
            }

            // 值为0-20时，增加电量小于等于20%提示对话框；
            if(0 <= level && level <= 20){
                if(null != lowBatteryPromptMap.get(getDevId())){
                    lowBatteryWarned = lowBatteryPromptMap.get(getDevId());
                } else {
                    lowBatteryPromptMap.put(getDevId(), true);
                    lowBatteryWarned = true;
                }
            }

            // State 1 never shows the dialog, even at low level. Example: state 0 with level 15 on
            // a device not yet silenced shows the dialog if AbilityChecker also allows it, while
            // level 21 shows nothing.
            if (state != 1 && 0 <= level && level <= 20) {
                if (!lowBatteryWarned || !AbilityChecker.shouldShowLowBatteryTip(IDRMainSetActivity.this, getDevId())) {
                    return;
                }
                CommonDialogs.showCenteredDialog(IDRMainSetActivity.this, getDevId(), FunSDK.TS("Door_Bell_Low_Electric"), FunSDK.TS("remind_ok"), FunSDK.TS("door_bell_nolonger_prompt"), null,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clears both the instance flag and the static entry, so this
                                // device stays silent for the rest of the process.
                                lowBatteryWarned = false;
                                lowBatteryPromptMap.put(getDevId(), false);
                            }
                        });
            }
        }
    };

    /**
     * initViews has to run first, because initDeviceState writes into devNameItem and osdTextView,
     * which initViews looks up.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.idrset_main_act);
        initViews();
        initDeviceState();

    }

    /**
     * Named as the component the pin-shortcut PendingIntent broadcasts to.
     */
    public static class DesktopShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Does nothing when the launcher cannot pin shortcuts or the device has no name. The shortcut
     * id is "xmDesk" plus the device id, so each device has at most one id. Tapping the shortcut
     * opens WelcomePageActivity with the device id in DESK_DEVICE_ID.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestDesktopShortcut() {
        ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
        String devName = getDevName2();
        if(shortcutManager.isRequestPinShortcutSupported() && !TextUtils.isEmpty(devName)){
            // 创建点击快捷方式时执行的意图
            Intent scInIntent = new Intent(this, WelcomePageActivity.class);
            scInIntent.setAction(Intent.ACTION_VIEW);
            scInIntent.putExtra("xmApp", "addShortCut");
            scInIntent.putExtra("DESK_DEVICE_ID", getDevId());
            ShortcutInfo info = new ShortcutInfo.Builder(this, "xmDesk" + getDevId())
                    .setIcon(Icon.createWithResource(this, R.drawable.icon_device_desktop_logo))
                    .setShortLabel(devName)
                    .setIntent(scInIntent)
                    .build();

            Intent callbackIntent = new Intent(this, DesktopShortcutReceiver.class);

            // From Android S on, a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
            // used there and FLAG_UPDATE_CURRENT below it.
            PendingIntent callbackIntentPi = PendingIntent.getBroadcast(this, 0,
                    callbackIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

            shortcutManager.requestPinShortcut(info, callbackIntentPi.getIntentSender());

            // The hint dialog opens right after the request and does not wait for the launcher's
            // callback.
            DeskShortcutDialog dialog = new DeskShortcutDialog();
            dialog.show(this, findViewById(R.id.layoutRoot));
        }
    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult result) {

    }

    /**
     * The shortcut is requested only when the granted permission is INSTALL_SHORTCUT and the
     * system is Android O or later, which matches the RequiresApi on requestDesktopShortcut.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {
        if ("com.android.launcher.permission.INSTALL_SHORTCUT".equals(result.permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestDesktopShortcut();
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    /**
     * Looks up every row, wires clicks and sets the visibility that depends only on account
     * permissions and cached abilities. Rows that depend on the device's reply are toggled later,
     * in OnFunSDKResult.
     */
    public final void initViews() {
        // 设置标题
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        // Behaves like onBackPressed: an open language spinner is closed before the screen itself
        // is left.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                if (languageItem.isExtraSpinnerOpen()) {
                    // 语言选项打开时先关闭语言
                    languageItem.toggleExtraSpinner();
                } else {
                    finish();
                }
            }
        });

        osdTextView = findViewById(R.id.osd_tv);
        devNameItem = (ListSelectItem) findViewById(R.id.lsi_dev_name);
        passwordItem = (ListSelectItem) findViewById(R.id.pwd_set);
        // 语言选择
        languageItem = (ListSelectItem) findViewById(R.id.lsi_dev_language);
        // 智能报警
        intelligentAlertItem = (ListSelectItem) findViewById(R.id.intelligent_alert);
        // 间隔唤醒
        intervalManagerItem = (ListSelectItem) findViewById(R.id.interval_manager);
        // 来电预约
        callReservationItem = (ListSelectItem) findViewById(R.id.notice_call_reservation);
        // 免打扰
        noDisturbItem = (ListSelectItem) findViewById(R.id.no_disturb);
        // 钥匙管理
        keyManagerItem = (ListSelectItem) findViewById(R.id.key_mananger);
        // 工作模式
        workModeItem = (ListSelectItem) findViewById(R.id.work_mode);
        // 音视频设置
        voiceVideoItem = (ListSelectItem) findViewById(R.id.lsi_voice_video_set);
        // 灯光设置
        lightSetItem = (ListSelectItem) findViewById(R.id.lsi_light_set);
        // ptz设置
        ptzSetItem = (ListSelectItem) findViewById(R.id.lsi_ptz_set);
        // sd设置
        sdCardSetItem = (ListSelectItem) findViewById(R.id.lsi_sd_card_set);
        // 关于设置
        aboutSetItem = (ListSelectItem) findViewById(R.id.about_set);
        // 云存储
        cloudStorageItem = findViewById(R.id.storage_cloud);
        // 电池工作模式
        batteryWorkModeItem = findViewById(R.id.lis_battery_work_mode);
        // 桌面快捷方式
        desktopShortcutItem = findViewById(R.id.device_desktop);
        // This row is wired here and left out of the list below, so it gets a click listener but
        // no right-click listener.
        desktopShortcutItem.setOnClickListener(this);


        // 使用设备名称做快捷方式名称，没有设备名称时不显示
        boolean desktopVisible = true;
        // Uses the same conditions requestDesktopShortcut checks, so the row is not offered when
        // pinning could not proceed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(getDevName2())) {
            desktopVisible = false;
        }
        desktopShortcutItem.setVisibility(desktopVisible ? View.VISIBLE : View.GONE);

        List<ListSelectItem> selectItems = new ArrayList<>();
        selectItems.add(devNameItem);
        selectItems.add(passwordItem);
        selectItems.add(languageItem);
        selectItems.add(intelligentAlertItem);
        selectItems.add(intervalManagerItem);
        selectItems.add(callReservationItem);
        selectItems.add(noDisturbItem);
            selectItems.add(keyManagerItem);
        selectItems.add(workModeItem);
        selectItems.add(voiceVideoItem);
        selectItems.add(lightSetItem);
        selectItems.add(sdCardSetItem);
        selectItems.add(ptzSetItem);
        selectItems.add(aboutSetItem);
        selectItems.add(cloudStorageItem);
        selectItems.add(batteryWorkModeItem);

        // Each row gets this activity as its click listener and the shared rightClickListener.
        // Because that listener calls performClick, tapping a row's right button acts like tapping
        // the row.
        for (int i = 0; i < selectItems.size(); i++) {
            selectItems.get(i).setOnClickListener(this);
            ((ListSelectItem) selectItems.get(i)).setOnRightClick(rightClickListener);
        }

        // The row is shown only with a valid login type and either modify-config or alarm-push
        // permission on this device.
        if (!DataCenter.getInstance().hasValidLoginType(this)
                || !(DataCenter.getInstance().hasModifyConfigPermission(getDevId())
                || DataCenter.getInstance().hasAlarmPushPermission(getDevId()))) {
            intelligentAlertItem.setVisibility(View.GONE);
        } else {
            intelligentAlertItem.setVisibility(View.VISIBLE);
        }

        if (!DeviceAbilityUtils.supportsPtz(getDevId(), getChannel2())) {
            ptzSetItem.setVisibility(View.GONE);
        } else {
            ptzSetItem.setVisibility(View.VISIBLE);
        }
        // The password row shows only when the account may change the password and no local
        // encryption token is stored for the device, meaning the token is empty or null.
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            passwordItem.setVisibility(View.VISIBLE);
        } else {
            passwordItem.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the right-button tap to the row's own click, so the click path is the only place
     * that handles it.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem selectItem, View button) {
            selectItem.performClick();
        }
    };

    /**
     * Dispatches by view id, using the ids registered in initViews. Taps counted above one by
     * ClickGuard are dropped.
     */
    @Override
    public void onChannelChanged(int id) {
        // 防止连续点击
        if (ClickGuard.getInstance().getClickCount(this, id) > 1) {
            return;
        }
//      对应视图id
        if (id == R.id.lsi_dev_name) {
//        修改设备名称
            showModifyDevNameDialog();
        } else if (id == R.id.pwd_set) {
            startActivity(new Intent(this, PassAndPermActivity.class));

        } else if (id == R.id.lsi_dev_language) {
            // 语言列表未初始化时不处理
            if (languageSpinner == null) {
                return;
            }
//                 开启和关闭语言
            languageItem.toggleExtraSpinner();

        } else if (id == R.id.intelligent_alert) {
//            智能报警
            startActivity(new Intent(this, DevIntelligentAlertActivity.class));

        } else if (id == R.id.interval_manager) {
//            间隔唤醒页面
            startActivity(new Intent(this, IntervalManagerActivity.class));

        } else if (id == R.id.notice_call_reservation) {
//            来电预约的列表
            startActivity(new Intent(this, CallListActivity.class));

        } else if (id == R.id.no_disturb) {
//            免打扰设置
            startActivity(new Intent(this, NoDisturbActivity.class));

        } else if (id == R.id.key_mananger) {
//            钥匙管理
            startActivity(new Intent(this, KeyManagerActivity.class));

        } else if (id == R.id.work_mode) {
//            工作模式
            startActivity(new Intent(this, WorkModeActivity.class));

        } else if (id == R.id.lsi_voice_video_set) {
            AudioAndVideoActivity.launch(this);

        } else if (id == R.id.lsi_light_set) {
            LightSettingActivity.launch(this);

        } else if (id == R.id.lsi_sd_card_set) {
            Intent intent = new Intent(this, DevStorageSettingActivity.class);
            intent.putExtra("isSd", true);
            startActivity(intent);

        } else if (id == R.id.lsi_ptz_set) { // ptz设置
            PantiltSettingActivity.launch(this);

        } else if (id == R.id.storage_cloud) {
//            云存储
            if (NetworkUtils2.getNetworkType(this) == 0) { // 网络不可用
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                return;
            }
            // Both abilities default to false when unknown.
            boolean isSupportCss4Pic = DeviceAbilityManager.getInstance()
                    .getBooleanAbility(this, getDevId(), "xmc.css.pic.support", false, null);
            boolean isSupportCss4Vid = DeviceAbilityManager.getInstance()
                    .getBooleanAbility(this, getDevId(), "xmc.css.vid.support", false, null);
            // The cloud page opens for the master account, or when the device supports neither
            // picture nor video cloud storage. Example: a non-master account on a device with
            // picture support true gets the Cloud_Storage_Tip toast instead.
            if (DeviceUserManager.isMasterAccount(this, getDevId()) || !(isSupportCss4Pic || isSupportCss4Vid)) {
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(this, CloudWebActivity.class);
                } else {
                    intent = new Intent(this, OldCloudWebActivity.class);
                }
                intent.putExtra("routing", "index");
                startActivity(intent);
            } else {
                Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.about_set) {
            startActivity(new Intent(this, DevAboutSettingActivity.class));
        } else if (id == R.id.lis_battery_work_mode) {
            startActivity(new Intent(this, BatteryWorkModeActivity.class));
        } else if (id == R.id.device_desktop) {
            // The permission result comes back through onPermissionGranted, which then requests
            // the shortcut.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requestPermission(FunSDK.TS("No_Permission_ADD_DESK"), "com.android.launcher.permission.INSTALL_SHORTCUT");
            }
        }
    }

    /**
     * The dialog's first length limit is 21 when the current name is empty or has multi-byte
     * characters, and 32 otherwise. afterTextChanged updates both the limit and the tip as the
     * user types.
     */
    public final void showModifyDevNameDialog() {
        devNameDialog = CommonDialogs.showEditTextDialog(IDRMainSetActivity.this,
                FunSDK.TS("modify_dev_name"), "",
                devNameItem.getRightText(), devNameItem.getRightText(),
                (StringUtils.isStringNULL(devNameItem.getRightText()) || !NameValidator.isSingleByte(devNameItem.getRightText())) ? 21 :
                32, new EditTextDialog.EditTextListener() {
            @Override
            public void onConfirm(String text) {
                // Empty and whitespace-only input is ignored without a message. onConfirm checks
                // length again: a 10-character single-byte name passes the 32 limit. A
                // 22-character name with any multi-byte character fails the 21 limit and shows the
                // tip formatted with 21.
                if (!StringUtils.isStringNULL(text)
                        && !StringUtils.isStringNULL(text.trim())) {
                    if (NameValidator.isSingleByte(text)) {
                        if(text.length() > 32){
                            Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if(text.length() > 21){
                            Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The row, widget object and OSD view are updated before any device reply.
                    // Later steps read the new name from these places.
                    devNameItem.setRightText(text);
                    if(videoWidget != null){
                        videoWidget.getChannelTitle().setName(text);
                    }
                    // The OSD view must hold the new name now, because a later ChannelTitle reply
                    // renders its pixels into TitleDot.
                    setOsdTitle(text);
                    getHelper().show(); // 显示设置中图标；
                    // Without a loaded VideoWidget config nothing is sent to the device, and the
                    // loading indicator is dismissed again.
                    if(videoWidget != null){
                        // Starts the rename chain on the device. Its reply enters the 5129 branch
                        // as AVEnc.VideoWidget.
                        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.VideoWidget",
                                HandleConfigData.getSendData(BaseActivity.appendChannelIfSet("AVEnc.VideoWidget"), "0x01", videoWidget), getChannel2(), 8000, 0);
                    } else {
                        getHelper().dismiss();
                    }
                }
            }
        }, new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!NameValidator.isSingleByte(s.toString())){
                    devNameDialog.setMaxLength(21);
                    devNameDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 21));
                } else {
                    devNameDialog.setMaxLength(32);
                    devNameDialog.setLimitTip(String.format(FunSDK.TS("devname_null"), 32));
                }
            }
        });
    }

    /**
     * Widths are rounded up to a multiple of 8 pixels. Example: a measure of 101.3 truncates to
     * 101, and 101 % 8 = 5, so the width is (int)(101.3 + 8 - 5) = 104. A measure of 96.0 stays
     * 96.
     */
    public final void setOsdTitle(String text) {
        osdTextView.setText(text);
        float measureText = osdTextView.getPaint().measureText(text);
        int measureTextInt = (int) measureText;
        // 宽度按8像素对齐
        if(measureTextInt % 8 != 0){
            osdTextView.setWidth((int) (measureText + 8 - (measureTextInt % 8)));
        } else {
            osdTextView.setWidth(measureTextInt);
        }
        // Forces a new layout so getWidth and getHeight give the new size when the dots are read.
        osdTextView.requestLayout();
    }

    /**
     * Replies are sorted first by msg.what and then by msgContent.str, and arg3 for ChannelTitle.
     * In the branches that check it, a negative arg1 means failure and usually closes the loading
     * indicator. The method returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Success replies for AVEnc.VideoWidget and General.Location.Language arrive here. The
            // first one continues the rename, and the second one ends the language change.
            case 5129: {
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        // channelTitles must be loaded and long enough for the current channel.
                        // Example: with one title, channel 0 goes on, but channel 1 gives
                        // Save_Failed.
                        if (null != channelTitles && channelTitles.size() > getChannel2()) {
                            channelTitles.set(getChannel2(), devNameItem.getRightText());
                            // Sends the edited titles with command 1046. The reply comes back in
                            // the 5131 branch with arg3 1046.
                            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1046, "ChannelTitle", -1,
                                    8000, HandleConfigData.getSendData("ChannelTitle", "0x01",
                                            channelTitles).getBytes(), -1, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    } else if("General.Location.Language".equals(msgContent.str)) { // 设置语言
                        getHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // ChannelTitle, TitleDot and MultiLanguage replies arrive here and are told apart by
            // str and arg3.
            case 5131: {
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if ("ChannelTitle".equals(msgContent.str)) {
                    // An arg3 of 1048 matches the read sent after the VideoWidget reply. Failing
                    // to parse closes the screen.
                    if (msgContent.arg3 == 1048) {
                        // 获取通道名称
                        HandleConfigData<List<String>> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                                String.class)) {
                            channelTitles = configData.getObj();
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if(msgContent.arg3 == 1046){
                        // 生成设备osd点阵
                        byte[] pixel = AppUtils.getTextViewDots(osdTextView);
                        if(null != pixel){
                            titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
                            ByteConverter.copyBytes(titleDot.st_3_pDotBuf, pixel);
                            titleDot.st_0_width = (short) osdTextView.getWidth();
                            titleDot.st_1_height = (short) osdTextView.getHeight();
                            // Sends the bitmap as TitleDot with command 1050. Its reply returns to
                            // this branch as str "TitleDot".
                            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1050,
                                    "TitleDot", 0x0400, 8000, ByteConverter.objToBytes(titleDot), -1, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if(msgContent.str.equals("TitleDot")){
                    // Writes the new name into the cached device record's name bytes and pushes
                    // the record with SysChangeDevInfo. Without a cached record, the chain stops
                    // and only the loading indicator closes.
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
                    if(devInfo == null){
                        getHelper().dismiss();
                    } else {
                        ByteConverter.stringToBytes(devInfo.st_1_Devname, devNameItem.getRightText());
                        FunSDK.SysChangeDevInfo(registerFunSdk(), ByteConverter.objToBytes(devInfo), "", "", 0);
                    }
                } else if("MultiLanguage".equals(msgContent.str)){ // 获取设备支持语言种类
                    // When pData is null, nothing here runs.
                    if(null != msgContent.pData){
                        JSONArray array = null;
                        try {
                            // Parse errors leave array null, so the language row is hidden as if
                            // the device listed no languages.
                            array = (JSONArray) JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)).get("MultiLanguage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (array != null && array.size() > 0) {
                            // A non-empty list builds the spinner, shows the row and reads the
                            // current language, which returns in the 5128 branch.
                            languageCodes = array.toArray(new String[array.size()]);
                            setupLanguageSpinner();
                            languageItem.setVisibility(View.VISIBLE);
                            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(),
                                    "General.Location.Language", 1024, -1, 8000,
                                    0);
                        } else {
                            getHelper().dismiss();
                            languageItem.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }

            // Errors -11301 and -11318 ask for the device password, and -11302 shows a user-exit
            // prompt. When either dialog finishes, SystemFunction is requested again. Other errors
            // go to ErrorHandler.
            case 5128: {
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
                                DataCenter.getInstance().getDeviceByMac(getDevId()),
                                msg.what, FunSDK.TS("input_device_psd"),
                                2, true, this::onPasswordPromptDone, true);
                    } else if (msg.arg1 == -11302) {
                        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
                                DataCenter.getInstance().getDeviceByMac(getDevId()),
                                msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"),
                                1, true, this::onExitPromptDone, true);
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    // Each OtherFunction flag shows or hides the row it matches.
                    if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                        HandleConfigData<SystemFunctionBean> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                                SystemFunctionBean.class)) {
                            SystemFunctionBean info = configData.getObj();
                            if (info != null) {
                                noDisturbItem.setVisibility(info.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                                intervalManagerItem.setVisibility(info.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                                callReservationItem.setVisibility(info.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                                keyManagerItem.setVisibility(info.OtherFunction.SupportKeySwitchManager ? View.VISIBLE : View.GONE);
                                workModeItem.setVisibility(info.OtherFunction.SupportLPWorkModeSwitch ? View.VISIBLE : View.GONE);
                                batteryWorkModeItem.setVisibility(info.OtherFunction.SupportLPWorkModeSwitchV2 ? View.VISIBLE : View.GONE);

                                // The group container is shown if any of these five rows is
                                // visible. The battery work mode row does not count here.
                                if(intervalManagerItem.getVisibility() == View.VISIBLE || callReservationItem.getVisibility() == View.VISIBLE
                                        || keyManagerItem.getVisibility() == View.VISIBLE || workModeItem.getVisibility() == View.VISIBLE
                                        || noDisturbItem.getVisibility() == View.VISIBLE){
                                    findViewById(R.id.ll_idr_function).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.ll_idr_function).setVisibility(View.GONE);
                                }

                                updateLightVisibility(info);

                            }
                            // Runs whenever the payload parses, even when the parsed object is
                            // null.
                            refreshServiceVisibility();

                            // Registers a wake request only when the screen was opened with
                            // is_activity_destroy_sleep_dev true.
                            if(getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)){
                                wakeController.setWakeUpRequest(new WakeUpRequest(this, wakeController.getWakeInfo()));
                            }

                            // 请求设备是否为主账号；
                            FunSDK.SysIsDevMasterAccountFromServer(registerFunSdk(), getDevId(), 0);

                            // Both requests go out together without waiting for each other. The
                            // VideoWidget reply then requests ChannelTitle, and the MultiLanguage
                            // reply requests the current language.
                            requestVideoWidgetConfig();
                            requestMultiLanguage();

                        }
                    } else if (StringUtils.contrast(msgContent.str, "AVEnc.VideoWidget")) { // 通道标题属性
                        HandleConfigData<VideoWidgetBean> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                                VideoWidgetBean.class)) {
                            // videoWidget must be set before a rename can send config. The
                            // ChannelTitle read uses command 1048, which the 5131 branch
                            // recognises through arg3.
                            videoWidget = (VideoWidgetBean) configData.getObj();
                            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1048, "ChannelTitle", -1,
                                    8000, null, -1, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else  if("General.Location.Language".equals(msgContent.str)) { // 获取当前设备语言
                        // An empty or missing payload closes the screen, since the current
                        // language cannot be known.
                        if (msgContent.pData == null || msgContent.pData.length <= 0) {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }

                        try {
                            languageConfig = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                            String language = languageConfig.getString("General.Location.Language");
                            // Selects the spinner index whose code equals the device's current
                            // language. If no code matches, the spinner and row text stay as they
                            // were.
                            if (languageCodes != null) {
                                for (int i = 0; i < languageCodes.length; i++) {
                                    if (languageCodes[i].equals(language)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(FunSDK.TS(language));
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after parsing whether parsing succeeded or failed.
                        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(),
                                "SystemInfo", 1024, -1, 8000,
                                0);
                    }
                }
                break;
            }
            // Every 5072 reply closes the loading indicator and may turn off push. Only -604118
            // also shows the deleted-device dialog, which posts MessageEvent(3) and closes the
            // screen.
            case 5072: {
                getHelper().dismiss();
                disableDevicePush();
                if (msg.arg1 == -604118) {
                    // 设备已被删除
                    CommonDialogs.showOkDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCenter.getInstance().post(new MessageEvent(3));
                            finish();
                        }
                    });
                }
                break;
            }
            // On success, posts MessageEvent(2) with the device id and reports the save.
            case 5005:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    EventCenter.getInstance().post(new MessageEvent(2, getDevId()));
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
        }
        return 0;
    }

    /**
     * Both prompt callbacks ignore their result and restart the flow from SystemFunction.
     */
    private void onPasswordPromptDone(int result) {
        requestSystemFunctionConfig();
    }

    private void onExitPromptDone(int result) {
        requestSystemFunctionConfig();
    }

    /**
     * Starts the reply chain in OnFunSDKResult. It is called after waking and after login prompts.
     */
    public final void requestSystemFunctionConfig() {
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * Sent with command 1360, and its reply is read in the 5131 branch as str "MultiLanguage".
     */
    public final void requestMultiLanguage(){
        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1360,
                "MultiLanguage", -1, 8000, null, 0, 0);
    }

    /**
     * The light row shows if any of five flags is set. Four of them come from the parsed
     * SystemFunction, and the fifth comes from FunSDK.GetDevAbility, where any value above 0
     * counts as true.
     */
    public final void updateLightVisibility(SystemFunctionBean info) {
        SystemFunctionBean.OtherFunction otherFunction = info.OtherFunction;

        boolean SupportLP4GDoubleLightSwitch = otherFunction.LP4GSupportDoubleLightSwitch;
        boolean SupportNotifyLight = otherFunction.SupportNotifyLight;
        boolean SupportDNChangeByImage = otherFunction.SupportDNChangeByImage;
        boolean SupportStatusLed = otherFunction.SupportStatusLed;
        boolean SupportStatusLedConfig = FunSDK.GetDevAbility(getDevId(),
                "OtherFunction/SupportCloseVoiceTip") > 0;

        if (SupportDNChangeByImage || SupportLP4GDoubleLightSwitch || SupportNotifyLight || SupportStatusLed || SupportStatusLedConfig) {
            lightSetItem.setVisibility(View.VISIBLE);
        } else {
            lightSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Read on channel 0. The reply parses into videoWidget in the 5128 branch.
     */
    public final void requestVideoWidgetConfig(){
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.VideoWidget",
                1024, 0, 8000, 0);
    }

    /**
     * Returns null when DataCenter or its current device is missing. Callers test the result with
     * TextUtils.isEmpty, so null and empty both mean no name.
     */
    public final String getDevName2(){
        String devName = null;
        if(DataCenter.getInstance() != null && DataCenter.getInstance().getCurrentDevice() != null){
            devName = DataCenter.getInstance().getCurrentDevice().getDevName();
        }
        return devName;
    }


    /**
     * 唤醒设备，成功后获取设备功能配置
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {

        // For last login types 2 and 3, the loading indicator closes here. In every case, the
        // SystemFunction read comes next.
        @Override
        public void onSuccess(Boolean response) {
            if (DataCenter.getInstance().getLastLoginType(IDRMainSetActivity.this) == 2
                    || 3 == DataCenter.getInstance().getLastLoginType(IDRMainSetActivity.this)) {
                getHelper().dismiss();
            }
            requestSystemFunctionConfig();
        }

        // Uses the same error codes as the 5128 branch. Its dialog calls showSearching when done,
        // which tries the wake again.
        @Override
        public void onError(Message msg, MsgContent userInfo) {
            getHelper().dismiss();
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showWakeErrorDialog(2, msg);
                    break;
                case -11302:
                    showWakeErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onFail(int state) {
            getHelper().dismiss();
        }

    };

    /**
     * 页面重新显示时的设备唤醒
     */
    public CallBack<Boolean> deviceWakeCallback = new CallBack<Boolean>() {

        // Used by onRestart. When is_activity_destroy_sleep_dev is true, it runs a fresh wake
        // request on wakeController.
        @Override
        public void onSuccess(Boolean response) {
            getHelper().dismiss();
            if(getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)){
                wakeController.executeWakeUpRequest(new WakeUpRequest(IDRMainSetActivity.this,
                        wakeController.getWakeInfo()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent userInfo) {
            getHelper().dismiss();

            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showWakeErrorDialog(2, msg);
                    break;
                case -11302:
                    showWakeErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onStartWakeUp() {
        }

        // State 3 shows DEV_SLEEP_AND_CAN_NOT_WAKE_UP, opens MainActivity and closes this screen.
        // Other states only close the loading indicator.
        @Override
        public void onFail(int state) {
            getHelper().dismiss();
            if (state == 3) { // 设备休眠不允许唤醒
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startPage(MainActivity.class);
                finish();
            }
        }
    };

    /**
     * When the screen was opened with is_activity_destroy_sleep_dev true, the device's work mode,
     * abilities and cache are cleared and its wake state is posted as an IDRStateResult. A state
     * of 10000 is posted as 10003. wakeController is released in all cases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventCenter.getInstance().unregister(this);

        if(getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)){
            WorkModeManager.getInstance().remove(getDevId());
            AbilityChecker.clear(getDevId());
            DeviceCacheHelper.clearCache(this, getDevId());
            int wakeState = wakeController.getWakeState();
            if(wakeState == 10000){
                wakeState = 10003;
            }
            EventCenter.getInstance().post(new IDRStateResult(getDevId(), wakeState));
        }

        wakeController.release();
    }

    /**
     * Coming back to the screen shows loading, asks for the master account again, wakes through
     * deviceWakeCallback and rechecks cloud support.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        getHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(registerFunSdk(), getDevId(), 0);
        wakeController.resumeWakeUp(deviceWakeCallback);
        refreshServiceVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with wakeController.stop in onStop.
        wakeController.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeController.stop();
    }

    @Override
    public void onBackPressed() {
        // An open language spinner takes the first back press.
        if (languageItem.isExtraSpinnerOpen()) {
            languageItem.toggleExtraSpinner();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Asks the ability manager for the "xmc.service" abilities. A null response leaves the row as
     * it is, and a missing xmc.service.support key counts as unsupported. The cloud row is not
     * made visible while the language spinner is open, but it can still be hidden then.
     */
    public final void refreshServiceVisibility() {

        DeviceAbilityManager.getInstance()
                .queryAbilities(this, getDevId(), true, new ConfigCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> response) {
                        if(null == response ){
                            return;
                        }
                        boolean isSupportService = false;
                        if(response.containsKey("xmc.service.support")){
                            isSupportService = (boolean) response.get("xmc.service.support");
                        }
                        // 是否支持云服务
                        if (isSupportService && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
                            // 云存储
                            if (!languageItem.isExtraSpinnerOpen()) {
                                cloudStorageItem.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // 云存储
                            cloudStorageItem.setVisibility(View.GONE);
                        }
                    }
                },"xmc.service");
    }

    private void showSearching(int type) {

        // The "Searching" indicator appears only when wakeUp returns true.
        if(wakeController.wakeUp(wakeUpCallback)){
            getHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Type 2 uses the password message and type 1 the user-exit title. Any other type passes an
     * empty message. When the dialog finishes, showSearching tries the wake again.
     */
    public final void showWakeErrorDialog(int type, Message msg) {
        String wrongMsg = "";
        if (type == 2) {
            wrongMsg = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            wrongMsg = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
                DataCenter.getInstance().getDeviceByMac(getDevId()),
                msg.what, wrongMsg,
                type, true, this::showSearching, true);
    }

    /**
     * 设置语言 初始化Spinner
     */
    public final void setupLanguageSpinner() {
        // Labels are translated codes, and values are their positions. Example: three codes give
        // values {0, 1, 2}, so a selected value maps straight back to languageCodes.
        String[] languages = new String[languageCodes.length];
        Integer[] values = new Integer[languageCodes.length];
        for (int i = 0; i < languageCodes.length; i++) {
            values[i] = i;
            languages[i] = FunSDK.TS(languageCodes[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.initData(languages, values);
        // A selection does nothing until languageConfig is loaded. After that, it writes the
        // chosen code into the full config and sends it, and the 5129 branch reports the result.
        languageItem.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int key, String languageCode, Integer language) {
                if (languageConfig != null && languageCodes != null) {
                    languageConfig.put("General.Location.Language", languageCodes[language]);
                    getHelper().show();
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "General.Location.Language",
                            languageConfig.toJSONString(), 0, 8000, 0);
                }
            }
        });
    }

    /**
     * Acts only for a non-master account that had push on for this device. It stores push as off,
     * stores subscribe status 1 and tells pushManager to set state 0.
     */
    public final void disableDevicePush() {
        if (!DeviceUserManager.isMasterAccount(this, getDevId())
                && PreferenceStore.getInstance(this).getBoolean("device_push_" + getDevId(), false)) {
            PreferenceStore.getInstance(this).putBoolean("device_push_" + getDevId(), false);
            PreferenceStore.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 1);
            pushManager.updatePushState(getDevId(), 0);
        }

    }

    /**
     * The loading indicator cannot be cancelled, so the user waits for the wake result. The wake
     * state listener is attached only after wakeUp is called and the name is filled in. Shared
     * devices hide the rename row.
     */
    public final void initDeviceState() {
        getHelper().show(FunSDK.TS("Waking_up"));
        LoadingDialog.getInstance(this).setCancelable(false);
        pushManager = new AlarmPushController(this, this);
        wakeController = new DeviceCacheHelper(this, 21, getDevId());
        wakeController.wakeUp(wakeUpCallback);
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (info != null) {
            devNameItem.setRightText(info.getDevName());
            // Fills the OSD view up front, so its size is correct even before any rename.
            setOsdTitle(info.getDevName());
            if (info.isSharedDev()) {
                devNameItem.setVisibility(View.GONE);
            }
        }
        wakeController.setWakeStateListener(wakeStateListener);
    }
}
