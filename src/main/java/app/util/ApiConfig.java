/*
 * Tracks the selected region's AMS and CAPS server addresses. saveCountry pushes both addresses to
 * FunSDK, using fixed defaults when they are empty. A non-online save also stores the item in
 * PreferenceStore and clears the static URL caches. matchCountry and fromRegion build a
 * CountryItem from a number lookup or a region record and save it; syncRegionUrls saves the
 * selected item again when the server's region list changes its URLs or drops its region.
 * getAmsUrl and getCapsUrl read the selected item from CountryCache and keep a non-empty result
 * until a non-online save clears it.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;

/**
 * 统一管理或者缓存接口配置信息
 */
public final class ApiConfig {

    public static final ApiConfig INSTANCE = new ApiConfig();

    /**
     * These hold the cached results of getAmsUrl and getCapsUrl. An empty string means not yet
     * resolved, and saveCountry with isOnLineUpdate false resets both to empty.
     */
    public static String sAms_ip = "";
    public static String sCaps_ip = "";

    /**
     * Default-argument helper: bit 4 in type forces isOnLineUpdate to false, and marker is never
     * read. For example, type 4 calls saveCountry(..., false).
     */
    public static void saveCountryDefault(ApiConfig apiConfig, Context context, CountryItem item, boolean isOnLineUpdate, int type, Object marker) {
        if ((type & 4) != 0) {
            isOnLineUpdate = false;
        }
        apiConfig.saveCountry(context, item, isOnLineUpdate);
    }

    /**
     * 保存地区并设置服务器地址
     */
    public final void saveCountry(Context context, CountryItem localResp, boolean isOnLineUpdate) {
        Intrinsics.checkNotNullParameter(context, "context");

        if (localResp == null) {
            return;
        }

        LogUtils2.logWarn("tag1", "加载IP" + localResp);
        // An online update only applies the addresses to FunSDK again; the stored item and the URL
        // caches stay as they are.
        if (!isOnLineUpdate) {
            PreferenceStore.with(context).put("NewRegisterCountryItem", new Gson().toJson(localResp));
            sAms_ip = "";
            sCaps_ip = "";
            PreferenceStore.with(context).put("area_capsUrl", localResp.getCapsUrl());

        }
        // TextUtils.isEmpty is true for null as well as "", so a missing address also falls back
        // to the default; both servers use port 443.
        if (!TextUtils.isEmpty(localResp.getAmsUrl())) {
            FunSDK.SysSetServerIPPort("MI_SERVER", localResp.getAmsUrl(), 443);
        } else {
            FunSDK.SysSetServerIPPort("MI_SERVER", "https://ams-server.example", 443);
        }

        if (!TextUtils.isEmpty(localResp.getCapsUrl())) {
            FunSDK.SysSetServerIPPort("CAPS_SERVER", localResp.getCapsUrl(), 443);
        } else {
            FunSDK.SysSetServerIPPort("CAPS_SERVER", "https://feature-server.example", 443);
        }
    }

    /**
     * 根据号码归属信息匹配地区并保存
     */
    public final CountryItem matchCountry(Context context, PhoneLocalResp localRsp, List<RegionBean> regionUrl) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Any missing input, or an empty remark, gives null and nothing is saved.
        if (localRsp == null || regionUrl == null || TextUtils.isEmpty(localRsp.getRemark())) {
            return null;
        }

        CountryCache cache = CountryCache.instance;
        List<CountryItem> list = cache.getAll();

        CountryItem countryItem = null;
        // The first item whose index equals the remark wins, and that list element gets its area
        // code and rule overwritten from the lookup.
        for (CountryItem it : list) {
            if (Intrinsics.areEqual(localRsp.getRemark(), it.getIndex())) {
                countryItem = it;
                countryItem.setAreaCode(localRsp.getHead());
                countryItem.setRule(localRsp.getRule());
                break;
            }
        }

        if (countryItem == null || TextUtils.isEmpty(countryItem.getIndex())) {
            // nothing to bind
        } else {
            // There is no break, so every region whose countryNo equals the index is passed to
            // bindRegion, in list order.
            for (RegionBean model : regionUrl) {
                if (Intrinsics.areEqual(countryItem.getIndex(), model.getCountryNo())) {
                    countryItem.bindRegion(model);
                }
            }
        }

