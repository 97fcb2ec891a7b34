/*
 * Receives the permission result started by DeviceQrDialog's confirm button and reads that
 * dialog's state through its getters. When permission is granted it writes the QR bitmap to a PNG
 * in the temp capture folder and copies it into the pictures collection. Only when both steps
 * succeed does it toast and close the dialog. When permission is cancelled it only closes the
 * dialog.
 */
package app.dialog;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import java.io.File;

import app.video.storage.FileStorage;
import app.util.ImageLoader;
import app.util.PermissionRequester;
import app.util.ToastUtils;

public final class QrSaveCallback implements PermissionRequester.Callback {
    public final DeviceQrDialog deviceQrDialog;

    public QrSaveCallback(DeviceQrDialog deviceQrDialog) {
        this.deviceQrDialog = deviceQrDialog;
    }

    @Override
    public void onPermissionGranted() {
        AppCompatDialog dialog;
        boolean recycled;
        // The name is serial, underscore, channel, then "_qrcode.png". If deviceInfo is null,
        // string concatenation makes it "null_null_qrcode.png".
        String path = FileStorage.getInstance(this.deviceQrDialog.getActivity()).getTempCapturePath() + File.separator
                + (this.deviceQrDialog.getDeviceInfo() != null ? this.deviceQrDialog.getDeviceInfo().getSN() : null) + '_'
                + (this.deviceQrDialog.getDeviceInfo() != null ? this.deviceQrDialog.getDeviceInfo().getChannel() : null)
                + "_qrcode.png";
        if (this.deviceQrDialog.getQrBitmap() != null) {
            Bitmap qrBitmap = this.deviceQrDialog.getQrBitmap();
            boolean noDialog = false;
            if (qrBitmap != null) {
                recycled = qrBitmap.isRecycled();
            } else {
                recycled = false;
            }
            // Short-circuit order matters: the copy runs only after a successful save. A copy
            // result rejected by StringUtils.isStringNULL counts as failure. On any failure
            // nothing is shown and the dialog stays open.
            if (!recycled && ImageLoader.saveBitmap(this.deviceQrDialog.getQrBitmap(), path) && !StringUtils.isStringNULL(FileStorage.copyImageToPictures(this.deviceQrDialog.getActivity(), path))) {
                ToastUtils.showMessage(FunSDK.TS("Save_Success"));
                AppCompatDialog currentDialog = this.deviceQrDialog.getDialog();
                if (currentDialog == null) {
                    noDialog = true;
                }
                if (!noDialog && (dialog = this.deviceQrDialog.getDialog()) != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onPermissionCancel() {
        AppCompatDialog dialog;
        if (this.deviceQrDialog.getDialog() != null && (dialog = this.deviceQrDialog.getDialog()) != null) {
            dialog.dismiss();
        }
    }
}
