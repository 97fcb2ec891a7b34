/*
 * Starting screen for deleting the account: a button opens a confirmation dialog, and confirming
 * shows a loading dialog and calls SysCancellationAccount with an empty password. Reply 5075 has
 * three outcomes. Success shows a dialog whose OK clears the normal and WeChat logins and posts
 * MessageEvent(3). Code -604302 opens CancellationAccountActivity with the SDK string as
 * "code_info" so the user can enter a verification code. Any other error goes to the shared error
 * handler.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import app.base.ErrorHandler;

import app.brivezo.AccountStore;

import app.activity2.ActivityHolder;

import org.greenrobot.eventbus.EventBus;

import common.PreferenceStore;

import loading.LoadingDialog;

public class DeleteAccountActivity extends BaseActivity {
    public BtnColorBK deleteButton;
    public XTitleBar titleBar;
    /**
     * SDK handle obtained in onSetup so that cancellation replies reach OnFunSDKResult; it is
     * released in onDestroy.
     */
    public int regUserId;

    public final void initRegUser() {
        regUserId = FunSDK.RegUser(this);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_delete_account);
        initViews();
        initRegUser();
        initListeners();
    }

    public final void initListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void initViews() {
        titleBar = findViewById(R.id.delete_account_title);
        deleteButton = findViewById(R.id.logout_account);
    }

    public final void showDeleteDialog() {
        CommonDialogs.showConfirmDismissDialog(
                this,
                FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.getInstance(DeleteAccountActivity.this).showLoading();
                        // The first attempt sends no code; the server can answer -604302 to ask
                        // for one.
                        FunSDK.SysCancellationAccount(regUserId, "", 0);
                    }
                }, null
        );

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what){
            case 5075:
                // Only 5075 releases the presenter; other message types pass through untouched.
                ActivityHolder.releasePresenter();
                if (msg.arg1 >= 0) {
                    CommonDialogs.showOkDialog(
                            this, FunSDK.TS("Cancel_Account_Success"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears both the normal and the WeChat credentials, then
                                    // broadcasts MessageEvent(3); this handler does not finish the
                                    // activity.
                                    PreferenceStore.getInstance(DeleteAccountActivity.this).putString("user_username", "");
                                    AccountStore.getInstance(DeleteAccountActivity.this).clearAccount(DeleteAccountActivity.this, "");
                                    PreferenceStore.getInstance(DeleteAccountActivity.this).putString("user_username_wechat", null);
                                    AccountStore.getInstance(DeleteAccountActivity.this).clearWechatAccount(DeleteAccountActivity.this, "");
                                    EventBus.getDefault().post(new MessageEvent(3));
                                }
                            }
                    );
                } else if (msg.arg1 == -604302) {
                    // 需要验证码时跳转到输入验证码界面
                    Intent intent = new Intent(this, CancellationAccountActivity.class);
                    // The SDK string is passed on as the code destination, and
                    // CancellationAccountActivity shows it as email or mobile depending on whether
                    // it contains "@".
                    intent.putExtra("code_info", msgContent.str);
                    startActivity(intent);
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
            break;
        }
        return 0;
    }

    @Override
    public void onChannelChanged(int nChannelId) {

    }

    @Override
    public void onDestroy() {
        // Unregisters the SDK handle before teardown.
        FunSDK.UnRegUser(regUserId);
        super.onDestroy();
    }

}
