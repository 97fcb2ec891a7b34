/*
 * Shows a device's broad-trends auto-gain setting from its Camera.ParamEx config next to a live
 * preview of the current channel, and lets the user switch it. initPreview requests the config and
 * builds the preview. OnFunSDKResult parses the 5128 reply into cameraParam. The switch's click
 * handler edits cameraParam and sends it back, and the 5129 reply either confirms the change or
 * reverts it. cameraParam is the state these paths share; it stays null until a reply parses, and
 * taps are ignored until then. The lifecycle methods stop the preview on stop and close it on
 * destroy.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import common.AppUtils;
import common.PreferenceStore;

import convert.ByteConverter;

import app.util.FishEyeFrameCache;

import fisheye.FishEyeFrameHandler;

import videoplay.VideoPlayFragment;

import listener.ChannelInfoListener;
import listener.LiveStreamListener;

@SuppressWarnings("deprecation")
public class DevBroadTrendsSettingActivity extends BaseActivity implements ChannelInfoListener, LiveStreamListener {
    private XTitleBar titleBar;
    private ListSelectItem autoGainSwitch;
    private ButtonCheck broadTrendsButton;
    private VideoPlayFragment preview;
    private RelativeLayout videoView;
    private RelativeLayout videoCoverView;
    /**
     * The last config parsed from the device, edited in place by each tap. A failed write flips it
     * back rather than reloading it.
     */
    private CameraParamExBean cameraParam;
    /**
     * Created in initPreview and reused for every 5128 reply. getObj hands back the object from
     * the last successful getDataObj call.
     */
    private HandleConfigData<Object> configData;

    @Override
    public void onChannelChanged(int channel) {
    }

    @Override
    public void onPlayStateChanged(String videoNo, int type, int channel, int lens) {
        // Only lens value 14 shows the dialog. It inserts the device name looked up from videoNo
        // into a translated tip.
        if (lens == 14) {
            CommonDialogs.showOkDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDevName(videoNo)), null);
        }
    }

    @Override
    public void onDataReceived(final MsgContent msgContent) {
        // The cache key is the device serial joined with the channel number, so serial plus
        // channel 0 reads serial followed by 0. A missing entry gives null, which fails the
        // instanceof check, so nothing happens.
        SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(preview.getDeviceSn() + preview.getChannelNo());
        if (frame instanceof SDK_FishEyeFrameSW) {
            if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 9) {
                // Shape 24 is changed to 3 only for an SW frame with lens type 9 while the
                // preview's aspect ratio is below 1. onPreviewFrame runs the same check for frames
                // passed through the dispatcher.
                if (preview.getAspectRatio() < 1.0f && preview.getVrShapeType() == 24) {
                    preview.setVrShapeType(3);
                }
            }
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_broad_thrend_setting);
        // initViews must run first: initListeners attaches handlers to the views it finds, and it
        // also sizes video_view before the preview is built on it.
        initViews();
        initListeners();
        initPreview();
    }

    private void initPreview() {
        // The progress dialog shown here is dismissed when the Camera.ParamEx 5128 reply arrives.
        getHelper().show();
        configData = new HandleConfigData<>();
        // The config is not returned here; it comes back later through OnFunSDKResult.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Camera.ParamEx", 1024, 0, 8000, 0);

        preview = new VideoPlayFragment(this, 1, findViewById(R.id.video_view));
        preview.setMediaType(0, 0);
        preview.setChannelNo(DataCenter.getInstance().getCurrentChannel());
        preview.setUseDirectFrames(true);
        preview.setUseAltLens(true);
        preview.setFollowHuman(false);
        preview.setEnabledFlag(false);
        preview.setDataCallback(this);
        preview.setStatusListener(this);
        preview.setFrameDispatcher((handler, frame) -> onPreviewFrame(handler, frame));
    }

    /**
     * Called for each frame the preview dispatches, with the same lens-type shape adjustment as
     * onDataReceived.
     */
    private void onPreviewFrame(FishEyeFrameHandler handler, SDK_FishEyeFrame frame) {
        if (frame instanceof SDK_FishEyeFrameSW) {
            if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 9) {
                if (preview.getAspectRatio() < 1.0f && preview.getVrShapeType() == 24) {
                    preview.setVrShapeType(3);
                }
            }
        }
    }

    private void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        autoGainSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraParam is null until the config reply arrives; taps before then are ignored.
                if (null == cameraParam) {
                    return;
                }
                getHelper().show();
                // The switch is flipped before the send and the new state is written into
                // cameraParam, so the UI shows the requested value until the device answers.
                autoGainSwitch.setSwitchState(autoGainSwitch.getSwitchState() == 1 ? 0 : 1);
                cameraParam.BroadTrends.AutoGain = autoGainSwitch.getSwitchState();
                // The whole cameraParam is serialized under the Camera.ParamEx full name for index
                // 0 and sent for the current channel. Its outcome is handled in the 5129 branch of
                // OnFunSDKResult.
                FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(),
                        "Camera.ParamEx", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParam),
                              DataCenter.getInstance().getCurrentChannel(), 8000, 1010);

            }
        });
    }


    /**
     * Returns true if either the 360 or the 180 flag is stored. Keys join the prefix, the device
     * id and the channel, and a missing key counts as false.
     */
    private boolean isFishEyeEnabled(String devId, int channel) {
        boolean isFishEye = PreferenceStore.getInstance(this).getBoolean("is_fish_sw_360"+ devId+channel, false);
        if (!isFishEye) {
            isFishEye = PreferenceStore.getInstance(this).getBoolean("is_fish_sw_180"+devId+channel, false);
        }
        return isFishEye;
    }

    private void initViews() {
        titleBar = findViewById(R.id.advanced_set_title);
        autoGainSwitch = findViewById(R.id.lis_ad_broad_trends);
        broadTrendsButton = findViewById(R.id.btn_borad_thrends_state);
        videoView = findViewById(R.id.video_view);
        videoCoverView = findViewById(R.id.video_cover_view);
        // Example: on a 1080 px wide screen where 44 dp is 132 px, w is 948. A fisheye preview is
        // then 948 tall; otherwise 948 / 1.7777778 truncates to 533.
        int w = AppUtils.getScreenWidth(this);
        w -= AppUtils.dp2px(this, 44);
        // Fisheye previews are square, all others 16:9
        int h = 0;
        if (isFishEyeEnabled(getDevId(), getChannel2())) {
            h = w;
        } else {
            h = (int) (w / 1.7777778f);
        }
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = h;
        params.width = w;
        videoView.setLayoutParams(params);
        // The cover view is given the same params object, so it gets the same width and height as
        // the video view.
        videoCoverView.setLayoutParams(params);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // Replies for other config names are ignored here, and the dialog stays up for
                // them.
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    getHelper().dismiss();
                    if (null != msgContent.pData) {
                        try {
                            // A parse failure, an exception or a null payload all show the same
                            // toast and close the screen, since no switch state can be shown
                            // without cameraParam.
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                                cameraParam = (CameraParamExBean) configData.getObj();
                                refreshAutoGainState();
                            } else {
                                Toast.makeText(DevBroadTrendsSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DevBroadTrendsSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(DevBroadTrendsSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
                break;
            case 5129:
                getHelper().dismiss();
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    // A positive result refreshes the UI; on failure the requested value is
                    // rolled back and the failure shown.
                    if (msg.arg1 > 0) {
                        if (null != cameraParam) {
                            refreshAutoGainState();
                        }
                    } else if (msg.arg1 < 0 && null != cameraParam) {
                        // Example: AutoGain set from 0 to 1 by a tap becomes 0 again here, undoing
                        // the tap.
                        cameraParam.BroadTrends.AutoGain = cameraParam.BroadTrends.AutoGain == 1 ? 0 : 1;
                        refreshAutoGainState();
                        Toast.makeText(DevBroadTrendsSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * AutoGain 1 gives button value 1 and the open text. Any other value gives button value 0 and
     * the not-open text, while the switch takes the raw value.
     */
    private void refreshAutoGainState() {
        if (null != cameraParam) {
            autoGainSwitch.setSwitchState(cameraParam.BroadTrends.AutoGain);
            if (cameraParam.BroadTrends.AutoGain == 1) {
                broadTrendsButton.setBtnValue(1);
                broadTrendsButton.setRightText(FunSDK.TS("Already_Open"));
            } else {
                broadTrendsButton.setBtnValue(0);
                broadTrendsButton.setRightText(FunSDK.TS("Not_Open"));

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != preview) {
            // preview is created in onSetup, so it is null-checked before closing; onStop has
            // already stopped playback by this point.
            preview.closeVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != preview) {
            preview.resetExitPrompt();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != preview) {
            // Playback stops whenever the screen is hidden.
            preview.stopPlay();
        }
    }
}
