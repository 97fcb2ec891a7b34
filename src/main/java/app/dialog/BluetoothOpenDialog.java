/*
 * Bottom popup with two status rows: one for the Bluetooth permission and one for whether the
 * Bluetooth adapter is on. Each row has an action text that becomes a disabled "already open"
 * check once its condition holds. The constructor inflates the layout and sets both rows once from
 * the current system state. Callers can refresh a row later through checkBluetoothPermission or
 * setOpenButtonState. show dims the host window and anchors the popup at the bottom, and
 * dismissListener undims the window; taps on the action texts go only to the listener set with
 * setListener.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.BaseWifiDialog;

public class BluetoothOpenDialog extends BaseWifiDialog {

    public ButtonCheck cancelButton;
    public BluetoothOpenListener listener;
    public PopupWindow popupWindow;
    public View contentView;
    public Activity activity;

    public TextView permissionText;
    public TextView permissionStatusText;

    public TextView openText;
    public TextView bluetoothStatusText;

    /**
     * Callbacks for the two action texts: onOpen comes from the adapter row (tv_open) and
     * onSettings from the permission row (tv_set).
     */
    public interface BluetoothOpenListener {
        void onOpen();

        void onSettings();
    }

    /**
     * Field initialisers, including dismissListener, run before this body, so the listener already
     * exists when initView registers it on the popup.
     */
    public BluetoothOpenDialog(@NonNull Activity context) {
        activity = context;
        initView();
    }


    /**
     * From Android 12 (API S) on, Bluetooth scanning needs the runtime BLUETOOTH_SCAN permission,
     * while older versions use BLUETOOTH_ADMIN, so the check follows the running version and maps
     * the result directly onto the permission row.
     */
    public final void checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean granted = PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN);
            if (granted) {
                setPermissionState(true);
            } else {
                setPermissionState(false);
            }
        } else {
            boolean granted = PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_ADMIN);
            if (granted) {
                setPermissionState(true);
            } else {
                setPermissionState(false);
            }
        }
    }


    /**
     * Dismissing fires dismissListener, which restores the activity window's opacity.
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }


    /**
     * popupWindow is only created here, so show and dismissPopup depend on this having run. The
     * text views are looked up before the state setters run at the end, because those setters do
     * nothing while their view is null.
     */
    public void initView() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_blue_tooth_open, null);
        BaseActivity.translateViews(findLayoutRoot(contentView));
        adjustStatusBar((ViewGroup) contentView);
        openText = contentView.findViewById(R.id.tv_open);
        openText.setOnClickListener(this);
        permissionStatusText = contentView.findViewById(R.id.tv_blue_tooth_permission);
        bluetoothStatusText = contentView.findViewById(R.id.tv_blue_tooth_status);
        permissionText = contentView.findViewById(R.id.tv_set);
        permissionText.setOnClickListener(this);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        popupWindow.setOnDismissListener(dismissListener);
        // Cancel only dismisses; no listener callback is made for it.
        cancelButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
                popupWindow.dismiss();
                return false;
            }
        });

        // The permission label wording switches at the same API S boundary that
        // checkBluetoothPermission uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionStatusText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission2"));
        } else {
            permissionStatusText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission"));
        }
        checkBluetoothPermission();

        // getDefaultAdapter returns null on hardware without Bluetooth; that case is shown as not
        // open, so the action text stays enabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                setOpenButtonState(true);

            } else {

                setOpenButtonState(false);
            }

        } else {
            setOpenButtonState(false);
        }

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setOpenButtonState(boolean open) {
        if (openText == null) {
            return;
        }
        if (open) {
            openText.setText(FunSDK.TS("Already_Open"));
            openText.setTextColor(activity.getResources().getColor(R.color.tips_color));
            openText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_drawable_check), null);
            openText.setEnabled(false);
        } else {
            openText.setText(FunSDK.TS("TR_Common_Go_Open"));
            openText.setTextColor(activity.getResources().getColor(R.color.theme_color));
            openText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_theme_color_navigator), null);
            openText.setEnabled(true);
        }
    }


    public void setListener(BluetoothOpenListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_open) {
            if (listener != null) {
                listener.onOpen();
            }
        } else if (i == R.id.tv_set) {
            if (listener != null) {
                listener.onSettings();
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setPermissionState(boolean open) {
        if (permissionText == null) {
            return;
        }
        if (open) {
            permissionText.setText(FunSDK.TS("Already_Open"));
            permissionText.setTextColor(activity.getResources().getColor(R.color.tips_color));
            permissionText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_drawable_check), null);
            permissionText.setEnabled(false);
        } else {
            permissionText.setText(FunSDK.TS("TR_Common_Go_Open"));
            permissionText.setTextColor(activity.getResources().getColor(R.color.theme_color));
            permissionText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_theme_color_navigator), null);
            permissionText.setEnabled(true);
        }
    }


    public void show() {
        // An early return keeps a second call from re-dimming or re-showing an already visible
        // popup.
        if (popupWindow.isShowing()) {
            return;
        }

        // dim the activity while the popup is shown
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Lowering alpha on the activity window's own attributes fades the whole activity to half
        // opacity behind the popup.
        layoutParams.alpha = 0.5f;
        layoutParams.dimAmount = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
        // Anchoring to the decor view with bottom gravity and zero offsets puts the popup flush
        // with the bottom edge of the screen.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // restores the activity window once the popup is gone
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            if (activity == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Brings the activity window back to full opacity after the fade applied in show.
            layoutParams.alpha = 1.0f;
            layoutParams.dimAmount = 1.0f;
            activity.getWindow().setAttributes(layoutParams);
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
