/*
 * Plays channel 0 of the current device on lensView from onSetup and stops it in onDestroy through
 * the returned playHandle. Lifting a finger on the view calls locate, which maps the touch into
 * the device's offset range and sends an OPPtzLocate command. Only failed answers of message 5131
 * are reported, through ErrorHandler.
 */
package com.sydevia.devset.cameralink;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;

/**
 * Links a camera to another camera (after the camera link setup page): the wide lens's live video,
 * where a tap makes the PTZ lens locate that point (OPPtzLocate, the point mapped onto the
 * device's range of -4096..4096 with the top edge at +4096, as live view maps it).
 */
public class CameraLinkActivity extends BaseActivity {
    public SurfaceView lensView;
    public int playHandle;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_link);
        XTitleBar title = findViewById(R.id.camera_link_title);
        title.setLeftClick(this::finish);
        title.setRightTitleText(FunSDK.TS("finish"));
        title.setRightTvClick(this::finish);
        lensView = findViewById(R.id.sv_camera_link_lens);
        // Returning true consumes every event; without consuming ACTION_DOWN the view would not
        // receive the ACTION_UP that triggers locate.
        lensView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                locate(event.getX(), event.getY());
            }
            return true;
        });
        playHandle = FunSDK.MediaRealPlay(registerFunSdk(), getDevId(), 0, 1, lensView, 0);
    }

    public void locate(float x, float y) {
        // Example: width 1000 and x 250 give 250 * 8192 / 1000 - 4096 = -2048. For y, height 800
        // and y 200 give -2048, negated to +2048, so points above the centre are positive.
        int xOffset = (int) (x * 8192.0F / lensView.getWidth() - 4096.0F);
        int yOffset = -(int) (y * 8192.0F / lensView.getHeight() - 4096.0F);
        // A finger lifted outside the view gives coordinates past the edges, and so offsets beyond
        // ±4096; those touches send nothing.
        if (xOffset < -4096 || xOffset > 4096 || yOffset < -4096 || yOffset > 4096) {
            return;
        }
        JSONObject point = new JSONObject();
        point.put("xoffset", xOffset);
        point.put("yoffset", yOffset);
        point.put("zoomScale", 0);
        JSONArray points = new JSONArray();
        points.add(point);
        JSONObject command = new JSONObject();
        command.put("Name", "OPPtzLocate");
        command.put("OPPtzLocate", points);
        // The command is sent as the bytes of
        // {"Name":"OPPtzLocate","OPPtzLocate":[{"xoffset":x,"yoffset":y,"zoomScale":0}]}.
        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 3032, "OPPtzLocate", 0, 8000, command.toString().getBytes(), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Successful answers and other messages are ignored.
        if (msg.what == 5131 && msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // playHandle is the value MediaRealPlay returned in onSetup.
        FunSDK.MediaStop(playHandle);
        super.onDestroy();
    }

    @Override
    public void onChannelChanged(int id) {
    }
}
