/*
 * Main screen with four tab buttons and one content area. Tab ids are 0 for the device list (the
 * int default), 1 for media, 2 for cloud and 3 for personal, and currentTab also starts at 0.
 * switchTab does nothing if the target button is already checked (value 1). Otherwise it unchecks
 * all four buttons, starts a transaction whose slide direction comes from comparing the old and
 * new ids, hides the current fragment, checks the target button and commits. Only the device-list
 * tab owns a fragment, created once and shown again on later visits. The other three tabs only
 * check their button, which leaves the device-list fragment hidden.
 */
package com.xm.kotlin.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xm.kotlin.main.devlist.view.XMDeviceListFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import base.BaseActivity;

import runtime.ErrorTipManager;

import mainpresenter.MainPresenter;

public final class XMMainActivity extends BaseActivity<MainPresenter> {
    /**
     * Only the last three ids are assigned; tabDeviceList keeps its default of 0, which matches
     * currentTab's initial 0.
     */
    public XMMainActivity() {
        tabMedia = 1;
        tabCloud = 2;
        tabPersonal = 3;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * Every button is set to 0 here so that exactly one ends up at 1 once switchTab checks the
     * target.
     */
    public final void resetTabButtons() {
        ButtonCheck button = this.deviceListButton;
        if (button == null) {
            ErrorTipManager.throwNpe();
        }

        button.setBtnValue(0);
        button = this.mediaButton;
        if (button == null) {
            ErrorTipManager.throwNpe();
        }

        button.setBtnValue(0);
        button = this.cloudButton;
        if (button == null) {
            ErrorTipManager.throwNpe();
        }

        button.setBtnValue(0);
        button = this.personalButton;
        if (button == null) {
            ErrorTipManager.throwNpe();
        }

        button.setBtnValue(0);
    }

    /**
     * A higher target slides in from the right. For example, from the device list (0) to cloud
     * (2), 0 < 2 picks right-in/left-out, and returning from 2 to 0 picks left-in/right-out. Equal
     * ids take the else branch.
     */
    public final FragmentTransaction beginTabTransition(int currentTab, int toTab) {
        FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            ErrorTipManager.throwNpe();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ErrorTipManager.checkExpressionValueIsNotNull(transaction, "fragmentManager!!.beginTransaction()");
        if (currentTab < toTab) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }

        return transaction;
    }

    /**
     * Nothing is hidden while no fragment exists yet, as on the first switch made from
     * initFragmentManager.
     */
    public final void hideCurrentFragment(FragmentTransaction transaction) {
        Fragment fragment = this.currentFragment;
        if (fragment != null) {
            if (fragment == null) {
                ErrorTipManager.throwNpe();
            }

            transaction.hide(fragment);
        }
    }

    public final void initFragmentManager() {
        // fragmentManager must be set before switchTab runs, because beginTabTransition
        // dereferences it.
        this.fragmentManager = this.getSupportFragmentManager();
        // First selection: currentTab and toTab are both 0, so the left-in animations apply. The
        // device-list fragment is created here, provided its button is not already at 1.
        this.switchTab(this.tabDeviceList);
    }

    public final void initViews() {
        this.deviceListButton = (ButtonCheck) this.findViewById(R.id.devicelist);
        this.mediaButton = (ButtonCheck) this.findViewById(R.id.media);
        this.cloudButton = (ButtonCheck) this.findViewById(R.id.cloudserver);
        this.personalButton = (ButtonCheck) this.findViewById(R.id.personal);
        this.titleBar = (XTitleBar) this.findViewById(R.id.xb_main_title);
        XTitleBar titleBar = this.titleBar;
        if (titleBar == null) {
            ErrorTipManager.throwNpe();
        }

        titleBar.setLeftClick(this);
    }

    public final void switchTab(int toTab) {
        ButtonCheck button;
        // These four checks make re-selecting the active tab a no-op. The ids are distinct, so at
        // most one check matches.
        if (toTab == this.tabDeviceList) {
            button = this.deviceListButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            if (button.getBtnValue() == 1) {
                return;
            }
        }

        if (toTab == this.tabMedia) {
            button = this.mediaButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            if (button.getBtnValue() == 1) {
                return;
            }
        }

        if (toTab == this.tabCloud) {
            button = this.cloudButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            if (button.getBtnValue() == 1) {
                return;
            }
        }

        if (toTab == this.tabPersonal) {
            button = this.personalButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            if (button.getBtnValue() == 1) {
                return;
            }
        }

        // Order matters: buttons are cleared, then the animation is chosen from the old
        // currentTab, then the old fragment is hidden, and only then is currentTab overwritten.
        this.resetTabButtons();
        FragmentTransaction transaction = this.beginTabTransition(this.currentTab, toTab);
        this.hideCurrentFragment(transaction);
        this.currentTab = toTab;
        if (toTab == this.tabDeviceList) {
            button = this.deviceListButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            button.setBtnValue(1);
            Fragment fragment = this.currentFragment;
            // currentFragment is only ever assigned the device-list fragment, so once it exists
            // later visits show that same instance instead of adding another.
            if (fragment == null) {
                XMDeviceListFragment deviceListFragment = new XMDeviceListFragment();
                this.currentFragment = deviceListFragment;
                transaction.add(R.id.content, deviceListFragment);
            } else {
                if (fragment == null) {
                    ErrorTipManager.throwNpe();
                }

                transaction.show(fragment);
            }
        } else if (toTab == this.tabMedia) {
            button = this.mediaButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            button.setBtnValue(1);
        } else if (toTab == this.tabCloud) {
            button = this.cloudButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            button.setBtnValue(1);
        } else if (toTab == this.tabPersonal) {
            button = this.personalButton;
            if (button == null) {
                ErrorTipManager.throwNpe();
            }

            button.setBtnValue(1);
        }

        // A single commit applies the hide together with the add or show.
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_main);
        // initViews has to run first because switchTab, called from initFragmentManager, reads the
        // tab buttons.
        this.initViews();
        this.initFragmentManager();
    }

    /**
     * Not final and never assigned, so it stays 0.
     */
    public int tabDeviceList;
    public final int tabMedia;
    public final int tabCloud;
    public final int tabPersonal;
    public int currentTab;
    /**
     * Tracks the fragment to hide on the next switch. It remains the device-list fragment even
     * while another tab is selected.
     */
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public ButtonCheck deviceListButton;
    public ButtonCheck mediaButton;
    public ButtonCheck cloudButton;
    public ButtonCheck personalButton;
    public XTitleBar titleBar;
}
