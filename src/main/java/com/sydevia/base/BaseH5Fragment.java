/*
 * Shows a web page whose settings arrive in an arguments Bundle built by newFragment.
 * prepareWebView copies those arguments into public fields, which buildH5Url, initTitleBar and
 * back handling read. isActivity marks a fragment that owns its host activity, so closing or
 * reloading finishes that activity. isThird marks a third-party page: its URL is loaded unchanged,
 * its back button walks web history, and it gets a different title bar. pageLoaded switches back
 * handling from finishing the activity to asking the page through JavaScript.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;

import common.AppUtils;

import app.util.PushRouter;
import app.util.LogUtils;

public class BaseH5Fragment extends H5CloudServerFragment {

    public boolean isActivity;
    public boolean isThird;
    public String url;
    public String title;
    public String routing;
    public String classifyId;
    public String sn;
    /**
     * Set only in onH5PageFinished; until then a back press finishes the activity instead of
     * calling the page's script.
     */
    public boolean pageLoaded = false;

    /**
     * Used as the title bar's left click, so the on-screen back icon follows the same path as the
     * system back key.
     */
    private void handleBack() {
        handleBackPressed2();
    }

    /**
     * Reflection needs a public no-argument constructor; on a null class or any failure a plain
     * BaseH5Fragment is built instead. The keys match the activity's extras, plus
     * INTENT_PARAMS_IS_ACTIVITY.
     */
    public static <T extends BaseH5Fragment> BaseH5Fragment newFragment(String url, String title, String routing, String classifyId, String sn, boolean isActivity, Class<T> clazz, boolean isThird) {
        BaseH5Fragment fragment = null;
        if (clazz != null) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment == null) {
            fragment = new BaseH5Fragment();
        }


        Bundle bundle = new Bundle();
        bundle.putString("INTENT_PARAMS_URL", url);
        bundle.putString("INTENT_PARAMS_TITLE", title);
        bundle.putString("INTENT_PARAMS_ROUTING", routing);
        bundle.putString("INTENT_PARAMS_CLASSIFYID", classifyId);
        bundle.putString("INTENT_PARAMS_SN", sn);
        bundle.putBoolean("INTENT_PARAMS_IS_ACTIVITY", isActivity);
        bundle.putBoolean("INTENT_PARAMS_IS_THIRD", isThird);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void finishWindow() {
        super.finishWindow();
        if (isActivity) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void prepareWebView() {
        // Without arguments the fields keep their defaults: both flags false and every string
        // null.
        if (getArguments() != null) {
            isActivity = getArguments().getBoolean("INTENT_PARAMS_IS_ACTIVITY");
            isThird = getArguments().getBoolean("INTENT_PARAMS_IS_THIRD", false);

            url = getArguments().getString("INTENT_PARAMS_URL");
            title = getArguments().getString("INTENT_PARAMS_TITLE");
            routing = getArguments().getString("INTENT_PARAMS_ROUTING");
            classifyId = getArguments().getString("INTENT_PARAMS_CLASSIFYID");
            sn = getArguments().getString("INTENT_PARAMS_SN");
        }
    }

    @Override
    @NonNull
    public String buildH5Url(String appKey) {
        // Third-party URLs return as given, and route URLs return only PushRouter's result. Any
        // other URL gets query parameters, e.g. url "a", appKey "k", no token, routing "r" gives
        // "a?lang=<lang>&appKey=k&appScheme=scheme.app.example&appVer=<ver>&routing=r".
        String loadUrl = url;

        if (isThird) {
            return loadUrl;
        }

        if (PushRouter.isRouteUrl(loadUrl)) {
            loadUrl = PushRouter.parseRouteUrl(loadUrl);
            LogUtils.info("tag1", "route h5 loadUrl = " + loadUrl);
            return loadUrl;
        }

        if (getArguments() != null) {
            StringBuilder urlBuilder = new StringBuilder(loadUrl);
            // Appends with & when a query already exists, and with nothing after a trailing ? or &.
            // For example, "a?x=1" becomes "a?x=1&lang=..." and "a" becomes "a?lang=...".
            if (loadUrl.contains("?")) {
                if (!loadUrl.endsWith("?") && !loadUrl.endsWith("&")) {
                    urlBuilder.append("&");
                }
            } else {
                urlBuilder.append("?");
            }
            urlBuilder.append("lang").append("=").append(AppUtils.getLanguage());
            if (!TextUtils.isEmpty(appKey)) {
                urlBuilder.append("&").append("appKey").append("=").append(appKey);
            }
            if (!TextUtils.isEmpty(accessToken)) {
                urlBuilder.append("&").append("authorization").append("=").append(accessToken);
            }
            urlBuilder.append("&").append("appScheme").append("=").append("scheme.app.example");
            urlBuilder.append("&").append("appVer").append("=").append(AppUtils.getAppVersion(getContext()));
            if (!TextUtils.isEmpty(routing)) {
                urlBuilder.append("&").append("routing").append("=").append(routing);
            }
            if (!TextUtils.isEmpty(classifyId)) {
                urlBuilder.append("&").append("classifyId").append("=").append(classifyId);
            }
            if (!TextUtils.isEmpty(sn)) {
                urlBuilder.append("&").append("sn").append("=").append(sn);
            }
            loadUrl = urlBuilder.toString();
        }
        // 日志中隐藏授权令牌
        String logUrl = TextUtils.isEmpty(accessToken) ? loadUrl : loadUrl.replace(accessToken, "***");
        LogUtils.info("tag1", "h5 loadUrl = " + logUrl);
        return loadUrl;
    }

    @Override
    public void initTitleBar() {
        // Fragment mode hides the left icon, while activity mode shows the close icon, more icon
        // and split line.
        titleBar = rootView.findViewById(com.jftech.jficsee.R.id.xb_cloud_server_title);
        if (!isActivity) {
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        } else {
            closeIcon.setVisibility(View.VISIBLE);
            moreIcon.setImageResource(getMoreIconRes());
            splitLine.setVisibility(View.VISIBLE);
        }
        titleBar.setLeftClick(this::handleBack);
        applyTitle();
        // This runs last on purpose: for third-party pages it overrides the icons set above with a
        // different close drawable, and hides the split line and more icon.
        if (isThird) {
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setImageResource(com.jftech.jficsee.R.drawable.icon_disk_home_close);
            splitLine.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadWebPage() {
        // In activity mode a reload finishes the host activity rather than reloading the page.
        if (isActivity) {
            getActivity().finish();
        } else {
            super.reloadWebPage();
        }
    }

    @Override
    public void applyTitleBarVisibility(H5TitleBean titleBean) {
        // The back icon shows if the page asks for it or the fragment owns its activity; otherwise
        // it is GONE, not just invisible.
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, titleBean.isBackShow() || isActivity ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onH5PageFinished(WebView view, String url) {
        super.onH5PageFinished(view, url);
        pageLoaded = true;
    }

    @Override
    public void onTitleBarUpdated(H5TitleBean titleBean) {
        super.onTitleBarUpdated(titleBean);
        // Reapplies the activity-mode icons after the base update, so a title change from the page
        // keeps them.
        if (isActivity) {
            moreIcon.setImageResource(getMoreIconRes());
            closeIcon.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting funSdkId to 0 makes a second detach skip the unregister call.
        if (funSdkId != 0) {
            FunSDK.UnRegUser(funSdkId);
            funSdkId = 0;
        }
    }

    @Override
    public void onWeChatPayLaunched() {
        // Only third-party pages step one page back in web history; every other page is left as
        // is.
        if (isThird) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    public final void applyTitle() {
        // A null or empty title leaves the title bar text unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    /**
     * Empty hook called from the host activity's onRestart, for subclasses to override.
     */
    public void onH5Restart() {

    }

    public void handleBackPressed2() {
        // Repeated quick presses are dropped, so one gesture cannot both navigate and finish.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        // 判断要不要回滚
        if (isThird) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().finish();
            }
            return;
        }
        // A loaded page receives backResponse through its JS SDK, which leaves the back decision
        // to the page.
        if (pageLoaded) {
            webView.evaluateJavascript("javascript:XmAppJsSDK.backResponse()", null);
        } else {
            getActivity().finish();
        }
    }
}
