/*
 * Shows the about screen: a version line, the snapshot and recording save folders, links to policy
 * pages, and an upgrade row whose look depends on a version check. onSetup binds the views, makes
 * this activity their click listener, and calls refreshVersionInfo. That method fills the version
 * text and folder paths, then starts checkVersion, which reports back through updateUpgradeItem.
 * Clicks reach onChannelChanged by view id: folder rows open FileManagerActivity for a result,
 * policy rows open URLs, and the logo counts taps toward the log screen. A folder picked there is
 * stored in onActivityResult, and refreshVersionInfo runs again to redraw the paths and the
 * upgrade row.
 */
package com.sydevia.activity.localset;

import app.dialog.UrlLauncher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ParseVersionUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.log.LoggingActivity;

import common.AppUtils;

import app.util.PrivacyPrefs;
import app.util.NetworkUtils;
import app.util.FeatureFlags;
import app.brivezo.VersionChecker;
import app.video.storage.FileStorage;

/**
 * 关于
 */
public class AboutAppActivity extends BaseActivity {

    public XTitleBar titleBar;
    /**
     * Start of the current logo tap window in epoch milliseconds; 0 means no window, so the first
     * tap always opens one.
     */
    public long lastLogoClickTime = 0;
    /**
     * Logo taps counted inside the window; set to 1 when a new window starts and to 0 after the
     * log screen opens.
     */
    public int logoClickCount = 0;

    // 存储路径
    public ListSelectItem imgPathItem;
    public ListSelectItem videoPathItem;

    //隐私政策
    public ListSelectItem privacyPolicyItem;
    //用户协议
    public ListSelectItem userAgreementItem;
    //APP升级
    public ListSelectItem appUpgradeItem;

    //个人收集信息清单
    public ListSelectItem personalCollectItem;
    //第三方共享个人信息清单
    public ListSelectItem personalShareItem;

    @Override
    public void onSetup(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        imgPathItem = (ListSelectItem) findViewById(R.id.img_path);
        videoPathItem = (ListSelectItem) findViewById(R.id.video_path);
        imgPathItem.setOnClickListener(this);
        videoPathItem.setOnClickListener(this);

        personalCollectItem = findViewById(R.id.lsi_personal_collect);
        personalShareItem = findViewById(R.id.lsi_personal_share);

        personalCollectItem.setOnClickListener(this);
        personalShareItem.setOnClickListener(this);

        // The two personal-information rows are shown only when the SUPPORT_GOOGLE_AD feature is
        // not supported and NetworkUtils reports a domestic network; otherwise they are GONE.
        boolean isHideAds = FeatureFlags.isSupported(this, "SUPPORT_GOOGLE_AD");
        boolean visible = !isHideAds && NetworkUtils.isDomestic(this);
        personalCollectItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        personalShareItem.setVisibility(visible ? View.VISIBLE : View.GONE);

        findViewById(R.id.xm_logo).setOnClickListener(this);

        titleBar = findViewById(R.id.about_app_title);
        titleBar.setLeftClick(this::closeActivity);


        privacyPolicyItem = findViewById(R.id.lsi_privacy_policy);
        privacyPolicyItem.setOnClickListener(this);

        userAgreementItem = findViewById(R.id.lsi_user_agreement);
        userAgreementItem.setOnClickListener(this);

        // The row itself gets no click listener; its right view becomes clickable in
        // updateUpgradeItem only when an upgrade exists.
        appUpgradeItem = findViewById(R.id.lsi_app_upgrade);

        refreshVersionInfo();
    }

    public final void checkVersion() {
        // VersionChecker answers with two flags: whether the row should be shown and whether a
        // newer version exists.
        new VersionChecker().checkVersion(this, this::updateUpgradeItem);
    }

