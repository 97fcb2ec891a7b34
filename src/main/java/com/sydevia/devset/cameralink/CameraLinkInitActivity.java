/*
 * Runs the gun-ball locate initialization on the device and keeps the user on this screen until
 * the device answers. onSetup starts a simulated progress counter, queries PTZ mirror settings
 * through PtzCommandManager, and then sends the init command with a 60-second timeout. A matching
 * reply sets initDone. On success the bar jumps to 100%, and half a second later
 * CameraLinkActivity replaces this screen. Back and the title's left button do nothing before
 * initDone is set.
 */
package com.sydevia.devset.cameralink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;

import app.brivezo.PtzCommandManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraLinkInitActivity extends BaseActivity {

    public TextView progressText;
    public SeekBar progressBar;
    public int progress;
    public boolean initDone;

    /**
     * Each message 1 adds one to progress and schedules the next tick: every 100 ms below 80, then
     * every second until 99, where scheduling stops. Starting from 0, the bar takes about 8 s to
     * reach 80 and 19 s more to reach 99, so it shows 100 only after a successful reply.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                progress++;
                if (progress >= 100){
                    progress = 99;
                }
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                if (progress < 80) {
                    progressHandler.sendEmptyMessageDelayed(1, 100);
                }else if (progress < 99){
                    progressHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    public void onChannelChanged(int channel) {

    }

    private void finishIfInitDone() {
        if (initDone){
            this.finish();
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_link_init);
        ((XTitleBar)findViewById(R.id.init_camera_title)).setLeftClick(() -> {
             finishIfInitDone();
        });
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.seekbar_init);
        progressHandler.sendEmptyMessage(1);//上报进度
        loadMirrorSettings();
        try{
            JSONObject command = new JSONObject();
            command.put("Name", "OPGunBallPtzLocateInit");
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            array.put(jsonObject);
            command.put("OPGunBallPtzLocateInit", array);
            // The payload is {"Name":"OPGunBallPtzLocateInit","OPGunBallPtzLocateInit":[{}]}.
            // OnFunSDKResult recognizes the answer by message 5131 carrying this same name in str.
            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 3032, "OPGunBallPtzLocateInit", 0, 60000, command.toString().getBytes(), -1, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5131 && "OPGunBallPtzLocateInit".equals(msgContent.str)){
            // This is set on failure too, so after an error the user can leave with back or the
            // title button while the counter keeps ticking.
            initDone = true;
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            } else {
                progressBar.setProgress(100);
                progressText.setText("100%");
                progressHandler.removeCallbacksAndMessages(null);
                // The 500 ms delay lets 100% be seen before switching screens. The
                // removeCallbacksAndMessages call in onDestroy also drops this runnable if the
                // screen goes away first.
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CameraLinkInitActivity.this, CameraLinkActivity.class));
                        finish();
                        overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                    }
                }, 500);
            }
        }
        return 0;
    }

    /**
     * Replaces the shared PtzCommandManager's listener and queries channel 0 of this device. Each
     * accepted reply for that channel leaves a cached command whose mirror flag comes from
     * shouldUseDevicePtz.
     */
    public final void loadMirrorSettings(){
        PtzCommandManager cmdManager = PtzCommandManager.getInstance();
        cmdManager.setListener(new PtzCommandManager.PtzListener() {
            @Override
            public void onCommandResult(String key, UartPTZControlCmd command, int result) {
                if (StringUtils.contrast(key, getDevId() + "_0")) {
                    // Negative results are ignored, except -11406 and -400009, which still go on
                    // to cache a command.
                    if (result < 0 && result != -11406 && result != -400009)
                        return;

                    if (command != null) {
                        // A command with isModifyCfg set is left as it is and not cached again.
                        // Otherwise flip is cleared and mirror is reset before caching.
                        if (!command.isModifyCfg()) {
                            command.setFlipOperation(false);
                            command.setMirrorOperation(cmdManager.shouldUseDevicePtz(getDevId()));
                            cmdManager.cacheCommand(getDevId(), 0, command);
                        }
                    } else {
                        // When the reply carries no command, a new default one is built, so
                        // channel 0 still gets a cached entry.
                        command = new UartPTZControlCmd();
                        command.setMirrorOperation(cmdManager.shouldUseDevicePtz(getDevId()));
                        cmdManager.cacheCommand(getDevId(), 0, command);
                    }
                }
            }

            @Override
            public void onOperationDone(boolean isDragging) {

            }
        });
        cmdManager.setRetryPending(false);
        cmdManager.queryCmd(getDevId(), 0, false, true);
    }

    @Override
    public void onDestroy() {
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!initDone){
            return;
        }
        super.onBackPressed();
    }
}
