/*
 * Hosts the account registration flow in one container. It swaps a phone-number fragment, an email
 * fragment and a verification-code fragment in place, then hands off to RegisterSetPwdActivity.
 * currentStep records which page is shown: 0 for either entry form and 1 for verification.
 * registerByPhone records which entry form was used, so back navigation can return to it. The
 * fragments call back through RegisterView: onRegisterTypeChecked picks the first form,
 * showEmailRegister and switchToPhone swap forms, onCodeSent moves to verification and
 * onCodeVerified starts the password screen.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import contract.RegisterView;
import app.account2.RegionListListener;
import app.util.NetworkUtils;

/**
 * 注册账号Activity
 */
public class RegisterAccountActivity extends BaseActivity implements RegisterView {
    public XTitleBar titleBar;
    public RegisterByPhoneFragment phoneFragment;
    public RegisterByEmailFragment emailFragment;
    public boolean registerByPhone;

    public RegisterSetVerificationFragment verificationFragment;
    /**
     * Is 0 while a phone or email form is shown and 1 while the verification page is shown.
     * handleBack reads it to choose the back action.
     */
    public int currentStep;

    public RegionListListener presenter;

    /**
     * Holds the last agreement flag passed to onRegisterTypeChecked or showEmailRegister.
     * showEmailFragment uses it to show or hide the email form's link to phone registration.
     */
    public boolean protocolChecked;

    @Override
    public void onBack(){
        handleBack();
    };

    @Override
    public void onCodeSent(String accountName) {
        // Both entry forms are hidden before verification is shown because all three fragments
        // share the same container. Each hide call returns early for a fragment that was never
        // created.
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(accountName);
    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_account_register);

        findTitleBar();
        setTitleBarListener();

        initPresenter();
    }

    public final void initPresenter() {
        // The helper shown here is dismissed in onRegisterTypeChecked, the callback that picks
        // which form to display first.
        getHelper().show();
        presenter = new RegionListListener(this);
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so the presenter is let go while this activity is torn
        // down.
        presenter.release();
        super.onDestroy();
    }

    public final void setTitleBarListener() {
        titleBar.setLeftTvClick(this::handleTitleBack);
    }

    private void handleTitleBack() {
        handleBack();
    }

    public final void handleBack() {
        // From a form (step 0), back closes the activity. From verification (step 1), it returns
        // to whichever form registerByPhone says was used. Any other value also finishes.
        switch (currentStep) {
            case 0:
                finish();
                break;
            case 1:
                hideVerificationFragment();
                if (registerByPhone)
                    showPhoneFragment();
                else
                    showEmailFragment();
                break;
            case 2:
                // Step 2 re-shows the verification page with a null account name. No method shown
                // here sets currentStep to 2.
                showVerificationFragment(null);
                break;
            default:
                finish();
                break;
        }
    }

    public final void findTitleBar() {
        titleBar = findViewById(R.id.register_page_title);
    }

    public final void showPhoneFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        // The instance is created once and reused, so its input survives switching between forms.
        if (null == phoneFragment) {
            phoneFragment = new RegisterByPhoneFragment(this);
        }
        // The class-name tag decides between a first add and a re-show. If the fragment is present
        // and already visible, nothing is committed, but the step and title are still updated.
        // commitAllowingStateLoss lets the change go through even after state is saved, at the
        // cost of it not being restored.
        if (fragmentManager.findFragmentByTag(RegisterByPhoneFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content,phoneFragment, RegisterByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else if (phoneFragment.isHidden()) {
            transaction.show(phoneFragment).commitAllowingStateLoss();
        }

        currentStep = 0;
        registerByPhone = true;
        //消除注册方式文字
        titleBar.setLeftTitleText("");
   }

    public final void hidePhoneFragment() {
        if (phoneFragment == null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);

        if (!phoneFragment.isHidden()){
            transaction.hide(phoneFragment).commitAllowingStateLoss();
        }
    }

    public final void showEmailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (null == emailFragment) {
            emailFragment = new RegisterByEmailFragment(this);
        }
        if (fragmentManager.findFragmentByTag(RegisterByEmailFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content,emailFragment, RegisterByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else if (emailFragment.isHidden()) {
            transaction.show(emailFragment).commitAllowingStateLoss();
        }

        // The fragment's view may not exist yet because the add above commits asynchronously. The
        // flag is therefore stored in the fragment and applied when its views are found.
        emailFragment.setShowPhoneLink(protocolChecked);

        currentStep = 0;
        registerByPhone = false;
        //消除注册方式文字
        titleBar.setLeftTitleText("");
    }

    public final void hideEmailFragment() {
        if (emailFragment == null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (!emailFragment.isHidden()){
            transaction.hide(emailFragment).commitAllowingStateLoss();
        }
    }

    public final void showVerificationFragment(String accountName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (null == verificationFragment){
            verificationFragment = new RegisterSetVerificationFragment(this);
        }
        if (fragmentManager.findFragmentByTag(RegisterSetVerificationFragment.class.getName()) == null){
            transaction.add(R.id.fl_register_content,verificationFragment, RegisterSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        } else if (verificationFragment.isHidden()) {
            transaction.show(verificationFragment).commitAllowingStateLoss();
        }
        // Passes on the account name that onCodeSent received; handleBack's step 2 passes null
        // here.
        verificationFragment.setAccountName(accountName);

        currentStep = 1;
        //消除注册方式文字
        titleBar.setLeftTitleText("");

    }

    public final void hideVerificationFragment() {
        if (verificationFragment == null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (!verificationFragment.isHidden()) {
            transaction.hide(verificationFragment).commitAllowingStateLoss();
        }
    }

    public void switchToPhone() {
        hideEmailFragment();
        showPhoneFragment();
    }

    public void switchToEmail() {
        this.showEmailRegister(protocolChecked);
    }

    @Override
    public void showEmailRegister(boolean isAgree) {
        protocolChecked = isAgree;
        hidePhoneFragment();
        showEmailFragment();
    }

    @Override
    public void onRegisterTypeChecked(boolean isAgree) {
        getHelper().dismiss();

        protocolChecked = isAgree;
        // With agreement and a network, the phone form opens. With agreement but no network, the
        // email form opens with its phone link shown. Without agreement, the email form opens with
        // the link hidden.
        if (isAgree) {
            //无网络时直接展示输邮箱
            if (NetworkUtils.isNetworkAvailable(this)) {
                switchToPhone();
            } else {
                showEmailRegister(true);
            }
        } else {
            showEmailRegister(false);
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same step logic as the title bar's left button and onBack,
        // instead of closing the activity directly.
        handleBack();
    }

    @Override
    public void onCodeVerified(String accountName, String code) {
        if (verificationFragment != null){
            verificationFragment.onVerifySuccess();
        }
        // This activity is not finished, so it stays beneath the password screen. The extras carry
        // the account, the verified code and the chosen method under these keys.
        Intent intent = new Intent(this, RegisterSetPwdActivity.class);
        intent.putExtra("accountName", accountName);
        intent.putExtra("code", code);
        intent.putExtra("isRegisterByPhoneNum", registerByPhone);
        startActivity(intent);
    }

    @Override
    public void onChannelChanged(int sn) {

    }

    @Override
    public int OnFunSDKResult(final Message message, final MsgContent msgContent) {
        return 0;
    }


    @Override
    public Context getContext() {
        return null;
    }
}
