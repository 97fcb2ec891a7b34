/*
 * Builds a device's advanced-settings screen: it loads encoding, camera, fisheye, detect-track and
 * image-style configs, fills the controls from them, and writes each user change back to the
 * device. Encoding data arrives as a chain in which each reply handler sends the next request:
 * Simplify.Encode, then EncodeCapability, then SystemInfo, then AVEnc.SmartH264V2, then
 * Encode264ability. If Encode264ability fails, AVEnc.SmartH264 is read instead. encodeHelper,
 * cameraParam, cameraParamEx and the two SmartH264 JSON objects are the state shared between the
 * reply handlers, refreshEncodeUi and the save methods. Every save shows the loading helper first,
 * and the matching result handler dismisses it. Extra rows stay hidden until the device reports
 * support or the user clicks the root layout ten times.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.Encode264AbilityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.devset.wificonnection.WifiConfigActivity;

import app.imagestyle.ImageStyleDialog;
import app.base.ErrorHandler;
import app.brivezo.ConfigManager;
import app.media2.EncodeCapabilityHelper;
import app.ui.spinner.ExtraSpinnerAdapter;
import app.util.DeviceTypeHelper;
import util.DeviceIdUtils;
import common.PreferenceStore;
import loading.LoadingDialog;
import fisheye.FishEyeModes;
import convert.ByteConverter;

import java.util.ArrayList;
import java.util.List;

import config.ConfigCallback;

/**
 * Advanced device settings screen. Device configs are read and written asynchronously. Results for
 * raw FunSDK requests arrive in OnFunSDKResult, and results for requests made through
 * configManager arrive in onConfigSuccess or onConfigFailed.
 */
public class DevAdvancedSettingActivity extends BaseActivity implements ConfigCallback, ImageStyleDialog.ImageStyleListener {

    /**
     * Visible only while the detect-track switch is on. Its spinner holds sensitivity values 0 to
     * 2, which saveDetectTrack copies into the DetectTrackBean.
     */
    public ListSelectItem detectTrackSensitivityItem;
    public XTitleBar titleBar;
    public ListSelectItem detectTrackSwitch;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ExtraSpinner<Integer> qualitySpinner;
    /**
     * Assigned only in initEncode264Spinner, which runs after Encode264ability loads.
     * refreshEncodeUi and saveEncode264 use it only when encode264Ability is non-null, and that
     * field is set before the spinner is built.
     */
    public ExtraSpinner<Integer> encodeSpinner;
    /**
     * Created in initResolutionControls, which refreshEncodeUi calls once a Simplify.Encode item
     * exists. Values are resolution indexes, which are also bit positions in the resolution masks.
     */
    public ExtraSpinner<Integer> resolutionSpinner;
    public ListSelectItem broadTrendsItem;
    /**
     * Progress is the frame rate minus one, so progress 0 means 1 f. The max is set to the current
     * resolution's max rate minus one.
     */
    public SeekBar fpsSeekBar;
    public ListSelectItem imageEnhancementItem;
    public ListSelectItem qualityItem;
    public ListSelectItem resolutionItem;
    public ListSelectItem fpsItem;
    public ListSelectItem encodeItem;
    /**
     * Holds the parsed Simplify.Encode list, its first item, the encode capability and the system
     * info. The reply chain fills it, and initResolutionControls, refreshEncodeUi and
     * saveSimplifyEncode read it.
     */
    public EncodeCapabilityHelper encodeHelper;
    public ListSelectItem wifiItem;
    public ListSelectItem irCutItem;
    public ListSelectItem sunLightItem;
    public ListSelectItem detectReverseItem;

    public LinearLayout hideFunctionLayout;
    public RelativeLayout rootLayout;
    /**
     * Filled from the Camera.Param reply. The IR-cut and anti-flicker toggles edit it in place,
     * and saveCameraParam sends the whole bean back.
     */
    public CameraParamBean cameraParam;
    /**
     * Requested only when SystemFunction reports SupportBT. It is handed to ImageStyleDialog, and
     * onStyleChanged replaces it with the bean the dialog returns.
     */
    public CameraParamExBean cameraParamEx;
    public ListSelectItem imageStyleItem;
    /**
     * Together with lastClickTime, drives the ten-click gesture on the root layout handled in
     * onChannelChanged.
     */
    public int clickCount = 0;
    public long lastClickTime;
    /**
     * Raw AVEnc.SmartH264 reply, read only after Encode264ability fails. The settings sit in a
     * nested object whose key is the document's own "Name" value.
     */
    public JSONObject smartH264Json;
    /**
     * Raw AVEnc.SmartH264V2 reply, nested the same way under the key named by "Name".
     * saveEncode264 edits it in place and resends the whole document.
     */
    public JSONObject smartH264V2Json;
    public Encode264AbilityBean encode264Ability;

    /**
     * Stays -1 until pickRecommendedResolution runs, which refreshEncodeUi does only once. It is
     * then passed to calcRemainingPower whenever the resolution list is rebuilt.
     */
    public int recommendedIndex = -1;
    /**
     * Created in loadConfigs under this class's name and released under the same name in
     * onDestroy. Its read and write results come back through onConfigSuccess and onConfigFailed.
     */
    public ConfigManager configManager;
    /**
     * Fisheye mode indexes reported by FishEyePlatform. Each one indexes FishEyeModes.modeNames
     * and becomes a spinner value.
     */
    public ArrayList<Integer> parseMask;

