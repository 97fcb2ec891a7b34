/*
 * Encodes the Wi-Fi settings as a JSON text, draws it as a QR code and shows it with a countdown
 * line and a cancel button. setConfigInfo and updateCountdown may be called before the dialog is
 * built: the JSON is kept and drawn in onCreateDialog, while a countdown sent before then is
 * dropped. The callback hears of a cancel both from the button and from back or an outside touch.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

import wifi.WifiConfigCallback;

/**
 * Shows the Wi-Fi settings (ssid, password, security type, the phone's mac and ip, a random id) as
 * a QR code for the camera to read, with the seconds left of the configuration. Closing it cancels
 * the configuration through the callback.
 */
public class ShowQRCodeDlg extends DialogFragment {
    public WifiConfigCallback callback;
    public String configText;
    public TextView countdownText;
    public ImageView qrImage;

    public void setCallback(WifiConfigCallback callback) {
        this.callback = callback;
    }

    public void setConfigInfo(String ssid, String password, int secType, String mac, String ip, String uuid) {
        JSONObject info = new JSONObject();
        info.put("ssid", ssid);
        info.put("pwd", password);
        info.put("secType", secType);
        info.put("mac", mac);
        info.put("ip", ip);
        info.put("uuid", uuid);
        // Kept so onCreateDialog can draw it if the image doesn't exist yet; once it does, the
        // image is redrawn here.
        configText = info.toJSONString();
        if (qrImage != null) {
            qrImage.setImageBitmap(DevQrCodeDlg.encode(configText, 600));
        }
    }

    public void updateCountdown(int seconds) {
        if (countdownText != null) {
            // E.g. 45 shows "45s".
            countdownText.setText(seconds + "s");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        qrImage = new ImageView(requireContext());
        if (configText != null) {
            // A text the encoder refuses gives null, which leaves the image empty.
            qrImage.setImageBitmap(DevQrCodeDlg.encode(configText, 600));
        }
        countdownText = new TextView(requireContext());
        layout.addView(qrImage);
        layout.addView(countdownText);
        return new AlertDialog.Builder(requireContext())
                .setTitle(FunSDK.TS("TR_Scan_QR_Code_By_Camera"))
                .setView(layout)
                .setNegativeButton(FunSDK.TS("cancel"), (d, which) -> {
                    if (callback != null) {
                        callback.onUserCancelConfig();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onUserCancelConfig();
        }
    }
}
