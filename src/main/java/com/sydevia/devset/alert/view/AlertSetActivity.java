package com.sydevia.devset.alert.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert settings of a device with a live preview (AlertSetPreviewFragment), which tells the page
 * whether a drawn step can be taken back and when its layout changed. The shape of type
 * "geometryType" starts from "points" (x, y pairs on the 8192 x 8192 grid); saving hands the
 * drawn shape's points back the same way with RESULT_OK.
 */
public class AlertSetActivity extends BaseActivity {
    public boolean canRevoke;
    public AlertSetPreviewFragment preview;
    public View revokeView;
    public boolean shapeShown;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
        XTitleBar titleBar = findViewById(R.id.alert_set_title);
        titleBar.setTitleText(FunSDK.TS("alarm_set"));
        titleBar.setRightTitleText(FunSDK.TS("Save"));
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::save);
        revokeView = findViewById(R.id.tv_alert_set_revoke);
        revokeView.setEnabled(false);
        revokeView.setOnClickListener(v -> preview.clearGeometry());
        preview = new AlertSetPreviewFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_alert_set_preview, preview).commitNow();
    }

    @Override
    public void onStart() {
        super.onStart();
        preview.setGeometryType(getIntent().getIntExtra("geometryType", 0));
        if (!shapeShown) {
            preview.geometryView.addOnLayoutChangeListener(shapeLaidOut);
        }
    }

    /** Once the shape's view has its size, the shape handed in is drawn on it, once. */
    public final View.OnLayoutChangeListener shapeLaidOut = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        int[] xy = getIntent().getIntArrayExtra("points");
        if (!shapeShown && right > left && bottom > top) {
            shapeShown = true;
            v.removeOnLayoutChangeListener(this.shapeLaidOut);
            if (xy == null) {
                return;
            }
            List<Points> points = new ArrayList<>();
            for (int i = 0; i + 1 < xy.length; i += 2) {
                points.add(new Points(xy[i], xy[i + 1]));
            }
            preview.drawPoints(points, points.size());
        }
    };

    public void updatePlayState(boolean isPlaying) {
        canRevoke = isPlaying;
        revokeView.setEnabled(isPlaying);
    }

    public void onPreviewLayoutChanged() {
        getWindow().getDecorView().requestLayout();
    }

    public final void save() {
        List<Points> points = preview.getShapePoints();
        int[] xy = new int[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            xy[2 * i] = points.get(i).getX();
            xy[2 * i + 1] = points.get(i).getY();
        }
        setResult(RESULT_OK, new Intent().putExtra("points", xy));
        finish();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
