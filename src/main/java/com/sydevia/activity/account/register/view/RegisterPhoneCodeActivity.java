/*
 * Runs the screen where the user types the SMS code for phone registration. readExtras shows where
 * the code went and starts the ViewModel countdown, bindListeners wires the countdown, loading,
 * success and account-exists LiveData, and completing the code input submits the registration.
 * Resend works only once the countdown reaches 0 and the button is selected, and each later true
 * from getAccountExists starts the countdown again. On success the screen logs the event, may bind
 * the account, and opens LoginPageActivity with the credentials.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import base.ui.ViewBindingActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.MyInputView;

import databinding.ActivityRegisterPhoneCodeBinding;

import loading.LoadingDialog;

import app.event.EventLogBuilder;
import app.event.EventType;

import common.AppUtils;
import common.PreferenceStore;

import app.register.RegisterViewModel;

public final class RegisterPhoneCodeActivity
        extends ViewBindingActivity<ActivityRegisterPhoneCodeBinding, RegisterViewModel> {

    public String username;
    public String password;
    public String areaCode;

    public RegisterPhoneCodeActivity() {
        super(RegisterPhoneCodeBindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public boolean isPaddingEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        readExtras();
        bindListeners();

        // myLooper is null on a thread without a Looper, and then the keyboard call is skipped;
        // otherwise it runs 500 ms later on this thread.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).postDelayed(() -> hideKeyboard(this), 500L);
        }
    }

    public final void readExtras() {
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        areaCode = getIntent().getStringExtra("areaCode");

        // The tip is the TR_REGISTER_VF_Code_Send string followed by areaCode, a colon and
        // username, for example 44:7700900123.
        getBinding().tvSendTip
                .setText(FunSDK.TS("TR_REGISTER_VF_Code_Send") + areaCode + ":" + username);

        if (getViewModel() != null) {
            // Starting the countdown here keeps resend disabled from the moment the screen opens.
            getViewModel().startCountdown();
        }
    }

    public final void bindListeners() {
        // back
        getBinding().btnBack.setOnClickListener(this::onBackClick);

        // Observe countdown
        if (getViewModel() != null && getViewModel().getCountdown() != null) {
            getViewModel().getCountdown().observe(this, seconds -> {
                // Null or non-zero shows the remaining seconds and leaves resend unselected; only
                // 0 selects it, which onResendClick checks.
                if (seconds == null || seconds != 0) {
                    getBinding().btnResend.setSelected(false);
                    getBinding().btnResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code") + "  "
                            + seconds + FunSDK.TS("s"));
                } else {
                    getBinding().btnResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                    getBinding().btnResend.setSelected(true);
                }
            });
        }

        // retry
        getBinding().btnResend.setOnClickListener(this::onResendClick);

        getBinding().inputCode.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onInputComplete(String content) {
                // Example: areaCode 44 and username 7700900123 give 44:7700900123, sent with the
                // typed code and the password.
                String strPhone = String.format("%s:%s", areaCode, username);
                if (getViewModel() != null) {
                    getViewModel().registerByPhone(strPhone, content, password);
                }
            }

            @Override
            public void onInputChanged(String content, boolean isDelete) {
            }
        });

        // loading
        if (getViewModel() != null && getViewModel().getLoading() != null) {
            // Resetting to false before observing makes the first delivery false, so a leftover
            // true does not show the dialog; the success and account-exists resets below work the
            // same way.
            getViewModel().getLoading().setValue(false);
            getViewModel().getLoading().observe(this, aBoolean -> {
                if (aBoolean) {
                    LoadingDialog.getInstance(this).show();
                } else {
                    LoadingDialog.getInstance(this).dismiss();
                }
            });
        }

        if (getViewModel() != null && getViewModel().getRegisterSuccess() != null) {
            getViewModel().getRegisterSuccess().setValue(false);
            getViewModel().getRegisterSuccess().observe(this, aBoolean -> {
                if (aBoolean) {
                    new EventLogBuilder(EventType.PHONE_REGISTER_SUCCESS).send();

                    Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG)
                            .show();
                    // Only when the is_register_from_wechat preference is true is
                    // SysBindingAccount called with the phone username and password.
                    if (PreferenceStore.getInstance(this)
                            .getBoolean("is_register_from_wechat", false))
                        FunSDK.SysBindingAccount(registerFunSdk(), username, password, 0);
                    Intent intent = new Intent(this, LoginPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    startActivity(intent);
                    // The application is asked to finish activities other than LoginPageActivity,
                    // matched by simple class name, before this one finishes.
                    MyApplication.getInstance()
                            .finishActivitiesExcept(LoginPageActivity.class.getSimpleName());
                    finish();
                }
            });
        }

        // Handle Resend Request result
        if (getViewModel() != null && getViewModel().getAccountExists() != null) {
            getViewModel().getAccountExists().setValue(false);
            getViewModel().getAccountExists().observe(this, aBoolean -> {
                if (aBoolean) {
                    if (getViewModel() != null) {
                        getViewModel().startCountdown();
                    }
                }
            });
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onResendClick(View v) {
        // Clicks are ignored while the countdown runs and within 1500 ms of a previous click.
        if (v.isSelected()) {
            if (AppUtils.isFastClick(1500L)) {
                return;
            }
            if (getViewModel() != null && getViewModel().getErrorMessage() != null) {
                getViewModel().getErrorMessage().setValue("");
            }
            if (getViewModel() != null) {
                // Send resend request
                getViewModel().sendPhoneCode(username, areaCode, "re");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that hideKeyboard opened.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Shows the soft keyboard for inputCode; initViews schedules this 500 ms after setup.
     */
    private static void hideKeyboard(final RegisterPhoneCodeActivity activity) {
        KeyboardUtils.showSoftInput(activity.getBinding().inputCode);
    }
}
