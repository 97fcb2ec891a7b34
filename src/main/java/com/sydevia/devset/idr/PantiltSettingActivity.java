/*
 * Lets the user pick a pan/tilt turn speed for a device from three levels and keeps it only in
 * local preferences; no device config is read or written, and SDK results are ignored.
 * initSpeedSetting fills the spinner with labels and values 0 to 2 and reads the stored value
 * under "turn_around_speed" plus the device id, defaulting to 1. It also saves the spinner's value
 * on each selection. onSetup must look up speedItem before calling initSpeedSetting, which builds
 * the speedLabels array read right after.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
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

import app.ui.spinner.ExtraSpinnerAdapter;

import common.PreferenceStore;

public class PantiltSettingActivity extends BaseActivity {
    public XTitleBar titleBar;
    public ListSelectItem speedItem;
    public String[] speedLabels;
    public Integer[] speedValues;
    public ExtraSpinner speedSpinner;

    /**
     * Back first collapses an open speed panel; only then does it leave.
     */
    private void onTitleLeftClick() {
        if (speedItem.isExtraViewShown()) {
            speedItem.hideExtraView(true);
        } else {
            finish();
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PantiltSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.lsi_speed_turn_round) {
            speedItem.toggleExtraView();
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_pantilt);
        speedItem = findViewById(R.id.lsi_speed_turn_round);
        titleBar = findViewById(R.id.xtb_title);
        initSpeedSetting();
        speedItem.setOnClickListener(this);
        titleBar.setLeftClick(this::onTitleLeftClick);
        // The label is set again from the stored value without clamping, indexing speedLabels
        // directly.
        int speed = PreferenceStore.getInstance(getApplicationContext())
                .getInt("turn_around_speed" + getDevId(), 1); //默认值为1，1为中速
        speedItem.setRightText(speedLabels[speed]);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void initSpeedSetting() {
        speedItem.setVisibility(View.VISIBLE);
        speedLabels = new String[] {
          FunSDK.TS("slow_speed"), FunSDK.TS("medium_speed"), FunSDK.TS("high_speed")
        };
        speedValues = new Integer[] { 0, 1, 2 }; // 0:低速, 1:中速, 2:高速
        speedSpinner = speedItem.getExtraSpinner();
        speedSpinner.setData(speedLabels, speedValues);
        int defaultSpeed = PreferenceStore.getInstance(getApplicationContext())
                .getInt("turn_around_speed" + getDevId(), 1); //默认值为1，1为中速
        // Values equal their own indices, so a stored value past the end, such as 5, falls back to
        // 0, the slow speed.
        defaultSpeed = defaultSpeed < speedValues.length ? defaultSpeed : 0;
        speedSpinner.setValue(defaultSpeed);
        speedItem.setRightText(speedLabels[defaultSpeed]);
        speedItem.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String displayText, Integer item) {
                // This stores the spinner's current selected value rather than the callback's item
                // argument.
                PreferenceStore.getInstance(getApplicationContext()).put("turn_around_speed" + getDevId(), (Integer) speedSpinner.getSelectedValue());
                Toast.makeText(PantiltSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
