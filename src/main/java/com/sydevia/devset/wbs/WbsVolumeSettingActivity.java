/*
 * Reads the device's fVideo.Volume config and shows the left-channel volume on a seek bar inside a
 * list item. A new value is written back when the user lets go of the bar. onSetup binds the views
 * and requests the config, and OnFunSDKResult parses the reply into volumeBean and calls
 * updateVolumeView. Dragging updates the text and both channel volumes in that same bean, and
 * onStopTrackingTouch sends the bean. A waiting dialog is shown before each request and dismissed
 * when the matching reply arrives.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;

import java.util.ArrayList;

import convert.ByteConverter;

public class WbsVolumeSettingActivity extends BaseActivity {
    /**
     * Volume read from the device, and null until a read succeeds. onStopTrackingTouch checks for
     * that null before saving.
     */
    public DevVolumeBean volumeBean;
    public ListSelectItem volumeItem;
    public SeekBar volumeSeekBar;

    /**
     * Clicking the item toggles its extra view, which holds the seek bar.
     */
    private void onVolumeItemClick(View view) {
        this.volumeItem.toggleExtraView();
    }

    public final void loadVolumeConfig() {
        getHelper().show(FunSDK.TS("Waiting2"));
        // The reply arrives as message 5128 in OnFunSDKResult, which closes the waiting dialog and
        // parses the data.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.xb_volume_set_title)).setLeftClick(this::finish);
        this.volumeItem = (ListSelectItem) findViewById(R.id.lsi_volume_set);
        this.volumeSeekBar = this.volumeItem.getExtraSeekbar();
        SeekBar seekBar = this.volumeSeekBar;
        // If the item has no seek bar, the method stops here and registers no listeners.
        if (seekBar == null) {
            return;
        }
        // The range is 0 to 100, and onProgressChanged lifts a 0 up to 1.
        seekBar.setMax(100);
        // The activity is the seek bar listener, so drags are handled by onProgressChanged and
        // onStopTrackingTouch below.
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        this.volumeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WbsVolumeSettingActivity.this.onVolumeItemClick(view);
            }
        });
    }

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_wbs_volume_set);
        initViews();
        loadVolumeConfig();
    }

    /**
     * Only the left channel is displayed, and onProgressChanged writes the same value to both
     * channels. For example, a loaded LeftVolume of 35 sets the bar to 35 and the right text to
     * "35".
     */
    public final void updateVolumeView() {
        this.volumeItem.setVisibility(View.VISIBLE);
        this.volumeSeekBar.setProgress(this.volumeBean.getLeftVolume());
        this.volumeItem.setRightText(String.valueOf(this.volumeBean.getLeftVolume()));
    }

    public final void saveVolumeConfig() {
        // The bean is wrapped in a one-element list, the same array shape whose first element the
        // read path takes.
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.volumeBean);
        // The data is keyed by the same channel-suffixed name that the read path looks up.
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume", HandleConfigData.getSendData(BaseActivity.appendChannel("fVideo.Volume", -1), "0x01", arrayList), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: // configuration data returned
                getHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                } else if (StringUtils.contrast("fVideo.Volume", msgContent.str) && msgContent.pData != null) {
                    try {
                        // First tries the reply as an object holding an array under the
                        // channel-suffixed key. If found, the bean is built from the first element
                        // only, and every other element is ignored.
                        JSONArray volumeArray = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)).getJSONArray(BaseActivity.appendChannel("fVideo.Volume", -1));
                        if (volumeArray != null && volumeArray.size() > 0) {
                            JSONObject volumeJson = (JSONObject) volumeArray.get(0);
                            this.volumeBean = new DevVolumeBean();
                            this.volumeBean.setAudioMode(volumeJson.getString("AudioMode"));
                            this.volumeBean.setLeftVolume(volumeJson.getIntValue("LeftVolume"));
                            this.volumeBean.setRightVolume(volumeJson.getIntValue("RightVolume"));
                            updateVolumeView();
                        } else {
                            // When there is no array or it is empty, the whole reply goes to the
                            // generic parser instead.
                            HandleConfigData handleConfigData = new HandleConfigData();
                            if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                this.volumeBean = (DevVolumeBean) handleConfigData.getObj();
                                updateVolumeView();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure takes the same fallback to the generic parser.
                        e.printStackTrace();
                        HandleConfigData handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                            this.volumeBean = (DevVolumeBean) handleConfigData.getObj();
                            updateVolumeView();
                        }
                    }
                    return 0;
                } else {
                    return 0;
                }
            case 5129: // configuration save result
                getHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    return 0;
                } else {
                    return 0;
                }
            default:
                return 0;
        }
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.volumeSeekBar) {
            // Volume is kept at least 1. Setting progress 1 re-enters this method with progress = 1, so
            // the bean is updated on that second pass.
            if (progress <= 0) {
                seekBar.setProgress(1);
                return;
            }
            this.volumeItem.setRightText(String.valueOf(progress));
            // Both channels get the same value, so a drag to 60 stores 60 left and right. Nothing
            // is sent until the touch ends.
            this.volumeBean.setLeftVolume(progress);
            this.volumeBean.setRightVolume(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // Saves once per drag, on release, and only after a volume has been loaded.
        if (seekBar != this.volumeSeekBar || this.volumeBean == null) {
            return;
        }
        getHelper().show(FunSDK.TS("Saving"));
        saveVolumeConfig();
    }
}
