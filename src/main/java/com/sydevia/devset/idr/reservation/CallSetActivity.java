/*
 * Lets the user create or edit one doorbell call reservation for a device, then saves it to the
 * device. readIntent fills parameter before initViews shows its name, time (without seconds),
 * modes and repeat. Edits come back through the ChannelSettingListener methods, from dialogs and
 * from the CallTimeFragment and CallModeFragment screens placed in fragment_container, and set the
 * changed flag. Saving first checks that no other reservation has the same minute. For some device
 * types the device is woken first, and WakeDoorBellCallback then calls submit. The result
 * callbacks hide the loading view, and on success they close the screen.
 */
package com.sydevia.devset.idr.reservation;

import app.base.ErrorHandler;
import app.dialog.ModifyDevNameDialog;
import app.device.BaseDeviceActivity;
import datetime.DateTimeUtils;
import reserve.wakeup.ChannelSettingListener;
import reserve.wakeup.ReserveWakeUpManager;
import ability.AbilityChecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SingleSelectionDlg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callback.SdkCallback;

/**
 * 门铃来电预约设置（独立界面）
 */
public class CallSetActivity extends BaseDeviceActivity implements ChannelSettingListener {

    /**
     * Intent extra keys read by readIntent. EXTRA_TYPE and EXTRA_DATA are required, and EXTRA_POS
     * is read only in edit mode.
     */
    public static String EXTRA_DATA = "data";
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_POS = "pos";

    /**
     * Comes from the "devId" extra, or from DataCenter's current device when that extra is absent.
     */
    public String deviceId;
    /**
     * Created on first save in checkAndSave, and reused by submit and by the wake-up path.
     */
    public ReserveWakeUpManager reserveModel;

    //0:新建 1：编辑
    public int editType;

    //当前选中的位置
    public int position;

    /**
     * 当前设置的时间、名称、呼叫模式预定义对象
     */
    @Nullable
    public ReserveWakeUp.Parameter parameter;
    /**
     * The list passed in by launch. It is used for the same-time check and default names, and in
     * edit mode parameter is the element at position itself.
     */
    public List<ReserveWakeUp.Parameter> reservations;

    public ListSelectItem timeItem, nameItem, modeItem, repeatItem;
    public ModifyDevNameDialog nameDialog;
    public CallModeFragment modeFragment;
    public CallTimeFragment timeFragment;
    public SingleSelectionDlg repeatDialog;

    /**
     * Set by name, mode and time edits. onBackPressed reads it to decide whether to ask before
     * leaving without saving.
     */
    public boolean changed;

