package app.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.XMBannerInfoBean;

/**
 * Opens the pages that pushes and banners link to. A route link ("jftech:...") carries the page
 * in its "url" parameter; a web link opens as it is.
 */
public class PushRouter {

    public static final String ROUTE_SCHEME = "jftech:";

    public static boolean isRouteUrl(String url) {
        return url != null && url.startsWith(ROUTE_SCHEME);
    }

    /** The page a route link leads to: its "url" parameter, else what follows the scheme. */
    public static String parseRouteUrl(String url) {
        if (!isRouteUrl(url)) {
            return url;
        }
        try {
            String page = Uri.parse(url).getQueryParameter("url");
            if (!TextUtils.isEmpty(page)) {
                return page;
            }
        } catch (UnsupportedOperationException e) {
            // An opaque link has no parameters.
        }
        String rest = url.substring(ROUTE_SCHEME.length());
        return rest.startsWith("//") ? rest.substring(2) : rest;
    }

    /** Opens the link in the app's web page screen. */
    public static void openUrl(Activity activity, String url, int type) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        BaseH5Activity.launchH5Simple(activity, parseRouteUrl(url), "", null);
    }

    public static void openBanner(Activity activity, XMBannerInfoBean banner) {
        if (banner != null) {
            openUrl(activity, banner.getLinkUrl(), banner.getBusinessType());
        }
    }

    public static void navigate(Activity activity, XMBannerInfoBean banner) {
        openBanner(activity, banner);
    }
}
