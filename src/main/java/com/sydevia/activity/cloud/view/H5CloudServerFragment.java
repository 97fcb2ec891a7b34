package com.sydevia.activity.cloud.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.sdk.entity.H5TitleBean;
import com.mobile.base.BaseJsFragment;
import com.mobile.main.DataCenter;
import com.sydevia.base.BaseH5Activity;
import com.ui.controls.XTitleBar;

import java.util.Date;

import loading.LoadingDialog;

/**
 * The cloud service tab: the cloud web page (with the page's JS bridge, XmAppJsSDK) under a title
 * bar the page can style (setTopBottomBar). Back goes back in the page's history first. Web
 * fragments of other pages extend it and change the address (buildH5Url) and the title bar.
 */
public class H5CloudServerFragment extends BaseJsFragment {
    public WebView webView;
    public XTitleBar titleBar;
    public XTitleBar selectedLayout;
    public ImageView closeIcon;
    public ImageView moreIcon;
    public ImageView flOverlay;
    public ImageView vrImageView;
    public TextView multiWinLayout;
    public View splitLine;
    public View btnCapture;
    public String accessToken;
    public boolean paused;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.createContentView(inflater, container, savedInstanceState);
        rootView = buildLayout();
        initTitleBar();
        prepareWebView();
        setupWebView();
        initData();
        accessToken = DataCenter.getInstance().getAccessToken();
        webView.loadUrl(buildH5Url(DataCenter.getInstance().getAppKey()));
        return rootView;
    }

    /**
     * Title bar (with the page's close, more and extra buttons on its right) over the web page.
     */
    public final View buildLayout() {
        LinearLayout root = new LinearLayout(getContext());
        root.setId(R.id.layoutRoot);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(getContext());
        XTitleBar bar = new XTitleBar(getContext());
        bar.setId(R.id.xb_cloud_server_title);
        header.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        vrImageView = new ImageView(getContext());
        flOverlay = new ImageView(getContext());
        multiWinLayout = new TextView(getContext());
        moreIcon = new ImageView(getContext());
        splitLine = new View(getContext());
        closeIcon = new ImageView(getContext());
        for (View view : new View[]{vrImageView, flOverlay, multiWinLayout, moreIcon, splitLine, closeIcon}) {
            view.setVisibility(View.GONE);
            buttons.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        header.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(header);
        webView = new WebView(getContext());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        closeIcon.setOnClickListener(v -> finishWindow());
        return root;
    }

    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
        selectedLayout = titleBar;
        titleBar.setTitleText(com.lib.FunSDK.TS("Cloud"));
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        titleBar.setLeftClick(() -> canExit());
    }

    /**
     * Hook run before the page loads; subclasses read their settings here.
     */
    public void prepareWebView() {
    }

    /**
     * Hook run once the views exist.
     */
    public void initData() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public final void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onH5PageFinished(view, url);
            }
        });
    }

    /**
     * The address of the cloud page.
     */
    @NonNull
    public String buildH5Url(String appKey) {
        return BaseH5Activity.defaultUrl;
    }

    public void onH5PageFinished(WebView view, String url) {
        showLoading(false);
    }

    public void reloadWebPage() {
        webView.reload();
    }

    /**
     * The page's title bar settings (JSON of H5TitleBean), applied on the main thread.
     */
    @Override
    @JavascriptInterface
    public void setTopBottomBar(String setTopBottomBar) {
        H5TitleBean bean = JSON.parseObject(setTopBottomBar, H5TitleBean.class);
        if (bean != null) {
            mainHandler.post(() -> onTitleBarUpdated(bean));
        }
    }

    public void onTitleBarUpdated(H5TitleBean titleBean) {
        if (titleBean != null && titleBar != null) {
            applyTitleBarVisibility(titleBean);
        }
    }

    public void applyTitleBarVisibility(H5TitleBean titleBean) {
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, titleBean.isBackShow() ? View.VISIBLE : View.INVISIBLE);
    }

    public int getMoreIconRes() {
        return R.drawable.icon_h5_more;
    }

    public int getCloseIconRes() {
        return R.drawable.icon_h5_close;
    }

    /**
     * Hook for pages that return from a WeChat payment.
     */
    public void onWeChatPayLaunched() {
    }

    /**
     * Hook run when the page shows again after the app or another screen was in front.
     */
    public void onH5Restart() {
    }

    /**
     * Back inside the page when it has history; true when there is none left and the app may go.
     */
    public boolean canExit() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    public void showLoading(boolean show) {
        if (getContext() == null) {
            return;
        }
        if (show) {
            LoadingDialog.getInstance(getContext()).show();
        } else {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    @Override
    public void onLoginResult(String deviceSn, boolean success, int errorCode) {
        showLoading(false);
    }

    /**
     * A day picked for the page closes the picker.
     */
    @Override
    public boolean onDateSelected(int type, Date date, String devId, int chnId) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            onH5Restart();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
