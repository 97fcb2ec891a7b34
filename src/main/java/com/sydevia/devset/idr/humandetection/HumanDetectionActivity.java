/*
 * Shows three switches for the device's human detection, its track and its rule, and saves each
 * flip at once. Setup binds the rows, creates the presenter and asks it for the config. The answer
 * arrives in onMuteChanged, which shows either the rows or the tip, and a save's result arrives in
 * onSpeakerChanged. The saving flag takes saveConfig's return value, so only a save that was
 * started can make a failure read the config again.
 */
package com.sydevia.devset.idr.humandetection;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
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
 * Device settings: human detection (Detect.HumanDetection) of the current device: the detection,
 * its track and its first rule, read and saved by HumanDetectionPresenter. The presenter tells the
 * screen through its VolumeListener: onMuteChanged whether the device answered a config with a
 * rule, onSpeakerChanged whether a save succeeded.
 */
public class HumanDetectionActivity extends BaseActivity implements VolumeListener {
    public ListSelectItem enableItem;
    public ListSelectItem trackItem;
    public ListSelectItem ruleItem;
    public TextView tipText;
    public HumanDetectionPresenter presenter;
    /**
     * Holds what saveConfig returned for the last switch flip, so it stays false when a save did
     * not start; onSpeakerChanged clears it.
     */
    private boolean saving;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_human_detection);
        ((XTitleBar) findViewById(R.id.human_detection_title)).setLeftClick(this::finish);
        enableItem = findViewById(R.id.lsi_human_detection);
        trackItem = findViewById(R.id.lsi_human_show_track);
        ruleItem = findViewById(R.id.lsi_human_rule);
        tipText = findViewById(R.id.tv_human_detection_tip);
        enableItem.setTitle(FunSDK.TS("TR_Human_Detection"));
        trackItem.setTitle(FunSDK.TS("TR_Show_Track"));
        ruleItem.setTitle(FunSDK.TS("TR_Alert_Line_Or_Area"));
        // Each switch writes only its own field into the presenter, then saves the whole config; a
        // switch state of 1 means on.
        enableItem.setOnRightClick((item, view) -> {
            presenter.setEnable2(item.getSwitchState() == 1);
            saving = presenter.saveConfig();
        });
        trackItem.setOnRightClick((item, view) -> {
            presenter.setShowTrack(item.getSwitchState() == 1);
            saving = presenter.saveConfig();
        });
        ruleItem.setOnRightClick((item, view) -> {
            presenter.setPedRuleEnable(item.getSwitchState() == 1);
            saving = presenter.saveConfig();
        });
        // Created after the listeners are set; this is fine because they run only on a tap.
        // requestRuleLimit starts the first read, whose answer comes to onMuteChanged.
        presenter = new HumanDetectionPresenter(this, false);
        presenter.requestRuleLimit();
    }

    @Override
    public void onMuteChanged(boolean available) {
        // Without an answer only the tip shows and the enable row hides; the track and rule rows
        // keep whatever visibility they had.
        tipText.setVisibility(available ? View.GONE : View.VISIBLE);
        enableItem.setVisibility(available ? View.VISIBLE : View.GONE);
        if (available) {
            enableItem.setSwitchState(presenter.isEnable2() ? 1 : 0);
            // The track row shows only when the channel supports tracks, but its switch is set
            // either way.
            trackItem.setVisibility(presenter.isChannelShowTrack() ? View.VISIBLE : View.GONE);
            trackItem.setSwitchState(presenter.isShowTrack() ? 1 : 0);
            // The rule row shows when the device supports either a line or an area rule.
            ruleItem.setVisibility(presenter.isSupportLine() || presenter.isSupportArea() ? View.VISIBLE : View.GONE);
            ruleItem.setSwitchState(presenter.isPedRuleEnable() ? 1 : 0);
        }
    }

    @Override
    public void onSpeakerChanged(boolean saved) {
        // reload is read before saving is cleared, so only a failure after a save this screen
        // started asks for the config again.
        boolean reload = !saved && saving;
        saving = false;
        if (saved) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else if (reload) {
            presenter.requestRuleLimit();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    /**
     * This screen takes no SDK message itself and returns 0 for each one.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
