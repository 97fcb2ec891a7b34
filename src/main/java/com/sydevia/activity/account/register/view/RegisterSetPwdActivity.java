/*
 * Last step of registration: reads the account and code passed by the earlier step and checks the
 * password typed twice. It then registers the account by phone through the view model, or by email
 * straight through the SDK. When the view model reports success, the login page opens with the
 * account and the typed password, and this page closes. SDK answers reaching this page are not
 * acted on.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.account.LoginPageActivity;

import app.register.RegisterViewModel;

/**
 * Sets the password of a new account: the phone or e-mail ("accountName") that the texted or
 * mailed "code" went to is registered with the password typed twice, then the login page opens
 * with the new account.
 */
public class RegisterSetPwdActivity extends BaseActivity {
    public String accountName;
    public String code;
    public boolean byPhone;
    public EditText passwordInput;
    public EditText confirmInput;
    public RegisterViewModel viewModel;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_set_pwd);
        accountName = getIntent().getStringExtra("accountName");
        code = getIntent().getStringExtra("code");
        // Defaults to email registration when the extra is missing.
        byPhone = getIntent().getBooleanExtra("isRegisterByPhoneNum", false);
        ((TextView) findViewById(R.id.tvAccount)).setText(accountName);
        passwordInput = findViewById(R.id.etInputPassword);
        confirmInput = findViewById(R.id.etInputPasswordConfirm);
        ((TextView) findViewById(R.id.btnNext)).setText(FunSDK.TS("ok"));
        findViewById(R.id.btnNext).setOnClickListener(v -> register());

        viewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        // Only a true value acts; false leaves the page open for another try.
        viewModel.getRegisterSuccess().observe(this, success -> {
            if (success) {
                Intent intent = new Intent(this, LoginPageActivity.class);
                intent.putExtra("username", accountName);
                // The password is read from the field again at this moment, trimmed the same way
                // register() trimmed it.
                intent.putExtra("password", passwordInput.getText().toString().trim());
                startActivity(intent);
                finish();
            }
        });
    }

    /** The checks the register screen makes of a password, then the SDK registers the account with the code. */
    public final void register() {
        // Both fields are trimmed before comparing, so leading or trailing spaces never cause a
        // mismatch.
        String password = passwordInput.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty, then not matching the
        // confirmation, then the view model's rule, so only one toast shows.
        if (StringUtils.isStringNULL(password)) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.contrast(password, confirmInput.getText().toString().trim())) {
            Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
        } else if (!viewModel.isValidPassword(passwordInput)) {
            Toast.makeText(this, FunSDK.TS("TR_Account_password_detail_rule"), Toast.LENGTH_SHORT).show();
        } else if (byPhone) {
            viewModel.registerByPhone(accountName, code, password);
        } else {
            // The email path calls the SDK directly under the view model's requestId, passing the
            // account name in two of its arguments.
            FunSDK.SysRegisteByEmail(viewModel.requestId, accountName, password, accountName, code, 0);
        }
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
