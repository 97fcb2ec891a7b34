/*
 * Shows a full-screen bottom popup where the user picks one alarm message type from a grid, then
 * passes the chosen key to the bottom alarm message fragment. The constructor inflates the layout,
 * builds the PopupWindow, reads the current device type and calls initViews, which picks one of
 * three key-to-label maps by device type and hands it to the grid adapter. A grid tap only records
 * the key for that position; the fragment is updated only when the confirm view is clicked. show
 * dims the host activity window and the dismiss listener restores it, so every dismiss path
 * (cancel icon, root tap, confirm, outside touch) undoes the dimming.
 */
package com.sydevia.activity.alarm;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;
import com.sydevia.dialog.BaseWifiDialog;

import app.alarm.AlarmTypeAdapter;

import ability.AbilityChecker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择
 */
public class AlarmTypePopup extends BaseWifiDialog implements AlarmTypeAdapter.OnTypeClickListener {

    public ImageView cancelIcon;
    public GridView typeGrid;
    public List<String> typeKeys = new ArrayList<>();
    public AlarmTypeAdapter adapter;
    public int deviceType;
    /**
     * Key passed to the fragment on confirm; if no grid item was tapped, this initial value is
     * sent unchanged.
     */
    public String selectedType = "";


    /**
     * Maps event key to translated label; LinkedHashMap insertion order is the grid order, which
     * onItemClick relies on to turn a position back into a key.
     */
    public LinkedHashMap<String, String> typesDefault = new LinkedHashMap<String, String>() {
        {
            put("", FunSDK.TS("TR_All_Info"));
            put("LocalAlarm", FunSDK.TS("IDR_MSG_MISS_CALL"));
            put("PIRAlarm", FunSDK.TS("IDR_MSG_LOITERING"));
            put("TYPE_RECEIVED_CALL", FunSDK.TS("IDR_MSG_RECEIVED_CALL"));
            put("IntervalWakeAlarm", FunSDK.TS("IDR_MSG_INTERVAL_WAKE"));
            put("ReserveWakeAlarm", FunSDK.TS("IDR_MSG_RESERVER_WAKE"));
            put("ForceDismantleAlarm", FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"));
            put("LowBatteryAlarm", FunSDK.TS("TR_Battery_reminder"));
            put("RenraNia", FunSDK.TS("Human_Detection"));
        }
    };
    /**
     * Used for door lock devices: the same entries as typesDefault without the human detection
     * entry, plus notice and exception message types.
     */
    public LinkedHashMap<String, String> typesWithNotice = new LinkedHashMap<String, String>() {
        {
            put("", FunSDK.TS("TR_All_Info"));
            put("LocalAlarm", FunSDK.TS("IDR_MSG_MISS_CALL"));
            put("PIRAlarm", FunSDK.TS("IDR_MSG_LOITERING"));
            put("TYPE_RECEIVED_CALL", FunSDK.TS("IDR_MSG_RECEIVED_CALL"));
            put("IntervalWakeAlarm", FunSDK.TS("IDR_MSG_INTERVAL_WAKE"));
            put("ReserveWakeAlarm", FunSDK.TS("IDR_MSG_RESERVER_WAKE"));
            put("ForceDismantleAlarm", FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"));
            put("LowBatteryAlarm", FunSDK.TS("TR_Battery_reminder"));
            put("Door_Noice_Msg", FunSDK.TS("Notice_Message_2"));
            put("Exception_Message", FunSDK.TS("Exception_Message"));
        }
    };

    /**
     * Used for every device that is neither IDR nor door lock.
     */
    public LinkedHashMap<String, String> typesVideo = new LinkedHashMap<String, String>() {
        {
            put("", FunSDK.TS("TR_All_Info"));
            put("VideoMotion", FunSDK.TS("Video_Motion"));
            put("appEventRenraNiaAlarm", FunSDK.TS("Human_Detection"));
        }
    };

    /**
     * Points at whichever of the three maps initAdapter chose; it must be the same map the adapter
     * shows, or positions from the grid would resolve to the wrong key.
     */
    public LinkedHashMap<String, String> currentTypes;
    public MonitorBottomAlarmMsgFragment bottomAlarmFragment;


    public void setFragment(MonitorBottomAlarmMsgFragment fragment) {
        this.bottomAlarmFragment = fragment;
    }

    /**
     * Converts the tapped position to a key by indexing the map's keys in insertion order; with
     * typesVideo, position 1 gives "VideoMotion".
     */
    @Override
    public void onItemClick(int position, View view) {
        // 记录需搜索的条项
        Object[] objArray = currentTypes.keySet().toArray();
        selectedType = (String) objArray[position];
    }

    /**
     * popup
     */
    public PopupWindow popup;
    /**
     * top view
     */
    public View topView;
    public TextView confirmView;

    /**
     * Only stores the field; the adapter and currentTypes were already chosen in the constructor,
     * so calling this later does not change the grid unless initAdapter and the grid adapter are
     * set again.
     */
    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    /**
     * 消失监听
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        // Runs on every dismissal, whichever control caused it, and resets the window alpha that
        // show lowered to 0.5.
        @Override
        public void onDismiss() {

            if (getActivityForDismiss(AlarmTypePopup.this) == null)
                return;

            // The three accessors all return the same activity field, so the same window's
            // attributes are read, changed and written back.
            WindowManager.LayoutParams lay = getActivityForWindow(AlarmTypePopup.this).getWindow().getAttributes();
            lay.alpha = 1.0F;
            lay.dimAmount = 1.0f;
            getActivityForDim(AlarmTypePopup.this).getWindow().setAttributes(lay);
        }
    };


    /**
     * Order matters: rootView must be inflated and deviceType read before initViews, because
     * initAdapter picks the map from deviceType and initViews looks up views inside rootView.
     */
    public AlarmTypePopup(FragmentActivity activity) {
        this.activity = activity;

        // inflate view
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.alarm_type_select_pop, null);
        BaseActivity.translateViews(findLayoutRoot(rootView));


        adjustStatusBar((ViewGroup) rootView);

        // popup window
        this.popup = new PopupWindow(rootView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside-touchable lets touches outside the content
        // and the back key dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(dismissListener);

        // 动画，弹出过程
        popup.setAnimationStyle(R.style.corner_popwindow_anim_style);
        // Overwrites any earlier value with the device type held by DataCenter, so the grid always
        // matches the current device at construction.
        this.deviceType = DataCenter.getInstance().getCurrentDevType();

        initViews();
    }

    public static FragmentActivity getActivityForDismiss(AlarmTypePopup popup) {
        return popup.activity;
    }

    public static FragmentActivity getActivityForWindow(AlarmTypePopup popup) {
        return popup.activity;
    }

    public static FragmentActivity getActivityForDim(AlarmTypePopup popup) {
        return popup.activity;
    }

    /**
     * Guarding on isShowing keeps a second call from dimming the window again or showing the same
     * PopupWindow twice.
     */
    public void show() {
        // 如果已经在显示，就不显示
        if (popup.isShowing()) {
            return;
        }

        // The dimming is applied to the activity window itself, not the popup, which is why the
        // dismiss listener must reset it.
        WindowManager.LayoutParams lay = activity.getWindow().getAttributes();
        lay.dimAmount = 0.5f;
        lay.alpha = 0.5f;
        activity.getWindow().setAttributes(lay);

        // show at location
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0,
                0);
    }

    public void dismissPopup() {
        popup.dismiss();
    }

    /**
     * Registered SDK result callback; this popup handles no SDK messages and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * IDR is checked first, so a device type that passes both the IDR and door lock checks gets
     * typesDefault.
     */
    public final void initAdapter() {
        if (AbilityChecker.isIdrDevice(deviceType)) {
            currentTypes = typesDefault;
            adapter = new AlarmTypeAdapter(activity, typesDefault);
        } else {
            if (AbilityChecker.isDoorLockDevice(deviceType)) {
                currentTypes = typesWithNotice;
                adapter = new AlarmTypeAdapter(activity, typesWithNotice);
            } else {
                currentTypes = typesVideo;
                adapter = new AlarmTypeAdapter(activity, typesVideo);
            }
        }

    }

    /**
     * The popup is the confirm view's click listener, so confirm clicks land in onClick below; a
     * tap anywhere on the full-screen root dismisses without updating the fragment.
     */
    public final void bindListeners() {
        confirmView.setOnClickListener(this);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    /**
     * Views must be found before initAdapter's result is attached; the adapter's item listener is
     * wired to onItemClick so taps only update selectedType.
     */
    public final void initViews() {
        cancelIcon = rootView.findViewById(R.id.iv_alarm_type_select_cancel);

        typeGrid = rootView.findViewById(R.id.gl_alarm_type);
        confirmView = rootView.findViewById(R.id.tv_confirm);
        topView = rootView.findViewById(R.id.top_view);
        initAdapter();
        typeGrid.setAdapter(adapter);
        adapter.setListener(this::onItemClick);

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        bindListeners();
    }

    /**
     * Only the confirm view is handled; without a fragment set via setFragment the popup still
     * dismisses but the selection is dropped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {

            if (this.bottomAlarmFragment != null) {
                this.bottomAlarmFragment.updateSearchType(this.selectedType);
            }
            dismissPopup();
        }

    }
}
