package com.sydevia.widget;

import android.content.Context;

import com.lib.FunSDK;

import fisheye.FishEyeFrameHandler;
import listener.OnPlaybackListener;

/**
 * The zoom and focus of one video window's channel: a button held sends the device the PTZ command
 * (8 zoom out, 9 zoom in, 10 focus far, 11 focus near, as the pad's directions are sent), its
 * release the command's stop; the flags tell which is held. disablePTZ is the pad's, not theirs.
 */
public class MyDirection {
    /** The pad's speed at its default turn speed (DeviceFunctionPresenter: 1 x 4). */
    private static final int SPEED = 4;
    public final Context context;
    /** The window's stream: the device and channel the commands go to. */
    public final FishEyeFrameHandler device;
    public OnPlaybackListener ptzControlListener;
    public boolean disablePTZ;
    public boolean zoomIn;
    public boolean zoomOut;
    public boolean focusNear;
    public boolean focusFar;

    public MyDirection(Context context, FishEyeFrameHandler device) {
        this.context = context;
        this.device = device;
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

    public void setZoomIn(boolean stop) {
        zoomIn = send(9, stop);
    }

    public void setZoomOut(boolean stop) {
        zoomOut = send(8, stop);
    }

    public void setFocusNear(boolean stop) {
        focusNear = send(11, stop);
    }

    public void setFocusFar(boolean stop) {
        focusFar = send(10, stop);
    }

    /** Sends the command, or its stop, to the window's channel; whether it is now held. */
    private boolean send(int command, boolean stop) {
        FunSDK.DevPTZControl(device.userId, device.devId, device.channel, command, stop ? 1 : 0, SPEED, 0);
        return !stop;
    }

    public void reset() {
        zoomIn = false;
        zoomOut = false;
        focusNear = false;
        focusFar = false;
    }
}
