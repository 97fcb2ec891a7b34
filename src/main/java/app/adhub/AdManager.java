package app.adhub;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The splash ads of the ad network. No ad network is served to this app, so there is never an ad
 * to show: the caller is told so at once and goes on.
 */
public class AdManager {
    public static AdManager instance;
    public Context context;

    public AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public void init() {
    }

    public void showSplashAd(Activity activity, ViewGroup container, AdCallback callback) {
        callback.onAdFailed();
    }

    public void destroy() {
    }
}
