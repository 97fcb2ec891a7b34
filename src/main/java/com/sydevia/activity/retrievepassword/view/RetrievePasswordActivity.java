package com.sydevia.activity.retrievepassword.view;

import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Retrieves the password of device "devId" through a verification code sent to its owner.
 */
public class RetrievePasswordActivity extends BaseActivity {
    public String devId;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        devId = getIntent().getStringExtra("devId");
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
