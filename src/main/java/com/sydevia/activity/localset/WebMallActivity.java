/*
 * Shows the store page in the WebView the base activity provides, with JavaScript on and a back
 * button that closes the screen.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebViewClient;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import base.AppBaseActivity;

/**
 * The web store page: the store's address in the page's WebView.
 */
public class WebMallActivity extends AppBaseActivity {
    public static final String MALL_URL = "https://mall.example";

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_mall);
        super.onSetup(savedInstanceState);
        ((XTitleBar) findViewById(R.id.web_mall_title)).setLeftClick(this::finish);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(MALL_URL);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
