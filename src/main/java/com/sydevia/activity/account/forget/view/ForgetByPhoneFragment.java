/*
 * Collects a phone number, with an optional country calling code, and asks a PhoneResetPresenter
 * to send a reset code. createContentView wires views and listeners, then initPresenter shows an
 * "initializing" loading dialog and creates the presenter. applyOptions later builds the country
 * spinner and its popup from the region names. Until then countrySpinner and spinnerPopup are
 * null, so the prefix label ignores taps and sending uses the unprefixed number. onConfigChanged
 * closes the loading dialog and forwards the message to a PlayerView, which in ForgetPwdActivity
 * moves on to verification.
 */
package com.sydevia.activity.account.forget.view;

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

import app.event.EventLogBuilder;
import app.event.EventType;

import app.settings.ConfigView2;
import app.settings.PlayerView;

import app.ui.spinner.ExtraSpinnerAdapter;

import app.util.NetworkUtils;
import app.util.NetworkUtils2;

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

import recovery.PhoneResetPresenter;

public class ForgetByPhoneFragment extends BaseFragment implements ConfigView2 {
    public PhoneResetPresenter presenter;
    /**
     * Its values are the option indices 0..n-1 built in applyOptions, not calling codes; the
     * presenter turns an index into a code.
     */
    public ExtraSpinner<Integer> countrySpinner;
    public EditText phoneInput;
    public ImageView clearIcon;
    public SpinnerPopup spinnerPopup;
    public BtnColorBK okButton;
    public TextView toEmailText;
    public TextView phoneStartText;

    /**
     * Set by ForgetPwdActivity; null after re-creation through the no-argument constructor.
     */
    public PlayerView callback;

    public ForgetByPhoneFragment() { }

    public ForgetByPhoneFragment(PlayerView callback) {
        this.callback = callback;
    }

    public final void bindListeners() {
        phoneStartText.setOnClickListener(v -> {
            // spinnerPopup exists only after applyOptions, so before that the label click is
            // ignored.
            if (spinnerPopup != null) {
                spinnerPopup.showBelow(v);
                phoneStartText.setSelected(true);
            }
        });

        okButton.setOnClickListener(view -> {
            // A network type of 0 is treated as no connection, and nothing is sent.
            if (NetworkUtils2.getNetworkType(getContext()) == 0) {
                CommonDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("net_disabled"), false);
            } else {
                // Any exception from the presenter calls below is caught and only printed, so the
                // tap then has no further effect.
                try {
                    String inputPhoneValue = phoneInput.getText().toString().trim();
                    // Default area code when no region is selected
                    String phoneStart = "+86";
                    if (presenter.isRegionLoaded() && countrySpinner != null) {
                        // If regions are loaded but applyOptions has not built the spinner yet,
                        // the "+86" default is kept.
                        phoneStart = presenter.getCountryCode(countrySpinner.getSelectedValue());
                    }
                    if (!presenter.checkPhoneNumber(inputPhoneValue)) {
                        String errorMessage;
                        // With regions loaded the message names the code, e.g. the format filled
                        // with "+86".
                        if (presenter.isRegionLoaded()) {
                            errorMessage = String.format(FunSDK.TS("TR_Phone_Number_Error"), phoneStart);
                        } else {
                            errorMessage = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        // An empty field always gets the generic message, whatever the region
                        // state.
                        if (TextUtils.isEmpty(inputPhoneValue)) {
                            errorMessage = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        // Unlike the email screen, the logged reason here is the translated
                        // message text.
                        new EventLogBuilder(EventType.FORGET_PHONE_PASSWORD_VF_CODE_ERROR)
                            .addParam("reason", errorMessage).send();
                        CommonDialogs.showFeedbackDialog(getActivity(), errorMessage, false);
                        return;
                    }
                    LoadingDialog.getInstance(getContext()).show();
                    if (presenter.isRegionLoaded()) {
                        // Example: code "+86" and input "12345" are sent as "+86:12345".
                        inputPhoneValue = String.format("%s:%s", phoneStart, inputPhoneValue);
                        presenter.sendResetCode(inputPhoneValue);
                    } else {
                        presenter.sendResetCode(inputPhoneValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        toEmailText.setOnClickListener(this::onToEmailClick);
        clearIcon.setOnClickListener(this::onClearClick);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String s) {
                clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onClearClick(View view) {
        phoneInput.setText("");
    }

    private void onToEmailClick(View view) {
        if (getActivity() instanceof ForgetPwdActivity) {
            ((ForgetPwdActivity) getActivity()).refresh();
        }
    }

    public final void initViews() {
        phoneStartText = rootView.findViewById(R.id.tvPhoneStart);
        toEmailText = rootView.findViewById(R.id.tvToEmail);
        okButton = rootView.findViewById(R.id.register_ok_btn);
        phoneInput = rootView.findViewById(R.id.etInput);
        clearIcon = rootView.findViewById(R.id.ivClear);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public final void initPresenter() {
        // Shown until refreshUi, applyOptions or onConfigChanged dismisses it.
        LoadingDialog.getInstance(getActivity()).showWithText(FunSDK.TS("TR_Initializing"));
        presenter = new PhoneResetPresenter(this);
    }

    @Override
    public void refreshUi() {
        LoadingDialog.getInstance(getContext()).dismiss();
        // Only with a host callback: ForgetPwdActivity.setButtonEnabled(false) hides this screen
        // and shows email entry without the phone link.
        if (callback != null && !NetworkUtils.isPhoneSupported(getContext())) {
            callback.setButtonEnabled(false);
        }
    }

    @Override
    public void onConfigChanged(String message, boolean shouldDismissDialog) {
        LoadingDialog.getInstance(getContext()).dismiss();
        PlayerView target = callback != null ? callback
            : (getActivity() instanceof PlayerView ? (PlayerView) getActivity() : null);
        if (shouldDismissDialog && target != null) {
            target.showMessage(message);
        }
    }

    @Override
    public void applyOptions(String[] options, String selected) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // Example: options {"A","B","C"} with selected "B" give values {0,1,2} and index 1; with
        // no match index stays 0, and with duplicate names the last match wins.
        Integer[] intArray = new Integer[options.length];
        int index = 0;
        for (int i = 0; i < options.length; i++) {
            intArray[i] = i;
            if (StringUtils.contrast(options[i], selected)) {
                index = i;
            }
        }

        // Each call builds a new spinner and popup, replacing any earlier ones.
        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.setData(options, intArray);
        countrySpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String itemText, Object val) {
                // The presenter is told the chosen position and the label shows its text, so the
                // label and the selection stay in step.
                presenter.selectRegion(position);
                if (spinnerPopup != null) {
                    spinnerPopup.hide();
                }
                phoneStartText.setText(itemText);
            }
        });

        spinnerPopup = new SpinnerPopup.SpinnerPopupBuilder(getContext())
            .setContentView(countrySpinner)
            .setOnDismiss(() -> phoneStartText.setSelected(false))
            .setSize(-1, -2)
            .build();

        // Preselects the option that matched selected, or the first option when none did.
        countrySpinner.setValue(index);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_by_phone, null);
        initViews();
        bindListeners();
        initPresenter();
        return rootView;
    }
}
