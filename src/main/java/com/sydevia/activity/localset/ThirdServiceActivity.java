package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.dialog.WebViewDlg;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import common.PreferenceStore;

import java.util.HashMap;

/**
 * Third-party services (Alexa, Google Home): whether each is bound to the account. A tapped
 * service opens its web page (the app's service page routed to it) in WebViewDlg. Started with
 * "alexa_temp_author_code" when an Alexa authorisation is waiting: Alexa's page opens at once with
 * it. The web dialog on this page reports the binding and authorisation results.
 */
public class ThirdServiceActivity extends BaseActivity {
    public static final String ALEXA = "Amazon Alexa";
    public static final String GOOGLE_HOME = "Google Home";
    public String authorCode;
    public final HashMap<String, Boolean> bindStatus = new HashMap<>();
    public ListSelectItem alexaItem;
    public ListSelectItem googleHomeItem;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_service);
        authorCode = getIntent().getStringExtra("alexa_temp_author_code");
        ((XTitleBar) findViewById(R.id.third_service_title)).setLeftClick(this::finish);
        alexaItem = findViewById(R.id.lsi_alexa);
        alexaItem.setTitle(ALEXA);
        alexaItem.setOnClickListener(this);
        googleHomeItem = findViewById(R.id.lsi_google_home);
        googleHomeItem.setTitle(GOOGLE_HOME);
        googleHomeItem.setOnClickListener(this);
        updateThirdBindStatus("alexa", PreferenceStore.getInstance(this).getBoolean("alexa_is_binding", false));
        updateThirdBindStatus("googlehome", false);
        if (!TextUtils.isEmpty(authorCode)) {
            openService("alexa");
        }
    }

    /** Opens the service's web page; Alexa's carries the waiting authorisation code. */
    public void openService(String thirdApp) {
        boolean alexa = "alexa".equals(thirdApp);
        String url = BaseH5Activity.defaultUrl + "?routing=" + thirdApp;
        if (alexa && !TextUtils.isEmpty(authorCode)) {
            url += "&authorCode=" + authorCode;
        }
        new WebViewDlg(url, alexa ? ALEXA : GOOGLE_HOME, alexa).show(getSupportFragmentManager(), thirdApp);
    }

    /**
     * Keeps whether thirdApp is now bound, and shows it on its row (the web page reports it off the main thread).
     */
    public void updateThirdBindStatus(String thirdApp, boolean bound) {
        bindStatus.put(thirdApp, bound);
        ListSelectItem item = "alexa".equals(thirdApp) ? alexaItem : googleHomeItem;
        runOnUiThread(() -> item.setRightText(FunSDK.TS(bound ? "TR_UserCenter_isBind" : "TR_UserCenter_unBind")));
    }

    /**
     * The web page's Alexa authorisation result, shown to the user.
     */
    public void onAlexaAuthResult(String result) {
        Toast.makeText(this, FunSDK.TS(String.valueOf(result)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.lsi_alexa) {
            openService("alexa");
        } else if (id == R.id.lsi_google_home) {
            openService("googlehome");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
