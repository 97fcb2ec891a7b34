package base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mobile.base.BaseActivity;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;

import loading.LoadingDialog;

/**
 * Base for screens that show a web page. onSetup finds the page's WebView and its pull-to-refresh
 * layout in the content view set before it; a loading dialog shows while a page loads.
 */
public abstract class AppBaseActivity extends BaseActivity {
    public WebView webView;
    public EnlargeDistanceSwipeRefreshLayout refreshLayout;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        View root = findViewById(android.R.id.content);
        webView = findView(root, WebView.class);
        refreshLayout = findView(root, EnlargeDistanceSwipeRefreshLayout.class);
    }

    public static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the page call the given object's JavaScript interface methods. */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void initJsBridge(Object jsInterface) {
        if (webView != null) {
            webView.addJavascriptInterface(jsInterface, "XmAppJsSDK");
        }
    }

    public void showLoading() {
        LoadingDialog.getInstance(this).show();
    }

    /** The loading dialog closes once the page has fully loaded. */
    public void updateProgress(int progress) {
        if (progress >= 100) {
            LoadingDialog.getInstance(this).dismiss();
        }
    }

    @Override
    public void onDestroy() {
        LoadingDialog.getInstance(this).dismiss();
        super.onDestroy();
    }
}
