package com.sydevia.activity.retrievepassword.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;

/**
 * Retrieves the password of device "devId" through a verification code sent to its owner: as the
 * add-device screen's reset-code steps do, the account server is asked for the device's code and
 * answers where it sent it (phone, e-mail), or the security code itself.
 */
public class RetrievePasswordActivity extends BaseActivity {
    public String devId;
    public TextView resultText;

    /**
     * The server's answer on the main thread: what 0 the code went to a phone, 1 to an e-mail, 2 the
     * security code is shown, 3 no code; obj is a NotifyInfo.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            NotifyInfo info = (NotifyInfo) msg.obj;
            switch (msg.what) {
                case 0:
                case 1:
                    resultText.setText(FunSDK.TS("RegCode_Send_To") + " " + info.getContent());
                    break;
                case 2:
                    resultText.setText(FunSDK.TS("TR_Verification_Code") + "\n" + info.getContent());
                    break;
                default:
                    resultText.setText(FunSDK.TS("TR_Get_Code_Failed"));
                    break;
            }
        }
    };

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        devId = getIntent().getStringExtra("devId");
        ((TextView) findViewById(R.id.tvDevId)).setText(devId);
        resultText = findViewById(R.id.tvResult);
        ((TextView) findViewById(R.id.btnGetCode)).setText(FunSDK.TS("get_captcha"));
        findViewById(R.id.btnGetCode).setOnClickListener(v -> requestCode());
    }

    /** Asks the account server for the device's code, as the add-device screen does. */
    public final void requestCode() {
        SnAddDevActivity.querySnByShareKey(this, devId, messageHandler);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Where the code for device sn went (phone, e-mail) or the code itself.
     */
    public static class NotifyInfo {
        public String sn;
        public String content;

        public NotifyInfo(String sn, String content) {
            this.sn = sn;
            this.content = content;
        }

        public String getSn() {
            return sn;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * The result of asking for a code: where it was sent.
     */
    public static class CodeResult {
        public String target;

        public CodeResult(String target) {
            this.target = target;
        }

        public String getTarget() {
            return target;
        }
    }
}
