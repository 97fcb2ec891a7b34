/*
 * Builds the device menu from the stored flags: buildActions fills the shared actions list in
 * display order and actionTexts turns each code into its translated label. The chosen row is
 * mapped back through that same list, so a row index matches the code shown at it. Setters are
 * meant to be called before showing; updateSwitchState refills the list and the open menu's
 * adapter when this device's switch changes. The callback gets the action code, the stored
 * position and a sub-action of 0.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The function menu of one device of the device list. Each entry hands its action code (as the
 * device list's onItemAction reads them) and the device's list position to the callback.
 */
public class ListFunctionDialog extends DialogFragment {
    /**
     * Codes are not contiguous; the callback receives them as they are, not menu indexes.
     */
    public static final int ACTION_SHARE = 0;
    public static final int ACTION_ALARM_PUSH = 1;
    public static final int ACTION_CLOUD_EVENT = 2;
    public static final int ACTION_SETTINGS = 3;
    public static final int ACTION_CLOUD_STORAGE = 4;
    public static final int ACTION_SUBSCRIBE = 6;
    public static final int ACTION_FLOW = 7;
    public static final int ACTION_CLOUD_SERVER = 9;
    public static final int ACTION_DELETE = 12;
    public static final int ACTION_SHARE_QR = 17;
    public static final int ACTION_SWITCH_OPEN = 18;
    public static final int ACTION_SWITCH_CLOSE = 20;

    public interface FunctionCallback {
        void onItemAction(int action, int position, int subAction);
    }

    public FunctionCallback callback;
    public String devId;
    /**
     * The device's place in the device list, handed back unchanged with every action.
     */
    public int position;
    public boolean editMode;
    public boolean alarmOpen;
    /**
     * -1 leaves the switch entry out; 0 offers opening, any other non-negative value offers
     * closing.
     */
    public int switchState = -1;
    public boolean previewEnable = true;
    public boolean ownDevice = true;
    public boolean flowSupported;
    public boolean flowChecked;
    public final List<Integer> actions = new ArrayList<>();

    public void setmListFunctionCallBack(FunctionCallback callback) {
        this.callback = callback;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setAlarmOpen(boolean alarmOpen) {
        this.alarmOpen = alarmOpen;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setPreviewEnable(boolean previewEnable) {
        this.previewEnable = previewEnable;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOwnDevice(boolean ownDevice) {
        this.ownDevice = ownDevice;
    }

    /**
     * Whether the device has a 4G flow service (success) and whether it was checked.
     */
    public void setFlowState(boolean success, boolean isChecked) {
        flowSupported = success;
        flowChecked = isChecked;
    }

    public void initData(FragmentActivity activity, String devId) {
        this.devId = devId;
    }

    /**
     * A switch change of this dialog's device, reported while it is open.
     */
    public void updateSwitchState(String devId, int state) {
        // Reports for other devices are ignored; with no dialog yet the state is only stored for
        // the next build.
        if (TextUtils.equals(this.devId, devId)) {
            switchState = state;
            if (getDialog() instanceof AlertDialog) {
                ListView listView = ((AlertDialog) getDialog()).getListView();
                // The click listener reads the actions list, which actionTexts has just refilled,
                // so the new labels and the codes picked from them stay in step.
                listView.setAdapter(new ArrayAdapter<>(listView.getContext(),
                        android.R.layout.select_dialog_item, actionTexts()));
            }
        }
    }

    /**
     * Example: own device, no flow service, switchState 0 gives ten entries: share, share QR,
     * cloud server, alarm push, subscribe, cloud event, cloud storage, switch open, settings,
     * delete; a tap on index 7 reports 18.
     */
    public final List<Integer> buildActions() {
        actions.clear();
        // Devices not owned lose the share, QR share and cloud server entries.
        if (ownDevice) {
            actions.add(ACTION_SHARE);
            actions.add(ACTION_SHARE_QR);
            actions.add(ACTION_CLOUD_SERVER);
        }
        actions.add(ACTION_ALARM_PUSH);
        actions.add(ACTION_SUBSCRIBE);
        actions.add(ACTION_CLOUD_EVENT);
        actions.add(ACTION_CLOUD_STORAGE);
        if (flowSupported) {
            actions.add(ACTION_FLOW);
        }
        if (switchState >= 0) {
            actions.add(switchState == 0 ? ACTION_SWITCH_OPEN : ACTION_SWITCH_CLOSE);
        }
        actions.add(ACTION_SETTINGS);
        actions.add(ACTION_DELETE);
        return actions;
    }

    /** The texts of the actions that buildActions lists, in its order. */
    private String[] actionTexts() {
        List<Integer> list = buildActions();
        String[] texts = new String[list.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = actionText(list.get(i));
        }
        return texts;
    }

    public final String actionText(int action) {
        switch (action) {
            case ACTION_SHARE:
                return FunSDK.TS("Share");
            case ACTION_SHARE_QR:
                return FunSDK.TS("TR_Share_QR_Code");
            case ACTION_ALARM_PUSH:
                return FunSDK.TS("Alarm_Push");
            case ACTION_SUBSCRIBE:
                // The label flips with alarmOpen: close when it is open, open otherwise.
                return FunSDK.TS(alarmOpen ? "TR_Close_Alarm" : "TR_Open_Alarm");
            case ACTION_CLOUD_EVENT:
                return FunSDK.TS("TR_Cloud_Event");
            case ACTION_CLOUD_STORAGE:
                return FunSDK.TS("TR_Cloud_Storage");
            case ACTION_CLOUD_SERVER:
                return FunSDK.TS("Business_Transfer");
            case ACTION_FLOW:
                return FunSDK.TS("TR_4G_Flow");
            case ACTION_SWITCH_OPEN:
                return FunSDK.TS("TR_Open");
            case ACTION_SWITCH_CLOSE:
                return FunSDK.TS("TR_Close");
            case ACTION_SETTINGS:
                return FunSDK.TS("Device_Setting");
            // ACTION_DELETE and any code not listed above get the delete label.
            default:
                return FunSDK.TS("Delete");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setItems(actionTexts(), (d, which) -> {
                    if (callback != null) {
                        // which is the tapped row; it indexes the list actionTexts built for this
                        // dialog.
                        callback.onItemAction(actions.get(which), position, 0);
                    }
                })
                .create();
    }
}
