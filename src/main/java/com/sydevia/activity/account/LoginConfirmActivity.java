/*
 * Confirms a QR-code login for another device on behalf of the signed-in account. onSetup reads
 * the login code and the requesting platform from the launching intent, picks a mobile, PC or TV
 * icon and caption for that platform, and wires the buttons. confirmLogin then hands the stored
 * code to QrLoginManager and closes the screen once the request reports back. The cancel button
 * and the title bar's back arrow close the screen without sending anything.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.base.OkHttpManager;

import app.brivezo.QrLoginManager;

public class LoginConfirmActivity extends BaseActivity {

    public final String TAG2 = "LoginConfirmActivity";
    // UI 控件
    public ImageView qrCodeIcon;
    public TextView descText;
    public BtnColorBK loginButton;
    public Button cancelButton;
    // 参数
    public String code;
    public int selectedIndex;
    // 手机、PC、TV 的图标及描述
    public int[] iconResIds = {R.drawable.qrcode_confire_mobile, R.drawable.qrcode_confire_pc, R.drawable.qrcode_confire_tv};
    public String[] iconDescs = {FunSDK.TS("qrcode_confire_mobile"), FunSDK.TS("qrcode_confire_pc"), FunSDK.TS("qrcode_confire_tv")};

    // 扫码登录
    private void confirmLogin(View view) {
        // Both callbacks end with finish(), so the screen closes whether the request succeeds or
        // fails. A false result is shown as a failed login with an out-of-date note, while a true
        // result closes the screen without a message.
        QrLoginManager.getInstance().loginWithQrCode(this, code, new OkHttpManager.OnOkHttpListener<Boolean>() {
            @Override
            public void onSuccess(String s, Boolean aBoolean) {
                Log.i(TAG2, "onSuccess| s: " + s + ", aBoolean:" + aBoolean);
                if (!aBoolean) {
                    Toast.makeText(LoginConfirmActivity.this, FunSDK.TS("login_failed") + "\n" + FunSDK.TS("out_of_date"), Toast.LENGTH_LONG).show();
                }
                finish();
            }

            @Override
            public void onFailed(int i, String s) {
                Log.e(TAG2, "checkQrCodeForPcLogin.onFailed| i:" + i + ", s:" + s);
                Toast.makeText(LoginConfirmActivity.this, FunSDK.TS("login_failed"), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    // 取消
    private void cancelLogin(View view) {
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onChannelChanged(int id) {

    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_confirm);
        qrCodeIcon = findViewById(R.id.iv_qrcode_icon);
        descText = findViewById(R.id.tv_icon_desc);
        loginButton = findViewById(R.id.btn_login);
        cancelButton = findViewById(R.id.btn_concel);
        XTitleBar titleBar = findViewById(R.id.device_title);
        selectedIndex = 0;
        Intent intent = getIntent();
        String loginOs = "";
        code = "";
        // Both extras must be non-empty, or the screen shows a toast and closes before any view is
        // filled. Because of short-circuiting, code is only read from the intent when loginOs is
        // non-empty; otherwise it keeps the empty string.
        if (intent != null && !TextUtils.isEmpty((loginOs = intent.getStringExtra("loginOs")))
                && !TextUtils.isEmpty((code = intent.getStringExtra("code")))) {
        } else {
            Toast.makeText(this, "codeParsingException", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 按登录端（aTV、iTV、win、macOS）选择图标
        switch (loginOs) {
            case "iTV":
            case "aTV":
                selectedIndex = 2;
                break;
            case "macOS":
            case "win":
                selectedIndex = 1;
                break;
            default:
                break;
        }

        // 设置对应的图标和描述
        qrCodeIcon.setImageResource(iconResIds[selectedIndex]);
        descText.setText(FunSDK.TS("authorize_login_with_current_account") + iconDescs[selectedIndex]);
        loginButton.setOnClickListener(this::confirmLogin);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        cancelButton.setOnClickListener(this::cancelLogin);
    }
}
