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

import common.AppUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

    /** Asks the account server for the device's code, as SnAddDevActivity.querySnByShareKey does. */
    public final void requestCode() {
        try {
            Request request = new Request.Builder().get()
                    .url(AppUtils.getQuerySnUrl(this, URLEncoder.encode(devId, "UTF-8"))).build();
            new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
                    .newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            report(3, "");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                org.json.JSONObject json = new org.json.JSONObject(response.body().string());
                                if (!AppUtils.isValidSn(json.optString("sn"))
                                        || (json.has("sendStatus") && !json.optBoolean("sendStatus"))) {
                                    report(3, "");
                                } else if (json.has("notifyPhone")) {
                                    report(0, json.optString("notifyPhone"));
                                } else if (json.has("notifyEmail")) {
                                    report(1, json.optString("notifyEmail"));
                                } else if (json.has("securityCode")) {
                                    report(2, json.optString("securityCode"));
                                }
                            } catch (org.json.JSONException e) {
                                report(3, "");
                            }
                        }
                    });
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void report(int what, String content) {
        messageHandler.sendMessage(messageHandler.obtainMessage(what, new NotifyInfo(devId, content)));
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