    /**
     * The order of the four calls matters. bindViews must run first because loadConfigs touches
     * imageEnhancementItem. loadConfigs creates configManager, which initConfigViews then uses to
     * register the fisheye view and send requests.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.devset_advanced);
        bindViews();
        loadConfigs();
        initListeners();
        initConfigViews();
    }

    /**
     * 绑定基本控件
     */
    public final void bindViews() {
        // Looks up every row this screen edits. The init helpers at the end take their extra
        // spinners and seek bar from these rows, so the lookups have to come first.
        titleBar = findViewById(R.id.advanced_set_title);

        detectTrackSensitivityItem = findViewById(R.id.lis_ad_detect_track_snsitivity);
        detectTrackSwitch = findViewById(R.id.ad_detect_track_switch);

        imageEnhancementItem = findViewById(R.id.image_enhancement);
        resolutionItem = findViewById(R.id.lis_ad_resolution);
        fpsItem = findViewById(R.id.lis_ad_fps);
        qualityItem = findViewById(R.id.lis_ad_quality);
        encodeItem = findViewById(R.id.lis_ad_264_encode);
        wifiItem = findViewById(R.id.lis_wifi_connection);
        sunLightItem = findViewById(R.id.lis_sun_light);
        imageStyleItem = findViewById(R.id.lis_image_style);
        irCutItem = findViewById(R.id.lsi_ir_cut);
        detectReverseItem = findViewById(R.id.lis_detect_Reverse);
        hideFunctionLayout = findViewById(R.id.hide_function);
        rootLayout = findViewById(R.id.layoutRoot);

        // 广播趋势设置项
        broadTrendsItem = findViewById(R.id.lis_ad_broad_trends);
        // The activity itself is the listener here. The case for this row's id lives in
        // onChannelChanged and opens the broad-trends screen.
        broadTrendsItem.setOnClickListener(this);

        // Root-layout clicks reach the layoutRoot case of onChannelChanged, which counts them
        // toward revealing hidden settings.
        rootLayout.setOnClickListener(this);

        imageEnhancementItem.setOnClickListener(this);
        // Image enhancement starts hidden here and is disabled in loadConfigs. refreshEncodeUi
        // enables it once encode data exists.
        imageEnhancementItem.setVisibility(View.GONE);

        initSensitivityControls();

        // 画质控件
        initQualityControls();
        initFpsControls();
    }

