/*
 * Shows a settings menu for one device and opens a sub-screen for each row that is tapped. onSetup
 * finds the rows, then asks wakeUpManager to wake the device. A successful wake runs
 * loadSystemFunction, which shows or hides rows by the device's reported functions and starts the
 * cloud-ability and master-account queries. The master-account reply comes back through
 * OnFunSDKResult and sets the alarm row's state. onRestart checks the wake state again, and
 * onDestroy can put the device back to sleep and post its state, depending on the launch flag set
 * by startPeepholeSet.
 */
package com.sydevia.devset.peephole;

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
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.dialog.CommonDialogs;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import devicecontacts.DeviceUserManager;

import ability.AbilityChecker;

import app.base.ErrorHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.activity2.ActivityHolder;

import app.util.NetworkUtils2;

import app.brivezo.AlarmPushController;
import app.brivezo.IndexListener;

import common.AppUtils;
import common.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.BaseSdkHandler;
import callback.SdkCallback;

import cache.DeviceCacheHelper;
import wakeup.WakeUpRequest;

public class PeepholeMainSetActivity extends BaseActivity {
    /**
     * Holds every row found in initViews, in the order found; the shown code uses it only to
     * attach the two listeners to each row.
     */
    public List<ListSelectItem> items;

    /**
     * Stays null until loadSystemFunction succeeds, and can still be null afterwards because a
     * null result is stored as is.
     */
    public SystemFunctionBean functionBean;
    /**
     * Created in initWakeUp during onSetup; onResume, onStop, onRestart and onDestroy all call it
     * without a null check, so it must exist before any of them run.
     */
    public DeviceCacheHelper wakeUpManager;
    public AlarmPushController pushManager;
    /**
     * Created lazily by loadSystemFunction and reused on retries, which is why onDestroy checks it
     * for null before releasing it.
     */
    public BaseSdkHandler functionLoader;

    public ListSelectItem basicSetItem;
    public ListSelectItem pwdSetItem;
    public ListSelectItem advancedSetItem;

    public ListSelectItem storageSetItem;
    public ListSelectItem cloudStorageItem;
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
     * Filled from the "storage" launch extra and later replaced by any BatteryStorageResult event,
     * so the most recent value wins.
     */
    public BatteryStorageResult storageResult;

