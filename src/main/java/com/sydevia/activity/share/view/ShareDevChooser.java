/*
 * Takes DataCenter's device list, keeps the devices whose isSharedDev is false, and shows their
 * names in an AlertDialog. A tapped row is mapped back to the same position in that filtered list,
 * and that device's serial is passed on. Calling show again first closes any dialog that is still
 * open.
 */
package com.sydevia.activity.share.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's own devices (not those shared with the user) to share; the chosen
 * device's serial goes to the listener.
 */
public class ShareDevChooser {

    public interface OnDevSelectedListener {
        void onDevSelected(String devId);
    }

    public final Activity activity;
    public OnDevSelectedListener listener;
    public AlertDialog dialog;

    public ShareDevChooser(Activity activity) {
        this.activity = activity;
    }

    public void setOnDevSelectedListener(OnDevSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        List<SDBDeviceInfo> own = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        if (devices != null) {
            for (SDBDeviceInfo info : devices) {
                if (!info.isSharedDev()) {
                    own.add(info);
                }
            }
        }
        // names is built in the order of own, so the row index a tap reports also indexes own.
        // With no own devices, the dialog has no rows.
        String[] names = new String[own.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = own.get(i).getDevName();
        }
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Select_Share_Device"))
                .setItems(names, (d, which) -> {
                    // With no listener set, a tap only closes the dialog.
                    if (listener != null) {
                        listener.onDevSelected(own.get(which).getSN());
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
