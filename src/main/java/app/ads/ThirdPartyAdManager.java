/*
 * Decides which ad provider the app uses, and caches the ad switches that a capability service
 * returns. A Retrofit client built in the constructor serves three requests: queryAdEnabled turns
 * the HTTP status into a yes/no, fetchAdUrl returns the URL-decoded body, and checkStartUpAd
 * parses a JSON reply and writes its fields into PreferenceStore. resolveProvider reads those
 * stored flags, so the provider it picks reflects what an earlier successful start-up reply saved.
 * The network results reach callers through the callback interfaces, either from Retrofit's
 * callbacks or directly from the catch blocks.
 */
package app.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.sydevia.data.DiskAdStatusInfo;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.account.AccountManager;
import app.appstore.AppCapsApi;
import app.util.ApiConfig;
import app.util.FeatureFlags;

import common.AppUtils;
import common.PreferenceStore;

public class ThirdPartyAdManager {
    /**
     * 地区
     */
    public enum Region {
        CHINA_MAINLAND,     //中国大陆
        OVERSEAS,           //海外
    }

    /**
     * 广告平台
     */
    public enum AdProvider {
        AD_NONE,
        AD_XM,
        AD_GOOGLE,
        AD_ADHUB,
        AD_HUAWEI,
        AD_FACEBOOK,
    }

    /**
     * 获取广告展示状态的回调
     */
    public interface StatusCallback {
        void onResult(boolean isShow);
    }

    /**
     * 初始化状态回调
     */
    public interface InitCallback {
        void onResult(boolean hasNews, Region region, AdProvider currentProvider);
    }

    /**
     * 获取广告页面URL回调
     */
    public interface UrlCallback {
        void onResult(String url);
    }

