package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

import java.util.HashMap;

/**
 * Third-party services (Alexa): whether each is bound to the account. Started with
 * "alexa_temp_author_code" when an Alexa authorisation is waiting; the web dialog on this page
 * reports the binding and authorisation results.
 */
public class ThirdServiceActivity extends BaseActivity {
    public String authorCode;
    public final HashMap<String, Boolean> bindStatus = new HashMap<>();

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_service);
        authorCode = getIntent().getStringExtra("alexa_temp_author_code");
    }

    /**
     * Keeps whether thirdApp is now bound.
     */
    public void updateThirdBindStatus(String thirdApp, boolean bound) {
        bindStatus.put(thirdApp, bound);
    }

    /**
     * The web page's Alexa authorisation result, shown to the user.
     */
    public void onAlexaAuthResult(String result) {
        Toast.makeText(this, FunSDK.TS(String.valueOf(result)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
