/*
 * Reads the station's hotspot setting through WifiHotSpotManager during setup. It shows the auto
 * switch plus a manual channel row that holds a thirteen-entry spinner. Toggling auto or picking a
 * channel sends the new mode at once behind a loading view. Both the read and the write results
 * call showMode, which redraws everything from the manager's state rather than from what was
 * tapped.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;

import listener.WifiHotSpotListener;
import presenter.WifiHotSpotManager;

/**
 * Base station settings: its wireless channels. The station's hotspot picks its Wi-Fi channel by
 * itself (auto) or uses the one chosen here (1 to 13); each change is saved on the station at
 * once (WifiHotSpotManager).
 */
public class WirelessChnManagerActivity extends BaseActivity implements WifiHotSpotListener {
    public ListSelectItem autoItem;
    public ListSelectItem channelItem;
    public ExtraSpinner<Integer> channelSpinner;
    public WifiHotSpotManager hotSpot;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_chn_manager);
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("TR_Wireless_Channel_Manager"));
        titleBar.setLeftClick(this::finish);
        autoItem = findViewById(R.id.lsi_auto_channel);
        autoItem.setTitle(FunSDK.TS("auto"));
        // Math.max keeps the channel at 1 or more (a stored 0 is sent as 1), so switching to
        // manual lands inside the spinner's range.
        autoItem.setOnRightClick((item, view) -> save(item.getSwitchState() == 1, Math.max(1, hotSpot.getChannel())));
        channelItem = findViewById(R.id.lsi_wifi_channel);
        channelItem.setTitle(FunSDK.TS("TR_Manual"));
        String[] names = new String[13];
        Integer[] channels = new Integer[13];
        // Names and values line up: position 0 is channel 1 and position 12 is channel 13.
        for (int i = 0; i < 13; i++) {
            channels[i] = i + 1;
            names[i] = String.valueOf(i + 1);
        }
        channelSpinner = channelItem.getExtraSpinner();
        channelSpinner.initData(names, channels);
        channelSpinner.setOnExtraSpinnerItemListener((position, name, channel) -> {
            // The spinner closes before the save, and picking a channel always turns auto off.
            channelItem.toggleExtraView();
            save(false, channel);
        });
        channelItem.setOnClickListener(v -> channelItem.toggleExtraView());
        hotSpot = new WifiHotSpotManager(this);
        hotSpot.setDevId(getDevId());
        getHelper().showLoading();
        hotSpot.refresh();
    }

    public final void save(boolean auto, int channel) {
        // The loading view stays up until onSetResult.
        getHelper().showLoading();
        hotSpot.setChannelMode(auto, channel);
    }

    /** The switch shows the mode; a chosen channel shows only without auto. */
    public final void showMode() {
        autoItem.setSwitchState(hotSpot.isAuto() ? 1 : 0);
        channelItem.setVisibility(hotSpot.isAuto() ? View.GONE : View.VISIBLE);
        channelSpinner.setValue(hotSpot.getChannel());
        channelItem.setRightText(hotSpot.isAuto() ? "" : String.valueOf(hotSpot.getChannel()));
    }

    @Override
    public void onGetResult(boolean success) {
        getHelper().dismissLoading();
        // The screen is redrawn even after a failed read, showing whatever the manager holds.
        showMode();
    }

    @Override
    public void onSetResult(boolean success) {
        getHelper().dismissLoading();
        // Redrawn from the manager before the toast, so the switch and the channel row follow its
        // state and not only the tap.
        showMode();
        Toast.makeText(this, FunSDK.TS(success ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
