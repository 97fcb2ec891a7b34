package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.data.UpgradeBean;

/**
 * Shows an app upgrade the server offers (its change log), as UpgradeChecker found it.
 */
public class UpgradeActivity extends BaseActivity {
    public UpgradeBean upgradeBean;

    public static void start(Activity activity, UpgradeBean upgradeBean) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra("upgradeBean", upgradeBean);
        activity.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade);
        upgradeBean = (UpgradeBean) getIntent().getSerializableExtra("upgradeBean");
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
