/*
 * Settings menu for a door-lock device. On setup it binds the list of setting rows, shows a
 * waiting indicator and wakes the device through DeviceCacheHelper. After a successful wake,
 * loadSystemFunction fetches the device's function set to show or hide rows, then queries
 * cloud-storage ability and asks the server about the master account; OnFunSDKResult then
 * refreshes the alarm row. onChannelChanged maps a row's view id to the screen it opens. onRestart
 * repeats the wake and the queries; onDestroy releases the helpers and, when the start flag asks
 * for it, puts the device back to sleep and posts its state.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.BatteryStorageResult;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.doorlock.advanced.DoorlockAdvancedActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.base.ErrorHandler;
import brivezo.AlarmPushHelper;
import app.brivezo.IndexListener;
import app.util.NetworkUtils2;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import events.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import common.AppUtils;
import common.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.BaseSdkHandler;
import callback.SdkCallback;

import ability.AbilityChecker;

import devicecontacts.DeviceUserManager;

import cache.DeviceCacheHelper;
import wakeup.WakeUpRequest;

public class DoorLockMainSetActivity extends BaseActivity {

    public ListSelectItem basicSetItem;
    public ListSelectItem pwdSetItem;
    public ListSelectItem storageSetItem;
    public ListSelectItem advancedSetItem;
    public ListSelectItem alarmSetItem;
    public ListSelectItem callSetItem;
    public ListSelectItem humanDetectionItem;
    public ListSelectItem motionDetectionItem;
    public ListSelectItem sensoryInteractionItem;
    public ListSelectItem noDisturbItem;
    public ListSelectItem aboutSetItem;
    public ListSelectItem intervalManagerItem;
    public ListSelectItem noticeCallReservationItem;
    public ListSelectItem doorLockPowerItem;

    /**
     * Holds every bound row so the loop in initViews can attach the same click and right-click
     * listeners to each.
     */
    public List<ListSelectItem> itemList;
    /**
     * Set from the "storage" intent extra in initControllers, and replaced by any
     * BatteryStorageResult event that arrives later.
     */
    public BatteryStorageResult batteryStorageResult;
    public SystemFunctionBean systemFunction;
    /**
     * Created in initControllers; onResume, onStop and onDestroy use it without a null check, so
     * it must exist before those run.
     */
    public DeviceCacheHelper wakeHelper;
    /**
     * Null until the first loadSystemFunction creates it, which is why onDestroy checks it before
     * releasing.
     */
    public BaseSdkHandler sdkHandler;
    public AlarmPushHelper alarmPushHelper;

    /**
     * Registers for events so receiverStorageBttery gets BatteryStorageResult posts; onDestroy
     * unregisters.
     */
    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.doorlockset_main_act);
        EventDispatcher.getDefault().register(this);
        initViews();
        // Views are bound before the wake starts because the wake callbacks later change row
        // visibility.
        initControllers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the wake helper so it can pause and resume its work with the
        // screen.
        wakeHelper.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeHelper.stop();
    }

    /**
     * On return to this screen it shows progress, asks the server about the master account again,
     * re-wakes the device through restartWakeUpCallback and re-queries cloud service.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        getHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(registerFunSdk(), getDevId(), 0);
        wakeHelper.wakeUpAgain(restartWakeUpCallback);    // 重启后重新唤醒设备
        queryCloudService(); //重启后重新查询以下云服务ability
    }

    /**
     * Shows the "Waking_up" progress, creates the push and wake helpers, and starts the wake; its
     * outcome arrives in wakeUpCallback.
     */
    public final void initControllers() {
        getHelper().showWithMessage(FunSDK.TS("Waking_up"));
        alarmPushHelper = new AlarmPushHelper(this, this);
        wakeHelper = new DeviceCacheHelper(this, 21, getDevId());
        wakeHelper.wakeUp(wakeUpCallback);
        // Integer.MIN_VALUE marks a missing extra: start(ctx, 80, …) gives
        // BatteryStorageResult(80), while a launch without the extra leaves the field null until
        // an event sets it.
        int storage = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (storage != Integer.MIN_VALUE) {
            batteryStorageResult = new BatteryStorageResult(storage);
        }
    }

    /**
     * Asks DeviceAbilityManager for the "xmc.service" abilities and toggles the cloud-storage row
     * from the reply.
     */
    public final void queryCloudService() {
        DeviceAbilityManager.getInstance().queryAbilities(DoorLockMainSetActivity.this, getDevId(), true,
                new ConfigCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        // A null map returns early and leaves the row's visibility as it was.
                        if (map == null) {
                            return;
                        }
                        // A missing key counts as no service, so the row is shown only when the
                        // key is true and DataCenter grants cloud-web permission for this device.
                        boolean hasService = false;
                        if (map.containsKey("xmc.service.support")) {
                            hasService = (boolean) map.get("xmc.service.support");
                        }

                        if (hasService && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
                            storageCloudItem.setVisibility(View.VISIBLE);
                        } else {
                            storageCloudItem.setVisibility(View.GONE);
                        }
                    }
                }, "xmc.service");
    }

    /**
     * Passed to ErrorHandler when loading the function set fails; on callback it ignores errId,
     * shows progress and reloads.
     */
    public IndexListener refreshListener = new IndexListener() {
        @Override
        public void onIndexChanged(int errId) {
            getHelper().show();
            loadSystemFunction();// 重新获取设备的能力集
        }
    };

    /**
     * Binds each row and sets its starting visibility; the back arrow in the title closes the
     * screen.
     */
    public final void initViews() {
        XTitleBar dev_set_title = findViewById(R.id.dev_set_title);
        dev_set_title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        itemList = new ArrayList<>();
        basicSetItem = findViewById(R.id.basic_set);
        itemList.add(basicSetItem);
        pwdSetItem = findViewById(R.id.pwd_set);
        itemList.add(pwdSetItem);

        advancedSetItem = findViewById(R.id.advanced_set);
        itemList.add(advancedSetItem);
        storageSetItem = findViewById(R.id.storage_set);
        itemList.add(storageSetItem);
        alarmSetItem = findViewById(R.id.alarm_set);
        itemList.add(alarmSetItem);

        callSetItem = findViewById(R.id.call_set);
        itemList.add(callSetItem);
        humanDetectionItem = findViewById(R.id.human_detection_set);
        itemList.add(humanDetectionItem);
        motionDetectionItem = findViewById(R.id.motion_detection_set);
        itemList.add(motionDetectionItem);
        sensoryInteractionItem = findViewById(R.id.sensory_interaction_set);
        itemList.add(sensoryInteractionItem);
        noDisturbItem = findViewById(R.id.no_disturb);
        itemList.add(noDisturbItem);
        aboutSetItem = findViewById(R.id.about_set);
        itemList.add(aboutSetItem);
        storageCloudItem = findViewById(R.id.storage_cloud);
        itemList.add(storageCloudItem);
        intervalManagerItem = findViewById(R.id.interval_manager);
        itemList.add(intervalManagerItem);
        noticeCallReservationItem = findViewById(R.id.notice_call_reservation);
        itemList.add(noticeCallReservationItem);
        doorLockPowerItem = findViewById(R.id.door_lock_power);
        itemList.add(doorLockPowerItem);

        // Every row gets this activity as click listener and the shared right-click listener, so
        // both tap areas reach the same handling.
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setOnClickListener(this);
            itemList.get(i).setOnRightClick(rightClickListener);
        }

        // The alarm row is shown only when DataCenter reports the China region.
        boolean isChina = DataCenter.getInstance().isChina(this);
        if (isChina) {
            alarmSetItem.setVisibility(View.VISIBLE);
        } else {
            alarmSetItem.setVisibility(View.GONE);
        }

        // The password row appears only with modify-password permission and no local encryption
        // token stored; TextUtils.isEmpty treats a null token as empty.
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId())
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            pwdSetItem.setVisibility(View.VISIBLE);
        } else {
            pwdSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a tap on a row's right part into an ordinary click on that row.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {

        @Override
        public void onRightClick(ListSelectItem item, View which) {
            item.performClick();
        }
    };

    /**
     * storagePW becomes the "storage" extra read by initControllers; isRelateDev becomes the flag
     * that controls sending the sleep-info wake request and putting the device to sleep on
     * destroy.
     */
    public static void start(Context context, int storagePW, boolean isRelateDev) {
        Intent intent = new Intent(context, DoorLockMainSetActivity.class);
        intent.putExtra("storage", storagePW);
        intent.putExtra("is_activity_destroy_sleep_dev", isRelateDev);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for the clicked row's id; ids without a branch, such as call_set,
     * motion_detection_set and sensory_interaction_set, open nothing here.
     */
    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.basic_set) {
            startActivity(new Intent(this, BasicSetActivity.class));
        } else if (id == R.id.pwd_set) {
            Intent intent = new Intent(this, PassAndPermActivity.class);
            startActivity(intent);
        } else if (id == R.id.advanced_set) {
            startActivity(new Intent(this, DoorlockAdvancedActivity.class));
        } else if (id == R.id.storage_set) {
            Intent intent = new Intent(this, DevStorageSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.alarm_set) {
            Intent intent = new Intent(this, DoorLockNoticeActivity.class);
            startActivity(intent);
        } else if (id == R.id.human_detection_set) {
            startActivity(new Intent(this, HumanDetectionActivity.class));   //人体检测
        } else if (id == R.id.no_disturb) {
            startActivity(new Intent(this, NoDisturbActivity.class));   //设置门铃开启时间段免打扰
        } else if (id == R.id.door_lock_power) {
            startActivity(new Intent(this, ContactsPowerActivity.class));
        } else if (id == R.id.about_set) {
            startActivity(new Intent(this, DevAboutSettingActivity.class));
        } else if (id == R.id.storage_cloud) {

            // Network type 0 is treated as offline: a toast is shown and the cloud page is not
            // opened.
            if (NetworkUtils2.getNetworkType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                return;
            }

            // Both abilities default to false when they are not known.
            boolean hasCloudPic = DeviceAbilityManager.getInstance().getBooleanAbility(
                    DoorLockMainSetActivity.this, getDevId(), "xmc.css.pic.support",
                    false, null);

            boolean hasVidPic = DeviceAbilityManager.getInstance().getBooleanAbility(
                    DoorLockMainSetActivity.this, getDevId(), "xmc.css.vid.support",
                    false, null);

            //当前非主帐号时提示，主帐号未打开云存储
            if (!DeviceUserManager.isMasterAccount(this, getDevId()) && (hasCloudPic || hasVidPic)) {
                // A non-master account on a device with photo or video cloud support only gets a
                // toast; a master account, or a device with neither ability, opens the cloud web
                // page.
                Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
            } else {
                Intent intent;
                // AppUtils.isNewCloudWeb picks between the two cloud web screens; both get routing
                // "index".
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(this, CloudWebActivity.class);
                } else {
                    intent = new Intent(this, OldCloudWebActivity.class);
                }

                intent.putExtra("routing", "index");
                startActivity(intent);
            }
        } else if (id == R.id.interval_manager) {
            startActivity(new Intent(this, IntervalManagerActivity.class));
        } else if (id == R.id.notice_call_reservation) {
            startActivity(new Intent(this, CallListActivity.class));
        }
    }

    /**
     * Only message 5072 is handled: it dismisses the progress and refreshes the alarm row; arg1
     * -604118 also shows the Dev_Has_Been_Delete dialog, whose OK posts MessageEvent(3) and closes
     * the screen. Every message returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5072) {
            getHelper().dismiss();
            refreshAlarmState();
            if (msg.arg1 < 0 && msg.arg1 == -604118) {
                CommonDialogs.showOkDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventDispatcher.getDefault().post(new MessageEvent(3));
                        finish();
                    }
                });
            }
        }
        return 0;
    }

    /**
     * Enables the alarm row only for the master account and swaps its icon to match.
     */
    public final void refreshAlarmState() {
        final boolean isMain = DeviceUserManager.isMasterAccount(this, getDevId());
        //设置报警中心可选状态
        alarmSetItem.setEnabled(isMain);
        // The icon change is queued on the row's message queue instead of being applied at once.
        alarmSetItem.post(new Runnable() {
            @Override
            public void run() {
                alarmSetItem.getImageLeft().setBackgroundResource(isMain ? R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });

        // For a non-master account whose stored "device_push_<id>" flag is on, it switches the
        // flag off and unlinks the device from alarm push.
        if (!isMain) {
            // 非主帐号时关闭已打开的推送
            boolean isOpenPush = PreferenceStore.getInstance(this).getBoolean("device_push_" + getDevId(), false);
            if (isOpenPush) {
                PreferenceStore.getInstance(this).putBoolean("device_push_" + getDevId(), false);
                PreferenceStore.getInstance(this).putInt("device_push_" + getDevId(), 1);
                alarmPushHelper.unlinkDevice(getDevId(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getDefault().unregister(this);
        // Only a screen started with the sleep flag clears cached abilities, sleeps the device and
        // posts its state.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            AbilityChecker.clear(getDevId());
            //关闭页面时让设备休眠
            DeviceCacheHelper.sleepDevice(this, getDevId());
            int wakeState = wakeHelper.getWakeState();
            // A wake state of 10000 is posted as 10003; any other value is posted unchanged.
            int deviceState = wakeState == 10000 ? 10003 : wakeState;
            EventDispatcher.getDefault().post(new IDRStateResult(getDevId(), deviceState));
        }
        // The wake helper is always released; the SDK handler only if loadSystemFunction created
        // it.
        wakeHelper.release();
        if (sdkHandler != null) {
            sdkHandler.release();
        }
    }

    /**
     * 唤醒失败时的处理逻辑
     *
     * @param failHandleType 失败处理类型
     * @param msg
     */
    public final void showWakeErrorDialog(int failHandleType, Message msg) {
        // Type 2 uses the password-prompt title, type 1 the user-exit title, and any other type an
        // empty title. The dialog shows over the current foreground activity, and its retry action
        // is retryWakeUp.
        String title = "";
        if (failHandleType == 2) {
            title = FunSDK.TS("input_device_psd");
        } else if (failHandleType == 1) {
            title = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        // 创建Dialog
        CommonDialogs.showDeviceLoginDialog(
                ActivityHolder.getCurrentActivity(),
                DataCenter.getInstance().getDeviceByMac(getDevId()),
                msg.what,
                title,
                failHandleType,
                true,
                this::retryWakeUp,
                true
        );
    }

    /**
     * Wake callback used only by onRestart; unlike wakeUpCallback, its success does not reload the
     * function set.
     */
    public CallBack<Boolean> restartWakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            getHelper().dismiss();
            // With the sleep flag set, the sleep-info request is resent after the re-wake.
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                wakeHelper.resendRequest(new WakeUpRequest(DoorLockMainSetActivity.this, wakeHelper.getSleepInfo()));
            }
        }

        @Override
        public void onFail(int flag) {
            getHelper().dismiss();
            //设备不能唤醒时直接退出到列表页面
            if (flag == 3) {
                Toast.makeText(DoorLockMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startPage(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            // -11301 and -11318 open the dialog of type 2 and -11302 that of type 1; any other
            // code shows a short toast.
            switch (msg.arg1) {
                case -11_301:
                case -11_318:
                    showWakeErrorDialog(2, msg);
                    break;
                case -11_302:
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
    };

    /**
     * Wake callback for initControllers and retryWakeUp; success leads on to loadSystemFunction.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            // Progress is dismissed here only in network mode 2 or 3; otherwise it stays up until
            // OnFunSDKResult or the load failure path dismisses it.
            if (DataCenter.getInstance().getNetworkMode(DoorLockMainSetActivity.this) == 2
                    || 3 == DataCenter.getInstance().getNetworkMode(DoorLockMainSetActivity.this)) {
                getHelper().dismiss();
            }
            loadSystemFunction();
        }

        @Override
        public void onFail(int flag) {
            // Any failure flag just dismisses the progress and leaves the screen open.
            getHelper().dismiss();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            switch (msg.arg1) {
                case -11_301:
                case -11_318:
                    showWakeErrorDialog(2, msg);
                    break;
                case -11_302:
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
    };

    /**
     * Reuses one SDK handler for every load and fetches the device's function set.
     */
    public final void loadSystemFunction() {

        if (sdkHandler == null) {
            sdkHandler = new BaseSdkHandler();
        }
        sdkHandler.getSystemFunction(getDevId(), new SdkCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean result) {
                // Stored even when null. A null result leaves the four rows as they were, but the
                // cloud query and master-account query still run.
                systemFunction = result;
                if (result != null) {
                    // Each OtherFunction flag maps to one row: true shows it, false hides it.
                    int support = result.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE;
                    noDisturbItem.setVisibility(support); //支持免扰（勿扰）

                    ListSelectItem pirSelector = humanDetectionItem;
                    int pirVisibility = result.OtherFunction.SupportPirAlarm ? View.VISIBLE : View.GONE;
                    pirSelector.setVisibility(pirVisibility);

                    ListSelectItem intervalSelector = intervalManagerItem;
                    int intervalVisibility = result.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE;
                    intervalSelector.setVisibility(intervalVisibility);

                    ListSelectItem reserveSelector = noticeCallReservationItem;
                    int reserveVisibility = result.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE;
                    reserveSelector.setVisibility(reserveVisibility);
                }
                // 查询云存储服务信息
                queryCloudService();

                // With the sleep flag set, the first sleep-info request is sent here; onRestart
                // uses resendRequest instead.
                if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                    wakeHelper.sendRequest(new WakeUpRequest(DoorLockMainSetActivity.this, wakeHelper.getSleepInfo()));
                }
                // 查询设备账号与平台帐号的主从关系
                FunSDK.SysIsDevMasterAccountFromServer(registerFunSdk(), getDevId(), 0);
            }

            @Override
            public void onFailed(@Nullable Message message, @Nullable MsgContent errorKeyValues, @Nullable String errorThrowable) {
                getHelper().dismiss();
                if (message != null && errorKeyValues != null) {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, errorKeyValues.str, true, refreshListener);
                } else if (!TextUtils.isEmpty(errorThrowable)) {
                    Toast.makeText(DoorLockMainSetActivity.this, errorThrowable, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Bound in initViews and shown or hidden by queryCloudService.
     */
    public ListSelectItem storageCloudItem; //云存储

    /**
     * The type argument is not used. The "Searching" progress appears only when wakeUp returns
     * true, and the result goes to wakeUpCallback.
     */
    private void retryWakeUp(int type) {
        if (wakeHelper.wakeUp(wakeUpCallback)) {
            getHelper().showWithMessage(FunSDK.TS("Searching"));
        }
    }

    /**
     * Replaces whatever value the intent extra supplied.
     */
    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult e) {
        batteryStorageResult = e;
    }
}
