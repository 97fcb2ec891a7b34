/*
 * Live preview screen. onCreate binds the title bar and the surface container. initSurface then
 * sizes the container to 16:9 of the screen width, starts the preview inside it and sets the title
 * from the presenter. Activity lifecycle drives playback: onResume shows the wait dialog and
 * starts play, onPause stops play, and onDestroy releases the player. Any status change reported
 * by the presenter hides the dialog.
 */
package com.xm.kotlin.device.monitor.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import base.BaseActivity;

import app.host.ActivityHost;

import preview.PreviewPresenter;

import runtime.ErrorTipManager;

public final class XMMonitorActivity extends BaseActivity<PreviewPresenter> implements ActivityHost {
    @Override
    public PreviewPresenter createPresenter() {
        return new PreviewPresenter(this);
    }

    public final void initSurface() {
        ViewGroup container = this.surfaceContainer;
        if (container == null) {
            ErrorTipManager.throwNpe();
        }

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // If the container has no layout params, the height from the XML is kept. Integer math
        // truncates: a screen width of 1080 gives 1080*9 = 9720, and 9720/16 = 607 px.
        if (layoutParams != null) {
            // 16:9 preview area across the screen width
            layoutParams.height = this.getScreenWidth() * 9 / 16;
        }

        PreviewPresenter presenter = this.getPresenter();
        if (presenter == null) {
            ErrorTipManager.throwNpe();
        }

        container = this.surfaceContainer;
        if (container == null) {
            ErrorTipManager.throwNpe();
        }

        // The height is set before the container is handed to startPreview.
        presenter.startPreview(container);
        XTitleBar titleBar = this.titleBar;
        if (titleBar == null) {
            ErrorTipManager.throwNpe();
        }

        presenter = this.getPresenter();
        if (presenter == null) {
            ErrorTipManager.throwNpe();
        }

        // The title text comes from the presenter after the preview has been started.
        titleBar.setTitleText(presenter.getMonitorTitle());
    }

    public final void initView() {
        this.titleBar = (XTitleBar) this.findViewById(R.id.xb_monitor_title);
        this.surfaceContainer = (ViewGroup) this.findViewById(R.id.fl_monitor_surface);
        XTitleBar titleBar = this.titleBar;
        if (titleBar == null) {
            ErrorTipManager.throwNpe();
        }

        titleBar.setLeftClick(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_monitor);
        this.initView();
        // initSurface reads both surfaceContainer and titleBar, so initView must have assigned
        // them first.
        this.initSurface();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreviewPresenter presenter = this.getPresenter();
        if (presenter == null) {
            ErrorTipManager.throwNpe();
        }

        // The player is released after the base class teardown has run.
        presenter.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        PreviewPresenter presenter = this.getPresenter();
        if (presenter == null) {
            ErrorTipManager.throwNpe();
        }

        presenter.stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog shown here is hidden in onStatusChanged.
        this.showWaitDialog();
        PreviewPresenter presenter = this.getPresenter();
        if (presenter == null) {
            ErrorTipManager.throwNpe();
        }

        presenter.startPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The status value is ignored; any value hides the dialog.
     */
    @Override
    public void onStatusChanged(int status) {
        this.hideWaitDialog();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public XTitleBar titleBar;
    public ViewGroup surfaceContainer;
}