        if (countryItem != null) {
            // Type 4 makes this a non-online save, so the item is also persisted and the URL
            // caches are cleared.
            ApiConfig.saveCountryDefault(this, context, countryItem, false, 4, null);
            return countryItem;
        }
        return null;
    }

    /**
     * 根据地区信息生成并保存地区
     */
    public final CountryItem fromRegion(Context context, RegionBean model) {
        Intrinsics.checkNotNullParameter(context, "context");

        // A null model or an empty countryNo gives null; otherwise a non-null converted item is
        // saved the same way as in matchCountry.
        if (model == null || TextUtils.isEmpty(model.getCountryNo())) {
            return null;
        }

        CountryItem item = model.toPhoneLocalResp();

        if (item != null) {
            ApiConfig.saveCountryDefault(this, context, item, false, 4, null);
            return item;
        }

        return null;
    }

    /**
     * 检查所选地区的服务器地址是否发生变化, 同步
     */
    public final void syncRegionUrls(PhoneRuleAndRegionBean localBean) {
        Intrinsics.checkNotNullParameter(localBean, "phoneRuleAndRegionBean");

        MyApplication mainApplication = MyApplication.getInstance();
        if (mainApplication == null) {
            return;
        }

        CountryCache cache = CountryCache.instance;
        CountryItem item = cache.getSelected(mainApplication);

        if (item != null && !TextUtils.isEmpty(item.getIndex())) {
            List<String> countryNos = new ArrayList<>();
            Iterator<RegionBean> iterator;
            if (localBean.getRegionUrl() != null) {
                iterator = localBean.getRegionUrl().iterator();
                while (iterator.hasNext()){
                    RegionBean region = iterator.next();
                    // Every visited countryNo is recorded, so after the loop the list shows
                    // whether the selected region was present.
                    countryNos.add(region.getCountryNo());
                    if (!item.getIndex().equals(region.getCountryNo())) {
                        continue;
                    }
                    boolean match = Intrinsics.areEqual(region.getAmsUrl(), item.getAmsUrl())
                            && Intrinsics.areEqual(region.getCapsUrl(), item.getCapsUrl());

                    // Both URLs must already match for the region to be skipped. If either
                    // differs, both are copied from the server, the item is saved and the method
                    // returns.
                    if (match) {
                        continue;
                    }
                    item.setAmsUrl(region.getAmsUrl());
                    item.setCapsUrl(region.getCapsUrl());
                    ApiConfig.INSTANCE.saveCountry(mainApplication, item, false);
                    LogUtils2.logWarn("tag1", "检测到本地amsUrl 和服务器amsUrl 不同");
                    return;
                }
            }

            // Reached when the selected region was absent, including when the region list is null
            // and countryNos stays empty. Example: selected index X and regions Y and Z give
            // countryNos [Y, Z], so the defaults are saved; an item whose amsUrl is already empty
            // is left alone.
            if (!countryNos.contains(item.getIndex()) && !TextUtils.isEmpty(item.getAmsUrl())) {
                item.setAmsUrl("https://ams-server.example");
                item.setCapsUrl("https://feature-server.example");
                this.saveCountry(mainApplication, item, false);
                LogUtils2.logWarn("tag1", "检测到选择的地区在regionUrl被删除");
            }
        }
    }

    /**
     * @return ams_url
     */
    public final String getAmsUrl() {
        if (!TextUtils.isEmpty(sAms_ip)) {
            return sAms_ip;
        }
        // Only a null address keeps the default. An empty address from the selected item is
        // returned as is, and because the cache then stays empty, the next call resolves again.
        String result = "https://ams-server.example";
        MyApplication mainApplication = MyApplication.getInstance();
        if (mainApplication != null) {
            CountryCache cache = CountryCache.instance;
            CountryItem item = cache.getSelected(mainApplication);
            String amsUrl = null;
            if (item != null) {
                amsUrl = item.getAmsUrl();
            }
            if (amsUrl != null) {
                result = amsUrl;
            }
        }
        sAms_ip = result;
        LogUtils2.logWarn("tag1", "获取AMS_IP" + result);
        return result;
    }

    /**
     * @return caps_url
     */
    public final String getCapsUrl() {
        // Mirrors getAmsUrl for the CAPS address, with the same fallback and caching rules.
        if (!TextUtils.isEmpty(sCaps_ip)) {
            return sCaps_ip;
        }
        String result = "https://feature-server.example";
        MyApplication mainApplication = MyApplication.getInstance();
        if (mainApplication != null) {
            CountryCache cache = CountryCache.instance;
            CountryItem item = cache.getSelected(mainApplication);
            String capsUrl = null;
            if (item != null) {
                capsUrl = item.getCapsUrl();
            }
            if (capsUrl != null) {
                result = capsUrl;
            }
        }
        sCaps_ip = result;
        LogUtils2.logWarn("tag1", "获取CAPS_IP" + result);
        return result;
    }

    /**
     * 读取已选地区并刷新服务器设置
     */
    public final void refreshCountry(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        CountryCache cache = CountryCache.instance;
        CountryItem item = cache.getSelected(context);

        if (item != null) {
            // Sends the selected item as an online update, so only FunSDK is refreshed.
            INSTANCE.saveCountry(context, item, true);
        }
    }
}
