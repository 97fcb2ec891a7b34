package banner;

import android.content.Context;

import app.util.FeatureFlags;

/**
 * Whether the home page keeps its banners (the app's KEEP_HOME_BANNER flag).
 */
public class BannerConfig {
    public static BannerConfig instance;

    public static synchronized BannerConfig getInstance() {
        if (instance == null) {
            instance = new BannerConfig();
        }
        return instance;
    }

    public boolean shouldKeepBanner(Context context) {
        return FeatureFlags.isEnabled(context, "KEEP_HOME_BANNER");
    }
}
