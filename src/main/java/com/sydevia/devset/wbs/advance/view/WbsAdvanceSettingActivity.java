/*
 * Builds the advanced settings menu for a device, with three entries: wireless channel, volume and
 * wired network. Each entry shows only when the device reports the matching ability. Choosing an
 * entry opens its own settings screen. When the hotspot ability is present, a WifiHotSpotManager
 * fetches whether the channel is automatic and labels that entry, and it is refreshed each time
 * the activity restarts. If no entry is visible, an empty-state image shows instead.
 */
package com.sydevia.devset.wbs.advance.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.wbs.WbsVolumeSettingActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;

import listener.WifiHotSpotListener;
import presenter.WifiHotSpotManager;

public class WbsAdvanceSettingActivity extends BaseActivity {
    public ListSelectItem networkItem;
    /**
     * Created only when the hotspot ability is present, and null otherwise, which onRestart
     * checks.
     */
    public WifiHotSpotManager statusHelper;
    public ListSelectItem volumeItem;
    public ListSelectItem wirelessChnItem;

    @Override
    public void onChannelChanged(int id) {
        // Maps the id it receives to the screen to open: wireless channel manager, wired network
        // or volume.
        Intent intent = null;
        if (id == R.id.lsi_wireless_chn_manager) {
            intent = new Intent(this, WirelessChnManagerActivity.class);
        } else if (id == R.id.lsi_network_set) {
            intent = new Intent(this, DevWiredNetWorkSettingActivity.class);
        } else if (id == R.id.lsi_volume_set) {
            intent = new Intent(this, WbsVolumeSettingActivity.class);
        }
        startActivity(intent);
    }

    public final void initHotSpotStatus() {
        this.statusHelper = new WifiHotSpotManager(new WifiHotSpotListener() {
            @Override
            public void onGetResult(boolean success) {
                // The label reads Auto or Manual depending on the manager's isAuto().
                if (WbsAdvanceSettingActivity.this.statusHelper.isAuto()) {
                    WbsAdvanceSettingActivity.this.wirelessChnItem.setRightText(FunSDK.TS("auto"));
                } else {
                    WbsAdvanceSettingActivity.this.wirelessChnItem.setRightText(FunSDK.TS("TR_Manual"));
                }
            }

            @Override
            public void onSetResult(boolean success) {
            }
        });
        // The device id is handed over before the first refresh call, and the listener above
        // updates the label when a result is reported.
        this.statusHelper.setDevId(getDevId());
        this.statusHelper.refresh();
    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_wbs_advance_set);
        initViews();
        // Visibility works on views found in initViews, so that call comes first.
        updateItemVisibility();
    }

    public final void updateItemVisibility() {
        // Each entry shows only when its ability value is above zero, and the hotspot manager is
        // created only in this branch.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportWifiHotSpot") > 0) {
            this.wirelessChnItem.setVisibility(View.VISIBLE);
            initHotSpotStatus();
        } else {
            this.wirelessChnItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
            this.volumeItem.setVisibility(View.VISIBLE);
            // The first visible entry drops its top line. Without hotspot support the volume entry
            // comes first, and the network entry drops its line only when neither entry above it
            // shows.
            if (this.wirelessChnItem.getVisibility() != View.VISIBLE) {
                this.volumeItem.setShowTopLine(false);
            }
        } else {
            this.volumeItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetDigIP") > 0) {
            this.networkItem.setVisibility(View.VISIBLE);
            if (this.wirelessChnItem.getVisibility() != View.VISIBLE && this.volumeItem.getVisibility() != View.VISIBLE) {
                this.networkItem.setShowTopLine(false);
            }
        } else {
            this.networkItem.setVisibility(View.GONE);
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so the empty image shows only when all three
        // entries are hidden.
        if (this.wirelessChnItem.getVisibility() != View.VISIBLE && this.volumeItem.getVisibility() != View.VISIBLE && this.networkItem.getVisibility() != View.VISIBLE) {
            setViewVisibility2(R.id.iv_empty, 0);
        } else {
            setViewVisibility2(R.id.iv_empty, 8);
        }
    }

    public final void initViews() {
        XTitleBar xTitleBar = (XTitleBar) findViewById(R.id.xb_wbs_advance_set_title);
        this.wirelessChnItem = (ListSelectItem) findViewById(R.id.lsi_wireless_chn_manager);
        this.networkItem = (ListSelectItem) findViewById(R.id.lsi_network_set);
        this.volumeItem = (ListSelectItem) findViewById(R.id.lsi_volume_set);
        // All three entries send their clicks to the activity.
        this.wirelessChnItem.setOnClickListener(this);
        this.networkItem.setOnClickListener(this);
        this.volumeItem.setOnClickListener(this);
        xTitleBar.setLeftClick(this::finish);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reads the hotspot state again when the activity comes back into view, so the label
        // reflects the current setting. This is skipped when the entry is hidden or the manager
        // was never created.
        if (this.wirelessChnItem.getVisibility() != View.VISIBLE || this.statusHelper == null) {
            return;
        }
        this.statusHelper.refresh();
    }
}
