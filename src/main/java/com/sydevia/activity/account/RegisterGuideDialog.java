/*
 * Shows a centred popup that offers registration or one of several sign-in methods. The
 * constructor builds the popup and looks up its buttons in initViews before bindClickListeners
 * attaches this object to them, so that order is required. show dims the host activity's window,
 * and dismissListener restores it when the popup closes. Button taps are reported to a
 * RegisterGuideListener either as a register request or as a numeric login type.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.BaseWifiDialog;

import common.AppUtils;
import app.util.FeatureFlags;

import java.util.List;

public class RegisterGuideDialog extends BaseWifiDialog implements ButtonCheck.OnButtonCheckListener {
    public Activity activity;
    public ButtonCheck wechatLoginButton;
    public ButtonCheck faceDetectButton;
    public ButtonCheck facebookLoginButton;
    public ButtonCheck lineLoginButton;
    public TextView cancelButton;
    public TextView registerButton;
    public RegisterGuideListener listener;
    public View contentView;
    public PopupWindow popupWindow;
    /**
     * Resets alpha and dimAmount to 1.0, undoing the 0.5 set in show; it is skipped when no
     * activity is held.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity == null) return;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            params.dimAmount = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    };

    public RegisterGuideDialog(Activity activity) {
        super();
        this.activity = activity;
        initViews();
        initData();
        bindClickListeners();
    }

    public final void initData() {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    public final void bindClickListeners() {
        registerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        faceDetectButton.setOnButtonClick(this);
        wechatLoginButton.setOnButtonClick(this);
        facebookLoginButton.setOnButtonClick(this);
        lineLoginButton.setOnButtonClick(this);
    }

    public final void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.register_guide_dlg, null);
        BaseActivity.translateViews(findLayoutRoot(contentView));
        adjustStatusBar((ViewGroup) contentView);
        // 320 dp is converted to pixels for this device, and the height follows the content.
        int width = AppUtils.dp2px(activity, 320.0F);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets the popup
        // take input and close when the user touches outside it, which then runs dismissListener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        wechatLoginButton = contentView.findViewById(R.id.wechat_login);
        faceDetectButton = contentView.findViewById(R.id.face_detect);
        facebookLoginButton = contentView.findViewById(R.id.facebook_login);
        lineLoginButton = contentView.findViewById(R.id.line_login);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        registerButton = contentView.findViewById(R.id.btn_register);
    }

    /**
     * Each entry is a short code: "wx" shows wechatLoginButton, while "fb" and "ln" show
     * facebookLoginButton and lineLoginButton only if FeatureFlags also allows them. Buttons whose
     * code is absent are hidden, and faceDetectButton is not changed here. Nothing happens once
     * the activity is destroyed.
     */
    public void setLoginOptionsVisibility(List<String> loginOptions) {
        if (activity.isDestroyed()) return;

        wechatLoginButton.setVisibility(loginOptions.contains("wx") ? View.VISIBLE : View.GONE);
        facebookLoginButton.setVisibility(loginOptions.contains("fb") && FeatureFlags.isFacebookLoginSupported(activity) ? View.VISIBLE : View.GONE);
        lineLoginButton.setVisibility((loginOptions.contains("ln") && FeatureFlags.isLineLoginSupported(activity)) ? View.VISIBLE : View.GONE);
    }

    public void setListener(RegisterGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Cancel always closes the popup. Register closes it only after notifying a set listener,
        // so without a listener the popup stays open.
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_register:
                if (listener != null) {
                    listener.onRegisterClick();
                    dismiss();
                }
            default:
                break;
        }
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean bIsChecked) {
        // Maps each button id to a login type: wechat_login is 1, line_login 2, facebook_login 3
        // and face_detect 4. The method returns false for every button.
        switch (btn.getId()) {
            case R.id.wechat_login:
                listener.onLoginTypeSelected(1);
                break;
            case R.id.line_login:
                listener.onLoginTypeSelected(2);
                break;
            case R.id.facebook_login:
                listener.onLoginTypeSelected(3);
                break;
            case R.id.face_detect:
                listener.onLoginTypeSelected(4);
                break;
        }
        return false;
    }

    public void show(){
        // Returning early while already showing stops the window from being dimmed again and the
        // popup from being shown twice.
        if(popupWindow.isShowing()){
            return ;
        }

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        params.dimAmount = 0.5f;
        activity.getWindow().setAttributes(params);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Implemented by the host to react to the register button and to the login type numbers sent
     * from onButtonClick.
     */
    public interface RegisterGuideListener {
        void onRegisterClick();

        void onLoginTypeSelected(int loginType);
    }
}
