/*
 * Loads the country list for a country picker and publishes it, full or filtered, through
 * `countriesLive`. `fetchCountries` shows a loading dialog and asks `AdStatistics` for country
 * data. Its callback, `applyResult`, dismisses the dialog, stores the region list and the remark,
 * then calls `updateCountries`. That method converts the beans, puts a recommended entry first,
 * replaces `countries` and posts the list. `filter` and `attachRegion` only read `countries` and
 * `regions`, so they find matches only after a result has been applied.
 */
package country.select;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.util.CountryCache;

import base.ui.BaseViewModel;

import com.mobile.base.BaseActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.ArrayList;
import java.util.List;

import region.AdStatistics;

import loading.LoadingDialog;

public final class CountrySelectViewModel extends BaseViewModel {

    /**
     * Master list that `filter` searches. It is final and refilled in place, so any reference to
     * it that was posted earlier sees later updates.
     */
    public final ArrayList<CountryItem> countries = new ArrayList<>();
    /**
     * Receives either the full list or a filtered copy. `postValue` lets the result arrive from a
     * non-main thread.
     */
    public final MutableLiveData<List<CountryItem>> countriesLive = new MutableLiveData<>();
    /**
     * Regions from the last callback that sent a non-null region list; a null list leaves the
     * previous regions in place.
     */
    public final ArrayList<RegionBean> regions = new ArrayList<>();
    /**
     * Taken from the phone-local recommendation, or else from the recommended region's country
     * number. If both are null it keeps its previous value.
     */
    public String remark;

    public CountrySelectViewModel() {
    }

    /**
     * Calls `bindRegion` for every region whose country number equals the item's index, in list
     * order, so several matches mean several calls. Regions with an empty or null country number
     * are skipped.
     */
    public final void attachRegion(CountryItem countryItem) {
        for (RegionBean regionBean : regions) {
            if (!TextUtils.isEmpty(regionBean.getCountryNo()) && regionBean.getCountryNo().equals(countryItem.getIndex())) {
                countryItem.bindRegion(regionBean);
            }
        }
    }

    public final String getRemark() {
        return remark;
    }

    public final MutableLiveData<List<CountryItem>> getCountriesLive() {
        return countriesLive;
    }

    public final void requestCountries(final BaseActivity activity) {
        fetchCountries(activity);
    }

    /**
     * A recommendation is added only when `beans` is non-empty, and the phone-local one wins over
     * the region. For example, 3 beans plus a non-null `recommend` gives 4 items, with the flagged
     * item at index 0. If the converter returns null, no recommended item is added.
     */
    public final void updateCountries(List<? extends PhoneLocalResp> beans, PhoneLocalResp recommend, final RegionBean recommendRegion) {
        CountryCache.Converter converter = CountryCache.converter;
        List<CountryItem> countryItems = converter.toCountryItems(beans);
        if (beans != null && !beans.isEmpty()) {
            if (recommend != null) {
                CountryItem recommendItem = converter.fromPhoneLocal(recommend);
                if (recommendItem != null) {
                    recommendItem.setRecommend(true);
                    countryItems.add(0, recommendItem);
                }
            } else if (recommendRegion != null) {
                CountryItem recommendItem = converter.fromRegion(recommendRegion);
                if (recommendItem != null) {
                    recommendItem.setRecommend(true);
                    countryItems.add(0, recommendItem);
                }
            }
        }
        // The list is cleared first, so the new result replaces the old entries instead of being
        // appended to them.
        countries.clear();
        countries.addAll(countryItems);
        countriesLive.postValue(countryItems);
    }

    public final void fetchCountries(final BaseActivity activity) {
        LoadingDialog.getInstance(activity).show();
        // The callback hands its four results to the static `applyResult` together with this view
        // model.
        AdStatistics.getInstance(activity).requestCountryData((beans, recommend, regionList, recommendRegion) -> applyResult(activity, this, beans, recommend, regionList, recommendRegion));
    }

    public static final void applyResult(final BaseActivity activity, CountrySelectViewModel viewModel, List<? extends PhoneLocalResp> beans, PhoneLocalResp recommend, List<RegionBean> regionList, final RegionBean recommendRegion) {
        // The dialog is dismissed before any data handling, so it closes even when every list is
        // null.
        LoadingDialog.getInstance(activity).dismiss();
        if (regionList != null) {
            viewModel.regions.clear();
            viewModel.regions.addAll(regionList);
        }
        // The recommended country is taken from the phone location first, then from the region
        if (recommend != null) {
            viewModel.remark = recommend.getRemark();
        } else if (recommendRegion != null) {
            viewModel.remark = recommendRegion.getCountryNo();
        }
        // Runs even when `beans` is null or empty; `countries` then holds whatever the converter
        // returns, with no recommended item.
        viewModel.updateCountries(beans, recommend, recommendRegion);
    }

    /**
     * A null or empty key posts `countries` itself. Otherwise it posts a new list of items whose
     * name or area code contains the key, matched case-sensitively. For example, key "86" keeps an
     * item with area code "+86". Items with an empty area code match on name only.
     */
    public final void filter(String key) {
        if (TextUtils.isEmpty(key)) {
            countriesLive.postValue(countries);
        } else {
            ArrayList<CountryItem> list = new ArrayList<>();
            for (CountryItem i : countries) {
                if (i.getName().contains(key)
                        || (!TextUtils.isEmpty(i.getAreaCode()) && i.getAreaCode().contains(key))) {
                    list.add(i);
                }
            }
            countriesLive.postValue(list);
        }
    }
}
