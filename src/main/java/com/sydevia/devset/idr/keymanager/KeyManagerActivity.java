/*
 * Shows and edits a device's short-press and long-press key settings through a KeySwitchPresenter.
 * initViews binds all views and must run before any other method touches the fields: two master
 * ButtonChecks, two groups of four ListSelectItems and two row containers. Any switch or item
 * click calls saveConfig, which reads the whole screen and passes it to presenter.saveKeySwitch.
 * loadData asks the presenter for the stored settings, which come back through showConfig to
 * refresh the same views. onSaveSuccess shows a toast when the presenter reports a save.
 */
package com.sydevia.devset.idr.keymanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.keyswitch.KeySwitchController;
import app.keyswitch.KeySwitchPresenter;
import app.keyswitch.KeySwitchView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import base.BasePresenterActivity;

/**
 * Acts as the KeySwitchView for the KeySwitchController built in createPresenter, which this class
 * reaches through the inherited presenter field.
 */
public class KeyManagerActivity extends BasePresenterActivity<KeySwitchPresenter> implements KeySwitchView {
    public ButtonCheck longPressButton;
    public ButtonCheck shortPressButton;
    /**
     * Index-aligned with the boolean arrays in saveConfig and showConfig: 0 is the hintTone item,
     * 1 record, 2 snap and 3 ap.
     */
    public ListSelectItem[] longPressItems;
    /**
     * Same order as longPressItems, except that index 3 is the msg item rather than ap.
     */
    public ListSelectItem[] shortPressItems;

    /**
     * Row containers whose background colour is switched along with the visibility of their item
     * groups.
     */
    public ViewGroup longPressRl;
    public ViewGroup shortPressRl;

    @Override
    public void onSetup(Bundle paramBundle) {
        super.onSetup(paramBundle);
        // The layout must be set before initViews, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.idrset_keymanager_act);
        initViews();
    }

    public final void initViews(){
        longPressButton = (ButtonCheck) findViewById(R.id.long_press);
        shortPressButton = (ButtonCheck) findViewById(R.id.short_press);
        // The fixed size of four matches the four hard-coded indexes that saveConfig reads.
        longPressItems = new ListSelectItem[4];
        longPressItems[0] = (ListSelectItem) findViewById(R.id.long_press_hintTone);
        longPressItems[1] = (ListSelectItem) findViewById(R.id.long_press_record);
        longPressItems[2] = (ListSelectItem) findViewById(R.id.long_press_snap);
        longPressItems[3] = (ListSelectItem) findViewById(R.id.long_press_ap);
        shortPressItems = new ListSelectItem[4];
        shortPressItems[0] = (ListSelectItem) findViewById(R.id.short_press_hintTone);
        shortPressItems[1] = (ListSelectItem) findViewById(R.id.short_press_record);
        shortPressItems[2] = (ListSelectItem) findViewById(R.id.short_press_snap);
        shortPressItems[3] = (ListSelectItem) findViewById(R.id.short_press_msg);

        longPressRl = (ViewGroup) findViewById(R.id.long_press_rl);
        shortPressRl = (ViewGroup) findViewById(R.id.short_press_rl);

        XTitleBar titleBar = (XTitleBar) findViewById(R.id.key_manager_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        longPressButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean chentChecked) {
                // When checked, the long-press item group is hidden and the row gets the plain
                // white background; when unchecked, the group is shown over white_transparent.
                // Either way the new state is saved at once.
                if (chentChecked) {
                    setViewVisibility2(R.id.long_press_ll, View.GONE);
                    longPressRl.setBackgroundColor(getResources().getColor(com.beizi.fusion.R.color.white));
                } else {
                    setViewVisibility2(R.id.long_press_ll, View.VISIBLE);
                    longPressRl.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                saveConfig();
                return true;
            }
        });
        // Every item's right-side click ends in saveConfig, so each toggle is sent straight away
        // with no separate save action.
        for (int i = 0; i < longPressItems.length; i++) {
            longPressItems[i].setOnRightClick(this::onLongPressItemClick);
        }
        shortPressButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean chentChecked) {
                if (chentChecked) {
                    setViewVisibility2(R.id.short_press_ll, View.GONE);
                    shortPressRl.setBackgroundColor(getResources().getColor(com.beizi.fusion.R.color.white));
                } else {
                    setViewVisibility2(R.id.short_press_ll, View.VISIBLE);
                    shortPressRl.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                saveConfig();
                return true;
            }
        });

        for (int i = 0; i < shortPressItems.length; i++) {
            shortPressItems[i].setOnRightClick(this::onShortPressItemClick);
        }
    }

    /**
     * Both arguments are ignored; any change resends the full configuration.
     */
    private void onLongPressItemClick(ListSelectItem item, View chedkBox) {
        saveConfig();
    }

    private void onShortPressItemClick(ListSelectItem item, View chedkBox) {
        saveConfig();
    }

    @Override
    public KeySwitchPresenter createPresenter() {
        return new KeySwitchController(this);
    }

    @Override
    public void loadData(boolean isSuccess) {
        // isSuccess is not checked; the request always uses the current device name and 0.
        presenter.loadKeySwitch(getDeviceName(), 0);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call sends all ten values, not just the one that changed. An item counts as on only
     * when getRightValue returns exactly 1; for example, short-press values 1,0,1,0 become
     * {true,false,true,false}.
     */
    public final void saveConfig() {
        boolean shortPressEnable = shortPressButton.isChecked();
        boolean[] shortPressStatus = new boolean[]{shortPressItems[0].getRightValue() == 1,
                shortPressItems[1].getRightValue() == 1,
                shortPressItems[2].getRightValue() == 1,
                shortPressItems[3].getRightValue() == 1};
        boolean longPressEnable = longPressButton.isChecked();
        boolean[] longPressStatus = new boolean[]{longPressItems[0].getRightValue() == 1,
                longPressItems[1].getRightValue() == 1,
                longPressItems[2].getRightValue() == 1,
                longPressItems[3].getRightValue() == 1};
        presenter.saveKeySwitch(getDeviceName(), -1, shortPressEnable, shortPressStatus, longPressEnable, longPressStatus);
    }

    @Override
    public void showConfig(boolean shortPressEnable, boolean[] shortPressStatus, boolean longPressEnable, boolean[] longPressStatus) {
        // The short-press background colour follows the same pairing as the long-press section below.
        setViewVisibility2(R.id.short_press_ll, shortPressEnable ? View.VISIBLE : View.GONE);
        shortPressRl.setBackgroundColor(getResources().getColor(shortPressEnable ? R.color.white_transparent : com.beizi.fusion.R.color.white));
        if (longPressEnable) {
            setViewVisibility2(R.id.long_press_ll, View.VISIBLE);
            longPressRl.setBackgroundColor(getResources().getColor(R.color.white_transparent));
        } else {
            setViewVisibility2(R.id.long_press_ll, View.GONE);
            longPressRl.setBackgroundColor(getResources().getColor(com.beizi.fusion.R.color.white));
        }
        longPressButton.setChecked(longPressEnable);
        shortPressButton.setChecked(shortPressEnable);
        // Each status array must hold at least four entries, or indexing past its end throws
        // ArrayIndexOutOfBoundsException; value true maps to right image 1.
        for (int i = 0; i < shortPressItems.length; i++) {
            shortPressItems[i].setRightImage(shortPressStatus[i] ? 1 : 0);
        }
        for (int i = 0; i < longPressItems.length; i++) {
            longPressItems[i].setRightImage(longPressStatus[i] ? 1 : 0);
        }
    }
}
