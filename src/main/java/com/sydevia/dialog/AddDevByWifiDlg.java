package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.sydevia.activity.adddevice.AddDeviceActivity;

/**
 * Guide for adding a Wi-Fi camera: once the camera is reset and waiting, next opens the ways to
 * put it on the Wi-Fi (AddDeviceActivity: quick config through the router's Wi-Fi page, the LAN,
 * the camera's own access point).
 */
public class AddDevByWifiDlg extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(FunSDK.TS("TR_Add_Dev_By_Wifi"))
                .setMessage(FunSDK.TS("TR_Add_Dev_By_Wifi_Tip"))
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("Next"), (d, which) ->
                        startActivity(new Intent(requireContext(), AddDeviceActivity.class)))
                .create();
    }
}
