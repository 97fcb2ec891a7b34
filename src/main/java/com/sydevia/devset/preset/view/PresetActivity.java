package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * The PTZ presets of the current device, for the smart alarm type it was started with
 * ("SMART_TYPE", as PresetPreActivity passes it on).
 */
public class PresetActivity extends BaseActivity {
    public int smartType;

    public static void startPreset(Activity activity, int smartType) {
        Intent intent = new Intent(activity, PresetActivity.class);
        intent.putExtra("SMART_TYPE", smartType);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, int smartType) {
        startPreset(activity, smartType);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset);
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
