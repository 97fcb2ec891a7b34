package com.sydevia.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Rewarded video ads for coin tasks. No ad network is wired in, so every request is answered "no
 * ad" (onAdFailed) on the main thread.
 */
public class GoogleAdManager {

    public interface AdCallback {
        default void onAdLoaded() {
        }

        default void onAdFailed(String reason) {
        }

        default void onRewarded() {
        }
    }

    public final Activity activity;
    public AdCallback callback;

    public GoogleAdManager(Activity activity) {
        this.activity = activity;
    }

    public GoogleAdManager setCallback(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public void loadRewardedAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdFailed("no ad");
            }
        });
    }
}