    /**
     * Starts as AD_XM and is replaced only by resolveProvider; checkStartUpAd passes it back to
     * the caller even when provider selection is skipped.
     */
    public AdProvider adProvider = AdProvider.AD_XM;
    public Context context;
    public AppCapsApi adService;
    public ThirdPartyAdManager(@NonNull Context context){
        this.context = context;
        // The trailing slash is appended because Retrofit rejects a base URL that does not end in
        // '/'.
        try{
            // If this builder fails, adService stays null. The calls that use it then throw, and
            // their own catch blocks log the error and report a failed result.
            adService = new Retrofit.Builder()
                    .baseUrl(ApiConfig.INSTANCE.getCapsUrl() +"/")
                    .build()
                    .create(AppCapsApi.class)
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null context gives false, which makes checkStartUpAd skip both provider selection and the
     * network request.
     */
    public static boolean isStartUpAdSupported(Context context){
        if (context == null)
            return false;
        return FeatureFlags.isSupported(context, "SUPPORT_START_UP_AD");
    }

    /**
     * 服务端是否支持第三方广告
     * @param context
     */
    public static boolean isThirdPartySupportFromServer(Context context) {
        if (context == null)
            return false;
        // The start-up callback below writes this key when the server's ade field is 1; before any
        // reply is stored it defaults to false.
        return PreferenceStore.getInstance(context).getBoolean("Third_Party_Ad_Support_From_Server", false);
    }

    /**
     * 是否应该显示第三方广告
     * @param context
     * @return
     */
    public static boolean isThirdPartyAdShown(Context context) {
        if (context == null)
            return false;
        // When no value is stored, the default is the inverse of VIP state, so a VIP user gets
        // false and others get true; a value stored by setThirdPartyAdShow overrides this until it
        // is cleared.
        boolean vipUser = AccountManager.isVipState(context);
        return PreferenceStore.getInstance(context).getBoolean("Third_Party_Ad_Show", !vipUser);
    }

    /**
     * Removing the key, rather than storing false, brings back the VIP-based default in
     * isThirdPartyAdShown.
     */
    public static void clearThirdPartyAdShow(Context context){
        if (context != null)
            PreferenceStore.getInstance(context).remove("Third_Party_Ad_Show");
    }

    public static void setThirdPartyAdShow(Context context, boolean show){
        if (context != null)
            PreferenceStore.getInstance(context).putBoolean("Third_Party_Ad_Show", show);
    }

    /**
     * 查询广告支持情况
     */
    public void queryAdEnabled(StatusCallback statusCallback){
        // Any exception raised while building or enqueueing the request reports false
        // synchronously, so the callback can run before this method returns.
        try {
            adService.getAppCaps(AppUtils.getAppIdentifier(context)).enqueue(createStatusCallback(statusCallback));
        } catch (Exception e) {
            e.printStackTrace();
            if (statusCallback != null){
                statusCallback.onResult(false);
            }
        }
    }

    /**
     * Only the status code matters here; the response body is not read, and a transport failure
     * reports false just like a non-200 code.
     */
    public final Callback<ResponseBody> createStatusCallback(StatusCallback statusCallback){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                // Status 200 reports true. Other HTTP codes report false.
                if (response.code() == 200){
                    if (statusCallback != null){
                        statusCallback.onResult(true);
                    }
                } else if (statusCallback != null){
                    statusCallback.onResult(false);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t){
                if (statusCallback != null){
                    statusCallback.onResult(false);
                }
            }
        };
    }

    /**
     * 选择广告平台
     */
    public final void resolveProvider(InitCallback callback){
        // The nested checks reduce to this: AD_ADHUB when the app allows third-party ads, the
        // stored server flag is true and isThirdPartyAdShown is true, otherwise AD_XM. Example:
        // server flag true but a VIP user with no stored override gives AD_XM.
        if (AppUtils.isThirdPartyAdAvailable(context)){
            if (isThirdPartySupportFromServer(context)){
                if (isThirdPartyAdShown(context)){
                    adProvider = AdProvider.AD_ADHUB;
                } else {
                    adProvider = AdProvider.AD_XM;
                }
            } else {
                adProvider = AdProvider.AD_XM;
            }
        } else {
            adProvider = AdProvider.AD_XM;
        }

        if (callback != null){
            // In this method hasNews is always true and the region is always CHINA_MAINLAND; only
            // the provider varies.
            Region region = Region.CHINA_MAINLAND;
            callback.onResult(true, region, adProvider);
        }
    }

    /**
     * 得到加载广告的页面URL
     * @param callback
     */
    public void fetchAdUrl(UrlCallback callback){
        try {
            // Sends the app identifier, the fixed platform string and the app version; an error
            // raised before enqueueing reports a null url synchronously.
            adService.getAppCapsByPlatform(AppUtils.getAppIdentifier(context), "android", AppUtils.getAppVersion()).enqueue(createUrlCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null){
                callback.onResult(null);
            }
        }
    }

    public final Callback<ResponseBody> createUrlCallback(UrlCallback callback){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                ResponseBody body = response.body();

                // A non-200 code or a body read failure passes a null url.
                if (response.code() == 200){
                    String url = null;
                    try {
                        // The body is URL-decoded as UTF-8, so percent escapes become characters
                        // and '+' becomes a space; on IOException url stays null and null is still
                        // delivered.
                        url = URLDecoder.decode(body.string(), "UTF-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (callback != null){
                        callback.onResult(url);
                    }
                } else if (callback != null){
                    callback.onResult(null);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t){
                if (callback != null){
                    callback.onResult(null);
                }
            }
        };
    }

    public void checkStartUpAd(@NonNull InitCallback callback){
        // resolveProvider reports to the callback first, using flags saved by an earlier start-up
        // reply. The request enqueued next only refreshes PreferenceStore for a later call and
        // does not call the callback again.
        if (isStartUpAdSupported(context)){
            try{
                resolveProvider(callback);
                try{
                    adService.getAppCaps(AppUtils.getAppIdentifier(context)).enqueue(createStartUpCallback(callback));
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Returning here stops the fallback report below from firing after resolveProvider
                // has already reported; a failure of the request itself is logged and still
                // returns.
                return;
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (callback != null){
            // Reached when start-up ads are unsupported or provider selection threw.
            callback.onResult(false, null, adProvider);
        }
    }

    public final Callback<ResponseBody> createStartUpCallback(@NonNull InitCallback callback){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                try{
                    ResponseBody body = response.body();
                    if (response.code() == 200){
                        // The expected body is a URL-encoded JSON object with a "ret" code and a
                        // "stat" object.
                        String content = URLDecoder.decode(body.string(), "UTF-8");
                        if (content != null){
                            JSONObject jsonObject = JSON.parseObject(content);
                            if (jsonObject != null && jsonObject.containsKey("ret")){
                                // ret is parsed from its text form; a non-numeric value throws and
                                // is caught below, so nothing is stored, and only ret 200 goes on
                                // to the update.
                                int ret = Integer.parseInt(jsonObject.get("ret").toString());
                                if (ret == 200){
                                    // The stat field is parsed on its own into DiskAdStatusInfo;
                                    // an ade of 1 stores true for server support, and any other
                                    // value stores false.
                                    DiskAdStatusInfo adStatusInfo = JSON.parseObject(jsonObject.getString("stat"), DiskAdStatusInfo.class);
                                    if (adStatusInfo != null){
                                        PreferenceStore.getInstance(context).putBoolean("Third_Party_Ad_Support_From_Server", adStatusInfo.getAde() == 1);
                                        PreferenceStore.getInstance(context).putInt("view_video_time", adStatusInfo.getVvt());
                                        PreferenceStore.getInstance(context).putBoolean("cloud_disk_switch", adStatusInfo.isDisk());
                                        FunSDK.Log("Cloud Disk adStatusInfo.isDisk = " + adStatusInfo.isDisk());
                                        // The speaker list is stored as its text with brackets and
                                        // spaces removed, so a value printing as "[1, 2]" becomes
                                        // "1,2"; when spk is null the string stored before is
                                        // kept.
                                        if (adStatusInfo.getSpk() != null)
                                            PreferenceStore.getInstance(context).putString("support_voice_speaker",adStatusInfo.getSpk().toString().replace("[","").replace("]","").replace(" ",""));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    // An error partway through stops the update, and keys already written before
                    // it stay stored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t){
                // A network failure leaves the cache as it is; resolveProvider has already
                // reported.
                t.printStackTrace();
            }
        };
    }
}