    /**
     * Quality codes run from 1 (Poor) to 6 (Best). The row stays disabled until refreshEncodeUi
     * enables it and sets the spinner to the device's current quality.
     */
    public final void initQualityControls() {
        qualitySpinner = qualityItem.getExtraSpinner();
        String[] qualityNames = {
            FunSDK.TS("Poor"),
            FunSDK.TS("Bad"),
            FunSDK.TS("General"),
            FunSDK.TS("Good"),
            FunSDK.TS("Better"),
            FunSDK.TS("Best")
        };
        Integer[] qualityValues = {1, 2, 3, 4, 5, 6};
        qualitySpinner.setItems(qualityNames, qualityValues);
        qualityItem.setEnable(false);
        // A tap only toggles the row. Both the choice and the save happen in the spinner listener
        // below.
        qualityItem.setOnClickListener(v -> qualityItem.toggle());
        qualitySpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                qualityItem.setRightText(name);
                qualityItem.setExpanded(true);
                // Each choice sends the whole Simplify.Encode config, which also picks up the
                // current resolution and frame rate.
                saveSimplifyEncode();
            }
        });
    }

    public final void initFpsControls() {
        fpsSeekBar = fpsItem.getExtraSeekbar();
        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label updates live while dragging and adds one to progress: progress 24
                // shows "25" followed by the translated "f" suffix.
                fpsItem.setRightText((progress + 1) + FunSDK.TS("f"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only when the finger lifts means one Simplify.Encode write per drag, not
                // one per step.
                saveSimplifyEncode();
            }
        });
        fpsItem.setOnClickListener(v -> fpsItem.toggle());
    }

    /**
     * The spinner may be null, in which case no sensitivity listeners are attached.
     */
    public final void initSensitivityControls() {
        sensitivitySpinner = detectTrackSensitivityItem.getExtraSpinner();
        if (sensitivitySpinner != null) {
            String[] sensitivityNames = {
                FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")
            };
            Integer[] sensitivityValues = {0, 1, 2};
            sensitivitySpinner.setItems(sensitivityNames, sensitivityValues);
            // While the list is expanded, the title bar shows the sensitivity heading. Collapsing
            // it restores the advanced_set title.
            detectTrackSensitivityItem.setOnClickListener(v -> {
                detectTrackSensitivityItem.toggle();
                if (detectTrackSensitivityItem.isExpanded())
                    titleBar.setTitleText(FunSDK.TS("Detect_Track_Snsitivity"));
                else
                    titleBar.setTitleText(FunSDK.TS("advanced_set"));
            });
            detectTrackSensitivityItem.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
                @Override
                public void onItemSelected(int position, String name, Integer value) {
                    // The title is reset first, then the whole detect-track config is written with
                    // the current switch value and the chosen sensitivity.
                    titleBar.setTitleText(FunSDK.TS("advanced_set"));
                    saveDetectTrack();
                }
            });
        }
    }

    /**
     * Called again on every refreshEncodeUi pass that has a Simplify.Encode item. Each call
     * rebuilds the spinner with the current main-stream resolution as its only entry, so the right
     * text shows it before the full list is computed. The full list is built the first time the
     * row is opened.
     */
    public final void initResolutionControls() {
        // 分辨率使用两个值：显示名称和实际索引值
        String[] initialResolutionNames = new String[1];
        Integer[] initialResolutionValues = new Integer[1];
        // ResolutionInfo.GetIndex turns the device's resolution string into the index used for
        // names and mask bits. saveSimplifyEncode turns it back with GetString.
        initialResolutionNames[0] = getResolutionName(ResolutionInfo.GetIndex(encodeHelper.simplifyEncode.MainFormat.Video.Resolution));
        initialResolutionValues[0] = ResolutionInfo.GetIndex(encodeHelper.simplifyEncode.MainFormat.Video.Resolution);
        resolutionSpinner = resolutionItem.getExtraSpinner();
        resolutionSpinner.setItems(initialResolutionNames, initialResolutionValues);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());
        resolutionItem.setEnable(true);
        // The list is rebuilt only when opening the row, not when closing it, and only after
        // EncodeCapability has loaded. Otherwise the row just toggles with whatever options it
        // already has.
        resolutionItem.setOnClickListener(v -> {
            if (!resolutionItem.isExpanded() && encodeHelper.encodeCapability != null) {
                // 计算当前可用功率
                int maxPowerPerChannel = ByteConverter.bytesToInt(encodeHelper.encodeCapability.MaxEncodePowerPerChannel[0]);
                int remainingPower = encodeHelper.calcRemainingPower(maxPowerPerChannel, recommendedIndex);

                // 根据功率和帧率过滤有效分辨率
                long availableResolutionMask = encodeHelper.getImageSizeMask();
                // Uses the current frame rate, progress plus one, so a higher rate can leave fewer
                // resolutions inside the remaining encode power.
                int fps = fpsSeekBar.getProgress() + 1;
                int filteredResolutionMask = encodeHelper.filterResolutionMask(remainingPower, fps, availableResolutionMask);

                // 更新分辨率Spinner
                setResolutionOptions(filteredResolutionMask);
            }
            resolutionItem.toggle();
        });
        resolutionSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                // 根据选择的分辨率更新该选项的最大帧率
                int curMaxFps = encodeHelper.getMainMaxRate(value);
                // A new resolution caps the frame-rate bar. A max rate of 15 gives max progress
                // 14, and ProgressBar clamps any higher progress down to the new max.
                fpsSeekBar.setMax(curMaxFps - 1);
                resolutionItem.setRightText(name);
                resolutionItem.setExpanded(true);
                // Saves straight away, so the clamped frame rate is written along with the new
                // resolution.
                saveSimplifyEncode();
            }
        });
    }

    /**
     * 初始化配置视图
     */
    public final void initConfigViews() {
        // 添加Camera.FishEye配置视图
        ConfigView fishEyeConfig = new ConfigView(this,
                R.id.ad_model, "Secene", "Camera.FishEye", CameraFishEyeBean.class);
        // The ConfigView is built from the ad_model spinner id, the Secene field name and the
        // Camera.FishEye config. configManager can therefore read the spinner when
        // saveConfig("Camera.FishEye") runs, and removeConfig drops the config again in onDestroy.
        configManager.addView(fishEyeConfig);

        // 获取系统功能配置
        configManager.requestConfig("SystemFunction", -1, SystemFunctionBean.class, false);
        // The SystemFunction result decides in onConfigSuccess which rows appear and whether
        // Detect.DetectTrack is requested. Detect.HumanDetection is read later, when the
        // detect-track switch is turned on.
        configManager.requestConfig("Detect.HumanDetection", DataCenter.getInstance().getChannelCount(),
                HumanDetectionBean.class, true);
    }

    /**
     * 加载配置（异步请求后在回调中填充视图）
     */
    public final void loadConfigs() {
        // Stays disabled until the encode chain reaches refreshEncodeUi.
        imageEnhancementItem.setEnabled(false);
        configManager = ConfigManager.create(this, getClass().getName(),
                DataCenter.getInstance().getCurrentDevId(), this);
        // The loading helper cannot be cancelled. It is dismissed by the SystemInfo,
        // AVEnc.SmartH264 or Encode264ability handlers, or by any failed read.
        getHelper().show();
        getHelper().setCancelable(false);
        // 初始化编码助手并请求编码配置
        encodeHelper = new EncodeCapabilityHelper();
        // This one HandleConfigData parses the Simplify.Encode, EncodeCapability,
        // NetWork.NetCommon and SystemInfo replies in turn. Each handler calls getObj right after
        // parsing, before the next reply can overwrite it.
        encodeHelper.simplifyEncodeList = new HandleConfigData<>();
        // Starts the encode chain. FishEyePlatform and Camera.Param are requested in the same call
        // without waiting, so their replies can arrive in any order relative to it.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Simplify.Encode", 1024, -1, 8000, 0);
        // 请求鱼眼平台能力
        configManager.fetchConfigWithData("FishEyePlatform", 1360,
                HandleConfigData.getSendData("FishEyePlatform", "0x01", null),
                FishEyePlatformBean.class, false);
        // 获取摄像机参数
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param", 1024, getChannel2(), 8000, 0);
    }

    /**
     * Returns at once for a null bean. Otherwise it builds parallel name and value arrays, one
     * slot per parseMask entry. A slot is filled only when its index is inside
     * FishEyeModes.modeNames.
     */
    public final void setupFishEyeModel(FishEyePlatformBean FisheyePlatformBean) {
        if (null == FisheyePlatformBean) return;
        parseMask = FisheyePlatformBean.getParseMask();
        String[] list = new String[parseMask.size()];
        int[] listValues = new int[parseMask.size()];

        for (int i = 0; i < parseMask.size(); i++) {
            int index = parseMask.get(i);
            if (FishEyeModes.modeNames.length > index) {
                list[i] = FishEyeModes.modeNames[index];
                listValues[i] = index;
            }
        }
        // Pairs each mode name with its mode index, so the spinner's value is the index the device
        // reported.
        setSpinnerItems(R.id.ad_model, list, listValues);
        // 添加选择监听
        ((Spinner) findViewById(R.id.ad_model)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 保存配置
                if (!configManager.saveConfig("Camera.FishEye", -1, true)) {
                    LoadingDialog.getInstance(DevAdvancedSettingActivity.this).dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // 移除Camera.FishEye配置
        configManager.removeConfig("Camera.FishEye");
        configManager.release(this.getClass().getName());
        super.onDestroy();
    }

    public final void initListeners() {
        // Back resets the title, then checks the expandable rows in a fixed order: quality,
        // encode, fps, resolution, sensitivity. It calls setExpanded on the first expanded row it
        // finds, and leaves the screen only when none is expanded.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                titleBar.setTitleText(FunSDK.TS("advanced_set"));
                if (qualityItem.isExpanded())
                    qualityItem.setExpanded(true);
                else if (encodeItem.isExpanded())
                    encodeItem.setExpanded(true);
                else if (fpsItem.isExpanded())
                    fpsItem.setExpanded(true);
                else if (resolutionItem.isExpanded())
                    resolutionItem.setExpanded(true);
                else if (detectTrackSensitivityItem.isExpanded())
                    detectTrackSensitivityItem.setExpanded(true);
                else
                    finish();
            }
        });
        wifiItem.setOnClickListener(this);
        detectTrackSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch between 0 and 1 first. Every check below reads the new value.
                detectTrackSwitch.setRightImage(detectTrackSwitch.getRightValue() == 0 ? 1 : 0);
                if (detectTrackSwitch.getRightValue() == 1) {
                    HumanDetectionBean motionDetectionBean = (HumanDetectionBean) configManager.getConfig("Detect.HumanDetection");
                    // Applies when the device's human-detection config is enabled but the device
                    // lacks the AlarmFunction/MotionHumanDection ability. Confirming keeps
                    // tracking on and saves. Cancelling sets the switch back to 0 and saves. The
                    // return skips the save at the bottom, because each dialog button does its own
                    // save.
                    if (motionDetectionBean != null && motionDetectionBean.isEnable() && !hasHumanDetection()) {
                        CommonDialogs.showConfirmDismissDialog(DevAdvancedSettingActivity.this,
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        detectTrackSensitivityItem.setVisibility(View.VISIBLE);
                                        showAdvancedSettings();
                                        saveDetectTrack();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        detectTrackSwitch.setRightImage(0);
                                        saveDetectTrack();
                                    }
                                });
                        return;
                    } else {
                        detectTrackSensitivityItem.setVisibility(View.VISIBLE);
                        showAdvancedSettings();
                    }
                } else
                    detectTrackSensitivityItem.setVisibility(View.GONE);
                saveDetectTrack();
            }
        });
        irCutItem.setOnClickListener(this::toggleIrCut);
        sunLightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until Camera.Param has loaded.
                if (cameraParam != null) {
                    // Any state other than 1 counts as 0 before flipping, so the XOR always gives
                    // 0 or 1: 1 ^ 1 = 0 and 0 ^ 1 = 1.
                    int switchState = sunLightItem.getSwitchState() == 1 ? 1 : 0;

                    sunLightItem.setSwitchState(switchState ^ 1);

                    // RejectFlicker is stored as a byte form from intToBytes, and the Camera.Param
                    // reply handler reads it back with bytesToInt.
                    cameraParam.RejectFlicker = sunLightItem.getSwitchState() == 1 ? ByteConverter.intToBytes(1) : ByteConverter.intToBytes(0);

                    saveCameraParam();
                }
            }
        });

        imageStyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gated on cameraParamEx, the config it is passed, so it opens only
                // once that config has loaded.
                if (cameraParamEx != null) {
                    ImageStyleDialog imageStyleDialog = new ImageStyleDialog(DevAdvancedSettingActivity.this, cameraParamEx);
                    imageStyleDialog.setListener(DevAdvancedSettingActivity.this);
                    imageStyleDialog.showDialog();
                }
            }
        });
        detectReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is shown only when SystemFunction reports
                // SupportDetectTrackInvertDirection.
                Intent intent = new Intent(DevAdvancedSettingActivity.this,DevDetectReverseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Works like the anti-flicker toggle, except that IrcutSwap is a plain int and not a byte
     * form. It sends the whole Camera.Param bean on the same channel it was read from.
     */
    private void toggleIrCut(View view) {
        if (cameraParam != null) {
            int switchState = irCutItem.getSwitchState() == 1 ? 1 : 0;

            irCutItem.setSwitchState(switchState ^ 1);

            cameraParam.IrcutSwap = irCutItem.getSwitchState() == 1 ? 1 : 0;

            saveCameraParam();
        }
    }

    /**
     * For each resolution bit i set in the image-size mask, it walks every bit j in
     * getExImageSize(i). recommendedIndex keeps the j with the smallest getPixelCount, and
     * bestIndex holds that smallest pixel count, with 0 meaning none found yet. For example,
     * candidates j=3 with count 100 and then j=5 with count 50 end with recommendedIndex 5. With
     * no bits set, recommendedIndex stays -1.
     */
    public final int pickRecommendedResolution() {
        long maxResolutionMask = encodeHelper.getImageSizeMask();
        int bestIndex = 0;
        for (int i = 0; i < EncodeCapabilityHelper.resolutionCount; i++) {
            if (0 != ((1 << i) & maxResolutionMask)) {
                long deviceSupportMask = encodeHelper.getExImageSize(i);
                for (int j = 0; j < EncodeCapabilityHelper.resolutionCount; j++) {
                    if (0 != ((1 << j) & deviceSupportMask)) {
                        if (bestIndex == 0 || bestIndex > encodeHelper.getPixelCount(j)) {
                            bestIndex = encodeHelper.getPixelCount(j);
                            recommendedIndex = j;
                        }
                    }
                }
            }
        }
        return 0;
    }

    public final String getResolutionName(int position) {
        // Positions 0 to 20 index resolutionNames. Anything else, including the -1 that may come
        // from GetIndex, yields an empty name.
        if (position >= 0 && position <= 20)
            return EncodeCapabilityHelper.resolutionNames[position];
        else
            return "";
    }

    /**
     * Makes two passes over bits 0 to 20. The first counts the set bits to size the arrays, and
     * the second fills in names and bit indexes. Mask 0b1010 gives values [1, 3]. The value
     * selected before the rebuild is re-applied afterwards, so a choice still in the list
     * survives.
     */
    public final void setResolutionOptions(int maxResolutionMask) {
        int count = 0;
        int index = 0;
        for (int i = 0; i <= 20; ++i)
            if (0 != (maxResolutionMask & (1 << i))) {
                ++count;
            }
        String[] names = new String[count];
        Integer[] values = new Integer[count];
        for (int i = 0; i <= 20; ++i)
            if (0 != (maxResolutionMask & (1 << i))) {
                names[index] = getResolutionName(i);
                values[index] = i;
                ++index;
            }
        int savedResolution = resolutionSpinner.getSelectedValue();
        resolutionSpinner.setItems(names, values);
        resolutionSpinner.setValue(savedResolution);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());
    }

    public final void saveSimplifyEncode() {
        // Does nothing until the encode chain has produced a Simplify.Encode item, which means
        // early taps on quality or frame rate send nothing.
        if (encodeHelper == null || encodeHelper.simplifyEncode == null) {
            return;
        }

        getHelper().show();
        int resolutionBitmap = resolutionSpinner.getSelectedValue();
        encodeHelper.simplifyEncode.MainFormat.Video.Resolution = ResolutionInfo.GetString(resolutionBitmap);
        encodeHelper.simplifyEncode.MainFormat.Video.FPS = (fpsSeekBar.getProgress() + 1);
        encodeHelper.simplifyEncode.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();
        // The sub-stream always gets the same quality as the main stream. The main bitrate is
        // derived from the chosen resolution and quality.
        encodeHelper.simplifyEncode.ExtraFormat.Video.Quality = encodeHelper.simplifyEncode.MainFormat.Video.Quality;
        encodeHelper.simplifyEncode.MainFormat.Video.BitRate = encodeHelper.getDefaultBitRate(resolutionBitmap, qualitySpinner.getSelectedValue());

        // 查看副码流的分辨率是否要重新设置
        int[] Bitrate = new int[6];
        // checkSubStreamRate fills the six-int array. When it returns true, slot 4 holds the new
        // sub-stream resolution index and slot 5 its frame rate.
        if (encodeHelper.checkSubStreamRate(Bitrate, resolutionBitmap)) {
            encodeHelper.simplifyEncode.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(Bitrate[4]);
            encodeHelper.simplifyEncode.ExtraFormat.Video.FPS = Bitrate[5];
        }

        // The name inside the JSON goes through BaseActivity.appendChannelIfSet, while the SDK
        // call below uses the plain config name.
        String json = encodeHelper.simplifyEncodeList.getSendData(
                BaseActivity.appendChannelIfSet("Simplify.Encode"), encodeHelper.simplifyEncode);
        // The reply is handled by the 5129 branch of OnFunSDKResult, which shows Save_Success for
        // Simplify.Encode.
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Simplify.Encode", json, 0, 8000, 0);
    }

    public boolean hasHumanDetection() {
        // Any ability value above zero counts as supported.
        return FunSDK.GetDevAbility(getDevId(), "AlarmFunction/MotionHumanDection") > 0;
    }

    public final void saveDetectTrack() {
        // Does nothing until Detect.DetectTrack has been read, and that read is requested only
        // when SystemFunction reports SupportDetectTrack. The write result comes back through
        // onConfigSuccess, which toasts Save_Success when its config argument is 1.
        Object config = configManager.getConfig("Detect.DetectTrack");
        if (config instanceof DetectTrackBean) {
            getHelper().show();
            DetectTrackBean detectTrackBean = (DetectTrackBean) config;
            detectTrackBean.setEnable(detectTrackSwitch.getRightValue());
            detectTrackBean.setSensitivity(sensitivitySpinner.getSelectedValue());
            configManager.saveConfig("Detect.DetectTrack", -1, false);
        }
    }

    public final void saveEncode264() {
        if (smartH264V2Json == null || encode264Ability == null) {
            return;
        }
        getHelper().show();

        // Spinner values map to flag pairs (SmartH264Plus, SmartH264): 1 gives (0, false), 2 gives
        // (0, true), 3 gives (1, true). Only the first entry of each array is edited, and any
        // other value leaves the document unchanged but still sends it.
        JSONObject Smart264V2 = smartH264V2Json.getJSONObject(smartH264V2Json.getString("Name"));
        int selectIndex = encodeSpinner.getSelectedValue();
        switch (selectIndex) {
            case 1:
                // H264
                Smart264V2.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 0);
                Smart264V2.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", false);
                break;
            case 2:
                // H264+
                Smart264V2.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 0);
                Smart264V2.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", true);
                break;
            case 3:
                // H265X
                Smart264V2.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 1);
                Smart264V2.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", true);
                break;
            default:
                break;
        }

        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.SmartH264V2", smartH264V2Json.toJSONString(), 0, 8000, 0);
    }

    public final void saveCameraParam() {
        if (cameraParam != null) {
            getHelper().show();
            // Uses channel getChannel2() for both read and write. A failed write is reported by
            // the 5129 branch, while failed reads of Camera.Param stay silent.
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Camera.Param",
                    HandleConfigData.getSendData(
                            BaseActivity.appendChannelIfSet("Camera.Param"),
                            "0x1", cameraParam), getChannel2(), 8000, 0);
        }
    }

    public final void saveSmartH264() {
        if (smartH264Json == null) {
            return;
        }
        getHelper().show();
        // Does nothing unless AVEnc.SmartH264 was read, which happens only after Encode264ability
        // fails.
        boolean enable = imageEnhancementItem.getRightValue() == 1;
        // 开关值为1时对应SmartH264关闭
        JSONObject encode = smartH264Json.getJSONObject(smartH264Json.getString("Name"));
        // Writes into the nested object under the key given by "Name", then sends the whole
        // document back.
        encode.put("SmartH264", !enable);
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.SmartH264", smartH264Json.toJSONString(), 0, 8000, 0);
    }

    @Override
    public void onChannelChanged(int id) {
        switch (id) {
            case R.id.lis_ad_broad_trends:
                startActivity(new Intent(DevAdvancedSettingActivity.this, DevBroadTrendsSettingActivity.class));
                break;
            case R.id.lis_wifi_connection:
                // Passes both the normalized id from DeviceTypeHelper and the current device id
                // from DataCenter.
                WifiConfigActivity.start(this, DeviceIdUtils.normalize(DeviceTypeHelper.getInstance(this).getDeviceId()), DataCenter.getInstance().getCurrentDevId());
                break;
            // Hidden settings appear after 10 clicks on the root layout. A click within 500 ms of
            // the last click adds to the count. A gap over 2000 ms restarts the count at this
            // click, and every click moves lastClickTime forward.
            case R.id.layoutRoot:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    // 连续点击
                    clickCount++;
                } else {
                    // 时间过长，重置计数
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        clickCount = 1;
                    }
                }
                lastClickTime = System.currentTimeMillis();

                // 连续点击10次显示隐藏功能
                if (clickCount == 10) {
                    hideFunctionLayout.setVisibility(View.VISIBLE);
                    // 已获取摄像机参数时显示
                    if (cameraParam != null) {
                        irCutItem.setVisibility(View.VISIBLE);
                        sunLightItem.setVisibility(View.VISIBLE);
                    }
                    if (cameraParamEx != null) {
                        imageStyleItem.setVisibility(View.VISIBLE);
                    }
                    clickCount = 0;
                    showOtherSettings();
                }
                break;
            case R.id.image_enhancement:
                // Flips the switch between 1 and 0, then writes its inverse into AVEnc.SmartH264.
                imageEnhancementItem.setRightImage(imageEnhancementItem.getRightValue() == 1 ? 0 : 1);
                saveSmartH264();
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dispatches on msg.what. In the 5128 branch, each successful reply is routed by its
        // config name in msgContent.str. The 5129 branch only reports status and shows toasts.
        switch (msg.what) {
            case 5128:
                // Dismisses before checking the result, so the loading helper closes on every
                // reply in this branch. Later steps of the chain do not show it again.
                getHelper().dismiss();
                if (msg.arg1 < 0) {
                    // Failures are reported through ErrorHandler for every config except
                    // Camera.Param, whose failure is ignored and leaves the IR-cut and
                    // anti-flicker rows unusable.
                    if (!"Camera.Param".equals(msgContent.str))
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                if (msgContent.pData != null) {
                    if ("Simplify.Encode".equals(msgContent.str)) {
                        // getDataObj returns whether parsing worked. On success the list is stored
                        // and EncodeCapability is requested next. On failure the chain stops with
                        // a toast.
                        if (encodeHelper.simplifyEncodeList.getDataObj(ByteConverter.bytesToString(msgContent.pData), SimplifyEncodeBean.class)) {
                            encodeHelper.simplifyEncodeItems = (List<SimplifyEncodeBean>) encodeHelper.simplifyEncodeList.getObj();
                            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "EncodeCapability", 1024, -1, 8000, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("EncodeCapability".equals(msgContent.str)) {
                        if (encodeHelper.simplifyEncodeList.getDataObj(ByteConverter.bytesToString(msgContent.pData), EncodeCapabilityBean.class)) {
                            encodeHelper.encodeCapability = (EncodeCapabilityBean) encodeHelper.simplifyEncodeList.getObj();
                            // SystemInfo is requested next. refreshEncodeUi runs only after it
                            // arrives, so capability data is in place when the resolution controls
                            // are built.
                            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("NetWork.NetCommon".equals(msgContent.str)) {
                        if (encodeHelper.simplifyEncodeList.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetCommon.class)) {
                            encodeHelper.netCommon = (NetCommon) encodeHelper.simplifyEncodeList.getObj();
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("SystemInfo".equals(msgContent.str)) {
                        if (encodeHelper.simplifyEncodeList.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            encodeHelper.systemInfo = (SystemInfoBean) encodeHelper.simplifyEncodeList.getObj();
                            // The encode rows are filled before AVEnc.SmartH264V2 is requested.
                            // That request uses a 4096 buffer and channel 0, unlike the earlier
                            // reads.
                            refreshEncodeUi();
                            getHelper().dismiss();
                            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.SmartH264V2", 4096, 0, 8000, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("AVEnc.SmartH264V2".equals(msgContent.str)) {
                        // A SmartH264V2 reply leads to a request for Encode264ability. If that
                        // request fails, onConfigFailed falls back to reading AVEnc.SmartH264.
                        smartH264V2Json = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                        configManager.fetchConfigWithData("Encode264ability", 1360,
                                HandleConfigData.getSendData("Encode264ability", "0x01", null),
                                Encode264AbilityBean.class, false);
                    } else if ("AVEnc.SmartH264".equals(msgContent.str)) {
                        // This reply only arrives after Encode264ability fails. refreshEncodeUi
                        // then sets the image-enhancement switch from it.
                        smartH264Json = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                        // 只用于判断是否开启画质增强
                        refreshEncodeUi();
                        getHelper().dismiss();
                    } else if ("Camera.Param".equals(msgContent.str)) {
                        HandleConfigData<CameraParamBean> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            // The parsed object can be a list or a single bean. For a list, the
                            // first element is used, and an empty list leaves cameraParam
                            // unchanged.
                            if (configData.getObj() instanceof List) {
                                List<CameraParamBean> CameraParamBeanList = (List<CameraParamBean>) configData.getObj();
                                if (CameraParamBeanList != null && CameraParamBeanList.size() > 0)
                                    cameraParam = CameraParamBeanList.get(0);
                            } else
                                cameraParam = (CameraParamBean) configData.getObj();
                            if (cameraParam != null) {
                                // Switch states are set from the bean without saving. Any value
                                // other than 1 shows as off.
                                irCutItem.setSwitchState(cameraParam.IrcutSwap == 1 ? 1 : 0);
                                sunLightItem.setSwitchState(ByteConverter.bytesToInt(cameraParam.RejectFlicker) == 1 ? 1 : 0);
                            }
                        }
                    } else if ("Camera.ParamEx".equals(msgContent.str)) {
                        if (msgContent.pData != null) {
                            HandleConfigData<CameraParamExBean> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                                cameraParamEx = (CameraParamExBean) configData.getObj();
                                if (cameraParamEx != null) {
                                    // Style strings typedefault, type1 and type2 map to labels 1,
                                    // 2 and 3, and any other string leaves the text as it is. A
                                    // null bean hides the row.
                                    if (StringUtils.contrast(cameraParamEx.Style, "typedefault"))
                                        imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "1");
                                    else if (StringUtils.contrast(cameraParamEx.Style, "type1"))
                                        imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "2");
                                    else if (StringUtils.contrast(cameraParamEx.Style, "type2"))
                                        imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "3");
                                } else
                                    imageStyleItem.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // 空数据处理
                    Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case 5129:
                // This code is checked before the general negative case. It shows the
                // Configure_success_reboot message and closes the screen.
                if (msg.arg1 == -11401) {
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if ("Simplify.Encode".equals(msgContent.str) || "NetWork.NetCommon".equals(msgContent.str)
                        || "AVEnc.SmartH264".equals(msgContent.str) || "AVEnc.SmartH264V2".equals(msgContent.str)
                        || "Camera.Param".equals(msgContent.str)) {
                    // Only the listed names dismiss the helper and toast Save_Success. Other
                    // successful writes pass through this branch without any visible effect.
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    public final void showOtherSettings() {
        // Reveals the other-settings section and, through showAdvancedSettings, the advanced
        // section as well.
        setViewVisibility2(R.id.rl_other_setting, View.VISIBLE);
        showAdvancedSettings();
    }

    public final void showAdvancedSettings() {
        // Shows the advanced scroll area and hides the "no more settings" text. The detect-track,
        // SystemFunction and fisheye handlers all call it once they have something to show.
        setViewVisibility2(R.id.sv_advanced, View.VISIBLE);
        setViewVisibility2(R.id.tv_have_no_more_settings, View.GONE);
    }

    public final void refreshEncodeUi() {
        // Runs after SystemInfo, AVEnc.SmartH264 and Encode264ability, and each run re-applies
        // whatever is loaded so far. An empty item list or a missing JSON key throws, is caught,
        // and is printed, leaving the controls partly updated.
        try {
            encodeHelper.simplifyEncode = encodeHelper.simplifyEncodeItems.get(0);
            if (encodeHelper.simplifyEncode != null) {
                // Re-running this rebuilds the resolution spinner with only the current device
                // resolution, as stored in simplifyEncode.
                initResolutionControls();
                encodeItem.setEnable(true);
                qualityItem.setEnable(true);
                imageEnhancementItem.setEnabled(true);
                fpsSeekBar.setEnabled(true);
                // The device value 25 fps becomes progress 24. The max is set further down.
                fpsSeekBar.setProgress(encodeHelper.simplifyEncode.MainFormat.Video.FPS - 1);
                fpsItem.setVisibility(View.VISIBLE);
                fpsItem.setRightText(encodeHelper.simplifyEncode.MainFormat.Video.FPS + FunSDK.TS("f"));
                qualitySpinner.setValue(encodeHelper.simplifyEncode.MainFormat.Video.Quality);
                qualityItem.setRightText(qualitySpinner.getSelectedName());

                // The recommendation is computed only once per screen, on the first run that has a
                // Simplify.Encode item.
                if (recommendedIndex == -1) {
                    pickRecommendedResolution();
                }
                int curRes = resolutionSpinner.getSelectedValue();
                // 根据选择的分辨率更新该选项的最大帧率
                int curMaxFps = encodeHelper.getMainMaxRate(curRes);
                // A max rate of 30 gives max progress 29, which caps the bar for the resolution
                // shown.
                fpsSeekBar.setMax(curMaxFps - 1);
            }

            if (smartH264Json != null) {
                JSONObject encode = smartH264Json.getJSONObject(smartH264Json.getString("Name"));
                boolean enabled = encode.getBoolean("SmartH264");
                // The switch is the inverse of SmartH264, which matches saveSmartH264: SmartH264
                // true shows 0.
                imageEnhancementItem.setRightImage(enabled ? 0 : 1);
            }
            if (smartH264V2Json != null && encode264Ability != null) {
                JSONObject Smart264V2 = smartH264V2Json.getJSONObject(smartH264V2Json.getString("Name"));
                int SmartH264Plus = Smart264V2.getJSONArray("Smart264PlusV2").getJSONObject(0).getIntValue("SmartH264Plus");
                boolean SmartH264 = Smart264V2.getJSONArray("Smart264V2").getJSONObject(0).getBoolean("SmartH264");

                // Flags win only when the ability supports them. Plus set and supported gives 3,
                // otherwise SmartH264 set and supported gives 2, and anything else gives 1. So a
                // flag the ability lacks never selects an option the spinner omits.
                if (SmartH264Plus > 0 && encode264Ability.getuIntel264PlusMain()) {
                    encodeSpinner.setValue(3);
                } else if (SmartH264 && encode264Ability.getuIntel264Main()) {
                    encodeSpinner.setValue(2);
                } else {
                    encodeSpinner.setValue(1);
                }
                encodeItem.setRightText(encodeSpinner.getSelectedName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before refreshEncodeUi, which sets this spinner's value. The options depend on the
     * two ability flags: both give 1, 2, 3; Plus only gives 1, 3; Main only gives 1, 2; neither
     * gives 1. The values match the cases in saveEncode264.
     */
    public final void initEncode264Spinner() {
        encodeItem.setVisibility(View.VISIBLE);
        encodeSpinner = encodeItem.getExtraSpinner();

        if (encode264Ability.getuIntel264Main() && encode264Ability.getuIntel264PlusMain()) {
            Integer[] encodeParams = new Integer[]{1, 2, 3};
            String[] encodeNames = new String[]{"H264", "H264+", "H265X"};
            encodeSpinner.setItems(encodeNames, encodeParams);

        } else if (encode264Ability.getuIntel264PlusMain()) {
            Integer[] encodeParams = new Integer[]{1, 3};
            String[] encodeNames = new String[]{"H264", "H265X"};
            encodeSpinner.setItems(encodeNames, encodeParams);

        } else if (encode264Ability.getuIntel264Main()) {
            Integer[] encodeParams = new Integer[]{1, 2};
            String[] encodeNames = new String[]{"H264", "H264+"};
            encodeSpinner.setItems(encodeNames, encodeParams);
        } else {
            Integer[] encodeParams = new Integer[]{1};
            String[] encodeNames = new String[]{"H264"};
            encodeSpinner.setItems(encodeNames, encodeParams);
        }

        encodeItem.setOnClickListener(v -> encodeItem.toggle());
        encodeItem.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                saveEncode264();
            }
        });
        // Once encoding options exist, the other-settings section is revealed without the
        // ten-click gesture.
        showOtherSettings();
    }

    @Override
    public void onConfigSuccess(String jsonName, int config) {
        if ("FishEyePlatform".equals(jsonName)) {
            FishEyePlatformBean bean = (FishEyePlatformBean) configManager.getConfig(jsonName);
            // The mode list is filled first. Camera.FishEye is fetched only after that, so its
            // current value is applied to a spinner that already has items.
            setupFishEyeModel(bean);
            // 获取模式配置
            configManager.fetchConfig("Camera.FishEye", -1, CameraFishEyeBean.class, true);
        } else if ("Camera.FishEye".equals(jsonName)) {
            CameraFishEyeBean cfg = (CameraFishEyeBean) configManager.getConfig("Camera.FishEye");
            // Device type 10 never shows the model-style row. For other types, a Secene of 10 or
            // 12 shows it only when the stored is_fish_hw flag for this device and channel is
            // true.
            if (cfg != null && DataCenter.getInstance().getCurrentDevType() != 10) {
                if ((cfg.Secene == 10 || cfg.Secene == 12)) {
                    boolean isFishHw = PreferenceStore.getInstance(this)
                            .getBoolean("is_fish_hw" + getDevId() + getChannel2(), false);
                    if (isFishHw) {
                        findViewById(R.id.ll_model_style).setVisibility(View.VISIBLE);
                        showOtherSettings();
                    }
                }
            }
        } else if (StringUtils.contrast("SystemFunction", jsonName)) {
            SystemFunctionBean cfg = (SystemFunctionBean) configManager.getConfig(jsonName);
            if (cfg != null) {
                // Devices without detect-track support never request Detect.DetectTrack, and their
                // detect-track section is hidden.
                if (cfg.OtherFunction.SupportDetectTrack) {
                    configManager.requestConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true);
                } else {
                    setViewVisibility2(R.id.ad_detect_track_ll, View.GONE);
                }
                // 根据能力显示反向追踪设置
                if (cfg.OtherFunction.SupportDetectTrackInvertDirection) {
                    setViewVisibility2(R.id.lis_detect_Reverse, View.VISIBLE);
                } else {
                    setViewVisibility2(R.id.lis_detect_Reverse, View.GONE);
                }

                // Broad trends and image style depend on this one flag, because Camera.ParamEx is
                // requested only here.
                if (cfg.OtherFunction.SupportBT) {

                    showAdvancedSettings();
                    broadTrendsItem.setVisibility(View.VISIBLE);
                    FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Camera.ParamEx", 1024, getChannel2(), 8000, 0);
                }
            }
        } else if (StringUtils.contrast("Detect.DetectTrack", jsonName)) {
            // The same branch handles both the first read and later writes. Only a write (config
            // 1) toasts. Both refresh the switch, the sensitivity and its visibility from the
            // bean.
            if (config == 1) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }
            Object bean = configManager.getConfig(jsonName);
            if (bean != null && bean instanceof DetectTrackBean) {
                DetectTrackBean detectTrackBean = (DetectTrackBean) bean;
                setViewVisibility2(R.id.ad_detect_track_ll, View.VISIBLE);
                detectTrackSwitch.setRightImage(detectTrackBean.getEnable());
                sensitivitySpinner.setValue(detectTrackBean.getSensitivity());
                detectTrackSensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                detectTrackSensitivityItem.setVisibility(detectTrackBean.getEnable() == 1 ? View.VISIBLE : View.GONE);
                showAdvancedSettings();
            }
        } else if ("Encode264ability".equals(jsonName)) {
            // When the bean is missing, the method returns without building the encode spinner.
            encode264Ability = (Encode264AbilityBean) configManager.getConfig("Encode264ability");
            if (encode264Ability == null) {
                return;
            }
            // The spinner is built before refreshEncodeUi because refreshEncodeUi sets its value.
            initEncode264Spinner();
            refreshEncodeUi();
            getHelper().dismiss();
        }
    }

    @Override
    public void onConfigFailed(String jsonName, int config) {
        System.out.println("println---------->>>>onFailed 111 jsonName: " + jsonName + "  configType: " + config);
        // A failed Camera.FishEye write (config 1) toasts Switch_Model_F. A failed read is not
        // reported to the user.
        if ("Camera.FishEye".equals(jsonName)) {
            // 写配置失败
            if (config == 1) {
                Toast.makeText(this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
            }
        } else if ("Encode264ability".equals(jsonName)) {
            // The reply lands in OnFunSDKResult, which stores smartH264Json and sets the
            // image-enhancement switch from it.
            FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.SmartH264", 4096, 0, 8000, 0);
        }
    }

    @Override
    public void onStyleChanged(CameraParamExBean bean) {
        // Called through the ImageStyleListener registered when the dialog opens. It replaces
        // cameraParamEx so the next dialog starts from the new style, and relabels the row using
        // the same style-to-number mapping as the Camera.ParamEx reply.
        cameraParamEx = bean;
        if (StringUtils.contrast(bean.Style, "typedefault"))
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "1");
        else if (StringUtils.contrast(cameraParamEx.Style, "type1"))
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "2");
        else if (StringUtils.contrast(cameraParamEx.Style, "type2"))
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "3");
    }
}
