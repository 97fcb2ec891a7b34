/*
 * Shows a dialog with a WebView that opens a URL given at construction and hands app links out to
 * the system as an intent. The URL is stored in the fragment arguments and onCreate reads it back,
 * so the dialog still has it after the fragment manager recreates it through the empty
 * constructor. onCreate posts ActivityHolder.stopPresenter, and each finished page posts
 * ActivityHolder.releasePresenter. onCreateView inflates the layout, then initViews finds the
 * views and installs the clients, and setupWebView loads the URL; that order matters because
 * setupWebView uses the webView field that initViews assigns.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;

import app.activity2.ActivityHolder;

public class LineWebViewDlg extends BaseDialogFragment {
    public WebView webView;
    public XTitleBar titleBar;
    public String url;

    /**
     * Used on recreation; it leaves url unset, and onCreate then relies on requireArguments, which
     * throws when no arguments were set.
     */
    public LineWebViewDlg() {
    }

    // The url is kept in the arguments, so a dialog that the fragment manager makes again still has it.
    public LineWebViewDlg(String url) {
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read from the arguments rather than the field, since a recreated instance has a null
        // field.
        url = requireArguments().getString("url");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Posted to the main looper, so stopPresenter runs after onCreate has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityHolder.stopPresenter();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_webview,container,false);
        initViews();
        setupWebView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void setupWebView() {
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    public final void initViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(com.beizi.fusion.R.id.web_view);
        // Mixed content is always allowed, so an HTTPS page can load HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for every finished page, so releasePresenter is posted
                // after each navigation, not only the first.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHolder.releasePresenter();
                    }
                });
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // A URL containing this prefix is handed to the system as a VIEW intent, and
                    // returning true keeps the WebView from loading it.
                    if (url.contains("android-app://jp.naver.line.android/")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Open_Line_App"), Toast.LENGTH_LONG).show();
                    return true;
                }
                // Every other URL goes to the default handling, which lets the WebView load it.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The left button closes the whole dialog rather than stepping back in page history.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // 点击标题栏左侧按钮，关闭页面
                dismiss();
            }
        });
    }
}
