/*
 * Shows a dialog that loads a guide web page in a WebView, with the address built from the device
 * language, the detected ROM type and the host package name. onCreate sets the dialog style and
 * posts ActivityHolder.stopPresenter to the main thread. onCreateView inflates the layout,
 * configures the WebView and its clients, wires the two buttons and the title bar's left button,
 * then calls loadGuideUrl. A shared LoadingDialog is shown while a page loads and hidden when it
 * finishes or the view is torn down. Results reach the caller through the public ResultCallback
 * field, which must be set before a button is tapped or the view is destroyed.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jftech.jficsee.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;

import java.util.Locale;

import app.activity2.ActivityHolder;
import loading.LoadingDialog;
import app.util.RomUtils;

public class HelpGuideDlg extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Gets true from the sure button and false from cancel or teardown; if it is left null,
     * results are dropped.
     */
    public ResultCallback callback;

    public interface ResultCallback {
        void onResult(boolean select);
    }

    public WebView webView;

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports false and closes the dialog, while sure reports true and leaves the
        // dialog open, so closing after sure is up to the callback.
        if (v.getId() == R.id.tv_cancel) {
            if (callback != null) {
                callback.onResult(false);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Posting rather than calling directly makes stopPresenter run on a later main-thread
        // turn, after this creation step has returned.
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
        rootView = inflater.inflate(R.layout.dlg_permission_guide, container, false);
        webView = rootView.findViewById(R.id.premission_guide_content_wv);
        // Text zoom is fixed at 100 percent, JavaScript is on, and caching is off, so each open
        // fetches the page again.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // The marker is appended to the existing user agent rather than replacing it, so the
        // standard WebView details stay in the header.
        webView.getSettings().setUserAgentString(ua + ";xm-android-m");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // getContext returns null once the fragment is detached, and page callbacks can
                // still arrive after that, so the loading dialog is only touched while attached.
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        XTitleBar titlebar = rootView.findViewById(R.id.app_privacy_title);
        titlebar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left button steps back through WebView history; on the first page it does
                // nothing and the dialog stays open.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        // loadGuideUrl reads the webView field assigned above and calls getActivity, so it must
        // run after the view setup and while attached.
        loadGuideUrl();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // stopLoading halts any request still in flight before destroy, and the loading dialog is
        // dismissed here too, since onPageFinished may never fire for an aborted load.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        if (getContext() != null) {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
        super.onDestroyView();
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * lan is zh-CN when the default locale's language equals zh ignoring case, otherwise en; for
     * example a zh_TW device gives lan=zh-CN and a fr_FR device gives lan=en.
     */
    public final void loadGuideUrl() {
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append("https://appbook.example");
        sbUrl.append("?lan=" + (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0 ? "zh-CN" : "en"));

        // Only five ROM types add an os parameter; any other type leaves it out, and the URL then
        // carries just lan and appType.
        switch (RomUtils.getRomType()) {
            case MIUI:
                sbUrl.append("&os=xiaomi");
                break;
            case FLYME:
                sbUrl.append("&os=meizu");
                break;
            case EMUI:
                sbUrl.append("&os=huawei");
                break;
            case OPPO:
                sbUrl.append("&os=oppo");
                break;
            case VIVO:
                sbUrl.append("&os=vivo");
                break;
        }
        sbUrl.append("&appType=" + getActivity().getPackageName());
        webView.loadUrl(sbUrl.toString());
    }
}