    /**
     * isSleep is stored under "is_activity_destroy_sleep_dev". It decides whether sleep requests
     * are queued after a wake and whether onDestroy puts the device to sleep.
     */
    public static void startPeepholeSet(Context context, int storage, boolean isSleep) {
        Intent it = new Intent(context, PeepholeMainSetActivity.class);
        it.putExtra("storage", storage);
        it.putExtra("is_activity_destroy_sleep_dev", isSleep);
        context.startActivity(it);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.peephole_set_main_act);
        // Registration lasts until onDestroy, and receiverStorageBttery gets events only during
        // that time.
        EventBus.getDefault().register(this);
        // The rows must be assigned before the wake-up starts, because its callbacks change their
        // visibility and state.
        initViews();
        initWakeUp();
    }

    public final void initViews() {
        XTitleBar mXTitleBar = findViewById(R.id.dev_set_title);
        mXTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        items = new ArrayList<>();
        items.add(basicSetItem = findViewById(R.id.basic_set));
        items.add(pwdSetItem = findViewById(R.id.pwd_set));
        items.add(advancedSetItem = findViewById(R.id.advanced_set));
        items.add(storageSetItem = findViewById(R.id.storage_set));
        items.add(alarmSetItem = findViewById(R.id.alarm_set));
        items.add(callSetItem = findViewById(R.id.call_set));
        items.add(humanDetectionItem = findViewById(R.id.human_detection_set));
        items.add(motionDetectionItem = findViewById(R.id.motion_detection_set));
        items.add(sensoryInteractionItem = findViewById(R.id.sensory_interaction_set));
        items.add(noDisturbItem = findViewById(R.id.no_disturb));
        items.add(aboutSetItem = findViewById(R.id.about_set));
        items.add(cloudStorageItem = findViewById(R.id.storage_cloud));
        items.add(intervalManagerItem = findViewById(R.id.interval_manager));
        items.add(noticeCallReservationItem = findViewById(R.id.notice_call_reservation));
        items.add(doorLockPowerItem = findViewById(R.id.door_lock_power));

        // Every row gets the same click and right-click handlers. The right click is forwarded to
        // performClick, so onChannelChanged receives both.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOnClickListener(this);
            items.get(i).setOnRightClick(rightClickListener);
        }

        // The alarm row is shown only when DataCenter reports a China setting; refreshPushState
        // later enables or disables it.
        if (DataCenter.getInstance().isChina(this)) {
            alarmSetItem.setVisibility(View.VISIBLE);
        } else {
            alarmSetItem.setVisibility(View.GONE);
        }

        // Both conditions are needed: the user may change the password, and no local encryption
        // token is stored (TextUtils.isEmpty treats null and "" the same).
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            pwdSetItem.setVisibility(View.VISIBLE);
        } else {
            pwdSetItem.setVisibility(View.GONE);
        }
    }

    public final void initWakeUp() {
        // 等待设备唤醒
        getHelper().showLoadingMessage(FunSDK.TS("Waking_up"));
        pushManager = new AlarmPushController(this, this);
        wakeUpManager = new DeviceCacheHelper(this, 21, getDevId());
        // 请求唤醒
        wakeUpManager.wakeUp(wakeUpCallback);

        // Integer.MIN_VALUE marks an absent extra, and storageResult then stays null; a caller
        // that passes MIN_VALUE itself is treated the same way.
        int op = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (op != Integer.MIN_VALUE) {
            storageResult = new BatteryStorageResult(op);
        }
    }

    /**
     * Posts MessageEvent(3) on the default bus and then closes this screen once the user accepts
     * the dialog.
     */
    private void onDeletedDeviceConfirm(View view) {
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only result 5072 is handled, and every message returns 0. For 5072 the loading indicator
        // is dismissed and the alarm row refreshed; arg1 -604118 also shows the deleted-device
        // dialog.
        switch (msg.what) {
            case 5072: {
                getHelper().dismiss();
                refreshPushState();
                if (msg.arg1 == -604118) {
                    CommonDialogs.showOkDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), view -> onDeletedDeviceConfirm(view));
                }
            }
            break;

        }
        return 0;
    }

    public final void refreshPushState() {
        // The alarm row is enabled only for the master account. Its icon change is posted to the
        // row, so it runs later on the UI queue and not inside this call.
        final boolean isMasterAccount = DeviceUserManager.isMasterAccount(this, getDevId());
        alarmSetItem.setEnabled(isMasterAccount);
        alarmSetItem.post(new Runnable() {
            @Override
            public void run() {
                alarmSetItem.getImageLeft().setBackgroundResource(isMasterAccount ? R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });

        // This runs only for a non-master account whose push flag is still true. It clears the
        // flag, so it happens once until the flag is set to true again.
        if (!isMasterAccount && PreferenceStore.getInstance(this).getBoolean("device_push_" + getDevId(), false)) {
            PreferenceStore.getInstance(this).putBoolean("device_push_" + getDevId(), false);
            // 重置订阅状态
            PreferenceStore.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 1);
            pushManager.updatePushState(getDevId(), 0);
        }
    }

    @Override
    public void onChannelChanged(int id) {
        Intent it;
        switch (id) {
            case R.id.basic_set:
                startActivity(new Intent(this, BasicSetActivity.class));
                break;
            case R.id.pwd_set:
                startActivity(new Intent(this, PassAndPermActivity.class));
                break;
            case R.id.advanced_set:
                startActivity(new Intent(this, AdvancedActivity.class));
                break;
            case R.id.storage_set:
                startActivity(new Intent(this, DevStorageSettingActivity.class));
                break;
            case R.id.alarm_set:
                startActivity(new Intent(this, DoorLockNoticeActivity.class));
                break;
            case R.id.human_detection_set:
                startActivity(new Intent(this, HumanDetectionActivity.class));
                break;
            case R.id.no_disturb:
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;
            case R.id.about_set:
                startActivity(new Intent(this, DevAboutSettingActivity.class));
                break;
            case R.id.storage_cloud: {
                // A network type of 0 stops here with a toast, before any ability lookup.
                if (NetworkUtils2.getNetworkType(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Both abilities default to false when unknown. A non-master account is blocked
                // only if the device supports cloud pictures or video; if it supports neither, the
                // page still opens.
                boolean pic = DeviceAbilityManager.getInstance().isAbilitySupported(this, getDevId(), "xmc.css.pic.support", false, null);
                boolean video = DeviceAbilityManager.getInstance().isAbilitySupported(this, getDevId(), "xmc.css.vid.support", false, null);
                if (!DeviceUserManager.isMasterAccount(this, getDevId()) && (pic || video)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }

                if (AppUtils.useNewCloudPage()) {
                    it = new Intent(this, CloudWebActivity.class);
                } else {
                    it = new Intent(this, OldCloudWebActivity.class);
                }
                // Both page classes receive the same "routing" extra, so the choice affects only
                // which activity is started.
                it.putExtra("routing", "index");
                startActivity(it);
            }
            break;
            case R.id.interval_manager:
                startActivity(new Intent(this, IntervalManagerActivity.class));
                break;
            case R.id.notice_call_reservation:
                startActivity(new Intent(this, CallListActivity.class));
                break;
            case R.id.door_lock_power:
                startActivity(new Intent(this, ContactsPowerActivity.class));
                break;

        }
    }

    /**
     * A field initializer, so it is already set when the constructor finishes, before onSetup
     * attaches it to the rows.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            item.performClick();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        wakeUpManager.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeUpManager.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // The device is put to sleep only when the activity was launched with isSleep true;
        // otherwise the wake helper is just released.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            AbilityChecker.release(getDevId());
            // 退出页面就进行休眠
            DeviceCacheHelper.sleepDevice(this, getDevId());
            int status = wakeUpManager.getDeviceState();
            // A state of 10000 is posted as 10003; every other state returned by getDeviceState is
            // posted unchanged.
            if (status == 10000) {
                status = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getDevId(), status));
        }

        // Always released, whatever the sleep flag. functionLoader exists only if
        // loadSystemFunction ran.
        wakeUpManager.release();
        if (functionLoader != null) {
            functionLoader.release();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Three requests start together. The loading indicator is dismissed by the 5072 result or
        // by a wakeCheckCallback method, whichever runs first.
        getHelper().showLoading();
        FunSDK.SysIsDevMasterAccountFromServer(registerFunSdk(), getDevId(), 0);
        wakeUpManager.checkWakeUp(wakeCheckCallback);
        loadServiceSupportState();
    }

    public final void loadSystemFunction() {
        if (functionLoader == null) {
            functionLoader = new BaseSdkHandler();
        }
        functionLoader.getSystemFunction(getDevId(), new SdkCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean result) {
                functionBean = result;
                // With a null result the four rows keep their current visibility, but the service
                // check and the master-account query still run.
                if (result != null) {
                    noDisturbItem.setVisibility(result.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    humanDetectionItem.setVisibility(result.OtherFunction.SupportPirAlarm ? View.VISIBLE : View.GONE);
                    intervalManagerItem.setVisibility(result.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                    noticeCallReservationItem.setVisibility(result.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                }
                loadServiceSupportState();
                // After a wake the pending sleep request is replaced (resetWakeUpRequest), while
                // wakeCheckCallback adds one (addWakeUpRequest).
                if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                    wakeUpManager.resetWakeUpRequest(new WakeUpRequest(PeepholeMainSetActivity.this, wakeUpManager.getSleepDelay()));
                }
                // 查询是否为主账号
                FunSDK.SysIsDevMasterAccountFromServer(registerFunSdk(), getDevId(), 0);
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String tip) {
                getHelper().dismiss();
                // The error handler is used only when both msg and ex are present, with
                // refreshCallback as its retry path. Otherwise a non-empty tip is toasted; with
                // neither, only the dismiss happens.
                if (msg != null && ex != null) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true, refreshCallback);
                } else if (!TextUtils.isEmpty(tip)) {
                    Toast.makeText(PeepholeMainSetActivity.this, tip, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Retry path: it shows the loading indicator again and repeats the whole loadSystemFunction
     * chain, including its follow-up queries.
     */
    public IndexListener refreshCallback = new IndexListener() {
        @Override
        public void onIndexChanged(int index) {
            getHelper().showLoading();
            loadSystemFunction();
        }
    };

    public final void loadServiceSupportState() {
        DeviceAbilityManager.getInstance().requestAbilities(this, getDevId(), true, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> ability) {
                // A null map leaves the cloud row as it was, not hidden.
                if (ability == null) {
                    return;
                }
                // A missing "xmc.service.support" key counts as unsupported, which hides the row.
                boolean serviceSupport = false;
                if (ability.containsKey("xmc.service.support")) {
                    serviceSupport = (boolean) ability.get("xmc.service.support");
                }
                // The cloud row needs both the device ability and the user's view permission; if
                // either one is missing, it is hidden.
                if (serviceSupport && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
                    cloudStorageItem.setVisibility(View.VISIBLE);
                } else {
                    cloudStorageItem.setVisibility(View.GONE);
                }
            }
        }, "xmc.service");
    }

    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean entry) {
            // The loading indicator is closed here only for network modes 2 and 3. Otherwise it
            // stays until loadSystemFunction fails or the 5072 result dismisses it.
            if (DataCenter.getInstance().getNetworkMode(PeepholeMainSetActivity.this) == 2 || 3 == DataCenter.getInstance().getNetworkMode(PeepholeMainSetActivity.this)) {
                getHelper().dismiss();
            }
            loadSystemFunction();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            // -11301 and -11318 open the login dialog with code 2 and -11302 with code 1; any
            // other code only shows a toast. wakeCheckCallback uses the same mapping.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showWakeDialog(2, msg);
                    break;
                case -11302:
                    showWakeDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFail(int failType) {
            // Dismisses the indicator and nothing else: no message and no retry for any failType.
            getHelper().dismiss();
        }

        @Override
        public void onStartWakeUp() {

        }

    };

    public CallBack<Boolean> wakeCheckCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean entry) {
            getHelper().dismiss();
            // A sleep request is queued only when the screen was launched with the sleep flag, so
            // the device can sleep again after its delay.
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                wakeUpManager.addWakeUpRequest(new WakeUpRequest(PeepholeMainSetActivity.this, wakeUpManager.getSleepDelay()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showWakeDialog(2, msg);
                    break;
                case -11302:
                    showWakeDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFail(int failType) {
            getHelper().dismiss();
            // Only failType 3 leaves the screen, going back to MainActivity; other fail types just
            // dismiss the indicator.
            if (failType == 3) {
                Toast.makeText(PeepholeMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startPage(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    private void showSearching(int code) {
        // Starts a new wake-up with wakeUpCallback, so success again runs loadSystemFunction.
        // "Searching" is shown only when wakeUp returns true.
        if (wakeUpManager.wakeUp(wakeUpCallback)) {
            getHelper().showLoadingMessage(FunSDK.TS("Searching"));
        }
    }

    public final void showWakeDialog(int code, Message msg) {
        String msgContent = "";
        // Code 2 uses the password-prompt text and code 1 the other title; any other code leaves
        // the message empty.
        if (code == 2) {
            msgContent = FunSDK.TS("input_device_psd");
        } else if (code == 1) {
            msgContent = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        // The dialog is shown on ActivityHolder's current activity, which may not be this one. Its
        // callback calls showSearching.
        CommonDialogs.showDeviceLoginDialog(ActivityHolder.getCurrentActivity(),
                DataCenter.getInstance().getDeviceByMac(getDevId()), msg.what, msgContent, code, true,
                code1 -> showSearching(code1), true);
    }

    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult result) {
        this.storageResult = result;
    }
}
