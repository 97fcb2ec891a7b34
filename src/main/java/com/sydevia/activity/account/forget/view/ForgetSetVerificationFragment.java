package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.settings.PlayerView;
import app.settings.RecordListener;
import com.jftech.jficsee.R;
import com.mobile.base.BaseFragment;
import loading.LoadingDialog;
import recovery.EmailCodeVerifier;

/**
 * Code step of the reset flow: the code sent to the account is typed here and checked, as a reset
 * code for a phone and as an email code otherwise. Once it passes, the activity given in the
 * constructor moves on to the password step with the verifier's result and the account.
 */
public class ForgetSetVerificationFragment extends BaseFragment implements RecordListener {

    public PlayerView callback;
    public EmailCodeVerifier presenter;
    public String account;
    public boolean phoneMode;
    public TextView accountText;
    public EditText codeInput;

    public ForgetSetVerificationFragment() { }

    public ForgetSetVerificationFragment(PlayerView callback) {
        this.callback = callback;
    }

    /**
     * A null account keeps the earlier one, as when coming back from the password step. Safe to call
     * before the view exists.
     */
    public void setAccount(String account, boolean phoneMode) {
        if (account != null) {
            this.account = account;
        }
        this.phoneMode = phoneMode;
        if (accountText != null) {
            accountText.setText(this.account);
        }
    }

    private void onOkClick(View view) {
        String code = codeInput.getText().toString().trim();
        LoadingDialog.getInstance(getContext()).show();
        if (phoneMode) {
            presenter.checkResetCode(account, code);
        } else {
            presenter.checkEmailCode(account, code);
        }
    }

    @Override
    public void onRecordStateChanged(String result, boolean success) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success) {
            callback.showDialog(result, account);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_set_verification, null);
        accountText = rootView.findViewById(R.id.tvAccount);
        codeInput = rootView.findViewById(R.id.etInput);
        accountText.setText(account);
        rootView.findViewById(R.id.forget_ok_btn).setOnClickListener(this::onOkClick);
        presenter = new EmailCodeVerifier(this);
        return rootView;
    }
}
