package com.sydevia.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows a device's QR code (its serial number, and the password when one is set) for another
 * phone to scan and add the device.
 */
public class DevQrCodeDlg extends DialogFragment {
    public String devId;
    public String password;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(requireContext());
        String content = password == null || password.isEmpty() ? String.valueOf(devId) : devId + "," + password;
        imageView.setImageBitmap(encode(content, 600));
        return new AlertDialog.Builder(requireContext())
                .setTitle(devId)
                .setView(imageView)
                .create();
    }

    /**
     * A black-on-white QR code of size x size pixels; null when the text cannot be encoded.
     */
    public static Bitmap encode(String content, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
