package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

/**
 * Guide for adding an IoT sub-device of the kind its code names (sceneName; conType, brand, type,
 * sensor and model from the code): put it in pairing mode, then next starts the base station's
 * pairing.
 */
public class AddIOTGuideActivity extends BaseActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_iot_guide);
        XTitleBar title = findViewById(R.id.iot_guide_title);
        title.setLeftClick(this::finish);
        title.setTitleText(getIntent().getStringExtra("sceneName"));
        ((TextView) findViewById(R.id.iot_guide_tip)).setText(FunSDK.TS("TR_Add_IOT_Tips"));
        findViewById(R.id.iot_guide_next).setOnClickListener(this);
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.iot_guide_next) {
            startActivity(new Intent(this, AddIOTActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
