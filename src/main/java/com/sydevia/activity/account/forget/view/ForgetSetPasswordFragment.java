package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.settings.FullscreenListener;
import app.settings.PlayerView;
import app.util.ToastUtils;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import loading.LoadingDialog;
import recovery.PasswordResetter;

/**
 * Password step of the reset flow: sets the new password of the account, by a reset for a phone
 * and by email otherwise, then closes the flow once the change went through.
 */
public class ForgetSetPasswordFragment extends BaseFragment implements FullscreenListener {

    public PlayerView callback;
    public PasswordResetter presenter;
    public String verificationCode;
    public String account;
    public boolean phoneMode;
    public EditText passwordInput;

    public ForgetSetPasswordFragment() { }

    public ForgetSetPasswordFragment(PlayerView callback) {
        this.callback = callback;
    }

    /**
     * Receives what the code step passed on: the verifier's result and the account (as type), and
     * which channel produced the code.
     */
    public void setResetInfo(String verificationCode, String type, boolean phoneMode) {
        this.verificationCode = verificationCode;
        this.account = type;
        this.phoneMode = phoneMode;
    }

    private void onOkClick(View view) {
        String password = passwordInput.getText().toString();
        LoadingDialog.getInstance(getContext()).show();
        if (phoneMode) {
            presenter.resetPassword(account, password);
        } else {
            presenter.changePasswordByEmail(account, password);
        }
    }

    /**
     * The resetter reports success as true; failures were already shown by the error handler.
     */
    @Override
    public void setFullscreen(boolean success) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success) {
            ToastUtils.showMessage(FunSDK.TS("Reset_S"));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_set_password, null);
        passwordInput = rootView.findViewById(R.id.etInputPassword);
        rootView.findViewById(R.id.forget_ok_btn).setOnClickListener(this::onOkClick);
        presenter = new PasswordResetter(this);
        return rootView;
    }
}
