/*
 * Wires a PanoramaView to a PanoramaPresenter. The view forwards its events to the presenter, and
 * the presenter calls back through the PanoramaView2 methods to draw the sweep image, a slice and
 * the current position. The presenter follows the activity's lifecycle through onResume, onPause
 * and release. Most of the interface's playback, lens and light hooks do nothing here, and render
 * mode and play speed are only stored for the presenter to read back.
 */
package com.sydevia.devset.panoramic.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;

import contract.PanoramaView2;
import devicepanel.PanoramaPresenter;

/**
 * Panoramic PTZ of the current camera: the panorama of its sweep, where a tap turns the camera to
 * that position, through devicepanel's PanoramaPresenter (GoToPosition).
 */
public class PanoramicPTZActivity extends BaseActivity implements PanoramaView2 {
    public PanoramaView panoramaView;
    public ImageView sliceView;
    public TextView positionText;
    public PanoramaPresenter presenter;
    public int renderMode;
    public int playSpeed;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_panoramic_ptz);
        ((XTitleBar) findViewById(R.id.panoramic_ptz_title)).setLeftClick(this::finish);
        panoramaView = findViewById(R.id.panoramic_view);
        sliceView = findViewById(R.id.iv_panoramic_slice);
        positionText = findViewById(R.id.tv_panoramic_position);
        // The presenter must exist before it is set as the view's listener and before setDevice
        // starts it on the current device.
        presenter = new PanoramaPresenter(this, this);
        panoramaView.setPanoramaListener(presenter);
        presenter.setDevice(getDevId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter resumes after the base class and pauses before it, so the two calls mirror
        // each other.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void updatePanorama(boolean success, Bitmap bitmap, int horSteps, int horNow) {
        // A failed update changes nothing, so the last good panorama stays on screen.
        if (success) {
            panoramaView.setBitmap(bitmap);
            panoramaView.g(horSteps, panoramaView.getWidth(), panoramaView.getHeight());
            panoramaView.k(horNow);
            // Shown as position over total; for example, horNow 3 and horSteps 10 give "3/10".
            positionText.setText(horNow + "/" + horSteps);
        }
    }

    @Override
    public void showPanoramaImage(String filePath) {
        // decodeFile yields null for a file it cannot decode, which leaves the slice view empty.
        sliceView.setImageBitmap(BitmapFactory.decodeFile(filePath));
    }

    @Override
    public void notifyPanoramaLoaded() {
    }

    @Override
    public void notifyPanoramaReady() {
    }

    @Override
    public boolean isBusy() {
        // Reports busy whenever the presenter's pendingSeq is zero or more.
        return presenter.pendingSeq >= 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isSingleChannel() {
        return true;
    }

    @Override
    public void controlLens(int command, boolean stop) {
    }

    @Override
    public void moveVr(int direction, boolean start) {
    }

    @Override
    public void zoomIn() {
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Override
    public void setPtzEnabled(boolean enabled) {
        // The panorama view takes touches only while the presenter has PTZ enabled.
        panoramaView.setEnabled(enabled);
    }

    @Override
    public void toggleLight(boolean on) {
    }

    @Override
    public void setLightLayout(ViewGroup lightLayout, boolean show) {
    }

    @Override
    public int getPlaySpeed() {
        return playSpeed;
    }

    @Override
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    @Override
    public void selectWindow(int channel) {
    }

    @Override
    public void refreshLayout() {
    }

    @Override
    public void updateToolbar() {
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
