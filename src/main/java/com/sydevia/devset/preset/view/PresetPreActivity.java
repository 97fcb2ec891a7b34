/*
 * Intro screen shown before the preset screen. It reads the SMART_TYPE extra in onSetup,
 * defaulting to -1, and when confirmed opens PresetActivity with that value. The title bar's back
 * arrow just finishes the screen.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public class PresetPreActivity extends BaseActivity {

    public XTitleBar titleBar;
    public BtnColorBK confirmButton;

    public int smartType;

    /**
     * Handles no SDK results and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        return 0;
    }

    /**
     * The confirm id also routes here, a second path to the same launch as the button's click
     * listener.
     */
    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.confirm) {
            openPresetActivity();
        }
    }

    public void openPresetActivity() {
        PresetActivity.startPreset(this, smartType);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_preset);
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        titleBar = findViewById(R.id.pre_preset_title);
        confirmButton = findViewById(R.id.confirm);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPresetActivity();
            }
        });

    }

}
