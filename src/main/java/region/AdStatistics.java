/*
 * Fetches the region list from the getAmsUrl base plus PATH with OkHttp and caches it. Listeners
 * added before the load ends wait in listeners. finish copies and clears them under the lock, then
 * deliver posts each callback to the main thread with the cached lists and recommendations. A
 * listener added after a successful load is answered at once from the cache. A failed load leaves
 * loaded false and answers the waiting listeners with nulls, and the next addListener or init
 * starts a new request. getInstance shares one loader, while create makes a separate one with its
 * own cache.
 */
package region;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.ApiConfig;
import device.region.RegionPickListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the regions the account server offers: the phone regions (dialling code and number rule)
 * and the server regions, with the ones of the phone's own country as the recommendation. Loaded
 * once; listeners that come later get the same lists at once. A failed load answers with nulls
 * and is tried again by the next request.
 */
public class AdStatistics {

    public static final String PATH = "/api/regions";

    private static AdStatistics instance;

    /**
     * Main-thread handler, so listeners run on the UI thread whatever thread the response came on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RegionPickListener> listeners = new ArrayList<>();
    /**
     * loading stops a second request while one is in flight; loaded marks a successful load.
     */
    private boolean loading;
    private boolean loaded;
    private List<PhoneLocalResp> phoneRegions;
    private PhoneLocalResp recommend;
    private List<RegionBean> regions;
    private RegionBean recommendRegion;

    public AdStatistics(Context context) {
    }

    public static synchronized AdStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new AdStatistics(context);
        }
        return instance;
    }

    /** A loader of its own, not shared. */
    public static AdStatistics create(Context context) {
        return new AdStatistics(context);
    }

    /** What the server sends. */
    public static class Regions {
        public List<PhoneLocalResp> phone;
        public List<RegionBean> regionUrl;
    }

    /** Starts loading; the listener, if any, gets the result. */
    public void init(RegionPickListener listener) {
        // With no listener the load is only started ahead of time; with one, addListener also
        // starts it if needed.
        if (listener != null) {
            addListener(listener);
        } else {
            start();
        }
    }

    public synchronized void addListener(RegionPickListener listener) {
        // Answers from the cache; deliver reads the fields while this lock is held.
        if (loaded) {
            deliver(listener);
            return;
        }
        listeners.add(listener);
        start();
    }

    /** A listener still waiting for the load gets no result. */
    public synchronized void removeListener(RegionPickListener listener) {
        listeners.remove(listener);
    }

    public void load(RegionPickListener listener) {
        addListener(listener);
    }

    public void loadRegions(RegionPickListener listener) {
        addListener(listener);
    }

    public void requestRegions(RegionPickListener listener) {
        addListener(listener);
    }

    public void requestCountryData(RegionPickListener listener) {
        addListener(listener);
    }

    public void setRegionCallback(RegionPickListener listener) {
        addListener(listener);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return isLoaded();
    }

    /** Whether phone numbers can be used: the server listed phone regions. */
    public synchronized boolean isPhoneEnabled() {
        return loaded && phoneRegions != null && !phoneRegions.isEmpty();
    }

    private synchronized void start() {
        // Runs under the lock, so concurrent callers start at most one request.
        if (loading || loaded) {
            return;
        }
        loading = true;
        // A new OkHttpClient per load; enqueue runs the call and its callback off the calling
        // thread.
        Request request = new Request.Builder().url(ApiConfig.INSTANCE.getAmsUrl() + PATH).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Regions result = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Malformed JSON makes Gson throw a RuntimeException, which is treated
                        // like a failed request.
                        result = new Gson().fromJson(response.body().string(), Regions.class);
                    }
                } catch (RuntimeException e) {
                    result = null;
                } finally {
                    // Closed in finally, so the response is released whether parsing worked or
                    // not.
                    response.close();
                }
                finish(result);
            }
        });
    }

    private void finish(Regions result) {
        List<RegionPickListener> waiting;
        synchronized (this) {
            loading = false;
            // Any non-null result counts as loaded, even one whose lists are null.
            loaded = result != null;
            phoneRegions = result == null ? null : result.phone;
            regions = result == null ? null : result.regionUrl;
            // The default locale's country code is compared, ignoring case, with each phone
            // region's remark and each server region's country number. The first match wins, and
            // no match leaves the recommendation null. Example: a locale with country CN picks the
            // first phone region whose remark is cn or CN.
            String country = Locale.getDefault().getCountry();
            recommend = null;
            recommendRegion = null;
            if (phoneRegions != null) {
                for (PhoneLocalResp resp : phoneRegions) {
                    if (resp != null && country.equalsIgnoreCase(resp.getRemark())) {
                        recommend = resp;
                        break;
                    }
                }
            }
            if (regions != null) {
                for (RegionBean region : regions) {
                    if (region != null && country.equalsIgnoreCase(region.getCountryNo())) {
                        recommendRegion = region;
                        break;
                    }
                }
            }
            // Listeners are copied and cleared inside the lock and called outside it, so a
            // listener can add or remove listeners without touching the list being iterated.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (RegionPickListener listener : waiting) {
            deliver(listener);
        }
    }

    private void deliver(final RegionPickListener listener) {
        // The fields are captured now, so a later reload does not change what this listener
        // receives.
        final List<PhoneLocalResp> list = phoneRegions;
        final PhoneLocalResp phone = recommend;
        final List<RegionBean> regionList = regions;
        final RegionBean region = recommendRegion;
        handler.post(() -> listener.onRegionPicked(list, phone, regionList, region));
    }
}
