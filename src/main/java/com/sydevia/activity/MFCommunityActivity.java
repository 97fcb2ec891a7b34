package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;

import base.AppBaseActivity;

import app.util.NoticeDialog;

/**
 * Hosts the community web page in a WebView with pull-to-refresh; webView and refreshLayout are
 * inherited from AppBaseActivity and reached through the static accessors at the bottom.
 */
public class MFCommunityActivity extends AppBaseActivity {

    public XTitleBar titleBar;

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getRefreshWebView(MFCommunityActivity.this).reload();
        }
    };

    @Override
    public void onChannelChanged(int channels) {
        if (channels == R.id.activity_web_share) {
            NoticeDialog.create(this).show(webView.getUrl());
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // The layout must be set before super.onSetup so the base class can find webView and
        // refreshLayout in it; initTitleBar and initWebView below depend on those fields.
        setContentView(R.layout.activity_mf_community);
        super.onSetup(savedInstanceState);

        initTitleBar();
        initWebView();
        webView.loadUrl("https://bbs.community.example");
        // Resumes the WebView right after the first load so it is not left paused until the
        // activity's own onResume runs.
        webView.onResume();
    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.mf_community_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The title-bar back arrow walks back through page history first and only closes
                // the screen once there is nothing left to go back to.
                if (getBackCheckWebView(MFCommunityActivity.this).canGoBack()) {
                    getGoBackWebView(MFCommunityActivity.this).goBack();
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });
        // refreshLayout may be absent from the layout, so pull-to-refresh is wired only when it
        // exists.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Pull-to-refresh spins until a page finishes; this stops the spinner only when a
                // refresh is actually showing.
                if (getRefreshCheckLayout(MFCommunityActivity.this) != null && getRefreshingCheckLayout(MFCommunityActivity.this).isRefreshing()) {
                    getRefreshLayout(MFCommunityActivity.this).setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartLoading(MFCommunityActivity.this);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                notifyProgress(MFCommunityActivity.this, newProgress);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consumes only the key-down of BACK and only while history exists; returning
                // false lets the activity handle BACK normally otherwise.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && getKeyCheckWebView(MFCommunityActivity.this).canGoBack()) {
                    getKeyGoBackWebView(MFCommunityActivity.this).goBack();
                    return true;
                }
                return false;
            }
        });
        initJsBridge(this);
    }

    @Override
    public void onPause() {
        // WebView is paused before super and resumed before super so timers and media stop and
        // restart in step with the activity.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    public static WebView getBackCheckWebView(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.webView;
    }

    public static WebView getGoBackWebView(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.webView;
    }

    public static EnlargeDistanceSwipeRefreshLayout getRefreshCheckLayout(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.refreshLayout;
    }

    public static EnlargeDistanceSwipeRefreshLayout getRefreshingCheckLayout(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.refreshLayout;
    }

    public static EnlargeDistanceSwipeRefreshLayout getRefreshLayout(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.refreshLayout;
    }

    public static void onPageStartLoading(MFCommunityActivity mFCommunityActivity) {
        mFCommunityActivity.showLoading();
    }

    public static void notifyProgress(MFCommunityActivity mFCommunityActivity, int newProgress) {
        mFCommunityActivity.updateProgress(newProgress);
    }

    public static WebView getKeyCheckWebView(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.webView;
    }

    public static WebView getKeyGoBackWebView(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.webView;
    }

    public static WebView getRefreshWebView(MFCommunityActivity mFCommunityActivity) {
        return mFCommunityActivity.webView;
    }
}
