/*
 * Lets the user pick auto, software or hardware video decoding and keeps the choice in the
 * device_decoding preference, with -1 for auto, 0 for software and 1 for hardware. onSetup binds
 * the views and checks the radio button that matches the stored value. Only after that does it
 * attach the listeners, so each later selection passes the same number to
 * DecoderManaer.SetEnableSDKInHardDec and stores it.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.widget.RadioGroup;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import common.PreferenceStore;

/**
 * 设备解码设置
 */
public class DevHardDecodeSetting extends BaseActivity {

    public RadioGroup decodeRadioGroup;
    public XTitleBar titleBar;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hard_decode_setting);
        findViews();
        // Runs before setupListeners because RadioGroup.check fires an attached listener, which
        // would rewrite the preference and reapply the decoder mode just from opening the screen.
        initDecodeSelection();
        setupListeners();
    }

    public final void findViews() {
        decodeRadioGroup = findViewById(R.id.rg_hard_selected);
        titleBar = findViewById(R.id.dev_hard_set_title);
    }

    public final void initDecodeSelection() {
        // A missing preference reads as -1, so auto is checked by default; a stored value other
        // than -1, 0 or 1 leaves no button checked.
        int flag = PreferenceStore.getInstance(this).getInt("device_decoding", -1);
        switch (flag) {
            case -1:
                decodeRadioGroup.check(R.id.auto_decode);
                break;
            case 0:
                decodeRadioGroup.check(R.id.soft_decode);
                break;
            case 1:
                decodeRadioGroup.check(R.id.hard_decode);
                break;
        }
    }

    public final void setupListeners() {
        decodeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case applies the mode to the decoder first and then persists the same
                // value, so the two stay in step.
                switch (checkedId) {
                    case R.id.auto_decode:
                        DecoderManaer.SetEnableSDKInHardDec(-1);
                        PreferenceStore.getInstance(DevHardDecodeSetting.this).putInt("device_decoding", -1);
                        break;
                    case R.id.soft_decode:
                        DecoderManaer.SetEnableSDKInHardDec(0);
                        PreferenceStore.getInstance(DevHardDecodeSetting.this).putInt("device_decoding", 0);
                        break;
                    case R.id.hard_decode:
                        DecoderManaer.SetEnableSDKInHardDec(1);
                        PreferenceStore.getInstance(DevHardDecodeSetting.this).putInt("device_decoding", 1);
                        break;
                }
            }
        });
        titleBar.setLeftClick(this::closeActivity);
    }

    @Override
    public void onChannelChanged(int id) {

    }
    private void closeActivity() {
        finish();
    }
}
