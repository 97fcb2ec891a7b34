package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.ArrayList;
import java.util.List;

import common.PreferenceStore;

/**
 * The user's country (region) and the countries the server lists. The chosen one is kept in
 * PreferenceStore under "NewRegisterCountryItem" (ApiConfig.saveCountry writes it), the list in
 * memory. instance, INSTANCE, Store and helper are the one cache.
 */
public class CountryCache {

    public static final String KEY_SELECTED = "NewRegisterCountryItem";

    public static final CountryCache instance = new CountryCache();
    public static final CountryCache INSTANCE = instance;
    public static final CountryCache Store = instance;
    public static final CountryCache helper = instance;
    public static final Converter converter = new Converter();

    private final List<CountryItem> all = new ArrayList<>();
    private CountryItem selected;

    /** The countries of the last list converted here. */
    public synchronized List<CountryItem> getAll() {
        return new ArrayList<>(all);
    }

    /** The chosen country, read from the preferences; null before one is chosen. */
    public synchronized CountryItem getSelected(Context context) {
        if (selected == null && context != null) {
            String json = PreferenceStore.getInstance(context).getString(KEY_SELECTED, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    selected = new Gson().fromJson(json, CountryItem.class);
                } catch (RuntimeException e) {
                    selected = null;
                }
            }
        }
        return selected;
    }

    public CountryItem getSavedCountry(Context context) {
        return getSelected(context);
    }

    public CountryItem getSelectedCountry(Context context) {
        return getSelected(context);
    }

    public CountryItem getCurrentCountry(Context context) {
        return getSelected(context);
    }

    public CountryItem getDefaultCountry(Context context) {
        return getSelected(context);
    }

    /** Reads the chosen country again from the preferences. */
    public synchronized void load() {
        selected = null;
        getSelected(MyApplication.getInstance());
    }

    /** Chooses the country: stored, and the app's servers set to its region. */
    public void saveCountry(CountryItem item) {
        if (item == null) {
            return;
        }
        synchronized (this) {
            selected = item;
        }
        if (MyApplication.getInstance() != null) {
            ApiConfig.INSTANCE.saveCountry(MyApplication.getInstance(), item, false);
        }
    }

    public void save(CountryItem item) {
        saveCountry(item);
    }

    public void saveSelected(CountryItem item) {
        saveCountry(item);
    }

    public CountryItem getCountryItem(PhoneLocalResp resp) {
        return converter.fromPhoneLocal(resp);
    }

    public CountryItem toCountryItem(PhoneLocalResp resp) {
        return converter.fromPhoneLocal(resp);
    }

    public List<CountryItem> toCountryItems(List<? extends PhoneLocalResp> list) {
        return converter.toCountryItems(list);
    }

    /** Makes CountryItems of the server's phone regions and regions. */
    public static class Converter {

        /** The country the remark names, with the phone head and rule; null for null. */
        public CountryItem fromPhoneLocal(PhoneLocalResp resp) {
            if (resp == null) {
                return null;
            }
            CountryItem item = new CountryItem();
            item.setIndex(resp.getRemark());
            item.setName(resp.getRemark());
            item.setAreaCode(resp.getHead());
            item.setRule(resp.getRule());
            return item;
        }

        public CountryItem fromRegion(RegionBean region) {
            return region == null ? null : region.toPhoneLocalResp();
        }

        /** Converts the server's list; it becomes the list getAll gives. */
        public List<CountryItem> toCountryItems(List<? extends PhoneLocalResp> list) {
            List<CountryItem> items = new ArrayList<>();
            if (list != null) {
                for (PhoneLocalResp resp : list) {
                    CountryItem item = fromPhoneLocal(resp);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
            synchronized (instance) {
                instance.all.clear();
                instance.all.addAll(items);
            }
            return items;
        }
    }
}
