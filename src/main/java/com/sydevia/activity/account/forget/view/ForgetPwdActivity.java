/*
 * Runs password recovery as a series of fragments in one container: email or phone entry at step
 * 0, verification at step 1 and a new password at step 2. currentStep and phoneMode record the
 * screen shown and the entry path taken, and navigateBack uses them to go back one step or finish.
 * Setup shows the helper dialog and creates a RegionLoader, and setOverlayVisible later dismisses
 * that dialog and chooses the first screen. The fragments report back through PlayerView:
 * showMessage moves from entry to verification, showDialog from verification to password, and
 * setButtonEnabled returns to email entry. Each show method creates its fragment once and then
 * reuses it.
 */
package com.sydevia.activity.account.forget.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.settings.PlayerView;

import app.util.NetworkUtils;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import recovery.RegionLoader;

public class ForgetPwdActivity extends BaseActivity implements PlayerView {

    public XTitleBar titleBar;
    public ForgetByPhoneFragment phoneFragment;
    public ForgetByEmailFragment emailFragment;
    public ForgetSetVerificationFragment verificationFragment;
    public ForgetSetPasswordFragment passwordFragment;
    /**
     * 0 is entry, 1 is verification, 2 is password; navigateBack finishes the activity on 0 or on
     * any other value.
     */
    public int currentStep;
    public RegionLoader presenter;
    /**
     * Whether the email screen offers the link to phone entry; it is passed on each time the email
     * fragment is shown.
     */
    public boolean showToPhone;
    /**
     * Set only by showEmailFragment and showPhoneFragment; passed to the later steps and used by
     * navigateBack to return to the right entry screen.
     */
    public boolean phoneMode;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_forget);
        initTitleBar();
        bindTitleBar();
        initPresenter();
    }

    public final void bindTitleBar() {
        titleBar.setLeftTvClick(() -> navigateBack());
    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.forget_page_title);
    }

    public final void initPresenter() {
        // Stays visible until setOverlayVisible dismisses it.
        getHelper().show();
        presenter = new RegionLoader(this);
    }

    /**
     * Shows the email screen again and keeps the current showToPhone value.
     */
    public void refresh() {
        setButtonEnabled(showToPhone);
    }

    @Override
    public void goBack() {
        navigateBack();
    }

    /**
     * Stores the flag as showToPhone, then swaps the phone screen for the email screen.
     */
    @Override
    public void setButtonEnabled(boolean enabled) {
        showToPhone = enabled;
        hidePhoneFragment();
        showEmailFragment();
    }

    public void switchToPhone() {
        hideEmailFragment();
        showPhoneFragment();
    }

    public final void showEmailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (emailFragment == null) {
            emailFragment = new ForgetByEmailFragment(this);
        }
        // The tag lookup stops a second add; if the fragment is already added and visible, no
        // transaction is committed.
        if (fragmentManager.findFragmentByTag(ForgetByEmailFragment.class.getName()) == null) {
            transaction.add(R.id.fl_forget_content, emailFragment, ForgetByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else if (emailFragment.isHidden()) {
            transaction.show(emailFragment).commitAllowingStateLoss();
        }
        // The commit above may not have run yet, so the fragment stores the flag if its view does
        // not exist.
        emailFragment.setToPhoneVisible(showToPhone);
        currentStep = 0;
        phoneMode = false;
        titleBar.setLeftTitleText("");
    }

    public final void showPhoneFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (phoneFragment == null) {
            phoneFragment = new ForgetByPhoneFragment(this);
        }
        if (fragmentManager.findFragmentByTag(ForgetByPhoneFragment.class.getName()) == null) {
            transaction.add(R.id.fl_forget_content, phoneFragment, ForgetByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else if (phoneFragment.isHidden()) {
            transaction.show(phoneFragment).commitAllowingStateLoss();
        }
        currentStep = 0;
        phoneMode = true;
        titleBar.setLeftTitleText("");
    }

    public final void showVerificationFragment(String receipt) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (verificationFragment == null) {
            verificationFragment = new ForgetSetVerificationFragment(this);
        }
        if (fragmentManager.findFragmentByTag(ForgetSetVerificationFragment.class.getName()) == null) {
            transaction.add(R.id.fl_forget_content, verificationFragment, ForgetSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        } else if (verificationFragment.isHidden()) {
            transaction.show(verificationFragment).commitAllowingStateLoss();
        }
        // receipt is null when coming back from step 2, because navigateBack passes null.
        verificationFragment.setAccount(receipt, phoneMode);
        currentStep = 1;
        titleBar.setLeftTitleText("");
    }

    public final void showPasswordFragment(String verificationCode, String type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (passwordFragment == null) {
            passwordFragment = new ForgetSetPasswordFragment(this);
        }
        if (fragmentManager.findFragmentByTag(ForgetSetPasswordFragment.class.getName()) == null) {
            transaction.add(R.id.fl_forget_content, passwordFragment, ForgetSetPasswordFragment.class.getName()).commitAllowingStateLoss();
        } else if (passwordFragment.isHidden()) {
            transaction.show(passwordFragment).commitAllowingStateLoss();
        }
        // phoneMode tells the password step which entry path produced the code.
        passwordFragment.setResetInfo(verificationCode, type, phoneMode);
        currentStep = 2;
        titleBar.setLeftTitleText("");
    }

    public final void hidePasswordFragment() {
        if (passwordFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (!passwordFragment.isHidden()) {
            transaction.hide(passwordFragment).commitAllowingStateLoss();
        }
    }

    public final void hideEmailFragment() {
        if (emailFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (!emailFragment.isHidden()) {
            transaction.hide(emailFragment).commitAllowingStateLoss();
        }
    }

    public final void hidePhoneFragment() {
        if (phoneFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        if (!phoneFragment.isHidden()) {
            transaction.hide(phoneFragment).commitAllowingStateLoss();
        }
    }

    public final void hideVerificationFragment() {
        if (verificationFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (!verificationFragment.isHidden()) {
            transaction.hide(verificationFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showDialog(String verificationCode, String type) {
        hideVerificationFragment();
        showPasswordFragment(verificationCode, type);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    public final void navigateBack() {
        switch (currentStep) {
            case 2:
                hidePasswordFragment();
                // No receipt is passed on the way back; only the step and the visible fragment
                // change.
                showVerificationFragment(null);
                break;
            case 1:
                hideVerificationFragment();
                // phoneMode is still the value from the last entry screen, so back returns there.
                if (phoneMode) {
                    showPhoneFragment();
                } else {
                    showEmailFragment();
                }
                break;
            case 0:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * The message string becomes the receipt shown on the verification step.
     */
    @Override
    public void showMessage(String device) {
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(device);
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        getHelper().dismiss();
        showToPhone = visible;
        // Example: visible true with the phone set as default opens phone entry; visible true
        // otherwise opens email with the phone link; false opens email without it.
        if (visible) {
            if (NetworkUtils.isPhoneDefault(this)) {
                switchToPhone();
            } else {
                setButtonEnabled(true);
            }
        } else {
            setButtonEnabled(false);
        }
    }

    @Override
    public void onChannelChanged(int channelCount) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }
}
