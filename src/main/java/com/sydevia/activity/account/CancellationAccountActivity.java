/*
 * Screen where the user types the verification code that confirms account cancellation. The
 * previous screen passes the code's destination as "code_info", and a registered FunSDK user id
 * receives the reply. After the user confirms a warning dialog, the entered code goes to
 * SysCancellationAccount. On reply 5075 with a non-negative result, a success dialog clears the
 * stored login and posts MessageEvent(3) before finishing; a negative result goes to the shared
 * error handler.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.PasswordView;

import app.base.ErrorHandler;

import app.brivezo.AccountStore;

import app.activity2.ActivityHolder;

import org.greenrobot.eventbus.EventBus;

import common.ClickGuard;
import common.PreferenceStore;

// 注销 账户 输入验证码 界面

public class CancellationAccountActivity extends BaseActivity {
    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public PasswordView codeView;
    public TextView promptText;
    /**
     * Handle from FunSDK.RegUser that routes SDK replies to OnFunSDKResult; it is unregistered in
     * onDestroy.
     */
    public int regUserId;
    public String codeInfo;

    /**
     * Clears the saved username and the stored account, then broadcasts MessageEvent(3) before
     * closing.
     */
    private void logoutAndFinish(View anchor) {
        PreferenceStore.getInstance(this).putString("user_username", "");
        AccountStore.getInstance(this).clearAccount(this, "");
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }

    public final void initCodeInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            codeInfo = intent.getStringExtra("code_info");
        } else {
            finish();
        }
        regUserId = FunSDK.RegUser(this);
        if (codeInfo != null && codeInfo.contains("@")) {
            String text = FunSDK.TS("Code_Send_To_Email") + codeInfo;
            promptText.setText(text);
        } else {
            String text = FunSDK.TS("Code_Send_To_Mobile_No") + codeInfo;
            promptText.setText(text);
        }

    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cancellation_account);
        initViews();
        initCodeInfo();
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.cancel_account_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton = (BtnColorBK) findViewById(R.id.cancellation_ok_btn);
        codeView = (PasswordView) findViewById(R.id.code_view);
        promptText = (TextView) findViewById(R.id.input_code_prompt);
        okButton.setOnClickListener(this);
    }


    @Override
    public void onChannelChanged(int nChannelId) {

    }

    @Override
    public void onDestroy() {
        // Releases the SDK handle so replies stop reaching this activity after it is destroyed.
        FunSDK.UnRegUser(regUserId);
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Runs for every reply, balancing the stopPresenter call made just before the request is
        // sent.
        ActivityHolder.releasePresenter();
        switch (msg.what) {
            case 5075: {
                // A non-negative result means the account was cancelled; the logout runs only when
                // the user taps OK.
                if(msg.arg1>=0)
                    CommonDialogs.showOkDialog(
                            this, FunSDK.TS("Cancel_Account_Success"),
                            view -> logoutAndFinish(view)
                    );
                else
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
            break;
            default:
                break;

        }
        return 0;
    }


    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (ClickGuard.getInstance().isFastClick(v.getId()))
            return;

        if (v.getId() == R.id.cancellation_ok_btn) {
            // The entered code is sent as the password argument of SysCancellationAccount.
            String password = codeView.getPassword();
            if (StringUtils.isStringNULL(password)) {
                Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
            } else {
                // 展示注销弹框
                CommonDialogs.showOkDialog(this,
                        FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityHolder.stopPresenter();
                                // 进行注销账户
                                FunSDK.SysCancellationAccount(regUserId, password, 0);
                            }
                        });
            }
        }
    }
}
