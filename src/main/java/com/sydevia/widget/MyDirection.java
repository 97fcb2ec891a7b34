package com.sydevia.widget;

import android.content.Context;

import listener.OnPlaybackListener;

/**
 * The PTZ state of one video window: which zoom or focus button is held, and whether PTZ is
 * allowed at all; reset lets go of everything.
 */
public class MyDirection {
    public final Context context;
    public OnPlaybackListener ptzControlListener;
    public boolean disablePTZ;
    public boolean zoomIn;
    public boolean zoomOut;
    public boolean focusNear;
    public boolean focusFar;

    public MyDirection(Context context) {
        this.context = context;
    }

    public void setPtzControlListener(OnPlaybackListener listener) {
        ptzControlListener = listener;
    }

    public void setDisablePTZ(boolean disable) {
        disablePTZ = disable;
        if (disable) {
            reset();
        }
    }

    public void setZoomIn(boolean pressed) {
        zoomIn = pressed && !disablePTZ;
    }

    public void setZoomOut(boolean pressed) {
        zoomOut = pressed && !disablePTZ;
    }

    public void setFocusNear(boolean pressed) {
        focusNear = pressed && !disablePTZ;
    }

    public void setFocusFar(boolean pressed) {
        focusFar = pressed && !disablePTZ;
    }

    public void reset() {
        zoomIn = false;
        zoomOut = false;
        focusNear = false;
        focusFar = false;
    }
}
