/*
 * Collects Bluetooth devices, skipping repeated macs, and shows them as an AlertDialog list.
 * Tapping a row hands that one device to the listener, and the positive button hands over a copy
 * of all of them. Both the negative button and a back press or outside touch call onCancelScan and
 * then onCancel. show() can be called again as more devices arrive, replacing any open dialog.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;
import com.sydevia.data.DevicePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup of Bluetooth devices found nearby. Picking one hands it to the listener; "more" hands
 * all of them over (for the list page); closing the popup cancels the scan.
 */
public class DevicePresenter {

    public interface DeviceActionListener {
        void onBleDeviceSelected(DevicePojo devicePojo);

        void onBleDevicesFound(List<DevicePojo> devicePojoList);

        void onCancel();

        default void onCancelScan() {
        }
    }

    public final Activity activity;
    public final List<DevicePojo> devices = new ArrayList<>();
    public DeviceActionListener listener;
    public AlertDialog dialog;

    public DevicePresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a found device, once.
     */
    public void addDevice(DevicePojo devicePojo) {
        // Devices are matched by mac; an entry with no mac never matches, so devices without a mac
        // are all added.
        for (DevicePojo known : devices) {
            if (known.getMac() != null && known.getMac().equals(devicePojo.getMac())) {
                return;
            }
        }
        devices.add(devicePojo);
    }

    /**
     * Shows the devices found so far (again, if it is open).
     */
    public void show() {
        // Nothing shows for a finishing activity or while no device has been found.
        if (activity == null || activity.isFinishing() || devices.isEmpty()) {
            return;
        }
        // The old dialog closes first so only one is on screen; the names are rebuilt from the
        // current list.
        dismiss();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            String name = devices.get(i).getDeviceName();
            names[i] = name == null || name.isEmpty() ? devices.get(i).getMac() : name; // a device that advertises no name shows its mac
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Find_Nearby_Devices"))
                .setItems(names, (d, which) -> {
                    if (listener != null) {
                        listener.onBleDeviceSelected(devices.get(which));
                    }
                })
                .setPositiveButton(FunSDK.TS("TR_More"), (d, which) -> {
                    if (listener != null) {
                        // A copy, so later adds do not change the list the listener received.
                        listener.onBleDevicesFound(new ArrayList<>(devices));
                    }
                })
                .setNegativeButton(FunSDK.TS("cancel"), (d, which) -> {
                    if (listener != null) {
                        // onCancelScan has an empty default, so listeners that don't override it
                        // only see onCancel.
                        listener.onCancelScan();
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancelScan();
                        listener.onCancel();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so a later dismiss does nothing.
        dialog = null;
    }
}