    /**
     * @param activity   上下文
     * @param devId      要设置的设备Id
     * @param type       新建 还是 编辑： {@code {@link #editType}}
     * @param array      已有的预约集合
     * @param editedPosition 点击的位置
     */
    public static void launch(Activity activity, String devId, int type, @NonNull ArrayList<ReserveWakeUp.Parameter> array, int editedPosition) {
        // readIntent throws unless both EXTRA_TYPE and EXTRA_DATA are present, so callers must
        // always go through this method or set both extras.
        Intent intent = new Intent(activity, CallSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putParcelableArrayListExtra(EXTRA_DATA, array);
        intent.putExtra(EXTRA_POS, editedPosition);
        activity.startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK messages are not handled here; results arrive through the SdkCallback objects
        // instead.
        return 0;
    }

    @Override
    public void initView() {

        setContentView(R.layout.idr_call_set_act);
        // readIntent must run before initViews, because initViews reads parameter for every item's
        // text.
        readIntent();
        initViews();
    }

    /**
     * 判断时间是否唯一
     */
    public final boolean isTimeUnique() {
        // Drops the last three characters (":ss") so that times are compared to the minute. New
        // items always store seconds as ":00".
        String targetTime = parameter.DateTime.substring(0, parameter.DateTime.length() - 3);
        for (int i = 0; i < reservations.size(); i++) {
            //编辑时去除对自身的判定
            if (editType == 1 && i == position)
                continue;
            // Each stored DateTime is assumed to end in ":ss" as well. A match shows a toast, and
            // the caller then aborts the save.
            String time = reservations.get(i).DateTime.substring(0, reservations.get(i).DateTime.length() - 3);
            if (targetTime.equals(time)) {
                Toast.makeText(this, FunSDK.TS("Already_Has_The_Same_Call_Time"), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 获取默认名称
     */
    public final String nextDefaultName() {
        // Picks the first free "<name>N", rescanning the list after each match. With existing names
        // <name>1 and <name>2 in that order, the result is <name>3. With no reservations it is
        // <name>1.
        String defaultName = FunSDK.TS("Call_Reservation");
        int newIndex = 1;
        for (int i = 0; i < reservations.size(); i++) {
            if (reservations.get(i).Name.equals(defaultName + newIndex)) {
                newIndex++;
                // Setting i to -1 makes the loop's i++ restart the scan at index 0, so the order
                // of the list does not matter.
                i = -1;
            }
        }
        return defaultName + newIndex;
    }

    public final void readIntent() {
        deviceId = getIntent().getStringExtra("devId");
        if (deviceId == null) {
            // Fallback when the launcher did not pass a device id; only the log line marks it.
            deviceId = DataCenter.getInstance().getCurrentDevId();
            Log.e("jdoe", "不建议通过DataCenter.getInstance().getCurDevId()来获取当前设备序列号");
        }
        if (!getIntent().hasExtra(EXTRA_TYPE) || !getIntent().hasExtra(EXTRA_DATA))
            throw new RuntimeException("请传入门铃来电预约编辑类型和已有的来电预约集合");
        editType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        reservations = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        //编辑状态
        if (editType == 1) {
            position = getIntent().getIntExtra(EXTRA_POS, -1);
            // parameter is the list's own object, so edits change that list entry in place;
            // isTimeUnique skips this index for that reason.
            parameter = reservations.get(position);
        } else {//添加状态
            parameter = new ReserveWakeUp.Parameter();
            parameter.Name = nextDefaultName();
            // The new item's ID is the current time to the second, formatted with a fixed locale
            // so that the digits stay ASCII.
            parameter.ID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            parameter.PushMsg = true;
            parameter.SnapEnable = false;
            parameter.RecordEnable = false;
            // Seconds are fixed to 00 so that the trimmed minute comparison and display stay
            // consistent.
            parameter.DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA).format(new Date());
        }
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        // Back from the title bar goes through onBackPressed, so it gets the same unsaved-changes
        // prompt as the system back key.
        titleBar.setLeftClick(new BackClickListener(this));
        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                checkAndSave();
            }
        });
        titleBar.setTitleText(parameter.Name);

        nameItem = findViewById(R.id.call_name);
        timeItem = findViewById(R.id.call_time);
        modeItem = findViewById(R.id.call_mode);
        repeatItem = findViewById(R.id.call_repeat);

        nameItem.setOnClickListener(this);
        timeItem.setOnClickListener(this);
        modeItem.setOnClickListener(this);
        repeatItem.setOnClickListener(this);

        // Taps on an item's right side are forwarded to the item's own click, so both areas open
        // the same editor.
        nameItem.setOnRightClick(rightClickListener);
        timeItem.setOnRightClick(rightClickListener);
        modeItem.setOnRightClick(rightClickListener);
        repeatItem.setOnRightClick(rightClickListener);

        // editType 0 (new) labels the row "Name", and any other value labels it "Rename".
        nameItem.setTitle(FunSDK.TS(editType == 0 ? "Name" : "Rename"));
        nameItem.setRightText(parameter.Name);
        // Shown without the trailing ":ss", matching the precision of the same-time check.
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
        modeItem.setRightText(describeModes());
        repeatItem.setRightText(FunSDK.TS(parameter.Loop ? "every_day" : "Only"));
    }

    /**
     * 保存
     */
    public final void checkAndSave() {
        //响应时间是否都已经存在
        if (!isTimeUnique())
            return;

        if (reserveModel == null)
            reserveModel = new ReserveWakeUpManager();
        // The loading view stays up until a callback dismisses it. When the device is woken first,
        // that happens only after submit's callback or a failed wake-up.
        getHelper().showLoading();

        // Device types that need waking get a wake-up request first, and submit runs only from
        // WakeDoorBellCallback.onSuccess.
        if (AbilityChecker.needsWakeUp(DataCenter.getInstance().getDeviceTypeOrZero(deviceId))) {
            reserveModel.wakeUpDevice(deviceId, new WakeDoorBellCallback(this));
        } else {
            submit();
        }
    }

    /**
     * 提交新建或修改的预约
     */
    public final void submit() {
        // A new item uses SaveCallback, which also handles the reservation-limit error, and an
        // edited item uses the plain ResultCallback. Any other editType sends nothing.
        if (editType == 0) {
            reserveModel.addReserveItem(deviceId, parameter, new SaveCallback(this));
        } else if (editType == 1) {
            reserveModel.changeReserveItem(deviceId, parameter, new ResultCallback<>());
        }
    }

    public final String describeModes() {
        // Joins the enabled modes with "/" in a fixed order: Bell, Capture, push, Records. With
        // bell and push on it gives "<Bell>/<Alarm_message_push>"; with none on it gives an empty
        // string.
        StringBuffer modes = new StringBuffer();
        if (parameter.DoorBellEnable)
            modes.append(FunSDK.TS("Bell"));

        if (parameter.SnapEnable) {
            if (modes.length() > 0)
                modes.append("/");
            modes.append(FunSDK.TS("Capture"));
        }
        if (parameter.PushMsg) {
            if (modes.length() > 0)
                modes.append("/");
            modes.append(FunSDK.TS("Alarm_message_push"));
        }
        if (parameter.RecordEnable) {
            if (modes.length() > 0)
                modes.append("/");
            modes.append(FunSDK.TS("Records"));
        }

        return modes.toString();
    }

    /**
     * Writes the four flags into parameter and returns the same joined label that describeModes
     * would build from them.
     */
    public final String applyModes(boolean bell, boolean capture, boolean alarmPush, boolean record) {
        StringBuffer modes = new StringBuffer();
        parameter.DoorBellEnable = bell;
        parameter.SnapEnable = capture;
        parameter.PushMsg = alarmPush;
        parameter.RecordEnable = record;
        if (bell)
            modes.append(FunSDK.TS("Bell"));

        if (capture) {
            if (modes.length() > 0)
                modes.append("/");
            modes.append(FunSDK.TS("Capture"));
        }
        if (alarmPush) {
            if (modes.length() > 0)
                modes.append("/");
            modes.append(FunSDK.TS("Alarm_message_push"));
        }
        if (record) {
            if (modes.length() > 0)
                modes.append("/");
            modes.append(FunSDK.TS("Records"));
        }

        return modes.toString();
    }

    @Override
    public void onBackPressed() {
        // A child screen in fragment_container is popped by the default back handling first. Only
        // on the main list with unsaved changes does the confirm dialog appear, and its confirm
        // button finishes without saving.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null && changed)
            CommonDialogs.showConfirmDismissDialog(CallSetActivity.this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        else super.onBackPressed();
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            item.performClick();
        }
    };

    @Override
    public void onChannelChanged(int channelId) {
        // Opens the editor for the item whose view id is given. Dialogs are used for name and
        // repeat, and child fragments for time and mode.
        switch (channelId) {
            case R.id.call_name:
                nameDialog = new ModifyDevNameDialog(this, parameter.Name,
                        FunSDK.TS("general_modify") + FunSDK.TS("Name"));
                nameDialog.setListener(new ModifyDevNameDialog.NameListener() {
                    @Override
                    public void onNameModified(String name) {
                        // An empty name is ignored. Otherwise the text passes through
                        // StringUtils.getWholeText with limit 30 before it is stored and shown;
                        // the title bar keeps its original text.
                        if (!TextUtils.isEmpty(name)) {
                            changed = true;
                            String text = StringUtils.getWholeText(name, 30);
                            parameter.Name = text;
                            nameItem.setRightText(text);
                        }
                    }
                });
                nameDialog.show();
                break;
            case R.id.call_repeat:
                // The repeat dialog is built once and reused. Only its selected entry is reset on
                // each opening, from parameter.Loop.
                if (repeatDialog == null) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(FunSDK.TS("every_day"));
                    list.add(FunSDK.TS("Only"));
                    repeatDialog = new SingleSelectionDlg(list);
                    repeatDialog.setOnSelectListener(new SingleSelectionDlg.OnSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            // Loop becomes true only when the chosen text equals the translated
                            // "every_day" entry.
                            parameter.Loop = StringUtils.contrast(text, FunSDK.TS("every_day"));
                            repeatItem.setRightText(text);
                        }
                    });
                }
                repeatDialog.setSelectedItem(FunSDK.TS(parameter.Loop ? "every_day" : "Only"));
                repeatDialog.show(getSupportFragmentManager(), "SingleSelection");
                break;
            case R.id.call_time:
                if (timeFragment == null)
                    timeFragment = CallTimeFragment.newInstance();
                // The fragment goes on the back stack so that back returns to this list.
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out)
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, timeFragment, "CallTimeFragment")
                        .commit();
                // commit is asynchronous, so the fragment may not be attached yet. setDateTime
                // stores the array either way, and the fragment draws it in onStart.
                timeFragment.setDateTime(DateTimeUtils.parseDateTime(parameter.DateTime));
                break;
            case R.id.call_mode:
                if (modeFragment == null)
                    modeFragment = CallModeFragment.newInstance();
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out)
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, modeFragment, "CallModeFragment")
                        .commit();

                // Set after the commit, in the same way as the time fragment's data.
                modeFragment.setBellEnable(parameter.DoorBellEnable);
                modeFragment.setSnapEnable(parameter.SnapEnable);
                modeFragment.setPushMsgEnable(parameter.PushMsg);
                modeFragment.setRecordEnable(parameter.RecordEnable);
                break;
        }
    }

    @Override
    public void onConnectResult(boolean success) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Re-binds the fields to the instances restored by the FragmentManager under the same
            // tags, so later openings reuse them instead of creating new ones.
            modeFragment = (CallModeFragment) manager.findFragmentByTag("CallModeFragment");
            timeFragment = (CallTimeFragment) manager.findFragmentByTag("CallTimeFragment");
        }
        // 这里当前页面已经处于活动状态, 当Activity重新之后若存在该Fragment则必须手动将其移除
        if (manager.findFragmentById(R.id.fragment_container) != null)
            manager.beginTransaction().remove(manager.findFragmentById(R.id.fragment_container)).commit();
    }

    @Override
    public void onStateChanged(boolean bell, boolean capture, boolean alarmPush, boolean record) {
        // Called by the mode screen; the returned label keeps the row text in step with parameter.
        changed = true;
        String modes = applyModes(bell, capture, alarmPush, record);
        modeItem.setRightText(modes);
    }

    @Override
    public void onIndexChanged(int index) {
        // Any index-change callback saves at once, through the same same-time check and wake-up
        // path as the title-bar button.
        checkAndSave();
    }

    @Override
    public void onIndexesChanged(int[] data) {
        changed = true;
        // The time fragment passes its [year, month, day, hour, minute] array. The display then
        // drops the last three characters, as initViews does.
        parameter.DateTime = DateTimeUtils.formatDateTime(true, data);
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
    }

    /**
     * Inner class, so every instance is bound to an activity. Failure uses ErrorHandler when both
     * the message and its content are present, and otherwise toasts data if it is not empty.
     * Success toasts and closes the screen.
     */
    public class ResultCallback<T> implements SdkCallback<T> {

        @Override
        public void onFailed(@Nullable Message msgObject, @Nullable MsgContent ex, @Nullable String data) {
            getHelper().dismissLoading();
            if (msgObject != null && ex != null)
                ErrorHandler.getInstance().handleErrorWithPassword(msgObject.what, msgObject.arg1, ex.str, true, CallSetActivity.this);
            else if (!TextUtils.isEmpty(data))
                Toast.makeText(CallSetActivity.this, data, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(@Nullable T object) {
            // 正确时处理代码
            getHelper().dismissLoading();
            Toast.makeText(CallSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Static holder that passes title-bar back clicks to the given activity.
     */
    public static class BackClickListener implements XTitleBar.OnLeftClickListener {
        public final CallSetActivity activity;

        public BackClickListener(CallSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftClick() {
            this.activity.onBackPressed();
        }
    }

    /**
     * Static subclass of the inner ResultCallback, so activity.super() supplies the enclosing
     * instance. Result code -10000 maps to the reservation-limit toast, and any other code goes to
     * ErrorHandler.
     */
    public static class SaveCallback extends ResultCallback {
        public final CallSetActivity activity;

        public SaveCallback(CallSetActivity activity) {
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
            if (msg.arg1 == -10000) {
                Toast.makeText(this.activity, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
            } else {
                ErrorHandler.getInstance().handleErrorWithPassword(msg.what, msg.arg1, ex.str, true, this.activity);
            }
        }
    }

    /**
     * On success the loading view is left up, because submit's callback dismisses it later. On
     * failure it is dismissed with a wake-up-failed toast, and nothing is submitted.
     */
    public static class WakeDoorBellCallback extends ResultCallback<Object> {
        public final CallSetActivity activity;

        public WakeDoorBellCallback(CallSetActivity activity) {
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onFailed(@Nullable Message msgObject, @Nullable MsgContent ex, @Nullable String data) {
            this.activity.getHelper().dismissLoading();
            Toast.makeText(this.activity, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(@Nullable Object object) {
            this.activity.submit();
        }
    }
}
