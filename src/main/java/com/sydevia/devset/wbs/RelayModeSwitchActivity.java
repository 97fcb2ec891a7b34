/*
 * Lets the user switch the device between base station mode and relay mode, and writes the choice
 * back as the WIFINVR.BaseStationMode config. On setup the views are bound and the config is
 * requested. The reply, handled in OnFunSDKResult, fills baseStationMode and ticks the matching
 * checkbox. Tapping either image or checkbox leads to onCheckedChanged, which keeps the two boxes
 * exclusive, changes the mode in the shared bean and calls saveBaseStationMode. The save result
 * comes back through OnFunSDKResult, which closes the loading dialog and shows an error or a
 * success toast.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import loading.LoadingDialog;
import app.base.ErrorHandler;
import convert.ByteConverter;

public class RelayModeSwitchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Last configuration read from the device, and null until a read succeeds. The listener uses
     * that null to avoid writing before anything is known. Both checkbox branches edit this object
     * in place and send the whole object back.
     */
    public BaseStationMode baseStationMode;
    public CheckBox cb_base_station_mode;
    public CheckBox cb_relay_mode;
    public ImageView iv_base_station_mode;
    public ImageView iv_relay_mode;

    /**
     * Tapping an image only checks its checkbox. The save and the unchecking of the other option
     * happen in onCheckedChanged.
     */
    private void checkBaseStationMode(View view) {
        this.cb_base_station_mode.setChecked(true);
    }

    private void checkRelayMode(View view) {
        this.cb_relay_mode.setChecked(true);
    }

    public final void loadBaseStationMode() {
        LoadingDialog.getInstance(this).show();
        // The reply arrives in OnFunSDKResult as message 5128 with this config name in
        // msgContent.str, and the loading dialog is dismissed there.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_relay_mode_switch);
        initViews();
        // Views must be bound before the load, because the reply writes to the checkboxes.
        loadBaseStationMode();
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.relay_mode_switch_title)).setLeftClick(this::finish);
        this.cb_base_station_mode = (CheckBox) findViewById(R.id.cb_base_station_mode);
        this.cb_relay_mode = (CheckBox) findViewById(R.id.cb_relay_mode);
        this.iv_base_station_mode = (ImageView) findViewById(R.id.iv_base_station_mode);
        this.iv_relay_mode = (ImageView) findViewById(R.id.iv_relay_mode);
        // Both boxes share one listener, which tells them apart by view id.
        this.cb_base_station_mode.setOnCheckedChangeListener(this);
        this.cb_relay_mode.setOnCheckedChangeListener(this);
        this.iv_base_station_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RelayModeSwitchActivity.this.checkBaseStationMode(view);
            }
        });
        this.iv_relay_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RelayModeSwitchActivity.this.checkRelayMode(view);
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: // configuration data returned
                LoadingDialog.getInstance(this).dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                } else if (StringUtils.contrast("WIFINVR.BaseStationMode", msgContent.str)) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    // Parses the reply bytes as JSON into a BaseStationMode. If parsing fails, the
                    // bean stays as it was and no box changes.
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), BaseStationMode.class)) {
                        this.baseStationMode = (BaseStationMode) handleConfigData.getObj();
                        // Modes 1 and 2 both show as base station and mode 3 as relay, while any
                        // other value leaves both boxes unchecked. Checking a box here runs
                        // onCheckedChanged, but the bean already holds a matching mode, so nothing
                        // is saved. For example, a loaded mode 2 checks the base station box, the
                        // listener sees 2, and it skips the write.
                        if (this.baseStationMode.getBaseStaMode() == 1 || this.baseStationMode.getBaseStaMode() == 2) {
                            this.cb_base_station_mode.setChecked(true);
                        } else if (this.baseStationMode.getBaseStaMode() == 3) {
                            this.cb_relay_mode.setChecked(true);
                        }
                    }
                    return 0;
                } else {
                    return 0;
                }
            case 5129: // configuration save result
                LoadingDialog.getInstance(this).dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                } else if (StringUtils.contrast("WIFINVR.BaseStationMode", msgContent.str)) {
                    // Only a success reply for this config name shows the toast. Negative results
                    // go to ErrorHandler above.
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    return 0;
                } else {
                    return 0;
                }
            default:
                return 0;
        }
    }

    @Override
    public void onChannelChanged(int id) {
    }

    public final void saveBaseStationMode() {
        LoadingDialog.getInstance(this).show();
        // Sends the whole bean, including the mode just set by onCheckedChanged. The loading
        // dialog closes when message 5129 arrives.
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "WIFINVR.BaseStationMode", HandleConfigData.getSendData("WIFINVR.BaseStationMode", "0x01", this.baseStationMode), -1, 8000, 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only a box turning on takes action. It turns the other box off, which calls back here
        // with isChecked false and is ignored, so the two choices stay mutually exclusive.
        if (compoundButton.getId() == R.id.cb_base_station_mode) {
            if (isChecked) {
                this.iv_base_station_mode.setSelected(true);
                this.cb_relay_mode.setChecked(false);
                this.iv_relay_mode.setSelected(false);
                // Writes only when the stored mode is not already a base-station value. Switching
                // from relay mode 3 stores 1, while a stored 2 is kept as it is.
                if (this.baseStationMode != null && this.baseStationMode.getBaseStaMode() != 1 && this.baseStationMode.getBaseStaMode() != 2) {
                    this.baseStationMode.setBaseStaMode(1);
                    saveBaseStationMode();
                }
            }
        } else if (compoundButton.getId() != R.id.cb_relay_mode || !isChecked) {
        } else {
            // Reached only when the relay box turns on. Unchecking either box falls into the empty
            // branch above.
            this.iv_relay_mode.setSelected(true);
            this.cb_base_station_mode.setChecked(false);
            this.iv_base_station_mode.setSelected(false);
            // Not loaded yet, or already in relay mode, so nothing is written.
            if (this.baseStationMode == null || this.baseStationMode.getBaseStaMode() == 3) {
                return;
            }
            this.baseStationMode.setBaseStaMode(3);
            saveBaseStationMode();
        }
    }
}
