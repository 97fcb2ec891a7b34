/*
 * Shows a searchable list of countries loaded by CountryViewModel and returns the one the user
 * picks. initViews first attaches the adapter, then registers the listeners, and last reads the
 * intent extras and asks the view model to load. The LiveData observer copies each emitted list
 * into the shared countries list that the adapter renders, and drops restricted entries when the
 * screen was opened from account binding. In the binding flow a tap returns the item at once.
 * Otherwise the item is saved through the view model and ApiConfig, an AddressChangeEvent is
 * posted and the item is returned, with a confirm dialog first when a different country index is
 * already saved.
 */
package com.sydevia.activity.account.select;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import events.EventDispatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.CountryItem;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import app.util.ApiConfig;

import databinding.ActivitySelectCountryBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import recycler.RecyclerAdapter;

import base.ui.ViewBindingActivity;

import common.AppUtils;

import viewmodel.CountryViewModel;

/**  选择 国家  */
public final class SelectCountryActivity extends ViewBindingActivity<ActivitySelectCountryBinding, CountryViewModel> {

    /**
     * Set from the isFromBindAccount extra. When true, taps return the item without saving it and
     * restricted countries are filtered out of the list.
     */
    public boolean fromBindAccount;

    /**
     * Backing list shared with the adapter below. The observer changes it in place, so the adapter
     * keeps the same reference, and onItemClick indexes into it by adapter position.
     */
    public final ArrayList<CountryItem> countries = new ArrayList<>();
    /**
     * Country passed in through the countryItem extra. It is only read to highlight the row with
     * the same index.
     */
    public CountryItem selectedItem;

    public final RecyclerAdapter<CountryItem, BaseViewHolder> adapter = new RecyclerAdapter<CountryItem, BaseViewHolder>(R.layout.item_select_country, countries) {
        @Override
        public void bindItem(BaseViewHolder baseViewHolder, CountryItem countryItem) {
            // Recommended countries get a translated suffix after the name, and a null area code
            // shows as empty text.
            baseViewHolder.setText(R.id.tvCountryName, countryItem.getName() + (countryItem.isRecommend() ? FunSDK.TS("TR_REGISTER_recommend") : ""))
                    .setText(R.id.tvAreaCode, countryItem.getAreaCode() != null ? countryItem.getAreaCode() : "");
            View viewBg = baseViewHolder.getView(R.id.viewBg);
            View viewBottom = baseViewHolder.getView(R.id.viewBottom);
            // The highlight background shows when the row's index equals the selected item's
            // index. With no selected item the comparison is against null, so only a row whose own
            // index is null would match.
            viewBg.setVisibility(Objects.equals(countryItem.getIndex(), getSelectedItem(SelectCountryActivity.this) != null ? getSelectedItem(SelectCountryActivity.this).getIndex() : null) ? View.VISIBLE : View.INVISIBLE);
            // The bottom view is shown only under recommended rows.
            viewBottom.setVisibility(!countryItem.isRecommend() ? View.GONE : View.VISIBLE);
        }
    };

    public SelectCountryActivity() {
        super(ActivitySelectCountryBinding::inflate, CountryViewModel.class);
    }

    @Override
    public boolean isPaddingEnabled() {
        return true;
    }

    @Override
    public void initViews() {

        // The RecyclerView gets its adapter before any data arrives, and the country observer is
        // registered before initIntentData starts the load.
        initRecyclerView();
        initListeners();
        initIntentData();
    }


