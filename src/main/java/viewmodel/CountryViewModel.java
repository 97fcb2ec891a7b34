/*
 * Loads the country list through AdStatistics, links each country to its server region and
 * publishes the list in countryList. search narrows countryList to matches in allCountries, and
 * the chosen country is read and stored through CountryCache. search has nothing to filter until
 * the loadCountries callback has filled allCountries, which starts empty.
 */
package viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.CountryCache;
import base.ui.BaseViewModel;
import country.select.CountrySelectViewModel;
import region.AdStatistics;

/**
 * The countries the server lists, filtered by what the user types, and the chosen one.
 */
public class CountryViewModel extends BaseViewModel {
    public final MutableLiveData<List<CountryItem>> countryList = new MutableLiveData<>();
    public List<CountryItem> allCountries = new ArrayList<>();

    public LiveData<List<CountryItem>> getCountryList() {
        return countryList;
    }

    public void loadCountries(Context context) {
        AdStatistics.getInstance(context).loadRegions((regions, selectedRegion, servers, defaultServer) -> {
            allCountries = CountryCache.converter.toCountryItems(regions);
            // The binder only holds the server list so that attachRegion can give each country its
            // region; it is dropped afterwards.
            CountrySelectViewModel binder = new CountrySelectViewModel();
            if (servers != null) {
                binder.regions.addAll(servers);
            }
            for (CountryItem item : allCountries) {
                binder.attachRegion(item);
            }
            // postValue works from whatever thread the callback runs on; search uses setValue,
            // which must run on the main thread.
            countryList.postValue(allCountries);
        });
    }

    /** Countries whose name or dialing code contains the text; all of them for empty text. */
    public void search(String text) {
        if (TextUtils.isEmpty(text)) {
            countryList.setValue(allCountries);
            return;
        }
        // Names are lower-cased with Locale.ROOT on both sides so case is ignored the same way in
        // every locale; area codes are compared as typed, so "86" matches any code containing 86.
        String key = text.toLowerCase(Locale.ROOT);
        List<CountryItem> found = new ArrayList<>();
        for (CountryItem item : allCountries) {
            if ((item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(key))
                    || (item.getAreaCode() != null && item.getAreaCode().contains(key))) {
                found.add(item);
            }
        }
        countryList.setValue(found);
    }

    /** The index of the country chosen before, or null. */
    public String getSelectedIndex() {
        CountryItem item = CountryCache.instance.getSelected(MyApplication.getInstance());
        return item == null ? null : item.getIndex();
    }

    public void saveCountry(CountryItem item) {
        CountryCache.instance.saveCountry(item);
    }
}
