package com.sydevia.devset.intelligentvigilance.view;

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

import app.listener2.VolumeListener;
import app.renrania.HumanDetectionPresenter;

/**
 * Device settings: intelligent vigilance, the human detection of the current device (of its
 * channel on a base station, "isNvr") and its rule, read by HumanDetectionPresenter. Opened for the rule
 * alone ("is_only_show_rule", titled "detection_title"), leaving the page hands the edited
 * HumanDetection back with RESULT_OK for the caller to save; otherwise each change is saved on
 * the device at once. Rule type 0 is a line, 1 an area, each offered where the rule limits allow.
 */
public class IntelligentVigilanceActivity extends BaseActivity implements VolumeListener {
    public HumanDetectionPresenter presenter;
    public boolean onlyRule;
    public ListSelectItem enableItem;
    public ListSelectItem trackItem;
    public ListSelectItem ruleItem;
    public ListSelectItem lineItem;
    public ListSelectItem areaItem;
    private boolean saving;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intelligent_vigilance);
        onlyRule = getIntent().getBooleanExtra("is_only_show_rule", false);
        XTitleBar titleBar = findViewById(R.id.intelligent_vigilance_title);
        String title = getIntent().getStringExtra("detection_title");
        titleBar.setTitleText(title != null ? title : FunSDK.TS("Human_Detection"));
        titleBar.setLeftClick(this::onBackPressed);
        enableItem = initItem(R.id.lsi_vigilance_enable, "Human_Detection");
        trackItem = initItem(R.id.lsi_vigilance_track, "Show_traces");
        ruleItem = initItem(R.id.lsi_vigilance_rule, "TR_Rule_Setting");
        lineItem = initItem(R.id.lsi_vigilance_rule_line, "TR_Alert_Line");
        areaItem = initItem(R.id.lsi_vigilance_rule_area, "TR_Alert_Area");
        presenter = new HumanDetectionPresenter(this, getIntent().getBooleanExtra("isNvr", false));
        getHelper().showLoading();
        presenter.requestRuleLimit();
    }

    /** A row titled by the key, hidden until the device's settings are in. */
    public final ListSelectItem initItem(int id, String titleKey) {
        ListSelectItem item = findViewById(id);
        item.setTitle(FunSDK.TS(titleKey));
        item.setVisibility(View.GONE);
        item.setOnClickListener(this::onItemClick);
        return item;
    }

    public final void onItemClick(View v) {
        if (v == enableItem) {
            presenter.setEnable2(!presenter.isEnable2());
        } else if (v == trackItem) {
            presenter.setShowTrack(!presenter.isShowTrack());
        } else if (v == ruleItem) {
            presenter.setPedRuleEnable(!presenter.isPedRuleEnable());
        } else {
            presenter.setRuleType2(v == lineItem ? 0 : 1);
        }
        showSettings();
        if (!onlyRule) {
            getHelper().showLoading();
            saving = true;
            presenter.saveConfig();
        }
    }

    public final void showSettings() {
        enableItem.setVisibility(onlyRule ? View.GONE : View.VISIBLE);
        enableItem.setRightImage(presenter.isEnable2() ? 1 : 0);
        trackItem.setVisibility(!onlyRule && presenter.isChannelShowTrack() ? View.VISIBLE : View.GONE);
        trackItem.setRightImage(presenter.isShowTrack() ? 1 : 0);
        ruleItem.setVisibility(View.VISIBLE);
        ruleItem.setRightImage(presenter.isPedRuleEnable() ? 1 : 0);
        lineItem.setVisibility(presenter.isSupportLine() ? View.VISIBLE : View.GONE);
        lineItem.setRightImage(presenter.getRuleType2() == 0 ? 1 : 0);
        areaItem.setVisibility(presenter.isSupportArea() ? View.VISIBLE : View.GONE);
        areaItem.setRightImage(presenter.getRuleType2() == 1 ? 1 : 0);
    }

    /** The human detection is in (true, with its rule), or the device has none to edit. */
    @Override
    public void onMuteChanged(boolean onOff) {
        getHelper().dismiss();
        if (onOff) {
            showSettings();
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    /** The device saved the change (true), or a request failed. */
    @Override
    public void onSpeakerChanged(boolean onOff) {
        getHelper().dismiss();
        boolean reload = !onOff && saving;
        saving = false;
        if (onOff) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else if (reload) {
            getHelper().showLoading();
            presenter.requestRuleLimit();
        }
    }

    @Override
    public void onBackPressed() {
        if (onlyRule && presenter.getHumanDetection() != null) {
            Intent data = new Intent();
            data.putExtra("HumanDetection", presenter.getHumanDetection());
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
