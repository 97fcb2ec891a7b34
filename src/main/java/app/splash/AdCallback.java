package app.splash;

import android.app.Activity;
import android.graphics.Bitmap;

import app.ads.AdLoader;

/**
 * The splash page as SplashAdManager drives it: the ad found (or not), the countdown, the guide
 * and the end of the ad.
 */
public interface AdCallback {
    Activity getActivity();

    void onAdResult(boolean success, Bitmap bitmap, String path, String targetUrl,
            AdLoader.MediaType2 mediaType, long duration, AdLoader.AdPosition position);

    void onCountdown(int seconds);

    void onAdFailed();

    void onAdClosed();

    void showGuide(boolean show);
}
