package com.sydevia.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SpinnerPopup;

import region.AdStatistics;

import convert.ByteConverter;

import common.AppUtils;

import account.ui.CountryAdapter;
import account.ui.CountrySelectListener;

import app.util.NameValidator;

import java.util.List;

/**
 * Credential form for binding another account, with an optional country-code picker when phone
 * login is enabled.
 */
public class BindOtherAccountFragment extends Fragment implements View.OnClickListener, CountrySelectListener {

    public EditText et_username;
    public EditText et_password;

    /** 确认按钮 */
    public BtnColorBK btn_confirm;
    public View root;

    public RecyclerView rv_country;
    public SpinnerPopup mCountryPopupWindow;
    public TextView tv_country;
    public LinearLayout ll_country;
    public CountryAdapter mCountryAdapter;
    public ButtonCheck btn_country_click;
    public AdStatistics regionManager;
    public PhoneLocalResp currentCountry;
    public String pendingUsername;
    public String pendingPassword;

    private void resetCountryButton() {
        btn_country_click.setBtnValue(0);
    }

    private void onRegionsLoaded(List countries, PhoneLocalResp defaultCountry, List languages, RegionBean regionBean) {
        currentCountry = defaultCountry;
        showCountryPopup(countries, defaultCountry);
    }

    private void onCountryButtonClick(View v) {
        if (mCountryPopupWindow != null) {
            mCountryPopupWindow.showAt(ll_country, 0, 20);
            btn_country_click.setBtnValue(1);
        }
    }

    public boolean showPhoneErrorIfInvalid() {
        String username = et_username.getText().toString().trim();
        // Shows the phone error only when the input looks like a phone number, and reveals the
        // country row so a prefix can be chosen.
        if (regionManager.isPhoneEnabled() && AppUtils.isPhoneNumber(username)) {
            CommonDialogs.showOkDialog(getContext(), FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            ll_country.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void clearInputs() {
        et_username.setText("");
        et_password.setText("");
    }

    public void setPendingCredentials(String username, String password) {
        pendingUsername = username;
        pendingPassword = password;
    }

    public final void showError(String errorMessage) {
        root.findViewById(R.id.showError).setVisibility(View.VISIBLE);
        TextView tv = root.findViewById(R.id.showError);
        tv.setText(errorMessage);
    }

    @Override
    public void onCountrySelected(PhoneLocalResp phoneLocal) {
        if (phoneLocal == null) {
            return;
        }
        currentCountry = phoneLocal;
        tv_country.setText(phoneLocal.getCountryNum());
    }

    @Override
    public void onSelectionDone() {
        if (mCountryPopupWindow != null) {
            mCountryPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm && validateInputs()) {
            root.findViewById(R.id.showError).setVisibility(View.GONE);
            String username = et_username.getText().toString().trim();

            String password_login = et_password.getText().toString().trim();

            // A phone number matching the chosen country's rule is sent as "countryNum:number",
            // for example a country number 86 with 13800000000 becomes "86:13800000000".
            if(regionManager.isPhoneEnabled() && currentCountry != null && AppUtils.matchesRule(username, currentCountry.getPhoneNumberRule())) {
                username = String.format("%s:%s", currentCountry.getCountryNum(),username);
            }

            ((BindOtherAccount)getActivity()).bindAccount(ByteConverter.encodeString(username),password_login);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to
        // root.
        root = inflater.inflate(R.layout.bind_account_wechat, null);
        findViews();
        initListeners();
        initRegionManager();
        BaseActivity.translateViews((ViewGroup) root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending credentials are applied only once the views exist; both are cleared after the
        // auto-submit so it happens only once.
        if (pendingUsername != null && pendingPassword != null) {
            et_username.setText(pendingUsername);
            et_password.setText(pendingPassword);
            btn_confirm.callOnClick();
            pendingPassword = null;
            pendingUsername = null;
        }
    }


    public final void initCountryList(View view) {
        rv_country = (RecyclerView) view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_country.setLayoutManager(manager);
    }

    public final void showCountryPopup(List<PhoneLocalResp> countries, PhoneLocalResp defaultCountry) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_register_pop, null);
        initCountryList(contentView);
        mCountryPopupWindow = new SpinnerPopup.SpinnerPopupBuilder(getContext())
                .setView(contentView)
                .setOnDismiss(() -> resetCountryButton())
                .setSize(-2, -2)
                .build();
        mCountryAdapter = new CountryAdapter(getContext(), countries, this);
        mCountryAdapter.notifyDataSetChanged();
        rv_country.setAdapter(mCountryAdapter);
        btn_country_click.setVisibility(View.VISIBLE);
        // The region callback's default country is selected right away so the code label is filled
        // before the user opens the picker.
        onCountrySelected(defaultCountry);
    }

    public final void initRegionManager() {
        regionManager = AdStatistics.create(getContext());

        regionManager.setRegionCallback((countryList, defaultCountry, languageList, regionBean) -> onRegionsLoaded(countryList, defaultCountry, languageList, regionBean)

        );
    }

    public final void initListeners() {
        btn_confirm.setOnClickListener(this);
        ll_country.setOnClickListener(v -> onCountryButtonClick(v));
    }

    public final void findViews() {
        et_username = root.findViewById(R.id.username);
        et_password = root.findViewById(R.id.password);
        btn_confirm = root.findViewById(R.id.confirm);
        tv_country = root.findViewById(R.id.tv_country_tel);
        btn_country_click = root.findViewById(R.id.btn_country_tel_click);
        ll_country = root.findViewById(R.id.layout_bind_account_country);
    }

    public final boolean validateInputs() {
        boolean isValid = true;
        // Validation strips inner spaces, while onClick trims only the ends, so "a b" passes here
        // but is submitted with the space.
        String username = et_username.getText().toString().trim().replace(" ", "");
        String password_login = et_password.getText().toString().trim().replace(" ", "");

        if (AppUtils.isEmpty(username)) {
            showError(FunSDK.TS("noempty_username"));
            isValid = false;
        } else if (AppUtils.isEmpty(password_login)) {
            showError(FunSDK.TS("password_error2"));
            isValid = false;
        } else {
            // A password that NameValidator rejects returns false without calling showError here.
            if (!NameValidator.validate(getContext(), password_login, true)) {
                return false;
            }
        }

        return isValid;
    }

}
