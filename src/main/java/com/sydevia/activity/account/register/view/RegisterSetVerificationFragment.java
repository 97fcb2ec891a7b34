package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.mobile.base.BaseFragment;

import contract.RegisterView;

/**
 * Code step of registration: shows the account the code went to and hands the typed code to the
 * host, which opens the password screen with it; onVerifySuccess then clears the input.
 */
public class RegisterSetVerificationFragment extends BaseFragment {

    public RegisterView listener;
    public String accountName;
    public TextView accountText;
    public EditText codeInput;

    public RegisterSetVerificationFragment() { }

    public RegisterSetVerificationFragment(RegisterView listener) {
        this.listener = listener;
    }

    /**
     * Safe to call before the view exists; the name is shown once it does.
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
        if (accountText != null) {
            accountText.setText(accountName);
        }
    }

    public void onVerifySuccess() {
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    private void onNextClick(View view) {
        listener.onCodeVerified(accountName, codeInput.getText().toString().trim());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_set_verification, null);
        accountText = rootView.findViewById(R.id.tvAccount);
        codeInput = rootView.findViewById(R.id.etInput);
        accountText.setText(accountName);
        rootView.findViewById(R.id.btnNext).setOnClickListener(this::onNextClick);
        return rootView;
    }
}
