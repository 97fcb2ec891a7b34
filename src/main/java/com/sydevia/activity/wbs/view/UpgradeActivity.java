/*
 * start puts the UpgradeBean in the intent, and onSetup reads it back and shows it. The button
 * calls startUpgrade, which opens the progress dialog and asks the SDK to upgrade the current
 * device under this page's SDK id. The SDK's answers reach OnFunSDKResult: a failed start closes
 * the dialog, and progress messages drive it until it shows success (its button closes the page)
 * or failure (its button starts over).
 */
package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.data.UpgradeBean;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;
import app.util.DialogUtils.UpgradeDialog;

/**
 * The current device's firmware upgrade, as UpgradeChecker found it: the new firmware's version
 * and change log, and the upgrade started through the SDK, its progress in UpgradeDialog (each of
 * the three phases, download, upload and the device's own upgrade, fills a third).
 */
public class UpgradeActivity extends BaseActivity {
    public UpgradeBean upgradeBean;
    public UpgradeDialog progressDialog;

    public static void start(Activity activity, UpgradeBean upgradeBean) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra("upgradeBean", upgradeBean);
        activity.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade);
        // The lines below read the bean without a null check, so this page needs the extra that
        // start puts in.
        upgradeBean = (UpgradeBean) getIntent().getSerializableExtra("upgradeBean");
        ((XTitleBar) findViewById(R.id.upgrade_title)).setLeftClick(this::finish);
        ((TextView) findViewById(R.id.tv_upgrade_version)).setText(upgradeBean.getCurVersion() + " -> " + upgradeBean.getVersion());
        ((TextView) findViewById(R.id.tv_upgrade_change_log)).setText(upgradeBean.getChangeLog());
        // The dialog instance is fetched once and kept, so each retry reuses it.
        progressDialog = UpgradeDialog.getInstance();
        findViewById(R.id.btn_upgrade).setOnClickListener(v -> startUpgrade());
    }

    public void startUpgrade() {
        progressDialog.showLoading(this);
        FunSDK.DevStartUpgradeIPC(registerFunSdk(), getDevId(), 0, 0, 12000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5163 && msg.arg1 < 0) {
            progressDialog.dismiss();
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        } else if (msg.what == 5164) {
            // arg1 10 is the final message: a negative arg2 means failure, anything else means
            // success.
            if (msg.arg1 == 10) {
                if (msg.arg2 < 0) {
                    progressDialog.showUpgradeFailed(v -> startUpgrade());
                } else {
                    progressDialog.showUpgradeSuccess(v -> finish());
                }
            } else if (msg.arg2 < 0 || msg.arg2 > 100) {
                progressDialog.showUpgradeFailed(v -> startUpgrade());
            } else if (msg.arg1 >= 1 && msg.arg1 <= 3) {
                // Phase 2 at 60 gives 33 + 20 = 53, and phase 3 at 100 gives 66 + 33 = 99, because
                // integer division keeps each third at 33. Other arg1 values are ignored.
                progressDialog.setProgress((msg.arg1 - 1) * 33 + msg.arg2 / 3);
            }
        }
        return 0;
    }

    @Override
    public void onChannelChanged(int id) {
    }
}
