/*
 * Builds its screen in code, a title bar over a WebView, and reads the service, device, channel,
 * routing and NVR flag from the intent. It then loads the store page whose query string buildUrl
 * assembles from those values. setupWebView turns on JavaScript and DOM storage and exposes this
 * activity to the page as XmAppJsSDK. The loading dialog is hidden when a page finishes or a
 * device login result arrives. Back steps through the page's history unless finishOnBack is set,
 * and the WebView is destroyed with the activity.
 */
package com.sydevia.activity.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.mobile.base.BaseJsActivity;
import com.mobile.main.DataCenter;
import com.sydevia.base.BaseH5Activity;
import com.ui.controls.XTitleBar;

import java.util.Date;

import common.AppUtils;
import loading.LoadingDialog;

/**
 * The cloud service store for one device: cloud storage ("goodsType" xmc.css), 4G data
 * (net.cellular) or another service, for device "devId" and channel "chnId". The page talks to the
 * app through XmAppJsSDK. Back goes back in the page, or closes it once the device could not be
 * logged in (setFinishOnBack).
 */
public class CloudWebActivity extends BaseJsActivity {
    public WebView webView;
    public XTitleBar titleBar;
    public String goodsType;
    public String routing;
    public boolean isNvr;
    public boolean finishOnBack;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        Intent intent = getIntent();
        goodsType = intent.getStringExtra("goodsType");
        // devId and chnId are fields inherited from BaseJsActivity; they are filled here before
        // buildUrl reads them.
        devId = intent.getStringExtra("devId");
        chnId = intent.getIntExtra("chnId", 0);
        routing = intent.getStringExtra("routing");
        isNvr = intent.getBooleanExtra("isNvr", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new XTitleBar(this);
        titleBar.setTitleText(FunSDK.TS("Cloud_Service"));
        titleBar.setLeftClick(this::onBackPressed);
        root.addView(titleBar);
        webView = new WebView(this);
        // Height 0 with weight 1 lets the WebView take all the height the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Settings and the JS interface are set before loadUrl, so the first page already loads
        // with the bridge in place.
        setupWebView();
        webView.loadUrl(buildUrl());
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public final void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoading(false);
            }
        });
    }

    /**
     * The store page with the service, device, channel and the account's key and token.
     */
    public String buildUrl() {
        // For example, with goodsType "xmc.css", devId "abc", no chnId extra and no routing, the
        // query reads ?lang=…&goodsType=xmc.css&sn=abc&chnId=0&isNvr=false, without routing,
        // followed by appKey and authorization when they are present.
        StringBuilder url = new StringBuilder(BaseH5Activity.defaultUrl);
        url.append("?lang=").append(AppUtils.getLanguage());
        append(url, "goodsType", goodsType);
        append(url, "sn", devId);
        url.append("&chnId=").append(chnId);
        url.append("&isNvr=").append(isNvr);
        append(url, "routing", routing);
        append(url, "appKey", DataCenter.getInstance().getAppKey());
        append(url, "authorization", DataCenter.getInstance().getAccessToken());
        return url.toString();
    }

    public static void append(StringBuilder url, String key, String value) {
        // A null or empty value leaves the parameter out entirely, so the page sees it as absent
        // rather than blank.
        if (!TextUtils.isEmpty(value)) {
            url.append("&").append(key).append("=").append(value);
        }
    }

    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }

    @Override
    public void onBackPressed() {
        // With finishOnBack set, the page history is skipped and back leaves the screen at once.
        if (!finishOnBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLoginResult(String deviceSn, boolean success, int errorCode) {
        // Any login result, success or failure, only ends the loading state here; errorCode is not
        // read.
        setLoading(false);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            LoadingDialog.getInstance(this).show();
        } else {
            LoadingDialog.getInstance(this).dismiss();
        }
    }

    /**
     * A day picked for the page closes the picker.
     */
    @Override
    public boolean onDateSelected(int type, Date date, String devId, int chnId) {
        return true;
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
