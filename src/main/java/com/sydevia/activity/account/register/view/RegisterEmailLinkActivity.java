/*
 * Runs the screen shown after an email link has been sent, for registration or a password reset
 * depending on linkType. readExtras copies the intent extras into fields and the
 * RegisterViewModel, then asks it to check activation and fetch the verify type. bindListeners
 * then observes the ViewModel's countdown, code, loading, success and server-value LiveData. The
 * resend button is selected only when the countdown reaches 0, and only a selected button resends.
 * On success the screen routes to LoginPageActivity.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import base.ui.ViewBindingActivity;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;

import databinding.ActivityRegsiterEmailLinkBinding;

import loading.LoadingDialog;

import app.event.EventLogBuilder;
import app.event.EventType;

import kotlin.text.StringsKt;

import app.util.DimenUtils;

import common.AppUtils;
import common.PreferenceStore;

import app.register.RegisterViewModel;

public final class RegisterEmailLinkActivity
        extends ViewBindingActivity<ActivityRegsiterEmailLinkBinding, RegisterViewModel> {

    public String email;
    public String password;
    public String areaCode;
    public String linkVFCode;
    public int linkType; // 1: reset password, otherwise register

    public RegisterEmailLinkActivity() {
        super(RegisterEmailLinkBindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public boolean isPaddingEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        // Order matters: readExtras stores the email that setResendText formats, and sets the code
        // value before bindListeners attaches the observer that reacts to it.
        readExtras();
        initResendText();
        bindListeners();
    }

    public final void readExtras() {
        this.email = getIntent().getStringExtra("email");
        this.password = getIntent().getStringExtra("password");
        this.areaCode = getIntent().getStringExtra("areaCode");
        this.linkVFCode = getIntent().getStringExtra("linkVFCode");
        this.linkType = getIntent().getIntExtra("linkType", 0);

        // Initialize linkType state in ViewModel
        if (getViewModel() != null && getViewModel().getActionType() != null) {
            // postValue applies the value later on the main thread, unlike the setValue calls
            // below.
            getViewModel().getActionType().postValue(linkType);
        }

        // Without an email the screen closes and the activation and verify-type requests are
        // skipped; finish() does not stop initViews, which still runs the remaining setup.
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }

        // Initialize code state in ViewModel
        if (getViewModel() != null && getViewModel().getUserId() != null) {
            // Once the getUserId observer from bindListeners becomes active, LiveData hands it
            // this value, so a non-empty code starts the countdown.
            getViewModel().getUserId().setValue(linkVFCode);
        }

        if (getViewModel() != null) {
            getViewModel().checkActivation();
        }

        if (getViewModel() != null) {
            getViewModel().fetchVerifyType();
        }
    }

    public final void bindListeners() {
        // back
        getBinding().btnBack.setOnClickListener(this::onBackClick);

        // Observe countdown
        if (getViewModel() != null && getViewModel().getCountdown() != null) {
            getViewModel().getCountdown().observe(this, seconds -> {
                // Null or any non-zero value leaves the button unselected and shows the seconds
                // after two spaces, for example 12; only 0 selects it, which onResendClick
                // requires.
                if (seconds == null || seconds != 0) {
                    getBinding().btnResend.setSelected(false);
                    getBinding().btnResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code") + "  " + seconds
                            + FunSDK.TS("s"));
                } else {
                    getBinding().btnResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                    getBinding().btnResend.setSelected(true);
                }
            });
        }

        // Start the countdown once a link code is set
        if (getViewModel() != null && getViewModel().getUserId() != null) {
            getViewModel().getUserId().observe(this, statusCode -> {
                if (!TextUtils.isEmpty(statusCode)) {
                    if (getViewModel() != null) {
                        getViewModel().startCountdown();
                    }
                }
            });
        }

        // loading
        if (getViewModel() != null && getViewModel().getLoading() != null) {
            // Resetting to false before observing makes the first delivery dismiss the dialog, so
            // a leftover true cannot reopen it.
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
            // Same reset as for loading: a leftover true would otherwise navigate away as soon as
            // the observer is attached.
            getViewModel().getRegisterSuccess().setValue(false);
            getViewModel().getRegisterSuccess().observe(this, aBoolean -> {
                if (aBoolean) {
                    // A password reset ends at the login screen without a toast or credentials;
                    // registration below passes the email and password on.
                    if (1 == linkType) {
                        new EventLogBuilder(EventType.CLICK_FORGET_PASSWORD_EMAIL_SUCCESS).send();
                        Intent intent = new Intent(this, LoginPageActivity.class);
                        // An existing login screen is brought forward and the activities above it
                        // are cleared.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        new EventLogBuilder(EventType.EMAIL_REGISTER_SUCCESS).send();
                        Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG)
                                .show();
                        if (PreferenceStore.getInstance(this)
                                .getBoolean("is_register_from_wechat", false))
                            FunSDK.SysBindingAccount(registerFunSdk(), email,
                                    password, 0);
                        Intent intent = new Intent(this, LoginPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("username", email);
                        intent.putExtra("password", password);
                        startActivity(intent);
                        // The application is asked to finish activities other than
                        // LoginPageActivity, matched by simple class name, before this one
                        // finishes.
                        MyApplication.getInstance()
                                .finishActivitiesExcept(LoginPageActivity.class.getSimpleName());
                        finish();
                    }
                }
            });
        }

        // retry
        getBinding().btnResend.setOnClickListener(this::onResendClick);

        // Observe the number shown in the hint text
        if (getViewModel() != null && getViewModel().getServerValue() != null) {
            getViewModel().getServerValue().observe(this, remainingCount -> {
                // Only positive counts replace the number in the hint; 0 or less keeps the
                // previous text, at first the 30 from initResendText.
                if (remainingCount > 0) {
                    setResendText(String.valueOf(remainingCount));
                }
            });
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Repeats on every return from the stopped state the activation check first made in
        // readExtras.
        if (getViewModel() != null) {
            getViewModel().checkActivation();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onResendClick(View v) {
        // Clicks do nothing while the countdown runs, and a click within 1500 ms of the last one
        // is dropped; a null password is sent as "".
        if (v.isSelected()) {
            if (AppUtils.isFastClick(1500L)) {
                return;
            }
            if (getViewModel() != null && getViewModel().getErrorMessage() != null) {
                getViewModel().getErrorMessage().setValue("");
            }
            if (getViewModel() != null) {
                getViewModel().sendEmailLink(email, password != null ? password : "");
            }
        }
    }

    public final void initResendText() {
        // Initial resend text
        setResendText("30");
    }

    /**
     * Formats the click-link template with the email and sendNum, appends the resend label, and
     * colors the label's range opaque black. indexOf finds the first case-sensitive match; the
     * appended label guarantees a match, but if the formatted part already contains that text, the
     * color lands on the earlier copy. Example: a 20-character prefix and a 6-character label give
     * the span 20 to 26.
     */
    public final void setResendText(String sendNum) {
        String strEmail = FunSDK.TS("TR_REGISTER_Email_Click_Link") + " ";
        String strReSend = FunSDK.TS("TR_REGISTER_Resend_Code");

        // email option resend
        String msg = String.format(strEmail, email, sendNum) + strReSend;
        int start = StringsKt.indexOf(msg, strReSend, 0, false);
        DimenUtils.setSpanColor(getBinding().tvResendText, msg, 0xFF000000, start,
                start + strReSend.length());
    }

    public final String getEmail() {
        return email;
    }

    public final String getPassword() {
        return password;
    }
}
