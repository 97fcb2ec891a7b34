/*
 * Shows a non-cancelable dialog with a QR code built from the string given at construction, plus
 * the device's name and formatted serial. showDialog fills every field, shows the dialog, draws
 * the QR bitmap and starts a 10 second countdown on the confirm button; getters return null until
 * it has run. Cancel dismisses the dialog, and so does the countdown finishing. Confirm asks for
 * an image storage permission through PermissionRequester, and QrSaveCallback then saves the
 * bitmap. Any dismissal cancels the countdown through the dismiss listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;

import helper.ActivityHelper;

import app.binding.GuideScan4gQrcodeLayoutBinding;
import app.util.PermissionRequester;

import common.AppUtils;

public final class DeviceQrDialog {
    public Activity activity;
    public GuideScan4gQrcodeLayoutBinding binding;
    /**
     * Created by startCountdown and cancelled by the dismiss listener, so ticks stop touching the
     * button once the dialog is gone.
     */
    public CountDownTimer countdownTimer;
    public AlertDialog dialog;
    public SDBDeviceInfo deviceInfo;
    public ActivityHelper helper;
    /**
     * Payload encoded into the QR image; fixed at construction and read only by showDialog.
     */
    public final String qrData;
    /**
     * Set from createQrCode in showDialog and read back by QrSaveCallback through getQrBitmap when
     * saving.
     */
    public Bitmap qrBitmap;
    /**
     * Replaced with a new requester on each confirm click, so only the latest request is held
     * here.
     */
    public PermissionRequester permissionRequester;

    public DeviceQrDialog(String qrData) {
        this.qrData = qrData;
    }

    public final GuideScan4gQrcodeLayoutBinding getBinding() {
        return this.binding;
    }

    public final AlertDialog getDialog() {
        return this.dialog;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Bitmap getQrBitmap() {
        return this.qrBitmap;
    }

    public final SDBDeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    /**
     * A null activity returns at once and leaves every field unset. The view is set on the builder
     * before create(), and the window is adjusted after show(), so those window settings apply to
     * the dialog as shown.
     */
    public final void showDialog(FragmentActivity fragmentActivity, SDBDeviceInfo deviceInfo) {
        if (fragmentActivity == null) {
            return;
        }
        this.activity = fragmentActivity;
        this.deviceInfo = deviceInfo;
        this.helper = new ActivityHelper(fragmentActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        GuideScan4gQrcodeLayoutBinding inflated = GuideScan4gQrcodeLayoutBinding.inflate(LayoutInflater.from(fragmentActivity));
        this.binding = inflated;
        builder.setView(inflated != null ? inflated.getRoot() : null);
        GuideScan4gQrcodeLayoutBinding rootBinding = this.binding;
        // Runs translateViews on the inflated tree before the dialog is created, so the layout's
        // views are translated before the labels below are set.
        BaseActivity.translateViews(rootBinding != null ? rootBinding.getRoot() : null);
        AlertDialog alertDialog = builder.create();
        this.dialog = alertDialog;
        if (alertDialog != null) {
            // Back and outside touches do not close it; only cancel, a successful save, permission
            // cancel or the countdown end do.
            alertDialog.setCancelable(false);
            // Fires on every dismissal path, so the timer never calls onTick or onFinish against a
            // dismissed dialog.
            alertDialog.setOnDismissListener(d -> {
                if (this.countdownTimer != null) {
                    this.countdownTimer.cancel();
                }
            });
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
        Dialog shownDialog = this.dialog;
        Window window = shownDialog != null ? shownDialog.getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(fragmentActivity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        GuideScan4gQrcodeLayoutBinding nameBinding = this.binding;
        TextView nameTextView = nameBinding != null ? nameBinding.tvTextName : null;
        if (nameTextView != null) {
            // If StringUtils.contrast returns true for the serial and the device name, the
            // formatted serial is shown; otherwise the raw device name is. A null deviceInfo
            // passes nulls to both calls.
            nameTextView.setText(StringUtils.contrast(deviceInfo != null ? deviceInfo.getSN() : null, deviceInfo != null ? deviceInfo.getDevName() : null) ? AppUtils.formatSn(deviceInfo != null ? deviceInfo.getSN() : null) : deviceInfo != null ? deviceInfo.getDevName() : null);
        }
        GuideScan4gQrcodeLayoutBinding nameTitleBinding = this.binding;
        TextView nameTitleView = nameTitleBinding != null ? nameTitleBinding.tvTextNameTitle : null;
        if (nameTitleView != null) {
            // Labels are the FunSDK.TS translation with a colon appended.
            nameTitleView.setText(FunSDK.TS("set_dev_name") + ":");
        }
        GuideScan4gQrcodeLayoutBinding aboutTitleBinding = this.binding;
        TextView aboutTitleView = aboutTitleBinding != null ? aboutTitleBinding.tvAboutTitle : null;
        if (aboutTitleView != null) {
            aboutTitleView.setText(FunSDK.TS("about_sn") + ":");
        }
        GuideScan4gQrcodeLayoutBinding devIdBinding = this.binding;
        TextView devIdView = devIdBinding != null ? devIdBinding.tvTextDevId : null;
        if (devIdView != null) {
            devIdView.setText(AppUtils.formatSn(deviceInfo != null ? deviceInfo.getSN() : null));
        }
        GuideScan4gQrcodeLayoutBinding cancelBinding = this.binding;
        Button cancelButton = cancelBinding != null ? cancelBinding.btnCancel : null;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> onCancelClick$lambda$0(this, view));
        }
        GuideScan4gQrcodeLayoutBinding confirmBinding = this.binding;
        Button confirmButton = confirmBinding != null ? confirmBinding.btnConfirm : null;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(view -> onSaveClick$lambda$2(this, fragmentActivity, view));
        }
        Bitmap qrCode;
        try {
            // The bitmap is requested at size 200. Any exception is rethrown unchecked out of
            // showDialog, after the dialog is already on screen and before the countdown starts.
            qrCode = BaseActivity.createQrCode(this.qrData, 200, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        this.qrBitmap = qrCode;
        // A recycled bitmap is still stored in qrBitmap but not shown; QrSaveCallback checks for
        // recycling again before saving.
        if (qrCode != null) {
            if (!qrCode.isRecycled()) {
                GuideScan4gQrcodeLayoutBinding imageBinding = this.binding;
                ImageView imageView = null;
                if (imageBinding != null) {
                    imageView = imageBinding.ivQrcode;
                }
                if (imageView != null) {
                    imageView.setImageBitmap(this.qrBitmap);
                }
            }
        }
        // Started last, after the dialog is visible and the buttons are wired.
        startCountdown();
    }

    /**
     * Cancel only dismisses; the dismiss listener then cancels the countdown.
     */
    public static final void onCancelClick$lambda$0(DeviceQrDialog deviceQrDialog, View view) {
        AlertDialog alertDialog = deviceQrDialog.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Counts 10000 ms in 1000 ms steps. Each call replaces the stored timer, so only the latest
     * one can be cancelled by the dismiss listener.
     */
    public final void startCountdown() {
        final long totalMillis = 10000;
        this.countdownTimer = new CountDownTimer(totalMillis, 1000L) {

            @Override // android.os.CountDownTimer
            public void onFinish() {
                Button button;
                GuideScan4gQrcodeLayoutBinding binding = DeviceQrDialog.this.getBinding();
                if (!(binding == null || (button = binding.btnConfirm) == null)) {
                    // Drops the seconds suffix just before the dialog closes itself.
                    button.setText(FunSDK.TS("set_all"));
                }
                AlertDialog dialog = DeviceQrDialog.this.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                long millisPerSecond = (long) 1000;
                // Integer division truncates, so 9995 ms left shows as 9s and a tick at 10000 ms
                // shows 10s.
                long secondsLeft = millisUntilFinished / millisPerSecond;
                GuideScan4gQrcodeLayoutBinding binding = DeviceQrDialog.this.getBinding();
                Button button = binding != null ? binding.btnConfirm : null;
                if (button != null) {
                    button.setText(FunSDK.TS("set_all") + "(" + secondsLeft + "s)");
                }
            }
        }.start();
    }

    /**
     * Each click builds a fresh requester and callback. From API 33 it requests READ_MEDIA_IMAGES,
     * below that WRITE_EXTERNAL_STORAGE, with a translated message about the missing permission.
     */
    public static final void onSaveClick$lambda$2(DeviceQrDialog deviceQrDialog, FragmentActivity fragmentActivity, View view) {
        deviceQrDialog.permissionRequester = new PermissionRequester(new QrSaveCallback(deviceQrDialog));
        deviceQrDialog.permissionRequester.request(fragmentActivity, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
