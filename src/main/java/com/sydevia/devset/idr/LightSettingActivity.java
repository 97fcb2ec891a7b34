/*
 * Shows and edits a device's light-related settings: status lamp and voice prompt switches, LED
 * light type and brightness, image-based day/night sensitivity, and a breathing notify light.
 * onSetup binds the views, then requestConfigs sends one JSON get-config request for each section
 * the device supports and counts them in pendingRequests. OnFunSDKResult parses each reply into
 * its bean field, fills in and reveals the matching rows, and hides the empty placeholder once any
 * row appears. User edits change the stored bean in place and send the whole bean back with
 * DevSetConfigByJson. The same callback then handles the save reply by dismissing the saving
 * dialog and showing a toast or an error tip.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;

import runtime.ErrorTipManager;
import app.ui.spinner.ExtraSpinnerAdapter;

import convert.ByteConverter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LightSettingActivity extends BaseActivity {
    public ListSelectItem lampSwitch;
    public ListSelectItem voiceSwitch;
    public ListSelectItem visionItem;
    public ListSelectItem sensitivityItem;
    public ListSelectItem breathLampItem;
    public ListSelectItem gardenLightItem;
    public LinearLayout brightnessLayout;
    public SeekBar brightnessSeekBar;

    public ExtraSpinner<Integer> visionSpinner;
    public XTitleBar titleBar;
    public SeekBar dncSeekBar;
    /**
     * Number of get-config replies still awaited. Each reply to the get branch decrements it, and
     * the loading dialog is dismissed when it reaches zero, so it is recreated before every new
     * batch of requests.
     */
    public AtomicInteger pendingRequests;
    public AtomicInteger saveCounter;
    /**
     * These beans hold the last config read from the device. They start null, are replaced only by
     * successful parses, and are changed in place and resent whole on each save, so most edit
     * handlers check them for null first.
     */
    public LP4GLedParameterBean ledParam;
    public FbExtraStateCtrlBean statusLedParam;
    public CameraParamBean cameraParam;
    public NotifyLightBean notifyLight;

    private void onSensitivityClick(View v) {
        sensitivityItem.toggleExtraView();
    }

    private void onVisionClick(View v) {
        visionItem.toggleExtraView();
    }

    /**
     * Back in the title bar first collapses any open extra panel; the activity finishes only when
     * no panel is open.
     */
    private void onTitleLeftClick() {
        if (canExit()) {
            finish();
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LightSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_light);
        initViews();
        requestConfigs();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: // 获取配置结果
                // The count drops before the success/error split, so every reply, failed or not,
                // counts toward closing the loading dialog.
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismiss();
                }
                if (msg.arg1 < 0) {
                    // A failed Camera.Param read is swallowed without an error tip, so the other
                    // rows still load; any other failure dismisses the dialog and is reported.
                    if (!StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        getHelper().dismiss();
                        ErrorTipManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    if (StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")) {
                        HandleConfigData<FbExtraStateCtrlBean> data = new HandleConfigData<>();
                        // Unlike the other sections, the parsed object is also type-checked here
                        // before it is stored.
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), FbExtraStateCtrlBean.class)
                                && data.getObj() instanceof FbExtraStateCtrlBean) {
                            statusLedParam = data.getObj();
                            updateStatusLed();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")) {
                        HandleConfigData<LP4GLedParameterBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), LP4GLedParameterBean.class)) {
                            ledParam = data.getObj();
                            updateLedViews();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        HandleConfigData<CameraParamBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            // The parsed Camera.Param may come back as a list, in which case only
                            // its first entry is kept; an empty or null list leaves cameraParam as
                            // it was.
                            if (data.getObj() instanceof List<?>) {
                                @SuppressWarnings("unchecked")
                                List<CameraParamBean> items = (List<CameraParamBean>) data.getObj();
                                if (items != null && items.size() > 0) {
                                    cameraParam = items.get(0);
                                }
                            } else {
                                cameraParam = data.getObj();
                            }
                            // setupSensitivity reads cameraParam.DncThr directly, so it runs only
                            // once a bean is present.
                            if (cameraParam != null) {
                                setupSensitivity();
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")) {
                        HandleConfigData<NotifyLightBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), NotifyLightBean.class)) {
                            notifyLight = data.getObj();
                            if (notifyLight != null) {
                                // The breathing lamp row is revealed only when a NotifyLight bean
                                // parses; its switch shows 1 for enabled and 0 for disabled.
                                hideEmptyView();
                                breathLampItem.setVisibility(View.VISIBLE);
                                breathLampItem.setSwitchState(notifyLight.isEnable() ? 1 : 0);
                            }
                        }
                    }
                }
                break;
            case 5129: // 保存配置结果
                // For save replies, any failure dismisses the dialog and shows an error tip, while
                // success is confirmed only for the four sections this screen writes.
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorTipManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")
                        || StringUtils.contrast(msgContent.str, "Camera.Param")
                        || StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")
                        || StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")) {
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns false after hiding an open panel, so one back press closes one panel; the vision
     * panel is checked before the sensitivity panel.
     */
    public final boolean canExit() {
        if (visionItem.isExtraViewShown()) {
            visionItem.hideExtraView(true);
            return false;
        }
        if (sensitivityItem.isExtraViewShown()) {
            sensitivityItem.hideExtraView(true);
            return false;
        }
        return true;
    }

    /**
     * Each branch that reveals a row calls this, so the placeholder disappears as soon as anything
     * is shown.
     */
    public final void hideEmptyView() {
        findViewById(R.id.iv_empty).setVisibility(View.GONE);
    }

    /**
     * The row appears only when the device reports SupportDNChangeByImage, and DncThr is mapped
     * onto a bar running from 0 to 10.
     */
    public final void setupSensitivity() {
        // 图像日夜切换灵敏度
        int ability = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportDNChangeByImage");
        if (ability > 0) {
            hideEmptyView();
            sensitivityItem.setVisibility(View.VISIBLE);
            dncSeekBar = sensitivityItem.getExtraSeekbar();
            dncSeekBar.setOnSeekBarChangeListener(this);
            dncSeekBar.setMax(10);
            // DncThr maps to progress as (50 - DncThr) / 4 with integer division: DncThr 30 gives
            // 5, and DncThr 31 gives 19 / 4 = 4.
            dncSeekBar.setProgress((50 - cameraParam.DncThr) / 4);
            dncSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The right text follows the bar while dragging; nothing is sent until the
                    // touch ends.
                    sensitivityItem.setRightText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (cameraParam != null) {
                        getHelper().showWithText(FunSDK.TS("Saving"));
                        // This is the inverse mapping: progress 0 gives 50, 5 gives 30 and 10
                        // gives 10. A value off the 4-step grid, such as 31 above, is therefore
                        // saved back as 34.
                        cameraParam.DncThr = 50 - seekBar.getProgress() * 4;
                        // The write goes to the channel from getChannel2, with the name built by
                        // appendChannelIfSet, while the other saves here use channel -1.
                        FunSDK.DevSetConfigByJson(
                                registerFunSdk(),
                                getDevId(),
                                "Camera.Param",
                                HandleConfigData.getSendData(
                                        BaseActivity.appendChannelIfSet("Camera.Param"),
                                        "0x01",
                                        cameraParam
                                ),
                                getChannel2(),
                                8000,
                                0
                        );
                    }
                }
            });
            sensitivityItem.setRightText("" + dncSeekBar.getProgress());
            sensitivityItem.setOnClickListener(this::onSensitivityClick);
        } else {
            sensitivityItem.setVisibility(View.GONE);
        }
    }

    public final void requestConfigs() {
        // Fresh counters are created on each call. FbExtraStateCtrl and Camera.Param are always
        // requested, and LP4GLedParameter and NotifyLight only when the device reports the
        // ability, so 2 to 4 replies are awaited.
        pendingRequests = new AtomicInteger();
        saveCounter = new AtomicInteger();
        pendingRequests.set(0);
        // Each increment sits next to its own request, so the count matches the requests actually
        // sent.
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Dev.LP4GLedParameter", 1024, -1, 8000, 0);
        }
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(
                registerFunSdk(),
                getDevId(),
                "Camera.Param",
                1024,
                getChannel2(),
                8000,
                0
        );
        int support = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportNotifyLight");
        if (support > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Consumer.NotifyLight", 1024, -1, 8000, 0);
        }
        if (pendingRequests.get() > 0) getHelper().show();
    }


    /**
     * The status lamp and voice rows each depend on their own ability flag; getIson and
     * getPlayVoiceTip feed the switch state directly.
     */
    public final void updateStatusLed() {
        if (statusLedParam == null) return;
        // 设备状态灯(开灯)
        int ability = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportStatusLed");
        if (ability > 0) {
            lampSwitch.setVisibility(View.VISIBLE);
            lampSwitch.setSwitchState(statusLedParam.getIson());
            hideEmptyView();
        } else {
            lampSwitch.setVisibility(View.GONE);
        }
        // 设备语音提示
        ability = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportCloseVoiceTip");
        if (ability > 0) {
            voiceSwitch.setVisibility(View.VISIBLE);
            voiceSwitch.setSwitchState(statusLedParam.getPlayVoiceTip());
            hideEmptyView();
        } else {
            voiceSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of two UIs. With the light-switching ability, it shows a garden-light switch (on
     * means type 2) with optional brightness. Without it, it shows a vision spinner offering types
     * 1 and 2.
     */
    public final void updateLedViews() {
        hideEmptyView();
        // 设备补光灯切换成聚光灯
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
            findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
            boolean type = ledParam.getType() == 2;
            gardenLightItem.setSwitchState(type ? 1 : 0);
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLowPowerSetBrightness") > 0) {
                // Device brightness b maps to progress b - 1, floored at 0: brightness 60 shows
                // 59, and brightness 0 or 1 shows 0.
                brightnessSeekBar.setProgress(Math.max(ledParam.getBrightness() - 1, 0));
                // The brightness bar is visible only for type 2, and the row's bottom line follows
                // it.
                brightnessLayout.setVisibility(type ? View.VISIBLE : View.GONE);
                gardenLightItem.setShowBottomLine(type);
            } else {
                brightnessLayout.setVisibility(View.GONE);
            }
        } else {
            // 低功耗带补光灯视觉
            visionItem.setVisibility(View.VISIBLE);
            visionSpinner = visionItem.getExtraSpinner();
            if (visionSpinner != null) {
                visionSpinner.setData(
                        new String[] {FunSDK.TS("TR_BW_Vision"), FunSDK.TS("TR_Spotlight_Vision")},
                        new Integer[] { 1, 2 }
                );
                visionItem.setOnClickListener(this::onVisionClick);
                visionSpinner.setValue(ledParam.getType());
                // For type 1 the right text uses the infrared label rather than the spinner's own
                // label; after a pick, the chosen spinner label replaces it.
                if (ledParam.getType() == 1) {
                    visionItem.setRightText(FunSDK.TS("TR_Infrared_Light"));
                } else if (ledParam.getType() == 2) {
                    visionItem.setRightText(FunSDK.TS("TR_Spotlight_Vision"));
                }
                visionSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
                    @Override
                    public void onItemSelected(int position, String displayText, Integer value) {
                        // A pick stores its value as the new type and saves at once; the panel
                        // closes even when no bean is loaded.
                        if (ledParam != null) {
                            ledParam.setType(value);
                            saveLedParam();
                        }
                        visionItem.setRightText(displayText);
                        visionItem.hideExtraView(true);
                    }
                });
            }
        }
    }

    @Override
    public void onChannelChanged(int id) {
        // The switches flip their shown state first and then copy getRightValue into the bean, so
        // the bean holds the new value before saveStatusLed sends it.
        if (id == R.id.set_open_lamp) {
            if (statusLedParam != null) {
                lampSwitch.setSwitchState(lampSwitch.getSwitchState() == 1 ? 0 : 1);
                statusLedParam.setIson(lampSwitch.getRightValue());
                saveStatusLed();
            }
        } else if (id == R.id.set_open_voice) {
            if (statusLedParam != null) {
                voiceSwitch.setSwitchState(voiceSwitch.getSwitchState() == 1 ? 0 : 1);
                statusLedParam.setPlayVoiceTip(voiceSwitch.getRightValue());
                saveStatusLed();
            }
        } else if (id == R.id.lsi_light || id == R.id.lsi_dev_image_sensibility) {
            // nothing to do
        } else if (id == R.id.adv_breath_lamp) {
            // 呼吸灯
            if (notifyLight != null) {
                getHelper().showWithText(FunSDK.TS("Saving"));
                breathLampItem.setSwitchState(breathLampItem.getSwitchState() == 1 ? 0 : 1);
                // The enable flag comes from the just-flipped switch, so state 1 sends true.
                notifyLight.setEnable(breathLampItem.getSwitchState() == 1);
                FunSDK.DevSetConfigByJson(
                        registerFunSdk(),
                        getDevId(),
                        "Consumer.NotifyLight",
                        HandleConfigData.getSendData(
                                HandleConfigData.getFullName("Consumer.NotifyLight", -1),
                                "0x01",
                                notifyLight
                        ),
                        -1,
                        8000,
                        0
                );
            }
        } else if (id == R.id.lsi_garden_light_switch) {
            // The switch and brightness UI toggle even without a bean. The type becomes 2 when
            // switched on and 1 when off, and it is saved only if ledParam is loaded.
            gardenLightItem.setSwitchState(gardenLightItem.getSwitchState() == 1 ? 0 : 1);
            // 低电模式下设备亮度值设置
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLowPowerSetBrightness") > 0) {
                brightnessLayout.setVisibility(gardenLightItem.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                gardenLightItem.setShowBottomLine(gardenLightItem.getSwitchState() == 1);
            }
            if (ledParam != null) {
                // 设备补光灯切换成聚光灯
                ledParam.setType(gardenLightItem.getSwitchState() == 1 ? 2 : 1);
                saveLedParam();
            }
        }
    }

    public final void initViews() {
        lampSwitch = findViewById(R.id.set_open_lamp);
        voiceSwitch = findViewById(R.id.set_open_voice);
        visionItem = findViewById(R.id.lsi_light);
        sensitivityItem = findViewById(R.id.lsi_dev_image_sensibility);
        breathLampItem = findViewById(R.id.adv_breath_lamp);
        gardenLightItem = findViewById(R.id.lsi_garden_light_switch);
        brightnessLayout = findViewById(R.id.ll_light_seekbar);
        brightnessSeekBar = findViewById(R.id.light_seekbar);
        // Taps on these rows go to the activity's listener; the sensitivity row gets its own
        // handler only once setupSensitivity shows it.
        lampSwitch.setOnClickListener(this);
        voiceSwitch.setOnClickListener(this);
        visionItem.setOnClickListener(this);
        breathLampItem.setOnClickListener(this);
        gardenLightItem.setOnClickListener(this);
        titleBar = findViewById(R.id.xtb_title);
        titleBar.setLeftClick(this::onTitleLeftClick);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ledParam != null) {
                    // Progress p becomes brightness p + 1, capped at 100: progress 0 gives 1 and
                    // progress 59 gives 60. Every drag step updates the bean, but the save is sent
                    // only once, on release.
                    ledParam.setBrightness(Math.min(progress + 1, 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ledParam != null) {
                    saveLedParam();
                }
            }
        });
    }

    /**
     * Resends the whole status bean; its reply is confirmed through the FbExtraStateCtrl branch of
     * the save result.
     */
    public final void saveStatusLed() {
        getHelper().showWithText(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(
                registerFunSdk(),
                getDevId(),
                "FbExtraStateCtrl",
                HandleConfigData.getSendData("FbExtraStateCtrl", "0x01", statusLedParam),
                -1,
                8000,
                0
        );
    }

    /**
     * The section name is built with appendChannel and channel -1, and the whole ledParam bean is
     * sent.
     */
    public final void saveLedParam() {
        getHelper().showWithText(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(
                registerFunSdk(),
                getDevId(),
                "Dev.LP4GLedParameter",
                HandleConfigData.getSendData(BaseActivity.appendChannel("Dev.LP4GLedParameter", -1), "0x01", ledParam),
                -1,
                8000,
                0
        );
    }

}
