/*
 * Runs the startup splash ad. The constructor calls initState, which either shows the startup
 * guide, leaving scheduler and adLoader null, or builds both. loadAd then asks ThirdPartyAdManager
 * which provider to use and either shows the AdHub splash (showSplash) or loads a cached creative
 * through AdLoader (startRequest). Both paths report back to the AdCallback host. A single-thread
 * daemon executor drives a once-a-second countdown posted to the main thread. cancelCountdown
 * shuts the executor down but keeps the reference, while stop nulls it; that turns later countdown
 * calls and request callbacks into no-ops.
 */
package app.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jftech.jficsee.R;

import app.ads.AdLoader;
import app.ads.ThirdPartyAdManager;
import app.util.FeatureFlags;

import app.adhub.AdManager;
import app.splash.AdCallback;

import common.AppUtils;
import common.PreferenceStore;

import region.AdStatistics;
import analytics.Analytics;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class SplashAdManager {
    /**
     * Set true once an interstitial's countdown has started; cancelCountdown resets it to false.
     */
    public boolean finished;
    /**
     * Stops loadAd from running twice; only stop clears it.
     */
    public boolean requested;
    public boolean guideShown;
    public AdCallback host;
    public AdLoader currentRequest;
    public ScheduledExecutorService scheduler;
    public boolean paused;
    public ThirdPartyAdManager adLoader;

    /**
     * Seconds left to report to the host; replaced by the ad's duration when a cached creative is
     * shown.
     */
    public int countdown = 7;

    /**
     * True while an AdHub splash is on screen; cleared when it is dismissed.
     */
    public boolean closed = false;

    public SplashAdManager(@NonNull AdCallback host) {
        this.host = host;
        initState();
    }

    public void loadAd(final int source, final int pos) {
        // In the guide case initState never created adLoader, so going on would dereference null.
        if (guideShown) {
            return;
        }

        if (requested) {
            return;
        }
        requested = true;

        // The callback's p chooses the provider; values other than the two cases do nothing, and
        // the host gets no callback.
        adLoader.checkStartUpAd((success, mode, p) -> {
            if (!success) {
                host.onAdFailed();
                return;
            }
            switch (p) {
                case AD_ADHUB:
                    showSplash();
                    break;
                case AD_XM:
                    startRequest(source, pos);
                    break;
            }
        });

    }

    public final void showSplash() {
        AdManager.getInstance(host.getActivity()).showSplashAd(
                host.getActivity(),
                (ViewGroup) host.getActivity().findViewById(R.id.fl_ad),
                new app.adhub.AdCallback() {
                    @Override
                    public void onAdShown() {
                        Analytics.logEvent("event_splashad_end", "AdHub");
                        // Cancelling first means startCountdown sees paused false and builds a
                        // fresh executor rather than resuming.
                        cancelCountdown();
                        startCountdown();
                        host.getActivity().findViewById(R.id.rl_ad_hub_logo).setVisibility(View.VISIBLE);
                        closed = true;
                    }

                    @Override
                    public void onAdFailed() {
                        cancelCountdown();
                        host.onAdFailed();
                    }

                    @Override
                    public void onAdDismissed() {
                        closed = false;
                        cancelCountdown();
                        // The close is reported 2000 ms later on the looper of the thread running
                        // this callback.
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                host.onAdClosed();
                            }
                        }, 2000);
                    }
                }
        );
    }

    public final void initState() {
        AdStatistics.getInstance(host.getActivity()).init(null);

        String appOldVersion = PreferenceStore.getInstance(host.getActivity()).getString("show_app_start_up_guide_version", "0");
        String newVersion = FeatureFlags.getString(host.getActivity(), "APP_START_UP_GUIDE_VERSION");
        // Substring check. For example, stored "0" (the default) and flag "2" show the guide and
        // store "2"; on the next launch "2" contains "2", so the ad path is taken.
        if (!StringUtils.contains(appOldVersion, newVersion)) {
            guideShown = true;
            host.showGuide(true);
            PreferenceStore.getInstance(host.getActivity()).putString("show_app_start_up_guide_version", newVersion);
        } else {
            // Daemon threads do not keep the process alive if the executor is never shut down.
            scheduler = new ScheduledThreadPoolExecutor(
                    1,
                    new BasicThreadFactory.Builder()
                            .namingPattern("ad-schedule-pool-%d")
                            .daemon(true)
                            .build()
            );

            adLoader = new ThirdPartyAdManager(host.getActivity());
        }

    }

    public final void startRequest(int source, int pos) {
        // Each call replaces currentRequest; getAdSource and the callback below read whichever
        // request is current.
        currentRequest = new AdLoader(host.getActivity(), AdLoader.AdPosition.BOOT);
        currentRequest.requestAd(source, pos, (success, p, mediaType, position) -> {
            // A null scheduler means stop ran, which also cleared requested, so a late result
            // after stop is dropped silently.
            if (scheduler == null || finished) {
                if (requested) {
                    host.onAdClosed();
                }
                return;
            }
            if (!success) {
                cancelCountdown();
                host.onAdResult(false, null, null, null, mediaType, 0L, position);
                return;
            }
            long duration = currentRequest.getAdDuration();

            // A result counts only if the creative file exists and the duration is positive;
            // anything else is reported as a failure.
            if (AppUtils.isFileExists(p) && duration > 0) {
                // The duration becomes the number of countdown ticks.
                countdown = (int) duration;

                String target = currentRequest.getTargetUrl();

                // decodeFile returns null if the file cannot be decoded, and that null is passed
                // to the host.
                Bitmap bitmap = BitmapFactory.decodeFile(p);

                host.onAdResult(true, bitmap, p, target, mediaType, duration, position);

                // The countdown is stopped for every position and restarted only for
                // interstitials. finished is set after startCountdown because cancelCountdown
                // clears it.
                cancelCountdown();

                if (position == AdLoader.AdPosition.INTERSTITAL) {
                    startCountdown();
                    finished = true;
                }
            } else {
                cancelCountdown();
                host.onAdResult(false, null, null, null, mediaType, 0L, position);
            }
        });
    }

    public boolean hasFinished() {
        return finished;
    }

    public void setPaused(boolean paused) {
        // With no scheduler the flag is left unchanged. The lock is the same monitor the tick task
        // takes.
        if (scheduler != null) {
            synchronized (scheduler) {
                this.paused = paused;
            }
        }
    }

    public void stop() {
        if (scheduler != null) {
            // shutdownNow interrupts a running tick and drops pending ones; nulling the field
            // makes the other methods return early.
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (currentRequest != null) {
            currentRequest.cancelTimeout();
        }
        AdManager.getInstance(host.getActivity()).destroy();
        requested = false;
    }

    public void startCountdown() {
        if (scheduler == null) {
            return;
        }

        // While paused this resumes, or reports 0 if time is up, without scheduling anything new.
        if (paused) {
            if (countdown > 0) {
                setPaused(false);
            } else {
                host.onCountdown(0);
            }
            return;
        }

        // A shut-down executor rejects new tasks, so a new one is built for every run.
        scheduler.shutdownNow();

        this.scheduler = new ScheduledThreadPoolExecutor(
                1,
                new BasicThreadFactory.Builder()
                        .namingPattern("ad-schedule-pool-%d")
                        .daemon(true)
                        .build()
        );

        // First tick after 500 ms, then 1000 ms after each run ends.
        scheduler.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        synchronized (scheduler) {
                            if (!paused) {
                                // The tick is posted to the main looper, so countdown and the
                                // host's calls are only touched on the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("adCountDown:" + (countdown));
                                        // Post-decrement: with countdown 3 the host sees 3, 2, 1,
                                        // 0; after 0 the value is -1 and the countdown cancels
                                        // itself.
                                        host.onCountdown(countdown--);
                                        if (countdown < 0) {
                                            cancelCountdown();
                                        }
                                    }
                                });
                            }
                        }
                    }
                },
                500,
                1000,
                TimeUnit.MILLISECONDS
        );
    }

    public void cancelCountdown() {
        if (scheduler == null) {
            return;
        }
        // The reference is kept, so startCountdown can still run after this; only stop nulls it.
        scheduler.shutdownNow();
        finished = false;
        paused = false;
    }

    public String getAdSource() {
        // Empty until the first AdLoader request exists.
        return currentRequest != null ? currentRequest.getTargetUrl() : "";
    }
}