    public final void initIntentData() {

        // Defaults to false, which selects the normal save-and-notify flow in onItemClick.
        fromBindAccount = getIntent().getBooleanExtra("isFromBindAccount", false);
        try {
            ActivitySelectCountryBinding binding = getBinding();
            String hintString = FunSDK.TS("TR_Register_country_select_hint");
            // Fills the translated hint's format placeholder with the app name, with the
            // one-element array passed as the varargs.
            String format = String.format(hintString, Arrays.copyOf(new Object[]{getResources().getString(com.qq.e.R.string.app_name)}, 1));
            binding.tvHint.setText(format);

            // May be null when the caller sent no countryItem, and the adapter's highlight check
            // allows for that.
            selectedItem = (CountryItem) getIntent().getSerializableExtra("countryItem");
            CountryViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.loadCountries(this);
            }
        } catch (Exception e) {
            // Any exception from the hint formatting, the cast or the load call is only printed,
            // and the activity stays open.
            e.printStackTrace();
        }
    }

    public final void initListeners() {
        getBinding().btnBack.setOnClickListener(v -> onBackClick(this, v));

        getBinding().etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                CountryViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    // Every text change is handed to the view model's search.
                    viewModel.search(text);
                }
            }
        });

        CountryViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<List<CountryItem>> countriesLiveData = viewModel.getCountryList();

            if (countriesLiveData != null) {

                // The observation is bound to this activity's lifecycle, so LiveData stops
                // delivering once it is destroyed.
                countriesLiveData.observe(this, new SelectCountryActivity.CountriesObserver());
            }
        }
        // The position matches an index in countries because the adapter renders that list
        // directly.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(this, baseQuickAdapter, view, position));
    }

    public final void initRecyclerView() {
        getBinding().rvCountry.setLayoutManager(new LinearLayoutManager(this));
        getBinding().rvCountry.setAdapter(adapter);
    }

    public final boolean isFromBindAccount() {
        return fromBindAccount;
    }

    public static final ArrayList<CountryItem> getCountries(SelectCountryActivity v) {
        return v.countries;
    }

    public static final RecyclerAdapter<CountryItem, BaseViewHolder> getAdapter(SelectCountryActivity v) {
        return v.adapter;
    }

    public static final CountryItem getSelectedItem(SelectCountryActivity v) {
        return v.selectedItem;
    }

    public static final void onBackClick(SelectCountryActivity v, View view) {
        v.finish();
    }

    public static final void onItemClick(SelectCountryActivity v, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads from the same list the adapter shows, so the position still matches after
        // restricted entries were removed.
        Object o1 = v.countries.get(position);
        CountryItem countryItem = (CountryItem) o1;

        // The binding flow returns the pick to the caller without saving it or showing a dialog.
        if (v.isFromBindAccount()) {
            Intent intent = new Intent();
            intent.putExtra("countryItem", countryItem);
            v.setResult(RESULT_OK, intent);
            v.finish();
        } else {
            CountryViewModel vm = v.getViewModel();
            // This is the index the view model holds as saved. Null or empty means nothing was
            // chosen yet, and the pick is applied without asking.
            String tmpIndex = vm != null ? vm.getSelectedIndex() : null;
            if (v.selectedItem != null) {
                v.selectedItem.getIndex();
            }

            // Example: with saved index "3", tapping index "7" shows the confirm dialog, while
            // tapping "3" or having no saved index applies the pick at once. The cancel button is
            // given no listener.
            if (!TextUtils.isEmpty(tmpIndex) && !Objects.equals(tmpIndex, countryItem.getIndex())) {
                CommonDialogs.showCenteredDialog(v, FunSDK.TS("tips"), FunSDK.TS("TR_ACCOUNT_Select_Country_Hint"), FunSDK.TS("TR_Confirm_pl"), FunSDK.TS("cancel"), v1 -> confirmSelect(v, countryItem, v1), null);
            } else {
                v.selectCountry(countryItem);
            }
        }
    }

    public static final void confirmSelect(SelectCountryActivity v, CountryItem countryItem, View v1) {
        v.selectCountry(countryItem);
    }

    /**
     * Saves the choice through the view model and ApiConfig and posts AddressChangeEvent on the
     * event dispatcher. It then returns the item as RESULT_OK and closes.
     */
    public final void selectCountry(CountryItem countryItem) {
        Intent intent = new Intent();
        CountryViewModel vm = this.getViewModel();
        if (vm != null) {
            vm.saveCountry(countryItem);
        }
        intent.putExtra("countryItem", countryItem);
        FunSDK.Log("手动切换IP " + countryItem);
        ApiConfig.saveCountryDefault(ApiConfig.INSTANCE, this, countryItem, false, 4, null);
        EventDispatcher.getDefault().post(new AddressChangeEvent());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Receives each list emitted by getCountryList and rebuilds countries in place.
     */
    private final class CountriesObserver implements Observer<List<CountryItem>> {

        CountriesObserver() {
        }


        @Override
        public void onChanged(List<CountryItem> list) {
            // Clearing first replaces the previous contents instead of adding to them.
            SelectCountryActivity.getCountries(SelectCountryActivity.this).clear();
            SelectCountryActivity.getCountries(SelectCountryActivity.this).addAll(list);
            if (SelectCountryActivity.this.isFromBindAccount()) {
                // Iterator.remove lets entries be dropped during the loop without a
                // ConcurrentModificationException.
                Iterator<CountryItem> it = SelectCountryActivity.getCountries(SelectCountryActivity.this).iterator();
                while (it.hasNext()) {
                    if (AppUtils.isRestricted(it.next().getRule())) {
                        it.remove();
                    }
                }
            }
            // A full refresh is needed because the list was changed directly rather than through
            // the adapter.
            SelectCountryActivity.getAdapter(SelectCountryActivity.this).notifyDataSetChanged();
        }
    }
}
