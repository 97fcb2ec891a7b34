/*
 * Shows a help web page inside a WebView. onSetup inflates the layout, then initWebView wires the
 * title bar and configures the WebView's settings and clients, and loadHelpUrl builds the start
 * URL and loads it. A loading dialog is shown during setup and dismissed when a page finishes
 * loading or the activity is destroyed. Back presses step back through the WebView history until
 * the start URL is reached, then close the activity.
 */
package com.sydevia.activity.localset;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import loading.LoadingDialog;

import java.util.Locale;

public class HelpWebActivity extends BaseActivity {

    public WebView webView;
    /**
     * Holds the start URL built by loadHelpUrl; onBackPressed compares against it, so it must be
     * filled during onSetup before any back press.
     */
    public StringBuffer urlBuffer;
    public XTitleBar titleBar;


    /**
     * The lan parameter is "zh-CN" when the default locale's language equals "zh" ignoring case,
     * otherwise "en"; os is sent empty and appType is the package name. A Chinese locale therefore
     * gives "?lan=zh-CN&os=&appType=" followed by the package name.
     */
    public final void loadHelpUrl() {
        urlBuffer = new StringBuffer();
        urlBuffer.append("https://helpbook.example");
        String lan = "en";
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0) {
            lan = "zh-CN";
        }
        urlBuffer.append("?lan=" + lan);
        urlBuffer.append("&os=");
        urlBuffer.append("&appType=" + getPackageName());
        webView.loadUrl(urlBuffer.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        // Shown before any page loads; onPageFinished dismisses it.
        LoadingDialog.getInstance(this).show();
        titleBar = findViewById(R.id.web_title);
        webView = findViewById(com.beizi.fusion.R.id.web_view);
        // Fixes the page text at 100 percent scale.
        webView.getSettings().setTextZoom(100);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                HelpWebActivity.this.finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS("Help"));
        webView.getSettings().setJavaScriptEnabled(true);
        String defaultUserAgent = webView.getSettings().getUserAgentString();
        //自定义拼接
        String userAgent = defaultUserAgent + ";xm-android-m";
        //将自定义 的userAgent设置给twebview
        webView.getSettings().setUserAgentString(userAgent);
        // Pages are always fetched from the network, never from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.getInstance(HelpWebActivity.this).dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default returns false, so links load inside this WebView rather than in
                // another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The default returns false, which lets the app process be killed when the
                // renderer dies.
                return super.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_help_web);
        initWebView();
        loadHelpUrl();
    }

    @Override
    public void onBackPressed() {
        // Goes back only if there is history and the current page is not the start URL; after one
        // followed link, the first back returns to the help page and the next one closes the
        // activity.
        if (webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), urlBuffer.toString())) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog first, then stops loading and clears the WebView before destroying
        // it and detaching it from its parent.
        LoadingDialog.getInstance(this).dismiss();
        webView.clearCache(true);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int i) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
