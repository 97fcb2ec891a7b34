/*
 * Login screen. onCreate inflates the layout and initViews binds the username field, the password
 * field and the login button. A tap shows the wait dialog and passes both field texts to
 * LoginPresenter.login. The presenter reports back through onLoginResult, which on failure shows a
 * toast carrying the error code and on success opens XMMainActivity.
 */
package com.xm.kotlin.account.login.view;

import android.os.Bundle;
import android.view.View;

import com.xm.kotlin.main.XMMainActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;

import demo.xm.com.libxmfunsdk.R;

import loginview.LoginView;

import loginpresenter.LoginPresenter;

import base.BaseActivity;

import runtime.ErrorTipManager;

public final class XMLoginActivity extends BaseActivity<LoginPresenter> implements LoginView {
    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onLoginResult(boolean success, int err) {
        if (!success) {
            // The message joins the localized failure text and the code, so an err of -1 shows as
            // "<failed text>:-1".
            showToast((getString(R.string.libfunsdk_login_failed)) + ":" + err, 1);
        } else {
            turnToActivity(XMMainActivity.class);
        }
    }

    public final void initViews() {
        this.etUserName = (XMEditText) this.findViewById(R.id.et_account_username);
        this.etPassword = (XMPwdEditText) this.findViewById(R.id.et_account_pwd);
        this.btnLogin = (BtnColorBK) this.findViewById(R.id.login_page_btn_login);
        BtnColorBK loginButton = this.btnLogin;
        // Each null check like this one routes to ErrorTipManager.throwNpe before the value is
        // used.
        if (loginButton == null) {
            ErrorTipManager.throwNpe();
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is shown before the presenter is called, so it is already visible
                // while the login request runs.
                XMLoginActivity.this.showWaitDialog();
                LoginPresenter presenter = getPresenter();
                if (presenter == null) {
                    ErrorTipManager.throwNpe();
                }

                XMEditText username = etUserName;
                if (username == null) {
                    ErrorTipManager.throwNpe();
                }

                String usernameInput = username.getEditText();
                // The label names the source expression for the null check on the field text.
                ErrorTipManager.checkExpressionValueIsNotNull(usernameInput, "etUserName!!.editText");

                XMPwdEditText password = etPassword;
                if (password == null) {
                    ErrorTipManager.throwNpe();
                }

                String passwordInput = password.getEditText();
                ErrorTipManager.checkExpressionValueIsNotNull(passwordInput, "etPassword!!.editText");

                // Both values are read at tap time, so edits made up to the moment of the click
                // are sent.
                presenter.login(usernameInput, passwordInput);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_login);
        // Views are looked up only after setContentView has inflated the layout; called earlier,
        // findViewById would return null.
        this.initViews();
    }

    /**
     * Public view references that stay null until initViews runs.
     */
    public XMEditText etUserName;
    public XMPwdEditText etPassword;
    public BtnColorBK btnLogin;
}
