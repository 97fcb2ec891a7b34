/*
 * Collects a phone number and a country region, validates the number through PhoneVerifySender and
 * asks it to send a verification code, reporting success to the hosting RegisterView. Creating the
 * content view finds views, binds listeners and creates the presenter while a loading dialog is
 * shown. The presenter then answers with onRegionListLoaded, which builds the country spinner and
 * its popup, or with onRegionLoadFailed. Until the region list arrives, countrySpinner and
 * popupWindow are null, so the region selector does nothing and a default country code is used.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.account2.PhoneVerifySender;
import app.event.EventLogBuilder;
import app.event.EventType;
import app.ui.spinner.ExtraSpinnerAdapter;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SimpleTextWatcher;
import com.sydevia.widget.SpinnerPopup;

import loading.LoadingDialog;

import contract.PhoneRegisterView;
import contract.RegisterView;

import app.util.NetworkUtils;
import app.util.NetworkUtils2;

/**
 * 手机号注册Fragment
 */
public class RegisterByPhoneFragment extends BaseFragment implements PhoneRegisterView {
    // 手机号前面的展示区
    public TextView phoneStartView;
    public TextView toEmailView;
    public BtnColorBK registerButton;
    public EditText phoneInput;
    public ImageView clearButton;
    public ExtraSpinner<Integer> countrySpinner;
    public RegisterView listener;

    /**
     * Created in onRegionListLoaded; clicks on phoneStartView before that are ignored.
     */
    public SpinnerPopup popupWindow;

    public PhoneVerifySender presenter;

    public RegisterByPhoneFragment() {}

    public RegisterByPhoneFragment(RegisterView listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_by_phone,null);

        findViews();
        bindListeners();

        initPresenter();

        return rootView;
    }

    public final void initPresenter() {
        // This dialog is dismissed by onRegionListLoaded or onRegionLoadFailed.
        LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("TR_Initializing"));
        presenter = new PhoneVerifySender(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new presenter is made each time the view is created, so the one tied to this view is
        // released with it.
        presenter.release();
    }

    public final void bindListeners() {
        phoneStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.show(v);
                    phoneStartView.setSelected(true);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of 0 from NetworkUtils2 is treated as no connection. The user is
                // told and the attempt is logged without validating the number.
                if (NetworkUtils2.getNetworkType(getContext()) == 0) {
                    CommonDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("net_disabled"),false);
                    new EventLogBuilder(EventType.REGISTER_PHONE_VF_CODE_ERROR).addParam("reason", "net_disabled").send();
                    return;
                }

                try {
                    String phoneNum = phoneInput.getText().toString().trim();

                    // Default prefix, replaced by the selected region's code only when region data
                    // and the spinner both exist.
                    String countryCode = "+86";

                    if (presenter.hasRegionData() && countrySpinner != null) {
                        countryCode = presenter.getCountryCode(countrySpinner.getSelectedValue());
                    }

                    if (!presenter.isPhoneValid(phoneNum)) {
                        String message;
                        // With region data, the message names the expected country code. An empty
                        // number always gets the generic message instead.
                        if (presenter.hasRegionData()) {
                            message = String.format(FunSDK.TS("TR_Phone_Number_Error"), countryCode);
                        } else {
                            message = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }

                        if (TextUtils.isEmpty(phoneNum)) {
                            message = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        new EventLogBuilder(EventType.REGISTER_PHONE_VF_CODE_ERROR).addParam("reason", ""+message).send();
                        CommonDialogs.showFeedbackDialog(getActivity(), message, false);

                        return;
                    }

                    LoadingDialog.getInstance(getContext()).show();

                    // With region data, the code and number are sent joined by a colon: a code
                    // "+44" and input "7700900123" give "+44:7700900123". Without region data, the
                    // bare number is sent.
                    if (presenter.hasRegionData()) {
                        String phone = "%s:%s";
                        phone = String.format(phone, countryCode, phoneNum);
                        presenter.sendPhoneCode(phone);
                    } else {
                        presenter.sendPhoneCode(phoneNum);
                    }
                } catch (Exception e) {
                    // Any exception is printed and the click handling ends there.
                    e.printStackTrace();
                }
            }
        });

        toEmailView.setOnClickListener(this::onToEmailClick);
        clearButton.setOnClickListener(this::onClearClick);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(@Nullable String text) {
                clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });

    }

    private void onToEmailClick(View view) {
        if (getActivity() instanceof RegisterAccountActivity){
            ((RegisterAccountActivity) getActivity()).switchToEmail();
        }
    }

    private void onClearClick(View view) {
        phoneInput.setText("");
    }

    public final void findViews() {
        phoneStartView = rootView.findViewById(R.id.tvPhoneStart);
        toEmailView = rootView.findViewById(R.id.tvToEmail);
        registerButton = rootView.findViewById(R.id.register_ok_btn);
        phoneInput = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onSendCodeResult(String accountName, boolean isSuccess) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (isSuccess && listener != null) {
            listener.onCodeSent(accountName);
        }
    }

    @Override
    public void onRegionListLoaded(String[] countryName, String phoneStart) {
        LoadingDialog.getInstance(getActivity()).dismiss();

        Integer[] values = new Integer[countryName.length];
        // Spinner values are the indices 0 to n-1. The loop does not stop at a match, so the last
        // name that StringUtils.contrast matches with phoneStart wins. For example, names A, B, B
        // with phoneStart B give index 2, and no match keeps 0.
        int selectedIndex = 0;
        for (int i = 0; i < countryName.length; i++) {
            values[i] = i;
            if (StringUtils.contrast(countryName[i], phoneStart)) {
                selectedIndex = i;
            }
        }

        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.setData(countryName, values);
        countrySpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int viewId, String name, Object region) {
                // The presenter is told the selected position, the popup closes and the prefix
                // text shows the chosen name.
                presenter.selectRegion(viewId);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                phoneStartView.setText(name);
            }
        });

        // Dismissing the popup clears the selected state that was set on phoneStartView when the
        // popup opened.
        popupWindow = new SpinnerPopup.SpinnerPopupBuilder(getContext())
                .setContentView(countrySpinner)
                .setOnDismissListener(this::deselectPhoneStart)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        countrySpinner.setValue(selectedIndex);
    }

    @Override
    public void onRegionLoadFailed() {
        // The form switches to email, with the phone link hidden, only when there is no
        // connection. With a connection, the phone form stays and works without region data.
        LoadingDialog.getInstance(getContext()).dismiss();
        // 无网络，则跳邮箱注册页面
        if (listener != null && !NetworkUtils.isNetworkConnected(getContext())) {
            listener.showEmailRegister(false);
        }
    }

    private void deselectPhoneStart(){
        phoneStartView.setSelected(false);
    }

}
