/*
 * Shows a device's audio and video settings, with a 16:9 video preview and switch or slider rows
 * for speaker and microphone volume, talk mode, mirror and flip, IR-cut swap, force-dismantle
 * alarm and low-battery push. onSetup binds the views, then loadDeviceConfig sends asynchronous
 * FunSDK config reads for the features the device reports. Each reply comes back to OnFunSDKResult
 * under message 5128, where it is parsed into a bean and its row is shown. Toggling a row or
 * releasing a slider edits the bean and writes it back with DevSetConfigByJson, and 5129 confirms
 * the write. The pendingRequests counter and the shared wait dialog tie the reads together.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;
import common.PreferenceStore;
import convert.ByteConverter;
import videoplay.VideoPlayFragment;
import ability.AbilityChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioAndVideoActivity extends BaseActivity {

    public ListSelectItem voiceItem;
    public ListSelectItem micItem;
    public ListSelectItem talkModeItem;
    public ListSelectItem upDownItem;
    public ListSelectItem leftRightItem;
    public ListSelectItem forceDismantleItem;
    public ListSelectItem lowBatteryPushItem;
    public RelativeLayout videoContainer;
    public VideoPlayFragment previewHelper;
    /**
     * Counts config reads still waiting for a 5128 reply, so the wait dialog closes only when the
     * last reply arrives.
     */
    public AtomicInteger pendingRequests;
    /**
     * Camera.Param state shared by the mirror, flip and IR-cut rows; when the device replies with
     * a list, this holds its first element.
     */
    public CameraParamBean cameraParam;
    public ForceDismantleSwitchBean forceDismantleSwitch;
    public NetWorkPushMsg networkPushMsg;
    public DevVolumeBean speakerVolume;
    public DevVolumeBean micVolume;

    /**
     * Set only when the Camera.Param reply parses as a list; applyCameraParam copies its first
     * entry into cameraParam.
     */
    public List<CameraParamBean> cameraParams;
    public ListSelectItem irCutItem;
    /**
     * Counts quick taps on the root layout; ten of them reveal the hidden IR-cut row.
     */
    public int clickCount = 0;
    /**
     * Time of the previous root-layout tap in milliseconds, starting at 0, so the first tap always
     * counts as a fresh sequence.
     */
    public long lastClickTime;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AudioAndVideoActivity.class));
    }

    /**
     * Handles left-title-bar back click: blocks back while an inline volume
     * slider is in edit mode (collapsing it instead).
     */
    private void onTitleBack() {
        // isEditing returns true only when neither volume slider was open, so the first back press
        // while a slider is open only closes it, and a second press finishes.
        if (isEditing()) {
            finish();
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_and_audio);
        // Views must be bound before loading, because loadDeviceConfig resizes videoContainer and
        // sets the row states.
        bindViews();
        loadDeviceConfig();
    }

    /**
     * Binds the widgets declared in the layout and wires click listeners.
     */
    public final void bindViews() {
        voiceItem = findViewById(R.id.lsi_voice);
        micItem = findViewById(R.id.lsi_mic);
        talkModeItem = findViewById(R.id.lsi_talk_mode);
        upDownItem = findViewById(R.id.lsi_up_down);
        leftRightItem = findViewById(R.id.lsi_left_right);
        videoContainer = findViewById(R.id.rl_view);
        forceDismantleItem = findViewById(R.id.lis_force_dismantle);
        lowBatteryPushItem = findViewById(R.id.adv_low_battery_push);

        voiceItem.setOnClickListener(this);
        micItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        upDownItem.setOnClickListener(this);
        leftRightItem.setOnClickListener(this);
        forceDismantleItem.setOnClickListener(this);
        lowBatteryPushItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        // The IR-cut row gets no listener here; loadDeviceConfig gives it onIrCutClick, which
        // bypasses onChannelChanged.
        irCutItem = findViewById(R.id.lsi_ir_cut);
        findViewById(R.id.layoutRoot).setOnClickListener(this);
        // title bar back: finish activity (block while editing volume)
        ((XTitleBar) findViewById(R.id.xtb_title)).setLeftClick(this::onTitleBack);
    }

    /**
     * Reads the device configuration required to render the audio/video panel.
     */
    public final void loadDeviceConfig() {
        // 16:9 preview area
        ((LinearLayout.LayoutParams) videoContainer.getLayoutParams())
                .height = (int) (screenWidth / 1.7777777777777777f);

        // The preview plays into videoContainer; the reference is set to null when Camera.Param
        // fails to load, so every later use checks for null.
        previewHelper = new VideoPlayFragment(this, 1, videoContainer);
        previewHelper.setUseDirectFrames(false);

        // Reset to zero before any request is counted; each read below increments it before it is
        // sent, so a fast reply can't decrement past the request that caused it.
        pendingRequests = new AtomicInteger();
        pendingRequests.set(0);

        // Talk mode is kept locally through AbilityChecker rather than read from the device, so
        // its row is set at once and never waits on the counter.
        boolean talkMode = AbilityChecker.getTalkMode(this, getDevId(), true);
        talkModeItem.setSwitchState(talkMode ? 1 : 0);

        // Only the speaker volume is requested here; its reply handler chains the fVideo.InVolume
        // read, so the microphone row appears after the speaker row.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume",
                    1042, -1, 8000, 0);
        }

        // Camera.Param is skipped for device types 10 and 17, or when the per-device, per-channel
        // preference "is_fish_sw_360" is set; in those cases the whole video-function block and
        // the mirror and flip rows are hidden.
        if (!(DataCenter.getInstance().getDeviceTypeOrZero(getDevId()) == 10 || DataCenter.getInstance().getDeviceTypeOrZero(getDevId()) == 17)
                && !PreferenceStore.getInstance(this).getBoolean("is_fish_sw_360" + getDevId() + getChannel2(), false)) {
            pendingRequests.incrementAndGet();
            // Camera.Param is read for getChannel2(), unlike the other configs, which use -1;
            // saveCameraParam and saveIrCutSwap write back to the same channel.
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param",
                    1024, getChannel2(), 8000, 0);
        } else {
            findViewById(R.id.ll_video_function).setVisibility(View.GONE);
            upDownItem.setVisibility(View.GONE);
            leftRightItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportForceDismantleSwitch") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Consumer.ForceDismantleSwitch",
                    1024, -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPushLowBatteryMsg") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "NetWork.PushMsg",
                    1024, -1, 8000, 0);
        }
        // No dialog is shown when the device supports none of the optional reads, because no 5128
        // reply would arrive to dismiss it.
        if (pendingRequests.get() > 0) {
            getHelper().showWait();
        }

        irCutItem.setOnClickListener(this::onIrCutClick);
    }

    private void onIrCutClick(View view) {
        if (cameraParam != null) {
            // Normalises the switch state to 0 or 1 and flips it with XOR: 1 ^ 1 = 0, 0 ^ 1 = 1.
            int oldState = irCutItem.getSwitchState() == 1 ? 1 : 0;
            oldState = oldState ^ 1;
            irCutItem.setSwitchState(oldState);
            // IrcutSwap is read back from the row, so the bean stores exactly the state that is
            // shown.
            cameraParam.IrcutSwap = irCutItem.getSwitchState() == 1 ? 1 : 0;
            saveIrCutSwap();
        }
    }

    @Override
    public void onChannelChanged(int viewId) {
        if (viewId == R.id.lsi_voice) {
            // The volume rows expand or collapse their inline slider; the value is saved when the
            // slider is released, not here.
            voiceItem.toggleExtra();
        } else if (viewId == R.id.lsi_mic) {
            micItem.toggleExtra();
        } else if (viewId == R.id.lsi_talk_mode) {
            // talkEnable is true when the switch was not on, so the new state is the opposite of
            // the old one.
            boolean talkEnable = talkModeItem.getSwitchState() != 1;
            talkModeItem.setSwitchState(talkEnable ? 1 : 0);
            if (AbilityChecker.saveTalkMode(this, getDevId(), talkEnable)) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (viewId == R.id.lsi_up_down) {
            upDownItem.setSwitchState(upDownItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (viewId == R.id.lsi_left_right) {
            leftRightItem.setSwitchState(leftRightItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (viewId == R.id.lis_force_dismantle) {
            forceDismantleItem.setSwitchState(forceDismantleItem.getSwitchState() == 1 ? 0 : 1);
            saveForceDismantle();
        } else if (viewId == R.id.adv_low_battery_push) {
            lowBatteryPushItem.setSwitchState(lowBatteryPushItem.getSwitchState() == 1 ? 0 : 1);
            saveLowBatteryPush();
        } else if (viewId == R.id.layoutRoot) {
            // Taps less than 500 ms apart add to the count, and a gap over 2000 ms starts again at
            // 1. A gap from 500 to 2000 ms leaves the count unchanged, so slower taps neither add
            // nor reset.
            if (System.currentTimeMillis() - this.lastClickTime < 500) {
                this.clickCount++;
            } else {
                if (System.currentTimeMillis() - this.lastClickTime > 2000) {
                    this.clickCount = 1;
                }
            }
            this.lastClickTime = System.currentTimeMillis();
            // Reset to 0 even when cameraParam is null, so the next ten quick taps are needed
            // before the row can appear again.
            if (this.clickCount == 10) {
                if (this.cameraParam != null) {
                    this.irCutItem.setVisibility(View.VISIBLE);
                }
                this.clickCount = 0;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: { // 接收获取数据
                // Decremented for every read reply, success or failure, so one failed feature
                // never leaves the dialog stuck.
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismissWait();// 消除等待提示框
                }
                // A negative arg1 is a failed read; a Camera.Param failure quietly stops the
                // preview, and any other failure goes to the error handler.
                if (msg.arg1 < 0) {
                    // 获取失败
                    if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        // 此部分UI关掉视频即可跳过单独处理
                        if (previewHelper != null) {
                            previewHelper.closeVideo();
                            // Nulling the fragment makes the lifecycle hooks below skip it from
                            // now on.
                            previewHelper = null;
                        }
                    } else {
                        getHelper().dismissWait();
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                    break;
                } else {
                    // The speaker reply is first read as a JSON object whose channel-keyed array
                    // holds the settings; when there is no array or parsing throws,
                    // HandleConfigData parses the whole payload instead.
                    if ("fVideo.Volume".equals(msgContent.str)) {
                        try {
                            if (msgContent.pData != null) {
                                JSONObject reply = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                                JSONArray jsonArray = reply.getJSONArray(BaseActivity.appendChannel("fVideo.Volume", -1));
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    // Only the first array entry is used; LeftVolume and
                                    // RightVolume are copied, and getIntValue gives 0 for a
                                    // missing key.
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    speakerVolume = new DevVolumeBean();
                                    speakerVolume.setAudioMode(jsonObject.getString("AudioMode"));
                                    speakerVolume.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                                    speakerVolume.setRightVolume(jsonObject.getIntValue("RightVolume"));
                                    showSpeakerVolume();
                                } else {
                                    HandleConfigData<DevVolumeBean> info = new HandleConfigData<>();
                                    if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                        speakerVolume = info.getObj();
                                        showSpeakerVolume();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> info = new HandleConfigData<>();
                            if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                speakerVolume = info.getObj();
                                showSpeakerVolume();
                            }
                        }
                        // The microphone read is chained after every speaker reply, whether
                        // parsing worked or not, and is counted again so the dialog stays up until
                        // it returns. With only volume supported the counter goes 1, 0, 1, 0.
                        pendingRequests.incrementAndGet();
                        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "fVideo.InVolume",
                                1024, 0, 8000, 0);
                    } else if ("fVideo.InVolume".equals(msgContent.str)) {
                        // A microphone payload that doesn't parse leaves micVolume null and the
                        // row hidden.
                        HandleConfigData<DevVolumeBean> info = new HandleConfigData<>();
                        if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                            micVolume = info.getObj();
                            showMicVolume();
                        }
                    } else if ("Camera.Param".equals(msgContent.str)) {
                        HandleConfigData<Object> info = new HandleConfigData<>();
                        if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            // HandleConfigData may return a list or a single bean;
                            // applyCameraParam merges both cases into cameraParam.
                            if (info.getObj() instanceof List) {
                                cameraParams = (List<CameraParamBean>) info.getObj();
                            } else {
                                cameraParam = (CameraParamBean) info.getObj();
                            }
                            applyCameraParam();
                        } else {
                            // When the Camera.Param payload doesn't parse, the mirror and flip
                            // rows are hidden, but the video-function block keeps its current
                            // visibility.
                            getHelper().dismissWait();// 消除等待提示框
                            leftRightItem.setVisibility(View.GONE);
                            upDownItem.setVisibility(View.GONE);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Consumer.ForceDismantleSwitch")) {
                        HandleConfigData<Object> info = new HandleConfigData<>();
                        if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), ForceDismantleSwitchBean.class)) {
                            this.forceDismantleSwitch = (ForceDismantleSwitchBean) info.getObj();
                            if (forceDismantleSwitch != null) {
                                forceDismantleItem.setVisibility(View.VISIBLE);
                                forceDismantleItem.setSwitchState(forceDismantleSwitch.isEnable() ? 1 : 0);
                                // The two alarm rows can arrive in either order; each reply sets
                                // the low-battery row's top line from whether the other row is
                                // already visible.
                                if (lowBatteryPushItem.getVisibility() == View.VISIBLE) { // 两个都直接展示的时候，top需要展示一条线
                                    lowBatteryPushItem.setShowTopLine(true);
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.PushMsg")) {
                        HandleConfigData<Object> info = new HandleConfigData<>();
                        if (info.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetWorkPushMsg.class)) {
                            this.networkPushMsg = (NetWorkPushMsg) info.getObj();
                            if (networkPushMsg != null) {
                                lowBatteryPushItem.setVisibility(View.VISIBLE);
                                lowBatteryPushItem.setSwitchState(networkPushMsg.BatteryLow.Enable ? 1 : 0);
                                // The device's low-battery setting is also stored locally through
                                // AbilityChecker.
                                AbilityChecker.setLowBatteryPush(this, getDevId(), networkPushMsg.BatteryLow.Enable);
                                if (forceDismantleItem.getVisibility() != View.VISIBLE) { // 直接展示为防拆开关时，后面就不需要展示top了
                                    lowBatteryPushItem.setShowTopLine(false);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 5129: { // 接收设置数据
                // Write replies carry no pending count; a failure only closes the save dialog and
                // reports the error.
                if (msg.arg1 < 0) {
                    getHelper().dismissWait();// 消除保存等待提示框
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                } else {
                    // The toast is shown only for the five config names this activity writes;
                    // other set replies are ignored.
                    if ("fVideo.Volume".equals(msgContent.str) || "fVideo.InVolume".equals(msgContent.str)
                            || "Camera.Param".equals(msgContent.str) || "Consumer.ForceDismantleSwitch".equals(msgContent.str)
                            || "NetWork.PushMsg".equals(msgContent.str)) {
                        getHelper().dismissWait(); // 消除保存等待提示框
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * check whether any item is in editing state,
     * if so, exit editing state and return false,
     * if not, return true.
     *
     * @return boolean
     */
    public final boolean isEditing() {
        // Only one slider is closed per call, the speaker first, and the caller is told to stay.
        if (voiceItem.isExtraShown()) {
            voiceItem.hideExtra(true);
            return false;
        }

        if (micItem.isExtraShown()) {
            micItem.hideExtra(true);
            return false;
        }

        return true;
    }

    /**
     * Display camera parameters if available.
     */
    public final void applyCameraParam() {
        // A list reply replaces any earlier single bean with its first entry; an empty list keeps
        // the previous cameraParam.
        if (cameraParams != null && cameraParams.size() > 0) {
            this.cameraParam = cameraParams.get(0);
        }
        if (cameraParam != null) {
            findViewById(R.id.ll_video_function).setVisibility(View.VISIBLE);
            leftRightItem.setVisibility(View.VISIBLE);
            upDownItem.setVisibility(View.VISIBLE);

            // Mirror and flip are stored as strings in the bean and converted to ints here;
            // saveCameraParam converts them back.
            int switchMirror = ByteConverter.toInt(cameraParam.PictureMirror);
            int switchFlip = ByteConverter.toInt(cameraParam.PictureFlip);
            // Any converted value above 1 is shown as off, e.g. 0 shows 0, 1 shows 1, 2 shows 0.
            leftRightItem.setSwitchState(switchMirror > 1 ? 0 : switchMirror);
            upDownItem.setSwitchState(switchFlip > 1 ? 0 : switchFlip);
            // The IR-cut row's state is set even while the row is hidden, so it is right when ten
            // taps reveal it.
            this.irCutItem.setSwitchState(cameraParam.IrcutSwap == 1 ? 1 : 0);
        }
    }

    /**
     * Displays the current speaker volume.
     */
    public final void showSpeakerVolume() {
        if (speakerVolume != null) {
            voiceItem.setVisibility(View.VISIBLE);

            SeekBar seekBar = voiceItem.getExtraSeekbar();
            // The slider runs from 0 to 100 and the device's right volume is used as its value.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Volume can't go below 1; setting progress to 1 calls this listener again
                    // with 1, which is then stored.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    // Both channels get the same level, so a device with different left and right
                    // levels is levelled on the first drag.
                    speakerVolume.setLeftVolume(progress);
                    speakerVolume.setRightVolume(progress);
                    voiceItem.setRightText(progress + "");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saved only on release, so dragging doesn't send a write for each step.
                    saveSpeakerVolume();
                }
            });

            // Setting the progress after the listener is attached runs onProgressChanged, so a
            // stored 0 becomes 1 in both the bean and the label.
            int v = speakerVolume.getRightVolume();
            seekBar.setProgress(v);

            voiceItem.setRightText(v + "");
        }
    }

    /**
     * Displays the current microphone volume.
     */
    public final void showMicVolume() {
        if (micVolume != null) {
            micItem.setVisibility(View.VISIBLE);

            SeekBar seekBar = micItem.getExtraSeekbar();
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    micVolume.setLeftVolume(progress);
                    micVolume.setRightVolume(progress);
                    micItem.setRightText("" + progress);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Unlike the speaker slider, the microphone write is built inline and sent to
                    // channel 0.
                    if (micVolume != null) {
                        getHelper().showWaitWithText(FunSDK.TS("Saving"));
                        micVolume.setAudioMode("Single");
                        // The microphone bean is sent on its own, while saveSpeakerVolume wraps
                        // its bean in a one-element list.
                        String szSend = HandleConfigData.getSendData(BaseActivity.appendChannelIfSet("fVideo.InVolume"), "0x01", micVolume);
                        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "fVideo.InVolume", szSend, 0, 8000, 0);
                    }
                }
            });

            int v = micVolume.getRightVolume();
            seekBar.setProgress(v);

            micItem.setRightText(v + "");
        }
    }

    /**
     * Saves the mirror and flip switches.
     */
    public final void saveCameraParam() {
        if (cameraParam != null) {
            getHelper().showWaitWithText(FunSDK.TS("Saving"));
            // The switch states 0 or 1 are written back as strings, replacing whatever values the
            // device sent.
            cameraParam.PictureMirror = ByteConverter.intToString(leftRightItem.getSwitchState());
            cameraParam.PictureFlip = ByteConverter.intToString(upDownItem.getSwitchState());
            // Both mirror and flip go out in one Camera.Param write, together with any IR-cut
            // value already in the bean.
            String szSend = HandleConfigData.getSendData(BaseActivity.appendChannelIfSet("Camera.Param"), "0x01", cameraParam);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param", szSend, getChannel2(), 8000, 0);
        }
    }

    /**
     * Saves the force dismantle switch.
     */
    public final void saveForceDismantle() {
        if (forceDismantleSwitch != null) {
            getHelper().showWaitWithText(FunSDK.TS("Saving"));
            // The bean's flag is taken from the row, which onChannelChanged has already flipped.
            forceDismantleSwitch.setEnable(forceDismantleItem.getSwitchState() == 1);
            String szSend = HandleConfigData.getSendData(BaseActivity.appendChannel("Consumer.ForceDismantleSwitch", -1), "0x01", forceDismantleSwitch);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Consumer.ForceDismantleSwitch", szSend, -1, 8000, 0);
        }
    }

    public final void saveIrCutSwap() {
        if (cameraParam != null) {
            getHelper().showWait();
            // Sends the whole Camera.Param bean, so the current mirror and flip values are written
            // again along with IrcutSwap.
            String sd = HandleConfigData.getSendData(BaseActivity.appendChannelIfSet("Camera.Param"), "0x1", cameraParam);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param", sd, getChannel2(), 8000, 0);
        }
    }

    public final void saveLowBatteryPush() {
        if (networkPushMsg != null) {
            getHelper().showWaitWithText(FunSDK.TS("Saving"));
            // BatteryLow must be non-null here; it has already been read when the reply row was
            // shown.
            networkPushMsg.BatteryLow.Enable = lowBatteryPushItem.getSwitchState() == 1;
            String szSend = HandleConfigData.getSendData(BaseActivity.appendChannel("NetWork.PushMsg", -1), "0x01", networkPushMsg);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "NetWork.PushMsg", szSend, -1, 8000, 0);
        }
    }

    /**
     * Saves the speaker volume.
     */
    public final void saveSpeakerVolume() {
        if (speakerVolume != null) {
            getHelper().showWaitWithText(FunSDK.TS("Saving"));
            speakerVolume.setAudioMode("Single");
            // The speaker volume is sent as a one-element list, matching the array form the read
            // handler expects first.
            List<DevVolumeBean> list = new ArrayList<>();
            list.add(speakerVolume);
            String szSend = HandleConfigData.getSendData(BaseActivity.appendChannel("fVideo.Volume", -1), "0x01", list);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "fVideo.Volume", szSend, -1, 8000, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // previewHelper is null when Camera.Param failed, and the video was already closed then.
        if (previewHelper != null) {
            previewHelper.closeVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused here; onRestart and onResume call the fragment again when the activity comes
        // back.
        if (previewHelper != null) {
            previewHelper.togglePause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (previewHelper != null) {
            previewHelper.onRetryClicked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewHelper != null) {
            previewHelper.resetExitPrompt();
        }
    }
}