    /**
     * Restyles the row's right text view in one of two ways. When an upgrade exists it becomes a
     * theme-coloured button with 15dp by 5dp padding that opens the market page. When the app is
     * current it becomes plain text, with padding and background reset, because the check reruns
     * after each folder change and the view may still carry the button styling.
     */
    private void updateUpgradeItem(boolean visible, boolean isUpgradeAvailable) {
        if (visible) {
            appUpgradeItem.setVisibility(View.VISIBLE);
            TextView valueTextView = (TextView) appUpgradeItem.getRightView();
            if (isUpgradeAvailable) {
                valueTextView.setText(FunSDK.TS("update"));
                valueTextView.setTextColor(Color.WHITE);
                valueTextView.setBackgroundResource(R.drawable.corner_theme_bg_selector);

                valueTextView.setPadding(
                        AppUtils.dpToPx(this, 15),
                        AppUtils.dpToPx(this, 5),
                        AppUtils.dpToPx(this, 15),
                        AppUtils.dpToPx(this, 5));
                valueTextView.setOnClickListener(v -> openAppStore(v));

            } else {
                valueTextView.setText(FunSDK.TS("already_latest"));
                valueTextView.setTextColor(getResources().getColor(R.color.item_right_cap_text_color));
                valueTextView.setPadding(0, 0, 0, 0);
                valueTextView.setBackground(null);
            }
        } else {
            appUpgradeItem.setVisibility(View.GONE);
        }
    }


    private void openAppStore(View v) {
        AppUtils.openMarket(this, getPackageName());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onChannelChanged(int id) {
        Intent intent;
        // Request code 2 marks the image folder and 1 the video folder; onActivityResult uses the
        // same codes to choose which path to store.
        switch (id) {
            case R.id.img_path:
                intent = new Intent(AboutAppActivity.this, FileManagerActivity.class);
                intent.putExtra("cur_path", imgPathItem.getRightText().trim());
                startActivityForResult(intent, 2);
                break;
            case R.id.video_path:
                intent = new Intent(AboutAppActivity.this, FileManagerActivity.class);
                intent.putExtra("cur_path", videoPathItem.getRightText().trim());
                startActivityForResult(intent, 1);
                break;
            case R.id.lsi_privacy_policy:
                new UrlLauncher().open(this, PrivacyPrefs.getPrivacyPolicyUrl(this));
                break;

            case R.id.lsi_user_agreement:
                new UrlLauncher().open(this, PrivacyPrefs.getUserAgreementUrl(this));
                break;

            case R.id.lsi_personal_collect:
                new UrlLauncher().open(this, PrivacyPrefs.getPersonalInfoUrl(this, "collection"));
                break;

            case R.id.lsi_personal_share:
                new UrlLauncher().open(this, PrivacyPrefs.getPersonalInfoUrl(this, "share"));
                break;

            case R.id.xm_logo:
                // 5秒内连续点击Logo四次进入日志页
                if (System.currentTimeMillis() - lastLogoClickTime > 5 * 1000) {
                    lastLogoClickTime = System.currentTimeMillis();
                    logoClickCount = 1;
                } else {
                    logoClickCount++;
                    if (logoClickCount == 4) {
                        intent = new Intent();
                        intent.setClass(AboutAppActivity.this, LoggingActivity.class);
                        startActivity(intent);
                        logoClickCount = 0;
                    }
                }
                break;

        }

    }

    /** The folder FileManagerActivity returns becomes the snapshot (request 2) or recording (1) folder. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and unrelated request codes leave both stored paths
        // untouched.
        if (resultCode == RESULT_OK && data != null && (requestCode == 1 || requestCode == 2)) {
            if (requestCode == 2) {
                FileStorage.getInstance(this).setImageSavePath(data.getStringExtra("save_path"));
            } else {
                FileStorage.getInstance(this).setVideoSavePath(data.getStringExtra("save_path"));
            }
            // The application re-reads its paths after the new folder is stored;
            // refreshVersionInfo then shows both paths and reruns the version check.
            MyApplication.getInstance().initPaths();
            refreshVersionInfo();
        }
    }

    private void closeActivity() {
        finish();
    }

    public void refreshVersionInfo() {
        Context context = this;
        // Label, V, version name, then version code in brackets; label Version, name 1.2.3 and
        // code 45 give VersionV1.2.3(45).
        String version = String.format("%sV%s(%s)", FunSDK.TS("Version_With_Num"),
                ParseVersionUtils.getVersion(context),
                ParseVersionUtils.getVersionCode(context));
        setStringValue(R.id.version, version);

        imgPathItem.setRightText(FileStorage.getInstance(this).getImageSavePath(context));
        videoPathItem.setRightText(FileStorage.getInstance(this).getVideoSavePath(context));
        checkVersion();
    }

}
