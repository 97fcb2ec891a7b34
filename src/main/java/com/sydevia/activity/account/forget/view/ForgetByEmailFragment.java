/*
 * Collects an email address for password recovery and passes it to an EmailCodeSender.
 * createContentView inflates the layout, finds the widgets, binds the listeners and then creates
 * the sender; the OK listener only reads the sender when tapped, so it is set by then. A valid
 * trimmed address shows the shared loading dialog and calls sendEmailCode, while an invalid one
 * logs an error event and shows a feedback dialog. onSettingChanged closes that loading dialog and
 * hands the message to a PlayerView, either the one given in the constructor or the host activity.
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

import app.settings.PlayerView;
import app.settings.SettingCallback;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;

import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import common.AppUtils;

import loading.LoadingDialog;

import recovery.EmailCodeSender;

public class ForgetByEmailFragment extends BaseFragment implements SettingCallback {

    /**
     * Receives the message in onSettingChanged; null when the no-argument constructor was used.
     */
    public PlayerView callback;

    public ForgetByEmailFragment() { }

    /**
     * The no-argument constructor leaves callback null, so onSettingChanged falls back to the host
     * activity when it is a PlayerView after a framework re-creation.
     */
    public ForgetByEmailFragment(PlayerView callback) {
        this.callback = callback;
    }

    public EmailCodeSender presenter;
    public ImageView clearIcon;
    public BtnColorBK okButton;
    public TextView toPhoneText;
    public EditText emailInput;
    /**
     * Kept so that initViews can apply a value set before the view existed.
     */
    public boolean toPhoneVisible;

    public final void bindListeners() {
        okButton.setOnClickListener(view -> {
            // Trimmed so that surrounding spaces do not make AppUtils.isEmail reject an otherwise
            // valid address.
            String email = emailInput.getText().toString().trim();
            if (AppUtils.isEmail(email)) {
                // The dialog stays up until onSettingChanged dismisses it.
                LoadingDialog.getInstance(getContext()).show();
                presenter.sendEmailCode(email);
            } else {
                // The logged reason is the string key itself, not the translated text shown in the
                // dialog.
                new EventLogBuilder(EventType.FORGET_EMAIL_PASSWORD_VF_CODE_ERROR)
                    .addParam("reason", "TR_Input_Correct_Email")
                    .send();
                CommonDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
            }
        });
        toPhoneText.setOnClickListener(this::onToPhoneClick);
        clearIcon.setOnClickListener(this::onClearClick);
        emailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String s) {
                // Covers onClearClick too: setting the text to "" fires this watcher and hides the
                // icon again.
                clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onClearClick(View view) {
        emailInput.setText("");
    }

    private void onToPhoneClick(View view) {
        // getActivity() is null once the fragment is detached, so the instanceof test also covers
        // that case and the tap does nothing.
        if (getActivity() instanceof ForgetPwdActivity) {
            ((ForgetPwdActivity) getActivity()).switchToPhone();
        }
    }

    public final void initViews() {
        okButton = rootView.findViewById(R.id.forget_ok_btn);
        toPhoneText = rootView.findViewById(R.id.tvToPhone);
        emailInput = rootView.findViewById(R.id.etInput);
        clearIcon = rootView.findViewById(R.id.ivClear);

        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Applies a flag that setToPhoneVisible may have stored before this view was inflated.
        toPhoneText.setVisibility(toPhoneVisible ? View.VISIBLE : View.GONE);
    }

    public final void initPresenter() {
        presenter = new EmailCodeSender(this);
    }

    /**
     * ForgetPwdActivity calls this right after an asynchronous commit, so toPhoneText can still be
     * null; the flag is then picked up by initViews.
     */
    public void setToPhoneVisible(boolean visible) {
        this.toPhoneVisible = visible;
        if (toPhoneText != null) {
            toPhoneText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSettingChanged(String message, boolean shouldDismissDialog) {
        // Dismissed before the shouldDismissDialog check, so the loading dialog closes whether or
        // not the message is forwarded.
        LoadingDialog.getInstance(getContext()).dismiss();
        PlayerView target = callback != null ? callback
            : (getActivity() instanceof PlayerView ? (PlayerView) getActivity() : null);
        // In ForgetPwdActivity, showMessage hides the entry screens and opens verification with
        // this message as the receipt.
        if (shouldDismissDialog && target != null) {
            target.showMessage(message);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_by_email, null);
        initViews();
        bindListeners();
        initPresenter();
        return rootView;
    }
}
