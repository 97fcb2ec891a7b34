/*
 * Shows and edits the device's gun-ball locate setting, a single JSON object whose Enable flag
 * drives the link switch. Each onResume shows the loading indicator and fetches the config.
 * OnFunSDKResult keeps the first array element in locateConfig and syncs the switch from it.
 * Tapping the switch flips it, writes Enable into that same object and sends the whole object
 * back; a failed set reverts both. The aiming item opens CameraLinkInitActivity.
 */
package com.sydevia.devset.cameralink;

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

import app.base.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import convert.ByteConverter;

/**
 * 摄像头联动界面
 */
public class CameraLinkSetActivity extends BaseActivity {

    public ListSelectItem linkSwitch;
    /**
     * Null until the first successful fetch, and taps on the switch are ignored while it is null.
     * It holds the device's full object, so fields other than Enable are sent back as received.
     */
    public JSONObject locateConfig;

    private void openInitActivity(View view) {
        startActivity(new Intent(this, CameraLinkInitActivity.class));
    }

    @Override
    public void onChannelChanged(int channel) {

    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_link_set);
        ((XTitleBar)findViewById(R.id.set_camera_title)).setLeftClick(this::finish);
        linkSwitch = findViewById(R.id.lsi_link_switch);
        linkSwitch.setOnClickListener(this::toggleLinkSwitch);
        findViewById(R.id.lsi_link_aiming).setOnClickListener(this::openInitActivity);
    }

    private void toggleLinkSwitch(View view){
        if (locateConfig != null){
            // The switch is flipped before the device replies and is turned back if the set fails.
            int newValue = linkSwitch.getSwitchState() == 0 ? 1 : 0;
            linkSwitch.setSwitchState(newValue);
            try {
                // Only Enable changes. The object is wrapped as
                // {"Name":"Ptz.GunBallLocate","Ptz.GunBallLocate":[config]} for the set command.
                locateConfig.put("Enable", newValue != 0);
                JSONObject command = new JSONObject();
                command.put("Name", "Ptz.GunBallLocate");
                JSONArray array = new JSONArray();
                array.put(locateConfig);
                command.put("Ptz.GunBallLocate", array);
                getHelper().showLoading();
                FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1040, "Ptz.GunBallLocate", 0, 8000, command.toString().getBytes(), -1, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every 5131 reply closes the loading indicator opened by a fetch or a set, before the
        // outcome is checked.
        if (msg.what == 5131){
            getHelper().dismissLoading();
            if (msg.arg1 < 0){
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                // Only a failed set is rolled back. A failed fetch leaves locateConfig and the
                // switch as they were.
                if (msgContent.arg3 == 1040 && locateConfig != null){
                    // Inverting the current, already flipped state restores the value from before
                    // the tap. For example, a switch toggled from 0 to 1 goes back to 0, and
                    // Enable goes back to false.
                    int oldValue = linkSwitch.getSwitchState() == 0 ? 1 : 0;
                    linkSwitch.setSwitchState(oldValue);
                    try {
                        locateConfig.put("Enable", oldValue != 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Successful replies are handled only for this config name, and arg3 tells a fetch
                // apart from a set.
                if ("Ptz.GunBallLocate".equals(msgContent.str)){
                    switch (msgContent.arg3){
                        case 1042:
                            //发送获取命令的请求回调，需要命令是1042，发送设置 命令是1040
                            if (msgContent.pData != null && msgContent.pData.length > 0){
                                try {
                                    String jsonStr = ByteConverter.bytesToString(msgContent.pData);
                                    JSONObject result = new JSONObject(jsonStr);
                                    if (result.has("Ptz.GunBallLocate")){
                                        JSONArray array = result.optJSONArray("Ptz.GunBallLocate");
                                        if (array != null && array.length() > 0){
                                            // The device's object replaces any earlier copy, so
                                            // later taps edit and resend exactly what was read.
                                            locateConfig = (JSONObject) array.get(0);
                                            // Without an Enable field, the switch keeps its
                                            // current state.
                                            if (locateConfig != null && locateConfig.has("Enable")){
                                                boolean isEnable = locateConfig.getBoolean("Enable");
                                                linkSwitch.setSwitchState(isEnable ? 1 : 0);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1040://发送设置命令回调
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the init screen, so the switch is
        // re-read from the device each time.
        getHelper().showLoading();
        //发送获取命令的请求，需要命令是1042，发送设置 命令是1040
        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1042, "Ptz.GunBallLocate", 0, 8000, null, -1, 0);
    }
}
