/*
 * Fetches a list of promotional banners, guarded by a static flag so only the first call in a
 * process sends a request, and shows the first banner as a popup when its display-frequency rule
 * allows. requestBanner builds the parameters and enqueues the call with a lifecycle-bound
 * callback. On success the first banner goes through showBanner to checkFrequencyAndShow, which
 * keeps a per-date display count in SPUtils and calls showBannerDialog. The dialog inflates
 * HomePopBinding and loads the banner image. Image taps route through PushRouter and close taps
 * dismiss, and both show and click are logged to analytics and the event log.
 */
package com.sydevia.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jftech.jficsee.R;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.XMBannerInfoShowBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.event.EventLogBuilder;
import app.event.EventType;
import app.util.DimenUtils;
import app.util.FeatureFlags;
import app.util.PushRouter;

import app.binding.HomePopBinding;

import api.ApiFactory;
import api.CapsApi;

import network.ApiCall;
import network.ApiResponse;

import analytics.Analytics;

import logger.AppLogger;
import util.DateUtils;

public final class HomePopManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so all instances share it; once requestBanner has run, later calls in the same
     * process return at once unless something resets it.
     */
    public static boolean requested;
    /**
     * Holds the binding of the most recently shown dialog; another showBannerDialog call replaces
     * it.
     */
    public HomePopBinding binding;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final void requestBanner(BaseActivity activity) {
        // The flag is set before the app key check and the network call, so a missing key or a
        // failed request still uses up the one attempt.
        if (requested) return;
        requested = true;
        CapsApi api = ApiFactory.create(CapsApi.class);
        String key = FeatureFlags.getValue(MyApplication.getInstance(), "APP_KEY");
        // A null or empty APP_KEY flag stops here without sending anything.
        if (TextUtils.isEmpty(key)) return;
        Map<String, Object> params = new HashMap<>();
        Intrinsics.checkNotNullExpressionValue(key, "app_key");
        params.put("appkey", key);
        params.put("campaignType", 2);
        String versionName = AppUtils.getAppVersionName();
        Intrinsics.checkNotNullExpressionValue(versionName, "getAppVersionName()");
        params.put("versionName", versionName);
        String regId = DataCenter.getInstance().getPushRegId();
        // The push registration id goes in as username only when present; otherwise the key is
        // left out rather than sent empty.
        if (!TextUtils.isEmpty(regId)) {
            params.put("username", "" + regId);
        }
        ApiCall call = api.getBannerList(params);
        Analytics.trackEventWithTag("event_bannerad_start", "JF");
        Lifecycle lifecycle = activity != null ? activity.getLifecycle() : null;
        RequestCallBack callBack = new RequestCallBack(lifecycle) {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    // Each step is null-guarded and the casts sit inside the try, so a missing
                    // body, null data or a payload of the wrong type ends with a printed stack
                    // trace instead of a crash.
                    BaseResponse body = response != null ? (BaseResponse) response.body() : null;
                    List<XMBannerInfoBean> beans = body != null ? (List<XMBannerInfoBean>) body.getData() : null;
                    if (beans == null || beans.isEmpty()) return;
                    // Only the first banner is used; the rest of the list is ignored.
                    XMBannerInfoBean top = beans.get(0);
                    // The response can arrive after the activity is gone, and building the dialog
                    // needs a live activity, so a null or destroyed activity skips it.
                    if (activity == null || activity.isDestroyed()) return;
                    showBanner(HomePopManager.this, activity, top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // Failures are only logged with the current thread name; nothing is retried.
                AppLogger.log("tag1", Thread.currentThread().getName() + "--" + t);
            }
        };
        call.enqueue(callBack);
    }

    /**
     * Static bridge that the anonymous callback uses to reach the instance method.
     */
    public static final void showBanner(HomePopManager homePopManager, BaseActivity activity, XMBannerInfoBean top) {
        homePopManager.checkFrequencyAndShow(activity, top);
    }

    public final void checkFrequencyAndShow(BaseActivity activity, XMBannerInfoBean banner) {
        XMBannerInfoShowBean freq = (banner != null) ? banner.getDisplayFrequencyEntity() : null;
        if (freq != null) {
            freq.getType();
        }
        if (freq != null) {
            freq.getIntervalTime();
        }
        if (freq != null) {
            freq.getTimes();
        }
        // Only the numberOfTimes type reaches showBannerDialog here; a null banner or frequency
        // entity gives a null type and nothing is shown.
        String type = freq != null ? freq.getType() : null;
        if (Intrinsics.areEqual("numberOfTimes", type)) {
            int times = freq.getTimes();
            String today = DateUtils.formatDate(System.currentTimeMillis());
            // The count key combines the formatted current date and the frequency id, so a new
            // date value starts a fresh count at 0. Example: with times 2, checks finding 0 and
            // then 1 both show, and the third finds 2 and skips; times -1 means no limit.
            String key = "home_dialog_" + today + "_" + freq.getId();
            int shown = SPUtils.getInstance().getInt(key, 0);
            if (times == -1 || shown < times) {
                // The count is stored before the dialog is shown, so a display that fails still
                // uses up a slot.
                SPUtils.getInstance().put(key, shown + 1);
                showBannerDialog(banner, activity);
            }
            return;
        }
        String type2 = freq != null ? freq.getType() : null;
        if (Intrinsics.areEqual("intervalTime", type2)) {
        }
    }

    public final void showBannerDialog(XMBannerInfoBean banner, BaseActivity activity) {
        // The dialog is built on the activity, which the success callback has already checked is
        // not destroyed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        binding = HomePopBinding.inflate(LayoutInflater.from(activity));
        builder.setView(binding != null ? binding.getRoot() : null);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        // Not cancelable, so back presses and outside taps leave it open; only the close icon or a
        // banner tap dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // Window attributes are set after show(): centered, dimmed at 0.4, full width and
        // wrap-content height.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (binding != null && binding.ivImage != null) {
            DimenUtils.loadImage(binding.ivImage, banner != null ? banner.getPicUrl() : null, 0, false, null, 14, null);
        }
        // The id is concatenated onto an empty string, so a null banner logs the text null.
        Analytics.trackEvent("banner_show", ("" + (banner != null ? Integer.valueOf(banner.getId()) : null)));
        if (binding != null && binding.ivImage != null) {
            // Each listener captures this dialog and banner, so a tap acts on the dialog that
            // created it.
            binding.ivImage.setOnClickListener(view -> onBannerClick(banner, activity, dialog, view));
        }
        if (binding != null && binding.ivClose != null) {
            binding.ivClose.setOnClickListener(view -> onCloseClick(dialog, view));
        }
        new EventLogBuilder(EventType.SHOW_HOME_DIALOG)
                .addParam("banner_id", banner != null ? Integer.valueOf(banner.getId()) : null)
                .send();
    }

    /**
     * Logs the click, routes to the banner's target through PushRouter, then dismisses; the event
     * log records both the banner id and its businessType.
     */
    public static final void onBannerClick(XMBannerInfoBean banner, BaseActivity activity, AlertDialog dialog, View v) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Analytics.trackEvent("banner_click", ("" + (banner != null ? Integer.valueOf(banner.getId()) : null)));
        PushRouter.navigate(activity, banner);
        dialog.dismiss();
        new EventLogBuilder(EventType.CLICK_HOME_DIALOG)
                .addParam("banner_id", banner != null ? Integer.valueOf(banner.getId()) : null)
                .addParam("businessType", banner != null ? Integer.valueOf(banner.getBusinessType()) : null)
                .send();
    }

    public static final void onCloseClick(AlertDialog dialog, View v) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }
}
