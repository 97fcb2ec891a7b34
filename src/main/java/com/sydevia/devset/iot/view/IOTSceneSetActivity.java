/*
 * Builds one row per entry of the presenter's mode list, in list order, then asks the presenter
 * for the station's current mode. onRefresh2 ticks the row whose title equals that mode's name, so
 * row i must stay aligned with entry i of the mode list. The other RemoteControlView callbacks are
 * left empty.
 */
package com.sydevia.devset.iot.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import remotectrl.RemoteControlView;
import smartalarm.DeviceAlarmPresenter;

/**
 * The current base station's scene (leave home, at home or the custom scene) as the station
 * keeps it (DeviceAlarmPresenter's alarm mode); a tap on a scene makes it the station's.
 */
public class IOTSceneSetActivity extends BaseActivity implements RemoteControlView {

    public DeviceAlarmPresenter presenter;
    public LinearLayout sceneList;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_scene_set);
        ((XTitleBar) findViewById(R.id.iot_scene_title)).setLeftClick(this::finish);
        sceneList = findViewById(R.id.ll_iot_scenes);
        presenter = new DeviceAlarmPresenter(this, getDevId(), this);
        // The list must be filled before the loop reads it.
        presenter.initModeList();
        for (int i = 0; i < presenter.getModeList().size(); i++) {
            ListSelectItem scene = new ListSelectItem(this);
            scene.setTitle(presenter.getModeList().get(i).title);
            // The index is copied for the lambda, and selectMode receives that list index.
            final int mode = i;
            scene.setOnClickListener(v -> presenter.selectMode(mode));
            sceneList.addView(scene);
        }
        presenter.requestModeInfo();
    }

    /** Marks the station's scene. */
    @Override
    public void onRefresh2() {
        // Titles are compared, so a mode name that matches no title leaves every row unticked.
        for (int i = 0; i < sceneList.getChildCount(); i++) {
            ((ListSelectItem) sceneList.getChildAt(i)).setRightImage(
                    presenter.getModeList().get(i).title.equals(presenter.getModeName()) ? 1 : 0);
        }
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void setState(int position, boolean checked) {
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the activity's own teardown.
        presenter.destroy();
        super.onDestroy();
    }
}
