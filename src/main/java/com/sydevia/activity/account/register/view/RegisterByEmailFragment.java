/*
 * Collects an email address, validates it locally and asks EmailVerifySender to send a
 * verification code, then reports success to the hosting RegisterView through onCodeSent. When the
 * content view is created, views are looked up and listeners bound before the presenter is made.
 * The link to phone registration calls back into RegisterAccountActivity, and its visibility comes
 * from the showPhoneLink flag the activity sets.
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

import app.account2.EmailVerifySender;
import app.event.EventLogBuilder;
import app.event.EventType;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import common.AppUtils;

import loading.LoadingDialog;

import contract.EmailRegisterView;
import contract.RegisterView;

/**
 * 邮箱注册Fragment
 */
public class RegisterByEmailFragment extends BaseFragment implements EmailRegisterView {
    public BtnColorBK registerButton;
    public TextView toPhoneView;
    public EditText inputField;
    public ImageView clearButton;
    /**
     * Is null when the fragment is built with the no-argument constructor, as the framework does
     * when recreating it, so calls on it are guarded.
     */
    public RegisterView listener;

    public EmailVerifySender presenter;

    public RegisterByEmailFragment() {}

    public RegisterByEmailFragment(RegisterView listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_by_email,null);

        findViews();
        bindListeners();

        initPresenter();

        return rootView;
    }

    public final void initPresenter() {
        presenter = new EmailVerifySender(this);
    }

    public final void bindListeners() {
        registerButton.setOnClickListener(v -> {
            // Trimmed input is checked with AppUtils.isValidEmail. Only a valid address shows the
            // loading dialog and sends a code. Otherwise the failure is logged and a feedback
            // dialog is shown with no request made.
            String input = inputField.getText().toString().trim();
            if (AppUtils.isValidEmail(input)){
                LoadingDialog.getInstance(getContext()).show();
                presenter.sendEmailCode(input);
            }else {
                new EventLogBuilder(EventType.REGISTER_PHONE_VF_CODE_ERROR).addParam("reason", "TR_Input_Correct_Email").send();
                CommonDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"),false);
            }
        });

        toPhoneView.setOnClickListener(this::onToPhoneClick);
        clearButton.setOnClickListener(this::onClearClick);
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(@Nullable String text) {
                clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onToPhoneClick(View view) {
        if (getActivity() instanceof RegisterAccountActivity){
            ((RegisterAccountActivity) getActivity()).switchToPhone();
        }
    }

    private void onClearClick(View view) {
        inputField.setText("");
    }

    public final void findViews() {
        registerButton = rootView.findViewById(R.id.register_ok_btn);
        toPhoneView = rootView.findViewById(R.id.tvToPhone);
        inputField = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);

        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Applies a flag that setShowPhoneLink may have stored before the views existed.
        toPhoneView.setVisibility(showPhoneLink ? View.VISIBLE : View.GONE);
    }

    public boolean showPhoneLink;
    public void setShowPhoneLink(boolean show) {
        showPhoneLink = show;
        // toPhoneView is null until findViews runs, so in that case only the flag is kept.
        if (toPhoneView != null) {
            toPhoneView.setVisibility(showPhoneLink ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSendCodeResult(String accountName, boolean isSuccess) {
        // The loading dialog is dismissed on both outcomes; a failed send leaves the user on this
        // form.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (isSuccess && listener != null) {
            listener.onCodeSent(accountName);
        }
   }

}
